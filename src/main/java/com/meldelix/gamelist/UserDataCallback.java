/*
 * Passes the result of the store's user-data fetch straight to its StoreFragment: the loaded
 * WFUserData on success, or the error code and message on failure.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * The user's coins and inventory, for the store's balance.
 */
public class UserDataCallback implements ResultCallback<WFUserData> {
    final StoreFragment fragment;

    public UserDataCallback(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFUserData userData) {
        // No null check here; whatever result arrives reaches the fragment as is.
        fragment.onUserDataLoaded(userData);
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.onUserDataError(errorCode, message);
    }
}
