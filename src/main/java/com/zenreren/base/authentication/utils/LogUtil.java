/*
 * Writes messages to the Android log and can also append them to a dated text file on external
 * storage. Every public level method goes through llog, which does nothing unless isShowLog is
 * set. When enabled, llog can prefix the caller's file, line and method taken from the stack. It
 * then writes to the file if enabled and logs at the chosen level. The static switches are read on
 * every call, so init or openAll should run before logging.
 */
package com.zenreren.base.authentication.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Private level codes used only to choose the Log method in llog's switch.
     */
    private static final int V = 0x01;
    private static final int D = 0x02;
    private static final int I = 0x03;
    private static final int W = 0x04;
    private static final int E = 0x05;
    private static LogUtil mLogUtil;
    public static boolean isShowLog = false;
    public static boolean isShowLogClassInfo = false;
    public static boolean iswriteToFile = false;
    private static String defaultMsg = "";
    private static boolean isUseDefaultTag = true;
    /**
     * Log files go into this folder under the external storage directory. The path is computed
     * once, when the class loads.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "examplecorp" + File.separator;

    private static String MYLOGFILEName = "Log.txt";

    /**
     * Stamps each written line. The second format names a separate file for each calendar day.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

    public static LogUtil getInstance() {
        if (mLogUtil == null) {
            mLogUtil = new LogUtil();
        }
        return mLogUtil;
    }

    public static void init(boolean showLog) {
        isShowLog = showLog;
    }

    public static void init(boolean showLog, String msg) {
        isShowLog = showLog;
        defaultMsg = msg;
    }

    /**
     * 打开所有Log信息
     */
    public static void openAll() {
        isShowLog = true;
        isShowLogClassInfo = true;
        iswriteToFile = true;
    }

    ///////////////// V //////////////////
    public static void v() {
        // Logs defaultMsg, which stays empty unless it was set through init(boolean, String).
        llog(V, null, defaultMsg);
    }

    public static void v(Object msg) {
        llog(V, null, msg);
    }

    public static void v(String tag, Object msg) {
        llog(V, tag, msg);
    }


    ///////////////// D //////////////////
    public static void d() {
        llog(D, null, defaultMsg);
    }

    public static void d(Object msg) {
        llog(D, null, msg);
    }

    public static void d(String tag, Object msg) {
        llog(D, tag, msg);
    }


    ///////////////// I //////////////////
    public static void i() {
        llog(I, null, defaultMsg);
    }

    public static void i(Object msg) {
        llog(I, null, msg);
    }

    public static void i(String tag, String msg) {
        llog(I, tag, msg);
    }


    ///////////////// W //////////////////
    public static void w() {
        llog(W, null, defaultMsg);
    }

    public static void w(Object msg) {
        llog(W, null, msg);
    }

    public static void w(String tag, Object msg) {
        llog(W, tag, msg);
    }


    ///////////////// E //////////////////
    public static void e() {
        llog(E, null, defaultMsg);
    }

    public static void e(Object msg) {
        llog(E, null, msg);
    }

    public static void e(String tag, Object msg) {
        llog(E, tag, msg);
    }

    private static void llog(int type, String tagString, Object msg) {
        if (!isShowLog) {
            return;
        }
        StringBuilder content = new StringBuilder();
        String tag = (tagString == null ? TAG : tagString);
        if (isShowLogClassInfo) {
            // The fixed index 4 assumes the caller sits exactly one public wrapper above llog.
            // Adding another layer of calls would report the wrong file, line and method.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String tempTag = stackTrace[4].getFileName();
            String methodName = stackTrace[4].getMethodName();
            int lineNumber = stackTrace[4].getLineNumber();
            if (!isUseDefaultTag) {
                // The caller's file name becomes the tag only when isUseDefaultTag is false and no
                // tag was passed.
                tag = (tagString == null ? tempTag : tagString);
            }

            // Capitalises the first letter, so "onCreate" prints as "OnCreate".
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
            content.append("[ (").append(tempTag).append(":").append(lineNumber)
                    .append(")#").append(methodName).append(" ] ");
        }
        // A null message still produces a line, so the call site stays visible.
        String logContent = msg == null ? "Log with null Object" : msg.toString();
        if (logContent != null) {
            content.append(logContent);
        }
        if (iswriteToFile) {
            // Passes the raw tag argument rather than the resolved tag, so a call without a tag
            // writes "null" in the file's tag column.
            writeLogtoFile(tagString, content.toString());
        }
        switch (type) {
            case V:
                Log.v(tag, content.toString());
                break;
            case D:
                Log.d(tag, content.toString());
                break;
            case I:
                Log.i(tag, content.toString());
                break;
            case W:
                Log.w(tag, content.toString());
                break;
            case E:
                Log.e(tag, content.toString());
                break;
        }
    }

    private static void writeLogtoFile(String tag, String text) {// 新建或打开日志文件
        if (iswriteToFile) {
            Date now = new Date();
            String date = logfile.format(now);
            String time = myLogSdf.format(now);
            String packagename = tag;
            // Each file line is the timestamp, the tag and the text, separated by four spaces.
            text = "" + time + "    " + packagename + "    " + text;
            File dir = new File(LOG_PATH);
            //指定目录不存在 则创建该目录
            if (!dir.exists()) {
                //创建目录
                dir.mkdirs();
            }
            // A day's file name is its yyyy-MM-dd date followed by "Log.txt", so all lines from
            // the same day append to one file.
            File file = new File(LOG_PATH, date + MYLOGFILEName);
            if (!file.getParentFile().exists()) {
                Log.e(TAG, TAG + "日志文件夹为创建，开始创建文件夹！！！");
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, TAG + "创建日志文件失败");
                    e.printStackTrace();
                }
            }
            FileWriter filerWriter = null;
            BufferedWriter bufWriter = null;
            try {
                // The file is opened in append mode, so earlier lines are kept. Write failures are
                // printed and swallowed, so logging does not throw to the caller.
                filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                bufWriter = new BufferedWriter(filerWriter);

                bufWriter.write(text);
                bufWriter.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedWriter also closes the FileWriter beneath it. The
                    // FileWriter is closed directly only when wrapping it failed.
                    if (bufWriter != null) {
                        bufWriter.close();
                    } else if (filerWriter != null) {
                        filerWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
