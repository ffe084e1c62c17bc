// Stand-in for RxHttpUtils 2.3.x OkHttpConfig: builds the OkHttpClient (cache, cookies, timeouts, log).
package com.allen.library.config;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpConfig {

    public static class Builder {
        private final Context context;
        private boolean cache;
        private CookieJar cookieJar;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setCookieType(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /** Seconds. */
        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** Seconds. */
        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /** Seconds. */
        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (cache) {
                builder.cache(new Cache(new File(context.getCacheDir(), "RxHttpUtilsCache"), 10L * 1024 * 1024));
            }
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            if (debug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("RxHttpUtils", message);
                    }
                });
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            return builder.build();
        }
    }
}
