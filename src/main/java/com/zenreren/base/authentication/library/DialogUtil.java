/*
 * Shows a cancel/confirm message dialog whose confirm action is handled by the caller.
 */
package com.zenreren.base.authentication.library;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 提示对话框
 */
public class DialogUtil {

    public static void showHintDialog(Context context, String msg, final SureClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        // The listener is attached after show() because the button does not exist earlier.
        // Replacing it stops the automatic dismiss, so the caller must dismiss the passed dialog
        // itself. Cancel keeps the default dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.sure(dialog));
    }

    public interface SureClickListener {
        void sure(AlertDialog dialog);
    }
}
