/*
 * Downloads a PDF over HTTP and renders it in a PDFView with a page counter. show() records the
 * path and, once the view exists, openpdf() starts a background thread that runs getHtml, which
 * reads the bytes through read() and posts them to the main thread for rendering; before the view
 * exists, onCreateView starts the load instead. The download thread and the main thread share
 * mishide, which cuts a download short, mloadThread, which marks the latest load, and mbytepdf,
 * which holds the last rendered bytes. Mouse-wheel events routed through onGenericMotionListener
 * step a 0 to 1 position offset in scroll().
 */
package com.zenreren.listenclass.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.TransUtil;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 类描述：文件内容 pdf预览类
 */
public class PdfFragment extends Fragment implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Null until onCreateView runs; show() uses this to choose between loading now and only
     * storing the path.
     */
    protected PDFView pdfView;
    protected TextView tv_pdfIndex;
    /**
     * Starts empty, which onCreateView treats as nothing to load.
     */
    private String filepath = "";
    private KProgressHUD mKProgressHUD;
    /**
     * Position offset kept between 0 and 1 and moved 0.01 per scroll() call.
     */
    private float mscroll = 0.0f;
    /**
     * True while the fragment is hidden; read by the download thread in read() and getHtml() and
     * by scroll(), and set back to false in loadComplete.
     */
    private boolean mishide = false;
    private boolean misDestory = false;
    private float weight;

    /**
     * Bytes last handed to the PDFView; openpdf clears it, so show() with the same path downloads
     * again while a load is pending or after an empty response.
     */
    private byte[] mbytepdf;

    /**
     * The latest download thread; each openpdf call replaces it, and only the result of this
     * thread is rendered.
     */
    private Thread mloadThread;

    public PdfFragment() {
    }

    public static PdfFragment newInstance() {
        Bundle args = new Bundle();
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once the activity is attached; openpdf and getHtml use it without a null check.
        mKProgressHUD = new KProgressHUD(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        tv_pdfIndex = (TextView) view.findViewById(R.id.tv_pdf_index);

        // Picks up a path that show() stored before the view existed.
        if (filepath != null && !filepath.isEmpty())
            openpdf();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        misDestory = true;
        KLog.i();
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
        if (hidden) {
            if (mKProgressHUD != null && mKProgressHUD.isShowing())
                mKProgressHUD.dismiss();
        }
    }

    /**
     * Skips a reload only when the path matches and non-empty bytes are held: after a successful
     * load of "a.pdf", a second show("a.pdf") returns at once, but after a non-200 response the
     * bytes are empty and the call downloads again.
     */
    public void show(String filepath) {
        KLog.i(filepath);
        if (pdfView != null) {
            if (mbytepdf != null && mbytepdf.length > 0 && this.filepath.equals(filepath)) {
                return;
            }
            this.filepath = filepath;
            openpdf();
        } else {
            this.filepath = filepath;
        }
    }

    /**
     * The download runs on a separate thread because Android rejects network access on the main
     * thread. An exception is printed and closes the loading HUD.
     */
    private void openpdf() {
        if (filepath != null) {
            // Cleared before the download so show() does not treat the old bytes as the current
            // document.
            mbytepdf = null;
            mKProgressHUD.setLabel("正在加载...").show();
            //加载网络pdf
            mloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The path is URL-encoded before use; any exception from the download
                        // lands in the catch below.
                        getHtml(TransUtil.encodeUrl(filepath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mKProgressHUD.dismiss();
                            }
                        });
                    }
                }
            });
            mloadThread.start();
        }
    }


    /**
     * 下载网络pdf并加载到pdfView
     *
     * @param path
     * @throws Exception
     */
    public void getHtml(String path) throws Exception {
        KLog.i(path);
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        final byte[] bytes;
        try {
            conn.setConnectTimeout(5000); // 设置超时间5秒
            conn.setRequestMethod("GET"); // 设置请求方式
            // Any other status than 200 leaves no document, so the previous one is not shown again.
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream(); // 从服务器获得一个输入流
                try {
                    bytes = read(inStream);
                } finally {
                    inStream.close();
                }
            } else {
                bytes = new byte[0];
            }
        } finally {
            // Runs even when the status check or the read throws; the exception then reaches
            // openpdf's catch, which closes the HUD.
            conn.disconnect();
        }

        // Hidden during the download: the bytes are neither kept nor rendered.
        // onHiddenChanged has already dismissed the HUD.
        if (mishide) {
            KLog.i();
            return;
        }

        // Captured here because the posted runnable runs on the main thread, where it compares
        // this download thread with mloadThread.
        final Thread loader = Thread.currentThread();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A newer load has been started, so this result is dropped.
                if (loader != mloadThread)
                    return;
                // Stored on the main thread just before rendering; the builder registers this
                // fragment for page changes, load completion and page errors, starts at page 0 and
                // puts 10 units between pages.
                mbytepdf = bytes;
                //加载网络获取的pdf byte
                pdfView.fromBytes(mbytepdf)
                        .defaultPage(0)
                        .onPageChange(PdfFragment.this)
                        .enableAnnotationRendering(true)
                        .onLoad(PdfFragment.this)
                        .scrollHandle(null)
                        .spacing(10)
                        .onPageError(PdfFragment.this)
                        .load();

                // Dismissed as soon as load() is called, without waiting for loadComplete.
                mKProgressHUD.dismiss();
            }
        });

    }

    /**
     * 从输入流中获取数据
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public byte[] read(InputStream inStream) throws Exception {
        // Reads 4 KB chunks until end of stream; if the fragment becomes hidden it stops and
        // returns the bytes read so far, which getHtml drops on its mishide check.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            KLog.i(len);
            if (mishide)
                break;
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    @Override
    public void loadComplete(int nbPages) {
        if (tv_pdfIndex != null) {
            tv_pdfIndex.setVisibility(View.VISIBLE);
            // Starts at "1/N" because the document opens at page 0.
            tv_pdfIndex.setText(String.format("%s/%s", 1, nbPages));
        }
        weight  = 0.06666667f / nbPages;
        // 保留三位小数
        BigDecimal b  =  new BigDecimal(weight);
        // Rounded half up to three decimals: with 10 pages, 0.06666667 / 10 gives about 0.0066667,
        // which becomes 0.007.
        weight  =  b.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        mishide = false;
        KLog.i(" weight " + weight);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        if (tv_pdfIndex != null)
            tv_pdfIndex.setText(String.format("%s/%s", page + 1, pageCount));
    }

    /**
     * Handles only wheel scroll from pointer devices and returns false, so the event is never
     * consumed.
     */
    View.OnGenericMotionListener onGenericMotionListener = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // Check that the event came from a pointing device.
            if (event.getAction() == MotionEvent.ACTION_SCROLL
                    && event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
                // Negated so that a positive value maps to scroll(1): a wheel notch with
                // AXIS_VSCROLL 1.0 gives -1.0 and calls scroll(-1); a value of 0 also goes to
                // scroll(-1).
                float vScroll = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                KLog.i("vScroll " + vScroll);
                if (pdfView != null) {
                    if (vScroll > 0) {
                        scroll(1);
                    } else {
                        scroll(-1);
                    }
                }
            }
            return false;
        }

    };

    /**
     * 1  向下滚动
     * -1  向上滚动
     */
    public void scroll(int orientation) {
        // Ignored while hidden.
        if (mishide)
            return;

        if (pdfView != null) {
            if (orientation == 1) {
                mscroll += 0.01;
                // Clamped to the offset range: 0.995 plus 0.01 gives 1.005, stored as 1.
                if (mscroll > 1f)
                    mscroll = 1f;
                pdfView.setPositionOffset(mscroll,false);
            } else {
                mscroll -= 0.01;
                if (mscroll < 0f)
                    mscroll = 0;
                pdfView.setPositionOffset(mscroll,false);
            }
        }
    }

}
