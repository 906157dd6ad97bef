package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Host of the game list: opens the screens the list leads to. Every method except getAdapter
 * receives the fragment it acts on; refreshProfile accepts the wider BaseFragment type.
 */
public interface GameListPresenter extends BaseCallback {
    /**
     * The pull-to-refresh of the host's screen, or null when it has none.
     */
    PullToRefreshController getAdapter();

    void openGameCreate(GameListFragment fragment);

    void closeGameCreate(GameListFragment fragment);

    void openChatFromGameList(GameListFragment fragment);

    void openStore(GameListFragment fragment);

    void openSettings(GameListFragment fragment);

    void openAccountSettings(GameListFragment fragment);

    void openLeaderboard(GameListFragment fragment);

    void openLegal(GameListFragment fragment);

    void openTermsOfService(GameListFragment fragment);

    void openUserLapsed(GameListFragment fragment);

    void openUrl(GameListFragment fragment, String url);

    void openClientUpgrade(GameListFragment fragment);

    void openInvite(GameListFragment fragment, boolean connect);

    void connectFacebook(GameListFragment fragment, ExtendedCallback callback);

    void showFacebookContacts(GameListFragment fragment);

    void createGameWithUser(GameListFragment fragment, String userName);

    void showNewUserFlow(GameListFragment fragment, boolean pending);

    /**
     * The new user flow, when the prompt is due.
     */
    default void showPrompt(GameListFragment fragment) {
        if (PromptManager.getInstance().shouldShow(fragment.getActivity())) {
            showNewUserFlow(fragment, false);
        }
    }

    void showWelcome(GameListFragment fragment, boolean trigger);

    default void showIncentivizedOffer(GameListFragment fragment) {
        fragment.showIncentivizedAd();
    }

    void showNetworkSettings(GameListFragment fragment);

    void onSyncComplete(GameListFragment fragment);

    void refreshProfile(BaseFragment fragment);
}
