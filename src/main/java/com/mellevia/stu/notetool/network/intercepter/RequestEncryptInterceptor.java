/*
 * Encrypts the body of V2 Notes requests before they are sent. The body is read as text, passed
 * with the child user ID to EncryptCode, and re-sent as a JSON POST body; uploads and other URLs
 * pass through untouched.
 */
package com.mellevia.stu.notetool.network.intercepter;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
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

public class RequestEncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String urlString = chain.request().url().toString();
        Log.e("url", urlString);
        // Same filter as the signing interceptor, so the requests encrypted here are exactly the
        // ones signed later.
        if (!urlString.contains("V2") || !urlString.contains("Notes")||urlString.contains("UploadNoteSourceInfo")) {//上传不能加密
            //如果不是V2必须，就不继续操作
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String post_str = buffer.readString(charset);

        //加密
        Log.e("加密前的post内容", post_str);
        String encrypt_post_str;
        try {
            // Any encryption failure is logged and rethrown as IOException, the checked type
            // intercept may throw, so it surfaces as a failed call.
            encrypt_post_str = EncryptUtil.EncryptCode(ConstrantManager.childUserID, post_str);
        } catch (Exception e) {
            LogUtils.e(e);
            throw new IOException(e);
        }
        RequestBody encrypt_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypt_post_str);
        // post() sets the method to POST along with the new body, which is always labelled
        // application/json in UTF-8, whatever the original type was.
        return chain.proceed(request.newBuilder().post(encrypt_body).build());
    }
}
