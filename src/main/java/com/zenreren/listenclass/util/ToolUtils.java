/*
 * Static helpers covering a shared progress dialog, file-name list comparison, duration
 * formatting, URL encoding and decoding, and pulling a dotted address or host out of text. Others
 * build timestamped file names, read the status bar height, detect characters above code 256, and
 * append to daily log files under the ListenClass folder. Most helpers stand alone; changeNoCh
 * keeps the previous timestamp in static fields between calls, and writeLogFile takes its line
 * timestamps from TransUtil.
 */
package com.zenreren.listenclass.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtils {
    /**
     * Shared by all callers; hideProgress dismisses it and clears the field, so a second call does
     * nothing.
     */
    protected static ProgressDialog mProgressDialog;
    private static final String TAG = "ToolUtils";

    public static void hideProgress() {
        if (mProgressDialog != null) {
            Log.i(TAG, "hideProgress: ");
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Returns false only when the sizes match and every original name occurs in comparedList.
     * Membership ignores counts, so original [a, a] against compared [a, b] also gives false.
     */
    public static boolean isUpdateFileList(List<String> comparedList, List<String> originalList) {
        if (comparedList.size() == originalList.size()) {
            for (String name : originalList
            ) {
                if (!comparedList.contains(name))
                    return true;
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Splits milliseconds into h/m/s: 3725000 ms is 3725 s, shown as 1:02:05 with unpadded hours,
     * and 65000 ms gives 01:05.
     */
    public static String stringForPointTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;

        int minutes = (totalSeconds / 60) % 60;

        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else if (seconds > 0) {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static String transEncodeUrl(String strUrl) {
        String transUrl = "";
        try {
            transUrl = URLEncoder.encode(strUrl, "utf-8");
            transUrl = transUrl.replace("%2F", "/");
            transUrl = transUrl.replace("%3A", ":");
            transUrl = transUrl.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transUrl;
    }

    /**
     * Null or empty input yields ""; null comes back only when decoding throws
     * UnsupportedEncodingException.
     */
    public static String decodeJson(String strUrl) {
        try {
            if (strUrl != null && !strUrl.equals(""))
                return URLDecoder.decode(strUrl, "utf-8");
            else
                return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the unchanged input if the named charset is unsupported.
     */
    public static String transEncode(String strUrl, String encode) {
        String transUrl = strUrl;
        try {
            transUrl = URLEncoder.encode(strUrl, encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transUrl;
    }

    public static final int OPTIONS_RECYCLE_INPUT = 2;

    private static final int TARGET_SIZE_MINI_THUMBNAIL_WIDTH = 426;

    private static final int TARGET_SIZE_MINI_THUMBNAIL_HEIGHT = 320;


    public static String getIpFromStr(final String ipStr) {
        String ip = "";
        String reg = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(ipStr);
        if (matcher.find()) {
            ip = matcher.group(0);
        } else {
            System.out.println("no match");
        }
        return ip;
    }


    /**
     * Returns the host part of the URL, or "" if it cannot be parsed.
     */
    public static String analysisDomainname(String url) {
        try {
            URL mUrl = new URL(url);
            return mUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Base folder for writeLogFile on external storage; writeLogFile creates it when missing.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory()+"/ListenClass/";

    /**
     * Builds a fixed prefix, the current time to the second, and the path's extension taken from
     * the last dot inclusive, so the path must contain a dot. A second call in the same second
     * appends "_" + no: with no 3, two quick calls on "a.mp4" end in <time>.mp4, then
     * <time>_3.mp4.
     */
    public static String changeNoCh(String pathname, int no){
        String fileNewName = "";
        String strTime = "";
        String chFileName = "";

        SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyyMMddHHmmss");
        Long lSysTime = System.currentTimeMillis();
        strTime = dateFormat.format(lSysTime);
        if (!strTime.equalsIgnoreCase(lastTime))
            transTime =strTime;
        else
            transTime = strTime + "_" + no;
        lastTime= strTime;

        chFileName = pathname.substring(pathname.lastIndexOf("."));
        fileNewName = "192.168.2.26_" + transTime + chFileName;
        return fileNewName;
    }

    /**
     * State shared by all changeNoCh calls: lastTime is the previous call's second and transTime
     * the last stamp built.
     */
    private static String lastTime = "";
    private static String transTime = "";

    /**
     * Looks up the platform dimen by name and returns 0 when it does not exist.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * True as soon as one char code exceeds 256: "abc" and "é" (233) give false, while any CJK
     * character gives true; an empty string gives false.
     */
    public static boolean isChineseStr(String pValue) {
        boolean flag = false;

        for (int i = 0; i < pValue.length(); i++) {
            int nValue = (int) pValue.charAt(i);
            if (nValue > 256) {
                flag = true;
                break;
            }
        }
        return flag;
    }




    /**
     * Appends one line to a per-day file picked by strEvent: 0 gives <date>_TCPLog.txt, 1 gives
     * <date>_UDPLog.txt, and any other value <date>_FTP.txt. Each line starts with a TransUtil
     * timestamp and ends with "\r"; IO errors are printed and swallowed.
     */
    public static void writeLogFile(String content, int strEvent) {

        String strTime = "";

        SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");


        strTime = dateFormat.format(new Date(System.currentTimeMillis()));

        File logPath = new File(logFilePath);

        if (!logPath.exists())
            logPath.mkdirs();
        File myFilePath;

        if (strEvent == 0) {
            myFilePath = new File(logFilePath + strTime + "_TCPLog.txt");
        }else if (strEvent==1){
            myFilePath = new File(logFilePath + strTime + "_UDPLog.txt");
        }
        else {
            myFilePath = new File(logFilePath + strTime + "_FTP.txt");
        }



        if (!myFilePath.exists()) {
            try {
                myFilePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fw = null;
        try {
            // Append mode keeps the earlier lines of the same day.
            fw = new FileWriter(myFilePath, true);
            fw.write(TransUtil.currentTime2MyFormat(System.currentTimeMillis()) + "：" + content + "\r");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
