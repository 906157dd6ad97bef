/*
 * Forwards a news tab slot's load outcome from the base controller to the single delegate set,
 * passing the slot name; with no delegate set, the outcome is dropped.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;

/**
 * Cross promotion controller used for news tab ads.
 */
class XPromoNewsTabController extends BaseXPromoController implements XPromoNewsTab {

    /**
     * Null until setDelegate; the ticker subclass stores its delegate here too.
     */
    private XPromoNewsTabDelegate mDelegate;

    public XPromoNewsTabController(Activity activity, XPromoControllerParameters parameters) {
        super(activity, parameters);
    }

    @Override
    public void setDelegate(XPromoNewsTabDelegate delegate) {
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
