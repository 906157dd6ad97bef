package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meldelix.gamelist.FitHintTextWatcher;
import com.meldelix.gamelist.TextWatcherAttachRunnable;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.TypefaceUtils;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);    

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public void setTypeface(String typefaceName) {
        TypefaceUtils.applyTypefaceName(this, typefaceName);
    }

    /**
     * The size we never want to exceed. 
     */
    public float bestFitHintSize = 0;

    /**
     * Whether the hint text is sized to fit the view.
     */          
    protected boolean fitHintEnabled = false;
    

    public TextWatcher textWatcher = new FitHintTextWatcher(this);
    
    /**
     * Enables having one max hint text size for all devices.
     *
     * @param maxTextSizePx the largest size the hint should ever be on any device
     */
    public void setHintTextSizeBestFitOptions(float maxTextSizePx) {
    	// Both fields must be set before the watcher is attached, because onMeasure only fits the
    	// hint when fitHintEnabled is true.
    	this.bestFitHintSize = maxTextSizePx;
    	this.fitHintEnabled = true;
    	       
      	 // if the hint text goes off-screen, this makes it so the text wraps
      	  setEllipsize(null);
    	  ThreadManager.runOnUiThread(new TextWatcherAttachRunnable(this));
    }

    /**
     * Scales to fit the bounds. It searches for the best size logarithmic-ally until it finds
     * a close-enough size.
     */
    protected void fitHintToBounds() {
        int fitSize = 0;
        int maxSize = (int) bestFitHintSize;
        int midpoint = maxSize / 2;

        // The same binary search as in Button, but against this view's own content area and width
        // only.
        String text = getHint().toString();
        Rect viewBounds = new Rect(0, 0,
        		getWidth() - getPaddingLeft() - getPaddingRight(),
            	getHeight() - getPaddingTop() - getPaddingBottom());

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
            if (fitsWithin(textBounds, viewBounds)) {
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
 
   

    protected static boolean fitsWithin(Rect textBounds, Rect viewBounds) {
        // Only the width is checked. A hint taller than the view still counts as fitting.
        return textBounds.width() <= viewBounds.width();
               
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The hint is only refitted while the field is empty, which is when the hint is shown.
        if (fitHintEnabled && TextUtils.isEmpty(getEditableText())) {
          	fitHintToBounds();	                     
        }
    }
}
