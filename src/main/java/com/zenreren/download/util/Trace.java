/*
 * Writes debug log lines under the single tag DownloadTrace.
 */
package com.zenreren.download.util;

import android.util.Log;

public class Trace {

    private static final String TAG = "DownloadTrace";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
