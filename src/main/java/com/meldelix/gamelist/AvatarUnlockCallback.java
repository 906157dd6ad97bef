/*
 * Handles the result of buying an avatar with coins. On success it stores the coin balance the
 * server returned and saves the pending avatar. It then clears the pending avatar, notifies the
 * host, and reloads the avatar list. On error it dismisses the progress dialog, clears the pending
 * avatar and shows an unlock-failed alert.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.avatar.RWFAvatarFragment;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductPackageResult;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class AvatarUnlockCallback implements ResultCallback {

    final RWFAvatarFragment fragment;

    public AvatarUnlockCallback(RWFAvatarFragment f) {
        fragment = f;
    }

    @Override
    public void onComplete(Object t) {
        WFBuyCoinProductPackageResult result = (WFBuyCoinProductPackageResult) t;
        onUnlockSuccess(result);
    }

    @Override
    public void onError(ServiceErrorCode error, String extra) {
        // The progress dialog is dismissed before the failure alert is shown, so the two are never
        // on screen together.
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal());
        RWFAvatarFragment.setSelectedAvatar(fragment, null);
        String topMessage = fragment.getStringResource(R.string.error_message_store_coinproduct_unlock_failed_title);
        String bottomMessage = fragment.getStringResource(R.string.error_message_store_coinproduct_unlock_failed_message);
        WFNewAlertDialogFragment dialogFragment = WFNewAlertDialogFragment.newInstance(fragment.getSafeContext(),
                DialogMessage.StoreFragment_UnlockFailed.dialogOrdinal(), topMessage, bottomMessage);
        fragment.showDialog(dialogFragment);
    }

    public void onUnlockSuccess(WFBuyCoinProductPackageResult result) {
        // The balance the server answers is the one the action bar counter rolls to.
        ServiceLocator.getUserManager().setCoins(result.getCoinBalance());
        // The save must read the pending avatar before the next line clears it.
        RWFAvatarFragment.saveAvatarFor(fragment, RWFAvatarFragment.getSelectedAvatar(fragment));
        RWFAvatarFragment.setSelectedAvatar(fragment, null);
        // The host callback may be null, in which case no host notification is sent.
        AvatarFragmentCallbacks callbacks = (AvatarFragmentCallbacks) RWFAvatarFragment.getHostCallback(fragment);
        if (callbacks != null) {
            callbacks.onAvatarSelected(RWFAvatarFragment.getSelectedAvatar(fragment));
        }
        // Reloading is what refreshes ownership and the buttons in the grid; the true argument is
        // passed through to loadAvatars.
        fragment.loadAvatars(true);
    }

}
