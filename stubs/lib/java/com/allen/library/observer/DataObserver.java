// Stand-in for RxHttpUtils 2.3.x DataObserver: hands the "data" of each BaseData reply to onSuccess.
package com.allen.library.observer;

import com.allen.library.base.BaseObserver;
import com.allen.library.bean.BaseData;

public abstract class DataObserver<T> extends BaseObserver<BaseData<T>> {

    protected abstract void onSuccess(T data);

    @Override
    public void onNext(BaseData<T> baseData) {
        onSuccess(baseData.getData());
    }
}
