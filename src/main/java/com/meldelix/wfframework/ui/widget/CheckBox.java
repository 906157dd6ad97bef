/*
 * Extends the platform CheckBox so that its XML attributes are passed to TypefaceUtils, except in
 * layout editor preview, and so that a typeface can be applied by name afterwards.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

public class CheckBox extends android.widget.CheckBox {
    
    /**
     * With no attribute set, nothing is applied here; only setTypeface changes the typeface.
     */
    public CheckBox(Context context) {
        super(context);
    }
    
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }
    
    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);      

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

   public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
}
