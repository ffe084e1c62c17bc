/*
 * Bottom-anchored dialog that offers two sign-in methods and reports the user's pick through
 * SignCallback. The dialog never acts on a choice itself: each option only calls the callback, and
 * the close icon dismisses it. Only the three-argument constructor inflates the layout and wires
 * the clicks.
 */
package com.zenreren.listenclass.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenreren.listenclass.R;

/**
 *  签到方式选择对话框
 */
public class SignCallDialog extends Dialog {
    private TextView tvScanSign, tvNineSign;
    private ImageView ivClose;
    private RadioGroup radioGroup;
    private Context mcontext;
    private String muserID;
    private int mvoteType = -1;
    private String mPassword;

    public SignCallDialog(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that builds the views, so use it. The callback must be
     * non-null, because the click handlers call it without a check.
     */
    public SignCallDialog(Context context, int themeResId, SignCallback signCallback) {
        super(context, themeResId);
        this.mcontext = context;
        this.mSignCallback = signCallback;
        init();
    }

    protected SignCallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setPassword(String password){
        mPassword = password;
    }

    private void init() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_sign_call, null, false);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setWindowAnimations(R.style.whiteboardDilaog);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window is the screen height minus the status bar, placed at the bottom. For example,
        // a 1920 px screen with a 72 px status bar gives a 1848 px window whose top sits just
        // under the status bar.
        attributes.height = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        tvScanSign = (TextView) view.findViewById(R.id.tv_scan_sign);
        tvNineSign = (TextView) view.findViewById(R.id.tv_nine_sign);
        ivClose=view.findViewById(R.id.iv_close);
        //关闭
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //九宫格
        tvNineSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nine-grid option calls scanCodeCallback. The QR option below calls
                // scanSignCallback. Keep this pairing in mind when implementing the callback.
                mSignCallback.scanCodeCallback();
            }
        });
        //二维码
        tvScanSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignCallback.scanSignCallback();
            }
        });
    }

    /**
     * Assigned only in the themed constructor. It is not reassigned later, so the dialog reports
     * to the same receiver for its whole life.
     */
    private SignCallback mSignCallback;
    public interface SignCallback{
        void scanSignCallback();
        void scanCodeCallback();
    }

}
