/*
 * Soft keyboard and input helpers. They decide whether a touch fell outside an input field, hide
 * or show the keyboard through the system InputMethodManager, and build an input filter that
 * rejects any insertion containing characters outside a set of allowed ranges. The methods share
 * no state, and each call looks up InputMethodManager again.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoftInputUtil {

    /**
     * 是否隐藏软键盘
     *
     * @param view  输入框所在view
     * @param event 点击事件
     * @return 布尔值
     */
    public static boolean shouldHideInput(View view, MotionEvent event) {
        // Only an EditText can trigger hiding; a null view or any other view type returns false.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so the edges count as outside: with the field at (10,
            // 100) sized 200 by 50, a touch at y = 150 is not below bottom 150, so true is
            // returned.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token   点击事件中的token
     * @param context 上下文
     */
    public static void hideSoftInput(IBinder token, Context context) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 显示软键盘
     *
     * @param context 上下文
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软键盘
        imm.showSoftInput(view, 0);
    }



    /****************************弹出或隐藏系统键盘****************************/
    /**
     * 隐藏系统键盘
     *
     * @param context 上下文
     */
    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whatever flag it was shown with, unlike hideSoftInput.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 开启系统键盘
     *
     * @param context 上下文
     */
    public static void opeSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }



    /**
     * 限制输入表情
     *
     * @return 过滤表情等字符的输入过滤器
     */
    public static InputFilter getEmojiFilter() {
        return new InputFilter() {
            // The class is negated, so it matches any single character outside the listed ranges
            // (space to tilde, several Unicode blocks, CR and LF).
            Pattern pattern = Pattern.compile("[^ -~\u00a0-\u00be\u2e80-\ua4cf\uf900-\ufaff\ufe30-\ufe4f\uff00-\uffef\u2000-\u201f\r\n]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher m = pattern.matcher(source);
                // One disallowed character rejects the whole inserted chunk: pasting three
                // characters where one is out of range inserts nothing.
                if (m.find()) {
                    return "";
                }
                // Null tells the framework to accept the source unchanged.
                return null;
            }
        };
    }
}
