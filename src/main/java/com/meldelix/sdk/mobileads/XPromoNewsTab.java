package com.meldelix.sdk.mobileads;

/**
 * A cross promotion news tab slot.
 */
public interface XPromoNewsTab {

    void setDelegate(XPromoNewsTabDelegate delegate);

    /**
     * Loads the slot's promotion; the delegate hears the result.
     */
    void fetch();

    boolean isLoaded();
}
