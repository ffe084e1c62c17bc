/*
 * Modal spinner dialog: a ProgressBar on a transparent window that touches outside do not close.
 * show builds and displays one and returns it, so the caller can dismiss it later.
 */
package com.zenreren.base.authentication.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class ProDialog extends Dialog {

    public ProDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static ProDialog show(Context context) {
        ProDialog dialog = new ProDialog(context);
        dialog.show();
        return dialog;
    }
}
