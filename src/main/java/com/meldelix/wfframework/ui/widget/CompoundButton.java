/*
 * Extends the platform CompoundButton so that its XML attributes are handed to TypefaceUtils,
 * skipped during layout editor preview, and adds setTypeface for applying a typeface by name.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

public class CompoundButton extends android.widget.CompoundButton {
    
    /**
     * Without an attribute set no typeface work happens here; a named typeface can still be
     * applied later through setTypeface.
     */
    public CompoundButton(Context context) {
        super(context);
    }
    
    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }
    
    public CompoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);      

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
    
   
}
