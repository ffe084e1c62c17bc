package com.zenreren.download.dao;

import com.vincestyling.netroid.toolbox.FileDownloader;
import com.zenreren.download.DownloadEntry;

/**
 * A running download: its entry and the downloader's controller for it.
 */
public class DownloadTask {

    private DownloadEntry entry;
    public FileDownloader.DownloadController controller;

    public DownloadTask(DownloadEntry entry, FileDownloader.DownloadController controller) {
        this.entry = entry;
        this.controller = controller;
    }

    public DownloadEntry getEntry() {
        return entry;
    }
}
