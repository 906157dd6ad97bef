package com.meldelix.sdk.mobileads;

/**
 * Hears the result of XPromoTicker.fetch, as a news tab's delegate does.
 */
public interface XPromoTickerDelegate extends XPromoNewsTabDelegate {
}
