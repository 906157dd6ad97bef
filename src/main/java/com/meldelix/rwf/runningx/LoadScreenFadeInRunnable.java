package com.meldelix.rwf.runningx;

import android.view.View;

class LoadScreenFadeInRunnable implements Runnable {
    final RunningInGameActivity activity;

    LoadScreenFadeInRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Native code is told that the results have faded out before the load screen fades in.
     */
    @Override
    public void run() {
        // Tell the native code that the game results have faded out
        RunningInGameJNI.setGameResultsFadedOut();

        // The view has to be VISIBLE before its animation starts, or the fade-in would not be
        // seen.
        activity.mLoadScreen.setVisibility(View.VISIBLE);
        activity.mLoadScreen.startAnimation(activity.mAnimationLoadScreenFadeIn);
    }
}
