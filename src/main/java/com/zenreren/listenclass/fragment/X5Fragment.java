/*
 * Downloads a document into the app's cache directory and shows it in a TbsReaderView placed
 * inside the layout's FrameLayout. show() builds the remote URL from the directory part of the
 * given path plus the file name, encodes it, and records the local cache path. It then opens the
 * cached copy if one exists, or starts a download. If show() ran before the view existed,
 * onCreateView makes the same cached-or-download choice. The download is an RxJava Observable
 * whose success opens the file, while its progress is posted to the NumberProgressBar. onDestroy
 * stops the reader and disposes the pending download.
 */
package com.zenreren.listenclass.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.download.DownloadUtil;
import com.zenreren.listenclass.download.FileUtil;
import com.zenreren.listenclass.download.FileVo;
import com.zenreren.listenclass.download.RxUtils;
import com.zenreren.listenclass.util.TransUtil;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.TbsReaderView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class X5Fragment extends Fragment implements TbsReaderView.ReaderCallback {

    private float mscroll = 0f;

    private float weight;

    /**
     * The arguments bundle is empty; the document to show is supplied later through show().
     */
    public static X5Fragment newInstance() {
        Bundle args = new Bundle();
        X5Fragment fragment = new X5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the latest value passed to onHiddenChanged and starts as true.
     */
    private boolean mishide = true;

    private KProgressHUD mKProgressHUD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HUD is created here so that onHiddenChanged can dismiss it later.
        mKProgressHUD = new KProgressHUD(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5, container, false);
        progressBar = view.findViewById(R.id.number_progress_bar);
        // This first reader view only fills the container until showOffice(File) swaps in a fresh
        // one for each open.
        tbsReaderView = new TbsReaderView(getActivity(), this);
        li_root = view.findViewById(R.id.fl_tbs);

        li_root.addView(tbsReaderView);

        downloadUtil = DownloadUtil.get();
        
        // This covers a show() call made before the view existed. mdownloadurl is set only by
        // show(), and the name is checked again because show() skips the check while detached.
        if (mdownloadurl != null && isInsideCacheDir(mFileName)) {
            mlocalFilepath = FileUtil.getCachePath(getActivity()) + "/" + mFileName;
            File file = new File(mlocalFilepath);
            if (file.exists()) {
                showOffice(file);
            } else {
                downLoadFile();
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        // After dispose the subscriber no longer gets the download result, so showOffice is not
        // reached once the fragment is destroyed.
        if (tbsReaderView != null)
            tbsReaderView.onStop();
        if (mDownloadDisposable != null)
            mDownloadDisposable.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.i();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i(hidden);
        mishide = hidden;
        // Only hiding acts: it dismisses a visible HUD. Becoming visible again does not re-show
        // it.
        if (hidden) {
            if (mKProgressHUD != null)
                if (mKProgressHUD.isShowing())
                    mKProgressHUD.dismiss();
        }

    }

    private String mdownloadurl;
    private String mFileName;

    /**
     * 显示文档，传入参数
     */
    public void show(String filepath, String fileName) {
        // While attached, a name that resolves outside the cache directory is logged and ignored,
        // and the earlier URL and path stay as they were.
        if (getActivity() != null && !isInsideCacheDir(fileName)) {
            KLog.i("invalid file name " + fileName);
            return;
        }
        // Example: filepath "dir/a.pdf" with fileName "b.doc" gives "dir/b.doc" before encoding. A
        // filepath with no '/' gives just fileName, because lastIndexOf returns -1 and the prefix
        // becomes empty.
        mdownloadurl = filepath.substring(0, filepath.lastIndexOf("/") + 1) + fileName;
        mdownloadurl = TransUtil.encodeUrl(mdownloadurl);
        mFileName = fileName;
        // Without an activity the cache path cannot be built, so mlocalFilepath keeps its previous
        // value until onCreateView sets it.
        if (getActivity() != null) {
            mlocalFilepath = FileUtil.getCachePath(getActivity()) + "/" + mFileName;
        }
        KLog.i(mlocalFilepath + "  mdownloadurl " + mdownloadurl);
        // Before onCreateView the reader view is still null, so the open or download is left to
        // onCreateView.
        if (tbsReaderView != null) {
            if (new File(mlocalFilepath).exists()) {
                File file = new File(mlocalFilepath);
                showOffice(file);
            } else {
                downLoadFile();
            }
        }
    }

    private String mlocalFilepath;
    private String officeUrl = "";
    private String officeSaveName = "";
    /**
     * Passed to the reader as "tempPath". It is built once, from the external storage root, when
     * the fragment is constructed.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    TbsReaderView tbsReaderView;
    FrameLayout li_root;

    /**
     * A failure to create the temp directory is only logged and the open still goes ahead.
     * openFile runs only when preOpen accepts the type that FileUtil.getFileType derives from the
     * path.
     */
    private void showOffice(File file) {
        String bsReaderTemp = tbsReaderTemp;
        File bsReaderTempFile = new File(bsReaderTemp);
        if (!bsReaderTempFile.exists()) {
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle data = new Bundle();
        data.putString("filePath", file.toString());
        data.putString("tempPath", tbsReaderTemp);
        if (tbsReaderView == null) {
            tbsReaderView = getTbsView();
        } else {
            // The old view is stopped and the container emptied before the new view is added, so
            // only one reader stays attached to fl_tbs.
            tbsReaderView.onStop();
            tbsReaderView = null;
            li_root.removeAllViews();
            tbsReaderView = getTbsView();
            li_root.addView(tbsReaderView);
        }
        boolean result = tbsReaderView.preOpen(FileUtil.getFileType(file.toString()), false);
        if (result) {
            tbsReaderView.openFile(data);
        }

    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    private TbsReaderView getTbsView() {
        return new TbsReaderView(getActivity(), this);
    }

    /**
     * Both paths are made canonical, so ".." segments and links are resolved before the prefix
     * test. Requiring base plus a separator rejects the base itself and sibling folders: with base
     * /c, "../c2/x" becomes /c2/x and fails, while "sub/x.pdf" passes. An IOException counts as
     * outside.
     */
    private boolean isInsideCacheDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = new File(FileUtil.getCachePath(getActivity())).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    DownloadUtil downloadUtil;

    private Disposable mDownloadDisposable;

    NumberProgressBar progressBar;

    /**
     * This turns the listener-based DownloadUtil.download into an Observable of one FileVo. The
     * result goes to showOffice(File), because getFile() yields a File.
     */
    private void downLoadFile() {
        mDownloadDisposable = Observable.create(new ObservableOnSubscribe<FileVo>() {
            @Override
            public void subscribe(final ObservableEmitter<FileVo> e) throws Exception {
                final FileVo fileVo = new FileVo();
                final ObservableEmitter<FileVo> emitter = e;
                String cachePath = FileUtil.getCachePath(getActivity());
                downloadUtil.download(mdownloadurl, cachePath, mFileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        fileVo.setFile(file);
                        // One onNext followed by onComplete, so the subscriber opens the file
                        // exactly once per download.
                        e.onNext(fileVo);
                        e.onComplete();
                    }

                    /**
                     * 下载进度
                     */
                    @Override
                    public void onDownloading(int progress) {
                        Log.d("当前下载的进度", progress + "");
                        // Progress callbacks go through showProgress, which delivers them through
                        // the same scheduler transformer as the result.
                        showProgress(progress);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // An error is emitted only while the subscription is still active, so a
                        // failure after onDestroy is dropped.
                        if (!emitter.isDisposed())
                            emitter.onError(e);
                    }
                });
            }
        }).compose(RxUtils.<FileVo>schedulersTransformer())
                .subscribe(new Consumer<FileVo>() {

                    @Override
                    public void accept(FileVo fileVo) {
                        showOffice(fileVo.getFile());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed download is only logged; the progress bar keeps its last value
                        // and nothing is opened.
                        KLog.e(throwable);
                    }
                });

    }

    /**
     * The file most recently opened through showOffice(FileVo).
     */
    File file;

    /**
     * Unlike the File overload, this reuses the current reader view instead of replacing it. It
     * also sets the bar from the FileVo's progress and marks misloadsucess once preOpen accepts
     * the file.
     */
    private void showOffice(final FileVo fileVo) {
        progressBar.setProgress(fileVo.getProgress());
        file = fileVo.getFile();
        String bsReaderTemp = tbsReaderTemp;
        File bsReaderTempFile = new File(bsReaderTemp);
        if (!bsReaderTempFile.exists()) {
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle data = new Bundle();
        data.putString("filePath", file.toString());
        data.putString("tempPath", tbsReaderTemp);
        KLog.i(" filePath " + file.toString());
        if (tbsReaderView == null) {
            tbsReaderView = getTbsView();
        }
        boolean result = tbsReaderView.preOpen(FileUtil.getFileType(file.toString()), false);
        if (result) {
            misloadsucess = true;
            tbsReaderView.openFile(data);

        }
    }

    private boolean misloadsucess;


    /**
     * Observable.just routes one progress value through schedulersTransformer before the bar is
     * updated. The consumer reads the captured progress, which is the same value as the emitted
     * integer.
     */
    private void showProgress(final int progress) {
        Observable.just(progress)
                .compose(RxUtils.<Integer>schedulersTransformer())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        progressBar.setProgress(progress);
                    }
                });
    }
}
