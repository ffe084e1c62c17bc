/*
 * Single process-wide handler. init records the previous default handler and installs this one. On
 * an uncaught exception the stack trace is written to a timestamped file under
 * ConstDefine.log_path. The exception is then passed to the recorded handler, so the usual crash
 * handling still follows.
 */
package com.zenreren.listenclass.util;

import android.content.Context;

import com.zenreren.listenclass.common.ConstDefine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入日志目录，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Call once: a second call would record this same object as the handler to forward to.
     */
    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Makes the folder so FileWriter can create the file; log_path is joined to the name
        // directly, so it needs a trailing separator.
        new File(ConstDefine.log_path).mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        // A failed write is only printed, and forwarding below still runs.
        try (PrintWriter writer = new PrintWriter(new FileWriter(ConstDefine.log_path + time + "_crash.txt"))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no earlier handler recorded, nothing runs after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
