// Stand-in for RxHttpUtils 2.3.x (com.allen.library): entry point over Retrofit 2 + OkHttp 3 + RxJava 2.
package com.allen.library;

import android.app.Application;
import android.content.Context;

import com.allen.library.factory.ApiFactory;

public class RxHttpUtils {

    private static RxHttpUtils instance;
    private static Application context;

    public static synchronized RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }
        return instance;
    }

    public RxHttpUtils init(Application app) {
        context = app;
        return this;
    }

    public static Context getContext() {
        return context;
    }

    public ApiFactory config() {
        return ApiFactory.getInstance();
    }

    /** An API on the default base URL (RxUrlManager.setUrl). */
    public static <K> K createApi(Class<K> cls) {
        return ApiFactory.getInstance().createApi(cls);
    }

    /** An API on the base URL stored under the given key. */
    public static <K> K createApi(String baseUrlKey, String baseUrlValue, Class<K> cls) {
        return ApiFactory.getInstance().createApi(baseUrlKey, baseUrlValue, cls);
    }
}
