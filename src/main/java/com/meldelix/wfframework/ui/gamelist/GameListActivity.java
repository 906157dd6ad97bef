/*
 * Runs the root game list screen. It builds the list fragment's arguments from the launch intent's
 * extras and data URI query flags, sends navigation requests from the list and game create
 * fragments on to other activities, and routes returned activity results back to those fragments
 * by request code. A shared finishRequested flag, cleared in each onResume, lets only the first
 * guarded navigation request through until the screen resumes again. A static session-expired flag
 * on the base class is checked in onCreate and onResume; when it is set, it is cleared and the
 * user is logged out once, guarded by deauthInProgress until relaunchAfterUserCorruption resets
 * it.
 */
package com.meldelix.wfframework.ui.gamelist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.meldelix.gamelist.GameCreatedEvent;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.GameCreateFragmentHandler;
import com.meldelix.gamelist.DeauthCallback;
import com.meldelix.gamelist.GameListLoadTask;
import com.meldelix.gamelist.GameListPresenter;
import com.meldelix.gamelist.SliderNavigationBar;
import com.meldelix.gamelist.RateMeDialog;
import com.meldelix.gamelist.LaunchAction;
import com.meldelix.gamelist.MfsInviteManager;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.PullToRefreshController;
import com.meldelix.gamelist.PullToRefreshOptions;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.PromptManager;
import com.meldelix.wfframework.datamodel.WFUser;

/**
 * Serves as the callback target for both the list fragment and the create fragment, so navigation
 * requests from either one share the same finishRequested guard and the same onActivityResult
 * dispatch.
 */
public class GameListActivity extends BaseGameActivity implements GameCreateFragmentHandler,
    GameListPresenter
{
    /**
     * Assigned only in onCreate's normal branch; if onCreate took the deauth branch, it stays
     * null.
     */
    private PullToRefreshController refreshController;
    /**
     * Each guarded navigation method sets this before it starts another screen, and later calls
     * are then ignored. onResume clears it, and openUrl clears it when no app can handle the link.
     * It is protected, so subclasses share the same guard.
     */
    protected boolean finishRequested;
    /**
     * Set inside the synchronized block in onDeauthorized and cleared only by
     * relaunchAfterUserCorruption, so logout is registered at most once between relaunches.
     */
    private boolean deauthInProgress = false;

    /**
     * Perform cleanup tasks.
     */
    public static void performCleanupTask(GameListActivity testActivity) {
        // Static hook that runs the private startCleanupTask on the given activity. Each call
        // starts a fresh GameListLoadTask bound to that activity.
        testActivity.startCleanupTask();
    }

    @Override
    public PullToRefreshController getAdapter() {
        // Returns null before onCreate runs and after a create that took the deauth branch.
        return refreshController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if the user was deauthed and logged out
        if (BaseGameActivity.sessionExpired) {
            // The flag is cleared before onDeauthorized so that onResume, which reads the same
            // static flag, does not start the deauth again. In this branch no layout, refresh
            // controller or root fragment is set up.
            BaseGameActivity.sessionExpired = false;

            onDeauthorized();
        } else {
            // Attach user context to crash reports.
            if (!Analytics.getConfigService().isFlagSet("crashreporter-disabled")) {
                // The user id is sent as a decimal string. User info is first set to the display
                // name, or to the plain name when the display name is null or empty.
                WFUser tmpUser = ServiceLocator.getUserManager().getCurrentUser();
                if (tmpUser != null) {
                    AppContext.getInstance().setUserIdentifier(Long.toString(tmpUser.getUserId()));
                    String tmpUserName = tmpUser.getDisplayName();
                    if ((tmpUserName == null) || (tmpUserName.length() == 0)) {
                        tmpUserName = tmpUser.getName();
                    }
                    // When the email is non-empty, setUserInfo is called a second time, with the
                    // email, after the name.
                    AppContext.getInstance().setUserInfo(tmpUserName);
                    String tmpUserEmail = tmpUser.getEmailAddress();
                    if ((tmpUserEmail != null) && (tmpUserEmail.length() > 0)) {
                        AppContext.getInstance().setUserInfo(tmpUserEmail);
                    }
                }
            }
            
            setContentView(getLayoutId());
            
            // Set up pull to refresh
            PullToRefreshOptions bannerConfig = new PullToRefreshOptions();
            // The header layout and transformer must be on the options before attach, because
            // attach receives this config object.
            bannerConfig.headerLayout = Layout.pull_to_refresh_header;
            bannerConfig.headerTransformer = new SliderNavigationBar();
            setContentView(getLayoutId());
            refreshController = PullToRefreshController.attach(this, bannerConfig);

            // Runs on every create that did not take the deauth branch, before the root fragment
            // is added.
            ServiceLocator.getUserManager().refresh();

            // Add the root fragment.
            ensureRootFragment();
        }
    }

    @Override
    protected GameListFragment createRootFragment() {
        // Builds the root list fragment from the launch intent. Missing extras default to -1 for
        // the game id, false for the flags and null for the category. URI query values can only
        // turn a flag on: the flag becomes true only for exactly "true", so an extra of true with
        // ?FROM_NOTIFICATION=false stays true. The bundle omits CHAT_DEFER and FROM_PN_BLAST,
        // which createArgumentsFromIntent adds.
        Intent incomingIntent = getIntent();

        long gameId = incomingIntent.getLongExtra("GAME_ID", -1);
        boolean fromNotification = incomingIntent.getBooleanExtra("FROM_NOTIFICATION", false);
        boolean fromChatNotification =
            incomingIntent.getBooleanExtra("FROM_CHAT_NOTIFICATION", false);
        boolean fromMoveNotification =
            incomingIntent.getBooleanExtra("FROM_MOVE_NOTIFICATION", false);
        boolean fromWidget = incomingIntent.getBooleanExtra("FROM_WIDGET", false);
        boolean fromNudge = incomingIntent.getBooleanExtra("FROM_NUDGE", false);
        boolean fromLocalNotification =
            incomingIntent.getBooleanExtra("FROM_LOCAL_NOTIFICATION", false);
        String fromLocalNotificationCategory =
            incomingIntent.getStringExtra("FROM_LOCAL_NOTIFICATION_CATEGORY");

        // Notification flags may also arrive in the data URI:
        Uri data = incomingIntent.getData();

        if (data != null) {
            String notifyFlag = data.getQueryParameter("FROM_NOTIFICATION");
            // Example: an intent with no extras and a data URI ending ?FROM_NOTIFICATION=true
            // gives fromNotification true. A value of "TRUE" leaves it false, because equals is
            // case-sensitive.
            if ("true".equals(notifyFlag)) {
                fromNotification = true;
            }

            String localNotifyFlag = data.getQueryParameter("FROM_LOCAL_NOTIFICATION");
            if ("true".equals(localNotifyFlag)) {
                fromLocalNotification = true;
            }

            String category = data.getQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY");
            // A category in the URI replaces the extra's category. When the URI has no category,
            // the extra's value, possibly null, is kept.
            fromLocalNotificationCategory =
                (category != null) ? category : fromLocalNotificationCategory;
        }

        // Start gameList fragment with received parameters
        Bundle args = new Bundle();
        args.putLong("GAME_ID", gameId);
        args.putBoolean("FROM_NOTIFICATION", fromNotification);
        args.putBoolean("FROM_CHAT_NOTIFICATION", fromChatNotification);
        args.putBoolean("FROM_MOVE_NOTIFICATION", fromMoveNotification);
        args.putBoolean("FROM_WIDGET", fromWidget);
        args.putBoolean("FROM_NUDGE", fromNudge);
        args.putBoolean("FROM_LOCAL_NOTIFICATION", fromLocalNotification);
        args.putString("FROM_LOCAL_NOTIFICATION_CATEGORY", fromLocalNotificationCategory);

        // The fragment comes from the shared factory and receives the bundle through setArguments
        // before it is returned.
        GameListFragment newRoot = FragmentFactory.getInstance().createGameListFragment();
        newRoot.setArguments(args);
        return newRoot;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen reopens navigation, since the guarded methods leave the flag
        // set after they start another activity.
        finishRequested = false;

        // Handle an expired session here since game list is the root.
        if (BaseGameActivity.sessionExpired) {
            // A second deauth caused by this check is absorbed by the deauthInProgress guard in
            // onDeauthorized.
            BaseGameActivity.sessionExpired = false;

            onDeauthorized();
        }
    }

    /**
     * Passes notification and launch intents on to the game list fragment, or shows
     * the rate me popup when requested.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the FROM_NOTIFICATION extra is read here, not the URI query flag. A URI counts only
        // when it carries the LaunchAction key parameter.
        boolean fromPushNotification = intent.getBooleanExtra("FROM_NOTIFICATION", false);
        Uri data = intent.getData();
        
        if ((fromPushNotification == true) || (data != null && data.getQueryParameter(LaunchAction.getKey()) != null)) {
            // The fragment is looked up by class first and then taken from the root fragment. If
            // neither is found, the intent is dropped silently.
            GameListFragment listFragment =
                (GameListFragment) findFragmentByClass(GameListFragment.class);

            if (listFragment == null) {
                listFragment = (GameListFragment) findRootFragment();
            }

            if (listFragment != null) {
                // The rate-me popup is checked only when neither notification condition holds, so
                // a notification intent that also asks for it never shows the dialog.
                listFragment.handleNewIntent(intent);
            }
        } else if (intent.getBooleanExtra("rateMePopup", false)) {
            // A rate us dialog should be shown
            RateMeDialog.show(this);
        }
    }

    @Override
    protected boolean allowsDeauthedState() {
        return true;
    }

    @Override
    protected void onDeauthorized() {
        // Deauth may be triggered more than once. Lock this call down.
        synchronized (this) {
            // Make sure the deauth is only performed once
            if (!deauthInProgress) {
                deauthInProgress = true;
                // The performance event is tracked only on the first call that gets past the
                // guard.
                Analytics.getTracker().trackEvent("performance", "error", "deauth_user", null, null, "1", null);
                registerUserCallback();    
            }
        }
    }

    /**
     * Hands logout a DeauthCallback that holds this activity. Subclasses may override it to
     * register a different callback.
     */
    protected void registerUserCallback() {
        // Register a callback for when the user is logged out via deauth.
        ServiceLocator.getUserManager().logout(new DeauthCallback(this));
    }

    private void startCleanupTask() {
        // Each call builds a new task and runs it with an empty argument array, so repeated calls
        // start independent tasks.
        GameListLoadTask cleanupTask = new GameListLoadTask(this);
        cleanupTask.execute(new Void[0]);
    }

    /**
     * Starts the login activity with the currentUserCorrupted flag set to true. With
     * FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed. Only after that is the deauth guard cleared.
     */
    public void relaunchAfterUserCorruption() {
        // Relaunch the app
        Intent i = new Intent(this, ActivityRegistry.getInstance().getLoginActivity());

        // Send corruption flag to application via intent
        i.putExtra("currentUserCorrupted", true);

        // If activity is running, then re-use it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        // Allow for future deauth requests.
        deauthInProgress = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list fragment's deferred-invite check runs first for every request code, including
        // results with null data, and it can consume any of them.
        GameListFragment listFragment = (GameListFragment) getFragmentOfType(GameListFragment.class);
        
        // If true, handleDeferredInvite consumed the result and we should do nothing else.
        if (listFragment != null && listFragment.handleDeferredInvite(data)) {
            return;
        }    

        long[] selectedPlayers;
        // Null when no create fragment is attached, so the cases below null-check both fragments
        // before they use them.
        GameCreateFragment createFragment = (GameCreateFragment) getFragmentOfType(GameCreateFragment.class);
        switch (requestCode) {
        // 1005 is the code used by openTermsOfService and 1009 the one used by openUserLapsed.
        // 64206 is passed to the fragments with its data unchanged. Of the game create codes, a
        // picked contact (1010) goes to the game create fragment when this screen shows one, and
        // a game made by user search (1000) or the contact screens (1007, 1008) refreshes the
        // list.
        case 1005:
            if (listFragment != null) {
                listFragment.onEulaResult(resultCode);
            }
            break;
        case 1009:
            // With no data, the fragment is still called, with a null player array.
            selectedPlayers =
                (data != null) ? data
                    .getLongArrayExtra("SELECTED_USER_IDS") : null;
            if (listFragment != null) {
                listFragment.onUsersSelected(resultCode, selectedPlayers);
            }
            break;
        case 1010:
            // Only the URI of the picked contact is passed on, and only when both the create
            // fragment and the data exist.
            if (createFragment != null && data != null) {
                createFragment.onContactPicked(data.getData());
            }
            break;
        case 1000:
        case 1007:
        case 1008:
            // A game made on the search or contact screens shows up in the list.
            if (listFragment != null && data != null && data.getBooleanExtra("GAME_CREATED", false)) {
                listFragment.refreshGameList();
            }
            break;
        case 64206:
            if (listFragment != null) {
                // The list fragment receives the result code before the request code, while the
                // create fragment below receives them the other way round.
                listFragment.setActivityResult(resultCode, requestCode, data);
            }
            if (createFragment != null) {
                createFragment.onActivityResultReceived(requestCode, resultCode, data);
            }
            break;
        default:
            // Codes not listed fall through to the base class. For example, setLoadingWithListener
            // calls this with request code 0, which reaches this branch unless the deferred-invite
            // check consumed it first.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onGameListDismiss(GameListFragment fragment) { 
        // Calls finish at most once. Any other guarded navigation that ran first blocks it until
        // the next onResume.
        if (!finishRequested) {
            finishRequested = true;
            finish();
        }
    }

    public void onViewProfile(GameListFragment fragment) {
    }

    @Override
    public void openChatFromGameList(GameListFragment fragment) {
        // Uses a ready-made game intent from the registry instead of an activity class.
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = ActivityRegistry.getInstance().createGameIntent(this);
            startActivity(intent);
        }
    }

	@Override
	public void openAccountSettings(GameListFragment fragment) {
		// Follows the same first-request-wins pattern as the other open methods: set the flag,
		// then start the screen.
		if (finishRequested == false) {
			finishRequested = true;
			Intent i = new Intent(this, ActivityRegistry.getInstance().getUserAccountSettingsActivity());
            startActivity(i);
		}		
	}

    public void openOptions(GameListFragment fragment) {
        if (finishRequested == false) {
            finishRequested = true;
            Intent i = new Intent(this, ActivityRegistry.getInstance().getOptionsActivity());
            startActivity(i);
        }
    }
    
    public void openHelp(GameListFragment fragment) {
        if (finishRequested == false) {
            finishRequested = true;
            Intent i = new Intent(this, ActivityRegistry.getInstance().getHelpActivity());
            startActivity(i);
        }       
    }

    @Override
    public void openLegal(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getLegalActivity());
            startActivity(intent);
        }
    }

    @Override
    public void openSettings(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getSettingsActivity());
            startActivity(intent);
        }
    }

    @Override
    public void openStore(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getStoreActivity());
            startActivity(intent);
        }
    }

    @Override
    public void openLeaderboard(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent =
                new Intent(this, ActivityRegistry.getInstance().getLeaderboardActivity());
            startActivity(intent);
        }
    }

    @Override
    public void openGameCreate(GameListFragment fragment) {
        // showNewUserFlow and showWelcome also route through here, so they are subject to the same
        // guard.
        if (!finishRequested) {
            finishRequested = true;
            Intent createGame = new Intent(this, ActivityRegistry.getInstance().getGameCreateActivity());
            startActivity(createGame);
        }
    }

    public void openWebUrl(GameListFragment fragment) {
        // Delegates to openUrl, so the guard and the handling of a missing viewer apply here too.
        openUrl(fragment, AppContext.getWebUrl(this));
    }

    @Override
    public void openUrl(GameListFragment fragment, String url) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intentWeb;
            Uri uri;
            // If no installed app can view the URI, the exception is logged and the flag is
            // cleared so the user can try again. Other exceptions propagate with the flag still
            // set.
            try {
                uri = Uri.parse(url);
                intentWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentWeb);
            } catch (ActivityNotFoundException e) {
                AppContext.getInstance().logException(e);
                finishRequested = false;
            }
        }
    }

    /**
     * Unlike openUrl, a launch failure is not caught here. The flag stays set until the next
     * onResume.
     */
    public void openUrlDirect(GameListFragment fragment, String url) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intentWeb);
        }
    }

    @Override
    public void openClientUpgrade(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            // The store URL is first requested with true. Any exception from building or starting
            // that intent leads to a second attempt with false. If the second attempt throws, the
            // exception propagates.
            try {
                // Try to open the store app link.
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(this, true)));
                startActivity(intentWeb);
            }
            catch (Exception e) {
                // Fall back to the store web link.
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(this, false)));
                startActivity(intentWeb);
            }
        }
    }

    @Override
    public void openUserLapsed(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getUserLapsedActivity());
            // The result comes back as request 1009 and goes to the fragment's onUsersSelected.
            startActivityForResult(intent, 1009);
        }
    }

    @Override
    public void openTermsOfService(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent =
                new Intent(this, ActivityRegistry.getInstance().getTermsOfServiceActivity());
            // The answer comes back as request 1005 and goes to the fragment's onEulaResult.
            startActivityForResult(intent, 1005);
        }
    }

    @Override
    public void connectFacebook(GameListFragment fragment, ExtendedCallback callback) {
        // Not guarded by finishRequested; the caller's callback and the shared request options go
        // straight to the network request.
        Analytics.getNetwork().request(this, callback, AppContext.getRequestOptions());
    }

    public void openUserSearch(GameListFragment fragment) {
        // Not guarded by finishRequested, so each call starts another search. The answer comes
        // back as request 1000, like a search from the game create screen.
        Intent searchIntent = new Intent(this, ActivityRegistry.getInstance().getUserSearchActivity());
        startActivityForResult(searchIntent, 1000);
    }
    
    public void onConnectRequested(GameListFragment fragment, boolean connect) {
    }

    @Override
    public void openInvite(GameListFragment fragment, boolean connect) {
        // connect true starts the connect flow from the game list, and false shows the game list
        // invite. In both cases the flag stays set until the next onResume.
        if (!finishRequested) {
            finishRequested = true;
            if (connect){
                MfsInviteManager.getInstance().startFbConnectGameList(this);
            } else {
                MfsInviteManager.getInstance().showGamesListInvite(this);
            }
            
        }
    }

    @Override
    public void setLoading(GameCreateFragment fragment, boolean connect) {
        // Does the create-screen counterpart of openInvite, with the same guard, choosing between
        // the connect flow and the create invite.
        if (!finishRequested) {
            finishRequested = true;
            if (connect){
                MfsInviteManager.getInstance().startFbConnectCreateGame(this);
            } else {
                MfsInviteManager.getInstance().showGamesCreateInvite(this);
            }
        }
    }

    public void refreshInviteCount(GameListFragment fragment) {
        // Not guarded, so it can run at any time; onSyncComplete also calls it after each sync.
        MfsInviteManager.getInstance().refreshInviteCount((Context) this);
    }

    @Override
    public void refreshProfile(BaseFragment fragment) {

    }
    
    @Override
    public void setLoadingWithListener(GameCreateFragment fragment, boolean canClientProcessInvite, GameRound result) {
        // The created event is always posted first. A completed round is passed through
        // onActivityResult as request code 0 with RESULT_OK. Otherwise the game entry screen opens
        // only when the client can process the invite. When the round is incomplete and the client
        // cannot process the invite, only the event is posted.
        EventBus.getInstance().post(new GameCreatedEvent(true));
        if (result != null && result.isComplete()) {
            onActivityResult(0, Activity.RESULT_OK, AppContext.getInstance().createGameResultIntent(result));
        } else if (canClientProcessInvite){
            openChatFromCreate(fragment);
        }
    }
    
    public void openChatFromCreate(GameCreateFragment fragment){
        if (!finishRequested) {
            finishRequested = true;
            // Opens the game entry screen under the shared guard; setLoadingWithListener reaches
            // it only for an incomplete round.
            Intent createEntryGame = new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity());
            startActivity(createEntryGame);
        }
    }

    @Override
    public void setUp(GameCreateFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            // The system contact picker answers as 1010, and the built-in list used as fallback
            // answers as 1008. onActivityResult handles these two codes differently.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            
            try {
                startActivityForResult(intent, 1010);
            } catch (ActivityNotFoundException exception) {
                // Use the built-in contact list if no picker is present
                intent = new Intent(this, ActivityRegistry.getInstance().getContactListActivity());
                startActivityForResult(intent, 1008);
            }
        }
    }
    
    @Override
    public void refresh(GameCreateFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            // The Facebook contacts answer as request 1007, as they do for GameCreateActivity.
            Intent intent =
                new Intent(this, ActivityRegistry.getInstance().getFacebookContactsActivity());
            startActivityForResult(intent, 1007);
        }
    }
    
    @Override
    public void reset(GameCreateFragment fragment){
        
    }
    
    @Override
    public void dismiss(GameCreateFragment fragment) {
        // Unlike openUserSearch, this search launch is guarded. Both answer with request code
        // 1000.
        if (!finishRequested) {
            finishRequested = true;
            Intent searchIntent = new Intent(this, ActivityRegistry.getInstance().getUserSearchActivity());
            startActivityForResult(searchIntent, 1000);
        }
    }
    
    @Override
    public void setGameList(GameCreateFragment fragment, ExtendedCallback appContextCallback){
        // Makes the same unguarded network request as connectFacebook, with the given callback.
        Analytics.getNetwork().request(this, appContextCallback, AppContext.getRequestOptions());
    }
    @Override
    public void onFacebookConnected(GameCreateFragment fragment) {
        // The fragment reloads its own rows; nothing else changes on this screen.
    }

    @Override
    public void closeGameCreate(GameListFragment fragment) {
        // Game creation runs in its own activity here, which closes itself once a game is made.
    }

    @Override
    public void showFacebookContacts(GameListFragment fragment) {
        if (!finishRequested) {
            finishRequested = true;
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getFacebookContactsActivity());
            // Uses request code 1007, the same one refresh uses, so onActivityResult handles both
            // answers alike.
            startActivityForResult(intent, 1007);
        }
    }

    /**
     * The news page hands over a link; it is opened like any other url.
     */
    @Override
    public void createGameWithUser(GameListFragment fragment, String userName) {
        // The string is passed to openUrl unchanged and parsed as a URI there.
        openUrl(fragment, userName);
    }

    /**
     * A new user is taken straight to making a first game.
     */
    @Override
    public void showNewUserFlow(GameListFragment fragment, boolean pending) {
        // The prompt is marked as shown before the create screen opens, even when the guard then
        // blocks the launch. The pending argument is not read.
        PromptManager.getInstance().markShown(this);
        openGameCreate(fragment);
    }

    @Override
    public void showWelcome(GameListFragment fragment, boolean trigger) {
        // The trigger argument is not read; every call attempts to open the create screen under
        // the shared guard.
        openGameCreate(fragment);
    }

    @Override
    public void showNetworkSettings(GameListFragment fragment) {
        // Not guarded by finishRequested. When no settings screen can be found, the failure is
        // only logged.
        try {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            AppContext.getInstance().logException(e);
        }
    }

    @Override
    public void onSyncComplete(GameListFragment fragment) {
        // The fragment argument is dereferenced directly, so callers pass a non-null list
        // fragment.
        fragment.refreshGameList();
        refreshInviteCount(fragment);
    }

    /**
     * Subclasses return true to show their exit prompt without letting the list handle back
     * first.
     */
    protected boolean shouldSkipBackPrompt() {
        // Default is false; subclasses override it to change back handling.
        return false;
    }

    /**
     * Gets the bundle arguments for the GameListFragment that should be associated to this activity
     * by parsing the intent details.
     * @return The arguments.
     */
    public static Bundle createArgumentsFromIntent(Intent incomingIntent) {
        // Reads the same values as createRootFragment and follows the same URI override rules. It
        // also copies CHAT_DEFER, which defaults to false, and FROM_PN_BLAST, stored as null when
        // absent. Because it is static, it can build arguments without an activity instance.
        long gameId = incomingIntent.getLongExtra("GAME_ID", -1);
        boolean fromNotification = incomingIntent.getBooleanExtra("FROM_NOTIFICATION", false);
        boolean fromChatNotification =
            incomingIntent.getBooleanExtra("FROM_CHAT_NOTIFICATION", false);
        boolean fromMoveNotification =
            incomingIntent.getBooleanExtra("FROM_MOVE_NOTIFICATION", false);
        boolean fromWidget = incomingIntent.getBooleanExtra("FROM_WIDGET", false);
        boolean fromNudge = incomingIntent.getBooleanExtra("FROM_NUDGE", false);
        boolean fromLocalNotification =
            incomingIntent.getBooleanExtra("FROM_LOCAL_NOTIFICATION", false);
        boolean chatDeferred = incomingIntent.getBooleanExtra("CHAT_DEFER", false);
        String fromPnBlastExtra = incomingIntent.getStringExtra("FROM_PN_BLAST");
        String fromLocalNotificationCategory =
            incomingIntent.getStringExtra("FROM_LOCAL_NOTIFICATION_CATEGORY");

        // Notification flags may also arrive in the data URI:
        Uri data = incomingIntent.getData();

        if (data != null) {
            String notifyFlag = data.getQueryParameter("FROM_NOTIFICATION");
            if ("true".equals(notifyFlag)) {
                fromNotification = true;
            }

            String localNotifyFlag = data.getQueryParameter("FROM_LOCAL_NOTIFICATION");
            if ("true".equals(localNotifyFlag)) {
                fromLocalNotification = true;
            }

            String category = data.getQueryParameter("FROM_LOCAL_NOTIFICATION_CATEGORY");
            fromLocalNotificationCategory =
                (category != null) ? category : fromLocalNotificationCategory;
        }

        // Start gameList fragment with received parameters
        Bundle args = new Bundle();
        args.putLong("GAME_ID", gameId);
        args.putBoolean("FROM_NOTIFICATION", fromNotification);
        args.putBoolean("FROM_CHAT_NOTIFICATION", fromChatNotification);
        args.putBoolean("FROM_MOVE_NOTIFICATION", fromMoveNotification);
        args.putBoolean("FROM_WIDGET", fromWidget);
        args.putBoolean("FROM_NUDGE", fromNudge);
        args.putBoolean("FROM_LOCAL_NOTIFICATION", fromLocalNotification);
        args.putBoolean("CHAT_DEFER", chatDeferred);
        args.putString("FROM_PN_BLAST", fromPnBlastExtra);
        args.putString("FROM_LOCAL_NOTIFICATION_CATEGORY", fromLocalNotificationCategory);

        // Returns only the bundle; the caller creates the fragment and attaches the bundle itself.
        return args;
    }
}
