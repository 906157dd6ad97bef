/*
 * Forwards any click on the view it is attached to to the fragment's leaveStore, ignoring which
 * view was clicked.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.store.StoreFragment;

/**
 * The store's OK button leaves the store.
 */
public class StoreOkClickListener implements View.OnClickListener {
    final StoreFragment fragment;

    public StoreOkClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.leaveStore();
    }
}
