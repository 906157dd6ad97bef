package com.meldelix.sdk.mobileads;

/**
 * A full-screen ad shown before a screen, at most once per load interval of its slot.
 */
public interface PrestitialAd
{
    public void setDelegate(PrestitialAdDelegate delegate);

    /**
     * Starts loading an ad, unless the slot's load interval since the last display has not
     * passed; then the delegate hears onSkippedAdLoad.
     */
    public void precache();

    /**
     * Shows the precached ad, if there is one; otherwise the delegate hears onSkippedAd or a
     * failure.
     */
    public void showIfAvailable();

    public void destroy();

    public void onPauseActivity();

    public void onResumeActivity();
}
