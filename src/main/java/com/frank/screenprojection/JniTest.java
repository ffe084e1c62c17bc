/*
 * Static native entry points implemented in the library named TCP. The static initializer loads
 * that library when the class is first used, before any native method can run.
 */
package com.frank.screenprojection;

import com.socks.library.KLog;

public class JniTest {
    static {
        KLog.i();
        System.loadLibrary("TCP");
    }

    public static native int inittcp(String ip, int port);

    public static native void initUdp(String ip, int port);

    public static native int sendtcp(byte[] img, int size);

    public static native void send(byte[] img, int size);

    public static native void close();

    public static native void closeTcp();

    public static native String get();

}
