package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.adm.ADMAvailability;
import com.meldelix.wfframework.adm.ADMRegistrationManager;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductPackageResult;
import com.meldelix.wfframework.datamodel.WFBuyCoinProductResult;
import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGameInventoryItem;
import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.datamodel.WFMissionResult;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFRemoteServicePollType;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Performs server requests, organized into asynchronous methods
 */
public class ServerRequestManager {

    /**
     * Null until setUser runs, and again after clear. Most request builders below attach it to
     * each request they create.
     */
    protected WFUser user;
    /**
     * Counts requests dispatched through runRequest that have not yet been reported finished. It
     * goes up once per dispatch and goes down only in onRequestFinished, so the count is accurate
     * only if every finished request is reported.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Copied onto each request when the request is built. Changing it later does not affect
     * requests already dispatched.
     */
    protected boolean sandboxMode = false;
    /**
     * Set when a sync with the server is owed (e.g. a Facebook session was found at start); the
     * next syncRemote clears it.
     */
    private boolean syncPending = false;

    /**
     * Prepares the manager for this start: when the version of the named database differs from
     * the one seen on the last start, a full database reset is flagged ("DbReset"), which
     * AppSyncManager carries out.
     *
     * @param context      your application context
     * @param dbResetName  the session key that keeps the database version
     * @param dbVersion    the database version of this build
     */
    public void init(Context context, String dbResetName, String dbVersion) {
        String seenVersion = Analytics.getSessionService().getString(dbResetName, null);
        if (dbVersion != null && !dbVersion.equals(seenVersion)) {
            // A first start has nothing to reset.
            if (seenVersion != null) {
                Analytics.getSessionService().putBoolean("DbReset", true);
            }
            Analytics.getSessionService().setValue(dbResetName, dbVersion);
        }
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    /**
     * @param context      your application context
     * @param gameType     the game type
     * @param serverUrl    the server url
     */
    public void setServerConfig(Context context, String gameType, String serverUrl) {
        // Both values live in the analytics session service, not in fields. The request URL
        // builders read "ServerUrl" back from there and getGameType reads "GameType". The context
        // argument is not used.
        Analytics.getSessionService().setValue("ServerUrl", serverUrl);
        Analytics.getSessionService().setValue("GameType", gameType);
    }

    /**
     * Sets the manager up for the app: its game type and the server's URL (see setServerConfig).
     *
     * @param context      your application context
     * @param identifier   the app's identifier; requests carry it in their User-Agent already
     * @param gameType     the game type
     * @param serverUrl    the server url
     */
    public void initialize(Context context, String identifier, String gameType, String serverUrl) {
        setServerConfig(context, gameType, serverUrl);
    }

    /**
     * Switches the app's polling between normal and high frequency (e.g. while a login waits for
     * the server); the state lives in ServiceLocator.
     */
    public void setHighFrequencyPolling(boolean active) {
        ServiceLocator.setHighFrequencyPolling(active);
    }

    /**
     * Returns null until setServerConfig has stored a game type, and requests built before then
     * get a null game type.
     */
    protected String getGameType() {
        return Analytics.getSessionService().getValue("GameType", null);
    }

    /**
     * @param user the user to store for this manager
     */
    public void setUser(WFUser user) {
        this.user = user;
    }

    /**
     * remove the set user
     */
    public void clear() {
        // Requests built after this go without a user, so they carry no Authorization header,
        // and without the old session's cookie.
        this.user = null;
        ApiRequest.clearCookie();
    }

    /**
     * Set the sandbox mode toggle
     *
     * @param isSandBoxMode true = sandbox mode, false = production mode
     */
    public void setSandboxMode(boolean isSandBoxMode) {
        this.sandboxMode = isSandBoxMode;
    }

    /**
     * Same effect as setSandboxMode(false).
     */
    public void disableSandboxMode() {
        this.sandboxMode = false;
    }

    /**
     * get the current sandbox mode setting
     *
     * @return true = sandbox mode, false = production mode
     */
    public boolean isSandboxMode() {
        return sandboxMode;
    }

    /**
     * get the number of pending requests
     *
     * @return pending request count
     */
    public int getRequestCount() {
        // The count is a snapshot and other threads may change it as soon as it is read.
        return pendingRequests.get();
    }

    /**
     * call this to indicate a request is finished
     */
    public void onRequestFinished() {
        // Nothing stops the count at zero. A call without a matching dispatch makes it negative.
        pendingRequests.decrementAndGet();
    }

    /**
     * Dispatches a built request according to threadMode. Device registration runs on the calling
     * thread for every request, before the counter is raised and before anything is dispatched.
     * The counter is raised before dispatch, so a count read while the request is in flight
     * already includes it.
     */
    protected void runRequest(Context context, ApiRequest<?> request, ThreadMode threadMode) {
        // register ADM if supported on this device
        if(ADMAvailability.isADMSupported(context)){
            ADMRegistrationManager.registerADM(context);
        }

        // register the device if supported
        if(AmazonDeviceCheck.isAmazonDevice(context)) {
            DeviceRegistrar.register(context);
        }

        pendingRequests.incrementAndGet();

        // Each mode calls the request phases in the same order: onPreExecute, prepareOnBackground,
        // finishOnBackground, onSuccess, onComplete. The modes differ only in which phases run and
        // on which thread.
        switch (threadMode) {
            // BackgroundRequestTask calls only run() on the request. None of the four phase
            // methods is called from this branch.
            case BackgroundThread:
                // dispatch network request on background thread
                BackgroundRequestTask backgroundRequest = new BackgroundRequestTask(this);
                backgroundRequest.execute(new ApiRequest<?>[] { request });

                break;

            // onPreExecute runs synchronously on the caller's thread before the task starts.
            // RequestResultTask then runs the two background phases and delivers onSuccess and
            // onComplete from its onPostExecute.
            case BackgroundThreadCallbackToUI:
                // run request from UI thread
                request.onPreExecute();

                // dispatch network request on background thread
                RequestResultTask requestTask = new RequestResultTask(this);
                requestTask.execute(new ApiRequest<?>[] { request });

                break;

            // Any other mode, including CurrentThread, runs all the phases in sequence on the
            // calling thread. The caller does not get control back until onComplete has returned.
            default:

                // run UI thread pre-processing
                request.onPreExecute();

                // run request and pre-processing calls within this thread
                request.prepareOnBackground();

                // run request and pre-processing calls within this thread
                request.finishOnBackground();

                // run success or failure callback
                request.onSuccess();
                request.onComplete();

                break;
        }
    }

    /**
     * Create an account with email, user name and password
     *
     * @param context       your application context
     * @param email         the email address, which is the login
     * @param name          the user name
     * @param password      the password
     * @param phoneNumber   the phone number, may be null
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void register(Context context, final String email, final String name, final String password, final String phoneNumber, RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {

        // Builds a CreateAccountRequest. No game type or stored user is attached, only the sandbox
        // flag.
        final ApiRequest<WFUser> request = new CreateAccountRequest(context, email, name, password, phoneNumber, callback);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Login with email and password
     *
     * @param context       your application context
     * @param email         the email address
     * @param password      the password
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void login(Context context, final String email, final String password, final RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        // Only the sandbox flag is attached. No game type or stored user is set on this request.
        final ApiRequest<WFUser> request = new PasswordLoginTask(context, email, password, callback);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Load an existing session for a user
     *
     * @param context       your application context
     * @param name          the access token of the session (a Facebook token or one the server issued)
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void loadUserByName(Context context, final String name, final RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        // Only the sandbox flag is attached. No game type or stored user is set on this request.
        final ApiRequest<WFUser> request = new SessionCreateTask(context, name, callback);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Load a user object for the currently logged in user
     *
     * @param context       your application context
     * @param userId        the id of the logged in user
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void reloadUser(Context context, final long userId, final RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        final ApiRequest<WFUser> request = new UserLookupTask(context, userId, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Load user for a given userId
     *
     * @param context       your application context
     * @param userId        userId of user to load
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void loadUser(Context context, final String userId, final RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        // The decimal id is looked up as an id (users?id=), and the stored user is attached
        // alongside it.
        final ApiRequest<WFUser> request = new UserLookupTask(context, Long.parseLong(userId), callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * load users for an array of userIds
     *
     * @param context       your application context
     * @param userIds       array of userIds
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void loadUsers(Context context, List<Long> userIds, final RequestCallback<List<WFUser>> callback, ThreadMode apiThreadMode) {
        // The id list goes to the request unchanged. Empty or duplicate ids are not checked here.
        final ApiRequest<List<WFUser>> request = new LoadUsersByIdRequest(context, userIds, callback);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Same setup as loadUsers, but builds a LoadFriendsRequest.
     */
    public void fetchUsers(Context context, List<Long> userIds, final RequestCallback<List<WFUser>> callback, ThreadMode apiThreadMode) {
        final ApiRequest<List<WFUser>> request = new LoadFriendsRequest(context, userIds, callback);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * load users by array of nicknames or array of usernames
     *
     * @param context       your application context
     * @param userNames     array of usernames
     * @param nickNames     and array of nicknames
     * @param callback      the Async Callback to get the user object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void loadUsersByNames(final Context context, List<String> userNames, List<String> nickNames,
                                 final RequestCallback<List<WFUser>> callback, ThreadMode apiThreadMode) {
        // Both name lists go to the request unchanged, and either may be passed as null here.
        final ApiRequest<List<WFUser>> request = new LoadUsersByNamesRequest(context, userNames, nickNames, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Look up the players named in the two lists, so that a game can be created with them.
     */
    public void createGamesWithUsers(final Context context, List<String> playerOne, List<String> playerTwo,
                                     final RequestCallback<List<WFUser>> callback, ThreadMode apiThreadMode) {
        loadUsersByNames(context, playerOne, playerTwo, callback, apiThreadMode);
    }

    /**
     * create game for a given opponent (userId) and gameData
     *
     * @param context       your application context
     * @param opponentId    userId of user to play with
     * @param gameData      gameData relevant to the game to be played
     * @param gameCreationType the game creation type
     * @param callback      the Async Callback to get the game object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void createGame(final Context context, final long opponentId, final String gameData, WFGame.WFGameCreationType gameCreationType, final RequestCallback<WFGame> callback, ThreadMode apiThreadMode) {
        // gameCreationType is set after construction. It is not a constructor argument.
        final ApiRequest<WFGame> request = new CreateGameRequest(context, opponentId, gameData, callback);
        request.setGameType(getGameType());
        request.setGameCreationType(gameCreationType);
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * create game without a chosen opponent (the server picks one, e.g. for a random game)
     *
     * @param context       your application context
     * @param gameData      gameData relevant to the game to be played
     * @param gameCreationType the game creation type
     * @param callback      the Async Callback to get the game object
     * @param apiThreadMode The mode you want to dispatch the request on
     */
    public void createGame(final Context context, final String gameData, final WFGame.WFGameCreationType gameCreationType,
                                       final RequestCallback<WFGame> callback, ThreadMode apiThreadMode) {
        // -1L sends no opponent id, and gameData goes in the slot the six-argument createGame
        // uses for it.
        final ApiRequest<WFGame> request = new CreateGameRequest(context, -1L, gameData, callback);
        request.setGameType(getGameType());
        request.setGameCreationType(gameCreationType);
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void loadUserProfile(final Context context, final long userId, final RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        // Builds a UserEditTask for the given userId, with game type, sandbox flag and stored user
        // attached.
        final ApiRequest<WFUser> request = new UserEditTask(context, userId, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void updateUserData(final Context context, final long userId, final String nickname, final String fbAccessToken, final String email, final String locale, final String timeZoneOffset, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // Every profile field is passed through unchanged, and null values are not filtered here.
        final ApiRequest<Void> request = new UpdateUserDataRequest(context, userId, nickname, fbAccessToken, email, locale, timeZoneOffset, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void syncRemoteService(final Context context, final int accountLinkTypeId, final RequestCallback<WFRemoteServiceSyncResult> callback, ThreadMode apiThreadMode) {
        // accountLinkTypeId is passed to the request unchanged.
        final ApiRequest<WFRemoteServiceSyncResult> request = new SyncRemoteServiceRequest(context, accountLinkTypeId, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void syncRemote(Context context,
                                  Date lastCheckTime,
                                  long lastChatMessageId,
                                  long lastMoveId,
                                  WFRemoteServicePollType pollType,
                                  RequestCallback<WFRemoteServiceSyncResult> callback) {

        // Always runs with ThreadMode.CurrentThread, so the caller blocks until the poll's
        // onComplete has returned.
        syncPending = false;
        final ApiRequest<WFRemoteServiceSyncResult> request = new PollRemoteServiceRequest(context, lastCheckTime,
                lastChatMessageId, lastMoveId,
                pollType,
                -1L,
                callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, ThreadMode.CurrentThread);
    }

    // submit move

    public void sendMove(final Context context, final int x1, final int x2, final int y1, final int y2, final int promoted, final String text, final long gameId, final int primaryKey, final int moveIndex, final int boardChecksum, Map<String, String> params, final RequestCallback<WFMove> callback, ThreadMode apiThreadMode) {
        // All move fields and the params map are passed through unchanged. No range or null checks
        // are made here.
        final ApiRequest<WFMove> request = new SendMoveRequest(context, x1, x2, y1, y2, promoted, text, gameId, primaryKey, moveIndex, boardChecksum, params, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void sendChatMessage(final Context context, final String message, final int code, final long gameId, final long moveId, final RequestCallback<WFChatMessage> callback, ThreadMode apiThreadMode) {
        // The message text, its code (0 for plain text), the game and the move it follows.
        final ApiRequest<WFChatMessage> request = new SendChatMessageRequest(context, message, code, gameId, moveId, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    public void loadUserData(final Context context, final RequestCallback<WFUserData> callback, ThreadMode apiThreadMode) {
        // The stored user is attached before game type and sandbox flag. The order of these
        // setters makes no difference, because none is read until runRequest.
        final ApiRequest<WFUserData> request = new UserDataTask(context, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void searchUsers(final Context context, String userId, String password, String email, final RequestCallback<List<WFUser>> callback, ThreadMode apiThreadMode) {
        // No game type is attached, only the stored user and the sandbox flag.
        ApiRequest<List<WFUser>> request = new PreviewMergeRequest(context, userId, password, email, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void unlinkAccount(final Context context, String userId, String password, String email, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // Builds a MergeAccountRequest. Like searchUsers, no game type is attached.
        ApiRequest<Void> request = new MergeAccountRequest(context, userId, password, email, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void loadUserStats(Context context, long mergeId, RequestCallback<WFUser> callback, ThreadMode apiThreadMode) {
        // mergeId is passed to an AccountMergeStatusRequest, and no game type is attached.
        ApiRequest<WFUser> request = new AccountMergeStatusRequest(context, mergeId, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void fetch(Context context, RequestCallback<Map<String, Object>> callback, ThreadMode apiThreadMode) {
        // No game type is attached, only the stored user and the sandbox flag.
        ApiRequest<Map<String, Object>> request = new LoadConfigRequest(context, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void loadGameList(Context context, RequestCallback<List<PackProduct>> callback, ThreadMode apiThreadMode) {
        ApiRequest<List<PackProduct>> request = new LoadGameListRequest(context, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadInboxMessages(Context context, RequestCallback<List<StoreItem>> callback, ThreadMode apiThreadMode) {
        ApiRequest<List<StoreItem>> request = new LoadInboxRequest(context, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadOpenGames(Context context, RequestCallback<List<StoreOffer>> callback, ThreadMode apiThreadMode) {
        ApiRequest<List<StoreOffer>> request = new LoadOpenGamesRequest(context, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void buyCoinProduct(Context context, String productIdentifier, RequestCallback<WFBuyCoinProductResult> callback, ThreadMode apiThreadMode) {
        // The product identifier goes into the request URL as a query parameter.
        ApiRequest<WFBuyCoinProductResult> request = new BuyCoinProductRequest(context, productIdentifier, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void buyCoinProductPackage(Context context, String packageIdentifier, RequestCallback<WFBuyCoinProductPackageResult> callback, ThreadMode apiThreadMode) {
        // The package identifier goes into the request URL as a query parameter.
        ApiRequest<WFBuyCoinProductPackageResult> request = new BuyCoinPackageRequest(context, packageIdentifier, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void verifyReceipt(Context context, String receipt, String signature, RequestCallback<Boolean> callback,
                              ThreadMode apiThreadMode) {
        // Receipt and signature are passed through unchanged.
        ApiRequest<Boolean> request = new VerifyReceiptRequest(context, receipt, signature, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void sendInvite(Context context, String toUserDeviceToken, String attachment, String fromUserDeviceToken, String title, RequestCallback<Boolean> callback,
                           ThreadMode apiThreadMode) {
        // Both device tokens, the attachment and the title are passed through unchanged.
        ApiRequest<Boolean> request = new SendInviteRequest(context, toUserDeviceToken, attachment, fromUserDeviceToken, title, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void acceptInvite(Context context, String customId, RequestCallback<Boolean> callback,
                             ThreadMode apiThreadMode) {
        ApiRequest<Boolean> request = new AcceptInviteRequest(context, customId, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void setGameFlag(Context context, String gameId, long flags, RequestCallback<Boolean> callback, ThreadMode apiThreadMode) {
        // flags is forwarded as a long, unchanged.
        ApiRequest<Boolean> request = new SetGameFlagRequest(context, gameId, flags, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadInventory(Context context, long itemGroupId, RequestCallback<List<WFGameInventoryItem>> callback, ThreadMode apiThreadMode) {
        // itemGroupId is forwarded unchanged to InventoryTask2.
        ApiRequest<List<WFGameInventoryItem>> request = new InventoryTask2(context, itemGroupId, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadLeaderboardForUsers(Context context, List<Long> userIds, String board, RequestCallback<WFLeaderboardResult> callback, ThreadMode apiThreadMode) {
        // One board name applies to every id in the list.
        ApiRequest<WFLeaderboardResult> request = new LeaderboardTask(context, userIds, board, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadLeaderboard(Context context, String board, int offset, RequestCallback<WFLeaderboardResult> callback, ThreadMode apiThreadMode) {
        // offset is forwarded unchanged to TopLeaderboardTask.
        ApiRequest<WFLeaderboardResult> request = new TopLeaderboardTask(context, board, offset, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadLeaderboardBatch(Context context, List<Long> userId, List<String> board, RequestCallback<WFLeaderboardBatchResult> callback, ThreadMode apiThreadMode) {
        // Takes parallel lists of user ids and board names. Their lengths are not compared here.
        ApiRequest<WFLeaderboardBatchResult> request = new LeaderboardBatchTask(context, userId, board, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void cancelGame(Context context, String gameId, RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // From here down to turnInMission, and in loadTopFacebookFriends, the sandbox flag is
        // not copied onto the request, so those requests keep the request's own default.
        ApiRequest<Void> request = new CancelGameRequest(context, gameId, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void sendNudge(Context context, final long gameId, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // Builds a NudgeGameRequest with the numeric gameId, and no sandbox flag.
        final ApiRequest<Void> request = new NudgeGameRequest(context, gameId, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void sendStatsKey(Context context, String channel, String category, String subcategory, String toUid, RequestCallback<String> callback, ThreadMode apiThreadMode) {
        // Builds a SendKeyRequest, where subcategory is the only optional key.
        ApiRequest<String> request = new SendKeyRequest(context, channel, category, subcategory, toUid, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void sendInvites(Context context, long invitationState, List<Long> types, RequestCallback<InviteResult> callback, ThreadMode apiThreadMode) {
        // Only types reaches the request. invitationState is not passed on.
        ApiRequest<InviteResult> request = new InviteFriendsTask(context, types, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void getInvitationRewards(Context context, long invitationState, RequestCallback<InvitationRewards> callback, ThreadMode apiThreadMode) {
        // Builds a RewardsForInvitingTask, which takes no argument from this method except the
        // callback.
        ApiRequest<InvitationRewards> request = new RewardsForInvitingTask(context, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    public void updateUserSettings(Context context, String deviceToken, String osVersion, RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // deviceToken and osVersion are forwarded, and no sandbox flag is set.
        ApiRequest<Void> request = new UpdateUserSettingsRequest(context, deviceToken, osVersion, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void turnInMission(Context context, String mission, boolean buy, RequestCallback<WFMissionResult> callback, ThreadMode apiThreadMode) {
        // mission and buy are forwarded, and no sandbox flag is set.
        ApiRequest<WFMissionResult> request = new CompleteMissionRequest(context, mission, buy, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    @Deprecated
    public void submitStatsLegacy(Context context, Map<String, String> params, RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        // The params map is handed to MapParamsRequest as is.
        ApiRequest<Void> request = new MapParamsRequest(context, params, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void fetchPublicData(Context context, List<String> keys, RequestCallback<Map<String, Map<String, String>>> callback, ThreadMode apiThreadMode) {
        // Each key maps to a nested map of string values in the result.
        ApiRequest<Map<String, Map<String, String>>> request = new PublicDataTask(context, keys, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    public void loadTopFacebookFriends(Context context, List<Long> fbIds, RequestCallback<List<WFTopFacebookFriend>> callback, ThreadMode apiThreadMode) {
        // No sandbox flag is set on this request.
        ApiRequest<List<WFTopFacebookFriend>> request = new TopFacebookFriendsTask(context, fbIds, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Update the login (email), password, name, phone number and locale of the logged in user.
     * Null or empty values are left unchanged on the server.
     */
    public void updateProfile(final Context context, final long userId, final String email, final String password, final String name, final String phoneNumber, final String locale, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        final ApiRequest<Void> request = new UpdateUserDataRequest(context, userId,
                ServiceLocator.getResourceManager().serializeUserCredentials(email, password, name, phoneNumber, locale), callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Set a new password for the logged in user.
     */
    public void changePassword(final Context context, final String password, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        updateProfile(context, user != null ? user.getUserId() : 0, null, password, null, null, null, callback, apiThreadMode);
    }

    /**
     * Store key/value pairs in the logged in user's data for this game (user_data).
     */
    public void updateUserData(final Context context, final Map<String, String> data, final RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        final ApiRequest<Void> request = new SaveUserDataRequest(context, data, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Ask whether users with these names, emails or phone numbers exist; true when at least one
     * does. Each argument is a comma separated list and may be null.
     */
    public void verifyUser(final Context context, final String userNames, final String emails, final String phoneNumbers, final RequestCallback<Boolean> callback, ThreadMode apiThreadMode) {
        final ApiRequest<Boolean> request = new VerifyUserRequest(context, userNames, emails, phoneNumbers, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Load one game afresh with all its moves and chat messages.
     */
    public void refreshGame(final Context context, final int gameId, final RequestCallback<WFRemoteServiceSyncResult> callback, ThreadMode apiThreadMode) {
        final ApiRequest<WFRemoteServiceSyncResult> request = new RefreshGameRequest(context, gameId, callback);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Store the status of a mission (e.g. its progress) on the server.
     */
    public void updateMissionStatus(Context context, String mission, String status, RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        ApiRequest<Void> request = new UpdateMissionRequest(context, mission, status, callback);
        request.setUser(user);
        request.setGameType(getGameType());
        request.setSandboxMode(sandboxMode);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Have the server verify an in-app purchase made in the Amazon store.
     */
    public void verifyPurchase(Context context, String sku, String requestId, String storeUserId, String purchaseToken,
                               RequestCallback<Boolean> callback, ThreadMode apiThreadMode) {
        ApiRequest<Boolean> request = new VerifyReceiptRequest(context, sku, requestId, storeUserId, purchaseToken, callback);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Hand the store's order data (a JSON object with an "orders" array) to the server, which
     * verifies and records the orders.
     */
    public void submitOrder(Context context, String orders, String currency, RequestCallback<Boolean> callback, ThreadMode apiThreadMode) {
        VerifyReceiptRequest request = new VerifyReceiptRequest(context, orders, null, callback);
        request.setCurrency(currency);
        request.setUser(user);
        request.setSandboxMode(sandboxMode);
        request.setGameType(getGameType());
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Call a URL (absolute, or a path on the game server) and ignore what it answers.
     */
    public void requestUrl(Context context, String url, RequestCallback<Void> callback, ThreadMode apiThreadMode) {
        ApiRequest<Void> request = new UrlRequest(context, url, callback);
        request.setUser(user);
        runRequest(context, request, apiThreadMode);
    }

    /**
     * Same as loadTopFacebookFriends.
     */
    public void requestTopFacebookFriends(Context context, List<Long> fbIds, RequestCallback<List<WFTopFacebookFriend>> callback, ThreadMode apiThreadMode) {
        loadTopFacebookFriends(context, fbIds, callback, apiThreadMode);
    }
}
