/*
 * Fragment base that owns a billing manager for the fragment's lifetime, creating it in onCreate
 * with itself as the callback and releasing it in onDestroy. Billing errors meaning the store is
 * unsupported or unreachable become alert dialogs, and every purchase callback is an empty hook
 * for subclasses.
 */
package com.meldelix.gamelist;

import android.os.Bundle;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public abstract class BaseBillingFragment extends BaseFragment implements BillingCallback {

    private final String TAG = BaseBillingFragment.class.getSimpleName();

    protected void showBillingCannotConnect() {
        String title = getStringResource(StringResourceIds.error_message_store_billing_cannot_connect_title);
        String message = getStringResource(StringResourceIds.error_message_store_billing_cannot_connect_message);
        // getSafeContext falls back to the application context when the fragment is not attached,
        // so the dialog can still be built.
        showDialog(WFNewAlertDialogFragment.newInstance(getSafeContext(),
                DialogMessage.PaymentFragment_BillingCannotConnect.dialogOrdinal(),
                title, message));
    }

    protected void showBillingNotSupported() {
        String title = getStringResource(StringResourceIds.error_message_store_billing_not_supported_title);
        String message = getStringResource(StringResourceIds.error_message_store_billing_not_supported_message);
        showDialog(WFNewAlertDialogFragment.newInstance(getSafeContext(),
                DialogMessage.PaymentFragment_BillingNotSupported.dialogOrdinal(),
                title, message));
    }

    private BillingManager billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, with this fragment as the receiver of the billing
        // callbacks.
        billingHelper = new BillingManager(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        if (billingHelper != null) {
            // Released and set to null before super.onDestroy, so getBillingHelper returns null
            // from then on and subclasses must check for it.
            billingHelper.release();
            billingHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Returns this fragment's billing manager.
     *
     * @return The billing manager, or null once the fragment is destroyed.
     */
    protected BillingManager getBillingHelper() {
        return billingHelper;
    }

    @Override
    public void onBillingReady() {
        // no-op, let implementations override
    }

    @Override
    public void onBillingError(BillingError error) {
        // Only the two connection errors show a dialog; any other error value is ignored.
        switch (error) {
        case BILLING_NOT_SUPPORTED:
            showBillingNotSupported();
            break;

        case BILLING_CANNOT_CONNECT:
            showBillingCannotConnect();
            break;

        default:
            break;
        }
    }

    @Override
    public void onPurchaseStarted(String sku) {
    }

    @Override
    public void onPurchased(String sku) {
    }

    @Override
    public void onCanceled(String sku) {
    }

    @Override
    public void onFailed(String sku) {
    }
}
