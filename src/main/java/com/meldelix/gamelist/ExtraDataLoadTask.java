package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * After a sync, refreshes the unread chat counts in the background, then redraws the list.
 */
public class ExtraDataLoadTask extends BaseTask<Void, Void> {
    final GameListFragment fragment;

    public ExtraDataLoadTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ServiceLocator.getChatManager().refreshUnread();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (fragment.isAdded()) {
            fragment.refreshAdapterIfReady();
        }
    }
}
