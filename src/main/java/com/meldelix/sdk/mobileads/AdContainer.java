package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.view.View;

/**
 * The place a creative shows itself in: the full-screen InterstitialActivity or a banner's view.
 */
interface AdContainer {

	Activity getContext();

	/**
	 * Shows the creative's view as the container's content.
	 */
	void showAd(View adView);

	/**
	 * Closes the container, where the container can be closed.
	 */
	void closeAd();

	void showCloseButton();

	void hideCloseButton();

	/**
	 * Shows a view over the ad, filling the container.
	 */
	void showAdOverlay(View view);

	/**
	 * Shows a view over the ad, at its own size in the center.
	 */
	void showAdOverlayCentred(View view);

	void hideOverlay(View view);
}
