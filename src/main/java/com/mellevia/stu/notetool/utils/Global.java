/*
 * Provides two shared dispatch points: a fixed pool of processor count plus one threads for
 * background work, and a Handler on the main looper for UI and delayed posts.
 */
package com.mellevia.stu.notetool.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Global {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void submit(Runnable runnable) {
        POOL.submit(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delay) {
        HANDLER.postDelayed(runnable, delay);
    }

    /**
     * Passing null drops every pending runnable posted through this Handler, delayed ones
     * included.
     */
    public static void removeAllCallback() {
        HANDLER.removeCallbacksAndMessages(null);
    }
}
