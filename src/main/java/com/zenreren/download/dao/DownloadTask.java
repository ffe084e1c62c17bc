package com.zenreren.download.dao;

import com.zenreren.download.DownloadEntry;

/**
 * A queued download: its entry and the handle that drops it.
 */
public class DownloadTask {

    private DownloadEntry entry;
    public Controller controller;

    public DownloadEntry getEntry() {
        return entry;
    }

    public interface Controller {
        void discard();
    }
}
