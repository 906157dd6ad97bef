/*
 * Receives the store's offer list for the avatar screen. It keeps only offers whose first product
 * has type "avatar", ignoring case, and skips null offers and products. Then it posts the grid
 * update to the fragment's avatar list view. Both success and error dismiss the unlock-in-progress
 * dialog.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.avatar.RWFAvatarFragment;

import java.util.ArrayList;
import java.util.List;

public class AvatarListCallback implements ResultCallback {

    final RWFAvatarFragment fragment;

    public AvatarListCallback(RWFAvatarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object t) {
        @SuppressWarnings("unchecked")
        List<StoreOffer> result = (List<StoreOffer>) t;
        onAvatarsLoaded(result);
    }

    @Override
    public void onError(ServiceErrorCode error, String extra) {
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal());
    }

    public void onAvatarsLoaded(List<StoreOffer> offers) {
        // Filter out non avatar offers
        final List<StoreOffer> avatars = new ArrayList<StoreOffer>();
        for (StoreOffer offer : offers) {
            if (offer == null)
                continue;
            ProductInfo info = offer.getProduct(0);
            if (info == null)
                continue;
            if ("avatar".equalsIgnoreCase(info.getProductType())) {
                avatars.add(offer);
            }
        }
        // Posting through the list view runs the adapter update on that view's UI thread, since
        // this callback may arrive on another thread.
        RWFAvatarFragment.getAvatarList(fragment).post(new AvatarListUpdater(this, avatars));
        fragment.dismissDialogIfPresent(DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal());
    }
}
