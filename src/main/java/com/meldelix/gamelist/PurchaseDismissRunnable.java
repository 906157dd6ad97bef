/*
 * UI-thread step that first resets the purchase state, hiding the progress dialog. It then
 * dismisses the purchase dialog and swallows any exception the dismissal throws.
 */
package com.meldelix.gamelist;

class PurchaseDismissRunnable implements Runnable {
    final PurchaseCoinsCallback callback;

    PurchaseDismissRunnable(PurchaseCoinsCallback purchaseCoinsCallback) {
        this.callback = purchaseCoinsCallback;
    }

    @Override
    public void run() {
        BasePurchaseDialogFragment.callResetPurchaseState(this.callback.fragment);
        try {
            this.callback.fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
