package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Forwards news loading events to the fragment's hooks and dismiss view.
 */
public class GameListLoadingListener implements NewsLoadListener {
    public GameListLoadingListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmpty() {
        fragment.onEmptyHook();
    }

    /**
     * The flag is ignored; every load calls the same hook.
     */
    @Override
    public void onNewsLoaded(boolean flag) {
        fragment.onNewsHook();
    }

    @Override
    public void onLoadingStarted() {
        fragment.newsDismissView.setVisibility(View.VISIBLE);
    }

    /**
     * The dismiss view is visible only while loading. When loading ends it is hidden, and the
     * adapter refreshes if the fragment is ready.
     */
    @Override
    public void onLoadingFinished() {
        fragment.newsDismissView.setVisibility(View.GONE);
        fragment.refreshAdapterIfReady();
    }

    @Override
    public void onGameIdReceived(String s) {
        fragment.onGameIdSet(s);
    }

    final GameListFragment fragment;
}
