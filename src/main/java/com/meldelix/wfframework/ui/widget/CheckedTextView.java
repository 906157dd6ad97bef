/*
 * Extends the platform CheckedTextView so that its XML attributes are handed to TypefaceUtils when
 * not shown in layout editor preview, and adds a way to apply a typeface by name.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.gamelist.TypefaceUtils;

public class CheckedTextView extends android.widget.CheckedTextView {
    
    /**
     * No attributes reach this constructor, so the typeface is left as the platform default until
     * setTypeface is called.
     */
    public CheckedTextView(Context context) {
        super(context);
    }
    
    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }
    
    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);       

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }
    
   
}
