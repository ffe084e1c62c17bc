/*
 * Dims a view while it is pressed by setting its alpha on touch down. Full opacity comes back on
 * up, cancel or outside events, and moves leave the alpha unchanged. The value returned from
 * onTouch is fixed when the listener is constructed.
 */
package com.zenreren.base.authentication.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 为View添加点击颜色变化的监听器，默认点击后透明度为0.5，可自行设置
 **/
public class OnViewPressedTouchListener implements View.OnTouchListener {
    /**
     * 设置点透明度 0 ~ 1
     */
    private float alpha;
    /**
     * OnTouch事件 返回值
     */
    private boolean OntouchReturn;

    /**
     * 默认透明度0.5
     */
    public OnViewPressedTouchListener() {
        this(0.5f);
    }

    /**
     * Ontouch事件默认返回false
     *
     * @param alpha
     */
    public OnViewPressedTouchListener(float alpha) {
        this(alpha, false);
    }

    public OnViewPressedTouchListener(float alpha, boolean OntouchReturn) {
        super();
        this.alpha = alpha;
        this.OntouchReturn = OntouchReturn;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(alpha);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //如果要做点击操作，可在onClick事件里完成
            view.setAlpha(1);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            //如果要做点击操作，可在onClick事件里完成
            view.setAlpha(1);
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            //如果要做点击操作，可在onClick事件里完成
           view.setAlpha(1);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        }
        // With the default false, the view goes on handling the event itself, so its click
        // listener still runs. Returning true consumes the event and skips that handling.
        return OntouchReturn;
    }
}
