package com.meldelix.sdk.mobileads;

/**
 * The controller a creative adapter reports to.
 */
interface CreativeAdapterDelegate {

	void onLoadedAd(CreativeAdapter adapter);

	void onFailedToLoadAd(CreativeAdapter adapter);

	void onDisplayedDirectAd(CreativeAdapter adapter);

	void onFailedToDisplayDirectAd(CreativeAdapter adapter);

	void onDirectAdClosed(CreativeAdapter adapter);

	/**
	 * Whether the user may close the ad now.
	 */
	boolean isCloseAllowed();

	/**
	 * The creative started (e.g. an offer wall took over its container).
	 */
	void onAdStart();

	/**
	 * The user completed an incentivized creative: its credit is earned.
	 */
	void onIncentivizedAdCredit();

	/**
	 * Opens the URL in the browser (a click through).
	 *
	 * @return true when a browser was started
	 */
	boolean openURL(String url);

	/**
	 * Starts the installed app of the package.
	 */
	void launchApplication(String packageName);
}
