/*
 * Lazy singleton, created under a lock on the first getInstance. getFileSize adds up a folder's
 * files recursively. FormentFileSize picks B, KB, MB or GB by 1024-based thresholds.
 */
package com.zenreren.listenclass.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小: size of a file or a whole folder, and its text form.
 */
public class FileSize {

    private static FileSize mInstance;

    public static synchronized FileSize getInstance() {
        if (mInstance == null) {
            mInstance = new FileSize();
        }
        return mInstance;
    }

    public long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a missing or unreadable path, which then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public String FormentFileSize(long size) {
        // Two decimals: 1536 gives 1536/1024 = "1.50KB"; below 1024 the raw count is used, as in
        // "500B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
