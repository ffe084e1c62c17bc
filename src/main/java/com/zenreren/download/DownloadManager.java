/*
 * Process-wide front end for downloads. Each call becomes an intent to DownloadService2 carrying
 * an action number and the entry, and watchers are added to or removed from the shared
 * DataChanger.
 */
package com.zenreren.download;

import android.content.Context;
import android.content.Intent;

import com.zenreren.download.notify.DataChanger;
import com.zenreren.download.notify.DataWatcher;

/**
 * 下载管理: sends each request to DownloadService2 as an intent action and lets screens watch the
 * entries' changes.
 */
public class DownloadManager {

    private static DownloadManager mInstance;
    private final Context mContext;

    private DownloadManager(Context context) {
        // Keeps the application context, since the single instance outlives any one screen.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManager(context);
        }
        return mInstance;
    }

    public void add(DownloadEntry entry) {
        // Action numbers: 0 add, 1 pause, 2 resume, 3 cancel and 4 pause all; pause all sends a
        // null entry.
        send(0, entry);
    }

    public void pause(DownloadEntry entry) {
        send(1, entry);
    }

    public void resume(DownloadEntry entry) {
        send(2, entry);
    }

    public void cancel(DownloadEntry entry) {
        send(3, entry);
    }

    public void pauseAll() {
        send(4, null);
    }

    public void addObserver(DataWatcher watcher) {
        DataChanger.getInstance(mContext).addObserver(watcher);
    }

    public void removeObserver(DataWatcher watcher) {
        DataChanger.getInstance(mContext).deleteObserver(watcher);
    }

    private void send(int action, DownloadEntry entry) {
        Intent intent = new Intent(mContext, DownloadService2.class);
        intent.putExtra("key_download_action", action);
        intent.putExtra("key_download_entry", entry);
        // startService hands each intent to the service, starting it first if needed, and returns
        // at once.
        mContext.startService(intent);
    }
}
