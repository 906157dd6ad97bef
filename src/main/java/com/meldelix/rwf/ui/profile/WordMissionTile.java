/*
 * Letter tile for the spell-word row that measures itself as a square no wider than a cap set by
 * screen size: 72dp on extra-large, 54dp on large and 36dp on other screens, converted to pixels
 * with ViewAnimUtils.dpToPx.
 */
package com.meldelix.rwf.ui.profile;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.wfframework.ui.widget.TextView;

public class WordMissionTile extends TextView {

	public WordMissionTile(Context context) {
		super(context);
	}

	public WordMissionTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordMissionTile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Starts from the width the parent offers, or from the suggested minimum when the spec is
		// unspecified.
		int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int maxWidth;
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			maxWidth = ViewAnimUtils.dpToPx(getContext(), 72);
        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
        	maxWidth = ViewAnimUtils.dpToPx(getContext(), 54);
        } else {
        	maxWidth = ViewAnimUtils.dpToPx(getContext(), 36);
        }
		// For example, a 120px slot on a normal screen at 2x density is capped to 72px.
		measuredWidth = measuredWidth > maxWidth ? maxWidth : measuredWidth;
		// Square tile: the capped width is used for both dimensions
		int measureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec));
		
		// The width spec's mode is kept for both axes, so an exact width makes the height exact
		// too.
		super.onMeasure(measureSpec, measureSpec);
		invalidate();
	}

}
