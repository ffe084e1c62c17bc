/*
 * Runs resumable HTTP downloads as an Android service. Intents carry an action code and a
 * serialized entry to onStartCommand, which dispatches to add, pause, resume or discard.
 * addDownload sends an OkHttp GET with a Range header starting at the entry's saved length. Its
 * callback writes the body into a file under the save directory with RandomAccessFile, updating
 * currentLength and percent as it goes. Progress and errors are posted through a Handler to the
 * thread that built the service, which passes entries to DataChanger or shows a toast. downCalls
 * maps each url to its running call so a pause can cancel it, and mWaitingQueue keeps accepted
 * entries so resume-all can add them again.
 */
package com.zenreren.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.zenreren.download.dao.DownloadTask;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.download.util.FileUtil;
import com.zenreren.download.util.NotificationUtil;
import com.zenreren.download.util.Trace;
import com.vincestyling.netroid.toolbox.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载管理中心
 */
public class DownloadService2 extends Service {

    private static final String TAG = "***DownloadService***";
    private Context mContext = this;

    private FileDownloader mDownloader;
    private LinkedList<DownloadTask> mTaskList;
    private Handler mHandler;
    private String mSaveDirPath = "";

    private  String dirname ;

    private DataChanger dataChanger;
    private DBController dbController;

    private ArrayList<DownloadTask> mDownloadList;

    //用来保存正在进行Task的Map，key = DownloadEntry.url
    private HashMap<String, DownloadTask> mDownloadingTasks = new HashMap<>();
    private long lastStamp = 0;
    //用于保存当前通知栏Id
    private int mNotifyId = 0;
    // The download callbacks change the queue and the calls on OkHttp's threads while the main
    // thread walks them, so both are safe to share.
    private List<DownloadEntry> mWaitingQueue = new CopyOnWriteArrayList<DownloadEntry>();
    private List<DownloadEntry> mDownloadingEntryList = new ArrayList<>();

    private OkHttpClient okHttpClient;
    /**
     * Maps an entry's url to its OkHttp call; addDownload puts the call, and pause, completion or
     * a rejected answer remove it, so a second add for the same url replaces the stored call.
     */
    private Map<String, Call> downCalls = new ConcurrentHashMap<String, Call>();

    // 更新状态
    private final int MSG_UPDATE_DOWNLOAD = 1;
    // 错误
    private final int MSG_DOWNLOAD_ERROR = 2;

    public DownloadService2() {
        // With no looper argument the Handler binds to the looper of the thread constructing the
        // service, so DataChanger updates and toasts posted from OkHttp callback threads run
        // there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_DOWNLOAD: {
                        DownloadEntry entry = (DownloadEntry) msg.obj;
                        DataChanger.getInstance(getApplication()).updateStatus(entry);
                        break;
                    }
                    case MSG_DOWNLOAD_ERROR: {
                        Toast.makeText(getApplicationContext(), "下载出错，请检查网络连接", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        // Only the connect timeout is set to 10 seconds; read and write timeouts keep OkHttp's
        // defaults.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        dataChanger = DataChanger.getInstance(getApplicationContext());
        dbController = DBController.getInstance(getApplicationContext());

        // File paths are built by appending the entry name straight to this string with no
        // separator added, so the value needs its own trailing separator.
        mSaveDirPath = FileUtil.getFileDownloadDir(mContext);

        Log.w(TAG, "onCreate: mSaveDirPath " + mSaveDirPath);

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private String getFileName(String url) {
        String url_parsed = "";
        Uri uri = Uri.parse(url);
        if (uri != null) {
            List<String> path = uri.getPathSegments();
            if (path != null && !path.isEmpty()) {
                url_parsed = path.get(path.size() - 1);
            } else {
                url_parsed = "null";
            }
        }
        return url_parsed;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // A missing action yields -1, which matches no case and does nothing.
        int downloadAction = intent.getIntExtra("key_download_action", -1);
        DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("key_download_entry");

        if (entry != null) {
            // When DataChanger already knows this url, the stored entry replaces the one from the
            // intent, so its saved currentLength is what the Range header resumes from.
            boolean isExisted = dataChanger.containsDownloadEntry(entry.url);
            if (isExisted) {
                DownloadEntry exsitedEntry = dataChanger.queryDownloadEntryByUrl(entry.Id);
                if (exsitedEntry != null) {
                    entry = exsitedEntry;
                }
            }
        }

        Log.i(TAG, "onStartCommand:action " + downloadAction);
        // Actions 0 and 2 both call addDownload, and 3 only pauses, leaving the partial file and
        // the entry in place; actions 0, 1, 2, 3 and 6 use the entry.
        switch (downloadAction) {
            case 0: // 新建下载
                this.addDownload(entry);
                break;
            case 1: // 暂停
                this.pauseDownload(entry);
                break;
            case 2: // 继续
                this.addDownload(entry);
                break;
            case 3: // 取消
                this.cancelDownload(entry);
                break;
            case 4: // 全部暂停
                pauseAllDownload();
                break;
            case 5: // 全部恢复
                recoverAllDownload();
                break;
            case 6: // 放弃
                discardDownload(entry);
                break;
            case 7: // 放弃所有等待中的任务
                discardAllWaiting();
                break;

            default:
                break;

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The user id must be set before the path is recomputed, because FileUtil builds the directory
     * from it; mkdirs also creates missing parent directories.
     */
    private void initDir(String userId) {

        FileUtil.setUserId(userId);

        mSaveDirPath = FileUtil.getFileDownloadDir(mContext);

        File saveDir = new File(mSaveDirPath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    //恢复当前正在等待的下载列表
    private void recoverAllDownload() {

        // The 50 ms sleep spaces out the enqueues. It runs on the calling thread, and each add is
        // asynchronous. An entry still downloading keeps its running call.
        for (DownloadEntry waiting : mWaitingQueue) {
            if (waiting.status != DownloadStatus.downloading) {
                addDownload(waiting);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelDownload(DownloadEntry entry) {
        pauseDownload(entry);
    }

    //暂停所有下载，包括准备下载的
    private void pauseAllDownload() {

        // Cancelling a running call makes the body read in onResponse throw, so its finally block
        // finds currentLength below totalLength and marks the entry pause; entries stay in
        // mWaitingQueue for recoverAllDownload.
        for (Call call : downCalls.values()) {
            call.cancel();
        }
        downCalls.clear();

    }

    private void discardAllWaiting() {
        // An explicit iterator is used so iter.remove can drop entries while walking the map
        // without a ConcurrentModificationException.
        Iterator<String> iter = mDownloadingTasks.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            DownloadTask task = mDownloadingTasks.get(key);

            if (task.getEntry().status == DownloadStatus.waiting) {
                task.controller.discard();
                iter.remove();
            }
        }
    }


    //放弃下载
    private void discardDownload(DownloadEntry entry) {

        Log.i(TAG, "pauseDownload: entry.name " + entry.name);
        // Looks the task up by url, the same key mDownloadingTasks is filled under.
        DownloadTask task = mDownloadingTasks.get(entry.url);
        //只有在下载队列中的任务才需要中断
        if (task != null) {
            Trace.d("DownloadService==>pauseDownload#####"
                    + "pause downloading task***Task Size:"
                    + mDownloadingTasks.size()
                    + "***Waiting Queue:"
                    + mWaitingQueue.size());

            //中断下载
            task.controller.discard();
            mDownloadingTasks.remove(entry.url);

            Log.i(TAG, "pauseDownload: entry.status " + entry.status);

        } else {
            Log.i(TAG, "pauseDownload: task is null");
        }

    }

    /**
     * The call is only cancelled here; the entry's status becomes pause later, when the cancelled
     * callback reaches its finally block.
     */
    private void pauseDownload(DownloadEntry entry) {

        Log.i(TAG, "pauseDownload: entry.name " + entry.name);
        Call call = downCalls.get(entry.url);
        if (call != null) {
            call.cancel();//取消下载
        }
        // Removing is harmless when no call exists, so a repeated pause is a no-op.
        downCalls.remove(entry.url);

    }


    private void checkDownloadPath(DownloadEntry entry) {
        Trace.d("DownloadService==>checkDownloadPath()");
        // The cache path is taken from the url's last segment, while addDownload writes to the
        // save directory plus entry.name.
        String localPath = mSaveDirPath + entry.url.substring(entry.url.lastIndexOf("/") + 1);
        //判断是否存在
        File lastDownloadFile = new File(localPath);
        if (!lastDownloadFile.exists()) {
            //以新下载方式重启
            entry.reset();
            Trace.d("DownloadService==>checkDownloadPath()#####"
                    + entry.name + "'s cache is not exist, restart download!");
        }
    }

    /*
     * 真实的下载任务
     */
    private void addDownload(final DownloadEntry entry) {


        // The header "bytes=N-" asks for everything from N on; with currentLength 0 it asks for
        // the whole file, and a server may answer 200 or 206.
        Request request = new Request.Builder()
                .url(entry.url)
                .header("RANGE", "bytes=" + entry.currentLength + "-")//断点续传的区域
                .build();

        Call call = okHttpClient.newCall(request);

        // The call is stored before enqueue so a pause arriving before the callback runs can still
        // find and cancel it.
        downCalls.put(entry.url, call);//把这个添加到call里边

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: 异常报错=" + e.toString());
                // Only a toast is shown; the entry's status and the downCalls entry are left as
                // they are.
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;

                //返回文件体，输入流

                ResponseBody body = response.body();

                is = body.byteStream();

                // Rejects names that resolve outside the save directory, such as "../x", before
                // any file is opened.
                if (!isInsideSaveDir(entry.name)) {
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    is.close();
                    call.cancel();//取消下载
                    downCalls.remove(entry.url);
                    return;
                }

                // Mode "rw" creates the file if absent and keeps existing bytes, which the seek
                // below relies on for resuming.
                RandomAccessFile randomAccessFile = new RandomAccessFile(mSaveDirPath +entry.name, "rw");

                long responsecode = response.code();
                Log.w(TAG, "  response.code() " + response.code()+" entry.url "+entry.url);
                Log.w(TAG, "response.isSuccessful() " + response.isSuccessful());

                if (responsecode == 200 || responsecode == 206) {

                    // The length is taken only while unknown; contentLength returns -1 when the
                    // server sends none.
                    if(entry.totalLength<=0){
                        entry.totalLength = body.contentLength();
                    }
                    if (!mWaitingQueue.contains(entry)) {//加入到等待队列中
                        mWaitingQueue.add(entry);
                    }

                    // A 200 answer carries the whole file, so it is written again from byte 0.
                    // Otherwise seeking to the saved length makes new bytes continue the partial
                    // file instead of overwriting its start.
                    if (responsecode == 200) {
                        entry.currentLength = 0;
                    }
                    if (entry.currentLength > 0) {
                        randomAccessFile.seek(entry.currentLength);
                    }
                }else {


                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    randomAccessFile.close();
                    is.close();
                    call.cancel();//取消下载
                    downCalls.remove(entry.url);
                    return;
                }



                try {

                    byte[] buffer = new byte[2048];
                    int len2 =0;

                    entry.downloadpath = mSaveDirPath + entry.name;

                    // recoverAllDownload skips entries in this state, so an active transfer is not
                    // started twice.
                    entry.status = DownloadStatus.downloading;

                    //记录上次刷新进度的时间
                    long lastRefrishTime = System.currentTimeMillis();

                    while ((len2 = is.read(buffer))!=-1){

                        randomAccessFile.write(buffer,0,len2);
                        /*
                         * 断点续传必须维护的两个参数
                         */
                        entry.currentLength += len2;

                        // The value is multiplied before dividing so integer division keeps
                        // precision. For example, 512000 * 100 / 2048000 gives 25. Using long
                        // avoids overflow on large files. A body without a length (chunked) has
                        // no percent until it ends.
                        if (entry.totalLength > 0) {
                            entry.percent = (int)((entry.currentLength * 100 ) /entry.totalLength);//获得下载百分比
                        }

                        long currentTime = System.currentTimeMillis();

                        // At most one progress message per 500 ms; message.obj is the live entry
                        // object that this thread keeps changing.
                        if((currentTime - lastRefrishTime) >= 500){//500毫秒刷新一次数据
                            // 下载中更新进度条
                            Message message = mHandler.obtainMessage();
                            message.what = MSG_UPDATE_DOWNLOAD;
                            message.obj = entry;
                            mHandler.sendMessage(message);
                            lastRefrishTime = currentTime;
                        }
                    }
                    // Without a length the body's end gives the total.
                    if (entry.totalLength <= 0) {
                        entry.totalLength = entry.currentLength;
                    }

                } catch (Exception e){
                    Log.e(TAG, "Get下载异常 "+e.getMessage()+"  responsecode "+responsecode);


                } finally {

                    // Both closes sit in finally so the file handle and stream are released after
                    // a normal end or a thrown read.
                    randomAccessFile.close();
                    is.close();

                    Log.e(TAG, "流关闭 下载的位置=" + entry.currentLength);


                    if (responsecode == 200 || responsecode == 206) {

                        // Done only when the bytes written equal the total, e.g. 2048000 of
                        // 2048000; a cancelled or broken read leaves fewer and falls to pause.
                        if (entry.currentLength == entry.totalLength) {

                            entry.status = DownloadStatus.done;

                            downCalls.get(entry.url).cancel();//完成的时候移除对应下载列

                            downCalls.remove(entry.url);

                            mWaitingQueue.remove(entry);

                            // mNotifyId grows with each completion, so every finished download
                            // gets its own notification instead of replacing the last.
                            NotificationUtil.showNotification(getApplicationContext(),
                                    mNotifyId++, "下载完成",
                                    entry.name + "(" +
                                            Formatter.formatFileSize(getApplicationContext(), entry.totalLength) + ")", true);

                            Log.e(TAG, "onResponse: 下载完成 " + entry.currentLength + "  总长度 " + entry.totalLength);

                        } else {
                            entry.status = DownloadStatus.pause;
                        }

                        // 更新下载状态
                        Message message = mHandler.obtainMessage();
                        message.obj = entry;
                        message.what = MSG_UPDATE_DOWNLOAD;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                        mWaitingQueue.remove(entry);
                    }



                }

            }
        });

    }

    /**
     * Canonical paths resolve "..", and the separator appended to the base stops a sibling such as
     * "/dl2/x" from passing as inside "/dl"; a name that resolves to the directory itself also
     * fails.
     */
    private boolean isInsideSaveDir(String fileName) throws IOException {
        // An empty save path would make the base the empty path, so "." stands for the working
        // directory.
        File base = new File(mSaveDirPath.isEmpty() ? "." : mSaveDirPath).getCanonicalFile();
        File target = new File(mSaveDirPath + fileName).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    private String getCurrentTime() {
        // Minute precision, e.g. "2024-05-01 13:07" style output from the pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    private boolean isDownloadEntryRepeted(DownloadEntry entry) {
        // Only mDownloadingTasks is checked, not downCalls or mWaitingQueue.
        DownloadTask repetedTask = mDownloadingTasks.get(entry.url);
        if (repetedTask != null) {
            Trace.d("DownlaodService==>isDownloadEntryRepeted()##### The downloadEntry is in downloading tasks!!");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "***DownloadService Destroyed***");
        // Both collections are cleared and set to null, so anything reading them after destruction
        // must check for null.
        if (mDownloadingTasks != null) {

            mDownloadingTasks.clear();
            mDownloadingTasks = null;
        }

        if (mDownloadList != null) {

            mDownloadList.clear();
            mDownloadList = null;
        }

        stopSelf();
        super.onDestroy();
    }
}
