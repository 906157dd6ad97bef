/*
 * Shows a non-cancelable purchasing message while a purchase runs. It is tagged "dialog" plus its
 * dialog id, so HidePurchasingDialogRunnable can find and remove it.
 */
package com.meldelix.gamelist;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

class ShowPurchasingDialogRunnable implements Runnable {
    final BasePurchaseDialogFragment fragment;

    ShowPurchasingDialogRunnable(BasePurchaseDialogFragment basePurchaseDialogFragment) {
        this.fragment = basePurchaseDialogFragment;
    }

    @Override
    public void run() {
        // Skipped when the fragment has no activity, in which case no dialog appears.
        if (this.fragment.getActivity() != null) {
            FragmentManager supportFragmentManager = this.fragment.getActivity().getSupportFragmentManager();
            if (supportFragmentManager != null) {
                BaseDialogFragment alertDialog = WFNewAlertDialogFragment.newInstance(this.fragment.getActivity(), DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal(), this.fragment.getString(R.string.store_coinpack_purchasing));
                // Non-cancelable, so back or an outside touch can't close it while the purchase is
                // pending.
                alertDialog.setCancelable(false);
                // A second purchase start while one is showing adds nothing; the new instance is
                // dropped.
                if (supportFragmentManager.findFragmentByTag(new StringBuilder("dialog").append(alertDialog.getDialogId()).toString()) == null) {
                    FragmentTransaction beginTransaction = this.fragment.getFragmentManager().beginTransaction();
                    beginTransaction.add(alertDialog, new StringBuilder("dialog").append(alertDialog.getDialogId()).toString());
                    // Committing with state loss allowed and executing at once adds the dialog
                    // immediately, even after the activity saved its state.
                    beginTransaction.commitAllowingStateLoss();
                    supportFragmentManager.executePendingTransactions();
                }
            }
        }
    }
}
