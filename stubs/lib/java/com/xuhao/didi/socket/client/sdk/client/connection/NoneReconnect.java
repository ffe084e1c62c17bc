// Stand-in for OkSocket's NoneReconnect (com.xuhao.didi): the policy of never reconnecting by itself.
package com.xuhao.didi.socket.client.sdk.client.connection;

public class NoneReconnect {
}
