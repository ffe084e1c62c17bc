/*
 * Builds a new OkHttpClient and Retrofit on every call, with 10-second connect and read timeouts,
 * Gson parsing and an RxJava2 adapter so service methods can return Observables.
 */
package com.zenreren.base.authentication.library;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Gson解析、RxJava2回调的Retrofit
 */
public class RetrofitServiceManager {
    private static final int TIMEOUT = 10;

    public static Retrofit getGsonRetrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Retrofit requires the base URL to end with "/" and throws IllegalArgumentException
        // otherwise.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
