// Stand-in for RxHttpUtils 2.3.x Transformer: work on the io scheduler, results on the main thread.
package com.allen.library.interceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformer {

    /**
     * Raw on purpose: the app composes it with type arguments that differ from the stream's own
     * element type (e.g. {@code <List<X>>} on an {@code Observable<BaseData<List<X>>>}).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> ObservableTransformer switchSchedulers() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
