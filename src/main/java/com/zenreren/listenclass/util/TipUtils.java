/*
 * Shows a centered custom toast built from the toast_tip layout, with a message and an icon picked
 * by the ERROR, NOTIFY or SUCCESS constant; from Android P on, each call shows a new Toast, while
 * older versions reuse one static Toast and replace its view.
 */
package com.zenreren.listenclass.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreren.listenclass.R;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class TipUtils {

    private static List<Toast> toastList = new ArrayList<Toast>();
    /**
     * Reused below Android P; created from the context of the first call.
     */
    public static Toast toast;
    public static final int ERROR = 0;
    public static final int NOTIFY = 1;
    public static final int SUCCESS = 2;

    /**
     * 显示Toast
     * @param context
     * @param tip
     * @param text
     */
    public static void showToast(Context context, int tip, String text) {
        KLog.i(text);
        // A new view is inflated on every call, so text and icon never carry over from an earlier
        // toast.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_tip, null);
        if (toast == null) {
            toast = new Toast(context);
        }

        if (view != null) {
            view.setBackgroundColor(Color.WHITE);
        }
        // Replaces the white color set just above with the shaped background drawable.
        view.setBackgroundResource(R.drawable.shape_toast_bg);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_toast_icon);
        String strText;
        strText = text;
        tv.setText(strText);
        toast.setView(view);

        // SUCCESS sets the image content, while ERROR and NOTIFY set the view background; any
        // other value keeps the layout's default icon.
        switch (tip) {
            case SUCCESS:

                iv.setImageResource(R.drawable.ic_class_question_right);
                break;
            case ERROR:
                iv.setBackgroundResource(R.drawable.ic_class_question_over);
                break;
            case NOTIFY:
                iv.setBackgroundResource(R.mipmap.notetool_notify_icon);
                break;
            default:
                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Toast toastNew = new Toast(context);
            toastNew.setView(view);
            toastNew.setGravity(Gravity.CENTER, 0, 0);
            toastNew.show();

        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

}
