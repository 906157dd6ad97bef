package com.meldelix.sdk.mobileads;

/**
 * Interface for an ad object that displays interstitial (full screen) ads. An Interstitial ad will take over the whole
 * device screen until the ad is dismissed.
 */
public interface InterstitialAd
{
    /**
     * Sets the delegate for this interstitial ad object.
     */
    public void setDelegate(InterstitialAdDelegate delegate);

    /**
     * Attempt to start loading an interstitial ad asynchronously. This call will immediately return, and the results
     * of this attempt will be notified via the delegate.
     */
    public void precache();

    /**
     * Show the interstitial ad to the user. The precondition for this method is for the 'isLoaded' method to return
     * true.
     */
    public void show();

    /**
     * Show the interstitial ad to the user. The precondition for this method is for the 'isLoaded' method to return
     * true.
     *
     * @param closeAllowed if true, close button will be turned on, else, close button will be off.
     */
    public void show(boolean closeAllowed);

    /**
     * Returns true/false based on whether or not the ad fit all criteria for being displayed.
     */
    public boolean isLoaded();

    /**
     * Disconnect from all delegates and behavior and release all resources.
     */
    public void destroy();

    /**
     * Called when the hosting activity is paused.
     */
    public void onPauseActivity();

    /**
     * Called when the hosting activity is resumed.
     */
    public void onResumeActivity();

    /**
     * Add a media targeting parameter for use in the ZMobile delivery API
     */
    void addTargetingParameter(String key, AdTargetingValue value);

    /**
     * Remove a media targeting parameter for no use in the ZMobile delivery API
     */
    void removeTargetingParameter(String key);

    /**
     * Remove all media targeting parameters
     */
    void removeAllTargetingParameters();

}
