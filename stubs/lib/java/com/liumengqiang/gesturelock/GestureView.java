// Stand-in for gesturelock (com.liumengqiang.gesturelock): a 3x3 pattern pad checked against a set value.
package com.liumengqiang.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.liumengqiang.gesturelock.listener.GestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Points are numbered 1..9 row by row. A pattern is its numbers in order, written together
 * ("1235"); it must hold at least four points and is compared with the value from setGestureValue.
 */
public class GestureView extends View {

    private static final int MIN_POINTS = 4;

    private final List<Integer> mPoints = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureListener mListener;
    private String mGestureValue;
    private boolean mDrawing;
    private boolean mWrong;
    private float mTouchX;
    private float mTouchY;

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener listener) {
        mListener = listener;
    }

    public void setGestureValue(String value) {
        mGestureValue = value;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        return (getWidth() - 3 * cell()) / 2 + cell() * ((point - 1) % 3 + 0.5f);
    }

    private float centerY(int point) {
        return (getHeight() - 3 * cell()) / 2 + cell() * ((point - 1) / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPoints.clear();
                mWrong = false;
                mDrawing = true;
                if (mListener != null) {
                    mListener.onStart();
                }
                hit();
                break;
            case MotionEvent.ACTION_MOVE:
                hit();
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                mPoints.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit() {
        float radius = cell() * 0.35f;
        for (int point = 1; point <= 9; point++) {
            if (!mPoints.contains(point) && Math.hypot(mTouchX - centerX(point), mTouchY - centerY(point)) < radius) {
                mPoints.add(point);
                if (mListener != null) {
                    mListener.onPointNumberChange(mPoints.size());
                }
            }
        }
    }

    private void finish() {
        if (mPoints.isEmpty() || mListener == null) {
            return;
        }
        StringBuilder pattern = new StringBuilder();
        for (int point : mPoints) {
            pattern.append(point);
        }
        if (mPoints.size() < MIN_POINTS) {
            mWrong = true;
            mListener.onPointLessThanSetting();
        } else if (!TextUtils.isEmpty(mGestureValue) && !mGestureValue.contentEquals(pattern)) {
            mWrong = true;
            mListener.onFailed();
        } else {
            mListener.onComplete(new ArrayList<>(mPoints));
        }
        // The drawn pattern stays a moment, red when it was refused, then the pad clears.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDrawing) {
                    mPoints.clear();
                    invalidate();
                }
            }
        }, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.2f;
        int active = mWrong ? Color.RED : Color.rgb(0x22, 0x88, 0xEE);
        mPaint.setStrokeWidth(radius / 4);
        mPaint.setColor(active);
        for (int i = 1; i < mPoints.size(); i++) {
            canvas.drawLine(centerX(mPoints.get(i - 1)), centerY(mPoints.get(i - 1)),
                    centerX(mPoints.get(i)), centerY(mPoints.get(i)), mPaint);
        }
        if (mDrawing && !mPoints.isEmpty()) {
            int last = mPoints.get(mPoints.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
        for (int point = 1; point <= 9; point++) {
            boolean on = mPoints.contains(point);
            mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(on ? active : Color.GRAY);
            canvas.drawCircle(centerX(point), centerY(point), radius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }
}
