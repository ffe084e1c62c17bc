/*
 * Callback that receives an AlertDialog for the dialog's positive choice.
 */
package com.mellevia.stu.notetool.callback;

import android.app.AlertDialog;

public interface PositiveCallBack {
    void positiveCallBack(AlertDialog dialog);
}
