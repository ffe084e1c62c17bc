package com.zenreren.listenclass.download;

import android.content.Context;

/**
 * Cache folder and file type for documents opened in the reader.
 */
public class FileUtil {

    public static String getCachePath(Context context) {
        return context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath()
                : context.getCacheDir().getAbsolutePath();
    }

    /**
     * The extension of a path without its dot, lower case ("" when there is none).
     */
    public static String getFileType(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }
}
