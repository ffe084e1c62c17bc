/*
 * Shows a four-character code on light grey. The code changes only when getVertifyCode runs, which
 * also repaints; before the first call only the background is drawn.
 */
package com.zenreren.base.authentication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 本地图形验证码: 每次 getVertifyCode 生成新的4位验证码并重绘
 */
public class VerifyCodeView extends View {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public String getVertifyCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        invalidate();
        return code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        paint.setTextSize(getHeight() * 0.6f);
        // The width is split into len+1 steps: width 250 gives 50, so the characters start at x
        // 30, 80, 130 and 180.
        float step = getWidth() / (code.length() + 1f);
        for (int i = 0; i < code.length(); i++) {
            // Colours are picked again on every draw, so a repaint recolours the same code;
            // channels up to 149 keep it dark.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.6f), getHeight() * 0.7f, paint);
        }
    }
}
