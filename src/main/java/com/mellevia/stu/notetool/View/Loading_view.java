/*
 * A progress dialog that uses the same loading layout as LoadDialog and lets the text change after
 * construction through setMsg.
 */
package com.mellevia.stu.notetool.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mellevia.stu.notetool.R;

/**
 * 进度框
 */
public class Loading_view extends Dialog {
    private final TextView tvMsg;

    public Loading_view(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.lgnotelib_dialog_loading);
        tvMsg = findViewById(R.id.tv_loading_msg);
        // Only outside touches are blocked; the back key still cancels, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}
