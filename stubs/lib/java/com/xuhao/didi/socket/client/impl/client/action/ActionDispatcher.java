// Stand-in for OkSocket's ActionDispatcher (com.xuhao.didi): hands connection events to the listeners on the app's callback thread.
package com.xuhao.didi.socket.client.impl.client.action;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionDispatcher {

    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_RESPONSE = "action_read_response";
    public static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private final ConnectionInfo info;
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    public ActionDispatcher(ConnectionInfo info) {
        this.info = info;
    }

    public void register(ISocketActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(ISocketActionListener listener) {
        listeners.remove(listener);
    }

    /** One callback per registered listener, run through the options' ThreadModeToken (else on the main thread). */
    public void dispatch(OkSocketOptions options, String action, Object arg) {
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        for (ISocketActionListener listener : listeners) {
            ActionRunnable runnable = new ActionRunnable(this, listener, action, arg);
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                synchronized (this) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
                mainHandler.post(runnable);
            }
        }
    }

    public static class ActionRunnable implements Runnable {
        private final ActionDispatcher dispatcher;
        private final ISocketActionListener listener;
        private final String action;
        private final Object arg;

        ActionRunnable(ActionDispatcher dispatcher, ISocketActionListener listener, String action, Object arg) {
            this.dispatcher = dispatcher;
            this.listener = listener;
            this.action = action;
            this.arg = arg;
        }

        @Override
        public void run() {
            // A listener removed after the event was queued no longer hears it.
            if (!dispatcher.listeners.contains(listener)) {
                return;
            }
            ConnectionInfo info = dispatcher.info;
            // Only these five events are raised here; OkSocket also dispatches heartbeat-sent and
            // reader/writer thread start and shutdown events to the matching listener methods.
            switch (action) {
                case ACTION_CONNECTION_SUCCESS:
                    listener.onSocketConnectionSuccess(info, action);
                    break;
                case ACTION_CONNECTION_FAILED:
                    listener.onSocketConnectionFailed(info, action, (Exception) arg);
                    break;
                case ACTION_DISCONNECTION:
                    listener.onSocketDisconnection(info, action, (Exception) arg);
                    break;
                case ACTION_READ_RESPONSE:
                    listener.onSocketReadResponse(info, action, (OriginalData) arg);
                    break;
                case ACTION_WRITE_RESPONSE:
                    listener.onSocketWriteResponse(info, action, (ISendable) arg);
                    break;
                default:
                    break;
            }
        }
    }
}
