/*
 * Shows a local privacy page in a WebView, picking the page from the integer "data" extra. Scripts
 * in the page can call a JavaScript bridge that opens the children's privacy page in a new
 * instance of this screen.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.listenclass.R;
import com.socks.library.KLog;

/**
 * @功能： // 隐私保护声明
 */
public class SecretProtocolActivity extends BaseActivity {

    @BindView(R.id.tv_about_title)
    TextView tvTitle;
    @BindView(R.id.tv_about_return)
    TextView tvAboutReturn;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_protocol);
        ButterKnife.bind(this);
        // A missing extra gives 0. Values 0 and 1 load the general page under the layout's title,
        // 2 loads the children's page, and any other value loads nothing.
        int position = getIntent().getIntExtra("data", 0);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
//  设置默认编码
        webview.getSettings().setDefaultTextEncodingName("utf-8");
//  不支持缩放
        webview.getSettings().setSupportZoom(false);
        // Registered before any page loads, so the page's scripts find the bridge from the start.
        webview.addJavascriptInterface(new AndroidJavaScript(), "AndroidWebViewInterface");
        readContent(position);
    }

    private void readContent(int position) {
        if (position == 0) {
            webview.loadUrl("file:///android_asset/privacy.html");
        } else if (position == 1) {
            webview.loadUrl("file:///android_asset/privacy.html");
        } else if (position == 2) {
            tvTitle.setText("儿童隐私保护协议");
            webview.loadUrl("file:///android_asset/privacy_children.html");
        }
    }


    @OnClick(R.id.tv_about_return)
    public void onViewClicked() {
        finish();
    }

    public class AndroidJavaScript {
        @JavascriptInterface
        public void clickChildrenLink() {//在JS中调用window.AndroidWebViewInterface.clickChildrenLink()时触发
            KLog.w("点击了clickChildrenLink");
            // Bridge calls arrive off the main thread, and starting an activity from there is
            // allowed; data 2 makes the new screen load the children's page.
            Intent intent = new Intent(SecretProtocolActivity.this, SecretProtocolActivity.class);
            intent.putExtra("data", 2);
            startActivity(intent);
        }
    }
}
