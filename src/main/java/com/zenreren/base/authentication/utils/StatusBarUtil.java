/*
 * Makes the activity's status bar transparent and lays the content out behind it with stable
 * insets, using window and decor-view flags.
 */
package com.zenreren.base.authentication.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 内容延伸到透明的状态栏下
     */
    public static void setTransparentForWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
