/*
 * Scales each ViewPager page by how far it is from the center, so the centered page is full size
 * and neighbors shrink.
 */
package com.zenreren.listenclass.v3.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 中间item放大
 */

public class LoopTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.6f;
    public static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View page, float position) {
        // Clamping to [-1,1] keeps pages off screen at the smallest scale. Example: position -0.5
        // gives tempScale 0.5 and scale 0.95; position 0 gives 1.0; position 3 clamps to 1, giving
        // 0.9.
        if (position < -1) {
            //[-Infinity,-1)
            //这一页已经看不见了
            position = -1;
        } else if (position > 1) {
            //(1,+Infinity]
            //这一页已经看不见了
            position = 1;
        }
        //缩放在 [-1,1] 范围内计算

        //计算偏移
        float tempScale = position < 0 ? 1 + position : 1 - position;
        //缩放比在 [0.9,1] 之间
        float scaleValue = tempScale * 0.1f + 0.9f;

        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
