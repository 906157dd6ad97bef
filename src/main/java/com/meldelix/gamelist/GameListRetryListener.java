/*
 * Click handler on the game list that, on any click, disables the fragment's news view, which it
 * reaches through a static accessor on the fragment.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gamelist.RWFGameListFragment;

public class GameListRetryListener implements View.OnClickListener {
    final RWFGameListFragment fragment;

    public GameListRetryListener(RWFGameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RWFGameListFragment.getNewsView(this.fragment).setEnabled(false);
    }
}
