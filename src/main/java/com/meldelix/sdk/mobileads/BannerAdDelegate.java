/*
 * Callbacks for a banner ad being loaded and being displayed, each handed the ad as a string.
 */
package com.meldelix.sdk.mobileads;

public interface BannerAdDelegate {
	void onLoadedAd(String ad);
	void onDisplayedAd(String ad);
}
