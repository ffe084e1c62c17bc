/*
 * Centered tip popup that shows a message given at construction and closes when its OK text is
 * tapped. It scales in and out from the center.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenreren.listenclass.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

/**
 * Tip popup showing a message with an OK button
 */

public class DisconnectPopupTip extends BasePopupWindow {

    private String mTipMessage;

    public DisconnectPopupTip(Context context, String message) {
        super(context);
        mTipMessage = message;
        setContentView(R.layout.dialog_disconnect_tip);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        TextView tvTips = (TextView) contentView.findViewById(R.id.tv_sign_sure_tips);
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_sign_sure_ok);
        // The text is applied here rather than in the constructor, because the views exist only
        // once the content view is created.
        tvTips.setText(mTipMessage);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show and dismiss use the same center scale, so the popup grows from its middle and
        // shrinks back into it.
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toDismiss();
    }
}
