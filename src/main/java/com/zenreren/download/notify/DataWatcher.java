/*
 * Adapter over java.util.Observer: any payload that is not a DownloadEntry, null included, is
 * dropped, and subclasses receive entries already typed.
 */
package com.zenreren.download.notify;

import com.zenreren.download.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

/**
 * 观察下载条目的变化.
 */
public abstract class DataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof DownloadEntry) {
            onDataChanged((DownloadEntry) data);
        }
    }

    public abstract void onDataChanged(DownloadEntry entry);
}
