package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Result of refreshing one game from the list: the list reloads either way, and an error is shown
 * under the general error title.
 */
public class GameUpdateCallback implements ResultCallback<WFGame> {
    final GameListFragment fragment;

    public GameUpdateCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        fragment.refreshGameList();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        fragment.refreshGameList();
        if (fragment.isAdded()) {
            fragment.showErrorDialog(fragment.getStringResource(StringResourceIds.error_message_general_title), message);
        }
    }
}
