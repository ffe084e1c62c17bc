/*
 * Represents one stroke or text item and replays it onto a Canvas through draw. Mode 1 is a pen
 * stroke along a Path. Mode 2 is an eraser that clears pixels along the Path. Mode 3 is a block of
 * text laid out at an offset. Each constructor fills only the fields its mode needs, and draw
 * chooses its branch from the stored mode.
 */
package com.zenreren.listenclass.bean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.socks.library.KLog;

public class PaintData {
    private Paint paint;//保存画笔的属性
    private Path path;//保存path路径
    private final int EDIT_MODE_PEN = 1;
    private final int EDIT_MODE_ERASER = 2;
    private final int EDIT_MODE_TEXT = 3;
    private int model;
    private String text;

    private TextPaint mTextPaint;
    private float mOffX;
    private float mOffY;
    private int width;


    /**
     * Leaves model at 0, so draw takes the path branch with the given paint.
     */
    public PaintData(Paint paint, Path path) {
        this.paint = paint;
        this.path = path;
    }

    /**
     * For the pen, the stroke width is paitsize pixels and the colour is paintcolor. The eraser
     * ignores paitsize and uses a fixed width of 50 with CLEAR, which makes covered pixels
     * transparent instead of painting a colour.
     */
    public PaintData(int model, Path path, int paitsize,int paintcolor) {
        this.model = model;
        this.path = path;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置描边样式
        paint.setColor(paintcolor);
        paint.setStrokeCap(Paint.Cap.ROUND);//设置画笔形状，否则绘画的线条会是矩形直角
        paint.setAntiAlias(true);//设置抗锯齿
        if (model == EDIT_MODE_PEN) {
            paint.setStrokeWidth(paitsize);//设置画笔粗细
            paint.setXfermode(null);
        } else if (model == EDIT_MODE_ERASER) {
            paint.setStrokeWidth(50);//设置橡皮粗细
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }




    /**
     * Works like the previous constructor, but the colour is fixed to red, the pen width to 6, and
     * dithering is added.
     */
    public PaintData(int model, Path path) {
        this.model = model;
        this.path = path;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);//设置描边样式
        paint.setColor(Color.RED);
        paint.setStrokeCap(Paint.Cap.ROUND);//设置画笔形状，否则绘画的线条会是矩形直角
        paint.setAntiAlias(true);//设置抗锯齿
        if (model == EDIT_MODE_PEN) {
            paint.setStrokeWidth(6);//设置画笔粗细
            paint.setXfermode(null);
        } else if (model == EDIT_MODE_ERASER) {
            paint.setStrokeWidth(50);//设置橡皮粗细
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }


    //文字
    public PaintData(String text, int width, float mOffX, float mOffY, int model) {
        // Only the text fields and the mode are set here; paint and path stay null.
        this.model = model;
        this.width = width;
        this.text = text;
        this.mOffX = mOffX;
        this.mOffY = mOffY;
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The text size of 16 pixels and the red colour are both fixed.
        mTextPaint.setTextSize(16);
        mTextPaint.setColor(Color.RED);
        mTextPaint.setAntiAlias(true);


        if (model == EDIT_MODE_PEN) {
            mTextPaint.setXfermode(null);
        } else if (model == EDIT_MODE_ERASER) {
            mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }


    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void draw(Canvas canvas) {
        if (model == EDIT_MODE_TEXT) {
            if (!TextUtils.isEmpty(text)) {
                KLog.i("mOffX " + mOffX + " mOffY " + mOffY +
                        " width " + width);
                // StaticLayout draws at the canvas origin, so the canvas is moved to the offset
                // first and moved back afterwards, which leaves later drawing on the same canvas
                // unaffected. Lines wrap at width pixels.
                canvas.translate(mOffX, mOffY);
                StaticLayout staticLayout = new StaticLayout(text, mTextPaint,
                        width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                staticLayout.draw(canvas);
                canvas.translate(-mOffX, -mOffY);
            }
        } else {
            canvas.drawPath(path, paint);
        }
    }
}
