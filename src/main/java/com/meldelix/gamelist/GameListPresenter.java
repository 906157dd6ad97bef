package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.rwf.GameListAdapter;

/**
 * Every method except getAdapter receives the fragment it acts on as an argument. setAdapterSource
 * accepts the wider BaseFragment type.
 */
public interface GameListPresenter extends BaseCallback {
    void attachFragment(GameListFragment fragment);

    void attachLoginListener(GameListFragment fragment, ExtendedCallback listener);

    void detachFragment(GameListFragment fragment);

    GameListAdapter getAdapter();

    void loadGames(GameListFragment fragment);

    void onPause2(GameListFragment fragment);

    void onResume2(GameListFragment fragment);

    void refreshGames(GameListFragment fragment);

    void setAdapterSource(BaseFragment fragment);

    void setEmpty(GameListFragment fragment, boolean b);

    void setLoading(GameListFragment fragment, boolean loading);

    void showCreateDialog(GameListFragment fragment);

    void showError(GameListFragment fragment, String error);

    void showHeader(GameListFragment fragment);

    void showInvite(GameListFragment fragment);

    void showLeaderboard(GameListFragment fragment);

    void showLegal(GameListFragment fragment);

    void showMessage(GameListFragment fragment, String message);

    void showSettings(GameListFragment fragment);

    void showStore(GameListFragment fragment);

    void showWelcome(GameListFragment fragment);
}
