/*
 * Answers the user data reload started after a purchase. On success or error alike, it posts
 * PurchaseDismissRunnable to the UI thread, which resets purchase state and closes the purchase
 * dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUserData;

class PurchaseCoinsCallback implements ResultCallback {
    final BasePurchaseDialogFragment fragment;

    PurchaseCoinsCallback(BasePurchaseDialogFragment basePurchaseDialogFragment) {
        this.fragment = basePurchaseDialogFragment;
    }

    @Override
    public void onComplete(Object obj) {
        handleUserData((WFUserData) obj);
    }

    @Override
    public void onError(ServiceErrorCode serviceError, String str) {
        dismissAfterRefresh();
    }

    public void handleUserData(WFUserData wFUserData) {
        dismissAfterRefresh();
    }

    private void dismissAfterRefresh() {
        ThreadManager.runOnUiThread(new PurchaseDismissRunnable(this));
    }
}
