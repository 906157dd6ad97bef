/*
 * After a game list reload, calls showNoNetworkPrompt on success and on error alike, ignoring both
 * the result and the error details.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class ListReloadCallback implements ResultCallback<Void> {
    final GameListFragment fragment;

    public ListReloadCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void value) {
        handleReloaded(value);
    }

    public void handleReloaded(Void value) {
        this.fragment.showNoNetworkPrompt();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        this.fragment.showNoNetworkPrompt();
    }
}
