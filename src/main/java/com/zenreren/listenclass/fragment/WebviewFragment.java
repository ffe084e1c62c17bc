/*
 * Shows HTML material in a ProgressWebView and reports taps to EventBus. show() stores the encoded
 * URL and loads it right away when the view exists and FileUtils classifies it as HTML; otherwise
 * onCreateView loads the stored URL when the view is built. The touch listener compares the press
 * and release positions to tell taps from swipes, and onDestroy turns off JavaScript and tears
 * down the web view.
 */
package com.zenreren.listenclass.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.MaterialType;
import com.zenreren.listenclass.common.MessageEvent;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.TransUtil;
import com.zenreren.listenclass.view.ProgressWebView;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebviewFragment extends Fragment {

    /**
     * Null until onCreateView; show() uses this to defer loading.
     */
    private ProgressWebView mWebView;
    private ConstraintLayout clroot;
    /**
     * Dismissed when the fragment is hidden.
     */
    private Dialog mlabelDialog;

    private boolean isfirstload = false;
    private String mshowFileName;
    private boolean isclassTest = false;
    private String materialID = "";
    /**
     * Already URL-encoded by show(), so onCreateView loads it as stored.
     */
    private String filepath;

    /**
     * Press position recorded on ACTION_DOWN and compared on ACTION_UP.
     */
    private float lastx = 0f;
    private float lasty = 0f;


    public WebviewFragment() {
        // Required empty public constructor
    }

    public static WebviewFragment newInstance() {
        Bundle args = new Bundle();
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebView = (ProgressWebView) view.findViewById(R.id.wb_content);
        clroot = (ConstraintLayout) view.findViewById(R.id.cl_webviewfragment);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);

        // Example: press at (100, 200) and release at (110, 205) gives moves of 10 and 5, a tap
        // that posts MSG_IMAGE_ONCLICK; release at (130, 200) moves 30, a swipe that is only
        // logged. Returning false leaves scrolling to the web view.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastx = event.getX();
                    lasty = event.getY();
                    KLog.i(" x " + lastx);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    KLog.i();
                    float afterx = event.getX() - lastx;
                    float aftery = event.getY() - lasty;
                    // 移动距离超过20视为滑动，否则视为点击
                    if (Math.abs(afterx) > 20 || Math.abs(aftery) > 20) {
                        KLog.i("滑动");
                    } else {
                        EventBus.getDefault().post(new MessageEvent("MSG_IMAGE_ONCLICK", null));
                    }
                }
                return false;
            }
        });

        KLog.i(filepath);
        // Only HTML material is loaded; other types leave the view empty.
        if (filepath != null) {
            MaterialType mMterialType = FileUtils.whatFileType(filepath);
            if (MaterialType.HTML == mMterialType) {
                // The map is sent with the request as extra HTTP headers.
                Map<String, String> map = new HashMap<>();
                // 设置字符编码格式
                map.put("charset", "gb2312");
                // 加载网址。
                mWebView.loadUrl(filepath, map);
            }
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
        // JavaScript is turned off, history and child views are cleared, the view is destroyed and
        // then detached from its parent.
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
        }
    }

    public void show(String filepath) {
        KLog.i(filepath);
        // Encoding happens once here, so both load paths use the encoded URL.
        this.filepath = TransUtil.encodeUrl(filepath);
        this.materialID = materialID;
        if (mWebView != null) {
            // Before onCreateView the path is only stored, and onCreateView loads it later.
            MaterialType mMterialType = FileUtils.whatFileType(this.filepath);
            if (MaterialType.HTML == mMterialType) {
                Map<String, String> map = new HashMap<>();
                // 设置字符编码格式
                map.put("charset", "gb2312");
                // 加载网址。
                mWebView.loadUrl(this.filepath, map);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i(hidden);
        if (hidden) {
            if (mlabelDialog != null && mlabelDialog.isShowing()) {
                mlabelDialog.dismiss();
            }
        }
    }


}
