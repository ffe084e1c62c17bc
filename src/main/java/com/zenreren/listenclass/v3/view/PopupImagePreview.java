/*
 * Shows one image in a popup that closes when the image, the background view or the area outside
 * the popup is tapped. The path from the constructor is kept until onViewCreated, where Picasso
 * loads it either as a web URL or as a local file.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.listenclass.R;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import razerdp.basepopup.BasePopupWindow;

/**
 * 图片大图预览浮窗
 */

public class PopupImagePreview extends BasePopupWindow {
    private String imagePath;

    public PopupImagePreview(Context context, String imagePath) {
        super(context);
        this.imagePath=imagePath;
        setContentView(R.layout.popup_image_preview);
        // Touches outside the content also dismiss the popup; onOutSideTouch below only logs and
        // then defers to the base class.
        setOutSideDismiss(true);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        ImageView view= (ImageView) contentView.findViewById(R.id.iv_question_image_preview);
        View viewBgTouch = contentView.findViewById(R.id.view_bg_touch);

        if(imagePath.contains("http://")||imagePath.contains("https://")){
            Picasso.get().load(imagePath).into(view);
        }else {
            Picasso.get().load("file://"+imagePath).into(view);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewBgTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onOutSideTouch(MotionEvent event, boolean touchInBackground, boolean isPressed) {
        KLog.i("touchInBackground "+touchInBackground+" isPressed "+isPressed);
        return super.onOutSideTouch(event, touchInBackground, isPressed);
    }
}
