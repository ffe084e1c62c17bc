/*
 * A RadioButton that reads one color from its layout attributes during construction and keeps it
 * fixed afterwards.
 */
package com.mellevia.stu.notetool.ImageEdit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mellevia.stu.notetool.R;

/**
 * 一个颜色选项，颜色由布局属性 image_color 给出，按钮本身以该颜色显示
 */
public class IMGColorRadio extends RadioButton {
    private final int color;

    public IMGColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read once and the TypedArray is recycled at once; a missing attribute
        // gives white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMGColorRadio);
        color = a.getColor(R.styleable.IMGColorRadio_image_color, Color.WHITE);
        a.recycle();
        // Tints the button drawable, so the option is drawn in its own color.
        setButtonTintList(ColorStateList.valueOf(color));
    }

    public int getColor() {
        return color;
    }
}
