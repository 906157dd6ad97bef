/*
 * Result callback for a user data load from the gem store list. Whether the load succeeds or
 * fails, its only effect is to reset the list fragment's purchase state.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemStoreListFragment;
import com.meldelix.wfframework.datamodel.WFUserData;

public class GemStoreUserDataCallback implements ResultCallback {
    final RWFGemStoreListFragment fragment;

    public GemStoreUserDataCallback(RWFGemStoreListFragment rWFGemStoreListFragment) {
        this.fragment = rWFGemStoreListFragment;
    }

    @Override
    public void onComplete(Object obj) {
        handleUserData((WFUserData) obj);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String str) {
        RWFGemStoreListFragment.triggerResetPurchaseState(this.fragment);
    }

    public void handleUserData(WFUserData wFUserData) {
        RWFGemStoreListFragment.triggerResetPurchaseState(this.fragment);
    }
}
