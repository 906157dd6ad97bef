/*
 * Animates a view's layout height down from a fixed start to zero, then sets the view to GONE on
 * the last frame; ViewAnimUtils.collapse supplies the start height.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final int initialHeight;
    final View view;

    CollapseAnimation(View view, int initialHeight) {
        this.view = view;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        if(interpolatedTime == 1.0f) {
            view.setVisibility(View.GONE);
        } else {
            // Example: a start of 200 at time 0.25 gives 200 - 50 = 150.
            final int height = initialHeight - (int)(initialHeight * interpolatedTime);
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
