// Stand-in for RxHttpUtils 2.3.x CommonObserver: hands each item to onSuccess.
package com.allen.library.observer;

import com.allen.library.base.BaseObserver;

public abstract class CommonObserver<T> extends BaseObserver<T> {

    protected abstract void onSuccess(T t);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
