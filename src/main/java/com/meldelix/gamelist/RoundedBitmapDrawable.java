/*
 * Draws a bitmap clipped to a rounded rectangle. The bitmap is set as a clamped shader on an
 * anti-aliased paint, and it is scaled to cover a target size when one is given. Each bounds
 * change recomputes the inset rectangle, and draw fills that rectangle with the given corner
 * radius. Alpha and color filter are passed straight to the paint.
 */
package com.meldelix.gamelist;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {

    // Bitmap.
    private final BitmapShader shader;

    // Paint to draw with.
    private final Paint paint;

    // Corner radius.
    private final float radius;

    // Define a rect to draw into.
    private final RectF rect = new RectF();

    // Inset to draw at.
    private final int inset;

    public RoundedBitmapDrawable(Bitmap bitmap, float radius, int inset, int width, int height) {
        this.radius = radius;

        // CLAMP stretches the edge pixels wherever the rectangle extends past the bitmap, for
        // example when no scaling was applied and the bounds are larger.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        if (width > 0 && height > 0) {
            Matrix originalMatrix = new Matrix();
            // The larger factor makes both sides cover the target, and the overflow is cropped. A
            // 100x50 bitmap for 80x80 gives max(0.8, 1.6) = 1.6, so it becomes 160x80. Scaling is
            // about the origin, so the overflow falls to the right or bottom.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            originalMatrix.postScale(scale, scale);
            shader.setLocalMatrix(originalMatrix);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        this.inset = inset;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Set the rect coordinates to the bounds given to the drawable.
        rect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave pixels uncovered, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
