package com.meldelix.rwf.runningx;

/**
 * Closes the FTUE message: it enables pause again, fades out the dialog, then resumes music if
 * music is enabled.
 */
class FtueMessageFadeOutRunnable implements Runnable {
    final RunningInGameActivity activity;

    FtueMessageFadeOutRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Re-enable pause button and hide FTUE message dialog
        activity.mPauseButton.setEnabled(true);
        activity.animateViewFadeOut(activity.mFtueMessageDialog);

        // Resume music if appropriate
        activity.resumeMusicIfEnabled();
    }
}
