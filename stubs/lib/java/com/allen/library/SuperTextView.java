// Stand-in for SuperTextView (com.allen.library): a row with a left and a right text, each with an optional icon.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.listenclass.R;

public class SuperTextView extends RelativeLayout {

    private final TextView leftView;
    private final TextView rightView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TextView(context);
        rightView = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());

        // Only the left and right text, colour, size and icon attributes are read here. Other
        // SuperTextView attributes, such as the center text, have no effect in this stub, unlike
        // the library, which lays them out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        setup(leftView, a.getString(R.styleable.SuperTextView_sLeftTextString),
                a.getColor(R.styleable.SuperTextView_sLeftTextColor, Color.DKGRAY),
                a.getDimensionPixelSize(R.styleable.SuperTextView_sLeftTextSize, 0));
        setup(rightView, a.getString(R.styleable.SuperTextView_sRightTextString),
                a.getColor(R.styleable.SuperTextView_sRightTextColor, Color.GRAY),
                a.getDimensionPixelSize(R.styleable.SuperTextView_sRightTextSize, 0));
        int leftIcon = a.getResourceId(R.styleable.SuperTextView_sLeftIconRes, 0);
        int rightIcon = a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0);
        a.recycle();
        leftView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        leftView.setCompoundDrawablePadding(pad / 2);
        rightView.setCompoundDrawablePadding(pad / 2);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginStart(pad);
        addView(leftView, lp);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(ALIGN_PARENT_END);
        rp.addRule(CENTER_VERTICAL);
        rp.setMarginEnd(pad);
        addView(rightView, rp);
    }

    private static void setup(TextView view, String text, int color, int size) {
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public SuperTextView setRightString(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        leftView.setEnabled(enabled);
        rightView.setEnabled(enabled);
    }
}
