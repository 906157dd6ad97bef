package com.meldelix.sdk.mobileads;

/**
 * Hears of the life of the full-screen container (InterstitialActivity) it opened.
 */
interface InterstitialAdContainerDelegate
{
    void onAdContainerCreated(AdContainer container);

    void onAdContainerVisible(AdContainer container);

    void onAdContainerHidden(AdContainer container);

    void onAdContainerDestroyed(AdContainer container);

    /**
     * The user pressed back or the close button.
     */
    void onUserRequestedClose(AdContainer container);
}
