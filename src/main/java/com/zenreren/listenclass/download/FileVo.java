/*
 * setFile also sets progress to 100, so assigning a file marks the download complete. Until then
 * progress stays 0, and no other setter exists.
 */
package com.zenreren.listenclass.download;

import java.io.File;

/**
 * A downloaded document with its download progress.
 */
public class FileVo {

    private File file;
    private int progress;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        this.progress = 100;
    }

    public int getProgress() {
        return progress;
    }
}
