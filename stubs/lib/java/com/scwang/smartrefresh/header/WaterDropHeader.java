// Stand-in for SmartRefreshLayout 1.x's WaterDropHeader (com.scwang.smartrefresh.header): a drop that swells as it is pulled and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends View implements RefreshHeader {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mDropColor = Color.GRAY;
    private float mPercent;
    private boolean mRefreshing;
    private float mSpin;

    public WaterDropHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The first colour fills the header, the second paints the drop. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mBackgroundColor = colors[0];
        }
        if (colors.length > 1) {
            mDropColor = colors[1];
        }
        invalidate();
    }

    @Override
    public void onPulling(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        float cx = getWidth() / 2f;
        float maxRadius = getHeight() / 4f;
        mPaint.setColor(mDropColor);
        if (mRefreshing) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(maxRadius / 4);
            float cy = getHeight() / 2f;
            mOval.set(cx - maxRadius, cy - maxRadius, cx + maxRadius, cy + maxRadius);
            canvas.drawArc(mOval, mSpin, 270, false, mPaint);
            mSpin = (mSpin + 12) % 360;
            postInvalidateOnAnimation();
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        float radius = maxRadius * Math.min(1f, mPercent);
        // Past full size the drop stretches downwards, like a hanging drop.
        float stretch = Math.max(0f, mPercent - 1f) * maxRadius * 2;
        float bottom = getHeight() - maxRadius / 2;
        mOval.set(cx - radius, bottom - 2 * radius - stretch, cx + radius, bottom);
        canvas.drawOval(mOval, mPaint);
    }
}
