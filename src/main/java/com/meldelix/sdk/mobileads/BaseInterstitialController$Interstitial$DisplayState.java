package com.meldelix.sdk.mobileads;

/**
 * Contains the possible state values for the display status of the ad.
 */
public enum BaseInterstitialController$Interstitial$DisplayState {
    /** Not attempting to display */
    IDLE, 

    /** Attempt to display but waiting for ad; will display once ad is loaded */
    WAITING_FOR_AD, 

    /** Container is being opened for display; ad could not be hidden at this point */
    OPENING_CONTAINER, 

    /** Ad has appeared and is presently visible; can hide */
    DISPLAYED_AD;

    /**
     * Returns true is value is attempting to display. 
     */
    public boolean isAttemptingToDisplay() {
        // DISPLAYED_AD is excluded, so reset reports a shown ad as dismissed, not as a failed
        // display.
        return this == WAITING_FOR_AD 
                || this == OPENING_CONTAINER;
    }
}
