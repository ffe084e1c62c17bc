/*
 * Keeps the system ClipboardManager in a static field; init must be called with a context before
 * that field holds anything.
 */
package com.mellevia.stu.notetool.utils;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipBoardUtil {
    private static ClipboardManager clipboardManager;

    public static void init(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
