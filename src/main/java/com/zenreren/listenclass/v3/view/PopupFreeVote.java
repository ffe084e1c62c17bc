/*
 * Shows an input popup for either a free-text vote or a sign-in code, chosen by the type passed to
 * the constructor. Cancel clears the text and closes the popup. Confirm trims the input and
 * rejects an empty value. In sign mode it closes only when the input equals the code set through
 * setSignCode. The entered text is read back through getText after the popup closes.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.TipUtils;
import com.socks.library.KLog;

import razerdp.basepopup.BasePopupWindow;

public class PopupFreeVote extends BasePopupWindow {

    public static final int TYPE_VOTE = 0x01;
    public static final int TYPE_SIGN = 0x02;
    /**
     * Cleared on cancel, and confirm never closes the popup while it is empty, so a caller can
     * tell a confirmed close from a cancelled one.
     */
    private String text = "";
    private int mType;
    private String signCode;

    public PopupFreeVote(Context context, int type) {
        super(context);
        mType = type;
        setContentView(R.layout.popup_free_vote);
        setOutSideDismiss(true);
    }

    /**
     * Must be set before confirm in sign mode. While it is null no input can match, because
     * equals(null) is false.
     */
    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        final EditText editText = contentView.findViewById(R.id.et_vote);
        TextView textView = contentView.findViewById(R.id.tv_cancel);
        TextView textView2 = contentView.findViewById(R.id.tv_sure);

        editText.requestFocus();

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text = "";
                dismiss();
                KeyboardUtils.hideSoftInput(editText);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so "  123 " becomes "123" before the empty check and
                // the code comparison.
                text = editText.getText().toString().trim();
                if (text.equals("")) {
                    ToastUtils.showShort("内容不能为空");
                } else {

                    if (mType == TYPE_SIGN) {
                        // A wrong code shows an error toast and clears the field. The popup stays
                        // open, and text still holds the wrong value.
                        if (!text.equals(signCode)) {
                            TipUtils.showToast(getContext(),1,"签到码错误!");
                            editText.setText("");
                        }else {
                            KeyboardUtils.hideSoftInput(editText);
                            dismiss();
                        }


                    } else {
                        KeyboardUtils.hideSoftInput(editText);
                        dismiss();
                    }

                }


            }
        });

        // Shows the soft keyboard for editText when the popup appears. Each close path hides it by
        // hand before or after dismiss.
        setAutoShowKeyboard(editText, true);

        if (mType == TYPE_SIGN) {
            editText.setHint("请输入签到码");
            // In sign mode the keyboard offers digits, but the check is still a string comparison
            // against signCode.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public String getText() {
        return text;
    }


    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean touchInBackground, boolean isPressed) {
        KLog.i("touchInBackground " + touchInBackground + " isPressed " + isPressed);
        return super.onOutSideTouch(event, touchInBackground, isPressed);
    }
}
