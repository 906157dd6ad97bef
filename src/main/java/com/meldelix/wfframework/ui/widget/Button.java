package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.meldelix.gamelist.ButtonRefreshRunnable;
import com.meldelix.gamelist.StyleableResources;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.TypefaceUtils;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The typeface is skipped in the layout editor preview, but the text shadow below is still
        // applied.
        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }

        applyTextShadow(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }

        applyTextShadow(context, attrs);
    }

    private void applyTextShadow(Context context, AttributeSet attrs) {
        // Values are read by position, so this order (radius, dx, dy, colour) must match the order
        // in the styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.TextViewShadowDips);
        int index = 0;
        float radius = a.getDimension(index++, 0);
        float shadowDx = a.getDimension(index++, 0);
        float shadowDy = a.getDimension(index++, 0);
        int shadowColor = a.getColor(index++, 0);
        // With no colour set, the default 0 is transparent, so any shadow is cleared.
        if (shadowColor != Color.TRANSPARENT) {
            setShadowLayer(radius, shadowDx, shadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }
        a.recycle();
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }

    /**
     * The size we never want to exceed.
     */
    protected float maxTextSize = 0;

    /**
     * The view which determines how big the button can get.
     */
    protected View sizingView = null;

    protected boolean fitWidth = false;
    protected boolean fitHeight = false;

    /**
     * Enables having one max text size for all devices.
     *
     * @param maxTextSizePx the largest size the button should ever be on any device
     */
    public void setTextSizeBestFitOptions(float maxTextSizePx) {
        // The button fits its own bounds on both axes.
        setTextSizeBestFitOptions(this, maxTextSizePx, true, true);
    }

    /**
     * Sets the view and the bounds the text size is fitted to.
     *
     * @param sizingView the view which is used to scale the button
     * @param maxTextSizePx the largest size the button should ever be on any device
     * @param fitWidth set to true if the text width should stay inside the view bounds
     * @param fitHeight set to true if the text height should stay inside the view bounds
     */
    public void setTextSizeBestFitOptions(View sizingView, float maxTextSizePx,
        boolean fitWidth, boolean fitHeight) {
        this.sizingView = sizingView;

        this.maxTextSize = maxTextSizePx;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;

        // if the button text goes off-screen, this makes it so the text wraps
        setEllipsize(null);

        // The refresh is posted to the UI thread, so this method can be called from any thread.
        ThreadManager.runOnUiThread(new ButtonRefreshRunnable(this));
    }

    /**
     * Scales to fit the bounds. It searches for the best size logarithmic-ally until it finds
     * a close-enough size.
     */
    protected void fitTextToBounds() {
        // Binary search between fitSize (largest size that fitted) and maxSize (smallest size that
        // failed, minus 1). With max 40 and text fitting up to 27px, it tests 20, 30, 25, 27, 28
        // and ends at 27.
        int fitSize = 0;
        int maxSize = (int) maxTextSize;
        int midpoint = maxSize / 2;

        String text = getText().toString();
        // The target is the sizing view's content area, without its padding, read at the time this
        // runs.
        Rect viewBounds = new Rect(0, 0,
            sizingView.getWidth() - sizingView.getPaddingLeft() - sizingView.getPaddingRight(),
            sizingView.getHeight() - sizingView.getPaddingTop() - sizingView.getPaddingBottom());

        int testSize = midpoint;
        Rect textBounds = new Rect();
        int direction = 0;
        do {
            // apply the scale in the direction chosen
            if (direction > 0) {
                // increase the scale
                testSize += Math.max((maxSize - testSize) / 2, 1);
            } else if (direction < 0) {
                // decrease the scale
                testSize -= Math.max((testSize - fitSize) / 2, 1);
            }

            // set the scale for the test
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);

            // record the bounds
            this.getPaint().getTextBounds(text, 0, text.length(), textBounds);

            // check if it fits
            if (fitsWithin(textBounds, viewBounds, fitWidth, fitHeight)) {
                // the view can go bigger. try bigger
                direction = 1;

                // because the size fits, this is the new "fit" size
                fitSize = Math.max(testSize, fitSize);
            } else {
                // the view went over the limits. try smaller
                direction = -1;

                // because it didn't fit in this size, this is the new "max" size
                maxSize = Math.min(testSize - 1, maxSize);
            }

            // if the test size and the fit size are the same, we've found our size!
            if (fitSize >= maxSize) {
                direction = 0;
            }
        } while (direction != 0);

        // set the size to that which is good-enough
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
    }

    /**
     * An axis that is not checked always passes.
     */
    protected static boolean fitsWithin(Rect textBounds, Rect viewBounds, boolean withinX, boolean withinY) {
        return (!withinX || textBounds.width() <= viewBounds.width())
               && (!withinY || textBounds.height() <= viewBounds.height());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (sizingView != null) {
            // Runs after the normal measure, so the fit uses the sizing view's dimensions at that
            // point.
            fitTextToBounds();
        }
    }
}
