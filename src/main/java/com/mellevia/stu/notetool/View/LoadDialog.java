/*
 * A dialog with a fixed loading layout and one line of text. It is created only through the nested
 * Builder, which holds the text and the cancel flag until build() makes the dialog.
 */
package com.mellevia.stu.notetool.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mellevia.stu.notetool.R;

/**
 * 带文字的加载框
 */
public class LoadDialog extends Dialog {

    private LoadDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.lgnotelib_dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msg);
        // One flag controls both the back key and touches outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public static class Builder {
        private final Context context;
        /**
         * With the defaults, build() with no setters gives a dismissible dialog whose text is
         * empty.
         */
        private String msg = "";
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadDialog build() {
            return new LoadDialog(context, msg, cancelable);
        }
    }
}
