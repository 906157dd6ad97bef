package com.meldelix.sdk.mobileads;

/**
 * A cross promotion ticker slot.
 */
public interface XPromoTicker {

    void setDelegate(XPromoTickerDelegate delegate);

    /**
     * Loads the slot's promotion; the delegate hears the result.
     */
    void fetch();

    boolean isLoaded();
}
