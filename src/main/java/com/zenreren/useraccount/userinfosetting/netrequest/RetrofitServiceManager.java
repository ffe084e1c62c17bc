/*
 * Builds a new OkHttp client and Retrofit on each call, all with 10-second connect and read
 * timeouts and RxJava 2 call adapters. The string variant returns raw response bodies through the
 * scalars converter, and the Gson variants map JSON onto objects. getGsonTokenRetrofit also sets a
 * "token" header on every request.
 */
package com.zenreren.useraccount.userinfosetting.netrequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建返回字符串或Gson对象的Retrofit, 结果经RxJava2回调
 */
public class RetrofitServiceManager {
    /**
     * In seconds, used for both the connect and read timeouts.
     */
    private static final int TIMEOUT = 10;

    public static Retrofit getStringRetrofit(String baseUrl) {
        return build(baseUrl, new OkHttpClient.Builder(), ScalarsConverterFactory.create());
    }

    public static Retrofit getGsonRetrofit(String baseUrl) {
        return build(baseUrl, new OkHttpClient.Builder(), GsonConverterFactory.create());
    }

    /**
     * 每个请求在头部带上token
     */
    public static Retrofit getGsonTokenRetrofit(String baseUrl, final String token) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", token == null ? "" : token).build()));
        return build(baseUrl, builder, GsonConverterFactory.create());
    }

    private static Retrofit build(String baseUrl, OkHttpClient.Builder builder, Converter.Factory factory) {
        OkHttpClient client = builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in "/", so callers must pass one
        // that does.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
