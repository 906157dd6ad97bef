/*
 * Adds named-typeface support to the platform Switch, which needs API 14 or later as the
 * annotation marks. Inflating constructors apply the typeface attribute through TypefaceUtils, and
 * setTypeface(String) changes it by name at runtime.
 */
package com.meldelix.wfframework.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

@TargetApi(14)
public class Switch extends android.widget.Switch {
    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped when isInEditMode() is true, so layout previews render without the custom
        // typeface lookup.
        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
}
