/*
 * Reusable RxJava transformer: applied with compose(), it subscribes on the io scheduler and
 * delivers results on the Android main thread.
 */
package com.mellevia.stu.notetool.network.intercepter;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NetworkTransformer {
    /**
     * 网络请求在io线程，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> commonSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
