/*
 * FrameLayout holding one centered full-size TextView whose text follows an error type. A click
 * anywhere on the layout goes to the listener set through setOnLayoutClickListener, typically to
 * reload.
 */
package com.zenreren.base.authentication.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 无数据/网络错误时的占位布局, 点击可重新加载
 */
public class EmptyLayout extends FrameLayout {
    public static final int NETWORK_ERROR = 2;
    public static final int NODATA = 5;
    public static final int ERROR_MSG = 6;

    private final TextView tvMessage;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        addView(tvMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setErrorType(int type) {
        // msg is null here, which matters only for ERROR_MSG, where the TextView then shows empty
        // text.
        setErrorType(type, null);
    }

    public void setErrorType(int type, String msg) {
        // An unrecognised type leaves the current text unchanged.
        if (type == NETWORK_ERROR) {
            tvMessage.setText("网络连接失败, 点击重新加载");
        } else if (type == NODATA) {
            tvMessage.setText("暂无数据");
        } else if (type == ERROR_MSG) {
            tvMessage.setText(msg);
        }
    }

}
