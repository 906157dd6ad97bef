package com.meldelix.sdk.mobileads;

import android.app.Activity;

/**
 * Cross promotion controller used for ticker ads.
 */
class XPromoTickerController extends BaseXPromoController implements XPromoTicker {

    private XPromoTickerDelegate mDelegate;

    public XPromoTickerController(Activity activity, XPromoControllerParameters parameters) {
        super(activity, parameters);
    }

    @Override
    public void setDelegate(XPromoTickerDelegate delegate) {
        mDelegate = delegate;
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
