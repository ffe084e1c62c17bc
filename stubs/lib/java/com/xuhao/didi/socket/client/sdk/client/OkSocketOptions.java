// Stand-in for OkSocket's OkSocketOptions (com.xuhao.didi): connection settings and the callback thread.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.nio.ByteOrder;

public class OkSocketOptions {

    /** Runs each callback where the app wants it (e.g. posted to a Handler). */
    public static abstract class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    /**
     * Defaults to NoneReconnect, so a dropped link stays down until the app reconnects; the
     * library's default is its DefaultReconnectManager, which retries on its own.
     */
    private NoneReconnect reconnectionManager = new NoneReconnect();
    private int connectTimeoutSecond = 3;
    private int pulseFeedLoseTimes = 5;
    private long pulseFrequency = 5000;
    private int maxReadDataMB = 5;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    /**
     * Null unless set; the library falls back to its DefaultNormalReaderProtocol.
     */
    private IReaderProtocol readerProtocol;
    private ThreadModeToken callbackThreadModeToken;

    public NoneReconnect getReconnectionManager() {
        return reconnectionManager;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getMaxReadDataMB() {
        return maxReadDataMB;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions from) {
            options.reconnectionManager = from.reconnectionManager;
            options.connectTimeoutSecond = from.connectTimeoutSecond;
            options.pulseFeedLoseTimes = from.pulseFeedLoseTimes;
            options.pulseFrequency = from.pulseFrequency;
            options.maxReadDataMB = from.maxReadDataMB;
            options.readByteOrder = from.readByteOrder;
            options.readerProtocol = from.readerProtocol;
            options.callbackThreadModeToken = from.callbackThreadModeToken;
        }

        /** No automatic reconnection after a drop. */
        public Builder setReconnectionManager(NoneReconnect manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        /** Heartbeats sent without a feed() before the link counts as dead. */
        public Builder setPulseFeedLoseTimes(int times) {
            options.pulseFeedLoseTimes = times;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public OkSocketOptions build() {
            Builder copy = new Builder(options);
            return copy.options;
        }
    }
}
