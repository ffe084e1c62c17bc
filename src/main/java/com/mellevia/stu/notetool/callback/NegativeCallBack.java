/*
 * Callback that receives an AlertDialog for the dialog's negative choice.
 */
package com.mellevia.stu.notetool.callback;

import android.app.AlertDialog;

public interface NegativeCallBack {
    void negativeCallBack(AlertDialog dialog);
}
