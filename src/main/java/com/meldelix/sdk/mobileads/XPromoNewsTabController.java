package com.meldelix.sdk.mobileads;

import android.app.Activity;

/**
 * Cross promotion controller used for news tab ads.
 */
class XPromoNewsTabController extends BaseXPromoController implements XPromoNewsTab {

    private XPromoNewsTabDelegate mDelegate;

    public XPromoNewsTabController(Activity activity, XPromoControllerParameters parameters) {
        super(activity, parameters);
    }

    @Override
    public void setDelegate(XPromoNewsTabDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void fetch() {
        // A fetch made while one is loading is ignored.
        if (getLoadState() != LoadState.LOADING_AD) {
            reset();
            loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return getLoadState() == LoadState.AD_READY;
    }

    @Override
    void notifyDelegateLoadedAd() {
        if (mDelegate != null) {
            mDelegate.onLoadedAd(getAdSlotName());
        }
    }

    @Override
    void notifyDelegateFailedToLoadAd() {
        if (mDelegate != null) {
            mDelegate.onFailedToLoadAd(getAdSlotName());
        }
    }
}
