/*
 * Extends the My Games list with a bottom bar (coin store button and news button with a badge), a
 * level progress bar, and popups chosen at view creation and on resume. Each resume requests
 * active and pending games, fills in XP progress from config thresholds, and reads and clears
 * three sticky events to choose between an invite, a no-turn dialog and the loading state. Two
 * registrations follow different lifecycles: RWFGameListRefreshImmediateEvent from onCreateView to
 * onDestroy, and CoinChangedEvent from onResume to onPause. Both events, like the coin text, are
 * handled by methods further down.
 */
package com.meldelix.rwf.ui.gamelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelix.gamelist.ActiveGamesCallback;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.CoinChangedEvent;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.GameListAdapter;
import com.meldelix.gamelist.GameListFragmentBinder;
import com.meldelix.gamelist.GameListPresenter;
import com.meldelix.gamelist.GameListRetryListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.LeaderboardCache;
import com.meldelix.gamelist.MfsInviteManager;
import com.meldelix.gamelist.Period;
import com.meldelix.gamelist.PendingGamesCallback;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.RunningGameListAdapter;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StoreOpenClickListener;
import com.meldelix.gamelist.UpsellTrigger;
import com.meldelix.rwf.events.RWFGameListRefreshEvent;
import com.meldelix.rwf.events.RWFGameListRefreshImmediateEvent;
import com.meldelix.rwf.events.RWFTheirTurnDoneGameScoreEvent;
import com.meldelix.rwf.events.RWFTurnCompletedEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.RWFPreGameFTUEActivity;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.news.NewsView;

import java.text.NumberFormat;
import java.util.List;

/**
 *
 * The game list screen (My Games).
 *
 */
public class RWFGameListFragment extends GameListFragment
{
    private ViewGroup storeButton;
    private ProgressBar levelProgress;
    private TextView storeText;
    private TextView currentLevelText;
    private TextView nextLevelXpText;
    private TextView newsButton;
    private TextView newsBadge;

    /**
     * Static accessor for the protected newsView of the given fragment.
     */
    public static NewsView getNewsView(RWFGameListFragment gameListFragment)
    {
        return gameListFragment.newsView;
    }

    /**
     * Both getHost and getGameListController return the binder, which is the base controller cast
     * to GameListFragmentBinder.
     */
    @Override
    public BaseCallback getHost()
    {
        return getGameListBinder();
    }

    @Override
    public GameListPresenter getGameListController()
    {
        return getGameListBinder();
    }

    @Override
    public void initModel()
    {
        super.initModel();
        listModel.setRightHeadersEnabled(false);
        listModel.setShowOpponentTurns(true);
        listModel.setFacebookVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base view is built first, so newsView and the bottom bar views exist before they are
        // used.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        newsView.setShowNewsToggle(true);
        storeButton = (ViewGroup) v.findViewById(R.id.game_list_bottom_bar_store_button);
        storeText = (TextView) v.findViewById(R.id.game_list_bottom_bar_store_text);

        levelProgress = (ProgressBar) v.findViewById(R.id.game_list_bar_level_progress);
        currentLevelText = (TextView) v.findViewById(R.id.game_list_bar_current_level);
        nextLevelXpText = (TextView) v.findViewById(R.id.game_list_bar_xp_next_level);

        newsButton = (TextView) v.findViewById(R.id.game_list_bottom_bar_news_button);
        newsBadge = (TextView) v.findViewById(R.id.news_view_badge);
        // The news button uses GameListRetryListener and the store button uses
        // StoreOpenClickListener, each built with this fragment.
        newsButton.setOnClickListener(new GameListRetryListener(this));
        storeButton.setOnClickListener(new StoreOpenClickListener(this));

        // At most one popup shows at view creation; the no-turn dialog takes precedence over the
        // starter pack.
        if (RWFNoTurnUXDialogFragment.shouldShowNoTurnUx())
        {
            new RWFNoTurnUXDialogFragment().display(getActivity().getSupportFragmentManager(), "game_load");
        }
        else if (RWFGemStarterPackDialogFragment.shouldShow(UpsellTrigger.SessionStart))
        {
            new RWFGemStarterPackDialogFragment().showStarterPack(getActivity().getSupportFragmentManager(), UpsellTrigger.SessionStart);
        }

        String facebookButtonSubSection = "";
        if (Analytics.getNetwork().isFacebookConnected())
        {
            facebookButtonSubSection = "newfriends";
        }
        else
        {
            facebookButtonSubSection = "login";
        }
        // Logged on each view creation as "view"; onFacebookButtonClicked logs the matching
        // "click" under "games_list".
        Analytics.getTracker().trackEvent("flows", "game_list", "facebook_button", "view", facebookButtonSubSection, "", "1", "", false);

        // Delivered to onEventMainThread(RWFGameListRefreshImmediateEvent); the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this, RWFGameListRefreshImmediateEvent.class);

        return v;
    }

    @Override
    public boolean shouldInterceptBack()
    {
        // When the news panel is selected, back closes it and returns true, so the activity
        // neither switches pages nor prompts to exit.
        if (null != newsView && newsView.isSelected())
        {
            newsView.hide();
            return true;
        }
        return false;
    }

    @Override
    public List<String> getWeekDayFilters()
    {
        // This week's board keys come first, followed by the all-time keys.
        List<String> boards = LeaderboardCache.boardKeys(Period.ThisWeek);
        boards.addAll(LeaderboardCache.boardKeys(Period.AllTime));
        return boards;
    }

    @Override
    public void refreshAdapterIfReady()
    {
        super.refreshAdapterIfReady();

        int mfsCount = ServiceLocator.getDataManager().getMfsCount();
        // INVISIBLE keeps the badge's space in the layout, so the bar does not shift when the
        // count changes.
        newsBadge.setVisibility(mfsCount == 0 ? View.INVISIBLE : View.VISIBLE);
        newsBadge.setText(mfsCount == 0 ? "" : String.valueOf(mfsCount));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with registerSticky in onResume, so coin updates only arrive while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this, CoinChangedEvent.class);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter and badge are refreshed before the server requests are sent, so cached data
        // shows at once.
        refreshAdapterIfReady();
        ServiceLocator.getServerManager().requestActiveGames(new ActiveGamesCallback(this));
        ServiceLocator.getServerManager().requestPendingGames(new PendingGamesCallback(this));
        showDelayedLoading();

        WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();

        if (null != currentUser)
        {
            // Thresholds are strings indexed by level and parsed with Integer.valueOf; a
            // non-numeric entry throws a NumberFormatException.
            List<String> xpThresholds = RunningConfig.getLevelXPThresholds();

            int currentLevelMinXp = 0;
            int nextLevelMinXp = 0;
            int xp = (int) currentUser.getXp();
            int xpNeeded = 0;

            // Each bound stays 0 when the level, or the level after it, is beyond the threshold
            // list.
            if (currentUser.getLevel() < xpThresholds.size())
            {
                currentLevelMinXp = Integer.valueOf(xpThresholds.get((int) currentUser.getLevel()));
            }

            if (currentUser.getLevel() + 1 < xpThresholds.size())
            {
                nextLevelMinXp = Integer.valueOf(xpThresholds.get((int) currentUser.getLevel() + 1));
                xpNeeded = nextLevelMinXp - xp;
            }

            // Example: at level 2 with thresholds "0","100","250","500" and 300 XP,
            // (300-250)/(500-250) = 0.2, so the bar shows 20 and 200 XP is needed. At the top
            // level the next bound is 0, the ratio falls back to 1, the bar shows 100 and 0 XP is
            // needed.
            float percentageToNextLevel = nextLevelMinXp > currentLevelMinXp ? (float) (xp - currentLevelMinXp) / (float) (nextLevelMinXp - currentLevelMinXp) : 1f;
            levelProgress.setProgress((int)(percentageToNextLevel * 100));
            currentLevelText.setText(Long.toString(currentUser.getLevel()));
            nextLevelXpText.setText(getResources().getString(R.string.ProfileRequiredXpForNextLevelMessage, xpNeeded));
        }

        // Skipped if the pre-game FTUE activity was started
        boolean hasTurns = !hasPrestitialAd();

        //Has TURN-DONE event that signals popup for when opponent finishes their turn
        boolean theirTurnDoneEvent = (null != EventBus.getDefault().getStickyEvent(RWFTheirTurnDoneGameScoreEvent.class));
        // Each sticky event is cleared as soon as it is read, so it acts on one resume only.
        EventBus.getDefault().removeStickyEvent(RWFTheirTurnDoneGameScoreEvent.class);

        // Sticky event posted when our turn was completed
        boolean ourTurnCompletedEvent = (null != EventBus.getDefault().getStickyEvent(RWFTurnCompletedEvent.class));
        EventBus.getDefault().removeStickyEvent(RWFTurnCompletedEvent.class);

        // Checking if completed turn or showing popup. only one will show
        if (ourTurnCompletedEvent && MfsInviteManager.getInstance().canShowInviteEntry(getActivity().getApplicationContext()))
        {
            // An invite after our completed turn takes precedence; the no-turn dialog is
            // considered only when no invite is shown.
            MfsInviteManager.getInstance().startGameCompleteInvite(getActivity());
        }
        else if (theirTurnDoneEvent && RWFNoTurnUXDialogFragment.shouldShowNoTurnUx())
        {
            RWFNoTurnUXDialogFragment dialog = new RWFNoTurnUXDialogFragment();
            dialog.display(getActivity().getSupportFragmentManager(), "end_of_round");
        }

        // Handle sticky event that forces a refresh of the game list
        boolean shouldForceRefresh = null != EventBus.getDefault().getStickyEvent(RWFGameListRefreshEvent.class);
        if (shouldForceRefresh)
        {
            // Loading is already shown on this path, so clearing hasTurns stops the later branch
            // from setting it again.
            hasTurns = false;
            EventBus.getDefault().removeStickyEvent(RWFGameListRefreshEvent.class);
            setLoadingVisible(true);
        }

        // registerSticky delivers the last posted CoinChangedEvent at once, which refreshes the
        // coin text right after registering.
        EventBus.getDefault().registerSticky(this, CoinChangedEvent.class);

        // Only show the loading screen if nothing else has been triggered in this method.
        if (hasTurns)
        {
            // Skipped when hasPrestitialAd started the pre-game activity.
            setLoadingVisible(true);
        }
    }

    /**
     * Each coin change redraws the store text with the latest coin count.
     */
    public void onEventMainThread(CoinChangedEvent event)
    {
        showDelayedLoading();
    }

    /**
     * Formats the coin count with the default locale's number format; in US English 12345 becomes
     * "12,345".
     */
    private void showDelayedLoading()
    {
        NumberFormat nf = NumberFormat.getInstance();
        storeText.setText(nf.format(ServiceLocator.getPlayerProgress().getCoins()));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this, RWFGameListRefreshImmediateEvent.class);
    }

    /**
     * Starts the pre-game FTUE activity if the session isn't ready.
     * @return true if the activity was started
     */
    private synchronized boolean hasPrestitialAd()
    {
        // While the analytics manager's state is not ready, the pre-game activity starts and true
        // is returned.
        if (!ServiceLocator.getAnalyticsManager().getState().isReady())
        {
            startActivity(new Intent(getActivity(), RWFPreGameFTUEActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public void setNewsVisible(final boolean newsVisible)
    {
        super.setNewsVisible(newsVisible);
    }

    public GameListFragmentBinder getGameListBinder()
    {
        // The controller must implement GameListFragmentBinder, or the cast throws a
        // ClassCastException.
        return (GameListFragmentBinder) super.getGameListController();
    }

    @Override
    protected GameListAdapter createAdapter()
    {
        return new RunningGameListAdapter(getSafeContext());
    }

    @Override
    protected ViewGroup getAdContainer()
    {
       // Depends on getView, so it is usable only after the view has been created.
       return (ViewGroup) getView().findViewById(R.id.ad_container);
    }

    @Override
    public void onFacebookButtonClicked()
    {
        String facebookButtonSubSection = "";
        if (Analytics.getNetwork().isFacebookConnected())
        {
            facebookButtonSubSection = "newfriends";
        }
        else
        {
            facebookButtonSubSection = "login";
        }
        Analytics.getTracker().trackEvent("flows", "games_list", "facebook_button", "click", facebookButtonSubSection, "", "1", "", false);
        super.onFacebookButtonClicked();
    }

    @Override
    protected boolean onShowConversationId(long conversationId)
    {
        // With no binder, nothing is opened or loaded and false is returned.
        if (getGameListBinder() != null)
        {
            // The binder opens the game entry activity with chat shown, then the game is loaded
            // with the base gameRemovedObserver.
            getGameListBinder().bindGameListFragment(this);
            ServiceLocator.getGameManager().loadGame(conversationId, gameRemovedObserver);
            return true;
        }
        return false;
    }

    public void onEventMainThread(RWFGameListRefreshImmediateEvent event)
    {
        // Shows the loading state whenever an immediate refresh is posted, without waiting for the
        // next resume.
        setLoadingVisible(true);
    }
}
