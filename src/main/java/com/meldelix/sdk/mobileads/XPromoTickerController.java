package com.meldelix.sdk.mobileads;

import android.app.Activity;

/**
 * Cross promotion controller used for ticker ads: a news tab controller whose delegate is a
 * ticker delegate.
 */
class XPromoTickerController extends XPromoNewsTabController implements XPromoTicker {

    public XPromoTickerController(Activity activity, XPromoControllerParameters parameters) {
        super(activity, parameters);
    }

    @Override
    public void setDelegate(XPromoTickerDelegate delegate) {
        super.setDelegate(delegate);
    }
}
