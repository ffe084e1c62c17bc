/*
 * Plain data holder for one shared file, with a getter and a setter per field. fileSize is kept as
 * text and shown as given. fileSendType is an int whose values are not interpreted here, and
 * Serializable lets the bean travel in an Intent extra.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;

/**
 * 课堂共享文件
 */
public class DownloadFileBean implements Serializable {
    private String fileName;
    private String fileUrl;
    private String fileSize;
    private int fileSendType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSendType() {
        return fileSendType;
    }

    public void setFileSendType(int fileSendType) {
        this.fileSendType = fileSendType;
    }
}
