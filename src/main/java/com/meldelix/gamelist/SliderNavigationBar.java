/*
 * Navigation bar variant that supplies the no-slider drawable as its slider image. It takes the
 * bar height from the action_bar_height dimension, truncated to an int.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SliderNavigationBar extends BaseNavigationBar {
    @Override
    protected Drawable getSliderDrawable(Context context) {
        return context.getResources().getDrawable(DrawableIds.navigation_bar_no_slider);
    }

    @Override
    protected int getActionBarHeight(Context context) {
        return (int) context.getResources().getDimension(Dimen.action_bar_height);
    }
}
