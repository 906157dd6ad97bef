package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The AdContainer of a BannerView. A banner has no close button and is not closed by its ads:
 * it stays until its view is destroyed, and each new ad replaces the content.
 */
class BannerViewProxy implements AdContainer {

	private final BannerView mBannerView;

	BannerViewProxy(BannerView bannerView) {
		mBannerView = bannerView;
	}

	@Override
	public Activity getContext() {
		// Banner views are made for an activity (see BannerView.createBannerController).
		return (Activity) mBannerView.getContext();
	}

	@Override
	public void showAd(View adView) {
		mBannerView.showAd(adView);
	}

	@Override
	public void closeAd() {
		// A rotated-out creative closes its container after the next one is shown, so nothing
		// is removed here.
	}

	@Override
	public void showCloseButton() {
		// banners have no close button
	}

	@Override
	public void hideCloseButton() {
		// banners have no close button
	}

	@Override
	public void showAdOverlay(View view) {
		mBannerView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		view.bringToFront();
	}

	@Override
	public void showAdOverlayCentred(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mBannerView.addView(view, params);
		view.bringToFront();
	}

	@Override
	public void hideOverlay(View view) {
		if (view != null && view.getParent() == mBannerView) {
			mBannerView.removeView(view);
		}
	}
}
