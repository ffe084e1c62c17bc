/*
 * Static helpers that hide or toggle the soft keyboard through InputMethodManager, using the given
 * View for its window token and Context.
 */
package com.zenreren.listenclass.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {
    /**
     * 隐藏键盘
     *
     * @param v 当前获得焦点的View
     */
    public static void hideKeyboard(View v) {
        // A null view, or one not attached to a window and so without a token, makes the call a
        // no-op.
        if (v == null) {
            return;
        }

        IBinder iBinder = v.getWindowToken();
        if (iBinder == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iBinder, 0);
    }

    /**
     * 切换键盘显示与否状态
     *
     * @param v
     */
    public static void toggleSoft(View v) {
        if (v == null) {
            return;
        }

        if (v.getWindowToken() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hideKeyboard, the token is only checked here and not passed on; show flags are 0
        // and hide flags are HIDE_NOT_ALWAYS.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
