// Stand-in for Sketch 2.x (me.panpf.sketch): an ImageView that loads by URI (over Glide) and zooms by pinch and double tap.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import me.panpf.sketch.request.DisplayOptions;

public class SketchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final DisplayOptions mOptions = new DisplayOptions();
    private final Matrix mUser = new Matrix();
    private final Matrix mDraw = new Matrix();
    private boolean mZoomEnabled;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return mOptions;
    }

    public void displayImage(String uri) {
        Sketch.with(getContext()).display(uri, this).commit();
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled && mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    zoomBy(userScale() > 1f ? 1f / userScale() : 2f, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (userScale() > 1f) {
                        mUser.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                    }
                    return true;
                }
            });
        }
        mZoomEnabled = enabled;
        mUser.reset();
        setScaleType(enabled ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
        applyMatrix();
    }

    private float userScale() {
        float[] values = new float[9];
        mUser.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, userScale() * factor));
        if (target == 1f) {
            mUser.reset();
        } else {
            float f = target / userScale();
            mUser.postScale(f, f, focusX, focusY);
        }
        applyMatrix();
    }

    /** Fits the image in the view, then applies the user's zoom and pan. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (!mZoomEnabled || drawable == null || getWidth() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mDraw.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mDraw.postConcat(mUser);
        setImageMatrix(mDraw);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
