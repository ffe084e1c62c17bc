/*
 * Downloads a URL into a local file on the calling thread, blocking until the transfer ends, and
 * reports progress through an optional listener. When the file already holds part of the content,
 * it requests the whole resource again, skips that many bytes of the response and appends the
 * rest. The timeout must be set before calling download, and every listener callback runs on the
 * downloading thread.
 */
package com.mellevia.stu.notetool.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoad {

    /**
     * Applied to both connect and read, in milliseconds; it is 10 seconds unless changed.
     */
    private int mTimeoutMillis = 10 * 1000;
    private OnDownloadListener mListener;

    public HttpDownLoad() {

    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.mTimeoutMillis = timeoutMillis;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mListener = listener;
    }

    public void download(String downPath, File localFile) {
        if (localFile == null) {
            if (mListener != null) {
                mListener.onFail("You local file object is null, please check it.");
            }
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(mTimeoutMillis);
            connection.setReadTimeout(mTimeoutMillis);
            // Only 200 counts as success; any other code, including 206, goes to onFail.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                // 获取到文件的大小
                long targetLength;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    targetLength = connection.getContentLengthLong();
                } else {
                    // Either call yields -1 when the server sends no length.
                    targetLength = connection.getContentLength();
                }
                long completeLength = localFile.length();
                // A local file at least as long as the content is treated as finished without
                // reading.
                if (targetLength > 0 && completeLength >= targetLength) {
                    if (mListener != null) {
                        mListener.onCompleted(completeLength, targetLength);
                    }
                    return;
                }
                long total = 0;
                // Resuming happens only when the length is known. For example, 4000 local bytes of
                // 10000 skips 4000 from the stream, calls onStart(4000, 10000), and appends the
                // remaining 6000. With an unknown length, total stays 0 and the file is
                // overwritten.
                if (completeLength > 0 && completeLength < targetLength) {
                    while (total < completeLength) {
                        long skipped = inputStream.skip(completeLength - total);
                        // skip may return 0 without reaching the end, so one byte is read to tell
                        // a stall from end of stream.
                        if (skipped <= 0) {
                            if (inputStream.read() == -1) {
                                break;
                            }
                            skipped = 1;
                        }
                        total += skipped;
                    }
                }
                if (mListener != null) {
                    mListener.onStart(total, targetLength);
                }
                outputStream = new FileOutputStream(localFile, total > 0);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    total += len;
                    if (mListener != null) {
                        mListener.onDownloading(total, targetLength);
                    }
                }
                outputStream.flush();
                // With an unknown length no completion callback is sent, and onDownloading is the
                // last event.
                if (mListener != null && targetLength > 0) {
                    mListener.onCompleted(total, targetLength);
                }
            } else {
                if (mListener != null) {
                    mListener.onFail("Unexpected response code: " + connection.getResponseCode());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFail(e.getMessage());
            }
        } finally {
            // 关闭资源
            if (connection != null) {
                // Failures while closing are only printed, so the listener never hears about them.
                connection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnDownloadListener {

        void onStart(long completeLength, long targetLength);

        void onDownloading(long completeLength, long targetLength);

        void onCompleted(long completeLength, long targetLength);

        void onFail(String failMsg);
    }

}
