package com.meldelix.sdk.mobileads;

/**
 * A banner slot: it loads ads, shows them in its view and rotates them while the view is shown.
 */
public interface BannerAd {

	/**
	 * Stops the banner and releases its ads; call once, when its view goes away.
	 */
	void destroy();

	/**
	 * Add a media targeting parameter for this banner's ad requests
	 */
	void addTargetingParameter(String key, AdTargetingValue value);

	void removeTargetingParameter(String key);

	void removeAllTargetingParameters();

	void setDelegate(BannerAdDelegate delegate);

	/**
	 * The view became visible to the user: ads load and rotate.
	 */
	void onViewShown();

	/**
	 * The view is no longer visible: rotation stops.
	 */
	void onViewHidden();
}
