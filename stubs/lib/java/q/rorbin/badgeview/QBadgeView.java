// Stand-in for BadgeView 1.1.x (q.rorbin.badgeview): a red number badge drawn over its target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Drawn in the target's overlay, so the target keeps its place and size in the layout. The badge
 * follows the target's bounds through a layout listener.
 */
public class QBadgeView extends Drawable implements Badge {

    private final float mDensity;
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBadge = new Rect();
    private View mTarget;
    private int mGravity = Gravity.END | Gravity.TOP;
    private int mOffsetX;
    private int mOffsetY;
    private int mNumber;

    public QBadgeView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(this);
        }
        mTarget = targetView;
        setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(this);
        targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == mTarget) {
                    setBounds(0, 0, right - left, bottom - top);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = (int) (isDpValue ? offsetX * mDensity : offsetX);
        mOffsetY = (int) (isDpValue ? offsetY * mDensity : offsetY);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mNumber = badgeNumber;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative number hides the badge here just as 0 does, while BadgeView draws a small dot
        // with no text for negative numbers.
        if (mNumber <= 0 || mTarget == null) {
            return;
        }
        String text = mNumber > 99 ? "99+" : String.valueOf(mNumber);
        int height = (int) (mTextPaint.getTextSize() + 6 * mDensity);
        int width = Math.max(height, (int) (mTextPaint.measureText(text) + 8 * mDensity));
        Gravity.apply(mGravity, width, height, getBounds(), mOffsetX, mOffsetY, mBadge,
                mTarget.getLayoutDirection());
        canvas.drawRoundRect(new RectF(mBadge), height / 2f, height / 2f, mBackPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(text, mBadge.exactCenterX(),
                mBadge.exactCenterY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
