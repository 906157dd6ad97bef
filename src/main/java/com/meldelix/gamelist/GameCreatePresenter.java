package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Answers the game list's "create a game?" prompt: yes opens game creation, no only counts the
 * answer when tracking is on.
 */
public class GameCreatePresenter {
    final GameListFragment fragment;
    final boolean trackAnswers;

    public GameCreatePresenter(GameListFragment fragment, boolean trackAnswers) {
        this.fragment = fragment;
        this.trackAnswers = trackAnswers;
    }

    public void onAccepted() {
        if (trackAnswers) {
            Analytics.getTracker().count("flows", "game_creation", "prompt", "yes", null, "1", null);
        }
        fragment.onNewGameClicked();
    }

    public void onDeclined() {
        if (trackAnswers) {
            Analytics.getTracker().count("flows", "game_creation", "prompt", "no_thanks", null, "1", null);
        }
    }
}
