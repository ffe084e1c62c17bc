package com.zenreren.base.authentication.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Objects;

/**
 * 描述：吐司统一管理类
 * Toast统一管理类
 */
public abstract class ToastUtil {
    /**
     * Toast的Handler 管理类
     */
    private static Handler mHandler = new Handler();
    /**
     * A single shared Toast is reused, so a new message replaces the one on screen instead of
     * queuing behind it.
     */
    private static Toast mToast;
    /**
     * Toast 时长定义
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * 用于Toast 显示的Runnable
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // mToast is never null here, because toast() assigns it before posting this runnable.
            mToast.cancel();
        }
    };

    /**
     * 中断toast队列，使当前的toast马上得以显示
     *
     * @param ctx      ctx
     * @param text     text
     * @param duration duration
     */
    private static void toast(Context ctx, CharSequence text, int duration) {
        // Drops the pending cancel from the previous message so it cannot hide the new text early.
        mHandler.removeCallbacks(mRunnable);
        // LENGTH_SHORT and LENGTH_LONG become 1000 and 3000 ms before the cancel is posted. Any
        // other value is used directly as milliseconds.
        int toastDuration = duration;
        switch (duration) {
            case 0:
                duration = 1000;
                break;
            case 1:
                duration = 3000;
                break;
            default:
                break;

        }
        if (mToast != null) {
            // An existing Toast keeps the Context it was first created with; its text and duration
            // change.
            mToast.setText(text);
            mToast.setDuration(toastDuration);
        } else {
            mToast = android.widget.Toast.makeText(ctx.getApplicationContext(), text, toastDuration);
        }
        mHandler.postDelayed(mRunnable, duration);
        mToast.show();
    }

    /**
     * 显示Toast
     *
     * @param ctx      ctx
     * @param text     text
     * @param duration duration
     * @throws NullPointerException NullPointerException
     */
    public static void show(Context ctx, CharSequence text, int duration) throws NullPointerException {
        Objects.requireNonNull(ctx, "The ctx is null!");
        // Negative durations fall back to LENGTH_SHORT.
        if (duration < 0) {
            duration = LENGTH_SHORT;
        }
        toast(ctx, text, duration);
    }

    /**
     * 显示Toast
     *
     * @param ctx      ctx
     * @param resId    resId
     * @param duration duration
     * @throws NullPointerException NullPointerException
     */
    public static void show(Context ctx, int resId, int duration) throws NullPointerException {
        Objects.requireNonNull(ctx, "The ctx is null!");
        if (duration < 0) {
            duration = LENGTH_SHORT;
        }
        toast(ctx, ctx.getResources().getString(resId), duration);
    }
}
