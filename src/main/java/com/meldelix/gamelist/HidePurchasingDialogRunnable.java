/*
 * Removes the purchasing progress dialog that ShowPurchasingDialogRunnable added, finding it by
 * the "dialog" plus ordinal tag, while the fragment is still attached to an activity.
 */
package com.meldelix.gamelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class HidePurchasingDialogRunnable implements Runnable {
    final BasePurchaseDialogFragment fragment;

    HidePurchasingDialogRunnable(BasePurchaseDialogFragment basePurchaseDialogFragment) {
        this.fragment = basePurchaseDialogFragment;
    }

    @Override
    public void run() {
        // A fragment with no activity has no manager to reach, so nothing is done.
        if (this.fragment.getActivity() != null) {
            FragmentManager supportFragmentManager = this.fragment.getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null) {
                Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag("dialog" + DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal());
                if (findFragmentByTag != null) {
                    // The transaction is begun on the fragment's own manager, as in
                    // ShowPurchasingDialogRunnable. The lookup and executePendingTransactions use
                    // the activity's support manager. The commit runs even when the found dialog
                    // is no longer added.
                    FragmentTransaction beginTransaction = this.fragment.getFragmentManager().beginTransaction();
                    if (findFragmentByTag.isAdded()) {
                        beginTransaction.remove(findFragmentByTag);
                    }
                    beginTransaction.commitAllowingStateLoss();
                    supportFragmentManager.executePendingTransactions();
                }
            }
        }
    }
}
