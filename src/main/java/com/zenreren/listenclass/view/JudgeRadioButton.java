/*
 * RadioButton that paints its own string over the normal rendering at x = 30 px, centered
 * vertically. The string is black, or white when drawText is called with checked set to true.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.socks.library.KLog;

public class JudgeRadioButton extends RadioButton {

    private Canvas mCanvas;

    private TextView mContentTextview;
    private Paint mPaint;
    /**
     * Starts empty, so nothing extra is painted until text is set.
     */
    private String text = "";
    private int leftdrawablewidth;

    public JudgeRadioButton(Context context) {
        super(context);
        initPaint();
    }

    public JudgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        KLog.i();
        initPaint();
    }

    public JudgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#000000"));
        // 17 dp is converted to pixels, so the text size follows screen density.
        mPaint.setTextSize(SizeUtils.dp2px(17));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        float textWidth = mPaint.measureText(text);
        float radioWidth = getWidth();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 文字垂直居中的基线
        float baseLineY = getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        mCanvas.drawText(text, 30, baseLineY, mPaint);
    }

    /**
     * This does not invalidate, so the new text appears only on the next redraw.
     */
    public void setMyText(String text) {
        this.text = text;
    }

    /**
     * Sets the text color from the checked state and then requests a redraw.
     */
    public void drawText(String text,boolean ischecked) {
        this.text = text;
        if (ischecked) {
            mPaint.setColor(Color.parseColor("#ffffff"));
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        invalidate();
    }


}
