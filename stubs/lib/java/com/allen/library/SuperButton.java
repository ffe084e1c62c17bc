// Stand-in for SuperButton (com.allen.library): a button with a rounded solid background, darker when pressed.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenreren.listenclass.R;

public class SuperButton extends Button {

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        boolean solid = a.hasValue(R.styleable.SuperButton_sSolidColor);
        int color = a.getColor(R.styleable.SuperButton_sSolidColor, 0);
        float radius = a.getDimension(R.styleable.SuperButton_sCornersRadius, 0);
        a.recycle();
        if (solid) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f;
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed},
                    shape(Color.HSVToColor(Color.alpha(color), hsv), radius));
            states.addState(new int[0], shape(color, radius));
            setBackground(states);
        }
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
