/*
 * Hosts the game score screen for the current session: an action bar with chat and resign buttons,
 * a root RWFGameScoreFragment, and an interstitial ad that may show when the player leaves.
 * onCreate goes straight back to the game list when there is no session; otherwise it reads the
 * returningFromGame and showChat extras, and returningFromGame feeds canShowInterstitial, which
 * gates loading, resuming and showing the ad. While resumed, the activity is registered on the
 * EventBus: it refreshes the chat badge on game updates and leaves through onGameSelected when the
 * game list is invalidated without a refresh. A removed game opens boost selection for a result,
 * and a 50001 result from it finishes this screen too.
 */
package com.meldelix.rwf.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.meldelix.gamelist.AdHelper;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.GameListInvalidateEvent;
import com.meldelix.gamelist.GameListListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameScoreActivityRunnable;
import com.meldelix.gamelist.GameScoreAdListener;
import com.meldelix.gamelist.GameScoreChatClickListener;
import com.meldelix.gamelist.GameScoreResignClickListener;
import com.meldelix.gamelist.GameUpdateEvent;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.wfframework.ui.widget.TextView;

import java.util.UUID;

public class RWFGameScoreActivity extends BaseGameActivity implements GameListListener {

    private TextView chatIndicator;
    private View resignButton;
    /**
     * Read from the launching intent; ads are loaded or shown only when it is true.
     */
    private boolean returningFromGame;

    private InterstitialAd interstitialAd;  // may be null if not set up properly
    /**
     * Set in showInterstitialAd and read back through the static accessors, so the gamelist
     * listeners can tie their reports to the same attempt.
     */
    private long interstitialRequestTime;
    private String interstitialRequestId;

    /**
     * Static accessors for the listeners in gamelist (chat, resign, ad) that act on this screen.
     */
    public static BaseFragment getCurrentFragment(RWFGameScoreActivity activity) {
        return activity.findRootFragment();
    }

    public static InterstitialAd getInterstitialAd(RWFGameScoreActivity activity) {
        return activity.interstitialAd;
    }

    public static String getInterstitialRequestId(RWFGameScoreActivity activity) {
        return activity.interstitialRequestId;
    }

    /**
     * Stores the id and returns the same value.
     */
    public static String setInterstitialRequestId(RWFGameScoreActivity activity, String requestId) {
        activity.interstitialRequestId = requestId;
        return requestId;
    }

    public static long getInterstitialRequestTime(RWFGameScoreActivity activity) {
        return activity.interstitialRequestTime;
    }

    public static void openChat(RWFGameScoreActivity activity) {
        activity.openChat();
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.action_bar_with_chat_button;
    }

    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        chatIndicator = (TextView) customActionBarView.findViewById(R.id.action_bar_chat_indicator);
        customActionBarView.findViewById(R.id.action_bar_chat_button).setOnClickListener(new GameScoreChatClickListener(this));
        resignButton = customActionBarView.findViewById(R.id.action_bar_resign_button);
        resignButton.setOnClickListener(new GameScoreResignClickListener(this));
    }

    /**
     * Logs the game state when chat is opened: your move, their move or game over, each with a
     * one-based round number, so round index 0 is reported as round_1. It then opens the
     * registered chat activity if one is set; with no session, nothing is logged and only the chat
     * is opened.
     */
    private void openChat() {
        // Send a Tracking Call
        RWFGameSession result = ServiceLocator.getInstance().getCurrentSession();
        if (result != null) {
            if (result.isMyTurn()) {
                Analytics.getTracker().trackEvent("flows", "chat", "your_move", null, null,
                        null, "1", null, false);
                Analytics.getTracker().trackEvent("flows", "game_actions", "click",
                        "round_" + (ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "chat",
                        null, "1", null, false);
            } else if (result.isTheirTurn()) {
                Analytics.getTracker().trackEvent("flows", "chat", "their_move", null, null,
                        null, "1", null, false);
                Analytics.getTracker().trackEvent("flows", "game_score", "click",
                        "round_" + (ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "chat",
                        null, "1", null, false);
            } else if (result.isGameOver()) {
                Analytics.getTracker().trackEvent("flows", "game_score", "click",
                        "round_" + (ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1), "chat",
                        null, "1", null, false);
            }

        }

        // Start chat activity
        Class chatActivityClass = ActivityRegistry.getInstance().getChatActivity();
        if (chatActivityClass != null) {
            startActivity(new Intent(this, chatActivityClass));
        }
    }

    @Override
    public void onBackPressed() {
        // We're leaving the current game screen since the user pressed back.
        RWFGameSession currentSession = ServiceLocator.getInstance().getCurrentSession();
        if (currentSession != null && currentSession.isInProgress()) {
            // If the current session exists and is in progress, track that we're leaving the screen.
            Analytics.getTracker().trackEvent("flows", "game_actions", "click",
                    "round_" + (currentSession.getCurrentRoundIndex() + 1), "back", null, "1", null,
                    false);
        } else {
            // No session in progress: clear the first-time flag for the running game.
            RunningInGameJNI.setFtue(false);
        }

        super.onBackPressed();
    }

    /**
     * Shows the badge when there are unread messages or a chat error. The error icon wins over the
     * count, and the count text is set only in the unread case; for example, 3 unread messages
     * with no error show "3" on the notification icon. Nothing changes when there is no session.
     */
    private void refreshChatIndicator() {
        RWFGameSession result = ServiceLocator.getInstance().getCurrentSession();
        if (result != null) {
            int unreadCount = result.getNumberOfUnreadChatMessages();
            boolean hasChatError = ServiceLocator.getChatManager().hasChatError(result.getGameId());
            chatIndicator.setVisibility((unreadCount > 0 || hasChatError) ? View.VISIBLE : View.GONE);
            if (hasChatError) {
                chatIndicator.setBackgroundResource(R.drawable.icon_chat_error);
            } else if (unreadCount > 0) {
                chatIndicator.setBackgroundResource(R.drawable.icon_chat_notification);
                chatIndicator.setText(String.valueOf(unreadCount));
            }
        }
    }

    @Override
    protected BaseFragment createRootFragment() {
        return new RWFGameScoreFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.GameScoreScreenNavBarTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no open game session there is nothing to show, so the screen goes straight back
        // to the game list.
        if (ServiceLocator.getInstance().getCurrentSession() == null) {
            launchNextActivity();
        } else {
            setContentView(getLayoutId());
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ensureRootFragment();

            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                returningFromGame = extras.getBoolean("returningFromGame");
                // Bundle.getBoolean returns false for a missing key, so an absent extra leaves
                // chat closed.
                Boolean openChat = extras.getBoolean("showChat");
                if (openChat) {
                    openChat();
                }
            }

            if (canShowInterstitial()) {
                loadInterstitialAd(); // start loading the ad as soon as it's possible
            }
        }
    }

    /**
     * finish() only marks this activity to close; the game list is then started with CLEAR_TOP, so
     * an existing instance of it comes back to the front.
     */
    protected void launchNextActivity() {
        // Go right back to the home screen.
        finish();
        Intent startGamesList = new Intent(this, ActivityRegistry.getInstance().getGameListActivity());
        startGamesList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startGamesList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startGamesList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshChatIndicator();
        // Paired with the unregister calls in onPause, so events arrive only while the screen is
        // in the foreground.
        EventBus.getInstance().register(this);
        if (canShowInterstitial()) {
            runOnUiThread(new GameScoreActivityRunnable(this));
            AdHelper.resumeInterstitial(interstitialAd);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this, new Class[]{GameListInvalidateEvent.class});
        EventBus.getInstance().unregister(this);
        AdHelper.pauseInterstitial(interstitialAd);
    }

    public void onEventMainThread(GameUpdateEvent evt) {
        refreshChatIndicator();
    }

    /**
     * A null event, or one without the refresh flag, is treated as leaving the game, which either
     * shows the interstitial or finishes.
     */
    public void onEventMainThread(GameListInvalidateEvent evt) {
        if (evt!=null && evt.shouldRefresh()) {
            refreshChatIndicator();
            ServiceLocator.getChatManager().clearChatError(ServiceLocator.getInstance().getCurrentSession().getGameId());
        } else {
            onGameSelected(findRootFragment());
        }
    }

    @Override
    public void onGameSelected(BaseFragment fragment) {
        // When the ad is not allowed, or was never created, the screen just closes.
        if (canShowInterstitial() && interstitialAd != null) {
            showInterstitialAd();
        } else {
            // leave the activity
            finish();
        }
    }

    @Override
    public void onGameRemoved(BaseFragment baseFragment) {
        // Request code 10001 is matched in onActivityResult.
        startActivityForResult(new Intent(this, RWFBoostSelectionActivity.class), 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50001 is the result the boost screen sets after launching the run, so this screen closes
        // as well.
        if (requestCode == 10001 && resultCode == 50001) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        destroyInterstitialAd();
        super.onDestroy();
    }


        private void loadInterstitialAd() {
            interstitialAd = AdHelper.createInterstitialAd(this);
            if(interstitialAd != null)
                interstitialAd.setDelegate(new GameScoreAdListener(this));
        }

        private void showInterstitialAd() {
            if (interstitialAd != null) {
                // Each show attempt gets a fresh id and timestamp, logged before the ad is shown.
                interstitialRequestId = UUID.randomUUID().toString();
                interstitialRequestTime = System.currentTimeMillis();
                Analytics.getTracker().trackEvent("ad_tracking", "attemptInterstitial", "zade",
                        interstitialRequestId, Analytics.getSessionService().getSessionId(),
                        ((AppContext)getApplication()).getInterstitialSlotName(), null, "2.2.2", true);
                AdHelper.showInterstitial(interstitialAd);
            }
        }

        private void destroyInterstitialAd() {
            if (interstitialAd != null) {
                AdHelper.destroyInterstitial(interstitialAd);
                // Cleared, so a repeat call does nothing.
                interstitialAd = null;
            }
        }

        /**
         * The argument goes straight to setVisibility, so callers must pass View.VISIBLE,
         * INVISIBLE or GONE.
         */
        @Override
        public void onTabSelected(int deselect) {
            if (resignButton != null) {
                resignButton.setVisibility(deselect);
            }
        }

        /**
         * All four conditions must hold: the ad SDK has started, ads are enabled, an interstitial
         * slot name is configured, and the screen was opened on return from a game.
         */
        private boolean canShowInterstitial() {

            return (AdHelper.isStarted() && AppContext.getInstance().isAdsEnabled()
                    && ((AppContext)getApplication()).getInterstitialSlotName() != null && returningFromGame);
        }
    }
