package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdModel;

/**
 * Interstitial through the Rentavik SDK. It is a direct ad: once loaded, the SDK shows it on its
 * own full-screen activity, so no container is opened and the outcome comes back through the
 * SDK's full-screen callbacks.
 */
class RentavikInterstitialCreativeAdapter extends BaseRentavikCreativeAdapter {
    private static final String INTERSTITIAL_RENTAVIK_VIEW = "interstitialRentavikView";

    private long mPresentTime;

    RentavikInterstitialCreativeAdapter(AdModel ad, AdTargetingParameters targetingParameters,
            CreativeAdapterDelegate delegate, AdReportService reportService,
            AdConfiguration configuration) {
        super(ad, targetingParameters, delegate, reportService, configuration);
    }

    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        this.mRentavikView.sendRequestForAd();
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public boolean showAd(AdContainer adContainer, long timeoutSeconds) {
        if (this.mRentavikView == null) {
            return false;
        }
        // the SDK presents the loaded ad full screen
        this.mIsPresenting = true;
        this.mPresentTime = System.currentTimeMillis();
        this.mReportService.reportAttempt3pAd(this.mAd);
        this.mRentavikView.onShowActivity();
        return false;
    }

    @Override
    String getRentavikViewIdPrefix() {
        return INTERSTITIAL_RENTAVIK_VIEW;
    }

    @Override
    public void onReusedAd(AdModel ad) {
        /* Not reused, see isSafeToReuse */
    }

    @Override
    public boolean isSafeToReuse() {
        return false;
    }

    @Override
    public void onAdVisible() {
        // the SDK's own activity is what the user sees
    }

    @Override
    public void onAdHidden() {
        // the SDK's own activity is what the user sees
    }

    @Override
    public void adNetworkPresentFullScreen(String adapterName) {
        if (this.mIsPresenting) {
            this.mReportService.reportDisplayed3pAd(this.mAd, System.currentTimeMillis() - this.mPresentTime);
            if (this.mDelegate != null) {
                this.mDelegate.onDisplayedDirectAd(this);
            }
        }
    }

    @Override
    public void adNetworkDismissFullScreen(String adapterName) {
        if (this.mIsPresenting) {
            this.mIsPresenting = false;
            this.mReportService.reportDismissed3pAd(this.mAd, System.currentTimeMillis() - this.mPresentTime);
            if (this.mDelegate != null) {
                this.mDelegate.onDirectAdClosed(this);
            }
        }
    }

    @Override
    public void failedToDisplayAds() {
        if (this.mIsPresenting) {
            this.mIsPresenting = false;
            this.mReportService.reportFailed3pAd(this.mAd, System.currentTimeMillis() - this.mPresentTime);
            if (this.mDelegate != null) {
                this.mDelegate.onFailedToDisplayDirectAd(this);
            }
        } else {
            super.failedToDisplayAds();
        }
    }
}
