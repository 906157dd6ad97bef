package com.meldelix.sdk.mobileads;

/**
 * Hears when a banner's container becomes visible or hidden.
 */
interface BannerAdContainerDelegate {

	void onAdContainerVisible(AdContainer container);

	void onAdContainerHidden(AdContainer container);
}
