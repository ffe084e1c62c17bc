/*
 * Builds two centered, wrap-content dialogs from layout resources and reports the user's button
 * choice through `DialogCallback`. Each button handler dismisses the dialog first and then calls
 * `callSure` or `callCancel`, so the callback runs after the dialog has closed. The exit dialog
 * shows a caller-given message. The group result dialog fills a flexbox with one item view per
 * group member.
 */
package com.zenreren.listenclass.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.v3.bean.GroupInfoBean;
import com.zenreren.listenclass.v3.view.GroupItemView;
import com.socks.library.KLog;

public class DialogUtil {
    /**
     * Each button is wired to exactly one of these two methods.
     */
    public interface DialogCallback {
        void callSure();

        void callCancel();
    }


    /**
     * 断开屏播dialog
     *
     * @param activity
     * @param title
     */
    public static Dialog showExitDialog(final Activity activity, final String title, final DialogCallback callback) {
        KLog.i(title);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_disconnect_screenbroadcast, null, false);
        final Dialog mDialog = new Dialog(activity, R.style.dialog);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Touching outside closes the dialog without either callback, because no cancel listener
        // is set.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // Views are looked up on the inflated view, so it does not matter that this happens after
        // `show()`; the new text appears on the next draw.
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_dialog_disconnect_tips);
        tv_tips.setText(title);
        view.findViewById(R.id.tv_disconnect_pc_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(title);
                mDialog.dismiss();
                callback.callSure();
            }
        });
        view.findViewById(R.id.tv_disconnect_pc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(title);
                mDialog.dismiss();
                callback.callCancel();
            }
        });

        // The dialog is returned so the caller can dismiss it without a button press.
        return mDialog;
    }

    public static void showGroupByClassResultDialog(Activity activity, GroupInfoBean groupInfoBean, DialogCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_teach_group_info, null, false);
        final Dialog inputdialog = new Dialog(activity, R.style.dialog);
        inputdialog.setContentView(view);
        Window window = inputdialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // With both cancel paths turned off, only the two buttons below can close this dialog.
        inputdialog.setCanceledOnTouchOutside(false);
        inputdialog.setCancelable(false);
        inputdialog.show();

        // Every member item gets a fixed width of 70dp and 10dp bottom and right margins, so the
        // flexbox wraps items into rows of equal cells.
        int width = SizeUtils.dp2px(70);
        // One params object is shared by all items; changing it later affects every item.
        FlexboxLayout.LayoutParams m = new FlexboxLayout.LayoutParams(width, FlexboxLayout.LayoutParams.WRAP_CONTENT);

        m.bottomMargin = SizeUtils.dp2px(10);
        m.rightMargin = SizeUtils.dp2px(10);
        FlexboxLayout group = (FlexboxLayout) view.findViewById(R.id.fbl_group_result);
        SuperButton btn = view.findViewById(R.id.tv_group_result_exit);
        TextView tv_pick_tip = view.findViewById(R.id.tv_pick_tip);
        tv_pick_tip.setText(groupInfoBean.getGroupName());
        SuperButton btn_group_result = view.findViewById(R.id.btn_restart_pick);

        // Items are added in the order of the group's detail list.
        for (int i = 0; i < groupInfoBean.getmGroupDetailBeans().size(); i++) {
            GroupItemView item = new GroupItemView(activity);
            // The third argument is true only for the member whose user id equals the group leader
            // id.
            item.setInfo(groupInfoBean.getmGroupDetailBeans().get(i).getUserHead(),
                    groupInfoBean.getmGroupDetailBeans().get(i).getUserName(),
                    groupInfoBean.getmGroupDetailBeans().get(i).getUserId().equals(groupInfoBean.getGroupLeaderID()));
            item.setLayoutParams(m);
            group.addView(item);
        }
        // The exit button reports a cancel, while the restart button below reports a confirm.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdialog.dismiss();
                callback.callCancel();

            }
        });
        btn_group_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputdialog.dismiss();
                callback.callSure();
            }
        });


    }

    /**
     * This only writes a log entry; it does not close any dialog.
     */
    public static void DismissDialog() {
        KLog.i();
    }
}
