package com.meldelix.gamelist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.meldelix.core.util.Log;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFGameInventoryItem;
import com.meldelix.wfframework.datamodel.WFLocalNotification;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFRemoteServicePollType;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.datamodel.WFUserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager class for interacting with games.  Contains methods for loading games, creating games, submitting moves,
 * syncing with the remote service and showing notifications.
 * Games are cached in memory and persisted in a local store.
 */
public class GameManager2 extends AuthenticatedRequestBase {
	
	static final String TAG = GameManager2.class.getSimpleName();
	
	private final boolean offlineMode;
	
	private final GameStore gameStore;
	final MoveStore moveStore;
	final MessageStore messageStore;
	boolean syncInProgress;
	
	/**
	 * Games are cached by game id. A concurrent map lets readers iterate while other threads
	 * insert, with weakly consistent iteration.
	 */
	private final Map<Long, WFGame> gamesById = new ConcurrentHashMap<Long, WFGame>();
	
	final Set<GameEventListener> listeners = new HashSet<GameEventListener>();	
	
	protected GameRound currentSession;
	boolean gameLoading = false;
	
	/**
	 * This holds the move currently being submitted, per game id. An entry here blocks another
	 * submit for that game.
	 */
	final LongSparseArray<WFMove> pendingMoves = new LongSparseArray<WFMove>();
	/**
	 * Ids of the games whose pending moves have already been notified.
	 */
	private final Set<Long> notifiedGameIds = new HashSet<Long>();
	/**
	 * -1 means no game creation request is being timed.
	 */
	private long requestStartTime = -1;
	
	/**
	 * The default constructor
	 * @param offlineMode Indicates that this instance works in offline mode.
	 */
	public GameManager2(boolean offlineMode) {
		this.offlineMode = offlineMode;
		
		gameStore = new GameStore();
		moveStore = new MoveStore();
		messageStore = new MessageStore();
	}
	
	/**
	 * Default constructor for an online game store
	 */
	public GameManager2() {
		this(false);
	}
	
	/**
	 * Initialize the stores.
	 * @param context A valid application context
	 * @param currentUserId The current users user id
	 */
	public void init(Context context, String currentUserId) {
		gameStore.init(context, currentUserId);
		moveStore.init(context, currentUserId);
		messageStore.init(context, currentUserId);
	}
	
	/**
	 * Initialize the stores for the user the session holds as current, and take the application
	 * context (which preloads the game cache).
	 * @param context A valid application context
	 */
	public void init(Context context) {
		init(context, String.valueOf(Analytics.getSessionService().getLong("CurrentUserId", -1L)));
		setAppContext(context);
	}
	
	/**
	 * Release the stores.
	 */
	public void release() {
		gameStore.release();
		moveStore.release();
		messageStore.release();
	}
	
	/**
	 * Hook resume signals from an activity
	 */
	public void onResume() {
		gameStore.onResume();
		moveStore.onResume();
		messageStore.onResume();
	}
	
	/**
	 * Hook pause/stop signals from an activity
	 */
	public void onStop() {
		gameStore.onStop();
		moveStore.onStop();
		messageStore.onStop();		
	}

	/**
	 * Hook dimension changes from an activity
	 * @param width The width of the device in pixels
	 * @param height The height of the device in pixels
	 */
	public void onDimensionsChanged(int width, int height) {
		gameStore.onDimensionsChanged(width, height);
		moveStore.onDimensionsChanged(width, height);
		messageStore.onDimensionsChanged(width, height);
	}
	
	/**
	 * Check if this manager instance is in offline mode.
	 * @return true if in offline mode, false otherwise
	 */
	public boolean isOfflineMode() {
		return offlineMode;
	}

	/**
	 * Return the currently logged in user
	 * @return The currently logged in user, or null.
	 */
	protected WFUser getCurrentUser() {
		return ServiceLocator.getUserManager().getCurrentUser();
	}

	/**
	 * Retrieve a game being played by its game ID
	 * @param gameId
	 * @return The game found, or null if no game exists for this id.
	 */
	public WFGame getGame(long gameId) {
		WFGame game = gamesById.get(gameId);
		if (game == null) {
			try {
				game = gameStore.getGame(gameId);
				if (game != null) {
					gamesById.put(game.getGameId(), game);
				}
			}
			catch(Exception e) { }
		}
		return game;
	}
	
	/**
	 * Load a game session for playing.  Set up a GameRound instance for playing the game.
	 * @param gameId The ID of the game being played
	 * @return The Game Round loaded, or null if the game does not exist
	 */
	protected GameRound loadGameSession(long gameId) {
		GameRound round = null;
		WFGame game = getGame(gameId);

		if (game != null) {
			
			List<WFMove> moves = moveStore.getMoves(gameId);
			// Sorting first keeps both filtered lists below in game id, then move index order.
			Collections.sort(moves, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
			
			round = new GameRound(getAppContext(), game, filterRemoteMoves(moves), filterLocalMoves(moves));
		}
		
		return round;
	}

	/**
	 * Record a new move locally
	 * @param gameId ID of the game to be moved in
	 * @param userId ID of the user making the move
	 * @param moveIndex index of the move
	 * @param type Move type
	 * @param x1 x1 param
	 * @param x2 x2 param
	 * @param y1 y1 param
	 * @param y2 y2 param
	 * @param text the user entered text
	 * @param promoted promoted param
	 * @param customProperties custom properties to attach to this move
	 * @return a result object for processing
	 */
	private SubmitResult recordMove(
			long gameId, 
			long userId, 
			int moveIndex, 
			int type, 
			int x1, 
			int x2, 
			int y1, 
			int y2, 
			String text, 
			int promoted,
			Map<String, String> customProperties) {
		
		WFMove move = new WFMove(gameId, userId, moveIndex, type, x1, x2, y1, y2, text, promoted, customProperties);		
		
		GameRound session = getSession();
		
		// Keep the loaded session consistent with the local store.
		if (session != null && session.getGameId() == gameId) {
			// The live session takes the move before processMoves rebuilds a session from the
			// store. The rebuilt session does not yet hold the move, so it reports NewMove and the
			// move gets inserted.
			session.addMove(move);
		}
		
		List<WFMove> moves = new ArrayList<WFMove>(1);
		moves.add(move);
		
		return processMoves(moves, true);
	}
	
	/**
	 * Refreshes the cached user data for an Opponent we are playing with.
	 * @param game the game to refresh it for
	 */
	protected void syncOpponentUser(WFGame game) {
		// The 4L opponent of pass-and-play games is always synced. Other opponents are synced only
		// outside matchmaking and once an id other than -1 is set.
		if (game.getOpponentId() == 4L || (!game.isMatchMaking() && game.getOpponentId() != -1L)) {

			try {
				WFUser user = ServiceLocator.getUserManager().getUser((game.getOpponentId()));
				if (user != null) {
					ServiceLocator.getUserManager().updateName(user, game.getOpponentName());
					if (currentSession != null) {
						currentSession.refresh();
					}
				}
				else {
					ServiceLocator.getUserManager().saveUser(new WFUser(game.getOpponentId(), game.getOpponentName()), false);
				}
			}
			catch (IllegalArgumentException e) {
				ServiceLocator.getUserManager().saveUser(new WFUser(game.getOpponentId(), game.getOpponentName()), false);
			}
		}
	}

	/**
	 * Callback hook for when a game session has processed incoming moves
	 * @param session
	 */
	protected void onSessionLoaded(GameRound session) {		
	}
	
	/**
	 * Process incoming moves - shared between moves from the remote service and new moves created locally.
	 * @param moves The list of incoming moves
	 * @param bypassLocked true for locally created moves
	 * @return the game over result if these moves ended the game, otherwise null
	 */
	protected SubmitResult processMoves(List<WFMove> moves, boolean bypassLocked) {
		
		SubmitResult result = null;
		
		// Every move in the list is treated as belonging to the first move's game. An empty list,
		// or a null first entry, gives a null result.
		if (moves.size() == 0 || moves.get(0) == null) {
			return result;
		}
		
		long gameId = moves.get(0).getGameId();
		
		GameRound session = getSession();
		
		boolean sessionOverwrite = false;
		
		// A locally created move always forces a fresh session from the store, even for the active
		// game. The new session is a separate object, so the invalidate event below is posted only
		// when the current session handled the moves itself.
		if (bypassLocked || session == null || session.getGameId() != gameId) {
			session = loadGameSession(gameId);
			sessionOverwrite = true;
		}
		
		if (session != null) {
			
			// This is read before any move is applied, so a game that was already over reports no
			// result again.
			boolean wasGameOver = session.isGameOver();
			
			if (bypassLocked) {
				for (WFMove move : moves) {
					if (session.addMove(move, true) == MoveResult.NewMove) {
						moveStore.insertMove(move);
					}
				}
			}
			else {
				for (WFMove move : moves) {
					MoveResult moveResult = session.addMove(move, false);

					// A move that rewrites history drops every stored move from its index onward
					// before it is written.
					if (moveResult == MoveResult.ReplacesExistingMoves) {
						moveStore.removeMovesFrom(gameId, move.getMoveIndex());
					}
					
					if (moveResult == MoveResult.NewMove || moveResult == MoveResult.ReplacesExistingMoves) {
						// When a row already exists at this index, only its server id and creation
						// time are updated, which keeps the locally stored move.
						if (moveStore.getMove(move.getGameId(), move.getMoveIndex()) != null) {
							moveStore.updateMove(gameId, move.getMoveIndex(), move.getMoveId(), move.getCreatedAt());
						}
						else {
							moveStore.insertMove(move);
						}
					}
				}			

				updateGameState(gameId, -1, session.getDisplayState(), session.getUpdatedAt(), -1, null, null);
								
				onSessionLoaded(session);
			}
						
			//Tell the UI that the active game changed
			if (session == currentSession) {
				EventBus.getInstance().post(new GameListInvalidateEvent(true));
			}

			//Report the game over result if these moves ended the game
			if (!wasGameOver && session.isGameOver()) {
				result = session.getGameOverResult();
			}
		}
		
		return result;
	}
	
	/**
	 * A hook for providing additional conditions for turn notifications 
	 * @return true if notifications should also be given for finished games, false otherwise.
	 */
	protected boolean isNotifyGameOver() {
		return false;
	}
	
	/**
	 * Build turn notifications
	 * @param deletedGames ids of the games to notify about
	 */
	protected void sendTurnNotifications(Set<Long> deletedGames) {
		WFUserPreferences prefs = ServiceLocator.getUserManager().getPreferences();	
		
		if (prefs.areNotificationsEnabled()) {
			
			boolean shouldNotify = isNotifyGameOver();
			
			for (Iterator<Long> iterator = deletedGames.iterator(); iterator.hasNext();) {
				Long localGameId = iterator.next();
				
				WFGame game = getGame(localGameId);

				// Pass-and-play games never notify. Finished games notify only when
				// isNotifyGameOver allows it.
				if (!game.isPassAndPlay() && ((shouldNotify && game.isGameOver()) || game.isYourTurn())) {		        
			        
					Intent notifyIntent = new Intent(getAppContext(), ActivityRegistry.getInstance().getGameListActivity());		        
			        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        notifyIntent.putExtra("GAME_ID", game.getGameId());
			        notifyIntent.putExtra("FROM_MOVE_NOTIFICATION", true);
			        notifyIntent.putExtra("FROM_NOTIFICATION", true);		        
			        
			        String message;

					if (game.isGameOver()) {
						message = getAppContext().getString(StringResourceIds.game_notification_game_over);
					}
					else {

						// getGameStatusText returns null for out-of-sync games and for end states
						// it does not cover, and then the generic move text is used.
						message = getGameStatusText(game);
						if (message == null) {
							message = getAppContext().getString(StringResourceIds.game_notification_move_user);
						}
					}
					
					Analytics.getTracker().track("notification_android", 
												 "game", 
												 "sent", 
												 AppVersionUtil.getVersionName(getAppContext()), 
												 AppVersionUtil.getBuildNumber(getAppContext()), 
												 null, 
												 null);
					
					//Create the visual notification message
					Analytics.getImageLoader().show(
							getAppContext(), 
							(int) game.getGameId(), 
							DrawableIds.notification_icon, 
							AppContext.gameName(getAppContext()), 
							message, 
							notifyIntent, 
							prefs.isNotificationVibrationEnabled(), 
							Uri.parse(prefs.getNotificationRingetoneUri()),
							true
						);
					
					// Unless "unique_notifications" is enabled, the loop stops after the first
					// game that produced a notification.
					if (!Analytics.getConfigService().isFeatureEnabled("unique_notifications")) {
						return; //with only one message, stop
					}
				}
			}
		}
	}
	
	/**
	 * Build chat notifications
	 * @param deletedGames ids of the games to notify about
	 */
	protected void sendChatNotifications(Set<Long> deletedGames) {
		WFUserPreferences prefs = ServiceLocator.getUserManager().getPreferences();
			
		if (prefs.areNotificationsEnabled()) {
			for (Iterator<Long> iterator = deletedGames.iterator(); iterator.hasNext();) {
				Long localGameId = iterator.next();
				
				WFGame game = getGame(localGameId);

				List<WFChatMessage> chatMessages = ServiceLocator.getChatManager().getChatMessages(game.getGameId());
				
				if (chatMessages.size() == 0) { 
					continue; 
				}
				
				WFChatMessage message = chatMessages.get(chatMessages.size()-1); // most recent message
				
				// Only the newest message is looked at, and only when the opponent sent it. An
				// older opponent message under a newer own message gives no notification.
				if (message.getUserId() != game.getOpponentId()) {
					continue; // don't warn about our own messages
				}

				WFUser sender = ServiceLocator.getUserManager().getUser(message.getUserId());
				String friendlyName = sender != null ? sender.getDisplayName() : game.getOpponentName();
				if (friendlyName != null) {
					friendlyName = friendlyName.trim();
					String[] nameTokens = friendlyName.split(" ");
					if (nameTokens.length > 1 && nameTokens[0].length() > 0 && nameTokens[1].length() > 0) {
						// Two or more non-empty leading tokens are shortened to the first name and
						// an initial, so "First Last" becomes "First L.". Tokens after the second
						// are dropped. A double space leaves an empty second token, and then the
						// trimmed name is kept as it is.
						friendlyName = nameTokens[0] + " " + nameTokens[1].substring(0, 1) + ".";
					}
				}

		        Intent notifyIntent = new Intent(getAppContext(), ActivityRegistry.getInstance().getGameListActivity());		        
		        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        notifyIntent.putExtra("GAME_ID", game.getGameId());
		        notifyIntent.putExtra("FROM_CHAT_NOTIFICATION", true);
		        notifyIntent.putExtra("FROM_NOTIFICATION", true);		        

				Analytics.getTracker().track("notification_android", 
						"chat", 
						"sent", 
						null, 
						null, 
						null, 
						null);

				String notice = getAppContext().getString(StringResourceIds.game_notification_chat_message_received, friendlyName, message.getMessage());

				final String appName = AppContext.gameName(getAppContext());

				Analytics.getImageLoader().show(
						getAppContext(), 
						(int) game.getGameId(), 
						DrawableIds.notification_icon, 
						appName, 
						notice, 
						notifyIntent, 
						prefs.isNotificationVibrationEnabled(), 
						Uri.parse(prefs.getNotificationRingetoneUri()),
						true
					);

				// only send one chat message max in this round
				if (!Analytics.getConfigService().isFeatureEnabled("unique_notifications")) {
					return; 
				}
			}
		}

	}
	
	/**
	 * Attempt to display a nudge notification
	 * @param gameId the game to show the nudge for
	 * @return true the nudge was shown, false otherwise
	 */
	protected boolean sendNudgeNotification(long gameId) {
		boolean result =  true;
		
		WFUserPreferences prefs = ServiceLocator.getUserManager().getPreferences();
		
		//Only consider remote nudges if notifications are enabled
		if (!prefs.areNotificationsEnabled()) {
			result = false;
		}
		else {		
			WFGame game = getGame(gameId);
			if (game == null || game.getDisplayState() != WFGameDisplayState.MOVE_USER || game.getOpponentId() == 4L || game.isGameOver()) {
				result = false;
			}
			else {
				WFUser opponent = ServiceLocator.getUserManager().getUser(game.getOpponentId());
				
				if (opponent == null) {
					result = false;
				}
				else {					
					Analytics.getTracker().track("notification_android", 
							 "nudge", 
							 "sent", 
							 AppVersionUtil.getVersionName(getAppContext()), 
							 AppVersionUtil.getBuildNumber(getAppContext()), 
							 null, 
							 null);
					final String appName = getAppContext().getString(StringResourceIds.nudge_notification_title);
					String nudgeNotice = getAppContext().getString(StringResourceIds.nudge_notification_message, opponent.getDisplayName());
					
					Intent notifyIntent = new Intent(getAppContext(), ActivityRegistry.getInstance().getGameListActivity());		        					
					notifyIntent.putExtra("FROM_NOTIFICATION", true);
					notifyIntent.putExtra("FROM_NUDGE", true);
					notifyIntent.putExtra("GAME_ID", gameId);
					notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Analytics.getImageLoader().show(
							getAppContext(), 
							(int) game.getGameId(), 
							DrawableIds.notification_icon, 
							appName, 
							nudgeNotice, 
							notifyIntent);	
					
					result = true;
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * Send notifications for local events.
	 * @param localNotifications the notifications to show
	 */
	protected void sendLocalNotifications(List<WFLocalNotification> localNotifications) {
		WFUserPreferences prefs = ServiceLocator.getUserManager().getPreferences();
		
		if (prefs.areNotificationsEnabled()) { 
		
			for (WFLocalNotification notification : localNotifications) {
				
				// Entries that are null, or that lack a launch URI or text, are skipped without
				// stopping the loop.
				if (notification != null && notification.getLaunchUri() != null && notification.getNotificationText() != null) {
					
					// we append the notification query parameters
					
					Uri.Builder b = Uri.parse(notification.getLaunchUri()).buildUpon();
					b.appendQueryParameter("FROM_NOTIFICATION", "true");
					b.appendQueryParameter("FROM_LOCAL_NOTIFICATION", "true");
					b.appendQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY", notification.getZTrackNotificationCategory());
					Uri uri = b.build(); 
					
					if (notification.getZTrackNotificationCategory() != null) {
						Analytics.getTracker().track("notification_android", 
								notification.getZTrackNotificationCategory(), 
								"sent", 
								null, 
								null, 
								null, 
								null);
					}
					
					//the intent we fire when the notification is opened
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);		        		
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intent.putExtra("FROM_NOTIFICATION", true);
			        intent.putExtra("FROM_LOCAL_NOTIFICATION", true);
			        intent.putExtra("FROM_LOCAL_NOTIFICATION_CATEGORY", notification.getZTrackNotificationCategory());	
			        
					String text = notification.getNotificationText();
					final String appName = AppContext.gameName(getAppContext());
			        
					Analytics.getImageLoader().show(
									getAppContext(), 
									notification.getLaunchUri().hashCode(), 
									DrawableIds.notification_icon, 
									appName, 
									text, 
									intent,
									prefs.isNotificationVibrationEnabled(),
									null,
									true
								);	
					
					if (!Analytics.getConfigService().isFeatureEnabled("unique_notifications")) {
						return; //with only one message, stop
					}		
				}	
			}
		}
	}	
	
	/**
	 * Get the text representation for the current display state of a game
	 * @param game the game to get text for
	 * @return the text string for the current state
	 */
	protected String getGameStatusText(WFGame game) {
		String gameStatus;

		if (game.getDisplayState() == WFGameDisplayState.OUT_OF_SYNC) {
			gameStatus = null;
		}
		else {
			String playerName = game.getOpponentName();
			
			// The opponent's short display name is used when that user is cached. Otherwise the
			// name stored on the game is used.
			if (game.getOpponentId() != 4L) {
				WFUser opponentUser = ServiceLocator.getUserManager().getUser(game.getOpponentId());

				if (opponentUser != null) {
					playerName = opponentUser.getShortDisplayName();
				}
			}
			
			Context context = getAppContext();
			
			if (game.isGameOver()) {
				// Declines are checked before the display state, so a declined game never reports
				// a win, loss or draw.
				if (game.isDeclinedByOpponent()) {
					gameStatus = context.getString(StringResourceIds.game_status_invite_declined_opponent);
				}
				else if (game.isDeclinedByYou()) {
					gameStatus = context.getString(StringResourceIds.game_status_invite_declined_user);
				}
				else {
					switch(game.getDisplayState()) {
					case WON_USER:
					case RESIGNED_OPPONENT: {
						gameStatus = context.getString(StringResourceIds.game_status_won_user, playerName);
						break;
					}
					case WON_OPPONENT:
					case RESIGNED_USER: {
						gameStatus = context.getString(StringResourceIds.game_status_won_opponent, playerName);
						break;
					}
					case DRAW: {
						gameStatus = context.getString(StringResourceIds.game_status_draw, playerName);
						break;
					}
					default: {
						gameStatus = null;
					}
					}
				}
			}
			else {
				// For open games a full session is rebuilt from the store just to ask whose turn
				// it is.
				GameRound session = loadGameSession(game.getGameId());
	
				if (session == null) { 
					gameStatus = null; 
				}
				else if (session.isMyTurn()) {
					gameStatus = context.getString(StringResourceIds.game_status_move_user, playerName);
				}
				else {
					gameStatus = context.getString(StringResourceIds.game_status_move_opponent, playerName);
				}
			}
		}
		
		return gameStatus;
	}
	
	/**
	 * Store server properties obtained from a remote synchronization
	 * @param user The user containing the server properties
	 */
	protected void applyServerProperties(WFUser user) {
		if (user.getServerProperties() != null)
		{
			Map<String,Object> serverProperties = user.getServerProperties();
			// These casts throw ClassCastException if the server map holds another type under one
			// of these keys.
			Long bgPollTimer = (Long)serverProperties.get("BackgroundPollTimer");
			Long shortPollTimer = (Long)serverProperties.get("ShortPollTimer");
			Long longPollTimer = (Long)serverProperties.get("LongPollTimer");
			Date eulaDate = (Date)serverProperties.get("CurrentEulaDate");
			String csvEnabledFeatures = (String)serverProperties.get("features");
			Long mergeLockedTimer = (Long)serverProperties.get("MergeLockedNotificationTimer");
			
			if (shortPollTimer != null) {
				Analytics.getSessionService().setValue("ShortPollTimer", shortPollTimer);
			}
			if (longPollTimer != null) {
				Analytics.getSessionService().setValue("LongPollTimer", longPollTimer);
			}
			if (bgPollTimer != null) {
				Analytics.getSessionService().setValue("BackgroundPollTimer", bgPollTimer);
			}
			if (eulaDate != null) {
				Analytics.getSessionService().setValue("CurrentEulaDate", eulaDate.getTime());
			}
			if (mergeLockedTimer != null) {
				Analytics.getSessionService().setValue("MergeLockedNotificationTimer", mergeLockedTimer);
			}
			if (csvEnabledFeatures != null) {
				// Splitting an empty string on commas yields one empty token, so the empty case is
				// handled apart and gives an empty feature list. For other input, trailing empty
				// tokens are dropped: "a,b," gives [a, b].
				if (csvEnabledFeatures.length() == 0) {
					Analytics.getConfigService().setFeatures(new ArrayList<String>());
				}
				else {
					String[] features = csvEnabledFeatures.split(",");
					Analytics.getConfigService().setFeatures(Arrays.asList(features));
				}
			}
		}
	}
	
	/**
	 * Keep only the local moves in a list
	 * @param moves The list of moves to filter
	 * @return a new List containing only the local moves
	 */
	
	protected List<WFMove> filterLocalMoves(List<WFMove> moves) {
		List<WFMove> result = new ArrayList<WFMove>();
		
		for (WFMove move : moves) {
			if (move.isLocal()) {
				result.add(move);
			}
		}
		
		return result;
	}
	
	/**
	 * Filter out any local moves
	 * @param moves List of moves to filter
	 * @return a new List of moves with only remote (already sent) moves included
	 */
	protected List<WFMove> filterRemoteMoves(List<WFMove> moves) {
		List<WFMove> result = new ArrayList<WFMove>();
		
		for (WFMove move : moves) {
			if (!move.isLocal()) {
				result.add(move);
			}
		}
		
		return result;
	}
	
	/**
	 * Callback hook after a game is created
	 * @param game
	 */
	protected void onGameCreated(WFGame game) {
		syncOpponentUser(game);			
		List<String> userIds = new ArrayList<String>();
		userIds.add(String.valueOf(game.getOpponentId()));
		
		ServiceLocator.getUserManager().refreshUsers(userIds);

		saveGame(game);
		
		flushRequestTime();		
	}
	
	
	/**
	 * Submit a locally recorded move to the remote server.  The move will be pulled from the latest local move on the specified game.
	 * @param gameId the ID of the game to submit the latest move for.
	 */
	public void submitMove(long gameId) {
		submitMoveWithListener(gameId, null);
	}
	
	public void submitMoveWithListener(long gameId, MoveCallback callback) {
		submitMoveOnThread(gameId, ThreadMode.BackgroundThread, callback);
	}
	
	/**
	 * Submit a move to the cloud services.  Offline pass and play moves are recorded locally instead.
	 * @param gameId the ID of the game to submit the latest move for.
	 * @param threadType the thread mode to send the move on
	 * @param callback the callback to notify, may be null
	 */
	protected void submitMoveOnThread(long gameId, ThreadMode threadType, MoveCallback callback) {

		WFMove move = getLocalMove(gameId);
		
		//ensure that there is a pending move to submit
		if (move == null) {
			Log.w(TAG, "Cannot submit move.  No local move exists.");
			return;
		}

		//ensure that the game is not already being submitted by another actor
		if (isSendingMove(gameId)) {
			Log.w(TAG, "Cannot submit move.  Submit is already in progress");
			return;
		}
		else {
			pendingMoves.put(gameId, move);
		}

		//Let the listeners know that a move is being submitted.
		synchronized(listeners) {
			for (GameEventListener listener : listeners) {
				listener.onMoveSubmitted(move);
			}
			if (callback != null) {
				callback.onSubmitted(move);
			}
		}
		
		WFGame game = getGame(gameId);
		
		// All three conditions must hold for the offline path. Any other game goes to the server,
		// including a pass-and-play game when the feature is off.
		if (game.isPassAndPlay() && Analytics.getConfigService().isFeatureEnabled("offline-pnp") && game.isOfflineGame()) {
			// Offline pass-and-play games get ids that are never positive (see
			// createPassAndPlayGame), so negating the game id gives a positive base and the move
			// index is added to it. For example, game id -500 and move index 3 give move id 503.
			long id = (-1 * gameId) + move.getMoveIndex();
			// The copy keeps the submitted move's fields and board checksum, with the current time
			// as its creation time.
			final WFMove offlineMove = new WFMove(id, gameId, new Date(), move.getUserId(), move.getMoveIndex(), move.getX1(), move.getX2(), move.getY1(), move.getY2(), getSentPromoted(move), move.getText(), move.getBoardChecksum());
			ServiceLocator.getSettingsManager().post(new OfflineMoveTask(this, offlineMove));
			// The pending entry is cleared at once on the offline path, so the next local move for
			// this game can be submitted straight away.
			pendingMoves.remove(offlineMove.getGameId());				
			
			synchronized(listeners) {
				for (GameEventListener listener : listeners) {
					listener.onMoveRecorded(offlineMove);
				}
				if (callback != null) {
					callback.onRecorded(offlineMove);
				}
				onMoveSubmitted(offlineMove);
			}						
		}
		else {				
			sendMoveToServer(gameId, threadType, callback, move, 0);
		}
	}
	
	/**
	 * The promoted value a move goes out with. The server form of a move carries its type in
	 * promoted, so the action moves (types 96 to 100) send their type there.
	 */
	static int getSentPromoted(WFMove move) {
		return move.getType() >= WFMove.MOVE_TYPE_DECLINE && move.getType() <= WFMove.MOVE_TYPE_GAME_OVER ? move.getType() : move.getPromoted();
	}
	
	/** A hook called after an offline move has been recorded locally */
	protected void onMoveSubmitted(WFMove move) {
		
	}
	
	/**
	 * Send a move to the remote server
	 * @param gameId
	 * @param threadType
	 * @param callback
	 * @param move
	 * @param submitCount
	 */
	void sendMoveToServer(long gameId, ThreadMode threadType, MoveCallback callback, WFMove move, int submitCount) {

		// Under high-frequency polling nothing is sent. Only the pending flag is cleared, and the
		// local move stays in the move store.
		if (ServiceLocator.isHighFrequencyPolling()) {

			pendingMoves.remove(move.getGameId());

		}
		else {
			SubmitMoveCallback submitCallback = new SubmitMoveCallback(this, getAppContext(), null, move, callback, submitCount, gameId);

			ServiceLocator.getConfigManager().sendMove(
					getAppContext(), 
					move.getX1(), 
					move.getX2(), 
					move.getY1(), 
					move.getY2(), 
					getSentPromoted(move), 
					move.getText(), 
					gameId, 
					move.getPrimaryKey(), 
					move.getMoveIndex(), 
					move.getBoardChecksum(), 
					move.getCustomProperties(), 
					submitCallback, 
					threadType);
		}
	}	
	
	
	/**
	 * Call from the parent Activity whenever the app starts up.
	 * @param context the current Application Context for the App.
	 */
	@Override
	public void setAppContext(Context context) {
		super.setAppContext(context);
		
		// preload the game cache
		getAllGames();
	}

	/**
	 * Register a listener for game events
	 * @param listener {@link GameEventListener} the listener to register for events
	 */
	public void addListener(GameEventListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove a listener for game events
	 * @param listener {@link GameEventListener} the listener to remove
	 */
	public void removeListener(GameEventListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}

	
	/***********************************************************
	 * Rematch Games 
	 ***********************************************************/
	
	/**
	 * Create a rematch game with the same opponent as the gameId specified.
	 * @param gameId : the gameid of the current game to rematch
	 * @param callback : the callback to return the game with
	 */	
	public void rematchGame(long gameId, ResultCallback<WFGame> callback) {
		WFGame game = null;
		
		if (hasCurrentUser()) {			
			game = getGame(gameId);
		}
		
		if (game == null) {
			ThreadManager.runOnUiThread(new RematchNoGameCallback(this, callback));
		}
		else {
			createGame(game.getOpponentId(), callback, WFGameCreationType.Rematch);
		}
	}
	
	/**
	 * Create a game with the specified opponentId.  Requires a current user that is not the opponent.
	 * @param opponentId : the opponent userId 
	 * @param callback : the ResultCallback called with the WFGame object that was just created
	 * @param creationType : the desired creation type
	 */
	public void createGame(final long opponentId, ResultCallback<WFGame> callback, WFGameCreationType creationType) {
		if (!hasCurrentUser() || getCurrentUser().getUserId() == opponentId) {
			ThreadManager.runOnUiThread(new NotLoggedInOpponentCallback(this, callback));
		}
		else {
			requestStart(); //dump request time
						
			CreateOpponentGameCallback innerCallback = new CreateOpponentGameCallback(this, getAppContext(), callback);
			ServiceLocator.getConfigManager().createGame(getAppContext(), opponentId, getOpponentParam(opponentId), resolveCreationType(creationType), innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
		}
	}
	
	public void createGame(List<String> playerOne, List<String> playerTwo, ResultCallback<WFGame> callback) {

		if (!hasCurrentUser()) {
			ThreadManager.runOnUiThread(new NotLoggedInUsersCallback(this, callback));
		}
		else {
			requestStart(); //dump request time
						
			CreateGameUsersCallback uiCallback = new CreateGameUsersCallback(this, getAppContext(), callback);
			CreateGameUsersResultCallback service = new CreateGameUsersResultCallback(this, getAppContext(), callback, uiCallback);
			
			ServiceLocator.getConfigManager().createGamesWithUsers(getAppContext(), playerOne, playerTwo, service, ThreadMode.BackgroundThreadCallbackToUI);
		}
	}
	
	/** Creates a new game against the instant bot
	 * @param callback the ResultCallback to use to return the local game object to the calling UI
	 */
	public void createInstabotGame(ResultCallback<WFGame> callback) {
		// Unlike the other create methods, this does not check for a current user and does not
		// start the request timer.
		InstaBotCallback innerCallback = new InstaBotCallback(this, getAppContext(), callback);
		ServiceLocator.getConfigManager().createGame(getAppContext(), 0, getOpponentParam(-1L), WFGameCreationType.InstaBot, innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
	}
	
	/**
	 * Creates a new Random Match-Made game 
	 * @param callback the ResultCallback to use to return the local game object to the calling UI
	 */
	public void createRandomGame(ResultCallback<WFGame> callback) {
		
		if (hasCurrentUser()) {
			final int MAX_RANDOM_GAMES = WFAppConfig.getMaxRandomGames();
			
			int randomGameCount = 0;
			List<WFGame> activeGames = getAllGames();
			for (WFGame g : activeGames) {
				if (g.getDisplayState() == WFGameDisplayState.MATCHMAKING) {
					// A matchmaking game still at opponent id -1 blocks a new random game.
					// Matchmaking games that already have an opponent count toward the cap. For
					// example, with a cap of 3, two such games still allow a third.
					if (g.getOpponentId() == -1) {
						ThreadManager.runOnUiThread(new MatchmakingExistsCallback(this, callback));
						return;
					}
					else {
						randomGameCount++;
					}
				}
			}
			
			if (randomGameCount >= MAX_RANDOM_GAMES) {
				ThreadManager.runOnUiThread(new MaxRandomGamesCallback(this, callback));
			}
			else {
				requestStart(); //dump request time
							
				CreateRandomGameCallback innerCallback = new CreateRandomGameCallback(this, getAppContext(), callback);				
				ServiceLocator.getConfigManager().createGame(getAppContext(), getOpponentParam(-1L), resolveCreationType(WFGameCreationType.Random), innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
			}
		}
		else {
			ThreadManager.runOnUiThread(new NotLoggedInRandomCallback(this, callback));
		}
	}	
	
	/**
	 * Switches non-random creation types to a deferred round when the {@link AppContext} has deferred rounds enabled.
	 * @param desired
	 * @return the creation type to use
	 */
	protected WFGameCreationType resolveCreationType(WFGameCreationType desired) {
		// Random requests are never switched to a deferred round.
		if (AppContext.getInstance().isDeferredRoundEnabled() && WFGameCreationType.Random != desired) {
			desired = WFGameCreationType.DeferredRound;
		}
		
		return desired;
	}
	
	/** 
	 * Creates a new PassAndPlay game.	 
	 */
	public void createPassAndPlayGame(ResultCallback<WFGame> callback) {
		if (!hasCurrentUser()) {
			ThreadManager.runOnUiThread(new NotLoggedInPassAndPlayCallback(this, callback));
		}
		else {
			//start a pass & play game
			requestStart(); //dump request time
			
			if (Analytics.getConfigService().isFeatureEnabled("offline-pnp")) {

				// The id is forced to zero or below, which keeps offline games apart from positive
				// ids. Long.MIN_VALUE stays as it is, since it is not above zero.
				Random r = new Random(System.currentTimeMillis());
				long id = r.nextLong();

				if (id > 0) {
					id = -1 * id;
				}
				
				final String name = getAppContext().getString(StringResourceIds.pass_and_play_opponent_username);
				WFGame game = new WFGame(id, new Date(), getCurrentUser().getUserId(), 4L, name, false, false, id, 0, null, null, 0, null);
				onGameCreated(game);
				// On this path the callback runs on the calling thread, not through ThreadManager, and
				// no request is sent.
				callback.onComplete(game);
				
			}
			else {
				CreatePassAndPlayCallback innerCallback = new CreatePassAndPlayCallback(this, getAppContext(), callback);
				ServiceLocator.getConfigManager().createGame(
						getAppContext(), 
						4L, 
						getOpponentParam(4L), 
						resolveCreationType(WFGameCreationType.PassAndPlay), 
						innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
			}
		}
	}

	/** 
	 * Creates a new game against the specified Facebook friend.  The friend's user is looked up on the service if not cached locally.
	 * @param facebookId the friend's Facebook id
	 * @param callback the Result callback to return the newly created game to
	 * @param isServerChoice true for a friend the server suggested
	 */
	public void createGameWithFacebookId(long facebookId, ResultCallback<WFGame> callback, boolean isServerChoice) {
		if (!hasCurrentUser()) {
			ThreadManager.runOnUiThread(new NotLoggedInFriendCallback(this, callback));
		}
		else {
			requestStart(); //dump request time
			
			CreateFriendCallback innerCallback = new CreateFriendCallback(this, getAppContext(), callback, callback, isServerChoice);
			
			WFUser friend = ServiceLocator.getUserManager().findByFacebookId(facebookId);
			// The cached friend is used directly. Otherwise the user id is looked up first and
			// innerCallback carries on from there.
			if (friend != null) {
				createGameWithUser(friend.getUserId(), callback, isServerChoice);
			}
			else {
				List<Long> facebookIds = new ArrayList<Long>(1);
				facebookIds.add(facebookId);
				ServiceLocator.getConfigManager().loadTopFacebookFriends(getAppContext(), facebookIds, innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
			}
		}
	}
	
	/** 
	 * Creates a new game against the specified user
	 * @param friendUserId the user id of the friend to invite to the game
	 * @param callback the ResultCallback to return the newly created game back to
	 */
	void createGameWithUser(long friendUserId, ResultCallback<WFGame> callback, boolean isServerChoice) {
		CreateUserGameCallback innerCallback = new CreateUserGameCallback(this, getAppContext(), callback);	
		WFGameCreationType creationType = isServerChoice ? WFGameCreationType.SuggestedFriend : WFGameCreationType.Facebook;
		ServiceLocator.getConfigManager().createGame(getAppContext(), friendUserId, getOpponentParam(friendUserId), resolveCreationType(creationType), innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
	}

	/**
	 * Return the number of games waiting for the user's turn.
	 * @return the count of games that are waiting on this users turn.
	 */
	public int getMyTurnGameCount() {
		return countMyTurnGames(-1);
	}

	/**
	 * Return the number of games waiting for the user's turn.
	 * @param excludeGameId A gameId to exclude
	 * @return The count of games that are waiting on this users turn.
	 */
	public int countMyTurnGames(long excludeGameId) {		
		int count = 0;

		for(WFGame game : getAllGames()) {
			// The excluded id is compared against getServerId, not getGameId.
			if(game.getDisplayState() == WFGameDisplayState.MOVE_USER && game.getServerId() != excludeGameId) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Count the number of games that we are waiting for another player to take their turn.
	 * @param excludeGameId A gameId to exclude
	 * @return The count of games that are waiting on another players turn.
	 */
	public int countTheirTurnGames(long excludeGameId) {
		int count = 0;
		
		for (WFGame game : getAllGames()) {
			if (game.getDisplayState() == WFGameDisplayState.MOVE_OPPONENT && game.getServerId() != excludeGameId) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Count the number of open games that we are playing against a specified opponent.
	 * @param opponentId A user id for an opponent
	 * @return The number of open games that are being played against this opponent
	 */
	public int countGamesAgainst(long opponentId) {
		List<WFGame> allGames = getAllGames();
		int count = 0;
		if (allGames != null) {
			for (WFGame game : allGames) {
				if (game != null && !game.isGameOver() && game.getOpponentId() == opponentId)
					count++;
			}
		}
		return count;
	}
	
	/**
	 * Find a game that is waiting for the player to take a turn.
	 * @param excludeGameId A gameId to exclude
	 * @return A game found waiting for the player to take a turn, or null if no games are waiting.
	 */
	public WFGame findGameAwaitingMove(long excludeGameId) {
		WFGame result = null;
		
		for(WFGame game : getAllGames()) {
			if(game.getDisplayState() == WFGameDisplayState.MOVE_USER && game.getServerId() != excludeGameId) {
				result = game;
				break;
			}
		}
		return result;
	}

	
	/**
	 * Find games that are waiting for a turn from either the user or the opponent or in matchmaking, plus closed games up to the cap.  Closed games that exceed
	 * the specified cap will be marked as 'Hidden'.
	 * @param max The max closed games allowed to show at once.
	 * @return The list of games that meet the criteria.
	 */
	public List<WFGame> getGames(int max) {
		List<WFGame> games = getAllGames();
		
		List<WFGame> result = games;

		// offline pnp games are only shown when the feature is enabled
		boolean supportPnp = Analytics.getConfigService().isFeatureEnabled("offline-pnp");
		
		// A null or empty list, or a negative max, returns the game list unfiltered. That
		// unfiltered list includes offline games even when the feature is off.
		if (games != null && games.size() != 0 && max >= 0) {
			int count = 0;
			
			result = new ArrayList<WFGame>();
			
			for (int index = 0; index < games.size(); index++) {
			    
				WFGame nextGame = games.get(index);

				if (nextGame != null && (supportPnp || !nextGame.isOfflineGame())) {
				    WFGameDisplayState nextState = nextGame.getDisplayState();

					// Any state other than the three open ones counts against the cap, HIDDEN
					// included. Closed games are counted in getAllGames order. For example, with
					// max 2 and four closed games, the first two are shown and the last two are
					// written as HIDDEN.
					if (nextState != WFGameDisplayState.MATCHMAKING && nextState != WFGameDisplayState.MOVE_USER && nextState != WFGameDisplayState.MOVE_OPPONENT) {
						count++;
						
						if (count <= max) {
							result.add(nextGame);
						}
						else { //exceeded the cap - this game will be hidden
							// With max 0 every closed game is left out of the result, but none is
							// written as HIDDEN.
							if (max > 0) { //should not write if there are no closed games allowed
								updateGameState(nextGame.getGameId(), -1, WFGameDisplayState.HIDDEN, null, -1, null, null);
							}
						}	
					}	    
					else {
						result.add(nextGame);
					}
				}
			}
		}
		
		return result;
	}
	
	/***********************************************************
	 * Remote Synchronization - Pulling state from the services 
	 ***********************************************************/
	
	/**
	 * Returns true if the game manager is busy sync'ing right now, else false if no sync is taking place
	 * @return true if currently sync'ing, else false
	 */
	public boolean isSyncing() {
		return syncInProgress;
	}
	
	/**
	 * Ask the model to sync with the remote service
	 * @param reason A known reason for initializing a sync.
	 */
	public void syncRemote(SyncReason reason) {
		syncRemoteInternal(reason, 0);
	}
	
	/**
	 * Sync the game list with the remote service, as for a game opened or changed here. The sync
	 * runs on a background thread, so this may be called from the UI thread.
	 */
	public void startSync() {
		ThreadManager.getSimpleExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				syncRemote(SyncReason.Game);
			}
		});
	}
	
	/**
	 * Ask the model to sync with the remote service
	 * @param reason A known reason for initializing a sync.
	 * @param attempts The number of previous attempts; a new sync is skipped while one is running unless this is non-zero
	 */
	void syncRemoteInternal(SyncReason reason, final int attempts) {
		// A new sync is skipped while one is running. A retry, meaning attempts is non-zero, gets
		// through anyway.
		if (!syncInProgress || attempts != 0) {
		// The flag is cleared here so that a missing user or high-frequency polling never leaves
		// the manager stuck reporting a sync.
		if (!hasCurrentUser() || ServiceLocator.isHighFrequencyPolling()) {
			syncInProgress = false;
			return;
		}
		else {
			syncInProgress = true;
			
			synchronized(listeners) {
				for (GameEventListener listener : listeners) {
					listener.onSyncStarted();
				}
			}

			WFUser user = getCurrentUser();
			
			Date timestamp = user.getLastSyncGameDate();
			long lastChatId = user.getLastSyncChatMessageId();
			long moveChatId = user.getLastSyncMoveId();

			WFRemoteServicePollType pullType;

			// With no last sync date the full data set is requested, whatever the reason.
			if (timestamp == null) {
				pullType = WFRemoteServicePollType.EmptyDB;
			}
			else {
				switch (reason) {
					case C2dm:
					case C2dmFail:
					case Background:
						pullType = WFRemoteServicePollType.Timer;
						break;
					case Force:
						pullType = WFRemoteServicePollType.Load;
						break;
					default:
						pullType = WFRemoteServicePollType.Game;
				}				
			}

			SyncRemoteCallback syncListener = new SyncRemoteCallback(this, getAppContext(), null, timestamp, lastChatId, moveChatId, reason, attempts);

			Log.i(TAG, "Requesting remote sync");
			Analytics.getTracker().track("client_performance_tracking", 
					"request_game", 
					"remote_call_count", 
					AppVersionUtil.getVersionName(getAppContext()), 
					AppVersionUtil.getBuildNumber(getAppContext()), 
					Integer.toString(ServiceLocator.getConfigManager().getRequestCount()), 
					null,
					true);

			ServiceLocator.getConfigManager().syncRemote(getAppContext(), timestamp, lastChatId, moveChatId, pullType, syncListener);
		}
		}
	}

	/**
	 * Refresh game state from just a single game's data
	 * @param gameId
	 * @param callback
	 */
	public void refreshGame(long gameId, ResultCallback<WFGame> callback) { 

		// All stored moves for the game are deleted before the refresh request is sent, whatever
		// its outcome.
		moveStore.removeMovesFrom(gameId, 0);
		RefreshGameCallback innerCallback = new RefreshGameCallback(this, getAppContext(), callback, gameId);

		// The game id is cast to int for the request, keeping only its low 32 bits.
		ServiceLocator.getConfigManager().refreshGame(getAppContext(), (int)gameId, innerCallback, ThreadMode.BackgroundThreadCallbackToUI);

	}

	public boolean hasCurrentGame() {
		return currentSession != null;
	}

	public boolean isGameLoading() {
		return gameLoading;
	}

	/**
	 * Load the session in a background task.  The result will be delivered to the callback specified.
	 * @param gameId
	 * @param callback
	 */
	public void loadGame(long gameId, ResultCallback<? super GameRound> callback) {
		// The flag is only set here; LoadSessionTask clears it when the session is loaded.
		gameLoading = true;

		if (hasCurrentGame()) {
			clearSession();
		}

		LoadSessionTask loadSessionTask = new LoadSessionTask(this, gameId, callback);
		loadSessionTask.execute(new Void[0]);
	}

	/**
	 * A hook for subclasses when a game session is ready.
	 * @param session
	 */
	protected void onSessionReady(GameRound session) {
	}

	/**
	 * A hook for subclasses when the game session is cleared.
	 */
	protected void onSessionCleared() {
	}

	/**
	 * Clear the current game round session.
	 */
	public void clearSession() {
		if (currentSession != null) {
			// The sticky invalidate event is removed only when a session existed.
			EventBus.getInstance().removeStickyEvent(GameListInvalidateEvent.class);
			currentSession = null;
		}
	}
	
	public long getActiveGameId() {
		return currentSession == null ? -1 : currentSession.getGameId();
	}

	public long getCurrentGameId() {
		return getActiveGameId();
	}

	/**
	 * Load the game's session anew from the local store and make it the current one, so it shows
	 * the moves stored since it was loaded.
	 * @param gameId the game to reload
	 */
	public void reloadGame(long gameId) {
		GameRound session = loadGameSession(gameId);
		if (session != null) {
			currentSession = session;
			onSessionReady(session);
			EventBus.getInstance().post(new GameListInvalidateEvent(true));
		}
	}

	/**
	 * Check if the game's current session lags behind the local store, as after a move was sent
	 * for it while it stayed open.
	 * @param gameId the game being played
	 * @return true if the session must be reloaded before it shows the game as it stands
	 */
	public boolean isUiBlocked(long gameId) {
		return currentSession != null && currentSession.getGameId() == gameId
				&& currentSession.getMoveCount() != moveStore.getMoveCount(gameId);
	}

	/**
	 * Hide a game.
	 *
	 * @param gameId the id of the game to hide.
	 *
	 */
	public void removeGame(long gameId) {
		updateGameState(gameId, -1, WFGameDisplayState.HIDDEN, null, -1, null, null);
	}
	
	/**
	 * Get the current game round session.  can be Null.
	 * @return the current GameRound.
	 */
	public GameRound getSession() {
		return currentSession;
	}
	
	/**
	 * Check if the local store has a move for a game.
	 * @param gameId the game being checked.
	 * @return true if the store has a move for this game
	 */
	public boolean hasPendingUpdate(long gameId) {
		return moveStore.hasMove(gameId);
	}
	
	/**
	 * Override this method to report whether a move can be submitted for the specified game.
	 * @return false by default.
	 */
	public boolean canSubmitMove(long gameId) {
		return false;
	}
	
	/**
	 * Get the local move for a game.
	 * @param gameId the gameId of the game being played.
	 * @return the local move, or null if none exists.
	 */
	public WFMove getLocalMove(long gameId) {
		return moveStore.getLocalMove(gameId);
	}
	
	/**
	 * Checks if there is a move pending submit for a game 
	 * @param gameId
	 * @return true if there is a pending move being submitted, otherwise false 
	 */
	public boolean isSendingMove(long gameId) {
		return pendingMoves.get(gameId) != null;
	}
	
	/**
	 * Add a new move to the local store
	 * @param gameId The game we are adding the move to
	 * @param userId The user making the move
	 * @param moveIndex The move index
	 * @param type The move type
	 * @param x1 Move 'x1' specified
	 * @param x2 Move 'x2' specified
	 * @param y1 Move 'y1' specified
	 * @param y2 Move 'y2' specified
	 * @param text Move 'text' specified
	 * @param promoted Move promotion specified
	 * @param customProperties custom properties to attach to this move
	 * @return SubmitResult for this move
	 */
	public SubmitResult createMove(long gameId, long userId, int moveIndex, int type, int x1, int x2, int y1, int y2, String text, int promoted, Map<String, String> customProperties) {
		return recordMove(gameId, userId, moveIndex, type, x1, x2, y1, y2, text, promoted, customProperties);
	}
	
	/**
	 * Add a new move to the local store and submit for processing. 
	 * @param gameId The game we are adding the move to
	 * @param userId The user making the move
	 * @param moveIndex The move index
	 * @param type The move type
	 * @param x1 Move 'x1' specified
	 * @param x2 Move 'x2' specified
	 * @param y1 Move 'y1' specified
	 * @param y2 Move 'y2' specified
	 * @param text Move 'text' specified
	 * @param promoted Move promotion specified
	 * @param customProperties custom properties to attach to this move
	 * @return SubmitResult for this move
	 */
	public SubmitResult createAndSubmitMove(long gameId, long userId, int moveIndex, int type, int x1, int x2, int y1, int y2, String text, int promoted, Map<String, String> customProperties) {
		return createAndSubmitMoveWithListener(gameId, userId, moveIndex, type, x1, x2, y1, y2, text, promoted, customProperties, null);
    }

	/**
	 * Add a new move to the local store and submit for processing. 
	 * @param gameId The game we are adding the move to
	 * @param userId The user making the move
	 * @param moveIndex The move index
	 * @param type The move type
	 * @param x1 Move 'x1' specified
	 * @param x2 Move 'x2' specified
	 * @param y1 Move 'y1' specified
	 * @param y2 Move 'y2' specified
	 * @param text Move 'text' specified
	 * @param promoted Move promotion specified
	 * @param customProperties custom properties to attach to this move
	 * @param callback the callback for submit operation
	 * @return SubmitResult for this move
	 */
	public SubmitResult createAndSubmitMoveWithListener(long gameId, long userId, int moveIndex, int type, int x1, int x2, int y1, int y2, String text, int promoted, Map<String, String> customProperties, MoveCallback callback) {
		SubmitResult submitResult = createMove(gameId, userId, moveIndex, type, x1, x2, y1, y2, text, promoted, customProperties);
		// The move is recorded before submitting, because submit reads the latest local move from
		// the store.
		submitMoveWithListener(gameId, callback);
		return submitResult;
	}
	
	private void sendRemindAction(long gameId) {
		sendRemindAction(gameId, "");
	}
	
	private void sendRemindAction(long gameId, String text) {
		int moveIndex = 0;
		// If the latest move is missing, or the lookup throws IllegalArgumentException, the index
		// starts at 0. Otherwise it is one past the latest stored move.
		try {
			WFMove move = moveStore.getLatestMove(gameId);
			if (move != null) {
				moveIndex = move.getMoveIndex() + 1;
			}
		}
		catch (IllegalArgumentException e) {
		}

		recordMove(gameId, getCurrentUser().getUserId(), moveIndex, WFMove.MOVE_TYPE_REMIND, 0, 0, 0, 0, text, 0, null);
	}
	
	public void sendRemindActionWithListener(long gameId, MoveCallback callback) {
		sendRemindAction(gameId);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendRemindActionWithListener(long gameId, String text, MoveCallback callback) {
		sendRemindAction(gameId, text);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendResignAction(long gameId) {
		sendResignAction(gameId, "");
	}
	
	public void sendResignAction(long gameId, String text) {
		WFGame game = getGame(gameId);
		long userId = getCurrentUser().getUserId();
		
		// In a pass-and-play game on the opponent's turn, the move is recorded under the
		// opponent's id.
		if (game.isPassAndPlay() && game.isTheirTurn()) {
			userId = game.getOpponentId();
		}
		
		int moveIndex = 0;
		try {
			WFMove move = moveStore.getLatestMove(gameId);
			if (move != null) {
				moveIndex = move.getMoveIndex() + 1;
			}
		}
		catch (IllegalArgumentException e) {
		}
		
		recordMove(gameId, userId, moveIndex, WFMove.MOVE_TYPE_RESIGN, 0, 0, 0, 0, text, 0, null);
	}
	
	public void submitResignAction(long gameId) {
		sendResignActionWithListener(gameId, null);
	}
	
	public void sendResignActionWithListener(long gameId, MoveCallback callback) {
		sendResignAction(gameId);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendResignActionWithListener(long gameId, String text, MoveCallback callback) {
		sendResignAction(gameId, text);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendDeclineAction(long gameId, String text) {
		WFGame game = getGame(gameId);
		long userId = getCurrentUser().getUserId();
		
		if (game.isPassAndPlay() && game.isTheirTurn()) {
			userId = game.getOpponentId();
		}
		
		// Unlike the other action methods, an IllegalArgumentException from this lookup is not
		// caught here.
		WFMove move = moveStore.getLatestMove(gameId);
		int moveIndex = 0;
		if (move != null) {
			moveIndex = move.getMoveIndex() + 1;
		}
		
		recordMove(gameId, userId, moveIndex, WFMove.MOVE_TYPE_DECLINE, 0, 0, 0, 0, text, 0, null);
	}
	
	public void sendDeclineActionWithListener(long gameId, MoveCallback callback) {
		sendDeclineAction(gameId);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendDeclineAction(long gameId) {
		sendDeclineAction(gameId, "");
	}
	
	public void sendDeclineActionWithListener(long gameId, String text, MoveCallback callback) {
		sendDeclineAction(gameId, text);
		submitMoveWithListener(gameId, callback);
	}
	
	public void sendAssignAction(long gameId, long assignedUserId) {
		sendAssignActionWithText(gameId, assignedUserId, "");
	}

	public void sendAssignActionWithText(long gameId, long assignedUserId, String text) {
		WFMove move = moveStore.getLatestMove(gameId);
		int moveIndex = 0;
		if (move != null) {
			moveIndex = move.getMoveIndex() + 1;
		}
		// The assigned user is both the mover and the x1 value. The cast to int keeps only the low
		// 32 bits of the id.
		recordMove(gameId, assignedUserId, moveIndex, WFMove.MOVE_TYPE_GAME_OVER, (int)assignedUserId, 0, 0, 0, text, 0, null);
	}
	
	public void sendAssignActionWithListener(long gameId, long assignedUserId, MoveCallback callback) {
		sendAssignAction(gameId, assignedUserId);
		submitMoveWithListener(gameId, callback);
	}

	public void sendAssignActionWithTextAndListener(long gameId, long assignedUserId, String text, MoveCallback callback) {
		sendAssignActionWithText(gameId, assignedUserId, text);
		submitMoveWithListener(gameId, callback);
	}

	/**
	 * Fetch user configuration data from the server.
	 * @param callback
	 */
	public void loadUserData(ResultCallback<WFUserData> callback) {	
		super.fetchCurrentUser(callback, ThreadMode.BackgroundThreadCallbackToUI);
	}
	
	/**
	 * Record the start time of a new game request.
	 */
	private void requestStart() {
		requestStartTime = System.currentTimeMillis();
	}
	
	/** Tracks the time since the request started.  To be called after server response is processed */
	void flushRequestTime() { 
		   if (requestStartTime != -1) {
		      long time = System.currentTimeMillis();
		      // Whole seconds, truncated. For example, 2500 ms is tracked as 2.
		      long duration = (time - requestStartTime) / 1000;
		      Analytics.getTracker().track("server_performance_tracking",                  
		                                   "new_game_request",
		                                   "time_to_respond", 
		                                   AppVersionUtil.getVersionName(getAppContext()),
		                                   AppVersionUtil.getBuildNumber(getAppContext()),
		                                   String.valueOf(duration), 
		                                   null);
		      
		      // -1 means no request is being timed. Resetting it makes each started request report
		      // once, and responses with no start report nothing.
		      requestStartTime = -1;
		   }
		}
	
	/**
	 * Load the game inventory for a user
	 * @param userId the users userid
	 * @param callback the call back to call with the inventory items
	 * @param threadMode the threading method to execute this method on 
	 */
	private void loadInventory(long userId, ResultCallback<List<WFGameInventoryItem>> callback, ThreadMode threadMode) {

		LoadInventoryCallback result = new LoadInventoryCallback(this, getAppContext(), callback, userId);
			
		ServiceLocator.getConfigManager().loadInventory(
				getAppContext(), 
				userId, 
				result, 
				threadMode);
	}		
	
	/** 
	 * A hook to return an additional parameter sent with game creation requests.
	 */
	public String getOpponentParam(long opponent) {
		return null;
	}
	
	/**
	 * Determine if nudges are enabled for the current game type.  Override to provide desired functionality.  This method by default returns "true" in all cases
	 */
	public boolean isGameNotificationEnabled() {
		return true;
	}
	
	/**
	 * Sends a nudge message for the provided game.
	 * @param game
	 * @param callback
	 */
	public void sendNudge(final WFGame game, ResultCallback<Void> callback) {
		if (isGameNotificationEnabled()) {		
			SendNudgeCallback nudgeCallback = new SendNudgeCallback(this, getAppContext(), callback, game);
			
			ServiceLocator.getConfigManager().sendNudge(getAppContext(), game.getGameId(), nudgeCallback, ThreadMode.BackgroundThreadCallbackToUI);

			//Increment the nudge count
			incrementNudge(game);
		}			
	}
	
	/**
	 * Check if a nudge should be sent for a specified gameId.  
	 * @param gameId the gameId to check for nudge state.
	 * @return true if a nudge should be sent for this gameId.
	 */
	public boolean isActive(long gameId) {
		boolean shouldSend = false;
		
		if (isGameNotificationEnabled() && WFAppConfig.getNudgeRemindersEnabled()) {
			WFGame game = getGame(gameId);
			
			// A nudge is considered only while waiting on a real opponent who has not been nudged
			// yet. The game must not be over, and its opponent must not use the 4L id that
			// pass-and-play games are created with.
			if (game != null && game.getDisplayState() == WFGameDisplayState.MOVE_OPPONENT && !game.isGameOver() && game.getOpponentId() != 4L && game.getNudgeTimestamp() == null ) {
				//compare the hours since the game was last updated with the configured minimum
				Date updated = game.getUpdatedAt();
				
				// A game with no update time is never nudged.
				if (updated != null) {
					long current = System.currentTimeMillis();
					long lastModified = updated.getTime();
					long delta = current - lastModified;
					// Elapsed time is truncated to whole hours, while the minimum is turned from
					// minutes into fractional hours. For example, 150 minutes elapsed counts as 2
					// hours. Against a 120-minute minimum (2.0) that sends, but against a
					// 150-minute minimum (2.5) it does not.
					long deltaHours = delta / (60 * 60 * 1000);
					if (deltaHours >= (float)WFAppConfig.getNudgeMinimumTime()/60) {
						shouldSend = true;
					}
					else {
						shouldSend = false;
					}
				}
			}
		}
		
		return shouldSend;
	}
	
	/**
	 * Checks a game snapshot to determine if there is a new nudge.
	 * @param current the updated game
	 * @param previous the previous game, may be null
	 * @return true if the updated game has a nudge time stamp and the previous one did not, otherwise false
	 */
	protected boolean isNewNudge(WFGame current, WFGame previous) {
		
		Date previousNudge = null;
		
		if (previous != null) {
			previousNudge = previous.getNudgeTimestamp();
		}
		
		// True only when a nudge timestamp appears where none existed before. A missing previous
		// snapshot counts as having none.
		return current.getNudgeTimestamp() != null && previousNudge == null;
	}	

	/** Shows a notification for a push message from the remote service
	 * @param intent a notification message from the remote service */
	public void handleNotificationIntent(Intent intent) {
	
		WFUserPreferences prefs = ServiceLocator.getUserManager().getPreferences();

		if (!prefs.areNotificationsEnabled())
			return;

		if (!shouldHandleIntent(intent))
			return;

		final String appName = AppContext.gameName(getAppContext());
		
		if (appName == null) return;

		String gameId = intent.getStringExtra(buildActionParamKey("game_id"));
		
		long gid;
		
		if (gameId != null) {
			// A game id that is not numeric throws NumberFormatException out of this method. A
			// missing id becomes -1, which is then used as the notification id.
			gid = Long.parseLong(gameId);
		}
		else {
			gid = -1L;
		}
		
		String text = intent.getExtras().getString("alert");
	
		String launchUri = intent.getExtras().getString("launch_url");
		
		if (launchUri != null && launchUri.length() > 0) {
			// redirect to the store link the push tells us to
			showLaunchUriNotification(appName, text, gid, launchUri, prefs);
		}
		else {
			
			Intent notifyIntent;
			
			try {
				// Malformed action_params JSON falls back to a plain intent for the game list
				// activity, without the query parameters.
				Uri launchUri1 = buildLaunchUri(intent.getExtras());

				 notifyIntent = new Intent(Intent.ACTION_VIEW, launchUri1, getAppContext(), ActivityRegistry.getInstance().getGameListActivity());
			}
			catch(JSONException e) {
				notifyIntent = new Intent(getAppContext(), ActivityRegistry.getInstance().getGameListActivity());		  
			}
			
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyIntent.putExtra("GAME_ID", gid);
			notifyIntent.putExtra("FROM_NOTIFICATION", true);
	
			String engine_key = intent.getExtras().getString("ztrack_key");
			// With no ztrack_key extra, no notification is shown at all, because the show call
			// sits inside this branch.
			if (engine_key != null) {
				if (engine_key.equals("chat_notext")) {
					notifyIntent.putExtra("FROM_CHAT_NOTIFICATION", true);
					
					String defer = intent.getStringExtra(buildActionParamKey("defer"));
					// Any value other than a case-insensitive "true", null included, gives false.
					boolean shouldDefer = Boolean.parseBoolean(defer);
					
					notifyIntent.putExtra("CHAT_DEFER", shouldDefer);
					
					Analytics.getTracker().track("notification_android", 
							 "chat", 
							 "sent", 
							 null, 
							 null, 
							 null, 
							 null);
				}
				else if (engine_key.equals("your_turn")) {
					notifyIntent.putExtra("FROM_MOVE_NOTIFICATION", true);
					
					Analytics.getTracker().track("notification_android", 
							 "game", 
							 "sent", 
							 AppVersionUtil.getVersionName(getAppContext()), 
							 AppVersionUtil.getBuildNumber(getAppContext()), 
							 null, 
							 null);
				}
				else if (engine_key.equals("nudge")) {
					notifyIntent.putExtra("FROM_NUDGE", true);
					
					Analytics.getTracker().track("notification_android", 
							 "nudge", 
							 "sent", 
							 null, 
							 null, 
							 null, 
							 null);
				}
				else {
					notifyIntent.putExtra("FROM_PN_BLAST", engine_key);
					Analytics.getTracker().track("notification_android", 
							engine_key,
							"sent", 
							null, 
							null, 
					        null, 
					        null);
				}	
	
				Analytics.getImageLoader().show(
						getAppContext(), 
						(int) gid, 
						DrawableIds.notification_icon, 
						appName, 
						text, 
						notifyIntent,
						prefs.isNotificationVibrationEnabled(),
						Uri.parse(prefs.getNotificationRingetoneUri()),
						true
						);

			}
		}
	}
	
	protected void showLaunchUriNotification(String appName, String text, long gid, String launchUri, WFUserPreferences prefs) {
		try {
			Uri uri = parseLaunchUri(launchUri);
			String target = extractStoreTarget(uri);

			// An unrecognised store link gives a null target, which counts as not installed. Any
			// exception in this method is swallowed, and then no notification is shown.
			if (!isPackageInstalled(target)) {
	
				//make intent and launch the market with the provided URI
				Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
				notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notifyIntent.setData(uri);
								
				Analytics.getImageLoader().show(
						getAppContext(), 
						(int) gid, 
						DrawableIds.notification_icon, 
						appName, 
						text, 
						notifyIntent,
						prefs.isNotificationVibrationEnabled(),
						Uri.parse(prefs.getNotificationRingetoneUri()),
						true
						);
			}
		} 
		catch (Exception e) {
		}
	}
	
	private final static String NATIVE_MARKET_URL_PREFIX = "market://details?id=";
	private final static String AMAZON_MARKET_URL_PREFIX = "amzn://apps/android?p=";
	private final static String GOOGLE_MARKET_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
	private final static String AMAZON_MARKET_URL_PREFIX_HTTPS = "https://www.amazon.com/gp/mas/dl/android?p=";
	
	/** Given a marketURL String, return the corresponding market Uri for
	 * sending to the market app.
	 *
	 * @param marketURL
	 * @return app market Uri, or null if the URL is not a known store link
	 */
	private static Uri parseLaunchUri(String marketURL) {
		Uri uri = null;
		if (marketURL != null) {
			 // A link that matches none of the prefixes gives null.
			 if (marketURL.startsWith(NATIVE_MARKET_URL_PREFIX)) {
			     uri = Uri.parse(marketURL);
			 }
			 
			 else if (marketURL.startsWith(AMAZON_MARKET_URL_PREFIX)) {
			     uri = Uri.parse(marketURL);
			 }
			 
			 else if(marketURL.startsWith(GOOGLE_MARKET_URL_PREFIX)) {
		         // The https store forms are rewritten to the app-scheme forms with the same
		         // query, so extractStoreTarget can read the id or p parameter from them.
		         uri = Uri.parse(marketURL.replace(GOOGLE_MARKET_URL_PREFIX,
		       		                        		  NATIVE_MARKET_URL_PREFIX));
			 }
			 else if(marketURL.startsWith(AMAZON_MARKET_URL_PREFIX_HTTPS)) {
		         uri = Uri.parse(marketURL.replace(AMAZON_MARKET_URL_PREFIX_HTTPS,
		        		 						   AMAZON_MARKET_URL_PREFIX));
			 }
		}
		return uri;
	}
	
	/** Returns the package name being referenced by a market URI
	 * @param uri
	 * @return the package name, or null
	 */
	private static String extractStoreTarget(Uri uri) {
	    String target = null;

	    String scheme = uri == null ? null : uri.getScheme();

	    if (scheme != null) {
	    	// Scheme matching ignores case. The package name is read from "id" for market links
	    	// and from "p" for amzn links.
	    	if (scheme.equalsIgnoreCase("market")) {
	    		target = uri.getQueryParameter("id");
	    	}
	    	else if (scheme.equalsIgnoreCase("amzn")) {
	    		target = uri.getQueryParameter("p");
	    	}
	    }
	    return target;
	}
	
	/** Returns true if the package name passed in is installed on the device 
	 *  false otherwise
	 **/

	public boolean isPackageInstalled(String packageName) {
		// A null or empty package name counts as not installed.
		if (packageName == null || packageName.length() < 1) {
			return false;
		}
		else {
			PackageManager pm = getAppContext().getPackageManager();
		    try {
		           // Only the lookup's success matters. NameNotFoundException means not installed.
		           pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		    } catch (PackageManager.NameNotFoundException ex) {
		    	return false;
		    }
		}
		
		return true;
	}

	/**
	 * Returns true if the intent should be handled, otherwise false.  Derived classes can use this to
	 * filter incoming intents.
	 */

	protected boolean shouldHandleIntent(Intent intent) {
		return true;
	}
	

	/**
	 * Build the action key.
	 *
	 * @param key
	 * @return the key wrapped as an action parameter
	 */
	public static String buildActionParamKey(String key) {
		StringBuilder sb = new StringBuilder();
		// For example, "game_id" becomes "action_params[game_id]".
		sb.append("action_params").append("[");
		sb.append(key).append(']');
		return sb.toString();
	}
	/**
	 * Set the number of unviewed nudges for a game and save it
	 * @param game the game to update
	 * @param nudgeCount the number of unviewed nudges
	 */
	public void setGameNudgeCount(WFGame game, int nudgeCount) {
		game.setNumUnviewedNudges(nudgeCount);
		gameStore.updateGame(game);
	}
	
	/**
	 * Mark that the latest DisplayState for a game has been viewed, and reset numUnviewedNudges to 0
	 * @param game  {@link WFGame} game to mark as viewed
	 */
	public void markViewed(WFGame game) {
		game.setCurrentDisplayStateViewed(true);
		game.setNumUnviewedNudges(0);

		gameStore.saveViewed(game);
	}

	
	/**
	 * Increment the nudges sent since the last display state change and update the store
	 * @param game  {@link WFGame} game to increment nudges for
	 */
	public void incrementNudge(WFGame game) {
		game.incrementNumNudgesSentSinceDisplayStateChange();
		gameStore.updateNudge(game.getGameId());

	}

	public void updateGameData(long gameId, String gameData) {
		WFGame game = getGame(gameId);
		setGameDataAndSave(game, gameData);
	}
	
	public void setGameDataAndSave(WFGame game, String gameData) {
		game.setGameData(gameData);
		gameStore.updateGameData(game.getGameId(), gameData);
	}
	
	/**
	 * Check the cached games for games in matchmaking mode.
	 * @return true if a matchmaking game exists
	 */
	public boolean hasMatchmakingGame() {
		// Only cached games are scanned. The store is not read here.
		for (Iterator<Map.Entry<Long, WFGame>> iterator = gamesById.entrySet().iterator(); iterator.hasNext();) {
			
			Map.Entry<Long, WFGame> pairs = iterator.next();
			WFGame game = pairs.getValue();
			
			if (game != null && game.getDisplayState() == WFGameDisplayState.MATCHMAKING) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Caches and saves the provided <code>WFGame</code> object.  If saving fails, an error will be logged and the method will return false
	 * @param game
	 * @return true if the game was saved
	 */
	public boolean saveGame(WFGame game) {
		
		// The game is cached before the store write, so it stays cached even when saving fails and
		// this returns false.
		gamesById.put(game.getGameId(), game);
		
		boolean result = false;
    	
    	try {		    		
			gameStore.saveGame(game);
			result = true;
    	}
    	catch(Exception e) {
    		Log.w(TAG, "Could not create game", e);
    		result = false;
    	}
		
		return result;
	}

	/**
	 * Update the store with the new state of a game.
	 * @param gameId
	 * @param serverGameId
	 * @param displayState
	 * @param stateChange
	 * @param chatMessageId
	 * @param message
	 * @param nudgeTimestamp
	 */
	public void updateGameState(long gameId, long serverGameId, WFGameDisplayState displayState, Date stateChange, long chatMessageId, String message, String nudgeTimestamp) {
		
		WFGame game = getGame(gameId);
		
		gameStore.updateGameState(game, 
				serverGameId, 
				displayState, 
				stateChange, 				
				chatMessageId, 
				message,
				nudgeTimestamp);
	}

	public void updateUnreadCounts(Set<Long> unreadGameIds) {
		List<WFGame> updatedGames = new ArrayList<WFGame>();
		// Null ids and games that cannot be found are skipped. The store is updated once, with all
		// changed games.
		for (Long gameId : unreadGameIds) {
			if (gameId != null) {
				WFGame game = getGame(gameId);
				if (game != null) {
					updatedGames.add(game);
					int unreadChatCount = ServiceLocator.getChatManager().getUnreadChatCount(gameId);
					game.setNumberOfUnreadChatMessages(unreadChatCount);
				}
			}
		}

		gameStore.updateUnreadCounts(updatedGames);

	}

	/**
	 * Mark the latest DisplayState of all cached games as viewed
	 */ 
	public void markAllViewed() {
		for (Iterator<Map.Entry<Long, WFGame>> iterator = gamesById.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Long, WFGame> pairs = iterator.next();
			WFGame game = pairs.getValue();

			if (game != null) {
				// The cached games are updated in memory, and the store is marked as a whole
				// afterwards.
				game.setCurrentDisplayStateViewed(true);
				game.setNumUnviewedNudges(0);
			}
		}

		gameStore.markAllViewed();
	}
	
	/**
	 * Called once the first sync of the user has finished: the games it brought count as seen.
	 */
	public void onFirstTimeSyncCompleted() {
		markAllViewed();
	}
	
	/**
	 * Get a list of games in an active state {@link WFGameDisplayState}
	 * @return a List of {@link WFGame}
	 */
	public List<WFGame> getActiveGames() {
		// The result follows the cache's iteration order and is not sorted.
		List<WFGame> games = new ArrayList<WFGame>();
			
		for (Iterator<Map.Entry<Long, WFGame>> iterator = gamesById.entrySet().iterator(); iterator.hasNext();) {
			
			//Put together the list of active games
			Map.Entry<Long, WFGame> pairs = iterator.next();
			WFGame game = pairs.getValue();
			
			if (game != null && (game.isYourTurn() || game.isTheirTurn() || game.isMatchMaking())) {
				games.add(game);
			}
		}
		
		return games;
	}
	
	/**
	 * Get a list of finished games
	 * @return a List of {@link WFGame}
	 */	
	public List<WFGame> getFinishedGames() {
		List<WFGame> games = new ArrayList<WFGame>();

		for (Iterator<Map.Entry<Long, WFGame>> iterator = gamesById.entrySet().iterator(); iterator.hasNext();) {
			
			//Put together the list of finished games
			Map.Entry<Long, WFGame> pairs = iterator.next();
			WFGame game = pairs.getValue();
			
			if (game != null && game.isGameOver()) {
				games.add(game);
			}
		}

		return games;
	}

	/**
	 * Get a list of all {@link WFGame} games
	 * @return a List of {@link WFGame}
	 */
	public List<WFGame> getAllGames() {
		// The store is read only while the cache is empty. Once any game is cached, for example by
		// getGame, this returns only the cached games. setAppContext calls this early so the whole
		// store is loaded first.
		if (gamesById.size() == 0) {
			List<WFGame> allGames = gameStore.getAllGames();
			for (int i = 0; i < allGames.size(); i++) {
				WFGame game = allGames.get(i);
				gamesById.put(game.getGameId(), game);
			}
		}
		
		// The list is a fresh copy, so callers can reorder or trim it without touching the cache.
		ArrayList<WFGame> games = new ArrayList<WFGame>(gamesById.values());
		Collections.sort(games, WFGame.DESCENDING_DATE_ORDER_COMPARATOR);
		return games;
	}
	
	/**
	 * Check if a game is in the memory cache.
	 * @param gameId the game to look for
	 * @return true if the game is cached, false if it must be read from the store first
	 */
	public boolean isGameCached(long gameId) {
		return gamesById.containsKey(gameId);
	}

	/**
	 * Check if a game has been hidden.
	 * @param gameId the game to check
	 * @return true if the game exists and its display state is HIDDEN
	 */
	public boolean isGameHidden(long gameId) {
		WFGame game = getGame(gameId);
		return game != null && game.getDisplayState() == WFGameDisplayState.HIDDEN;
	}

	/**
	 * Check if any game waits for a turn or is in matchmaking.
	 * @return true if there are active games
	 */
	public boolean hasActiveGames() {
		getAllGames();
		return !getActiveGames().isEmpty();
	}

	/**
	 * Delete the hidden games and their moves from the cache and the local store.
	 */
	public void cleanupGames() {
		for (WFGame game : getAllGames()) {
			if (game.getDisplayState() == WFGameDisplayState.HIDDEN && game.getGameId() != getActiveGameId()) {
				gamesById.remove(game.getGameId());
				moveStore.removeMovesFrom(game.getGameId(), 0);
				gameStore.deleteGame(game.getGameId());
			}
		}
	}

	public WFMove getLastMove(long gameId) {
		return moveStore.getMoveByGame(gameId);
	}

	public WFMove getSafeMove(long gameId) {
		WFMove move = null;

		try {
			move = moveStore.getLatestMove(gameId);
		}
		catch (Exception e) {}

		return move;
	}

	public WFMove getMove(long gameId) {
		return moveStore.getLatestMove(gameId);
	}

	public List<WFMove> getMoves(long gameId) {
		return moveStore.getMoves(gameId);
	}

	public int getMoveCount(long gameId) {
		return moveStore.getMoveCount(gameId);
	}

	/**
	 * Marks every game with pending moves that was not yet notified as notified.
	 * @return true if any game was newly marked
	 */
	public boolean markPendingMoveGamesNotified() {
		boolean notify = false;

		if (!ServiceLocator.isHighFrequencyPolling()) {
			List<Long> gamesWithMoves = moveStore.getPendingGameIds();

			if (!gamesWithMoves.isEmpty()) {
				notify = false;

				// Each game is marked only once. True is returned only if at least one game was
				// newly marked.
				for (long gid : gamesWithMoves) {
					if (!ServiceLocator.getGameManager().isGameNotified(gid)) {
						ServiceLocator.getGameManager().markNotified(gid);
						notify = true;
					}
				}
			}
		}

		return notify;
	}

	/**
	 * Check if a game's pending moves have already been notified.
	 * @param gameId the game to check
	 * @return true if markNotified was called for this game
	 */
	public boolean isGameNotified(long gameId) {
		synchronized (notifiedGameIds) {
			return notifiedGameIds.contains(gameId);
		}
	}

	/**
	 * Record that a game's pending moves have been notified.
	 * @param gameId the game notified
	 */
	public void markNotified(long gameId) {
		synchronized (notifiedGameIds) {
			notifiedGameIds.add(gameId);
		}
	}

	private static Uri buildLaunchUri(Bundle extras) throws JSONException {
		String host = ActivityRegistry.getInstance().getGameListActivity().getCanonicalName();
		// The host is the game list activity's canonical class name.
		String uriString = "zyngawf://" + host + "?";

		Uri.Builder b = Uri.parse(uriString).buildUpon();

		b.appendQueryParameter("FROM_NOTIFICATION", "true");
		b.appendQueryParameter("FROM_LOCAL_NOTIFICATION", "true");

		String props = extras != null ? extras.getString("action_params") : null;
		if (!TextUtils.isEmpty(props)) {
			JSONObject root = new JSONObject(props);

			// optString returns an empty string for a missing key, and appendParam skips empty
			// values, so absent fields add no parameter.
			appendParam(b, "chat_id", root.optString("chat_id"));
			appendParam(b, "game_id", root.optString("game_id"));
			appendParam(b, "sender_id", root.optString("sender_id"));
			appendParam(b, "sender_name", root.optString("sender_name"));
			appendParam(b, "game_create_ztrack_key", extras != null ? extras.getString("ztrack_key") : null);
			appendParam(b, LaunchAction.getKey(), root.optString("launch_action"));
		}

		return b.build();
	}

	private static void appendParam(Uri.Builder builder, String name, String value) {
		// Null and empty values add no parameter.
		if (!TextUtils.isEmpty(value)) {
			builder.appendQueryParameter(name, value);
		}
	}
}
