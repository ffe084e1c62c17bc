/*
 * Makes one asynchronous request for the message server list. The result arrives in onSuccess or
 * onError, never as a return value. Only a non-empty answer changes ConstDefine.
 */
package com.zenreren.listenclass.util;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.socks.library.KLog;
import com.zenreren.listenclass.app.ApiService;
import com.zenreren.listenclass.bean.ServerBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 课堂服务器 WebApi：取消息服务器（MQTT）的地址和端口
 */
public class WebapiUtil {

    /**
     * 取到后写入 ConstDefine.zmqServer / zmqSubPort / zmqSendPort，并发出 MSG_INIT_ZMQ
     */
    public static void getZmqReceivePort() {
        RxHttpUtils.createApi(ApiService.class)
                .getZmqReceivePort("")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<ServerBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        // Failures are only logged: no event is posted and the ConstDefine fields
                        // keep their old values.
                        KLog.i(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<ServerBean> data) {
                        // An empty or null list is treated like no answer.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        // Only the first server is used; any later entries are ignored.
                        ServerBean server = data.get(0);
                        ConstDefine.zmqServer = server.getServerIP();
                        ConstDefine.zmqSubPort = server.getServerPort();
                        // The send and subscribe ports both take the single port the server
                        // reports.
                        ConstDefine.zmqSendPort = server.getServerPort();
                        // Posted only after the three fields are set, so handlers read the new
                        // values.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MSG_INIT_ZMQ, null));
                    }
                });
    }
}
