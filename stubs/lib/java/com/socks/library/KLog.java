// Stand-in for KLog (com.socks.library): android.util.Log with the calling class as tag and its file:line in front.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private KLog() {
    }

    public static void i() {
        print(Log.INFO, null, "execute");
    }

    public static void i(Object msg) {
        print(Log.INFO, null, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, join(objects));
    }

    public static void w(Object msg) {
        print(Log.WARN, null, String.valueOf(msg));
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, String.valueOf(msg));
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        if (objects.length == 1) {
            return String.valueOf(objects[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            sb.append("param[").append(i).append("] = ").append(objects[i]).append('\n');
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, String msg) {
        StackTraceElement caller = null;
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(KLog.class.getName())) {
                caller = element;
                break;
            }
        }
        String head = "";
        if (caller != null) {
            String className = caller.getClassName();
            if (tag == null) {
                tag = className.substring(className.lastIndexOf('.') + 1);
            }
            head = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#" + caller.getMethodName() + " ] ";
        }
        // The whole message goes out in one call; KLog itself splits a message over 4000
        // characters across several log lines.
        Log.println(priority, tag == null ? "KLog" : tag, head + msg);
    }
}
