/*
 * Base dialog that runs an in-app purchase and receives the billing callbacks for it. onCreate
 * builds a BillingManager with this fragment as listener, and onDestroy releases it. startPurchase
 * records the pending offer and asks the manager to buy it. When a purchase starts, a
 * non-cancelable progress dialog is shown; a cancel, failure or billing error hides it through
 * resetPurchaseState, switching to the UI thread when needed. On success the offer's coin amount
 * is added to the user's balance, user data is reloaded, and PurchaseCoinsCallback then resets
 * state and dismisses this dialog.
 */
package com.meldelix.gamelist;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public abstract class BasePurchaseDialogFragment extends WFDialogFragment implements BillingCallback {
    private static final String TAG = BasePurchaseDialogFragment.class.getSimpleName();
    private BillingManager billingHelper;
    /**
     * Both tasks are built once and reused; they touch the fragment manager, so they are only run
     * on the UI thread.
     */
    private final Runnable hidePurchasingTask = new HidePurchasingDialogRunnable(this);
    /**
     * Offer being bought; while non-null, further startPurchase calls are ignored until
     * resetPurchaseState clears it.
     */
    private StoreOffer pendingProduct;
    private final Runnable showPurchasingTask = new ShowPurchasingDialogRunnable(this);

    /**
     * Static entry point that lets PurchaseDismissRunnable reach the private reset.
     */
    static void callResetPurchaseState(BasePurchaseDialogFragment basePurchaseDialogFragment) {
        basePurchaseDialogFragment.resetPurchaseState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.billingHelper = new BillingManager(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        this.billingHelper.release();
        this.billingHelper = null;
        super.onDestroy();
    }

    protected void startPurchase(StoreOffer storeOffer) {
        if (this.pendingProduct == null) {
            this.pendingProduct = storeOffer;
            // The offer is recorded even when the manager is already released, so later calls stay
            // blocked until a reset.
            if (this.billingHelper != null) {
                this.billingHelper.purchase(storeOffer);
            }
        }
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onBillingError(BillingError billingError) {
        // State is reset first so the progress dialog is hidden before the error dialog is added.
        resetPurchaseState();
        String string;
        String string2;
        // Only BILLING_NOT_SUPPORTED gets its own text; every other error shows the cannot-connect
        // title and message.
        switch (billingError) {
            case BILLING_NOT_SUPPORTED:
                string = getString(R.string.error_message_store_billing_not_supported_title);
                string2 = getString(R.string.error_message_store_billing_not_supported_message);
                break;
            default:
                string = getString(R.string.error_message_store_billing_cannot_connect_title);
                string2 = getString(R.string.error_message_store_billing_cannot_connect_message);
                break;
        }
        showDialog(WFNewAlertDialogFragment.newInstance(getActivity(), DialogMessage.PaymentFragment_BillingCannotConnect.dialogOrdinal(), string, string2));
    }

    private void showDialog(BaseDialogFragment alertDialogFragment) {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // The tag is "paymentdialog" plus this fragment's dialog id, so at most one such dialog is
        // added at a time; a second error while one is showing is dropped.
        if (supportFragmentManager.findFragmentByTag(new StringBuilder("paymentdialog").append(getDialogId()).toString()) == null) {
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(alertDialogFragment, new StringBuilder("paymentdialog").append(getDialogId()).toString());
            // commitAllowingStateLoss lets this run after the activity saved its state, and
            // executePendingTransactions adds the dialog at once.
            beginTransaction.commitAllowingStateLoss();
            supportFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onPurchaseStarted(String str) {
        if (ThreadManager.isCallingOnUiThread()) {
            this.showPurchasingTask.run();
        } else {
            ThreadManager.runOnUiThread(this.showPurchasingTask);
        }
    }

    @Override
    public void onCanceled(String str) {
        resetPurchaseState();
    }

    @Override
    public void onFailed(String str) {
        resetPurchaseState();
    }

    @Override
    public void onPurchased(String str) {
        // Example: a balance of 100 and a first product summary of 50 sets coins to 150; with no
        // current user the base is 0.
        if (!(this.pendingProduct == null || this.pendingProduct.getProduct(0) == null)) {
            WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
            ServiceLocator.getUserManager().setCoins((currentUser != null ? currentUser.getCoin() : 0L) + this.pendingProduct.getProduct(0).getSummary());
        }
        // User data is reloaded even when nothing was credited, and the dialog closes only after
        // that reload answers.
        ServiceLocator.getGameManager().loadUserData(new PurchaseCoinsCallback(this));
    }

    private void resetPurchaseState() {
        this.pendingProduct = null;
        if (ThreadManager.isCallingOnUiThread()) {
            this.hidePurchasingTask.run();
        } else {
            ThreadManager.runOnUiThread(this.hidePurchasingTask);
        }
    }
}
