package com.meldelix.gamelist;

/**
 * What the game list reacts to besides row clicks: game creation and loading progress, the
 * welcome prompt, the create and Facebook buttons, and removed games.
 */
public interface GameListCallbacks {
    void onGameListRefresh();

    void onLoadingStart();

    void onGameCreateStarted();

    void onGameCreateFinished();

    void onGameCreateFailed(String message);

    void onShowWelcome();

    void onFacebookConnectClicked();

    void onNewGameClicked();

    void onGameRemoved(long gameId);
}
