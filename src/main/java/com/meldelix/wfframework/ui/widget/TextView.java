/*
 * Extends the platform TextView with named typefaces, shadow settings in dips read from layout
 * attributes, and optional best-fit text sizing. Best fit stores a target view and a size limit,
 * then fitTextSize() runs on every measure pass. In CJK locales, onMeasure also grows the view by
 * a fraction of the font ascent. It pushes the text down by overriding setPadding, which adds
 * ascentOffset to the top padding, and getPaddingTop, which reports only the requested value so
 * the offset never builds up.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.meldelix.gamelist.StyleableResources;
import com.meldelix.gamelist.AttrIds;
import com.meldelix.gamelist.TextViewRefreshRunnable;
import com.meldelix.gamelist.TypefaceUtils;
import com.meldelix.gamelist.ThreadManager;

public class TextView extends android.widget.TextView {

    /**
     * Single-entry attribute array that lets setTextAppearance read just the typeface name from a
     * text appearance style, at index 0.
     */
    private static final int[] typefaceAttrs = {
            AttrIds.typeface
    };

    /**
     * View whose content area bounds the best-fit search; while it is null, best fit is off and
     * onMeasure skips fitTextSize().
     */
    protected View fitView = null;
    protected boolean fitWidth = false;
    protected boolean fitHeight = false;
    /**
     * Upper bound in pixels for the best-fit search; it is truncated to int there.
     */
    protected float maxTextSize = 0;
    /**
     * Extra pixels added above the text; it stays 0 until onMeasure sets it for a CJK locale.
     */
    protected int ascentOffset = 0;
    /**
     * Top padding as callers requested it, without ascentOffset; getPaddingTop() returns this
     * value.
     */
    protected int paddingTopValue = 0;

    // When set, extra room proportional to the text ascent is added above the text
    protected final boolean measureAdjust;

    public TextView(Context context) {
        super(context);
        // At this point ascentOffset is still 0, so the actual top padding equals the requested
        // one.
        paddingTopValue = super.getPaddingTop();
        // The locale is checked once per instance, so a later locale change has no effect on an
        // existing view.
        measureAdjust = TypefaceUtils.isCjkLocale();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingTopValue = super.getPaddingTop();
        measureAdjust = TypefaceUtils.isCjkLocale();

        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }

        applyShadowAttributes(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingTopValue = super.getPaddingTop();
        measureAdjust = TypefaceUtils.isCjkLocale();

        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }

        applyShadowAttributes(context, attrs);
    }

    /**
     * Reads radius, dx, dy and color from indices 0 to 3 of the shadow styleable. A shadow is set
     * only when a non-transparent color is given; otherwise any shadow on the paint is cleared,
     * including one set by the standard shadow attributes.
     */
    private void applyShadowAttributes(Context context, AttributeSet attrs) {
        TypedArray shadowAttrs = context.obtainStyledAttributes(attrs, StyleableResources.TextViewShadowDips);

        float shadowRadius = shadowAttrs.getDimension(0, 0);
        float shadowDx = shadowAttrs.getDimension(1, 0);
        float shadowDy = shadowAttrs.getDimension(2, 0);
        int shadowColor = shadowAttrs.getColor(3, Color.TRANSPARENT);

        if (shadowColor != Color.TRANSPARENT) {
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            getPaint().clearShadowLayer();
        }

        // The TypedArray must be recycled after use so the platform can reuse it.
        shadowAttrs.recycle();
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }

    public void setTextSizeBestFitOptions(float maxTextSize) {
        setTextSizeBestFitOptions(this, maxTextSize, true, true);
    }

    public void setTextSizeBestFitOptions(View fixedSizeView, float maxTextSize, boolean fitWidth, boolean fitHeight) {
        this.fitView = fixedSizeView;
        this.maxTextSize = maxTextSize;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        // Ellipsizing is turned off so the text is never shortened by the view while the search
        // measures it at each size.
        this.setEllipsize(null);

        // The refresh is posted to the UI thread through ThreadManager, so callers may set the
        // options from any thread.
        ThreadManager.runOnUiThread(new TextViewRefreshRunnable(this));
    }

    // Binary search for the largest pixel text size that fits inside the content area of fitView
    protected void fitTextSize() {
        // Example with maxTextSize 40 where sizes up to 25 fit: tries 20 (fits), 30 (fails, high
        // 29), 25 (fits), 27 (fails, high 26), 26 (fails, high 25), then stops because the best
        // fit 25 has reached high. If no tried size fits, high falls to 0 or below and the result
        // is 0.
        int high = (int) maxTextSize;
        int bestFit = high/2;
        int lastKnownGoodFit = 0;
        String text = getText().toString();
        // Uses the fit view's current width and height, so the result depends on the fit view
        // already having been laid out.
        Rect targetBounds = new Rect(
            0,
            0,
            fitView.getWidth() - fitView.getPaddingLeft() - fitView.getPaddingRight(),
            fitView.getHeight() - fitView.getPaddingTop() - fitView.getPaddingBottom()
        );
        Rect textBounds = new Rect();

        int direction = 0;
        do {
            if (direction > 0) {
                bestFit = bestFit + Math.max((high - bestFit)/2, 1);
            } else if (direction < 0) {
                bestFit = bestFit - Math.max((bestFit - lastKnownGoodFit)/2, 1);
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, bestFit);
            getPaint().getTextBounds(text, 0, text.length(), textBounds);

            if (fitsWithin(textBounds, targetBounds, fitWidth, fitHeight)) {
                lastKnownGoodFit = Math.max(bestFit, lastKnownGoodFit);
                direction = 1;
            } else {
                high = Math.min(bestFit - 1, high);
                direction = -1;
            }

            // The loop ends once the best fitting size has reached the lowest size known to fail,
            // minus 1.
            if (lastKnownGoodFit >= high) {
                direction = 0;
            }
        } while (direction != 0);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, lastKnownGoodFit);
    }

    /**
     * Only the enabled dimensions are compared; with both flags false, every size counts as
     * fitting.
     */
    protected static boolean fitsWithin(Rect needle, Rect haystack, boolean matchWidth, boolean matchHeight) {
        return !(
            (matchWidth && needle.width() > haystack.width())
                || (matchHeight && needle.height() > haystack.height())
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fitView != null) {
            fitTextSize();
        }

        // Grow the view by a fraction of the ascent and push the text down by the same amount
        if (measureAdjust && (getBackground() == null || getBackground() instanceof ColorDrawable)) {
            // Example: an ascent of -20 px gives an offset of 3 px.
            ascentOffset = (int) Math.abs(getPaint().ascent() * 0.15f);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + ascentOffset);
            // getPaddingTop() returns the requested top, so this call resets the real top padding
            // to requested + ascentOffset without adding the offset twice.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }


    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Only the typeface name is read from the style; the other appearance attributes are
        // handled by super.setTextAppearance.
        TypedArray typefaceStyle = context.obtainStyledAttributes(resid, typefaceAttrs);

        if (typefaceStyle != null) {
            if (!isInEditMode()) {
                String typefaceName = typefaceStyle.getString(0);

                // A style without a typeface attribute leaves the current typeface unchanged.
                if (!TextUtils.isEmpty(typefaceName)) {
                    TypefaceUtils.applyTypefaceName(this, typefaceName);
                }
            }

            typefaceStyle.recycle();
        }
    }

    // Keeps the requested top padding; the ascent offset is added on top of it
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingTopValue = top;
        // ascentOffset is 0 until onMeasure applies the CJK adjustment, so the padding is then
        // passed through unchanged.
        super.setPadding(left, paddingTopValue + ascentOffset, right, bottom);
    }

    @Override
    public int getPaddingTop() {
        return paddingTopValue;
    }
}
