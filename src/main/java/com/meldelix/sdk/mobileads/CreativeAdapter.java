package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdModel;

/**
 * Loads and shows one creative of an ad (image, rich media, video, third party, offer wall) and
 * tells its CreativeAdapterDelegate how that goes.
 */
interface CreativeAdapter {

	/**
	 * Checks that the ad has what this creative type needs.
	 */
	AdValidation validateAd();

	/**
	 * Starts loading; the delegate hears onLoadedAd or onFailedToLoadAd.
	 */
	void loadAd(Activity activity);

	/**
	 * Shows the loaded creative in the container (null for direct ads, which show themselves).
	 *
	 * @return true when the creative is on screen now
	 */
	boolean showAd(AdContainer container, long timeoutSeconds);

	void destroyAd();

	/**
	 * Direct ads show themselves without a container.
	 */
	boolean isDirect();

	boolean isSafeToRotate();

	boolean isSafeToReuse();

	/**
	 * The same creative is shown again for a newly selected ad.
	 */
	void onReusedAd(AdModel ad);

	void onAdVisible();

	void onAdHidden();

	/**
	 * The delegate's isCloseAllowed() changed.
	 */
	void onCloseAllowedChanged();

	/**
	 * The user asked to close; the creative closes its container when it may.
	 */
	void requestClose();

	void onCallerActivityResume();

	void onCallerActivityPause();

	/**
	 * Shows a short message over the creative (e.g. the reward's congratulation).
	 */
	void showToast(String message, int duration);
}
