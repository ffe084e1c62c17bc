// Stand-in for RxHttpUtils 2.3.x StringObserver: hands the raw reply body to onSuccess.
package com.allen.library.observer;

import com.allen.library.base.BaseObserver;

public abstract class StringObserver extends BaseObserver<String> {

    protected abstract void onSuccess(String data);

    @Override
    public void onNext(String data) {
        onSuccess(data);
    }
}
