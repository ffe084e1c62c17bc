/*
 * Shows messages through one shared Toast that is created on first use and then reused, so a new
 * message replaces the text already on screen. The show methods turn LENGTH_SHORT into 1000 ms and
 * LENGTH_LONG into 3000 ms, and they end the Toast early with a delayed cancel on a class-wide
 * Handler. Every entry point first removes any pending cancel so that an older timer cannot hide a
 * newer message.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Objects;

/**
 * Toast统一管理类
 *
 */
public abstract class ToastUtil {

    // 短时间提示
    public static final int LENGTH_SHORT = 0;
    // 长时间提示
    public static final int LENGTH_LONG = 1;

    // 为了实现每次使用该类时不产生新的实例
    private static Toast toast;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that thread must have one, such as the main thread.
     */
    private static Handler handler = new Handler();
    private static Runnable run = new Runnable() {
        public void run() {
            toast.cancel();
        }
    };

    /**
     * 用Toast显示信息，并设置显示时间长短。LENGTH_SHORT和LENGTH_LONG常量对应固定时长，其他值按毫秒使用
     *
     * @param ctx      上下文
     * @param text     要显示的字符串
     * @param duration Toast显示时间长短的类型常量
     */
    private static void toast(Context ctx, CharSequence text, int duration) {
        handler.removeCallbacks(run);
        //对于不是LENGTH_SHORT和LENGTH_LONG的显示时间，直接作为毫秒数使用
        switch (duration) {
            case LENGTH_SHORT:
                // Example: LENGTH_SHORT posts the cancel 1000 ms out, while 2000 falls to default
                // and stays 2000 ms. Since LENGTH_LONG is 1, a one-millisecond display cannot be
                // requested.
                duration = 1000;
                break;
            case LENGTH_LONG:
                duration = 3000;
                break;
            default:
                break;
        }
        // The single Toast is reused and only its text changes. The application context of the
        // first call's ctx stays in effect.
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        // The Toast always asks for the long system duration and the posted cancel cuts it short,
        // so duration can only shorten the display. Gravity is not set here, so it keeps whatever
        // the last public toast overload set.
        toast.setDuration(Toast.LENGTH_LONG);
        handler.postDelayed(run, duration);
        toast.show();
    }

    /**
     * 用Toast显示信息，并设置显示时间长短，默认为短时间。两种显示时间用LENGTH_SHORT和LENGTH_LONG常量来控制
     *
     * @param ctx      上下文
     * @param text     要显示的字符串
     * @param duration Toast显示时间长短的类型常量
     * @throws NullPointerException 上下文为空时。
     */
    public static void show(Context ctx, CharSequence text, int duration) throws NullPointerException {
        Objects.requireNonNull(ctx, "The ctx is null!");
        // A negative duration becomes LENGTH_SHORT, which is 1000 ms.
        if (duration < 0) {
            duration = LENGTH_SHORT;
        }
        toast(ctx, text, duration);
    }

    /**
     * 用Toast显示信息，并设置显示时间长短，默认为短时间。两种显示时间用LENGTH_SHORT和LENGTH_LONG常量来控制
     *
     * @param ctx      上下文
     * @param resId    要显示的字符串资源ID
     * @param duration Toast显示时间长短的类型常量
     * @throws NullPointerException 上下文为空时。
     */
    public static void show(Context ctx, int resId, int duration) throws NullPointerException {
        Objects.requireNonNull(ctx, "The ctx is null!");
        if (duration < 0) {
            duration = LENGTH_SHORT;
        }
        String text = ctx.getResources().getString(resId);
        toast(ctx, text, duration);
    }


    public static void toast(Context context, int stringId) {
        // An exception such as an unknown string id is caught and printed instead of reaching the
        // caller.
        try {
            handler.removeCallbacks(run);
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
            } else {
                toast.setText(stringId);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity persists on the shared Toast, so later show calls keep this bottom position
            // until toast(Context, String) sets it to center.
            toast.setGravity(Gravity.BOTTOM, 0, 30);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toast(Context context, String content) {
        handler.removeCallbacks(run);
        // context is read only when the shared Toast does not exist yet. Unlike the int overload,
        // this method lets exceptions reach the caller.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
