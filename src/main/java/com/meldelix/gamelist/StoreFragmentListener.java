package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * Host of the store screen, told when the user leaves the store.
 */
public interface StoreFragmentListener extends BaseCallback {
    public void onStoreClosed(StoreFragment fragment);
}
