/*
 * Debug interceptor that logs each outgoing request's method, URL, headers and body text, and
 * passes the request on unchanged. It then logs the response status, elapsed time and full body,
 * and returns the response untouched.
 */
package com.mellevia.stu.notetool.network.intercepter;

import android.util.Log;

import com.alibaba.fastjson.util.IOUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 拦截网络请求，拦截Json方便查看
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();//请求拦截器，用于获取信息，而不能修改

        long startTime = System.nanoTime();
        HttpUrl url = request.url();//获取请求的url
        String method = request.method();//获取请求的方法
        RequestBody body = request.body();//获取网络的body
        String json = null;
        Connection connection = chain.connection();//获取网络的连接
        Headers headers = request.headers();//获取请求头
        // The body is copied into a separate buffer so it can be read as text; the charset comes
        // from the content type when one is given, otherwise UTF-8.
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = IOUtils.UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(IOUtils.UTF8);
            }
            json = buffer.readString(charset);
        }
        Log.e("拦截请求---->", String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %s\nbody：%s",
                method, url, headers, json));
        //生成响应
        Response response = chain.proceed(chain.request());

        // peekBody copies the whole body into a new object, so reading it with string() below
        // leaves the returned response's own body unconsumed.
        ResponseBody response_body = response.peekBody(Long.MAX_VALUE);
        HttpUrl res_url = response.request().url();Headers res_headers = response.headers();
        long endTime = System.nanoTime();
        // Covers everything downstream of this interceptor, including the network round trip;
        // toMillis truncates, so 15,900,000 ns logs as 15 ms.
        long duration = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
        Log.e("拦截返回---->", String.format(
                "收到响应 %s  %s  %sms\n请求url：%s\n请求body：%s\n响应body：%s",
                response.code(),
                response.message(),
                duration,
                response.request().url(),
                json,
                response_body.string()));
        return response;
    }
}
