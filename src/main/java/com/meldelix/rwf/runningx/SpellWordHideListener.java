/*
 * Animation listener that sets the activity's word tile layout to GONE when the fade-out ends; it
 * reaches the activity through the runnable it was given, and ignores start and repeat.
 */
package com.meldelix.rwf.runningx;

import android.view.View;
import android.view.animation.Animation;

class SpellWordHideListener implements Animation.AnimationListener {
    final SpellWordHideRunnable runnable;

    SpellWordHideListener(SpellWordHideRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.activity.mWordTileLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
