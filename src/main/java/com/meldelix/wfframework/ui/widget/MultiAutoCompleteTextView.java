/*
 * Adds named-typeface support to the platform MultiAutoCompleteTextView. When the view is inflated
 * from layout attributes, the constructors pass those attributes to TypefaceUtils, and
 * setTypeface(String) applies a typeface by name at runtime.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

public class MultiAutoCompleteTextView extends android.widget.MultiAutoCompleteTextView {
    public MultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, where isInEditMode() is true, so the preview does
        // not run the typeface lookup; the code-only constructor has no attributes to read.
        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public MultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
}
