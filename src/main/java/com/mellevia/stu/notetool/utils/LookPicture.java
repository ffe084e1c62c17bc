package com.mellevia.stu.notetool.utils;

import android.content.Context;

import com.mellevia.stu.notetool.View.LoadDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class LookPicture implements HttpDownLoad.OnDownloadListener {


    private WeakReference<Context> mContext;
    private HttpDownLoad mHttpDownload;
    private LoadDialog mLoadDialog;

    private File mLocalFile;
    /**
     * Static, so each look call replaces the callback that any still-running download will report
     * to.
     */
    private static ImageDownLoadCallBack mCallBack;

    public static void look(String remoteUrl, Context context, ImageDownLoadCallBack callBack) {
        mCallBack = callBack;
        // Local paths are opened only if the file exists, and the callback is not called on this
        // path.
        if (remoteUrl.startsWith("file://")) {
            String path = remoteUrl.replaceAll("file://", "");
            File file = new File(path);
            if (file.exists()) {
                LocalOpen.openPicture(context, file.getAbsolutePath());
            }
            return;
        }
        // The extension keeps its dot: ".../a.png" gives ".png". A path with no extension
        // gives an empty string.
        String ext = getExt(remoteUrl);
        // 格式化存储 便于缓存查询
        File file = getFile(EncryptUtil.md5(remoteUrl) + ext);
        if (file != null && file.exists()) {
            LocalOpen.openPicture(context, file.getAbsolutePath());
            if (mCallBack != null) {
                mCallBack.onCompleted(file.getAbsolutePath());
            }
        } else {
            // Without network nothing is opened and no callback fires.
            if (NetworkUtil.hasNetwork(context)) {
                LookPicture lookPicture = new LookPicture(context);
                lookPicture.download(remoteUrl, file);
            }
        }
    }
    public static void look(List<String> remoteUrls, int position, Context context, ImageDownLoadCallBack callBack) {
        mCallBack = callBack;
        // position must be a valid index into remoteUrls or get throws.
        String remoteUrl = remoteUrls.get(position);
        if (remoteUrl.startsWith("file://")) {
            String path = remoteUrl.replaceAll("file://", "");
            File file = new File(path);
            if (file.exists()) {
                LocalOpen.openPicture(context, file.getAbsolutePath());
            }
            return;
        }
        String ext = getExt(remoteUrl);
        // 格式化存储 便于缓存查询
        File file = getFile(EncryptUtil.md5(remoteUrl) + ext);

        // The viewer gets the whole URL list starting at position; no cache check or download
        // happens here, and the callback receives the remote URL rather than a local path.
        LocalOpen.openPicture(context, remoteUrls, position);
        if (mCallBack != null && remoteUrl!=null && !remoteUrl.equals("")) {
            mCallBack.onCompleted(remoteUrl);
        }


    }
    /**
     * 获取本地路径文件对象
     */
    private static File getFile(String filename) {
        return FileManager.getFile(FileManager.getDir(FileManager.getRootDir(), "picture"), filename);
    }

    private static String getExt(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    public LookPicture(Context context) {
        // Held weakly so a pending download does not keep the context alive.
        mContext = new WeakReference<>(context);
        mHttpDownload = new HttpDownLoad();
        mHttpDownload.setOnDownloadListener(this);

        mLoadDialog = new LoadDialog.Builder(context)
                .setMsg("正在下载原图...")
                .setCancelable(false)
                .build();
    }

    /**
     * 下载远程路径到本地路径
     */
    private void download(final String remoteUrl, final File localFile) {
        mLoadDialog.show();
        // Stored before the task starts so onCompleted can open the same file.
        mLocalFile = localFile;
        Global.submit(new Runnable() {
            @Override
            public void run() {
                mHttpDownload.download(remoteUrl, localFile);
            }
        });
    }

    /**
     * On failure the dialog closes and the callback gets the message on the UI thread; the viewer
     * is not opened.
     */
    @Override
    public void onFail(final String msg) {
        Global.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.onError(msg);
                }
            }
        });
    }

    @Override
    public void onDownloading(long completedSize, long total) {

    }

    @Override
    public void onStart(long completedSize, long total) {

    }

    @Override
    public void onCompleted(long completedSize, long total) {
        Global.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadDialog.dismiss();
            }
        });
        // This check runs on the download thread, before the posted task; dismissal and opening
        // are two separate UI posts.
        if (mContext.get() != null) {
            Global.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocalOpen.openPicture(mContext.get(), mLocalFile.getAbsolutePath());
                    if (mCallBack != null) {
                        mCallBack.onCompleted(mLocalFile.getAbsolutePath());
                    }
                }
            });
        }
    }
    public interface ImageDownLoadCallBack{

        void onCompleted(String path);

        void onError(String msg);

        void onFileOpened(String path);
    }
}
