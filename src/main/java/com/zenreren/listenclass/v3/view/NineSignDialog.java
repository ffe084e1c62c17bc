/*
 * Presents a bottom sheet with a gesture pattern view and a close button, and reports completion
 * through SignCallback. init inflates the layout and sizes the window to full width and to the
 * screen height minus the status bar. It also routes GestureView events to toasts and log lines.
 * setPassword passes the expected pattern to the GestureView. On completion the dialog is
 * dismissed, a success toast is shown and then the callback runs, if one was given.
 */
package com.zenreren.listenclass.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenreren.listenclass.R;
import com.liumengqiang.gesturelock.GestureView;
import com.liumengqiang.gesturelock.listener.GestureListener;

import java.util.List;

public class NineSignDialog extends Dialog {

    private static final String TAG = "NineSignDialog";
    private Context mcontext;
    private int mvoteType = -1;
    private GestureView gestureView;
    private String password;
    private String muserID;
    private SignCallback signCallback;
    private TextView tvtitle, tvcontent, tvcommit;
    private RadioGroup radioGroup;

    /**
     * Called only from onComplete, after the dialog has been dismissed.
     */
    public interface SignCallback {
        void success();
    }

    /**
     * Builds the dialog with no callback, so completion only dismisses it and shows the toast.
     */
    public NineSignDialog(Context context) {
        super(context);
        mcontext = context;
        init();
    }

    public NineSignDialog(Context context, int themeResId, SignCallback signCallback) {
        super(context, themeResId);
        mcontext = context;
        this.signCallback = signCallback;
        init();
    }

    protected NineSignDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void init() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_nine_sign, null, false);
        setContentView(view);
        Window window = getWindow();
        // The window attributes are read, edited and written back with setAttributes, and the
        // edits to p take effect through that call.
        WindowManager.LayoutParams p = window.getAttributes();
        //设置Dialog出现和消失动画
        window.setWindowAnimations(R.style.whiteboardDilaog);
        //设置窗口宽度为充满全屏
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the screen height less the status bar. For example, 2340 - 80 gives 2260
        // px, so with bottom gravity the sheet reaches up to just below the status bar.
        p.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight();
        p.gravity = Gravity.BOTTOM;
        window.setAttributes(p);

        gestureView = view.findViewById(R.id.gesture_view);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        gestureView.setGestureListener(new GestureListener() {
            @Override
            public void onFailed() {
                // The dialog stays open after a failure, so the pattern can be drawn again.
                Toast.makeText(mcontext, "输入密码错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                Log.e(TAG, "初始化完成");
            }

            @Override
            public void onPointNumberChange(int i) {
                Log.e(TAG, "点被选中");
            }

            @Override
            public void onComplete(List<Integer> list) {
                // Dismissing first means the callback runs after the dialog has closed. The list
                // of selected points is not used.
                dismiss();
                Toast.makeText(mcontext, "校验成功", Toast.LENGTH_SHORT).show();
                if (signCallback != null) {
                    signCallback.success();
                }
            }

            @Override
            public void onPointLessThanSetting() {
                // Shown when the gesture view reports too few points. The toast text names four as
                // the minimum.
                Toast.makeText(mcontext, "个数小于四个", Toast.LENGTH_SHORT).show();
            }

        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setPassword(String password) {
        this.password = password;
        // gestureView is assigned in init, so this check matters only for the protected
        // constructor, which does not call init.
        if (gestureView != null) {
            gestureView.setGestureValue(password);
        }
    }

}
