/*
 * Posts a download notification on the "download" channel; calling again with the same id replaces
 * the one already shown.
 */
package com.zenreren.download.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 下载通知.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "download";

    public static void showNotification(Context context, int id, String title, String text, boolean autoCancel) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; re-creating an existing channel id does not
            // reset its importance, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel);
        manager.notify(id, builder.build());
    }
}
