/*
 * Uploads one image to an FTP server as a JPEG copy recompressed at quality 70, and reports the
 * outcome through a FileUploadCallback. upload checks the source path and FTP info, builds an
 * FTPManager from the bean's IP, port, user name and password, then runs disposeUpload inside an
 * Observable composed with Transformer.switchSchedulers(). disposeUpload waits a random delay, has
 * compressImage write the temporary copy, uploads that copy to the bean's phyPath and closes the
 * connection. The success consumer deletes the copy and calls uploadSuccess or uploadFail from the
 * returned flag, while the error consumer closes the connection and calls uploadFail.
 */
package com.zenreren.listenclass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.allen.library.interceptor.Transformer;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FtpUploadUtil {
    private FtpInfoBean mFtpInfoBean;
    private String mFilePath;
    private FTPManager mFtpManager;
    /**
     * Becomes true when the progress listener in disposeUpload sees the success step;
     * disposeUpload returns it, and nothing here sets it back to false.
     */
    boolean result=false;
    private FileUploadCallback mFileUploadCallback;
    /**
     * Path of the temporary JPEG copy, set by compressImage and read by the success consumer in
     * upload so the copy can be deleted.
     */
    private String tempFilepath;

    public FtpUploadUtil(FtpInfoBean bean,String path, FileUploadCallback callback){
        mFtpInfoBean=bean;
        mFilePath=path;
        mFileUploadCallback=callback;
    }
    /**
     * Reports a failure at once when the source file is missing or no FTP info was given.
     * Otherwise the work runs inside an Observable.
     */
    public void upload(){
        File file=new File(mFilePath);
        // Both failures go straight to uploadFail on the calling thread, before any FTPManager is
        // built or any Observable created.
        if(!file.exists() || mFtpInfoBean==null){
            mFileUploadCallback.uploadFail();
            return;
        }
        String host = mFtpInfoBean.getFtpIp();
        int port = mFtpInfoBean.getFtpPort();

        mFtpManager = new FTPManager(host,port,mFtpInfoBean.getUserName(),mFtpInfoBean.getUserPwd() );

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean flag=disposeUpload();
                // Emits exactly one Boolean, the flag from disposeUpload; an exception thrown
                // inside goes to the error consumer instead.
                e.onNext(flag);
            }
        })
                .compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bl) throws Exception {
                        KLog.i();
                        // The temporary copy is removed before the callback fires, whatever the
                        // flag, so no copy is left behind on either outcome.
                        File f=new File(tempFilepath);
                        if(f.exists()){
                            f.delete();
                        }
                        if(bl){
                            mFileUploadCallback.uploadSuccess();
                        }else {
                            mFileUploadCallback.uploadFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.i(throwable.getMessage());
                        // Reached for example when compressImage throws because the image cannot
                        // be decoded; the connection is closed here before uploadFail is reported.
                        mFtpManager.closeConnect();
                        mFileUploadCallback.uploadFail();
                    }
                });
    }

    /**
     * 随机延时0.1到1.0s后上传
     *
     * @return
     */
    private boolean disposeUpload() {
        // nextInt(900) yields 0 to 899, so the pause runs from 100 ms (draw 0) to 999 ms (draw
        // 899).
        int randomDelay=100+new Random().nextInt(900);
        KLog.i(randomDelay);
        try {
            Thread.sleep(randomDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        File file = new File(mFilePath);
        String remoteFileName = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String ftpUrl = mFtpInfoBean.getUrl();
        String remoteFilePath= mFtpInfoBean.getPhyPath();
        KLog.i(file.getAbsolutePath());

        // The compressed copy, not the file at mFilePath, is what gets uploaded; the source file
        // is left as it is.
        File parseFile = compressImage();

        try {
            mFtpManager.uploadSingleFile(parseFile, remoteFilePath, new FTPManager.UploadProgressListener() {
                @Override
                public void onUploadProgress(String currentStep, long uploadSize, File file) {
                    KLog.i(currentStep);

                    // Only this exact step string sets result; any other step is logged and leaves
                    // it unchanged.
                    if (currentStep.equals("ftp文件上传成功")) {
                        result=true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs whether the upload succeeded, failed or threw, so each attempt ends with
                // the connection closed.
                mFtpManager.closeConnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 压缩图片
     *
     * @return
     */
    private File compressImage() {
        // Temporary copies go under zenreren/picture on external storage. The directory is created
        // on first use.
        tempFilepath =  Environment.getExternalStorageDirectory() + "/zenreren/picture/";
        File parentFile=new File(tempFilepath);
        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        // The copy is named temp plus the source's last path segment, so /sdcard/DCIM/a.jpg
        // becomes .../zenreren/picture/tempa.jpg. A path without a slash gives lastIndexOf -1, so
        // the whole path is used.
        tempFilepath+="temp"+mFilePath.substring(mFilePath.lastIndexOf("/")+1);
        File newFile = new File(tempFilepath);

        Bitmap bm = BitmapFactory.decodeFile(mFilePath);
        if (bm == null) {
            // Thrown before any stream is opened; it propagates out of disposeUpload to the error
            // consumer in upload.
            throw new IllegalStateException("cannot decode image: " + mFilePath);
        }
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            // The copy is always JPEG at quality 70, even when the source was another format and
            // the copy's name keeps that format's extension.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The decoded bitmap is freed once it is written, because only the copy on disk is
            // used afterward.
            if(!bm.isRecycled()){
                bm.recycle();
            }
        }

        return newFile;
    }

    public interface FileUploadCallback{
        void uploadSuccess();
        void uploadFail();
    }
}
