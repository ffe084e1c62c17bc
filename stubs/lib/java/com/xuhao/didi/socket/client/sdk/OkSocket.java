// Stand-in for OkSocket (com.xuhao.didi): one connection manager per host and port.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> managers = new HashMap<>();

    /** The same manager for an equal ConnectionInfo. */
    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = managers.get(info);
        if (manager == null) {
            manager = new ConnectionManagerImpl(info);
            managers.put(info, manager);
        }
        return manager;
    }
}
