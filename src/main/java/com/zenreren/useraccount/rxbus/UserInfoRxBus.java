/*
 * Process-wide event bus backed by a serialized PublishSubject. Subscribers receive only events
 * posted after they subscribe.
 */
package com.zenreren.useraccount.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 账号设置界面向外发出的事件 (头像路径更新、密码修改成功)
 */
public class UserInfoRxBus {
    private static final UserInfoRxBus bus = new UserInfoRxBus();
    /**
     * toSerialized lets post be called safely from more than one thread.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static UserInfoRxBus getDefault() {
        return bus;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        // hide keeps subscribers from casting the stream back to the subject and posting into it.
        return subject.hide();
    }

    /**
     * 带标签的事件, 以 [标签, 内容] 发出
     */
    public void post(Object event, String tag) {
        subject.onNext(new Object[]{tag, event});
    }
}
