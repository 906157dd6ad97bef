package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Answer of a custom dialog's collect-reward url: the user is reloaded so the reward shows, and
 * a failure is shown under the general error title.
 */
public class RewardCollectedCallback implements ResultCallback<Void> {
    final GameListFragment fragment;

    public RewardCollectedCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        ServiceLocator.getUserManager().refreshUser();
        fragment.refreshGameList();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        if (fragment.isAdded()) {
            fragment.showErrorDialog(fragment.getStringResource(StringResourceIds.error_message_general_title), message);
        }
    }
}
