/*
 * Click handler for a refresh view: each click sets the fragment's loading view visible and does
 * nothing else.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class RefreshClickListener implements ViewClickHandler {
    public RefreshClickListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClicked(View view) {
        fragment.setLoadingVisible(true);
    }

    final GameListFragment fragment;
}
