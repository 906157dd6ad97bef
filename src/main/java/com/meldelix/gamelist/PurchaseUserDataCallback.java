package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * User data reloaded after a purchase: the new balance shows and the purchasing dialog goes,
 * whether the reload worked or not.
 */
public class PurchaseUserDataCallback implements ResultCallback<WFUserData> {
    final StoreFragment fragment;

    public PurchaseUserDataCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUserData userData) {
        fragment.onUserDataLoaded(userData);
        fragment.dismissPurchaseDialog();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.dismissPurchaseDialog();
    }
}
