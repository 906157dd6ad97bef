/*
 * Both outcomes first close the unlock progress dialog. Success then reloads the user data through
 * a UserDataCallback on the same fragment, and failure shows an alert titled with the unlock
 * failed string.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFBuyCoinProductResult;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Result of unlocking a coin product: on success the user data is reloaded so balance and
 * inventory show the purchase; on failure the reason is shown.
 */
public class CoinProductUnlockCallback implements ResultCallback<WFBuyCoinProductResult> {
    final StoreFragment fragment;

    public CoinProductUnlockCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFBuyCoinProductResult result) {
        // Dismissed before either outcome is handled, so the progress dialog never stays up behind
        // the result.
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal());
        ServiceLocator.getGameManager().loadUserData(new UserDataCallback(fragment));
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal());
        final String title = fragment.getStringResource(StringResourceIds.error_message_store_coinproduct_unlock_failed_title);
        // The server's message is shown when there is one, and a null message falls back to the
        // generic unlock failed text.
        final String text = message != null ? message : fragment.getStringResource(StringResourceIds.error_message_store_coinproduct_unlock_failed_message);
        fragment.showDialog(WFNewAlertDialogFragment.createAlertDialog(fragment.getSafeContext(), DialogMessage.StoreFragment_UnlockFailed.dialogOrdinal(), title, text));
    }
}
