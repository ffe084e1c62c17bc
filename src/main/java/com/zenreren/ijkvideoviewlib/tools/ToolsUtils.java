package com.zenreren.ijkvideoviewlib.tools;

import android.content.Context;

/**
 * Screen measures for the player views.
 */
public class ToolsUtils {

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
