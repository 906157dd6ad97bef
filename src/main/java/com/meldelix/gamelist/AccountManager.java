package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.core.util.Log;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFInventoryItem;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.datamodel.WFUserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AccountManager class, will manage login logout of game and book keeping
 * of users
 */
public class AccountManager extends AuthenticatedRequestBase {
  private static final String TAG = AccountManager.class.getSimpleName();
  /** The local user who sits opposite in pass-and-play games. */
  static final long PASS_AND_PLAY_USER_ID = 4;

  private final boolean pollingEnabled;
  private final boolean loggingEnabled;

  private boolean publicDataEnabled = false;
  /**
   * -1 means not computed yet. clearCounts resets both counts to -1 so the next getter recomputes
   * them.
   */
  private int onlineCount = -1;
  private int newFacebookUserCount = -1;
  /**
   * This is the in-memory cache keyed by user id. ConcurrentHashMap rejects null keys and values,
   * so only non-null users are stored.
   */
  private Map<Long, WFUser> usersById = new ConcurrentHashMap<>();
  WFUserDao dataStore;

  public AccountManager(final boolean pollerEnabled, final boolean loggerEnabled, final boolean enablePublicData) {
    pollingEnabled = pollerEnabled;
    loggingEnabled = loggerEnabled;
    publicDataEnabled = enablePublicData;
    dataStore = new WFUserDao();
  }

  public AccountManager() {
    this(false, false, false);
  }

  public void init(final Context context, final String databasePath) {
    dataStore.init(context, databasePath);
  }

  /**
   * Opens the users' table in the app's database ("WFDatabase"), then takes the application
   * context and loads the stored users.
   */
  public void init(final Context context) {
    init(context, "WFDatabase");
    setAppContext(context);
  }

  public void reset() {
    dataStore.onCreate();
  }

  public void defineColumns() {
    dataStore.defineColumns();
  }

  public void stop() {
    dataStore.onClose();
  }

  public void notifyProgress(final int percent, final int max) {
    dataStore.upgrade(percent, max);
  }

  public void loadRecentOpponents() {
    WFUser me = getCurrentUser();
    if (me != null && me.getRecentOpponents() != null && me.getRecentOpponents().size() != 0) {
      List<Long> opponentIds = new ArrayList<>();

      // get all the opponent keys
      Set<String> stringKeys = me.getRecentOpponents().keySet();
      for (String opponentIdString : stringKeys) {
        // Keys must be decimal user ids. A non-numeric key throws NumberFormatException and aborts
        // the whole load.
        long opponentId = Long.valueOf(opponentIdString);

        // Only ids missing from the in-memory cache are requested. When every opponent is cached,
        // no request is made.
        if (!containsUser(opponentId)) {
          opponentIds.add(opponentId);
        }
      }

      if (opponentIds.size() != 0) {
        UsersLoadedCallback callback = new UsersLoadedCallback(this);

        // UsersLoadedCallback caches each returned user without changing the current user id, and
        // ignores failures.
        ServiceLocator.getConfigManager().fetchUsers(getAppContext(), opponentIds, callback, ThreadMode.BackgroundThread);
      }
    }
  }

  private static String getAppId(final Context context) {
    return DeviceInfo.getDeviceId(context);
  }

  static void applyServerProperties(final WFUser user) {
    if (user != null && user.getServerProperties() != null) {
      Map<String, Object> props = user.getServerProperties();

      // Each value must already have the cast type, or a ClassCastException is thrown. A missing
      // key leaves that session value untouched.
      Long backgroundPollTimer = (Long) props.get("BackgroundPollTimer");
      Long shortPollTimer = (Long) props.get("ShortPollTimer");
      Long longPollTimer = (Long) props.get("LongPollTimer");
      Date eulaDate = (Date) props.get("CurrentEulaDate");

      String features = ((String) props.get("features"));

      Long mergeLockedTimer = (Long) props.get("MergeLockedNotificationTimer");

      if (shortPollTimer != null) {
        Analytics.getSessionService().put("ShortPollTimer", shortPollTimer);
      }

      if (longPollTimer != null) {
        Analytics.getSessionService().put("LongPollTimer", longPollTimer);
      }

      if (backgroundPollTimer != null) {
        Analytics.getSessionService().put("BackgroundPollTimer", backgroundPollTimer);
      }

      if (eulaDate != null) {
        // The EULA date is stored as epoch milliseconds, not as a Date.
        Analytics.getSessionService().put("CurrentEulaDate", eulaDate.getTime());
      }

      if (mergeLockedTimer != null) {
        Analytics.getSessionService().put("MergeLockedNotificationTimer", mergeLockedTimer);
      }

      if (features != null) {
        // An empty string clears the feature list. Otherwise the string is split on commas, so
        // "a,b" gives [a, b]. Entries are not trimmed, and the resulting list is fixed-size.
        if (features.length() == 0) {
          Analytics.getConfigService().setFeatures(new ArrayList<String>());
        } else {
          String[] featureArray = features.split(",");
          Analytics.getConfigService().setFeatures(Arrays.asList(featureArray));
        }
      }
    }
  }

  @Override
  public void setAppContext(final Context context) {
    super.setAppContext(context);
    // Loads the database users into the cache as soon as a context is available.
    getAllUsers();
  }

  public boolean isPollingEnabled() {
    return pollingEnabled;
  }

  public boolean isLoggingEnabled() {
    return loggingEnabled;
  }

  /**
   * Returns true if there is a current user.
   *
   * @return Whether or not there is a current user.
   */
  @Override
  public boolean hasCurrentUser() {
    return super.hasCurrentUser();
  }

  /**
   * Fetch the current user for the application.
   *
   * @param result  The callback to notify.
   * @param mode  How this request is handled.
   */
  @Override
  public void fetchCurrentUser(ResultCallback<WFUserData> result, ThreadMode mode) {
    super.fetchCurrentUser(result, mode);
  }

  /**
   * Fetch the current user's game data, for a caller that only waits for the end.
   */
  public void fetchCurrentUser(final ResultCallback<Void> done) {
    super.fetchCurrentUser(new VoidResultAdapter<WFUserData>(done), ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Fetch a user by id.
   *
   * @param userId  Id for the user to load.
   * @param result  The callback to notify
   */
  public void fetchUser(final long userId, final ResultCallback<WFUser> result) {
    Context c = getAppContext();

    UserLookupCallback urc = new UserLookupCallback(this, c, result);

    List<Long> list = new ArrayList<>(1);
    list.add(userId);

    ServiceLocator.getConfigManager().loadUsers(c, list, urc, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Returns if the AccountManager has a user corresponding to the given
   * facebook id.
   *
   * @param fbId Facebook id to try to load from.
   * @return Whether or not this user is found.
   */
  public boolean hasUser(final long fbId) {
    boolean hasUser = false;
    WFUser ourUser = findByFacebookId(fbId);

    if (ourUser != null) {
      hasUser = true;
    }

    return hasUser;
  }

  /**
   * Returns the number of facebook friends in your invitable
   * friends list who are WF users.
   */
  public int getOnlineFriendCount() {
    int onlineFriendCount;
    // The count is cached after the first computation until clearCounts runs. An invitee counts
    // when a user with that Facebook id is found in memory or in the database.
    if (onlineCount != -1) {

      // Return cached version.
      onlineFriendCount = onlineCount;
    } else {
      int count = 0;

      // Start with List of invitable friends
      List<Friend> invitableFriends = Analytics.getNetwork().getFacebookUser().getInvitees();

      if (invitableFriends != null) {
        for (Friend user : invitableFriends) {
          boolean found = ServiceLocator.getUserManager().hasUser(user.getId());

          if (found) {
            count++;
          }
        }
      }

      // For next time...
      onlineCount = count;
      onlineFriendCount = count;
    }

    return onlineFriendCount;
  }

  /**
   * Fetch users based on a list of ids.
   *
   * @param userIds  Ids to load from.
   * @param result  The callback to notify
   */
  public void fetchUsers(final List<Long> userIds, final ResultCallback<List<WFUser>> result) {
    Context c = getAppContext();

    UserListCallback fuCallback = new UserListCallback(this, c, result);

    ServiceLocator.getConfigManager().loadUsers(c, userIds, fuCallback, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Register a new user with the provided credentials.
   *
   * @param email The email to use.
   * @param username The username to use.
   * @param password The password to use.
   * @param handler The callback for completion.
   */
  public void createAccount(final String email, final String username, final String password, final ResultCallback<WFUser> handler) {
    // Callers must log out or clear the local session before registering.
    if (hasCurrentUser()) {
      throw new IllegalStateException("Cannot register a user while we have a current user already logged in.");
    }

    Context appContext = getAppContext();
    LoginResponseCallback loginHandler = new LoginResponseCallback(this, appContext, handler);

    ServiceLocator.getConfigManager().register(appContext, email, username, password, null, loginHandler, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Perform a login using the app id as the password.
   *
   * @param email The email to log in with.
   * @param callback The callback for completion.
   */
  public void login(final String email, final ResultCallback<WFUser> callback) {
    // The app id doubles as the password. An existing session for another email is cleared first,
    // because keepSessionOnMismatch is false.
    String appId = getAppId(getAppContext());

    login(email, appId, callback, false);
  }

  /**
   * Perform a login with the provided credentials.
   *
   * @param email  The email to use.
   * @param password  The password to use in the login.
   * @param callback The callback to notify.
   */
  public void login(final String email, final String password, final ResultCallback<WFUser> callback) {
    login(email, password, callback, false);
  }

  /**
   * Perform a login with the provided credentials.
   *
   * @param email The email to use.
   * @param password  The password to use in the login.
   * @param callback  The callback to notify.
   * @param keepSessionOnMismatch Whether the local session is kept when a different
   * user is already logged in.
   */
  public void login(final String email, final String password, final ResultCallback<WFUser> callback, final boolean keepSessionOnMismatch) {
    if (hasCurrentUser()) {
      WFUser currentUser = getCurrentUser();

      // A stored session whose user cannot be loaded is treated like a different account. The
      // session is cleared only when keepSessionOnMismatch is false, and LoginRetryRunnable
      // repeats the login once clearing completes. A kept session fails the login.
      if (currentUser == null || !currentUser.getEmailAddress().equalsIgnoreCase(email)) {
        if (!keepSessionOnMismatch) {
          clearLocalSession(new LoginRetryRunnable(this, email, password, callback));
        } else {
          dispatchError(callback, ServiceErrorCode.UnexpectedFailure, "Another user is logged in", false);
        }
      } else {
        // The emails match, compared case-insensitively, so success is reported on the UI thread
        // without a server request.
        ThreadManager.runOnUiThread(new LoginSuccessRunnable(this, callback, currentUser));
      }
    } else {
      Context context = getAppContext();
      LoginResponseCallback lrHandler = new LoginResponseCallback(this, context, callback);

      ServiceLocator.getConfigManager().login(getAppContext(), email, password, lrHandler, ThreadMode.BackgroundThreadCallbackToUI);
    }
  }

  /**
   * Login to an existing account.
   *
   * @param email   The proposed username of the account into which to login.
   * @param callback  The callback to be notified
   */
  public void loginWithFacebook(final String email, final ResultCallback<WFUser> callback) {
    authenticate(email, callback, AuthAction.Login);
  }

  /**
   * Attach a new account to the provided credentials.
   *
   * @param email The email to update to
   * @param callback The callback to notify
   */
  public void attachAccount(final String email, final ResultCallback<WFUser> callback) {
    authenticate(email, callback, AuthAction.Attach);
  }

  /**
   * Refresh the current user in the background.
   *
   * @param email The email to refresh against.
   * @param callback The callback to notify
   */
  public void refreshUser(final String email, final ResultCallback<WFUser> callback) {
    authenticate(email, callback, AuthAction.Refresh);
  }

  /**
   * Notifies the callback of an error, logging out first when deferred.
   *
   * @param result The callback to notify
   */
  private void dispatchError(final ResultCallback<WFUser> result, final ServiceErrorCode code,
      final String error, boolean deferred) {
    if (deferred) {
      // When deferred, the error is delivered only after logout finishes. Otherwise it is posted
      // straight to the UI thread.
      logout(new ErrorPostRunnable(this, result, code, error));
    } else {
      ThreadManager.runOnUiThread(new ErrorNotifier(this, result, code, error));
    }
  }

  /**
   * Helper method that encodes some types of common operations that need to
   * be done as a natural part of authentication.
   *
   * @param email The email you are authenticating with.
   * @param result  The callback to notify
   * @param action  The action to perform on successful authentication.
   */
  private void authenticate(final String email, final ResultCallback<WFUser> result, final AuthAction action) {
    // With the "account-merge" feature enabled, only Login clears local data. Without it, both
    // Login and Attach do. Refresh never clears data.
    final boolean clearData = Analytics.getConfigService().isEnabled("account-merge") ? action == AuthAction.Login : (action == AuthAction.Login || action == AuthAction.Attach);
    FacebookAttachCallback attachCallback = new FacebookAttachCallback(this, getAppContext(), result, action, result, clearData);

    AdConfig fbUser = Analytics.getNetwork().getFacebookUser();

    // Without a Facebook user, no request is made and the error is posted to the UI thread.
    if (fbUser == null) {
      ThreadManager.runOnUiThread(new NotifyFacebookErrorRunnable(this, result));
    } else {
      FacebookUserLookupCallback lookupCallback = new FacebookUserLookupCallback(this, action, result, clearData, email, attachCallback);

      lookupFacebookUser(fbUser.getId(), lookupCallback);
    }
  }

  /**
   * Logs out this user, disconnecting from facebook when connected.
   *
   * @param callback The callback to notify
   */
  public void logout(final ResultCallback<Void> callback) {
    // The local session (current user, cached users, and the user requests go out for) is cleared
    // before any Facebook logout. Without a Facebook connection, completion is posted to the UI
    // thread immediately.
    clearCurrentUser();
    for (WFUser user : getAllUsers()) {
      dataStore.delete(user.getUserId());
    }
    usersById.clear();

    if (Analytics.getNetwork().isFacebookConnected()) {
      Analytics.getNetwork().logoutFacebook(getAppContext().getApplicationContext(), new UiCompletionListener(this, callback));
    } else {
      ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(this, callback));
    }
  }

  /**
   * Remove the current user from local storage.
   *
   * @param callback The callback to notify on completion
   */
  public void clearLocalSession(final ResultCallback<Void> callback) {
    // With no current user there is nothing to remove, so completion is posted to the UI thread at
    // once. Otherwise the work runs on a separate thread.
    if (!hasCurrentUser()) {
      ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(this, callback));
    } else {
      new BackgroundAttachThread(this, callback).start();
    }
  }

  /**
   * Change your password, must be logged in.
   *
   * @param password  The new password to update to.
   * @param callback  The callback to notify.
   */
  public void changePassword(final String password, final ResultCallback<WFUser> callback) {
    if (!hasCurrentUser()) {
      throw new IllegalStateException("A current user is required");
    }

    UserLoginCallback handler = new UserLoginCallback(this, getAppContext(), callback, password);

    ServerRequestManager configManager = ServiceLocator.getConfigManager();
    configManager.changePassword(getAppContext(), password, handler, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Make a call to the backend server to reload the user, with any updated info.
   *
   * @param callback Callback to notify on completion.
   */
  public void reloadCurrentUser(ResultCallback<WFUser> callback) {
    if (!hasCurrentUser()) {
      throw new IllegalStateException("A current user is required");
    }

    UserUpdateCallback handler = new UserUpdateCallback(this, getAppContext(), callback);

    WFUser user = ServiceLocator.getUserManager().getCurrentUser();

    Long userId = user != null ? user.getUserId() : null;

    ServiceLocator.getConfigManager().reloadUser(getAppContext(), userId, handler, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Update the user profile.
   *
   * @param email The email to use.
   * @param name The name to use.
   * @param password  The password
   * @param phone The phone number.
   * @param language  The language to use.
   * @param callback The callback to notify.
   */
  public void updateProfile(final String email, final String name, final String password, final String phone,
      final String language, final ResultCallback<WFUser> callback) {

    Context c = getAppContext();

    WFUser user = getCurrentUser();

    if (user == null) {
      if (callback != null) {
        ThreadManager.runOnUiThread(new ValidationErrorRunnable(this, callback, c));
      }
    } else if (user.getEmailAddress().equals(email) || password == null || password.length() != 0) {
      SetCredentialsCallback sc = new SetCredentialsCallback(this, c, callback, email, password, c, name, phone);

      // The current user is read again here, and 0 is sent as the id if it has disappeared since
      // the check above.
      ServiceLocator.getConfigManager().updateProfile(c, getCurrentUser() != null ? getCurrentUser().getUserId() : 0, email, password, name, phone, language, sc, ThreadMode.BackgroundThreadCallbackToUI);
    } else if (callback != null) {
      ThreadManager.runOnUiThread(
        new EmptyPasswordErrorRunnable(this, callback, c));
    }
  }

  /**
   * Update the state associated with the date of the last eula signing.
   *
   * @param date  The date the eula was signed
   */
  public void setEulaSignedDate(final Date date) {
    setLastSignedEulaDate(date);
  }

  public WFUserPreferences getUserPreferences() {
    return ServiceLocator.getSettingsManager().getPreferences();
  }

  /**
   * Searches for users who match the given criteria.
   *
   * @param callback Callback to notify on completion.
   */
  public void searchUsers(final String query, final String onlyFriends, final String onlyUsers, final ResultCallback<List<WFUser>> callback) {
    if (!hasCurrentUser()) {
      throw new IllegalStateException("A current user is required");
    }

    UserListCallback handler = new UserListCallback(this, getAppContext(), callback);

    ServerRequestManager configManager = ServiceLocator.getConfigManager();
    configManager.searchUsers(getAppContext(), query, onlyFriends, onlyUsers, handler, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Verify users against the server.
   *
   * @param callback Callback to notify on completion.
   */
  public void verifyUser(final String usernames, final String emails, final String phoneNumbers, final ResultCallback<Boolean> callback) {
    if (!hasCurrentUser()) {
      throw new IllegalStateException("A current user is required");
    }

    BooleanCompletionCallback handler = new BooleanCompletionCallback(this, getAppContext(), callback);

    ServerRequestManager configManager = ServiceLocator.getConfigManager();
    configManager.verifyUser(getAppContext(), usernames, emails, phoneNumbers, handler, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Posts a retry check that waits for the merge-lock notification timer.
   *
   * @param callback Callback to invoke on completion.
   */
  public void refreshAfterDelay(final ResultCallback<WFUser> callback) {
    final long start = System.currentTimeMillis();
    // This is the server-provided value in seconds from applyServerProperties, defaulting to 60
    // when it was never set.
    long o = Analytics.getSessionService().getLong("MergeLockedNotificationTimer", 60);

    long delaySeconds = o;

    // Seconds to milliseconds, so 60 s gives 60000 ms.
    long delayMs = delaySeconds * 1000;

    // new Handler() binds to the calling thread's Looper, so this method must run on a thread that
    // has one, such as the UI thread.
    Handler mHandler = new Handler();
    // MergeRetryRunnable receives the start time and delay so it can measure elapsed time itself.
    mHandler.post(new MergeRetryRunnable(this, start, delayMs, callback, mHandler));
  }

  public void setCoins(final long coin) {
    updateCoins(-1, -1, coin, null, null);
  }

  /**
   * Clear all aggregate counts of users when there is a change
   * in the underlying user list.
   */
  public void clearCounts() {

    // This will be recalculated next time getOnlineFriendCount and other
    // methods are called
    onlineCount = -1;
    newFacebookUserCount = -1;
  }

  public long getCurrentUserId() {
    return Analytics.getSessionService().getLong("CurrentUserId", -1);
  }

  public WFUser getCurrentUserOrThrow() {
    // -1 is the "no current user" value. If no user loads for the stored id, this throws instead
    // of returning null.
    long user = Analytics.getSessionService().getLong("CurrentUserId", -1);

    WFUser currentUser = getUser(user);

    if (currentUser == null) {
      throw new IllegalArgumentException("Could not find current user...");
    }

    return currentUser;
  }

  public WFUser getCurrentUser() {
    // Returns null when no id is stored or the user cannot be loaded. A cache miss may read the
    // database.
    long user = Analytics.getSessionService().getLong("CurrentUserId", -1);

    return getUser(user);
  }

  /**
   * Fetch public game info from the server for provided list of userIds.
   *
   * @param userIds  A list of userIds for which you want to fetch the public data.
   * @param callback  The callback to notify
   * @param threadMode Thread mode
   */
  public void fetchPublicData(final List<String> userIds, final RequestCallback<Map<String, Map<String, String>>> callback, ThreadMode threadMode) {
    // When public data is disabled, nothing is requested and the callback is never notified.
    if (publicDataEnabled) {
      PublicDataCallback c = new PublicDataCallback(this, callback, userIds);

      ServiceLocator.getConfigManager().fetchPublicData(getAppContext(), userIds, c,
              threadMode);
    }
  }

  public void refreshUsers(final List<String> opponentIds) {
    fetchPublicData(opponentIds, null, ThreadMode.BackgroundThread);
  }

  public void refreshPublicDataIfStale() {
    if (publicDataEnabled && usersById != null && usersById.size() != 0) {
      long lastFetch = getPrefs().getLong("public_user_data_last_fetch", -1);

      boolean isNotFetched = lastFetch <= 0;

      // Data is stale after 300000 ms, which is 5 minutes. A stored value of -1 (never fetched) or
      // 0 also forces a fetch.
      boolean isStale = System.currentTimeMillis() - lastFetch >= 300000;

      if (isNotFetched || isStale) {

        // Build list of user ids.
        List<String> userIds = new ArrayList<>();

        for (Map.Entry<Long, WFUser> entry : usersById.entrySet()) {
          WFUser user = entry.getValue();

          userIds.add(String.valueOf(user.getUserId()));
        }

        // Fetch public data for user ids.
        refreshUsers(userIds);

        // Update sharedpreferences for next time
        SharedPreferences.Editor editor = getPrefs().edit();
        // The timestamp is written right after the request is handed off, whatever its result. A
        // failed fetch is therefore not repeated for another five minutes.
        editor.putLong("public_user_data_last_fetch", System.currentTimeMillis());
        SharedPreferencesCompat.apply(editor);
      }
    }
  }

  protected SharedPreferences getPrefs() {
    return AppContext.getInstance().getSharedPreferences("UserCenterPrefs", Context.MODE_PRIVATE);
  }

  /**
   * Add a new user or update an existing value.
   *
   * @param firstUser The user to add to our list.
   */
  public void addUser(final WFUser firstUser) {
    // A null user is ignored. A cached user gets its Facebook details refreshed when linked, or
    // otherwise its name rewritten only when it differs.
    if (firstUser != null) {
      long userId = firstUser.getUserId();
      WFUser existingUser = getCachedUser(userId);

      if (existingUser != null) {

        // Update the facebook values if we're linked to facebook
        // (Username may have changed...)
        if (firstUser.getFacebookId() != 0) {
          updateFacebookInfo(existingUser, firstUser.getFacebookId(), firstUser.getFacebookInviteFeed(), firstUser.getFacebookShareFeed());
        } else if (!existingUser.getName().equals(firstUser.getName())) {
          updateName(existingUser, firstUser.getName());
        }
      } else {
        // getUser also caches a database hit. In this branch the name is rewritten even when it is
        // unchanged.
        existingUser = getUser(userId);
        if (existingUser != null) {

          // Update the facebook values if we're linked to facebook
          // (Username may have changed...)
          if (firstUser.getFacebookId() != 0) {
            updateFacebookInfo(existingUser, firstUser.getFacebookId(), firstUser.getFacebookInviteFeed(), firstUser.getFacebookShareFeed());
          } else {
            updateName(existingUser, firstUser.getName());
          }
        } else {
          // Only users found neither in the cache nor the database reach this point, and they
          // enter the database and the cache with their sync state reset.
          dataStore.insert(firstUser);
          dataStore.resetSyncState(firstUser);

          usersById.put(firstUser.getUserId(), firstUser);
        }
      }
    }
  }

  public boolean setCurrentUser(final WFUser currentUser, final boolean writeUserId) {
    boolean created = true;

    try {
      addUser(currentUser);

      if (writeUserId) {
        // addUser ignores a null user, so a null user only fails here when writeUserId is true.
        // Any exception is logged and becomes a false return instead of propagating.
        Analytics.getSessionService().put("CurrentUserId", currentUser.getUserId());
      }
    } catch (Exception e) {
      AppContext.getInstance().logException(e);
      created = false;

      Log.w(TAG, "Could not create user", e);
    }

    return created;
  }

  /**
   * Update a user's game stats and coins.
   *
   * @param wins  Number of games won.
   * @param losses  Number of games lost.
   * @param coins   Current coins for the user.
   * @param gameCategoryStats A list of game category stats.
   * @param customData  Any custom blob.
   */
  public void updateCoins(final long wins, final long losses, final long coins, final Map<String, String> gameCategoryStats, final Map<String, String> customData) {
    WFUser currentUser = getCurrentUser();


    if (currentUser != null) {
      // -1 means coins are unchanged, and setCoins passes -1 for wins and losses. CoinChangedEvent
      // is posted only when the value differs, once the stats are written (subscribers read the
      // new balance).
      long old = currentUser.getCoin();
      dataStore.updateGameStats(currentUser, wins, losses, coins, gameCategoryStats, customData);
      if (coins != -1) {

        if (old != coins) {
          EventBus.getDefault().post(new CoinChangedEvent(old, coins));
        }
      }
    }
  }

  /**
   * Update the current user's inventory list.
   *
   * @param inventory List of items in inventory.
   */
  public void updateInventory(final List<WFInventoryItem> inventory) {
    WFUser currentUser = getCurrentUser();

    if (currentUser != null && inventory != null) {
      ServiceLocator.getFileManager().setInventory(inventory);
    }
  }

  public void updateCurrentUserTimes(final Date date, final long primaryValue, final long secondaryValue) {
    WFUser currentUser = getCurrentUser();

    if (currentUser != null) {
      dataStore.updateTimestamps(currentUser, date, primaryValue, secondaryValue);
    }
  }

  public void resetCurrentUserSyncState() {
    WFUser currentUser = getCurrentUser();

    if (currentUser != null) {
      dataStore.resetSyncState(currentUser);
    }
  }

  /**
   * Mark the first time we saw each of these users.
   *
   * @param users List of facebook ids to flag.
   * @param firstDisplayDate  The date to display.
   */
  public void markFirstDisplayDate(final List<Long> users, final Date firstDisplayDate) {
    // Update cache first
    for (Map.Entry<Long, WFUser> entry : usersById.entrySet()) {
      WFUser user = entry.getValue();
      if (user != null) {
        long facebookId = user.getFacebookId();

        // The list holds Facebook ids. Only in-memory users are touched here, and an existing
        // first display date is kept. The database call below covers all ids.
        if (users.contains(facebookId) && user.getFacebookIsNewFirstDisplayDate() == null) {
          user.setFacebookIsNewFirstDisplayDate(firstDisplayDate);
        }
      }
    }

    // Update db
    dataStore.markFirstDisplayDate(users, firstDisplayDate);
  }

  /**
   * Increment the number of times we've shown the notifications for these users.
   *
   * @param users List of facebook ids to notify.
   */
  public void incrementDisplayCount(final List<Long> users) {
    // Update cache first
    for (Map.Entry<Long, WFUser> entry : usersById.entrySet()) {
      WFUser user = entry.getValue();
      if (user != null) {
        long facebookId = user.getFacebookId();

        if (users.contains(facebookId)) {
          // This increments the in-memory count only. The database increment follows for every id
          // in the list.
          int existingCount = user.getFacebookIsNewDisplayCount();

          user.setFacebookIsNewDisplayCount(existingCount + 1);
        }
      }
    }

    // Update db
    dataStore.incrementFacebookDisplayCount(users);
  }

  /**
   * Date that the eula was accepted by the current user.
   *
   * @param date  The date to use.
   */
  public void setLastSignedEulaDate(final Date date) {
    WFUser user = getCurrentUser();

    if (user != null) {
      user.setLastSignedEulaDate(date);

      dataStore.updateEulaDate(user.getUserId(), date);
    }
  }

  /**
   * Update the user's custom blob.
   *
   * @param userId Id of the user.
   * @param customData  Map with custom data.
   */
  public void updateCustomData(final long userId, final Map<String, String> customData) {
    WFUser wfUser = getUser(userId);

    if (wfUser != null) {
      wfUser.setCustomData(customData);
    }

    // The database is written even when no user is found for this id.
    dataStore.updateCustomData(userId, customData);
  }

  /**
   * Update the basic profile settings for the current user.
   *
   * @param name  The name to use for this user.
   * @param email   The email to update to.
   * @param phoneNumber   Phone number use for display purposes.
   */
  public void updateCurrentUserInfo(final String name, final String email, final String phoneNumber) {
    WFUser currentUser = getCurrentUser();

    if (currentUser != null) {
      if (name != null) {
        currentUser.setName(name);
      }

      if (email != null) {
        currentUser.setEmailAddress(email);
      }

      if (phoneNumber != null) {
        currentUser.setPhoneNumber(phoneNumber);
      }

      // Null arguments leave the in-memory fields unchanged but are passed to the database as
      // null.
      dataStore.updateContactInfo(currentUser.getUserId(), name, email, phoneNumber);
    }
  }

  public void updateName(final WFUser user, final String name) {
    user.setName(name);
    dataStore.updateContactInfo(user.getUserId(), name, null, null);
  }

  public void updateFacebookInfo(final WFUser user, final long facebookId, final String facebookInviteFeed, final String facebookShareFeed) {
    dataStore.updateFacebookInfo(user, facebookId, facebookInviteFeed, facebookShareFeed);
  }

  /**
   * Returns the managed users IDs.
   *
   * @return the list of user IDs
   */
  public List<Long> getCachedUserIds() {
    List<Long> userIds = new ArrayList<>();

    for (Map.Entry<Long, WFUser> entry : usersById.entrySet()) {
      WFUser user = entry.getValue();

      if (user != null) {
        userIds.add(user.getUserId());
      }
    }
    return userIds;
  }

  public List<WFUser> getRecentOpponents() {
    List<WFUser> opponents = new ArrayList<>();
    WFUser me = ServiceLocator.getUserManager().getCurrentUser();

    if (me != null) {
      Map<String, String> recentOpponents = me.getRecentOpponents();

      if (recentOpponents != null) {
        for (Map.Entry<String, String> entry : recentOpponents.entrySet()) {
          long opponentId = Long.valueOf(entry.getKey());

          if (containsUser(opponentId)) {
            // Only opponents already cached are returned. Ids that are not cached are skipped, not
            // loaded.
            opponents.add(getCachedUser(opponentId));
          }
        }
      }
    }

    return opponents;
  }

  public WFUser findByFacebookId(final long fbId) {
    // A linear scan of the cache comes first, then a database lookup whose result is not added to
    // the cache.
    for (Map.Entry<Long, WFUser> entry : usersById.entrySet()) {
      WFUser user = entry.getValue();

      if (user != null && user.getFacebookId() == fbId) {
        return user;
      }
    }

    return dataStore.getUserByFacebookId(fbId);
  }

  public boolean containsUser(final long id) {
    return usersById.containsKey(id);
  }

  public WFUser getCachedUser(final long id) {
    return usersById.get(id);
  }

  public WFUser getUser(final long id) {
    WFUser selectedUser = usersById.get(id);

    if (selectedUser == null) {
      try {
        // Any database error is swallowed and null is returned. Database hits are added to the
        // cache.
        selectedUser = dataStore.getUser(id);

        if (selectedUser != null) {
          usersById.put(selectedUser.getUserId(), selectedUser);
        }
      } catch (Exception e) {
      }
    }

    return selectedUser;
  }

  /**
   * Return the list of all in-memory users.
   *
   * @return A list of all in-memory users.
   */
  public List<WFUser> getAllUsers() {
    // The database is read only while the cache is empty. The returned list is a copy, so changing
    // it leaves the cache alone.
    if (usersById.size() == 0) {
      try {
        for (WFUser user : dataStore.getAllUsers()) {
          usersById.put(user.getUserId(), user);
        }
      } catch (Exception e) {
        Log.w(TAG, "Could not find users", e);
      }
    }

    return new ArrayList<>(usersById.values());
  }

  /**
   * Update the current user from the given user, or make the given user
   * the current user when there is none.
   *
   * @param user The user to perform the update from.
   */
  public void updateUser(final WFUser user) {
    WFUser currentUser = getCurrentUser();

    if (currentUser != null) {
      // When there is a current user, the given user's data is merged into the current user's
      // record, whatever the given user's id.
      dataStore.updateFromUser(currentUser, user);
    } else {
      setCurrentUser(user, true);
    }
  }

  /**
   * Get the last calculated new facebook user count.
   *
   * @return The # of new friends, or -1 if it has not been calculated.
   */
  public int getCachedNewFacebookCount() {
    return newFacebookUserCount;
  }

  /**
   * Compute the number of facebook users in your game list who are new
   * to your WF app.
   *
   * @return A value representing the new facebook UserCount available for play against.
   */
  public int computeNewFacebookUserCount() {
    int count = 0;
    // The count is cached until clearCounts runs. Only a negative value triggers recomputation.
    if (newFacebookUserCount >= 0) {
      count = newFacebookUserCount;
    } else {
      // All users seen in your existing games.
      Set<Long> inGame = new HashSet<>();

      // Creator and opponent ids from every game returned by getGames(0) count as already in a
      // game.
      for (WFGame game : ServiceLocator.getGameManager().getGames(0)) {
        inGame.add(game.getCreatedByUserId());
        inGame.add(game.getOpponentId());
      }

      // All facebook friends of the current facebook user.
      List<Friend> facebookFriends = Analytics.getNetwork().getFacebookUser() == null ? null : Analytics.getNetwork().getFacebookUser().getFriends();

      // Count new facebook users who are not already in a game.
      int len = facebookFriends == null ? 0 : facebookFriends.size();

      // Iteration order does not matter, because only the count is kept.
      for (int i = len - 1; i >= 0; i--) {
        Friend friend = facebookFriends.get(i);

        // Null friends are skipped. The lookup may fall back to the database.
        WFUser user = friend == null ? null : ServiceLocator.getUserManager().findByFacebookId(friend.getId());

        if (user != null && user.getFacebookIsNew() && !inGame.contains(user.getUserId())) {
          count++;
        }
      }

      newFacebookUserCount = count;
    }

    return count;
  }

  /**
   * Locally update the facebookName field associated with this user.
   *
   * @param user The user to update locally. This could be the
   * currently logged in user or any other user in the system.
   * @param name The new facebook name we need to update to.
   */
  public void updateFacebookName(final WFUser user, final String name) {
    if (user != null) {
      WFUser otherUser = getCachedUser(user.getUserId());

      // The database is written only when the user is not cached or the cached Facebook name
      // differs. The in-memory user keeps its old Facebook name.
      if ((otherUser == null || otherUser.getFacebookName() == null || !otherUser.getFacebookName().equals(name))) {
        dataStore.updateFacebookName(user.getUserId(), name);
      }
    }
  }

  /**
   * Sends the device language to the server when it differs from the
   * current user's public data locale.
   */
  public void updateLocaleIfChanged() {
    if (hasCurrentUser()) {
      WFUser user = getCurrentUser();
      String language = Locale.getDefault().getLanguage();

      // A null password passes updateProfile's password check, so the existing details are sent
      // along with the new language.
      if (user != null && language != null && !language.equals(user.getPublicDataLocale())) {
        updateProfile(user.getEmailAddress(), user.getName(), null, user.getPhoneNumber(), language,
            new LocaleUpdateCallback(this, user, language));
      }
    }
  }

  public void requestPublishPermissions(final Activity activity, final boolean fromLoggedInResults, SessionCallback baseline) {
    if (activity != null && Analytics.getNetwork().isFacebookConnected()) {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

      int version = 0;

      // This is the app version code for which publish permission was last requested, or 0 when it
      // was never asked.
      int cogsVersionRequested = sharedPref.getInt("cogsVersionRequested", 0);

      try {
        // version stays 0 when the package is not found, and 0 never exceeds a stored value of 0
        // or more.
        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
      }

      // Defer prompt until version change, when requested from login results.
      if (version > cogsVersionRequested || !fromLoggedInResults) {
        // Don't prompt again once seen...
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("cogsVersionRequested", version);
        SharedPreferencesCompat.apply(editor);

        final List<String> with = new ArrayList<String>(1);
        with.add("publish_actions");

        Analytics.getNetwork().requestPermissions(activity, with, baseline);
      }
    }
  }

  public boolean isLoggedIn() {
    return hasCurrentUser();
  }

  /**
   * A logged in user the server can know again: by its stored credentials or, for a Facebook
   * account, by the Facebook session's access token.
   */
  public boolean hasValidSession() {
    WFUser user = getCurrentUser();
    return user != null && (user.getEncodedAuthentication() != null || Analytics.getNetwork().getAccessToken() != null);
  }

  public WFUserPreferences getPreferences() {
    return getUserPreferences();
  }

  public WFUserPreferences getSettings() {
    return getUserPreferences();
  }

  /**
   * The current user itself, whose credentials requests carry.
   */
  public WFUser getUserData() {
    return getCurrentUser();
  }

  /**
   * Caches the user; with makeCurrent it also becomes the current user.
   */
  public boolean saveUser(final WFUser user, final boolean makeCurrent) {
    return setCurrentUser(user, makeCurrent);
  }

  public boolean addUser(final WFUser user, final boolean makeCurrent) {
    return setCurrentUser(user, makeCurrent);
  }

  /**
   * Writes the current user's fields to the database.
   */
  public void saveUser() {
    WFUser user = getCurrentUser();
    if (user != null) {
      dataStore.updateFromUser(user, user);
    }
  }

  public void updateExtendedData(final WFUser user, final Map<String, String> extendedData) {
    user.setExtendedData(extendedData);
    dataStore.updateExtendedData(user, extendedData);
  }

  /**
   * Makes the user logged in by the server the current user, and the one requests go out for.
   */
  void completeLogin(final WFUser user) {
    if (user != null) {
      setCurrentUser(user, true);
      WFUser current = getCurrentUser();
      // A copy cached before keeps its place; the server's copy of the fields (credentials of
      // this login, name, email...) is written into it.
      if (current != null && current != user) {
        dataStore.updateFromUser(current, user);
      }
      applyServerProperties(user);
      ServiceLocator.getConfigManager().setUser(current != null ? current : user);
      clearCounts();
    }
  }

  /**
   * Forgets the current user locally: no user id in the session, none on requests.
   */
  void clearCurrentUser() {
    Analytics.getSessionService().put("CurrentUserId", -1L);
    ServiceLocator.getConfigManager().clear();
    clearCounts();
  }

  /**
   * Applies the game data fetched from the server to the current user: xp, level, coins, recent
   * opponents and stored data, and the inventory.
   */
  public void applyUserData(final WFUserData data) {
    WFUser user = getCurrentUser();
    if (user != null && data != null) {
      updateCoins(data.getXp(), data.getLevel(), data.getCoin(), data.getData(), data.getRecentOpponents());
      updateInventory(data.getInventoryItems());
    }
  }

  /**
   * Reloads the current user from the server; nothing happens without one.
   */
  public void reloadUser() {
    if (hasCurrentUser()) {
      reloadCurrentUser(null);
    }
  }

  /**
   * Fetches the current user's game data (coins, xp, inventory) from the server; nothing happens
   * without a current user.
   */
  public void refreshUser() {
    if (hasCurrentUser()) {
      fetchCurrentUser(null, ThreadMode.BackgroundThreadCallbackToUI);
    }
  }

  /**
   * Brings the current user, its game data and the other users' public data up to date.
   */
  public void refresh() {
    reloadUser();
    refreshUser();
    refreshPublicDataIfStale();
  }

  /**
   * The friend list changed: the counts are computed again and the recent opponents loaded.
   */
  public void reloadUsers() {
    clearCounts();
    loadRecentOpponents();
  }

  public void refreshCurrentUser(final ResultCallback<Void> callback) {
    reloadCurrentUser(new VoidResultAdapter<WFUser>(callback));
  }

  /**
   * The device language may have changed.
   */
  public void onConfigurationChanged() {
    updateLocaleIfChanged();
  }

  /**
   * The ids of the users the player plays with (the cached users, the player included, the
   * pass-and-play seat left out).
   */
  public List<Long> getFriendIds() {
    List<Long> ids = new ArrayList<>();
    for (WFUser user : getAllUsers()) {
      if (user.getUserId() != PASS_AND_PLAY_USER_ID) {
        ids.add(user.getUserId());
      }
    }
    return ids;
  }

  /**
   * The users the player plays with, without the player and the pass-and-play seat.
   */
  public List<WFUser> getFriendUsers() {
    List<WFUser> friends = new ArrayList<>();
    long me = getCurrentUserId();
    for (WFUser user : getAllUsers()) {
      if (user.getUserId() != me && user.getUserId() != PASS_AND_PLAY_USER_ID) {
        friends.add(user);
      }
    }
    return friends;
  }

  public int getFacebookFriendCount() {
    AdConfig facebookUser = Analytics.getNetwork().getFacebookUser();
    List<Friend> friends = facebookUser != null ? facebookUser.getFriends() : null;
    return friends != null ? friends.size() : 0;
  }

  /**
   * Facebook friends new to the game whom the player has no game with yet.
   */
  public int getUnviewedCount() {
    return computeNewFacebookUserCount();
  }

  /**
   * Looks a user up by name on the server; the user found is cached.
   */
  public void fetchUserByName(final String name, final ResultCallback<WFUser> callback) {
    Context c = getAppContext();
    List<String> names = new ArrayList<>(1);
    names.add(name);
    ServiceLocator.getConfigManager().loadUsersByNames(c, names, null, new UserLookupCallback(this, c, callback), ThreadMode.BackgroundThreadCallbackToUI);
  }

  public void findUserByName(final String name, final ResultCallback<WFUser> callback) {
    fetchUserByName(name, callback);
  }

  public void updateAccount(final String email, final String name, final String password, final String phone,
      final String language, final ResultCallback<WFUser> callback) {
    updateProfile(email, name, password, phone, language, callback);
  }

  public void updateUserInfo(final String email, final String name, final String password, final String phone,
      final String language, final ResultCallback<WFUser> callback) {
    updateProfile(email, name, password, phone, language, callback);
  }

  /**
   * Logs in with the access token of the Facebook session (the account linked to it).
   */
  public void loginWithToken(final ResultCallback<WFUser> callback) {
    loginWithToken(Analytics.getNetwork().getAccessToken(), callback);
  }

  /**
   * Logs in with an access token: a Facebook token (the account linked to it) or one the server
   * issued at an earlier login.
   */
  public void loginWithToken(final String accessToken, final ResultCallback<WFUser> callback) {
    Context context = getAppContext();
    ServiceLocator.getConfigManager().loadUserByName(context, accessToken,
        new LoginResponseCallback(this, context, callback), ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Connects the Facebook session of the given access token: links it to the logged in user, or
   * logs in to the account linked to it.
   */
  public void connectFacebook(final String accessToken, final ResultCallback<WFUser> callback) {
    authenticate(null, callback, hasCurrentUser() ? AuthAction.Attach : AuthAction.Login);
  }

  /**
   * Like connectFacebook, but a logged in user's link is only refreshed and no local data is
   * cleared.
   */
  public void connectFacebookSilently(final String accessToken, final ResultCallback<WFUser> callback) {
    authenticate(null, callback, hasCurrentUser() ? AuthAction.Refresh : AuthAction.Login);
  }

  public void attachFacebook(final String accessToken, final ResultCallback<WFUser> callback) {
    attachAccount(null, callback);
  }

  public void attachFacebook(final ResultCallback<Void> callback) {
    attachAccount(null, new VoidResultAdapter<WFUser>(callback));
  }

  /**
   * Ends the Facebook session and forgets the Facebook id of the logged in user.
   */
  public void disconnectFacebook(final ResultCallback<Void> callback) {
    WFUser user = getCurrentUser();
    if (user != null && user.getFacebookId() != 0) {
      user.setFacebookId(0);
      dataStore.updateFromUser(user, user);
    }
    closeFacebookSession(callback);
  }

  /**
   * The player declined to merge the accounts: the Facebook session that belongs to the other
   * account is closed.
   */
  public void cancelMerge(final ResultCallback<Void> callback) {
    closeFacebookSession(callback);
  }

  private void closeFacebookSession(final ResultCallback<Void> callback) {
    if (Analytics.getNetwork().isFacebookConnected()) {
      Analytics.getNetwork().logoutFacebook(getAppContext().getApplicationContext(), new UiCompletionListener(this, callback));
    } else {
      ThreadManager.runOnUiThread(new ImmediateCompleteRunnable(this, callback));
    }
  }

  /**
   * The two accounts a merge would join: the logged in one and the one named by login and
   * password or by the access token.
   */
  public void requestMerge(final String login, final String password, final String token, final ResultCallback<List<WFUser>> callback) {
    ServiceLocator.getConfigManager().searchUsers(getAppContext(), login, password, token,
        new BaseResponseHandler<List<WFUser>, Void>(getAppContext(), callback) { }, ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Merges the account named by login and password or by the access token into the logged in
   * one; true once the server has started the merge.
   */
  public void confirmMerge(final String login, final String password, final String token, final ResultCallback<Boolean> callback) {
    ServiceLocator.getConfigManager().unlinkAccount(getAppContext(), login, password, token,
        new BaseResponseHandler<Void, Void>(getAppContext(), callback) {
          @Override
          @SuppressWarnings("unchecked")
          public void onCallbackResult(final int requestId, final Void result) {
            if (this.callback != null) {
              this.callback.onComplete(Boolean.TRUE);
            }
          }
        }, ThreadMode.BackgroundThreadCallbackToUI);
  }

  public void mergeAccounts(final String login, final String password, final String token, final ResultCallback<Boolean> callback) {
    confirmMerge(login, password, token, callback);
  }

  /**
   * Waits for a started merge to finish, then hands on the merged user.
   */
  public void mergeAccounts(final ResultCallback<WFUser> callback) {
    refreshAfterDelay(callback);
  }

  public void setCurrentCoins(final long coins) {
    setCoins(coins);
  }

  /**
   * Finds the account a Facebook user is linked to (FacebookUserNotFound when there is none).
   */
  public void lookupFacebookUser(final long facebookId, final ResultCallback<WFUser> callback) {
    List<Long> facebookIds = new ArrayList<>(1);
    facebookIds.add(facebookId);
    ServiceLocator.getConfigManager().loadTopFacebookFriends(getAppContext(), facebookIds,
        new FacebookIdLookupCallback(this, callback), ThreadMode.BackgroundThreadCallbackToUI);
  }

  /**
   * Logs in to the account linked to the Facebook user of the session.
   */
  public void linkFacebookUser(final long facebookUserId, final ResultCallback<WFUser> callback) {
    loginWithFacebook(null, callback);
  }
}
