/*
 * Offers a bottom popup with two choices, file download and group, that slides in from the bottom
 * and out to the bottom. Tapping a choice stores TYPE_DOWNLOAD or TYPE_GROUP and dismisses the
 * popup. The choice is then read through getToolType.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.socks.library.KLog;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class PopupClassMoreTool extends BasePopupWindow {

    /**
     * Starts at 0, which is neither TYPE_DOWNLOAD nor TYPE_GROUP, so 0 after dismissal means no
     * choice was tapped. Nothing resets it, so a later showing keeps the earlier choice.
     */
    private int mToolType;

    private String imagePath;
    public static final int TYPE_DOWNLOAD = 0x01;
    public static final int TYPE_GROUP = 0x02;


    public PopupClassMoreTool(Context context) {
        super(context);
        setContentView(R.layout.popup_more_tool);
        // A touch outside dismisses the popup without changing mToolType.
        setOutSideDismiss(true);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);


        TextView textView1 = contentView.findViewById(R.id.tv_file_download);
        TextView textView2 = contentView.findViewById(R.id.tv_group);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is stored before dismiss, so it is already in place when dismissal
                // starts.
                mToolType = TYPE_DOWNLOAD;
                dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToolType = TYPE_GROUP;
                dismiss();
            }
        });
    }

    public int getToolType() {
        return mToolType;
    }

    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean touchInBackground, boolean isPressed) {
        KLog.i("touchInBackground " + touchInBackground + " isPressed " + isPressed);
        // This override only logs. Dismissal on outside touch is left to the base class.
        return super.onOutSideTouch(event, touchInBackground, isPressed);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }
}
