/*
 * Uploads the current day's TCP log file from external storage to an FTP server, with no result
 * passed back to the caller beyond log output. The constructor fixes the local log path from the
 * date at construction time. UploadLog checks that the file and FTP info exist, takes host and
 * port from the bean's URL, builds an FTPManager and runs upload inside an Observable composed
 * with Transformer.switchSchedulers(). upload waits a random delay, derives the remote directory
 * and file name, uploads the file, and closes the connection.
 */
package com.zenreren.listenclass.util;

import android.os.Environment;

import com.allen.library.interceptor.Transformer;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.util.ftp.FTPManager;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * @Description: 日志上传工具
 */

public class LogUploadUtil {
    private final String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreren/log/listenclass/";
    private FtpInfoBean mFtpInfoBean;
    private FTPManager mFtpManager;
    private String filePath;
    /**
     * Set true by the progress listener in upload and returned from it; nothing here resets it.
     */
    boolean result=false;
    public LogUploadUtil(FtpInfoBean bean){
        mFtpInfoBean=bean;
        // The date is taken once, when the object is built, in the pattern yyyy-MM-dd followed by
        // _TCPLog.txt, so an instance kept past midnight still points at the earlier day's file.
        filePath=logFilePath+new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+"_TCPLog.txt";
    }
    public void UploadLog(){
        File file=new File(filePath);
        // Both early returns are silent: no FTPManager is built and nothing is logged.
        if(!file.exists()){
            return;
        }
        if(mFtpInfoBean==null){
            return;
        }

        URL url = null;
        String host=null;
        int port=0;
        try {
             url = new URL(mFtpInfoBean.getUrl());
            host=url.getHost();
            // URL.getPort returns -1 when the URL names no port. On a malformed URL the exception
            // is only printed, and host stays null and port 0 for the FTPManager.
            port=url.getPort();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        mFtpManager = new FTPManager(host,port,mFtpInfoBean.getUserName(),mFtpInfoBean.getUserPwd() );
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean flag=upload();
                e.onNext(flag);
            }
        })
                .compose(Transformer.switchSchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bl) throws Exception {
                        KLog.i();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.i(throwable.getMessage());
                    }
                });
    }
    /**
     * 随机延时0.1到1.0s后上传
     * @return
     */
    private boolean upload(){
        // The pause runs from 100 ms (draw 0) to 999 ms (draw 899).
        int randomDelay=100+new Random().nextInt(900);
        KLog.i(randomDelay);
        try {
            Thread.sleep(randomDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        File file=new File(filePath);
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String ftpUrl = mFtpInfoBean.getUrl();
        // Default remote directory, kept when the URL is null or has no path part.
        String remoteFilePath="/StuLog/"+date;
        if (ftpUrl != null) {
            if(ftpUrl.contains("//")){
                ftpUrl=ftpUrl.split("//")[1];
            }
            if (ftpUrl.contains("/")) {
                //获取ip:port
                String address = ftpUrl.split("/")[0];
                remoteFilePath =ftpUrl.substring(address.length()+1)+"/StuLog/"+date;
            }
        }
        // The remote name joins the current user's ID and name with the yyyyMMdd date, as in
        // 7-ab(yyyyMMdd).txt for ID 7 and name ab.
        mFtpManager.setRemoteFileName(CurrentUser.UserID+"-"+CurrentUser.UserName+"("+date+").txt");
        KLog.i(file.getAbsolutePath());
        try {
            mFtpManager.uploadSingleFile(file, remoteFilePath, new FTPManager.UploadProgressListener() {
                @Override
                public void onUploadProgress(String currentStep, long uploadSize, File file) {
                    KLog.i(currentStep);

                    // Only this exact step string marks success.
                    if (currentStep.equals("ftp文件上传成功")) {
                        result=true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the connection whether the upload succeeded, failed or threw.
                mFtpManager.closeConnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    private void deleteLogFile(){
    }
}
