/*
 * Animates a view's layout height up from zero toward a measured target, requesting a layout on
 * each frame.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final int targetHeight;
    final View view;

    ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The last frame switches to WRAP_CONTENT so later content changes resize the view; before
        // that, a target of 120 at time 0.5 gives 60.
        final int newHeight = (interpolatedTime == 1.0f) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
