/*
 * Runs the games-list screen: it binds a ListView to a GameListAdapter, turns row taps, dialog
 * buttons and game-manager events into game loads, game creation, account merges and Facebook
 * flows, and keeps the list in step with server syncs. onCreate reads the launch arguments and
 * launch URI, forces a sync and builds any prestitial or incentivized ad. onResume registers for
 * game events, restarts syncing and shows startup dialogs, and onPause undoes that. Dialog answers
 * return through onPositiveClick and onNegativeClick, keyed by DialogMessage ordinals.
 * refreshGameList and setSyncing share a lock on the fragment so one list load runs at a time, and
 * the static methods at the end read and set private state for other classes.
 */
package com.meldelix.wfframework.ui.gamelist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.AdHelper;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.AmazonDeviceCheck;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BannerAdTrackingDelegate;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.AppVersionUtil;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.CorruptUserCallback;
import com.meldelix.gamelist.CustomDialogButtonCallback;
import com.meldelix.gamelist.DeferredInviteEvent;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.EconomyController;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.ExtraDataLoadTask;
import com.meldelix.gamelist.FacebookFriendsTask;
import com.meldelix.gamelist.FetchErrorRunnable;
import com.meldelix.gamelist.FriendsSnapshot;
import com.meldelix.gamelist.GameCreatePresenter;
import com.meldelix.gamelist.GameCreatingCallback;
import com.meldelix.gamelist.GameEventListener;
import com.meldelix.gamelist.GameItem;
import com.meldelix.gamelist.GameItemHolder;
import com.meldelix.gamelist.GameListActions;
import com.meldelix.rwf.GameListAdapter;
import com.meldelix.gamelist.GameListCallbacks;
import com.meldelix.gamelist.GameListCleanupTask;
import com.meldelix.gamelist.FacebookLoginListener2;
import com.meldelix.gamelist.GameListInvalidateEvent;
import com.meldelix.gamelist.GameListItemBuilder;
import com.meldelix.gamelist.GameListItemClickListener;
import com.meldelix.gamelist.GameListItemLongClickListener;
import com.meldelix.gamelist.GameListLoadTask2;
import com.meldelix.gamelist.GameListLoadTask3;
import com.meldelix.gamelist.GameListLoadingListener;
import com.meldelix.gamelist.GameListPresenter;
import com.meldelix.gamelist.GameListRefreshRunnable;
import com.meldelix.gamelist.GameCreatedCallback2;
import com.meldelix.gamelist.GameLoadFailureRunnable;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameOpenCallback;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.GameSelectedCallback;
import com.meldelix.gamelist.GameUpdateCallback;
import com.meldelix.gamelist.IncentivizedAdListener;
import com.meldelix.gamelist.GameCreateCallback5;
import com.meldelix.gamelist.LaunchAction;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.LeaderboardCache;
import com.meldelix.gamelist.LeaderboardResultCallback;
import com.meldelix.gamelist.ListItem;
import com.meldelix.gamelist.ListItemType;
import com.meldelix.gamelist.ListReloadCallback;
import com.meldelix.gamelist.MergeAccountsCallback;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.rwf.NewsViewObserver;
import com.meldelix.gamelist.Period;
import com.meldelix.gamelist.PrestitialAdListener;
import com.meldelix.gamelist.ProgressDismissCallback;
import com.meldelix.gamelist.PromptManager;
import com.meldelix.gamelist.RefreshClickListener;
import com.meldelix.gamelist.GameCreateCallback4;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.MiscUtils;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.RewardCollectedCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.SuggestedFriendText;
import com.meldelix.gamelist.InstabotCreateCallback2;
import com.meldelix.gamelist.NudgeSentCallback;
import com.meldelix.gamelist.PrestitialAdTask;
import com.meldelix.gamelist.PullToRefreshController;
import com.meldelix.gamelist.SyncRequestRunnable;
import com.meldelix.gamelist.SyncCompleteCallback;
import com.meldelix.gamelist.SyncManager;
import com.meldelix.gamelist.SyncReason;
import com.meldelix.gamelist.ThreadMode;
import com.meldelix.gamelist.ToastRunnable;
import com.meldelix.gamelist.TrackingEvent;
import com.meldelix.gamelist.TrackingEventType;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.UrlResponseCallback;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog.WFCustomServerDialogButton;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog.WFCustomServerDialogButton.ButtonType;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.news.NewsView;

import java.util.Date;
import java.util.List;
import java.util.Timer;

public class GameListFragment extends BaseFragment implements View.OnClickListener,
		CustomDialogButtonCallback,
		GameListActions,
		GameListCallbacks,
		GameEventListener {
	private static final String TAG = GameListFragment.class.getSimpleName();
	/**
	 * Set in onCreateView; both back presses and the dismiss button hide it.
	 */
	protected NewsView newsView;
	/**
	 * Written only by finishMerge, whose two callers pass null.
	 */
	private String mergeTargetId;
	private String mergeSourceId;
	/**
	 * Body of the merge-confirm dialog; it must be set through setMergeConfirmMessage before
	 * showMergeConfirmDialog runs.
	 */
	private String mergeMessage;
	/**
	 * Last id handed to startGameById; clearNewsState sets it back to null.
	 */
	private String selectedGameId;
	/**
	 * Filled from the launch URI on a game-create action. When non-null, startupDialogs shows the
	 * start-game prompt instead of the first-run prompt, and clearGameCreateSender empties it
	 * after either answer.
	 */
	private String gameCreateSenderId;
	private String gameCreateType;
	private String gameCreateZTrackKey;
	/**
	 * Read and written only through getGames and setGameList.
	 */
	private List<WFGame> games;
	private GameListAdapter listAdapter;
	/**
	 * Created by initModel in onCreate; setEmptyStateVisible toggles its Facebook row.
	 */
	public GameListItemBuilder listModel;
	/**
	 * Built by createPresenter in onCreate; it receives the yes and no of the GameCreatePrompt
	 * dialog.
	 */
	private GameCreatePresenter gameCreatePresenter;
	/**
	 * True while a list load started by refreshGameList is running; read and written only inside
	 * blocks synchronized on this fragment.
	 */
	private boolean syncing;
	/**
	 * Set when refreshGameList is called during a load; setSyncing clears it and replays one
	 * refresh.
	 */
	private boolean refreshDropped;
	/**
	 * Time of the last sync performSync started, 0 before the first; it gives the 60-second
	 * throttle.
	 */
	private long lastRefreshTime;
	/**
	 * Polling timer from SyncManager, null when none runs. startAdTimer creates at most one, and
	 * onPause or setRefreshTimerEnabled(false) cancel it.
	 */
	private Timer refreshTimer;
	/**
	 * -1 means no game to open. Set from the GAME_ID argument or query value; onCreate resets it
	 * to -1 unless the launch came from the widget, and handleNewIntent can set it again from a
	 * later URI.
	 */
	public long launchGameId = -1;
	/**
	 * These notification-source flags are read once in onCreate from the fragment arguments and
	 * only pick the analytics type.
	 */
	private boolean fromChatNotification;
	private boolean fromMoveNotification;
	/**
	 * Unlike the other flags, the launch URI's FROM_WIDGET value can override this one in
	 * handleLaunchIntent.
	 */
	private boolean fromWidget;
	private boolean fromNudge;
	private boolean fromLocalNotification;
	/**
	 * Category counted when a local notification launched the screen without a game id.
	 */
	private String localNotificationCategory;
	private boolean initialized;
	private long lastFetchTime;
	private long lastLoadTime;
	/**
	 * Time of the latest game-list update; also settable through setLastSyncTime.
	 */
	private long lastSyncTime;
	/**
	 * Set by checkUserLapsed when it opens the lapsed screen; onStop clears it.
	 */
	private boolean userLapsed;
	/**
	 * Holds whatever setPrestitialSessionId stores; onCreate resets it to null when it creates the
	 * prestitial.
	 */
	private String prestitialSlot = null;
	/**
	 * Holds whatever setIncentivizedSessionId stores and is sent with the ad tracking counts;
	 * onCreate resets it to null when it creates the ad.
	 */
	private String incentivizedSlot = null;
	/**
	 * Set when the first-run prompt came due while the list was not visible; promptFirstRun shows
	 * it later and clears it.
	 */
	private boolean pendingFirstRunPrompt = false;
	/**
	 * Cleared by the first showFirstRunPrompt call, so startupDialogs offers the first-run prompt
	 * at most once per fragment instance.
	 */
	private boolean firstLoad = true;
	/**
	 * Trigger saved by showNextPrompt and passed on to handleFirstRun, including a deferred run
	 * from promptFirstRun.
	 */
	private boolean pendingTrigger = false;
	private ListView gameListView;
	/**
	 * With the three fields below, keeps an activity result from setActivityResult until onResume
	 * forwards it to Facebook; it waits longer when onResume takes the Facebook-connect branch.
	 */
	private boolean hasActivityResult;
	private int activityRequestCode = -1;
	private int activityResultCode = -1;
	private Intent activityResultData;
	/**
	 * Sender name from the launch URI for the start-game prompt; null selects the fallback
	 * message.
	 */
	private String senderName;
	/**
	 * Set through setGameCreated; while true, createNextGame leaves the creating dialog up when a
	 * batch ends.
	 */
	private boolean gameCreateInProgress;
	/**
	 * Set when a game for the launch URI's sender is being created; cleared through
	 * setLaunchingCreatedGame or clearCreatingServerGame.
	 */
	private boolean creatingServerGame;
	/**
	 * Index into gameIds of the game to create next; nextGameCreateIndex advances it.
	 */
	private int gameCreateIndex;
	/**
	 * Copied from getUserVisibleHint in onResume and cleared in onPause; while false the first-run
	 * prompt is deferred.
	 */
	private boolean visible;
	/**
	 * Set when the user leaves for another screen from here; onStop clears it only under the
	 * lapsed-after-home condition.
	 */
	private boolean navigatingAway;
	/**
	 * onPause reports the time since this timestamp as time_in_game_list.
	 */
	private long resumeTime;
	/**
	 * Ids of the batch being created, null when no batch is in progress.
	 */
	private long[] gameIds;
	/**
	 * True once a banner has been attached to the ad container.
	 */
	private boolean adShown = false;
	/**
	 * Starts true and gates the banner work in onResume, onPause and onResumeAds.
	 */
	private boolean adsEnabled = true;
	private BannerView bannerView;
	private PrestitialAd prestitialAd;
	/**
	 * Saved by showSuggestedFriend so the dialog's yes button can create a game with that user's
	 * Facebook id.
	 */
	private WFSuggestedFriend suggestedFriend;
	public View newsDismissView;
	private IncentivizedAd incentivizedAd;
	/**
	 * Incentivized-ad row remembered when the ad is shown; setIncentivizedItem ignores null, so
	 * the last non-null row stays.
	 */
	private ListItem currentAdItem = null;
	/**
	 * Read and cleared by showPendingNewUserFlow.
	 */
	private boolean pendingPrompt = false;
	private boolean hasGames;
	/**
	 * Set through setReloadRequested; onGameListUpdated turns it into one more forced sync.
	 */
	private boolean reloadRequested;
	/**
	 * Starts true and changes only through setColdStart.
	 */
	private boolean coldStart = true;
	private boolean emptyStateVisible;
	private boolean checkedUserLapsed;
	private boolean facebookLoginStarted;
	/**
	 * Lets onPrestitialLoaded post the prestitial only once for this fragment.
	 */
	private boolean prestitialShown;
	/**
	 * Last state passed to setRefreshing.
	 */
	private boolean refreshing;
	private String pendingErrorTitle;
	private String pendingErrorMessage;
	/**
	 * Request timestamps kept through the static accessors; showIncentivizedAd sets the
	 * incentivized one itself.
	 */
	private long prestitialRequestTime;
	private long incentivizedRequestTime;

	/**
	 * Each listener and callback below gets this fragment so its events call back into it; as
	 * fields, one instance serves every request.
	 */
	private final NewsViewObserver newsObserver = new GameListLoadingListener(this);
	private final AdapterView.OnItemClickListener onItemClickListener = new GameListItemClickListener(this);
	private final AdapterView.OnItemLongClickListener onItemLongClickListener = new GameListItemLongClickListener(this);
	private final ResultCallback<WFGame> gameCreatedObserver = new GameCreatedCallback2(this);
	private final ResultCallback<Void> mergeObserver = new ProgressDismissCallback(this);
	/**
	 * Passed to every loadGame call here: openGame, onShowGameId and the launch in startupDialogs.
	 */
	public final ResultCallback<GameRound> gameRemovedObserver = new GameSelectedCallback(this);
	private final ResultCallback<Void> dbResetObserver = new ListReloadCallback(this);
	/**
	 * Observer for each game of a batch started by createNextGame.
	 */
	private final ResultCallback<WFGame> lapsedGameCreatedObserver = new GameCreateCallback5(this);
	/**
	 * Observer for the game createServerGame makes for the launch URI's sender.
	 */
	private final ResultCallback<WFGame> serverGameCreatedObserver = new GameCreatingCallback(this);

	/**
	 * Returns the same object as getGameListController, so callers of the base type get the list
	 * presenter.
	 */
	@Override
	public BaseCallback getHost() {
		return getGameListController();
	}
	
	/**
	 * Redraws the list only when the adapter shows unread badges; otherwise the call does nothing.
	 */
	public void refreshAdapterIfReady() {
		if (listAdapter.showsUnreadBadge())
			listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens the tapped game by id; the row holder is not used.
	 */
	public void onGameCellClicked(WFGame g, GameItem h) {
		openGame(g.getGameId());
	}

	/**
	 * Returns true when the tap is consumed. For a finished game (draw, declined invite, out of
	 * sync, or won) it toggles the focused game, which enables or disables that row's delete
	 * button. Example: tapping finished game 42 while unfocused focuses 42 and enables its delete
	 * button; a second tap sets focus to -1 and disables it.
	 */
	public boolean onGameItemClick(AdapterView<?> parent, View itemView, int event, long rowID) {
		GameListAdapter adapter = (GameListAdapter)parent.getAdapter();
		if (adapter != null) {
			ListItem rowItem = adapter.getItemAt(event);
			// Rows with no type go to onUnhandledItem and are reported as not handled.
			if (rowItem.type != null) {
				WFGame g;
				switch (rowItem.type) {
					case GAME_CELL:						
						switch (((GameItem)rowItem).gameState) {
							case DRAW:
							case INVITE_DECLINED_OPPONENT:
							case INVITE_DECLINED_USER:
							case OUT_OF_SYNC:
							case WON_OPPONENT:
							case WON_USER: {
								g = ((GameItem)rowItem).game;
								// Nothing toggles while the adapter has a selection or the row
								// carries no game.
								if (!adapter.hasSelection() && g != null) {
									long gameId = g.getGameId();
									WFUser user = ServiceLocator.getUserManager().getCurrentUser();
									// && binds tighter than ||: the toggle runs if the user has
									// seen the game's final state, or if a known current user did
									// not create the game.
									if (g.hasViewedCurrentDisplayState() || user != null && g.getCreatedByUserId() != user.getUserId()) {
										if (adapter.isFocusedGame(gameId)) {
											adapter.setFocusedGameId(-1L);
											// The delete button is touched only when the row
											// view's tag is a GameItemHolder.
											if (itemView.getTag() != null && itemView.getTag() instanceof GameItemHolder) {
												adapter.setViewEnabled(((GameItemHolder)itemView.getTag()).deleteButton, false);
											}
										} else {
											adapter.setFocusedGameId(gameId);
											if (itemView.getTag() != null && itemView.getTag() instanceof GameItemHolder) {
												adapter.setViewEnabled(((GameItemHolder)itemView.getTag()).deleteButton, true);
											}
										}
						
										// Rebuilds every visible row, so the row that lost focus
										// redraws too, not only the tapped one.
										gameListView.invalidateViews();
																			
										// handled
										return true;
									}
								}
								// Finished games that fail the checks above fall through to the
								// default click handling.
								return false;
							}
							case MOVE_OPPONENT:
								// With this class's isMoveAllowed the result is always false.
								return !adapter.hasSelection() && isMoveAllowed(((GameItem)rowItem).game);
							default:
								break;
						}
					break;
					default:
						break;
				}
			} else 
				onUnhandledItem(rowItem);
		}
		
		// not handled
		return false;
	}
	
	/**
	 * Decides whether a tap on an opponent-move row is consumed; false here.
	 */
	protected boolean isMoveAllowed(WFGame game) {
		return false;
	}
	
    /**
     * Returns false only after logging out through CorruptUserCallback and finishing the activity.
     * With no activity attached it returns true even without a valid session, so callers carry on.
     */
    protected boolean checkSessionOrFinish() {
    	if (!ServiceLocator.getUserManager().hasValidSession()) {
        	Activity activity = getActivity();
        	if (activity != null) {
        		ServiceLocator.getUserManager().logout(new CorruptUserCallback(this, activity));
        		activity.finish();
        		return false;
        	}
    	}
    	
    	// session is good (for now)
    	return true;
    }

	/**
	 * Leaderboard keys for this week's period, read from LeaderboardCache.
	 */
	public List<String> getWeekDayFilters() {
		ServiceLocator.getFriendManager();
		return LeaderboardCache.boardKeys(Period.ThisWeek);
	}

	/**
	 * Requests this week's leaderboard batch only while the leaderboard is enabled, the fragment
	 * is added and an activity exists; otherwise nothing happens.
	 */
	public void loadGamesForWeek() {
		if (AppContext.getInstance().isLeaderboardEnabled() && isAdded()) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				ServiceLocator.getFriendManager().fetchBatch(activity, getWeekDayFilters(), new LeaderboardResultCallback(this));
			}
		}
	}

	/**
	 * Gate for runUiRefresh; false here, so FacebookFriendsTask is posted only if a subclass
	 * returns true.
	 */
	protected boolean isRefreshEnabled() {
		return false;
	}

	public boolean hasBottomBar() {
		return false;
	}
	
	public void runUiRefresh() {
		if (isRefreshEnabled())
			ThreadManager.runOnUiThread(new FacebookFriendsTask(this));
	}
	
	public void initModel() {
		listModel = new GameListItemBuilder();
	}
	
	/**
	 * A prestitial counts only if onCreate created one and prestitials are still enabled in the
	 * app context.
	 */
	private boolean hasPrestitialAd() {
		return prestitialAd != null && AppContext.getInstance().isPrestitialEnabled();
	}
	
	/**
	 * Delay in milliseconds before GameLoadFailureRunnable runs after the loading dialog; 2000 is
	 * two seconds.
	 */
	protected long getDelayMillis() {
        return 2000L;
	}

	/**
	 * Non-cancelable progress dialog under the Progress id, the same id that onPause and
	 * finishLoading dismiss.
	 */
	protected void showLoadingDialog() {
        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), 
        		getStringResource(StringResourceIds.general_loading));
        dialog.setCancelable(false);
        showDialogFragment(dialog);
	}

	/**
	 * Shows the loading dialog and schedules the failure runnable only when a prestitial is
	 * available.
	 */
	private void showDelayedLoading() {
		if (hasPrestitialAd()) {
			showLoadingDialog();
	        ThreadManager.runOnUiThreadDelayed(new GameLoadFailureRunnable(this), getDelayMillis());
		}
	}

	/**
	 * Order matters: the model, adapter and presenter must exist before onCreateView and the
	 * dialog answers use them, and the launch URI is read before launchGameId is pruned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        checkSessionOrFinish();

        initModel();
        // Created here rather than in onCreateView, so one adapter serves every view the fragment
        // builds.
        listAdapter = createAdapter();
        
        gameCreatePresenter = createPresenter();
        
		// Counts a push-blast follow-through when FROM_PN_BLAST is present.
		handleLaunchArguments(getArguments());
		
		// Missing keys fall back to -1 or false, and the category to null.
		if (getArguments() != null) {
	        launchGameId = getArguments().getLong("GAME_ID", -1);
	        fromChatNotification = getArguments().getBoolean("FROM_CHAT_NOTIFICATION", false);
	        fromMoveNotification = getArguments().getBoolean("FROM_MOVE_NOTIFICATION", false);
	        fromWidget = getArguments().getBoolean("FROM_WIDGET", false);
	        fromNudge = getArguments().getBoolean("FROM_NUDGE", false);
	        fromLocalNotification = getArguments().getBoolean("FROM_LOCAL_NOTIFICATION", false);
	        localNotificationCategory = getArguments().getString("FROM_LOCAL_NOTIFICATION_CATEGORY");
		}

		// The game id is cast to int to name the notification to clear; the launch is then counted
		// with a type picked in the order chat, game, nudge.
		if (launchGameId != -1) {
			Analytics.getNotifications().clearNotifications(getSafeContext(), (int)launchGameId);
			
			String type = null;
			if (fromChatNotification) {
				type = "chat";
			} else if (fromMoveNotification) {
				type = "game";
			} else if (fromNudge) {
				type = "nudge";
			}
			
			// A launch with a game id but none of the three flags is not counted.
			if (type != null) {
				Analytics.getTracker().count("notification_android", type, "followed_through", null, null, null, null);
			}
		} else if (fromLocalNotification) {
			Analytics.getTracker().count("notification_android", localNotificationCategory, "followed_through", null, null, null, null);
		}

		// The activity's launch URI may override launchGameId and fromWidget, or start another
		// activity.
		Intent intent = getActivity().getIntent();
        if (intent != null)
        	handleLaunchIntent(intent);
        
        // we need to handle direct launch from the widget
        if (!fromWidget)
        	launchGameId = -1;
        
        // From here launchGameId stays set only for widget launches. syncing is cleared under the
        // lock so the first refreshGameList is not taken for a running load.
        initialized = true;
        synchronized (this) {
        	syncing = false;
        }
        
        AppContext.getInstance().refresh();
		// Forced, so it runs even within 60 seconds of an earlier sync; see performSync.
		requestSync(true);
	
        String prestitialSlotName = AppContext.getInstance().getPrestitialSlot();
        // A prestitial is built only when prestitials are enabled, the ad helper has started and a
        // slot name exists; otherwise prestitialAd stays null and the prestitial steps in
        // onResume, onPause and onDestroy are skipped.
        if (AppContext.getInstance().isPrestitialEnabled() && AdHelper.isStarted() && prestitialSlotName != null) {
	        prestitialAd = MeldelixAdsManager.createPrestitialAd(getActivity(), prestitialSlotName);
            prestitialSlot = null;
            prestitialAd.setDelegate(new PrestitialAdListener(this));
		} 

		String incentivizedSlotName = AppContext.getInstance().getIncentivizedSlot();
        // All four conditions are needed, and the slot name must be non-empty, not only non-null.
        if (MeldelixAdsManager.wasStarted() && AppContext.getInstance().isIncentivizedEnabled() && AppContext.isIncentivizedAllowed() && !TextUtils.isEmpty(incentivizedSlotName)) {
        	incentivizedAd = MeldelixAdsManager.createIncentivizedAd(getActivity(), incentivizedSlotName);
            incentivizedSlot = null;
        	incentivizedAd.setDelegate(new IncentivizedAdListener(this));
        } else if (incentivizedAd != null) {
			// When the ad cannot be offered but an ad object already exists, it is told its offer
			// was not shown and the unavailability is counted.
			incentivizedAd.offerNotShown();
			Analytics.getTracker().count("ad_tracking", "w2eUnavailable", "zade", incentivizedSlot, Analytics.getDevice().getDeviceId(), AppContext.getInstance().getIncentivizedSlot(), "2.2.2", true);
        }
	}
	
	/**
	 * Subclasses may return their own adapter; onCreate stores whatever comes back.
	 */
	protected GameListAdapter createAdapter() {
        return new GameListAdapter(getSafeContext());
	}
	
	/**
	 * Wires the list to the adapter and click listeners, attaches pull-to-refresh when the
	 * presenter has an adapter, sets up the news view and its dismiss button, then runs
	 * onListViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);
        listAdapter.setFragment(this);
        gameListView = (ListView)view.findViewById(ResourceIds.game_list);
        // A divider height of 0 removes the list's own dividers between rows.
        gameListView.setDividerHeight(0);
        gameListView.setOnItemClickListener(onItemClickListener);
        gameListView.setOnItemLongClickListener(onItemLongClickListener);
        gameListView.setAdapter(listAdapter);

        // Pull-to-refresh is attached only when the presenter exposes an adapter;
        // RefreshClickListener gets this fragment.
        if (getGameListController().getAdapter() != null) {
	        RefreshClickListener listener = new RefreshClickListener(this);
	        getGameListController().getAdapter().attachListView(gameListView, listener);
        }
        
        // News View - initialize observer and data source
        newsView = (NewsView)view.findViewById(ResourceIds.game_list_newsview);
        newsView.setNewsViewObserver(newsObserver);
        newsView.setNewsUrls(AppContext.getNewsUrls(getSafeContext()));
        newsDismissView = view.findViewById(ResourceIds.game_list_newsview_dismiss);
        newsDismissView.setOnClickListener(this);
        
        onListViewCreated();

        // Add listener for recieving events from EventBus
  		EventBus.getDefault().register(this, DeferredInviteEvent.class, new Class[0]);

        // The DeferredInviteEvent registration above lasts until onDestroy, not until the view is
        // destroyed.
        return view;
	}

	/**
	 * Only the news dismiss view uses this listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.game_list_newsview_dismiss) 
			newsView.hide();
	}
	
	/**
	 * The event-bus and game-manager listeners added here are removed in onPause. A requested
	 * Facebook connect takes the whole resume, so the pending activity result and the startup
	 * dialogs wait for a later one.
	 */
	@Override
	public void onResume() {
        super.onResume();
        
		// The presenter's adapter refreshes only when it says it needs to and no game sync is
		// already running.
		if (getGameListController().getAdapter() != null && getGameListController().getAdapter().needsRefresh()) {
			if (!ServiceLocator.getGameManager().isSyncing()) {
				getGameListController().getAdapter().refresh();
			}
		}
		
  		EventBus.getDefault().register(this, GameListInvalidateEvent.class, new Class[0]);
        
        // User data and unread chat counts are refreshed on every resume.
        ServiceLocator.getUserManager().refreshUser();
        ServiceLocator.getChatManager().refreshUnread(); 
        
        // Dismisses any refreshing dialog left from before the pause.
        hideRefreshing();
        
        // The prestitial is resumed and pre-cached so it can be shown once it reports loaded.
        if (prestitialAd != null) {
        	prestitialAd.onResumeActivity();
        	prestitialAd.precache();
		}
        
        if (adsEnabled)
        	updateBanner();
		resumeTime = System.currentTimeMillis();
		// Taken from the user-visible hint, so a fragment resumed while hidden defers its
		// first-run prompt.
		visible = getUserVisibleHint();
		
		// Paired with removeListener in onPause, so game events reach the list only between resume
		// and pause.
		ServiceLocator.getGameManager().addListener(this);
		ServiceLocator.getGameManager().startSync();
		// The id is cast to int as in onCreate; it is -1 unless a widget launch or a later intent
		// set it.
		Analytics.getNotifications().clearNotifications(getSafeContext(), (int)launchGameId);
        
		// The config is fetched only when a config URL exists and the config says a fetch is due.
		if (AppContext.getConfigUrl(getSafeContext()) != null && WFAppConfig.shouldFetchConfig())
			ServiceLocator.getDataManager().fetchConfig();
        
        if (ServiceLocator.getPushManager().shouldConnectFacebook())
        	connectFacebook();
        else {
	        if (hasActivityResult) {
	        	resumeActivityResult();
	        }
	
	    	startupDialogs();
        }
	}

	@Override
	public void onPause() {
        super.onPause();
        // Cleared so a first-run prompt that comes due while paused is deferred rather than shown.
        visible = false;
        
		// Cleanup event bus listener for game list invalidation
  		EventBus.getDefault().unregister(this, GameListInvalidateEvent.class);
		
        // Stops game events until the next onResume adds the listener again.
        ServiceLocator.getGameManager().removeListener(this);

        // Cancelling and nulling the timer lets startAdTimer create a new one after the next
        // resume.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

		if (adsEnabled) {
			hideBanner();
		}
		
		// The progress dialog shown for a prestitial is dismissed before the ad is told the
		// activity paused.
		if (prestitialAd != null) {
			dismissDialog(DialogMessage.GameListFragment_Progress.ordinal());
			prestitialAd.onPauseActivity();
		}
		
		// Example: resumed at 10,000 ms and paused at 25,000 ms reports 15,000 ms.
		Analytics.getTracker().timing("time_in_game_list", System.currentTimeMillis() - resumeTime);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lapsed state is dropped whenever the screen stops.
		userLapsed = false;
		// startedCount comes from the base class; navigatingAway is cleared only when it is zero
		// and the config enables the lapsed-after-home check.
		if (startedCount == 0	&& WFAppConfig.getUserLapsedAfterHomeKey()) {
			navigatingAway = false;
		}
    }

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, pairing the registration made in onCreateView.
		EventBus.getDefault().unregister(this, DeferredInviteEvent.class);

		super.onDestroy();
		// The banner and the prestitial are handed back to the ad helper; each step is skipped
		// when that ad was never created.
		releaseBanner();
		if (prestitialAd != null) {
			AdHelper.releasePrestitial(prestitialAd);
		}
	}

	/**
	 * Layout inflated by onCreateView; it must contain game_list, the news view, its dismiss view
	 * and ad_container.
	 */
	public int getLayoutId() {
        return Layout.game_list;
	}
	
	/**
	 * Calls super.getHost, not getHost, because getHost is overridden to return this method's
	 * result; the cast requires the host to be a GameListPresenter.
	 */
	public GameListPresenter getGameListController() {
		return(GameListPresenter)super.getHost();
	}
	
	/**
	 * While the news view is selected, back only hides it and is reported as handled; otherwise
	 * the base class decides.
	 */
	@Override
	public boolean shouldInterceptBack() {
		boolean isAppExit = false;
		if (newsView != null && newsView.isSelected()) {
			newsView.hide();
			isAppExit = true;
		} else {
			isAppExit = super.shouldInterceptBack();
		}
		return isAppExit;
	}

	/**
	 * Each branch matches the id a dialog was built with; ids not listed go to the base class.
	 */
	@Override
    public void onPositiveClick(int id, String tag) {
		if (id == DialogMessage.GameListFragment_GameCreateNotifPrompt.ordinal()) {
			if (gameCreateZTrackKey != null) {
				Analytics.getTracker().count("flows", "game_creation", gameCreateZTrackKey, "yes", null, "1", null);
			}
			// The sender id is parsed to a long and a non-numeric id creates nothing; the sender
			// is cleared either way, so startupDialogs does not show the prompt again.
			createServerGameForSender(gameCreateSenderId);
			clearGameCreateSender();
		} else if (id == DialogMessage.GameListFragment_MergeFailure.ordinal()) {
			// The OK of the merge-failure dialog ends the merge by cancelling it.
			finishMerge(null, null);
		} else if (id == DialogMessage.GameListFragment_MergeConfirm.ordinal()) {
			// Shows progress, then merges accounts with the Facebook access token;
			// MergeAccountsCallback receives the result.
			showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));
			ServiceLocator.getUserManager().mergeAccounts(null, null, Analytics.getFacebook().getAccessToken(), new MergeAccountsCallback(this));
		} else if (id == DialogMessage.GameListFragment_MergeRequest.ordinal()) {
			showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));  
			// Same progress dialog, then asks the server for a merge with SyncCompleteCallback as
			// the observer.
			ServiceLocator.getUserManager().requestMerge(null, null, Analytics.getFacebook().getAccessToken(), new SyncCompleteCallback(this));
		} else if (id == DialogMessage.GameListFragment_NoNetworkPrompt.ordinal()) {
			showNoNetworkPrompt();
		} else if (id == DialogMessage.GameListFragment_DbReset.ordinal()) {
			// Resets the local database with ListReloadCallback as the observer.
			ServiceLocator.getDataManager().resetDatabase(dbResetObserver);
		} else if (id == DialogMessage.GameListFragment_ClientUpgrade.ordinal()) {
			if (getGameListController() != null) { getGameListController().openClientUpgrade(this); }
	    } else if (id == DialogMessage.GameListFragment_TosPrompt.ordinal()) {
			// Accepting records the current EULA date as the user's signed date, then reloads the
			// list and asks for a non-forced sync.
			ServiceLocator.getUserManager().setEulaSignedDate(ServiceLocator.getDataManager().getEulaDate());
			refreshGameList();
			requestSync(false);
		} else if (id == DialogMessage.GameListFragment_SuggestedFriend.ordinal()) {
			// Clears the content cache before creating the game with the suggested friend's
			// Facebook id; suggestedFriend was set by showSuggestedFriend when the dialog was
			// built.
			ServiceLocator.getContentManager().clearCache();
			Analytics.getTracker().count("flows", "game_creation", "suggested", "yes", null, "1", null);
			final String MSG = getStringResource(StringResourceIds.game_creating);
	        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_GameCreating.ordinal(), MSG));
			ServiceLocator.getGameManager().createGameWithFacebookId(suggestedFriend.getUser().getFacebookId(), gameCreatedObserver, true);
		} else if (id == DialogMessage.GameListFragment_GameCreatePrompt.ordinal()){
			// The presenter handles both answers to its own prompt.
			gameCreatePresenter.onAccepted();
		} else {
			super.onPositiveClick(id, tag);
		}
	}

	/**
	 * Mirrors onPositiveClick for the No or secondary button of the same dialogs.
	 */
	@Override
    public void onNegativeClick(int id, String tag) {
		if (id == DialogMessage.GameListFragment_GameCreateNotifPrompt.ordinal()) {
			if (gameCreateZTrackKey != null) {
				Analytics.getTracker().count("flows", "game_creation", gameCreateZTrackKey, "no_thanks", null, "1", null);
			}
			clearGameCreateSender();
		} else if (id == DialogMessage.GameListFragment_MergeConfirm.ordinal()) {
			showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));
			// Declining the confirm shows progress and cancels the merge with mergeObserver.
			ServiceLocator.getUserManager().cancelMerge(mergeObserver);
		} else if (id == DialogMessage.GameListFragment_MergeRequest.ordinal()) {
			// Declining a merge request cancels it through finishMerge.
			finishMerge((String)null, (String)null);
		} else if (id == DialogMessage.GameListFragment_TosPrompt.ordinal()) {
			// The secondary button opens the terms of service without recording a signature.
			if (getGameListController() != null) { getGameListController().openTermsOfService(this); }
		} else if (id == DialogMessage.GameListFragment_SuggestedFriend.ordinal()) {
			Analytics.getTracker().count("flows", "game_creation", "suggested", "no_thanks", null, "1", null);
		} else if (id == DialogMessage.GameListFragment_GameCreatePrompt.ordinal()) {
			gameCreatePresenter.onDeclined();
		} else {
			super.onNegativeClick(id, tag);
		}
	}

	/**
	 * Handles a button of a server-defined dialog: it may remove the dialog from the bar, then,
	 * only for a dialog with a type, counts the click and acts on the button's type. Nothing
	 * happens without a dialog, a button or a current user.
	 */
	@Override
	public void onButtonClick(WFCustomServerDialogFragment dialog, WFCustomServerDialogButton button) {
		if (dialog != null && button != null) {
			WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
			if (currentUser != null) {
				// Removing the panel changes the list, so it is reloaded.
				if (button.shouldRemoveFromBar()) {
					currentUser.stopShowingCurrentCustomServerDialogPanel();
					refreshGameList();
				}
		    	WFCustomServerDialog messageDialog = dialog.getServerDialog();
		    	if (messageDialog != null && messageDialog.getType() != null){
		    		TrackingEvent event = new TrackingEvent(TrackingEventType.Count);
		    		event.setCounter("flows").setKingdom("gamelist_custom_dialog");
		    		event.setPhylum(messageDialog.getTypeIndentifier()).setClassName(button.getText());
		    		event.setFamily("button_clicked").setGenus("1").send();
		    		ButtonType buttonType = button.getType();
		    		if (buttonType != null) {
						switch (buttonType) {
						case COLLECT_REWARD:
							// A reward is collected only from an XPROMO_REWARD dialog whose button
							// has a URL.
							if (dialog.getServerDialog().getType() == WFCustomServerDialog.MessageType.XPROMO_REWARD && button.getURL() != null) {
			            		callSilentUrl(button.getURL(), new RewardCollectedCallback(this));
							}
							break;
						case PLAY_OR_INSTALL_URL:
							// check for the existence of the url and launch it if present.
							// otherwise call it with install request then open the market page
							WFCustomServerDialog dialogMessage = dialog.getServerDialog();
							// Tries to start the promoted app; if that throws, for example because
							// getLaunchIntentForPackage returned null and addFlags fails, it opens
							// the install URL instead. The outcome is reported by calling the
							// button URL with ?result=play or ?result=install appended, so U
							// becomes U?result=play.
							if (dialogMessage.getType() == WFCustomServerDialog.MessageType.XPROMO_OFFER && button.getURL() != null) {
				            	try {	
									Intent i = getSafeContext().getPackageManager().getLaunchIntentForPackage(dialogMessage.getMetaData().getAppURL());
				        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            		startActivity(i);

				            		callSilentUrl(button.getURL() + "?result=play", null);
				            	} catch (Exception e) {
				            		// If opening the install URL fails as well, the error is only
				            		// logged.
				            		try {
					    				Intent i = new Intent(Intent.ACTION_VIEW);
					        			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    				i.setData(Uri.parse(dialogMessage.getMetaData().getInstallURL()));
					    				startActivity(i);
					
					            		callSilentUrl(button.getURL() + "?result=install", null);
				            		} catch (Exception ge) {
				            			Log.e(TAG, "XPromo handle play or install -- Error trying to open URL: " + dialogMessage.getMetaData().getInstallURL(), ge);
						            }
				    			}
			            	}
							break;
						// Goes through connectFacebook, which logs in first when not connected.
						case OPEN_FB_FRIENDS:
							// Present Friends List
							connectFacebook();
							break;
						// Both types open the URL through the presenter; a null URL is ignored.
						case OPEN_URL:
						case BROWSER_VIEW:
							if (button.getURL() != null) {
								getGameListController().openUrl(this, button.getURL());
							}
							break;
						// Calls the URL with no result callback.
						case SILENT_URL:
			            		if (button.getURL() != null) {
			            		callSilentUrl(button.getURL(), null);
			            	}
							break;
						default:
							break;
						}
		    		}
				}
			}
		}
	}

	/**
	 * On the first sync the preferences are updated before the game manager is told first-time
	 * sync finished; the presenter, extra data load and list task follow on every fetch.
	 */
	@Override
	public void onGamesFetched(FriendsSnapshot items) {
		if (isFirstTimeSyncPending()) {
		   // A fetch with one or more friend ids also marks the first-time user experience done;
		   // null or empty marks only the sync. Example: 3 friend ids give true.
		   completeFirstTimeSync((items.friendIds != null && items.friendIds.size() > 0) ? true : false);  
		   ServiceLocator.getGameManager().onFirstTimeSyncCompleted();
		}

		// The controller refreshes the list and the invite count (the rewards of friends who joined).
		if (getGameListController() != null) { getGameListController().onSyncComplete(this); }
		loadExtraData();
		// The list update for the fetched items is posted to the UI thread as GameListLoadTask2.
		ThreadManager.runOnUiThread(new GameListLoadTask2(this, items));
	}

	/**
	 * On a fetch error the list is reloaded from what is stored and FetchErrorRunnable is posted
	 * to the UI thread.
	 */
	@Override
	public void onFetchError(ServiceErrorCode serviceError, String operation) {
		refreshGameList();
		ThreadManager.runOnUiThread(new FetchErrorRunnable(this));
	}
	
	@Override
	public void onGameListUpdated(){
		// Recorded before any follow-up sync, so the time marks this update.
		lastSyncTime = System.currentTimeMillis();
		// The last sync said more is waiting on the server, so another one is asked for.
		if (reloadRequested) {
			reloadRequested = false;
			requestSync(true);
		}
		// Posted so the list refresh runs on the UI thread whichever thread delivered the update.
		ThreadManager.runOnUiThread(new GameListRefreshRunnable(this));
	};
	
	/**
	 * These empty game-event methods ignore those events; only recorded and updated moves reload
	 * the list.
	 */
	@Override
	public void onSyncStarted() {
	}

	@Override
	public void onMoveSubmitted(WFMove move) {
	}

	@Override
	public void onMoveRecorded(WFMove move) {
		refreshGameList();
	}

	@Override
	public void onMoveUpdated(WFMove move) {
		refreshGameList();
	}
	
	@Override
	public void onMoveFailed(WFMove move, ServiceErrorCode error, String operation) {
	}

	@Override
	public void onMoveSent(WFMove move) {
	}

	public void onItemAction(ListItem item) {
	}

	public void onUnhandledItem(ListItem item) {
	}

	/**
	 * Removes the game and reloads the list only while the adapter has no selection.
	 */
	@Override
	public void onGameIdSelected(long gameId) {
		if (!listAdapter.hasSelection()) {
			ServiceLocator.getGameManager().removeGame(gameId);
			refreshGameList();
		}
	}
	
	/**
	 * Shows the refresh indicator, tracks the screen and loads the game, with gameRemovedObserver
	 * getting the result.
	 */
	public void openGame(long gameId) {
        onLoadingStart();
        
        Analytics.getSoundService().trackScreen(919);
		
		ServiceLocator.getGameManager().loadGame(gameId, gameRemovedObserver);
	}
	
	@Override
	public void onLeaderboardClicked() {
		openFriends();
	}
	
	@Override
	public void onIncentivizedAdClicked() {
		openIncentivizedOffer();
	}
	
	/**
	 * Shows a build-details dialog. The value named DEVICE_ID is what getHostOrUnknown returns for
	 * gwfServerUrl; the message takes build code, details, version name and that value, in that
	 * order.
	 */
	@Override
	public void onGameListRefresh() {
		final String TITLE = getStringResource(StringResourceIds.build_details_title);
		final String VERSION = AppVersionUtil.getVersionName(getSafeContext());
		final int BUILD = AppVersionUtil.getVersionCode(getSafeContext());
		final String DETAILS = AppVersionUtil.getBuildDetails(getSafeContext());
		final String DEVICE_ID = MiscUtils.getHostOrUnknown(AppContext.getInstance().gwfServerUrl());
		final String MSG = getFormattedString(StringResourceIds.build_details_message, BUILD, DETAILS, VERSION, DEVICE_ID);
        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_BuildDetails.ordinal(), TITLE, MSG));
	}
	
	/**
	 * The click is counted before the settings open, and navigatingAway marks that the user left
	 * the list.
	 */
	public void onAccountSettingsClicked() {
		Analytics.getTracker().count("flows", "account_settings", "open", null, null, "1", null);
		openAccountSettings();
		navigatingAway = true;
        Analytics.getSoundService().trackScreen(917);
	}
	
	/**
	 * Refreshes the game from the server first; GameOpenCallback handles opening it.
	 */
	public void openGameAtId(long gameId) {
		ServiceLocator.getGameManager().refreshGame(gameId, new GameOpenCallback(this));
	}
	
	public void onFacebookContactsClicked() {
		navigatingAway = true;
		openFacebookContacts();
	}
	
	/**
	 * Builds a fresh GameCreatedCallback2 for each random game rather than using
	 * gameCreatedObserver.
	 */
	public void onCreateGameClicked() {
		final GameCreatedCallback2 cb = new GameCreatedCallback2(this);
		final String text = getStringResource(StringResourceIds.game_creating);
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_GameCreating.ordinal(), text));
		ServiceLocator.getGameManager().createRandomGame(cb);
        Analytics.getSoundService().trackScreen(904);
	}
	
	public void onStoreClicked() {
        if (getGameListController() != null) { getGameListController().openStore(this); }
	}

	/**
	 * The key goes through startGameById, which needs a network and the presenter.
	 */
	public void onGameIdSet(String key) {
		startGameById(key);
	}
	
	/**
	 * The dialog's buttons come back through onButtonClick.
	 */
	public void showCustomServerDialog(WFCustomServerDialog messageDialog) {
		showDialogFragment(WFCustomServerDialogFragment.newInstance(DialogMessage.GameListFragment_CustomServerDialog.ordinal(), messageDialog));
	}

	@Override
	public void onLoadingStart() {
	    // The game's screen opens once the load has completed (GameSelectedCallback.onComplete).
	    setRefreshing(this, true);
	}
	
	/**
	 * onGameCreateFinished and onGameCreateFailed dismiss this dialog by the same GameCreating id.
	 */
	@Override
	public void onGameCreateStarted() {
		final String MSG = getStringResource(StringResourceIds.game_creating);
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_GameCreating.ordinal(), MSG));
	}
	
	@Override
	public void onGameCreateFinished() {
		dismissDialog(DialogMessage.GameListFragment_GameCreating.ordinal());
	}

	/**
	 * Asks the presenter for the new-user flow with false; showPendingNewUserFlow passes true.
	 */
	public void showNewUserFlow() {
		if (getGameListController() != null) { getGameListController().showNewUserFlow(this, false); }
	}

	/**
	 * Needs pendingPrompt and the ability to show dialogs; the flag is cleared before the
	 * PromptManager check, so a prompt it declines is dropped rather than retried.
	 */
	public void showPendingNewUserFlow() {
		if (pendingPrompt && canShowDialogs()) {
			pendingPrompt = false;
			if (PromptManager.getInstance().shouldShow(getSafeContext()) && getGameListController() != null) {
				getGameListController().showNewUserFlow(this, true);
			}
		}
	}

	public boolean hasPendingPrompt() {
		return PromptManager.getInstance().hasPending();
	}

	/**
	 * false here, so handleFirstRun goes straight to the pending-prompt check.
	 */
	public boolean shouldShowWelcome(boolean trigger) {
		return false;
	}

	public void showWelcome() {
		if (getGameListController() != null) { getGameListController().showWelcome(this, true); }
	}

	@Override
	public void onShowWelcome() {
		if (getGameListController() != null) { getGameListController().showWelcome(this, false); }
	}

	/** The first item of the given type in the adapter, or null. */
	private ListItem findListItem(ListItemType type) {
		// Linear scan in adapter order; null rows are skipped, and a null adapter gives null.
		if (listAdapter != null) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				ListItem item = listAdapter.getItemAt(i);
				if (item != null && item.type == type) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing without an ad. The shown row is stored in currentAdItem before the adapter
	 * redraws, and the attempt is counted only when the slot name is non-empty.
	 */
	public void showIncentivizedAd() {
		if (incentivizedAd != null) {
			incentivizedRequestTime = System.currentTimeMillis();
			incentivizedAd.show();
			currentAdItem = findListItem(ListItemType.INCENTIVIZED_AD);
			listAdapter.notifyDataSetChanged();
			String slotName = AppContext.getInstance().getIncentivizedSlot();
			if (!TextUtils.isEmpty(slotName)) {
				Analytics.getTracker().count("ad_tracking", "w2eAttempt", "zade", incentivizedSlot, Analytics.getDevice().getDeviceId(), slotName, null, "2.2.2", true);
			}
		}
	}

	/**
	 * Ready only with a reward, an offer image URL, offer text and catalog reward items for the
	 * current incentivized slot; any missing part gives false.
	 */
	public boolean isIncentivizedAdReady() {
		return incentivizedAd != null && incentivizedAd.getReward() != null && incentivizedAd.getOfferImageURL() != null
				&& incentivizedAd.getOfferText() != null && hasRewardItems(AppContext.getInstance().getIncentivizedSlot());
	}

	/**
	 * false for a null slot, an unloaded catalog, or a null or empty reward list for the slot.
	 */
	protected boolean hasRewardItems(String slotName) {
		boolean result = false;
		if (slotName != null && EconomyController.getInstance().isCatalogLoaded()) {
			List<Item> rewardItems = EconomyManager.getSharedManager().getCatalog().getZadeRewardAdItemsForSlot(slotName);
			if (rewardItems != null && rewardItems.size() > 0) {
				result = true;
			}
		}
		return result;
	}

	public IncentivizedAd getIncentivizedAd() {
		return incentivizedAd;
	}

	public void openPrompt() {
		if (getGameListController() != null) { getGameListController().showPrompt(this); }
	}

	@Override
	public void onGameCreateFailed(String message) {
		dismissDialog(DialogMessage.GameListFragment_GameCreating.ordinal());
		// Dismisses the creating dialog, then posts the failure message as a toast on the UI
		// thread.
		ThreadManager.runOnUiThread(new ToastRunnable(this, message));
	}

	@Override
	public void onFacebookConnectClicked() {
		connectFacebook();
		Analytics.getSoundService().trackScreen(913);
		// Besides connecting and tracking the screen, records fb_incent_gamelist as the login
		// flow.
		ServiceLocator.getPushManager().setLoginFlow("fb_incent_gamelist");
	}

	// Hook for subclasses.
	public void onListShown() {
	}

	/**
	 * The first count runs before the presenter check, so it happens even without a presenter; the
	 * screen tracking, navigatingAway and the second count happen only with one.
	 */
	@Override
	public void onNewGameClicked() {
		Analytics.getTracker().count("flows", "game_creation", "game_create_button", null, null, "1", null);
		if (getGameListController() != null) {
			Analytics.getSoundService().trackScreen(920);
			navigatingAway = true;
			Analytics.getTracker().count("flows", "games_list", "game_create", "click", "games_list_top_button", "1", null, false);
			getGameListController().openGameCreate(this);
		}
	}

	/**
	 * The presenter is built with true; subclasses may build their own.
	 */
	protected GameCreatePresenter createPresenter() {
		return new GameCreatePresenter(this, true);
	}

	/**
	 * Its id is GameCreateNotifPrompt: Start creates a server game for the sender, Cancel only
	 * clears the sender.
	 */
	private void showGameStartPrompt() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_GameCreateNotifPrompt.ordinal());
		final String TITLE = getStringResource(StringResourceIds.game_start_title);
		final String MESSAGE = (senderName != null) ? getFormattedString(StringResourceIds.game_start_message, senderName) : getStringResource(StringResourceIds.game_start_fallback_message);
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setPositiveButton(getStringResource(StringResourceIds.game_start_start));
		builder.setNegativeButton(getStringResource(StringResourceIds.general_cancel));
		showDialogFragment(builder.build());
	}
	
	/**
	 * OK leads to finishMerge, which cancels the merge.
	 */
	private void showMergeFailure() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_MergeFailure.ordinal());
		final String TITLE = getStringResource(StringResourceIds.error_message_user_merge_failed_title);
		final String MESSAGE = getStringResource(StringResourceIds.error_message_user_merge_failed_message);
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setPositiveButton(getStringResource(StringResourceIds.general_ok));
		showDialogFragment(builder.build());
	}
	
	/**
	 * Shows mergeMessage, which must be set through setMergeConfirmMessage first; Yes merges, No
	 * cancels.
	 */
	private void showMergeConfirm() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_MergeConfirm.ordinal());
		builder.setTitle(getStringResource(StringResourceIds.user_merge_confirm_title));
		builder.setMessage(mergeMessage);
		builder.setNegativeButton(getStringResource(StringResourceIds.general_no));
		builder.setPositiveButton(getStringResource(StringResourceIds.general_yes));
	    showDialogFragment(builder.build());
	}
	
	/**
	 * Yes requests a merge; No cancels through finishMerge.
	 */
	private void showMergeRequest() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_MergeRequest.ordinal());
		final String TITLE = getStringResource(StringResourceIds.user_merge_suggest_title);
		final String MESSAGE = getStringResource(StringResourceIds.user_merge_suggest_message);
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setNegativeButton(getStringResource(StringResourceIds.general_no));
		builder.setPositiveButton(getStringResource(StringResourceIds.general_yes));
	    showDialogFragment(builder.build());
	}
	
	/**
	 * The message is formatted with the game name; OK resets the database.
	 */
	private void showDbReset() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_DbReset.ordinal());
		final String TITLE = getStringResource(StringResourceIds.error_message_database_reset_title);
		final String MESSAGE = getFormattedString(StringResourceIds.error_message_database_reset_message, AppContext.getGameName(getSafeContext()));
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setPositiveButton(getStringResource(StringResourceIds.general_ok));
		showDialogFragment(builder.build());
	}
	
	/**
	 * Not cancelable, so the dialog closes only through OK, which opens the client upgrade.
	 */
	private void showClientUpgrade() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_ClientUpgrade.ordinal());
		final String TITLE = getStringResource(StringResourceIds.application_upgrade_title);
		final String MESSAGE = getStringResource(StringResourceIds.application_upgrade_message);
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setCancelable(false);
		builder.setPositiveButton(getStringResource(StringResourceIds.general_ok));
		showDialogFragment(builder.build());
	}

	/**
	 * Both the merge-failure OK and the merge-request No arrive here with nulls.
	 */
	private void finishMerge(String targetId, String sourceId) {
		// Set target and source id then execute merge callbacks
		mergeTargetId = targetId;
		mergeSourceId = sourceId;
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));
		ServiceLocator.getUserManager().cancelMerge(mergeObserver);
	}
	
	private void openAccountSettings() {
        if (getGameListController() != null) { getGameListController().openAccountSettings(this); }
	}

	private void openFriends() {
        if (getGameListController() != null) { getGameListController().openLeaderboard(this); }
	}
	
	private void openIncentivizedOffer() {
        if (getGameListController() != null) { getGameListController().showIncentivizedOffer(this); }
	}
	
	/**
	 * Without a network the no-network dialog replaces the contacts screen.
	 */
	private void openFacebookContacts() {
		if (DeviceInfo.isNetworkAvailable(getSafeContext())) {
	        if (getGameListController() != null) { getGameListController().showFacebookContacts(this); }
		} else showNoNetworkDialog();
	}

	/**
	 * Example: call A starts GameListLoadTask3; calls B and C during that load only set
	 * refreshDropped; when setSyncing(fragment, false) is called, one more load runs, so B and C
	 * become a single reload. With no valid session nothing loads.
	 */
	public void refreshGameList() {
        if (checkSessionOrFinish()) {
	        // only one refresh at a time; one asked for meanwhile runs once it ends (setSyncing)
	        synchronized (this) {
	            if (syncing) {
	            	refreshDropped = true;
	            	return;
	            }
	            syncing = true;
	        }
	        new GameListLoadTask3(this).execute(new Void[0]);
        }
	}

	public void requestSync(boolean sync) {
        // performSync reads and writes lastRefreshTime and starts polling timers, so it runs only
        // on the UI thread. Calls from other threads are reposted through SyncRequestRunnable.
        if (ThreadManager.isCallingOnUiThread())
        	performSync(sync);
		else ThreadManager.runOnUiThread(new SyncRequestRunnable(this, sync));
	}
	
	/**
	 * Example: with lastRefreshTime at 100,000 ms, a non-forced call at 130,000 ms (30,000 ms
	 * later) does nothing, while one at 170,000 ms (70,000 ms later) syncs; a forced call always
	 * syncs.
	 */
	public void performSync(boolean sync) {
        if (lastRefreshTime == 0 || (System.currentTimeMillis() - lastRefreshTime) > 60000 || sync) {
        	lastRefreshTime = System.currentTimeMillis();
			
			// Every sync started here uses SyncReason.Force, even when sync was false.
			SyncManager.getInstance().sync(getSafeContext(), SyncReason.Force);
			
			// Polling is not started on devices for which AmazonDeviceCheck.isAmazonDevice is
			// true.
			if (!AmazonDeviceCheck.isAmazonDevice(getSafeContext())) {
				startAdTimer();
			}
        }
	}
	
	/**
	 * Keeps at most one timer, leaving an existing one running. Fast polling is chosen when there
	 * are active games at the moment the timer starts.
	 */
	private void startAdTimer() {
		if (refreshTimer == null) {
			if (ServiceLocator.getGameManager().hasActiveGames()) {
				refreshTimer = SyncManager.getInstance().startFastPolling(getSafeContext());
			} else {
				refreshTimer = SyncManager.getInstance().startPolling(getSafeContext());
			}
		}
	}
	
	private void showRefreshing() {
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Refreshing.ordinal(), 
				getStringResource(StringResourceIds.game_list_refreshing)));
	}
	
	/**
	 * Dismisses the dialog with the Refreshing id if it is shown.
	 */
	private void hideRefreshing() {
		dismissDialog(DialogMessage.GameListFragment_Refreshing.ordinal());
	}
	
	/**
	 * Marks the check done, then opens the lapsed screen only when the user has few enough my-turn
	 * games and an old enough last move. Example: with a limit of 2 games and a threshold of
	 * 172,800 s, one my-turn game and a last move 259,200 s ago make the user lapsed.
	 */
	public void checkUserLapsed() {
		checkedUserLapsed = true;
		// If the number of my-turn games is <= threshold, check the date of the user's last move
		if (ServiceLocator.getGameManager().getMyTurnGameCount() <= WFAppConfig.getUserLapsedMaxMyTurnGamesTrigger()) {
			WFUser user = ServiceLocator.getUserManager().getCurrentUser();
			if (user != null) {
				WFMove move = ServiceLocator.getGameManager().getLastMove(user.getUserId());
				// No current user or no recorded move leaves userLapsed unchanged.
				if (move != null) {
					Date lastTurn = move.getCreatedAt();
					// Milliseconds are divided by 1000 to compare whole seconds with the
					// configured threshold.
					if (((System.currentTimeMillis() - lastTurn.getTime())/1000L) >= WFAppConfig.getUserLapsedThresholdSeconds()) {
						userLapsed = true;
				        if (getGameListController() != null) { getGameListController().openUserLapsed(this); }
					}
				}
			}
		}
	}
	
	/**
	 * A user with no signed date is given the current EULA date and is not prompted; one whose
	 * signed date is before the current EULA date is. No user or no EULA date gives false.
	 */
	protected boolean shouldShowEula() {
		WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
		if (currentUser != null) {
			Date eulaDate = ServiceLocator.getDataManager().getEulaDate();
			Date userDate = currentUser.getLastSignedEulaDate();
			if (userDate == null) {
				ServiceLocator.getUserManager().setEulaSignedDate(ServiceLocator.getDataManager().getEulaDate());	
			} else if (eulaDate != null && userDate.before(eulaDate)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * UrlResponseCallback wraps the optional callback, and the request uses
	 * ThreadMode.CurrentThread.
	 */
	private void callSilentUrl(String url, ResultCallback<Void> callback) {
    	ServiceLocator.getConfigManager().requestUrl(getSafeContext(), url, new UrlResponseCallback(this, getSafeContext(), callback), ThreadMode.CurrentThread);
    }
	
	/**
	 * A null id is ignored; otherwise it is saved in selectedGameId and, with a network, a game
	 * with that user is created through the presenter.
	 */
	private void startGameById(String gameId) {
        if (gameId != null) {
            selectedGameId = gameId;
			if (DeviceInfo.isNetworkAvailable(getSafeContext())) {
		        if (getGameListController() != null) { getGameListController().createGameWithUser(this, selectedGameId); }
			} else showNoNetworkDialog();
		}
	}
	
	/**
	 * The message template takes the game name through String.format.
	 */
	protected void showNoNetworkDialog() {
		String title = getStringResource(StringResourceIds.error_message_internet_connection_required_title);
		String name = AppContext.getGameName(getSafeContext());
		String message = String.format(getStringResource(StringResourceIds.error_message_internet_connection_required_message), name);
		WFNewAlertDialogFragment nd = WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_NoNetwork.ordinal(), title, message);
		showDialogFragment(nd);
	}

	/**
	 * Clears the connect request first. Online and connected, it shows Facebook contacts; online
	 * but not connected, it counts login_started unless already tracked and logs in with
	 * FacebookLoginListener2; offline it shows the no-network dialog.
	 */
	private void connectFacebook() {
		ServiceLocator.getPushManager().setConnectRequested(false);
		if (DeviceInfo.isNetworkAvailable(getSafeContext())) {
			if (Analytics.getFacebook().isConnected()) {
		        if (getGameListController() != null) { getGameListController().showFacebookContacts(this); }
			} else {
				if (!ServiceLocator.getPushManager().isLoginTracked())
					Analytics.getTracker().count("flows", "fb_connect", "fb_cell", "login_started", null, "2", null, true);
				
		        if (getGameListController() != null) { getGameListController().connectFacebook(this, new FacebookLoginListener2(this, false)); }
			}
		} else showNoNetworkDialog();
	}

	/**
	 * Starts a batch only on RESULT_OK with at least one id; any other result leaves state alone.
	 * Example: ids 5 and 9 create a game with 5, then after nextGameCreateIndex one with 9, and
	 * the next advance ends the batch.
	 */
	public void onUsersSelected(int result, long[] gameIds) {
		if (result == Activity.RESULT_OK && gameIds != null && gameIds.length > 0) {
	        gameCreateIndex = 0;
	        this.gameIds = gameIds;
	        gameCreateInProgress = false;
			final String MSG = getStringResource(StringResourceIds.game_creating);
	        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_GameCreating.ordinal(), MSG));
	        createNextGame();
		}
	}
	
	private boolean isNotLapsed() {
		return !userLapsed;
	}

	/**
	 * Creates the game at gameCreateIndex as a UserLapsed creation. Past the end the batch is
	 * reset, and the creating dialog is dismissed unless gameCreateInProgress is true.
	 */
	private void createNextGame() {
        if (gameIds != null && gameCreateIndex >= 0 && gameCreateIndex < gameIds.length) {
			ServiceLocator.getGameManager().createGame(gameIds[gameCreateIndex], lapsedGameCreatedObserver, WFGame.WFGameCreationType.UserLapsed);
		} else {
			if (!gameCreateInProgress) {
				dismissDialog(DialogMessage.GameListFragment_GameCreating.ordinal());
			}
			gameCreateIndex = 0;
			gameIds = null;
		}
	}

    /**
     * Pending until the user's preferences say the first-time sync is completed.
     */
    private static boolean isFirstTimeSyncPending() {
    	return !ServiceLocator.getUserManager().getPreferences().isFirstTimeSyncCompleted();
    }
    
	private void completeFirstTimeSync(boolean isMyFriendsEnabled) {
		WFUserPreferences preferences = ServiceLocator.getUserManager().getPreferences();
		// The flag is saved before the leaderboard and friends refresh, so isFirstTimeSyncPending
		// is already false while they run.
		preferences.setFirstTimeSyncCompleted(true);
		if (isMyFriendsEnabled) {
			preferences.setFirstTimeUserExperienceCompleted(true);
		}
		loadGamesForWeek();
		runUiRefresh();
	}
	
    /**
     * The first matching case wins: database reset, client upgrade, EULA prompt, game launch, or
     * else a plain reload with the sender or first-run prompt. The first-time-sync check at the
     * end runs in every case.
     */
    private void startupDialogs() {
		// The adapter selection is cleared each time the dialogs are considered.
		resetListSelection();
        
        if (ServiceLocator.getDataManager().needsDatabaseReset()) {
        	showDbReset();
        } else if (ServiceLocator.getDataManager().needsClientUpgrade()) {
        	showClientUpgrade();
        } else if (shouldShowEula()) {
			AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_TosPrompt.ordinal());
			final String TITLE = getStringResource(StringResourceIds.terms_of_service_new_title);
			final String NAME = AppContext.getGameName(getSafeContext());
			final String MESSAGE = String.format(getStringResource(StringResourceIds.terms_of_service_new_message), NAME, NAME);
			builder.setTitle(TITLE);
			builder.setMessage(MESSAGE);
			builder.setNegativeButton(getStringResource(StringResourceIds.terms_of_service_view));
			builder.setPositiveButton(getStringResource(StringResourceIds.terms_of_service_accept));
		    showDialogFragment(builder.build());

			// The list still reloads behind the terms dialog.
			refreshGameList();
        } else if (launchGameId != -1) {
        	// launch game
			final String MSG = getStringResource(StringResourceIds.game_list_game_launching);
	        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_LaunchingGame.ordinal(), MSG));
			// Shows the launching dialog and loads the game launchGameId names.
			ServiceLocator.getGameManager().loadGame(launchGameId, gameRemovedObserver);
        } else {
        	// Refresh Games List and show prompt if necessary
			refreshGameList();
			requestSync(false);

			// A sender from the launch URI outranks the first-run prompt.
			if (gameCreateSenderId != null) {
				navigatingAway = true;
				showGameStartPrompt();
			} else if (firstLoad) {
				showFirstRunPrompt();
	        }
		} 

		// After the first-time sync, a Facebook-logged-in online user gets GameListCleanupTask;
		// everyone else gets the weekly leaderboard and the UI refresh directly.
		if (!isFirstTimeSyncPending()) {
        	if (Analytics.getFacebook().isLoggedIn() && DeviceInfo.isNetworkAvailable(getSafeContext())) {
	        	new GameListCleanupTask(this).execute(new Void[0]);
        	} else {
	            loadGamesForWeek();
	            runUiRefresh();
        	}
        }
	}

    /**
     * Runs the first-run handling now when visible; otherwise leaves it for promptFirstRun.
     */
    protected void showFirstRunPrompt() {
        firstLoad = false;
        if (!visible)
        	pendingFirstRunPrompt = true;
        else handleFirstRun(pendingTrigger);
	}
    
    /**
     * Welcome wins over a pending prompt; with this class's shouldShowWelcome only the prompt path
     * can run.
     */
    public void handleFirstRun(boolean trigger) {
		if (shouldShowWelcome(trigger)) showWelcome();
		else if (hasPendingPrompt()) openPrompt();
	}
	
    /**
     * Only version -1 records the current EULA date as signed; any other value changes nothing.
     */
    public void onEulaResult(int version) {
	    if (version == -1)
			ServiceLocator.getUserManager().setEulaSignedDate(ServiceLocator.getDataManager().getEulaDate());
	}
	
    public void showNoNetworkPrompt() {
        if (getGameListController() != null) { getGameListController().showNetworkSettings(this); }
	}
	
    public void showErrorDialog(String title, String message) {
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_Error.ordinal(), title, message));
	}

	/**
	 * Stored rather than handled at once; onResume forwards it to Facebook through
	 * resumeActivityResult.
	 */
	public void setActivityResult(int resultCode, int requestCode, Intent data) {
		hasActivityResult = true;
		activityRequestCode = requestCode;
		activityResultCode = resultCode;
		activityResultData = data;
	}
	
	/**
	 * The flag is cleared before forwarding, so each stored result is forwarded once.
	 */
	public void resumeActivityResult() {
		hasActivityResult = false;
		Analytics.getFacebook().onActivityResult(getActivity(), activityResultCode, activityRequestCode, activityResultData);
	}

	/**
	 * Acts only on a launch URI with the LaunchAction key. FROM_WIDGET and GAME_ID override the
	 * fields, and an unparsable GAME_ID is logged with the old value kept. Store, settings,
	 * account settings and, with a Facebook session, contacts map to activities; game-create
	 * actions store the sender; conversation and game actions go to their handlers; other actions
	 * ask resolveActivityClass.
	 */
	protected void handleLaunchIntent(Intent i) {
		Uri uri = i.getData();
		if (uri != null) {
			String action = uri.getQueryParameter(LaunchAction.getKey());
			if (action != null) {
				Class<?> startActivity = null;
				
				String fromWidgetValue = uri.getQueryParameter("FROM_WIDGET");
				if (fromWidgetValue != null)
					fromWidget = Boolean.valueOf(fromWidgetValue);
				
				String gameIdValue = uri.getQueryParameter("GAME_ID");
				if (gameIdValue != null) {
					try {
						launchGameId = Long.valueOf(gameIdValue);
					} catch (NumberFormatException ne) {
						Log.e(TAG, "Unable to parse GAME_ID from launch intent: " + gameIdValue);
					}
				}
				
				if (LaunchAction.Store.matchesAction(action)) {
					startActivity = ActivityRegistry.getInstance().getStoreActivity();
				} else if (LaunchAction.Settings.matchesAction(action)) {
					startActivity = ActivityRegistry.getInstance().getSettingsActivity();
				} else if (LaunchAction.UserAccountSettings.matchesAction(action)) {
					startActivity = ActivityRegistry.getInstance().getUserAccountSettingsActivity();
				} else if (LaunchAction.FacebookContacts.matchesAction(action)) {
					// Without a Facebook session no activity is started for this action.
					if (Analytics.getFacebook().getSession() != null)
						startActivity = ActivityRegistry.getInstance().getFacebookContactsActivity();
				} else if (LaunchAction.GameCreate.matchesAction(action) || 
						LaunchAction.ShowGameCreate.matchesAction(action)) {
					// These values feed startupDialogs and createServerGame, where
					// game_create_type becomes the creation label.
					gameCreateSenderId = uri.getQueryParameter("sender_id");
					senderName = uri.getQueryParameter("sender_name");
					gameCreateType = uri.getQueryParameter("game_create_type");
					gameCreateZTrackKey = uri.getQueryParameter("game_create_ztrack_key");
				} else if (LaunchAction.ShowConversation.matchesAction(action)) {
					handleShowConversation(uri);

				} else if (LaunchAction.ShowGame.matchesAction(action)) {	
					handleShowGame(uri);
				} else {
					// give subclasses a chance to handle the action for themselves
					startActivity = resolveActivityClass(action, uri);
				}
				
				// The query is non-null here, since the action was read from it.
				if (startActivity != null) {
					final Intent launchIntent = new Intent(getActivity(), startActivity);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					String query = uri.getQuery();
					// Everything after the first '&' becomes LAUNCH_PARAMS. Example: query
					// a=store&item=7&src=pn gives item=7&src=pn; with no '&', indexOf gives -1,
					// qIndex+1 is 0 and no extra is added.
					int qIndex = query.indexOf('&');
					
					if(qIndex+1 > 0) {
						launchIntent.putExtra("LAUNCH_PARAMS",uri.getQuery().substring(qIndex+1));
					}
					
					startActivity(launchIntent);
				}
			}
		}
	}
	
	/**
	 * Called for actions the built-in ones do not match; null means nothing is launched.
	 */
	protected Class<?> resolveActivityClass(String action, Uri uri) {
		// to be overridden by sub classes
		return null;
	}
	
	/**
	 * Parses game_id and hands only positive ids to onShowConversationId. Example: "0" returns
	 * false without a call; "abc" is logged and returns false.
	 */
	protected boolean handleShowConversation(Uri uri) {
		boolean handled = false;
		
		String gameIdStr = uri.getQueryParameter("game_id");
		if (gameIdStr != null) {
			try {
				Long gameId = Long.parseLong(gameIdStr);
				if (gameId > 0) {
					handled = onShowConversationId(gameId);
				}
			} catch (Exception er) {
				Log.e(TAG, "Unable to parse gameId from showConversation PN: " + gameIdStr);
			}
		} 
		
		return handled;
	}
	
	/**
	 * Same parsing as handleShowConversation, but positive ids go to onShowGameId.
	 */
	protected boolean handleShowGame(Uri uri) {
		boolean handled = false;
		
		String gameIdStr = uri.getQueryParameter("game_id");
		if (gameIdStr != null) {
			try {
				Long gameId = Long.parseLong(gameIdStr);
				
				if (gameId > 0) {
					handled = onShowGameId(gameId);
				}
			} catch (Exception er) {
				Log.e(TAG, "Unable to parse gameId from showGame PN: " + gameIdStr);
			}
		}
		
		return handled;
	}
	
	/**
	 * false here: this class does not open conversations.
	 */
	protected boolean onShowConversationId(long gameId) {
		return false;
	}
	
	/**
	 * Returns true before the load result is known.
	 */
	protected boolean onShowGameId(long gameId) {
		// opens this game if found
		onLoadingStart();
		ServiceLocator.getGameManager().loadGame(gameId, gameRemovedObserver);
		return true;
	}

	/**
	 * Only FROM_PN_BLAST is read; a missing bundle or key counts nothing.
	 */
	protected void handleLaunchArguments(Bundle arguments) {
		if (arguments != null) {
			String pnBlast = arguments.getString("FROM_PN_BLAST");
			if (pnBlast != null) {
				Analytics.getTracker().count("notification_android", pnBlast, "followed_through", null, null, null, null);
			}
		}		
	}

	/**
	 * A null or non-numeric id returns false and creates nothing; the parse error is dropped.
	 */
	private boolean createServerGameForSender(String userId) {
		if (userId != null) {
			try {
				return createServerGame(Long.parseLong(userId));
			} catch (NumberFormatException ne) {
			}
		}

		return false;
	}

	/**
	 * Negative ids are refused. Otherwise the creating dialog is shown, creatingServerGame is set,
	 * and the ServerType label is set to gameCreateType, or Server when none came, before
	 * createGame runs with serverGameCreatedObserver.
	 */
	private boolean createServerGame(long userId) {
		if (userId >= 0) {
			final String MSG = getStringResource(StringResourceIds.game_creating);
	        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_GameCreating.ordinal(), MSG));
	        creatingServerGame = true;
	        if (gameCreateType != null)
	        	WFGame.WFGameCreationType.ServerType.setZTrackString(gameCreateType);
	        else  
	        	WFGame.WFGameCreationType.ServerType.setZTrackString("Server");
	        	
			ServiceLocator.getGameManager().createGame(userId, serverGameCreatedObserver, WFGame.WFGameCreationType.ServerType);
			return true;
		}
		
		return false;
	}
	
	/**
	 * The friend is saved before the dialog is built; the answers arrive in onPositiveClick and
	 * onNegativeClick.
	 */
	public void showSuggestedFriend(WFSuggestedFriend s) {
		suggestedFriend = s;
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameListFragment_SuggestedFriend.ordinal());
		final String TITLE = getStringResource(StringResourceIds.suggested_friend_title);
		final String MESSAGE = SuggestedFriendText.getMessage(getSafeContext(), suggestedFriend);
		builder.setTitle(TITLE);
		builder.setMessage(MESSAGE);
		builder.setPositiveButton(getStringResource(StringResourceIds.suggested_friend_yes));
		builder.setNegativeButton(getStringResource(StringResourceIds.suggested_friend_no));
	    showDialogFragment(builder.build());
	}
	
	/**
	 * Ignored when the fragment is not added; otherwise the game is refreshed with
	 * GameUpdateCallback.
	 */
	@Override
	public void onGameSelected(WFGame g) {
		if (isAdded())
			ServiceLocator.getGameManager().refreshGame(g.getGameId(), new GameUpdateCallback(this));
	}
	
	/**
	 * Only when dialogs can be shown: puts up a creating dialog tagged with its id, then asks the
	 * activity, which must be a BaseGameActivity, for the rematch dialog.
	 */
	@Override
	public void onGameRemoved(long gameId) {
		if (canShowDialogs()) {
			final String TEXT = getStringResource(StringResourceIds.game_creating);
	        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameFragment_CreatingGame.ordinal(), TEXT);
	        dialog.show(getFragmentManager(), "dialog" + dialog.getDialogId());
			((BaseGameActivity)getActivity()).showRematchDialog(gameId, new GameCreateCallback4(this));
		}
	}

	/**
	 * Hands the banner back to AdHelper; the field keeps its value.
	 */
	private void releaseBanner() {
		if (bannerView != null) {
			AdHelper.releaseBanner(bannerView);
		}
	}
	
	private void hideBanner() {
		if (bannerView != null) {
			bannerView.onViewHidden();
		}
	}

	/**
	 * With banners enabled and a slot set, the first call creates and attaches the banner and
	 * later calls only mark it shown. If the ad helper has not started, it returns with adShown
	 * false and tries again next call. With banners off, an attached banner is hidden, released
	 * and removed, and the container is hidden.
	 */
	private void updateBanner() {
		if (AppContext.getInstance().isBannerEnabled() && AppContext.getInstance().getBannerSlot() != null) {
			if (!adShown) {
				if (!AdHelper.isStarted()) return;

				bannerView = AdHelper.createBanner(getActivity());
				bannerView.setDelegate(new BannerAdTrackingDelegate(this));
				
				ViewGroup adContainer = getAdContainer();
				
				AdHelper.attachBanner(bannerView, adContainer);
				adContainer.setVisibility(View.VISIBLE);
				
				adShown = true;
			} else {
                bannerView.onViewShown();
			}
		} else {
			ViewGroup adContainer = getAdContainer();
			if (adShown && bannerView != null) {
				hideBanner();
				
				releaseBanner();
				adContainer.removeView(bannerView);
				bannerView = null;
				adShown = false;
			}
			
			adContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs the fragment's view, which getView gives only between onCreateView and the view's
	 * destruction.
	 */
	protected ViewGroup getAdContainer() {
		return (ViewGroup)getView().findViewById(ResourceIds.ad_container);
	}

	/**
	 * Needs newsView, so it works only after onCreateView.
	 */
	public void setNewsVisible(boolean show) {
		newsView.setNewsShown(show);
	}

	// Hook for subclasses.
	public void onBeforeRefresh() {
	}
	
	// Hook for subclasses, called once the list views are set up.
	public void onListViewCreated() {
	}
	
	/**
	 * Clears the selection that onGameItemClick and onGameIdSelected check.
	 */
	public void resetListSelection() {
		listAdapter.clearSelection();
	}
	
	/**
	 * Only the sender id and name are cleared.
	 */
	private void clearGameCreateSender() {
		gameCreateSenderId = null;
		senderName = null;
	}
	
	/**
	 * Registered only between onResume and onPause, so invalidations while paused are not
	 * received.
	 */
	public void onEventMainThread(GameListInvalidateEvent event) {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true for a deferred invite: the game-create screen is closed and a start dialog
	 * names the inviter, or uses the no-name text when the name is null or empty.
	 */
	public boolean handleDeferredInvite(Intent intent) {
		boolean result = false;
       if ((AppContext.getInstance().isDeferredInvite(intent))) {
            if (getGameListController() != null) { getGameListController().closeGameCreate(this); }
            
            final String userName = AppContext.getInstance().getDeferredInviterName(intent);
            final String text = (userName != null && userName.length() != 0) ? 
    				getFormattedString(StringResourceIds.game_create_deferred_round_invite, userName) :
    					getStringResource(StringResourceIds.game_create_deferred_round_invite_no_name);
	        showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameListFragment_DeferredFirstRound.ordinal(), 
	        		getStringResource(StringResourceIds.game_start_title), text));
			result = true;
		}
       
      return result;
	}
	
	/**
	 * Starts a new ExtraDataLoadTask on every call.
	 */
	public void loadExtraData() {
		new ExtraDataLoadTask(this).execute(new Void[0]);
	}
	
	/**
	 * The invite dialog comes first; a refresh request then reloads the list and closes game
	 * creation again.
	 */
	public void onEventMainThread(DeferredInviteEvent event) {
		handleDeferredInvite(event.intent);
		if (event.refreshRequested) {
			refreshGameList();
            if (getGameListController() != null) { getGameListController().closeGameCreate(this); }
		}
	}
	
	/**
	 * Runs the same launch handling as onCreate for a later intent, with arguments built from that
	 * intent.
	 */
	public void handleNewIntent(Intent intent) {
		if (intent != null) {
			Bundle arguments = GameListActivity.createArgumentsFromIntent(intent);
			handleLaunchArguments(arguments);
			handleLaunchIntent(intent);
		}
	}

	/*
	 * Rows and buttons of the list (GameListActions).
	 */

	@Override
	public void onGameIdRemoved(long gameId) {
		// Removal goes through onGameIdSelected, so it is skipped while the adapter has a
		// selection.
		onGameIdSelected(gameId);
	}

	@Override
	public void onSettingsClicked() {
		navigatingAway = true;
		if (getGameListController() != null) { getGameListController().openSettings(this); }
	}

	@Override
	public void onInstabotClicked() {
		// Uses the GameCreate dialog id of the game-create screen; InstabotCreateCallback2
		// receives the result.
		Analytics.getTracker().count("flows", "game_creation", "instabot", "click", null, "1", null);
		final String text = getStringResource(StringResourceIds.game_creating);
		showDialogFragment(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), text));
		ServiceLocator.getGameManager().createInstabotGame(new InstabotCreateCallback2(this));
	}

	@Override
	public void onFacebookClicked() {
		onFacebookButtonClicked();
	}

	public void onFacebookInviteClicked() {
		onFacebookButtonClicked();
	}

	/**
	 * Shows the Facebook friends when connected, otherwise logs in first.
	 */
	public void onFacebookButtonClicked() {
		// Marks navigation away before connecting, since the contacts or login screen covers the
		// list.
		navigatingAway = true;
		connectFacebook();
	}

	@Override
	public void onMfsInviteClicked() {
		navigatingAway = true;
		if (getGameListController() != null) {
			// The second argument is true when the network session is not valid.
			getGameListController().openInvite(this, !Analytics.getNetwork().isSessionValid());
		}
	}

	public void onSmsInviteClicked() {
		onSmsClicked();
	}

	/**
	 * Opens the messaging app with an invitation naming the game and where to get it.
	 */
	public void onSmsClicked() {
		// Formats the invite with the AppContext.gameName and dapiServerAddress values and opens
		// an sms: URI with an sms_body extra; with no app to handle it the exception is caught and
		// logged.
		final Context context = getSafeContext();
		final String body = getFormattedString(StringResourceIds.contact_list_invite_email_send_body, AppContext.gameName(context), AppContext.dapiServerAddress(context));
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", body);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No messaging app to send the invitation");
		}
	}

	public void onSpinClicked() {
		// Counted as a spin click, then opens the game-create screen like onNewGameClicked.
		Analytics.getTracker().count("flows", "games_list", "spin", "click", null, "1", null);
		navigatingAway = true;
		if (getGameListController() != null) { getGameListController().openGameCreate(this); }
	}

	@Override
	public void onFooterClicked() {
		// The footer shows the same build-details dialog as onGameListRefresh.
		onGameListRefresh();
	}

	@Override
	public void onHeaderClicked() {
		if (getGameListController() != null) { getGameListController().openLegal(this); }
	}

	@Override
	public void onListClicked() {
		onNewGameClicked();
	}

	@Override
	public void nudge(WFGame game) {
		// Counts the nudge, then sends it with NudgeSentCallback.
		Analytics.getTracker().count("flows", "games_list", "nudge", "click", null, "1", null);
		ServiceLocator.getGameManager().sendNudge(game, new NudgeSentCallback(this));
	}

	@Override
	public void rematch(long gameId) {
		// Rematch reuses onGameRemoved, which shows the creating dialog and the activity's rematch
		// dialog.
		onGameRemoved(gameId);
	}

	/**
	 * Shows the refresh indicator and starts a forced sync, or hides the indicator.
	 */
	public void setLoadingVisible(boolean visible) {
		// setRefreshing skips the controller when its state already matches.
		setRefreshing(this, visible);
		if (visible) {
			requestSync(true);
		}
	}

	public boolean canShowIncentivizedAd() {
		// Same test as isIncentivizedAdReady.
		return isIncentivizedAdReady();
	}

	/**
	 * Forgets the game the news asked for and hides the refresh indicator.
	 */
	public void clearNewsState() {
		selectedGameId = null;
		setRefreshing(this, false);
	}

	public void onResumeAds() {
		// The banner is updated only while ads are enabled and the fragment is resumed.
		if (adsEnabled && isResumed()) {
			updateBanner();
		}
	}

	// Hooks for subclasses, called when the news page starts and finishes loading.
	public void onEmptyHook() {
	}

	public void onNewsHook() {
	}

	public void showNextPrompt(boolean trigger) {
		// The trigger is stored first, since showFirstRunPrompt may defer and promptFirstRun reads
		// it later.
		pendingTrigger = trigger;
		showFirstRunPrompt();
	}

	protected PullToRefreshController getRefreshController() {
		// null without a presenter; setRefreshing then only records the state.
		return getGameListController() != null ? getGameListController().getAdapter() : null;
	}

	/*
	 * Accessors for the list's callbacks, runnables and tasks.
	 */

	public static GameListAdapter getListAdapter(GameListFragment fragment) {
		// The static methods from here on take the fragment as their first argument and read or
		// write its private state.
		return fragment.listAdapter;
	}

	public static List<WFGame> getGames(GameListFragment fragment) {
		return fragment.games;
	}

	/**
	 * Returns the list it stores, so a caller can assign and use it in one expression.
	 */
	public static List<WFGame> setGameList(GameListFragment fragment, List<WFGame> games) {
		fragment.games = games;
		return games;
	}

	public static boolean setHasGames(GameListFragment fragment, boolean hasGames) {
		fragment.hasGames = hasGames;
		return hasGames;
	}

	public static void setSyncing(GameListFragment fragment, boolean syncing) {
		// refreshDropped is read and cleared under the same lock as refreshGameList's check, so a
		// recorded drop is replayed exactly once, outside the lock. Example: false with a drop
		// pending starts a new load, setting syncing true again; called with true, the replayed
		// refresh only records the drop again.
		boolean dropped;
		synchronized (fragment) {
			fragment.syncing = syncing;
			dropped = fragment.refreshDropped;
			fragment.refreshDropped = false;
		}
		if (dropped) {
			fragment.refreshGameList();
		}
	}

	public static void setReloadRequested(GameListFragment fragment, boolean requested) {
		fragment.reloadRequested = requested;
	}

	public static void onSyncStarted(GameListFragment fragment) {
		// Forwards to onBeforeRefresh.
		fragment.onBeforeRefresh();
	}

	public static void onGamesSynced(GameListFragment fragment) {
		// Hides the indicator without a sync, since setLoadingVisible syncs only when showing it.
		fragment.setLoadingVisible(false);
	}

	public static void onCachedGamesLoaded(GameListFragment fragment) {
		fragment.setLoadingVisible(false);
	}

	public static boolean isFirstTimeSyncDone() {
		return !isFirstTimeSyncPending();
	}

	/**
	 * With friends to show, the Facebook friends row is shown too.
	 */
	public static void setEmptyStateVisible(GameListFragment fragment, boolean visible) {
		// Also toggles the model's Facebook row, then redraws only if the adapter shows unread
		// badges.
		fragment.emptyStateVisible = visible;
		fragment.listModel.setFacebookVisible(visible);
		fragment.refreshAdapterIfReady();
	}

	public static boolean hasCheckedUserLapsed(GameListFragment fragment) {
		return fragment.checkedUserLapsed;
	}

	public static void setRefreshing(GameListFragment fragment, boolean refreshing) {
		// The field always takes the new value; the controller is called only when it exists and
		// its state differs.
		fragment.refreshing = refreshing;
		final PullToRefreshController controller = fragment.getRefreshController();
		if (controller != null && controller.isRefreshing() != refreshing) {
			controller.setRefreshing(refreshing);
		}
	}

	public static long getResumeTime(GameListFragment fragment) {
		return fragment.resumeTime;
	}

	public static boolean isColdStart(GameListFragment fragment) {
		return fragment.coldStart;
	}

	public static boolean setColdStart(GameListFragment fragment, boolean coldStart) {
		fragment.coldStart = coldStart;
		return coldStart;
	}

	/**
	 * A hidden game may be launched only while none is being launched and the list is on screen.
	 */
	public static boolean shouldLaunchGame(GameListFragment fragment) {
		// False while a launch id is pending or isFragmentActive reports false.
		return fragment.launchGameId == -1 && fragment.isFragmentActive();
	}

	public static boolean isUserLapsed(GameListFragment fragment) {
		return fragment.userLapsed;
	}

	public static void setUserLapsedHandled(GameListFragment fragment, boolean lapsed) {
		fragment.userLapsed = lapsed;
	}

	public static boolean isNavigatingAway(GameListFragment fragment) {
		return fragment.navigatingAway;
	}

	public static void setLastSyncTime(GameListFragment fragment, long time) {
		fragment.lastSyncTime = time;
	}

	/**
	 * Shows the first-run prompt that waited for the first sync, and a pending new-user flow.
	 */
	public static void promptFirstRun(GameListFragment fragment) {
		// A prompt deferred while hidden runs only once the list is visible; the new-user flow
		// check runs either way.
		if (fragment.pendingFirstRunPrompt && fragment.visible) {
			fragment.pendingFirstRunPrompt = false;
			fragment.handleFirstRun(fragment.pendingTrigger);
		}
		fragment.showPendingNewUserFlow();
	}

	public static void finishLoading(GameListFragment fragment) {
		// Dismisses the Progress dialog if present and hides the refresh indicator.
		fragment.dismissDialogIfPresent(DialogMessage.GameListFragment_Progress.ordinal());
		setRefreshing(fragment, false);
	}

	public static boolean isGameCreating(GameListFragment fragment) {
		return fragment.gameCreateInProgress;
	}

	public static void setGameCreated(GameListFragment fragment, boolean created) {
		fragment.gameCreateInProgress = created;
	}

	/**
	 * Moves on to the next opponent of a batch of new games.
	 */
	public static void nextGameCreateIndex(GameListFragment fragment) {
		// Advances, then creates the next game; past the last id createNextGame ends the batch.
		fragment.gameCreateIndex++;
		fragment.createNextGame();
	}

	public static void updateNewsView(GameListFragment fragment) {
		// Reloads through refreshGameList, under the same one-load-at-a-time rule.
		fragment.refreshGameList();
	}

	public static boolean isLaunchingCreatedGame(GameListFragment fragment) {
		return fragment.creatingServerGame;
	}

	public static void setLaunchingCreatedGame(GameListFragment fragment, boolean launching) {
		fragment.creatingServerGame = launching;
	}

	public static void clearCreatingServerGame(GameListFragment fragment) {
		fragment.creatingServerGame = false;
	}

	public static void setRefreshTimerEnabled(GameListFragment fragment, boolean enabled) {
		// true starts a timer only if none runs; false cancels and forgets any running one.
		if (enabled) {
			fragment.startAdTimer();
		} else if (fragment.refreshTimer != null) {
			fragment.refreshTimer.cancel();
			fragment.refreshTimer = null;
		}
	}

	public static void setFacebookLoginStarted(GameListFragment fragment, boolean started) {
		fragment.facebookLoginStarted = started;
	}

	public static String getPendingErrorTitle(GameListFragment fragment) {
		return fragment.pendingErrorTitle;
	}

	public static void setPendingErrorTitle(GameListFragment fragment, String title) {
		fragment.pendingErrorTitle = title;
	}

	public static String getPendingErrorMessage(GameListFragment fragment) {
		return fragment.pendingErrorMessage;
	}

	public static void setPendingErrorMessage(GameListFragment fragment, String message) {
		fragment.pendingErrorMessage = message;
	}

	public static void showErrorDialog(GameListFragment fragment, String title, String message) {
		fragment.showErrorDialog(title, message);
	}

	public static void setMergeConfirmMessage(GameListFragment fragment, String message) {
		fragment.mergeMessage = message;
	}

	public static void showMergeConfirmDialog(GameListFragment fragment) {
		fragment.showMergeConfirm();
	}

	public static void showMergeRequest(GameListFragment fragment) {
		fragment.showMergeRequest();
	}

	public static void onMergeFailed(GameListFragment fragment) {
		fragment.showMergeFailure();
	}

	/**
	 * A prestitial shows once per list, as soon as it has loaded.
	 */
	public static void onPrestitialLoaded(GameListFragment fragment) {
		// The flag is set before posting, so a second load event posts nothing; nothing in this
		// class resets it.
		if (!fragment.prestitialShown) {
			fragment.prestitialShown = true;
			ThreadManager.runOnUiThread(new PrestitialAdTask(fragment));
		}
	}

	public static boolean shouldShowPrestitial(GameListFragment fragment) {
		// Needs a prestitial, prestitials enabled and the fragment resumed.
		return fragment.hasPrestitialAd() && fragment.isResumed();
	}

	public static PrestitialAd getPrestitialAdOf(GameListFragment fragment) {
		return fragment.prestitialAd;
	}

	public static String getPrestitialSessionId(GameListFragment fragment) {
		return fragment.prestitialSlot;
	}

	public static void setPrestitialSessionId(GameListFragment fragment, String sessionId) {
		fragment.prestitialSlot = sessionId;
	}

	public static long getPrestitialRequestTime(GameListFragment fragment) {
		return fragment.prestitialRequestTime;
	}

	public static void setPrestitialRequestTime(GameListFragment fragment, long time) {
		fragment.prestitialRequestTime = time;
	}

	public static IncentivizedAd getIncentivizedAdOf(GameListFragment fragment) {
		return fragment.incentivizedAd;
	}

	public static String getIncentivizedSessionId(GameListFragment fragment) {
		return fragment.incentivizedSlot;
	}

	public static void setIncentivizedSessionId(GameListFragment fragment, String sessionId) {
		fragment.incentivizedSlot = sessionId;
	}

	public static long getIncentivizedRequestTime(GameListFragment fragment) {
		return fragment.incentivizedRequestTime;
	}

	public static ListItem getIncentivizedItem(GameListFragment fragment) {
		return fragment.currentAdItem;
	}

	/**
	 * Keeps the ad row taken out of the list (null when there was none) to put it back later.
	 */
	public static void setIncentivizedItem(GameListFragment fragment, ListItem item) {
		// null is ignored, so the previously kept row stays.
		if (item != null) {
			fragment.currentAdItem = item;
		}
	}
}
