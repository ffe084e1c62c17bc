package com.mellevia.stu.notetool.utils;

import android.util.Log;

/**
 * 自己用的日志工具
 */
public class LogUtil {
    private static final String TAG = "Logger";
    private static final boolean DEBUG = true;

    /**
     * Send a DEBUG log message.
     *
     * @param message message
     */
    public static void d(String message) {
        Log.d(TAG,createMessage(message));
    }

    /**
     * Send an ERROR log message.
     *
     * @param message message
     */
    public static void e(String message) {
        Log.e(TAG,createMessage(message));
    }

    public static void e(Throwable t) {
        // No "Class.method():" prefix here; only the stack trace is logged.
        Log.e(TAG, Log.getStackTraceString(t));
    }

    /**
     * Send an INFO log message.
     *
     * @param message message
     */
    public static void i(String message) {
        Log.i(TAG,createMessage(message));
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param message message
     */
    public static void v(String message) {
        Log.v(TAG,createMessage(message));
    }

    /**
     * Send a WARN log message.
     *
     * @param message message
     */
    public static void w(String message) {
        Log.w(TAG,createMessage(message));
    }

    /**
     * Report a condition that should never happen (Log.wtf).
     * @param message message
     */
    public static void wtf(String message){
        Log.wtf(TAG, createMessage(message));
    }

    public static void println(String message){
        // This bypasses createMessage, so no caller prefix is added.
        Log.println(Log.INFO, TAG, message);
    }

    /**
     * Creates a message which is consisted in the form "classname.method(): message"
     *
     * @param message message
     */
    private static String createMessage(String message) {

        final StackTraceElement[] elements = new Throwable().getStackTrace();
        // Index 2 is the caller: 0 is createMessage and 1 is the public log method. Any extra
        // wrapper layer would shift this index.
        final StackTraceElement caller = elements[2];
        final String callerClazzName = caller.getClassName();
        // This strips the package, so "com.mellevia.stu.notetool.utils.LookPicture" becomes
        // "LookPicture". Nested classes keep "Outer$Inner".
        final String clazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);

        return clazzName + "." + caller.getMethodName() + "(): " + message;
    }
}
