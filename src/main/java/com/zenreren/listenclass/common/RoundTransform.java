/*
 * Draws the source bitmap through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
 * size. It fills only a rounded rectangle, so the pixels outside the corners stay transparent.
 */
package com.zenreren.listenclass.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that gives an image rounded corners (radius 5 dp).
 */
public class RoundTransform implements Transformation {

    private final float mRadius;

    public RoundTransform(Context context) {
        // Converts 5 dp to pixels: at density 2.0 the radius is 10 px.
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        // The result is always a new bitmap, so the source is always recycled, as Picasso expects
        // when a transformation returns a different bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, for example "round10.0", so results for different
        // densities are cached separately.
        return "round" + mRadius;
    }
}
