/*
 * Serializable download record, passed as an intent extra and stored as a database row.
 */
package com.zenreren.download;

import java.io.Serializable;

/**
 * 下载条目. Id (url + UserID) identifies an entry; lengths are in bytes and percent is 0-100.
 */
public class DownloadEntry implements Serializable {

    public String Id;
    public String url;
    public String name;
    public String userId;
    public String downloadpath;
    public int fileType;
    public long currentLength;
    public long totalLength;
    public int percent;
    public DownloadStatus status = DownloadStatus.idle;

    /**
     * Clears progress back to idle but keeps the URL, names, path and totalLength.
     */
    public void reset() {
        currentLength = 0;
        percent = 0;
        status = DownloadStatus.idle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadEntry)) return false;
        String id = ((DownloadEntry) o).Id;
        return Id == null ? id == null : Id.equals(id);
    }

    @Override
    public int hashCode() {
        return Id == null ? 0 : Id.hashCode();
    }
}
