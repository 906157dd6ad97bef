package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.NewsViewObserver;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Forwards news loading events to the fragment's hooks and dismiss view.
 */
public class GameListLoadingListener implements NewsViewObserver {
    public GameListLoadingListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStarted() {
        fragment.onEmptyHook();
    }

    /**
     * The flag is ignored; every load calls the same hook.
     */
    @Override
    public void onLoadFinished(boolean flag) {
        fragment.onNewsHook();
    }

    @Override
    public void onShow() {
        fragment.newsDismissView.setVisibility(View.VISIBLE);
    }

    /**
     * The dismiss view is visible only while the news is shown. When the news hides it is hidden
     * too, and the adapter refreshes if the fragment is ready.
     */
    @Override
    public void onHide() {
        fragment.newsDismissView.setVisibility(View.GONE);
        fragment.refreshAdapterIfReady();
    }

    @Override
    public void onUrlLoading(String s) {
        fragment.onGameIdSet(s);
    }

    final GameListFragment fragment;
}
