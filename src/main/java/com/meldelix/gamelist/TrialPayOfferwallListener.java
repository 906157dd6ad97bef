package com.meldelix.gamelist;

/**
 * Receives the offerwall view's events.
 */
public interface TrialPayOfferwallListener {
    /**
     * Called when the offerwall has loaded and can be shown.
     */
    void onLoaded();

    /**
     * Called when the user closes the offerwall.
     */
    void onClosed();
}
