/*
 * Base activity for the account settings screens. onCreate reads the server address extra,
 * prepares two bounded drawables and registers the activity with Personalset. onDestroy closes the
 * loading dialog and unregisters it. setContentView wraps each subclass layout in a shared frame
 * with a toolbar. The title, left and right helpers find views in that frame, so they work only
 * after setContentView.
 */
package com.zenreren.useraccount.userinfosetting.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenreren.useraccount.R;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

/**
 * 账号设置界面的基类: 标题栏 (左返回、居中标题、右侧文字), 服务器地址, 加载框, 提示, 键盘
 */
public class AsBaseActivity extends AppCompatActivity {
    /**
     * 服务器地址, 由启动界面的 "address" 传入
     */
    protected String address;
    protected Toolbar toolbar;
    protected Drawable draw_nodata_view;
    protected Drawable draw_error_view;
    private ProDialog mProDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = getIntent().getStringExtra("address");
        draw_nodata_view = bounded(R.drawable.useraccount_nodata);
        draw_error_view = bounded(R.drawable.useraccount_error);
        Personalset.add(this);
    }

    private Drawable bounded(int res) {
        Drawable drawable = ContextCompat.getDrawable(this, res);
        // Bounds match the intrinsic size, so a 96x96 image gets (0,0,96,96). Without bounds a
        // drawable keeps (0,0,0,0) and draws nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base frame is inflated first, then the subclass layout is attached inside
        // useraccount_content.
        super.setContentView(R.layout.useraccount_activity_base);
        ViewGroup content = findViewById(R.id.useraccount_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        toolbar = findViewById(R.id.toolbar);
        // By default the back arrow finishes the activity. A subclass can replace this by calling
        // setLeftEvent after setContentView.
        setLeftEvent(v -> finish());
    }

    public void setCenterTitle(int resId) {
        setCenterTitle(getString(resId));
    }

    public void setCenterTitle(String title) {
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(title);
    }

    public void setLeftEvent(View.OnClickListener listener) {
        findViewById(R.id.ivActionBarLeft).setOnClickListener(listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        TextView right = findViewById(R.id.tvActionBarRight);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    public void toast(int resId) {
        ToastUtil.toast(this, resId);
    }

    public void toast(String text) {
        ToastUtil.toast(this, text);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // When no view has focus there is no window token to hide the keyboard from.
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showProcessDialog() {
        // Created once on first use and reused by later calls.
        if (mProDialog == null) {
            mProDialog = new ProDialog(this);
        }
        // The dialog is not shown while the activity is finishing, since its window may already be
        // going away.
        if (!isFinishing()) {
            mProDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before destruction so it is not left attached to a destroyed
        // window.
        dismissProcessDialog();
        Personalset.remove(this);
        super.onDestroy();
    }
}
