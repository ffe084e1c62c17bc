/*
 * OkHttp interceptor that sets Accept to application/json on each request, replacing any earlier
 * Accept value, then proceeds.
 */
package com.mellevia.stu.notetool.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 公共请求头：所有笔记接口都以json应答
 */
public class RequestHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
