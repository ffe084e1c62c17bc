/*
 * Declares native socket functions from the JNITest library, which is loaded when the class
 * initialises: TCP and UDP setup, sending byte buffers, and closing.
 */
package com.zenreren.listenclass.screenbroadcast;

public class JniTest {
    static {
        System.loadLibrary("JNITest");
    }

    public static native String get();

    public static native void send(byte[] data, int len);

    public static native int sendtcp(byte[] data, int len);

    public static native int inittcp(String ipaddr,int port);

    public static native void close();

    public static native void closeTcp();

    public static native void initUdp(String ipaddr,int port);
}
