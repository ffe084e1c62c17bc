// Stand-in for RxHttpUtils 2.3.x RxUrlManager: the base URLs by key, one of them the default.
package com.allen.library.manage;

import java.util.HashMap;
import java.util.Map;

public class RxUrlManager {

    public static final String DEFAULT_URL_KEY = "rx_default_url_key";

    private static RxUrlManager instance;
    private final Map<String, String> urls = new HashMap<>();

    public static synchronized RxUrlManager getInstance() {
        if (instance == null) {
            instance = new RxUrlManager();
        }
        return instance;
    }

    public synchronized RxUrlManager setUrl(String url) {
        urls.put(DEFAULT_URL_KEY, url);
        return this;
    }

    public synchronized RxUrlManager addUrl(String key, String url) {
        urls.put(key, url);
        return this;
    }

    public synchronized String getUrl() {
        return urls.get(DEFAULT_URL_KEY);
    }

    public synchronized String getUrl(String key) {
        return urls.get(key);
    }

    public synchronized RxUrlManager clear() {
        urls.clear();
        return this;
    }
}
