/*
 * Screen helpers: isPad masks the size bits of screenLayout and compares them with LARGE, so large
 * and xlarge screens count as pads; getScreenHeight returns the display height in pixels.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {
    /** 平板：屏幕尺寸为 large 及以上 */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
