package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Result of a nudge from the game list: the rows are redrawn so the nudged game shows it, and a
 * failure is shown as a short toast.
 */
public class NudgeSentCallback implements ResultCallback<Void> {
    final GameListFragment fragment;

    public NudgeSentCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        if (fragment.isAdded()) {
            fragment.refreshAdapterIfReady();
        }
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        if (fragment.isAdded() && message != null) {
            Toast.makeText(fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
