/*
 * Builds the download folder path under external storage and creates missing folders first; the
 * path ends in a slash, so a file name appends directly.
 */
package com.zenreren.download.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录: <external storage>/download/<package>/files/, the folder the v3 classroom checks.
 */
public class FileUtil {

    private static String mUserId;

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static String getFileDownloadDir(Context context) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/"
                + context.getPackageName() + "/files/";
        new File(dir).mkdirs();
        return dir;
    }
}
