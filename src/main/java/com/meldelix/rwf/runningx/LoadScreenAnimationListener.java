/*
 * Animation listener that hides the activity's load screen with GONE once the animation ends;
 * start and repeat are ignored, so the screen stays visible while the animation plays.
 */
package com.meldelix.rwf.runningx;

import android.view.View;
import android.view.animation.Animation;

class LoadScreenAnimationListener implements Animation.AnimationListener {
    final RunningInGameActivity activity;

    LoadScreenAnimationListener(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mLoadScreen.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
