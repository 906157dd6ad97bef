package com.meldelix.sdk.mobileads;

import android.app.Activity;

import com.meldelix.sdk.mobileads.model.AdModel;

/**
 * Banner adapter: reusable, safe to rotate, not direct, and it ignores close requests.
 */
class RentavikBannerCreativeAdapter extends BaseRentavikCreativeAdapter {
    private static final String LOG_TAG = RentavikBannerCreativeAdapter.class.getSimpleName();
    private static final String BANNER_RENTAVIK_VIEW = "bannerRentavikView";

    RentavikBannerCreativeAdapter(AdModel ad, AdTargetingParameters targetingParameters, 
            CreativeAdapterDelegate delegate, AdReportService reportService,
            AdConfiguration configuration) {
        super(ad, targetingParameters, delegate, reportService, configuration);
    }

    // TODO only need this override if we need to override this or the interface
    @Override
    public void loadAd(Activity activity) {
        super.loadAd(activity);
        
        // The listener is attached before the request is sent, so the response reaches this
        // adapter.
        this.mRentavikView.setRentavikAdListener(this);
        // The ad's rotation interval becomes the Rentavik session life.
        this.mRentavikView.setDefaultSessionLife(this.mAd.getRotationInterval());

        this.mRentavikView.sendRequestForAd();
    }

    @Override
    public boolean showAd(AdContainer adContainer, long aContainerTimeoutSeconds) {
        this.mContainer = adContainer;
        
        // move the rentavik view to our ad container's view and wait for result
        // TODO fix this mechanic that delays notifying our owner we're visible until we get a result from 
        // rentavik; rentavik immediately will tell us presented or not on direct ads so we aren't hitting the others
        if (this.mRentavikView != null) {
            this.mContainer.showAd(this.mRentavikView);
            this.onAdVisible();
        }
        
        // Returns true even when no view was placed, so the caller always treats the banner as
        // displayed.
        return true;
    }

    @Override
    public boolean isSafeToRotate() {
        return true;
    }

    @Override
    public boolean isSafeToReuse() {
        return true;
    }

    @Override
    String getRentavikViewIdPrefix() {
        return BANNER_RENTAVIK_VIEW;
    }

    @Override
    public void requestClose() {
        // no-op
    }
    
    @Override
    public void onReusedAd(AdModel aAd) {
        // Reuse swaps only the model; the view and container are kept.
        this.mAd = aAd;
    }

    @Override
    public void onAdVisible() {
        if (this.mRentavikView != null) {
            this.mRentavikView.onShowActivity();
        }
    }

    @Override
    public void onAdHidden() {
        if (this.mRentavikView != null) {
            this.mRentavikView.onHideActivity();
        }
    }
    
    @Override
    public boolean isDirect() {
        return false;
    }
}
