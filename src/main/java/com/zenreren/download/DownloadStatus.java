/*
 * States of a download entry; the service sets downloading, pause and done.
 */
package com.zenreren.download;

/**
 * 下载状态
 */
public enum DownloadStatus {
    idle, waiting, connecting, downloading, pause, resume, cancel, done, error
}
