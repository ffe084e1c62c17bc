/*
 * UI helpers for a TextView and for dialogs. They place an image after a shortened text in a
 * TextView, normalise punctuation, and convert between half-width and full-width characters. They
 * also size and show a two-button confirm dialog and show a toast with a type icon. One loading
 * dialog is held in static state: showProgressDialog reuses it for the Activity it was built for,
 * hideProgressDialog dismisses it but keeps it, and clearProgressDialog dismisses and drops it so
 * the next show builds a new one. The toast is likewise one static instance whose content view is
 * replaced on each call.
 */
package com.mellevia.stu.notetool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.View.Loading_view;
import com.mellevia.stu.notetool.callback.NegativeCallBack;
import com.mellevia.stu.notetool.callback.PositiveCallBack;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextViewUtils {
    /**
     * The single loading dialog shared by the progress methods. It is null until first shown or
     * hidden, and again after clearProgressDialog.
     */
    private static Loading_view view;// 进度条弹框
    /**
     * The Activity the current loading dialog was built for, compared by identity to decide reuse.
     */
    private static WeakReference<Activity> viewActivity;

    /**
     * These codes match the type values showToast switches on: 0 for the fail icon, 1 for the
     * notify icon, 2 for the success icon.
     */
    private static int ERROR = 0;
    private static int NOTIFY = 1;
    private static int SUCCESS = 2;

    public static Toast toast = null;

    /** 在文本控件末尾插入图片 **/
    public static void addDrawableInEnd(TextView textView, Activity context, Drawable drawable, String text) {
        if (drawable == null) {
            return;
        }
        // Texts over 40 characters keep their first 32 plus ".. ". A 50-character text becomes 35
        // characters here, and 36 after the extra space below, with the image on index 35.
        if (text.length() > 40){
            text = text.substring(0, 32) + ".. ";
        }else{
            text = text + " ";
        }
        Rect rect = null;
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
        int textWidth = textHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        // The bounds use the drawable's own intrinsic size with 5 pixels added to the height;
        // dip2px of 0 yields a top of 0.
        rect = new Rect(0, dip2px(context, 0),
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + 5);
        drawable.setBounds(rect);
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        // This final space is the character the image span covers, so the text keeps its own
        // trailing space before the image.
        text += " ";
        int start = text.length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, start - 1, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString.subSequence(0, start));
    }


    /**
     * 滤除特殊符号
     * @return 过滤后的字符串
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll(" ", "");//所有空格符
        str = str.replaceAll( " ", "");//数字空格
        // replaceAll takes a regular expression, but each pattern here is a single literal
        // character, so every occurrence is swapped; the full-width brackets and exclamation mark
        // below become their ASCII forms.
        str = str.replaceAll("：",":");
        str = str.replaceAll("：","：");
        str = str.replaceAll("【","[");
        str = str.replaceAll("】","]");
        str = str.replaceAll("！","!");
        String regEx = "[『』]";//去除书名号
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // After the 『』 pair is removed, trim strips leading and trailing whitespace from the
        // result.
        return m.replaceAll("").trim();
    }


    /** 半角转全角字符串 */
    public static String toSBC(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                // Space maps to 12288, the ideographic space; every other char below 127 is
                // shifted by 65248, so 'A' (65) becomes 65313.
                chars[i] = (char) 12288;
            } else if (chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /** 全角转半角字符串 */
    public static String ToDBC(String constr) {
        char[] chars = constr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /****************************1.系统提示弹窗****************************/
    /**
     * 弹框
     * @param context
     * @param title
     */
    public static void showDialog(Context context, String title, final PositiveCallBack positiveCallBack, final NegativeCallBack negativeCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.notify_dialog_layout,null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_msg_content);
        tv_content.setText(title);
        Button bt_cancel = (Button)view.findViewById(R.id.bt_cancel);
        Button bt_confirm = (Button)view.findViewById(R.id.bt_confirm);
        bt_confirm.setSelected(true);
        bt_cancel.setSelected(false);
        builder.setView(view);
        // Back and outside taps cannot close the dialog, and the buttons do not dismiss it either;
        // each callback gets the dialog and must close it itself.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        // The window is resized after show(). The width is 60% of the screen width on a pad and
        // 80% otherwise, so a 1080-pixel screen gives 864.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置大小的关键代码

        if (ScreenUtil.isPad(context)){
            params.width = (int) ((ScreenUtils.getScreenWidth())*0.6);
        }else{
            params.width = (int) ((ScreenUtils.getScreenWidth())*0.8);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection marks which button was tapped last, and it is set before the
                // callback runs.
                bt_confirm.setSelected(false);
                bt_cancel.setSelected(true);
                negativeCallBack.negativeCallBack(dialog);
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_confirm.setSelected(true);
                bt_cancel.setSelected(false);
                positiveCallBack.positiveCallBack(dialog);
            }
        });
    }
    /**
     * 弹框 含left/rightname命名
     * @param context
     * @param title
     */
    public static void showDialog(Context context, String title, String hint_left, String hint_right, final PositiveCallBack positiveCallBack, final NegativeCallBack negativeCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.notify_dialog_layout,null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_msg_content);
        tv_content.setText(title);
        Button bt_cancel = (Button)view.findViewById(R.id.bt_cancel);
        Button bt_confirm = (Button)view.findViewById(R.id.bt_confirm);
        bt_confirm.setSelected(true);
        bt_cancel.setSelected(false);
        // Unlike the other overload, the right (confirm) button shows hint_right and the left
        // (cancel) button shows hint_left; sizing and callbacks are the same.
        bt_confirm.setText(hint_right);
        bt_cancel.setText(hint_left);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置大小的关键代码

        if (ScreenUtil.isPad(context)){
            params.width = (int) ((ScreenUtils.getScreenWidth())*0.6);
        }else{
            params.width = (int) ((ScreenUtils.getScreenWidth())*0.8);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_confirm.setSelected(false);
                bt_cancel.setSelected(true);
                negativeCallBack.negativeCallBack(dialog);
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_confirm.setSelected(true);
                bt_cancel.setSelected(false);
                positiveCallBack.positiveCallBack(dialog);
            }
        });
    }





    /**
     * 显示进度框
     *
     * @param activity
     * @param clazz
     * @param msg
     */

    public static void showProgressDialog(Activity activity, Class clazz, String msg) {
        WeakReference<Activity> context = new WeakReference<Activity>(activity);
        // One Loading_view is shared. Once built, it keeps the Activity it was created with and is
        // reused for that Activity until clearProgressDialog nulls it; another Activity gets a new one.
        if (null != view && null != viewActivity && viewActivity.get() == activity) {
            view.setMsg(msg);
            view.show();
        } else {
            // context.get() is the activity passed in, which this call still holds strongly, so it
            // is null here only if activity was.
            view = new Loading_view(context.get(), R.style.CustomDialog);
            viewActivity = context;
            view.setMsg(msg);
            view.show();
        }
    }
    /**
     * 清除进度框
     */
    public static void clearProgressDialog() {
        if (view != null) {
            view.dismiss();
            // Dropping the reference makes the next showProgressDialog build a new dialog, even
            // for the same Activity.
            view = null;
        }
    }
    /**
     * 隐藏进度框
     *
     * @param activity
     */
    public static void hideProgressDialog(Activity activity) {
        WeakReference<Activity> context = new WeakReference<Activity>(activity);
        if (null != view) {
            view.dismiss();
        } else {
            // With no dialog yet, one is built for this Activity and recorded, so a later
            // showProgressDialog for the same Activity reuses it.
            view = new Loading_view(context.get(), R.style.CustomDialog);
            viewActivity = context;
            view.dismiss();
        }
    }


    /**
     * 显示气泡
     * @param context
     */
    public static void showToast(Context context, int type, String msg){
        WeakReference<Context> con = new WeakReference<>(context);
        // The layout and the Toast use the application context. The Toast is created once and
        // reused, with a freshly inflated view set on it on each call.
        LayoutInflater inflater = LayoutInflater.from(con.get().getApplicationContext());//获取上下文环境
        View view = inflater.inflate(R.layout.item_toast,null);
        if(toast == null){
            toast = new Toast(con.get().getApplicationContext());
        }
        if(view!=null){
            // -1 is 0xFFFFFFFF, opaque white.
            view.setBackgroundColor(-1);
            //如果存在才设置白色背景
        }

        toast.setView(view);
        TextView tv_toast = view.findViewById(R.id.tv_toast);
        ImageView iv_toast_icon = view.findViewById(R.id.iv_toast_icon);
        switch (type){
            case 0 :
                iv_toast_icon.setBackgroundResource(R.mipmap.notetool_fail_icon);
                break;
            case 1:
                iv_toast_icon.setBackgroundResource(R.mipmap.notetool_notify_icon);
                break;
            case 2:
                iv_toast_icon.setBackgroundResource(R.mipmap.notetool_success_icon);
                break;
            // Any other type leaves the icon without a background.
            default:
                break;
        }
        tv_toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);//在中央显示
        toast.show();
    }

}
