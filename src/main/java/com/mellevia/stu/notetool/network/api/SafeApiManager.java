/*
 * Builds Retrofit clients for the note service on top of one shared OkHttp configuration. A static
 * builder fixes the interceptor order and ten-second timeouts. getBuilder derives a fresh client
 * from it, adds a body-dumping interceptor in debug mode, and wraps the client in a Retrofit
 * builder with JSON converters and an RxJava2 call adapter. getTestApi points that builder at the
 * note base URL and creates the TestApi proxy.
 */
package com.mellevia.stu.notetool.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.mellevia.stu.notetool.network.intercepter.FastJsonConverterFactory;
import com.mellevia.stu.notetool.network.intercepter.LoggingInterceptor;
import com.mellevia.stu.notetool.network.intercepter.MyRequestHeaderInterceptory;
import com.mellevia.stu.notetool.network.intercepter.RequestEncryptInterceptor;
import com.mellevia.stu.notetool.network.intercepter.RequestHeaderInterceptor;
import com.mellevia.stu.notetool.utils.ConstrantManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SafeApiManager {
    /**
     * Application interceptors run in the order added: the HTTP logger sees the plain request,
     * then RequestHeaderInterceptor runs, then the body is encrypted, and the signature is
     * computed last over the encrypted body; swapping the last two would sign plaintext.
     */
    private static OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
            .addInterceptor(getHttpLoggingInterceptor())
            .addInterceptor(new RequestHeaderInterceptor())
            .addInterceptor(new RequestEncryptInterceptor())
            .addInterceptor(new MyRequestHeaderInterceptory())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS);

    /**
     * Logs at BODY level only when IS_DEBUG is set; at NONE the callback below receives nothing.
     */
    public static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor.Level level = ConstrantManager.IS_DEBUG
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (TextUtils.isEmpty(message)) {
                            return;
                        }
                        Log.d("aaaa", "收到响应: " + message);
                        if (message.startsWith("{")) {
                        } else if (message.startsWith("[")) {
                        }
                    }
                });
        interceptor.setLevel(level);
        return interceptor;
    }

    private static Retrofit.Builder getBuilder() {
        // Building and then calling newBuilder gives an independent copy, so the debug interceptor
        // added below never piles up on the shared static builder across calls.
        OkHttpClient.Builder clientBuilder = okHttpClientBuilder.build().newBuilder();
        if (ConstrantManager.IS_DEBUG) {
            //如果是debug模式，则有拦截器，获取拦截器中打印的内容
            clientBuilder
                    .addInterceptor(new LoggingInterceptor());
        }
        return new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());//使用rxjava2
    }

    /**
     * Each call builds a new OkHttp client and a new Retrofit instance.
     */
    public static TestApi getTestApi(int i) {
        return getBuilder()
                .baseUrl(ConstrantManager.NOTE_URL)
                .build()
                .create(TestApi.class);
    }
}
