/*
 * Subclasses pass requests through observe so the upstream work runs on the IO scheduler and
 * subscribers receive results on the Android main thread.
 */
package com.zenreren.base.authentication.library;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在io线程执行, 结果回到主线程
 */
public class ObjectLoader {
    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
