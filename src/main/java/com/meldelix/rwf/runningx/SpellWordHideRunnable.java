package com.meldelix.rwf.runningx;

/**
 * Clears the spell-word flag at once, then fades out the tile row. SpellWordHideListener hides the
 * row when the fade ends.
 */
class SpellWordHideRunnable implements Runnable {
    final RunningInGameActivity activity;

    SpellWordHideRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is cleared before the fade starts, not when it ends.
        activity.mSpellWordActive = false;

        // create a listener, for the end of the animation, that hides the layout
        activity.mAnimationSpellWordFadeOut.setAnimationListener(new SpellWordHideListener(this));

        // start the fade out animation
        activity.mWordTileLayout.startAnimation(activity.mAnimationSpellWordFadeOut);
    }
}
