/*
 * Adds named-typeface support to the platform RadioButton. Inflating constructors apply the
 * typeface attribute through TypefaceUtils, and setTypeface(String) changes the typeface by name
 * at runtime.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

public class RadioButton extends android.widget.RadioButton {

    public RadioButton(Context context) {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Typeface loading is skipped in the layout editor preview; the preview keeps the default
        // platform typeface.
        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
}
