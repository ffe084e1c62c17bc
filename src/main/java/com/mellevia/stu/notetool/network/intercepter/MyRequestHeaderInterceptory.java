/*
 * Adds signing headers to V2 Notes requests. It reads the outgoing body as text, hashes the child
 * user ID, the stored token and that body with MD5, and sends the request on with platform,
 * timestamp and sign headers.
 */
package com.mellevia.stu.notetool.network.intercepter;

import android.util.Log;

import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.EncryptUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 这个拦截器处理post请求，修改header中的一些字段
 */
public class MyRequestHeaderInterceptory implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String urlString = chain.request().url().toString();
        Log.e("url", urlString);
        // Only URLs containing both V2 and Notes, but not UploadNoteSourceInfo, are signed; the
        // checks are case-sensitive substring tests, so .../V2/Notes/UploadNoteSourceInfo passes
        // through unsigned.
        if (!urlString.contains("V2") || !urlString.contains("Notes")||urlString.contains("UploadNoteSourceInfo")) {
            //如果不是V2必须，就不继续操作
            return chain.proceed(chain.request());
        }
        RequestBody body = chain.request().body();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // In the SafeApiManager chain this runs after RequestEncryptInterceptor, so the text
        // signed here is the already-encrypted body.
        String post_str = buffer.readString(charset);
        Log.e("加密后的post内容", post_str);
        Request request = chain.request();

        //签名为 md5(appKey + token + 请求体)
        String token = ConstrantManager.Token;
        String appKey=ConstrantManager.childUserID;
        String sign= EncryptUtil.md5(appKey+token+post_str);

        Log.e("appKey", appKey);
        Log.e("sign", sign);

        // header() replaces any existing header of the same name; the header named timestamp
        // carries the token value.
        return chain.proceed(
                request.newBuilder()
                        .header("platform", appKey)
                        .header("timestamp", token)
                        .header("sign", sign)
                        .build()
        );
    }
}
