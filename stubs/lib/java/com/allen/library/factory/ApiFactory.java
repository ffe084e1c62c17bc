// Stand-in for RxHttpUtils 2.3.x ApiFactory: builds and caches Retrofit APIs per base URL.
package com.allen.library.factory;

import com.allen.library.manage.RxUrlManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiFactory {

    private static ApiFactory instance;

    private OkHttpClient okClient;
    private final Map<String, Object> apis = new HashMap<>();

    public static synchronized ApiFactory getInstance() {
        if (instance == null) {
            instance = new ApiFactory();
        }
        return instance;
    }

    public synchronized ApiFactory setOkClient(OkHttpClient client) {
        okClient = client;
        apis.clear();
        return this;
    }

    public ApiFactory setBaseUrl(String baseUrl) {
        RxUrlManager.getInstance().setUrl(baseUrl);
        return this;
    }

    public <K> K createApi(Class<K> cls) {
        return create(RxUrlManager.getInstance().getUrl(), cls);
    }

    public <K> K createApi(String baseUrlKey, String baseUrlValue, Class<K> cls) {
        RxUrlManager.getInstance().addUrl(baseUrlKey, baseUrlValue);
        return create(baseUrlValue, cls);
    }

    @SuppressWarnings("unchecked")
    private synchronized <K> K create(String baseUrl, Class<K> cls) {
        String key = baseUrl + "#" + cls.getName();
        Object api = apis.get(key);
        if (api == null) {
            if (okClient == null) {
                okClient = new OkHttpClient();
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(cls);
            apis.put(key, api);
        }
        return (K) api;
    }
}
