/*
 * Text view that animates a number from its last value to a new target by posting a RollUpAnimator
 * to a Handler.
 */
package com.meldelix.rwf.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.meldelix.gamelist.RollUpAnimator;
import com.meldelix.wfframework.ui.widget.TextView;

public class RollUpTextView extends TextView{

    /**
     * Value the next roll starts from; rollTo moves it to the target at once, before the animation
     * runs.
     */
    private long currentValue = 0;
    private RollUpAnimator rollUpAnimator;
    
	public RollUpTextView(Context context) {
		super(context);
	}

	public RollUpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollUpTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setValue(long value){
	    currentValue = value;
	}
	
	public void rollTo(int target){
	    // One animator is created lazily and reused, with its start and target reset on each call.
	    if(rollUpAnimator == null) rollUpAnimator = new RollUpAnimator(this, currentValue, target);
	    
	    rollUpAnimator.current = currentValue;
	    rollUpAnimator.target = target;
	    rollUpAnimator.computeStep();
	    
	    currentValue = target;
	    
	    // new Handler() binds to the calling thread's Looper, so rollTo must run on a thread that
	    // has one, such as the UI thread.
	    Handler handler = new Handler();
	    handler.post(rollUpAnimator);
	}

}
