/*
 * Draws a round progress control from two pieces of state, a progress percentage and a Status.
 * Each setter stores its value and calls invalidate so onDraw repaints. onDraw sizes everything
 * from the smaller side of the view, so the ring stays circular whatever the aspect ratio. It
 * draws a full background ring, then an arc running clockwise from the top, then a centre glyph
 * chosen by the status.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download control: a grey ring with the progress arc over it, and in the middle a pause
 * bar pair while loading, a play triangle while paused, a tick when finished.
 */
public class CircleProgressBar extends View {
    public enum Status {Loading, Pause, Finish}

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private Status mStatus = Status.Pause;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0, and the sweep never passes a
        // full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        // The radius subtracts a whole stroke width so the stroke, which is centred on the path,
        // stays inside the view. For a 120 px square the stroke is 10 and r is 50, so the outer
        // edge of the stroke lies at 55, within the 60 px half-size.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, r, mPaint);
        int color = mStatus == Status.Finish ? Color.parseColor("#43A047") : Color.parseColor("#0099FF");
        mPaint.setColor(color);
        // A start angle of -90 is twelve o'clock. Finish forces a full 360 degree sweep whatever
        // mProgress holds; otherwise progress 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360f * (mStatus == Status.Finish ? 100 : mProgress) / 100f, false, mPaint);
        // The glyphs are scaled to half the radius, so they grow and shrink with the ring.
        float s = r / 2f;
        if (mStatus == Status.Loading) {
            canvas.drawLine(cx - s / 2, cy - s, cx - s / 2, cy + s, mPaint);
            canvas.drawLine(cx + s / 2, cy - s, cx + s / 2, cy + s, mPaint);
        } else if (mStatus == Status.Finish) {
            canvas.drawLine(cx - s, cy, cx - s / 3, cy + s * 2 / 3, mPaint);
            canvas.drawLine(cx - s / 3, cy + s * 2 / 3, cx + s, cy - s / 2, mPaint);
        } else {
            // The fill style applies only to the triangle path. onDraw sets STROKE again at its
            // start, so the next frame's ring is not filled.
            mPaint.setStyle(Paint.Style.FILL);
            android.graphics.Path p = new android.graphics.Path();
            p.moveTo(cx - s / 2, cy - s);
            p.lineTo(cx + s, cy);
            p.lineTo(cx - s / 2, cy + s);
            p.close();
            canvas.drawPath(p, mPaint);
        }
    }
}
