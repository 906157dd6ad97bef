/*
 * Decides where the app goes on launch, and also serves as the handler for many fragment callback
 * interfaces. onCreate passes the intent to AppContext and finishes early when a launcher start
 * arrives while this activity is not the task root. Otherwise it logs launch analytics, then
 * routes a deep link to the gift inbox or game list, or sends the user to login, and finishes in
 * every case. The remaining methods answer callbacks from login, sync, contact, rename,
 * lapsed-user, settings, store and game-list fragments by opening URLs or activities, or by
 * calling protected hooks such as showFragment and finishFlowStep, which are empty here. Several
 * fields remember which fragment started a step so a later callback can be forwarded back to it.
 * Attached fragments are tracked weakly so that dialog button results can be broadcast to them.
 */
package com.meldelix.wfframework.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseActionBarActivity;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameFragment;
import com.meldelix.gamelist.BaseWebFragment;
import com.meldelix.gamelist.ChatFragmentListener;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.CustomDialogButtonCallback;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.DialogResultListener;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.FriendsListListener;
import com.meldelix.gamelist.GWFSyncCallbacks;
import com.meldelix.gamelist.GameCreateFragmentHandler;
import com.meldelix.gamelist.GameFragmentHost;
import com.meldelix.gamelist.GameListPresenter;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.LaunchAction;
import com.meldelix.gamelist.MfsInviteManager;
import com.meldelix.gamelist.PromptManager;
import com.meldelix.gamelist.PullToRefreshController;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.RenameListener;
import com.meldelix.gamelist.SettingsListener;
import com.meldelix.gamelist.StoreFragmentListener;
import com.meldelix.gamelist.UserAccountSettingsController;
import com.meldelix.gamelist.UserLapsedListener;
import com.meldelix.gamelist.UserLoginListener;
import com.meldelix.gamelist.UserSearchListener;
import com.meldelix.gamelist.WebFragmentHost;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.login.GWFSyncFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;
import com.meldelix.wfframework.ui.settings.SettingsFragment;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;
import com.meldelix.wfframework.ui.store.StoreFragment;
import com.meldelix.wfframework.ui.user.UserLapsedFragment;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Launching activity.
 */
public class MainActivity extends BaseActionBarActivity
        implements
        WebFragmentHost,
        ChatFragmentListener,
        DialogResultListener,
        FriendsListListener,
        RenameListener,
        GameFragmentHost,
        GameCreateFragmentHandler,
        GameListPresenter,
        GWFSyncCallbacks,
        UserLoginListener,
        SettingsListener,
        UserAccountSettingsController,
        StoreFragmentListener,
        UserLapsedListener,
        UserSearchListener {

    // Member Variables
    private static final String TAG = MainActivity.class.getName();
    private final SparseArray<CustomDialogButtonCallback> callbacks = new SparseArray();
    /**
     * Holds every fragment passed to onAttachFragment through a weak reference, so this list does
     * not keep a detached fragment alive. Each access is synchronized on the list itself, and dead
     * entries are pruned only by getAttachedFragments.
     */
    private final List<WeakReference<Fragment>> fragmentRefs = new ArrayList<WeakReference<Fragment>>();

    /**
     * Fragment that last asked for a network connect through showFragmentDialog. onActivityResult
     * forwards results with request code 64206 to it, based on its concrete type.
     */
    private BaseFragment resultFragment;
    /**
     * Set by onFriendsDismissed just before the rename fragment is shown, so that the later rename
     * callbacks can report back to the contact list.
     */
    private BaseFragment facebookFragment;
    /**
     * Set by setLoginFragment while the sync fragment is shown. onSyncReady and onSyncCredentials
     * pass their outcome back to it as a pending error.
     */
    private BaseFragment loginFragment;
    /**
     * Set by openUserLapsed. The two lapsed-user callbacks hand their selection, or a cancel, back
     * to it through onUsersSelected.
     */
    private BaseFragment gameListFragment;
    private BaseFragment gameCreateFragment;
    /**
     * Read only through getChatFragment, which subclasses may override to supply the chat that
     * dismissChat stops.
     */
    private ChatFragment chatFragment;

    /**
	 * Create and setup the main launching activity. Once the activity's
	 * behavior has been decided based on the intent, the next activity is
	 * started and this one finishes.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, before setContentView or any use of the intent.
        super.onCreate(savedInstanceState);

        // Set the activity layout.
        setContentView(Layout.main_activity);

        //Init configmanager with intent
        AppContext.getInstance().handleIntent(getIntent());

        // Check to see if this activity is running as the task root.
        if (!isTaskRoot()) {
            // A launcher MAIN intent reaching an activity that is not the task root means the task
            // already exists, for example when the app is relaunched from its icon. Finishing here
            // leaves the existing stack as it is instead of restarting the launch flow. Other
            // intents, such as deep links, carry on.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                // Launched from the launcher while not the root: finish instead of launching.
                Log.w(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // Track App Launch
        WFUser user = ServiceLocator.getInstance().getCurrentUser();
        // With no signed-in user, the tracker's own id is used as the event owner instead. For
        // example, a logged-out first launch reports the tracker id as the first field of
        // device_launch.
        long wfsId = user != null ? user.getUserId() : Analytics.getTracker().getId();
        String sessionId = Analytics.getSessionService().getSessionId();
        String deviceId = DeviceInfo.getDeviceId(this);

        // Track App Launch
        Analytics.getTracker().trackEvent(
                String.valueOf(wfsId),
                "device_launch",
                sessionId,
                Build.VERSION.RELEASE,
                Build.MODEL,
                deviceId,
                false);

        // Start the main flow unless this is the users first time launching or there is no user
        if (!AppContext.isFirstLaunch(this) && ServiceLocator.getInstance().getCurrentUser() != null) {
            // The user is fetched again here. The null check in the condition just above is what
            // lets getUserId be called without a guard.
            final long fwfsId = ServiceLocator.getInstance().getCurrentUser().getUserId();

            // Track session if user has logged in
            Analytics.getTracker().trackEvent(
                    String.valueOf(fwfsId),
                    "device_session",
                    sessionId,
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    deviceId,
                    false);

            // Track start
            Analytics.getTracker().trackEvent(
                    String.valueOf(fwfsId),
                    "device_start",
                    sessionId,
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    deviceId,
                    false);

            // Route any incoming deep link.
            handleDeepLink(getIntent().getData());
        } else {
            // Start the login activity, clearing any activities above it
            Intent intent = new Intent(this, ActivityRegistry.getInstance().getLoginActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing login activity in
            // the task. This branch covers both a first launch and a missing user.
            startActivity(intent);
        }

        // Reached on both branches, so this activity never stays on screen after routing. Only the
        // task-root early return finishes earlier.
        finish();
    }

    /**
     * Used to handle any type of incoming deep link on startup to redirect them to the appropriate location
     *
     * @param uri The incoming deep link
     */
    protected void handleDeepLink(Uri uri) {
        // A null uri, or one that has neither query parameter, falls through to a plain start of
        // the game list activity.
        if (uri != null) {
            // request_ids is checked before the launch action. A link that carries both goes to
            // the gift inbox, and the launch action is ignored.
            String params = uri.getQueryParameter("request_ids");
            String launchAction = uri.getQueryParameter(LaunchAction.getKey());

            // Open Gifts Inbox if params exist
            if (params != null) {
                openGiftingActivity(uri);
                return;
            }
            // Open Game list with appropriate launch action
            else if (launchAction != null) {
                openRootWithData(uri);
                return;
            }
        }
        // Continue launch as normal  activity
        startActivity(new Intent(this, ActivityRegistry.getInstance().getGameListActivity()));
    }

    /**
     * Used to handle opening the gifting activity from a deep link
     *
     * @param uri The incoming deep link
     */
    protected void openGiftingActivity(Uri uri) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing gift inbox instance forward instead of
        // stacking a second one.
        Intent intent = new Intent(this, ActivityRegistry.getInstance().getGiftInboxActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // shouldSkipIntentData returns true in this class, so the deep link is attached to the
        // intent only when a subclass overrides it to return false.
        if (!shouldSkipIntentData()) {
            intent.setData(uri);
        }
        startActivity(intent);
        // Track flow
        Analytics.getTracker().trackCategoryEvent("flows", "gifting", "fbpn", null, null, "1", null);
    }

    /**
     * Protected override point consulted only by openGiftingActivity. It decides whether the gift
     * inbox receives the original deep link as its intent data.
     */
    protected boolean shouldSkipIntentData() {
        return true;
    }

    /**
     * Used to handle opening the game list from a deeplink that contains data that should be passed to the action
     *
     * @param uri The incoming deep link
     */
    protected void openRootWithData(Uri uri) {
        // Unlike the gifting path, the uri is always attached here, so the game list activity can
        // read the launch action itself. NEW_TASK together with CLEAR_TOP starts it as the root of
        // a fresh stack or clears above an existing one.
        Intent intent = new Intent(this, ActivityRegistry.getInstance().getGameListActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Handle activity result for this Activity and forward on to Fragments as needed
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this request code goes to resultFragment. Every other code, including the 1005 used
        // by openTermsOfService, goes to the superclass.
        if (requestCode == 64206) {
            // Copied into a local so that the type checks and the cast all act on the same
            // reference. A fragment of any other type, or a null one, drops the result.
            final Fragment currentFragment = resultFragment;
            if (currentFragment != null) {
                if (currentFragment instanceof UserLoginFragment) {
                    ((UserLoginFragment) currentFragment).setPendingActivityResult(requestCode, resultCode, intent);
                } else if (currentFragment instanceof GameCreateFragment) {
                    ((GameCreateFragment) currentFragment).onActivityResultReceived(requestCode, resultCode, intent);
                } else if (currentFragment instanceof GameListFragment) {
                    ((GameListFragment) currentFragment).setActivityResult(resultCode, requestCode, intent);
                }
            }
        } else {
            // Not called for code 64206, so the superclass and its fragment dispatch never see
            // those results.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Records each attached fragment so dialog results can reach it later. A fragment attached
     * more than once is added once per attach, and so receives each dialog click that many times.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Uses the same lock as getAttachedFragments, so an add cannot happen while that method is
        // iterating and pruning.
        synchronized (fragmentRefs) {
            fragmentRefs.add(new WeakReference<>(fragment));
        }
    }

    @Override
    public void onLoginSuccess(UserLoginFragment fragment) {
        // Finishes only this activity. The callback adds no navigation of its own.
        finish();
    }

    @Override
    public void onLoginCancelled(UserLoginFragment fragment) {
        //Update content if user cancelled out of activity
        onLoginFragmentReady((BaseFragment) FragmentFactory.getInstance().createGameListFragment());
        // Runs after onLoginFragmentReady, so the hook sees the replacement game list fragment
        // before the step is closed.
        finishFlowStep();
    }

    @Override
    public void onPasswordRequired(UserLoginFragment fragment) {
        // Opens the help URL in whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getHelpUrl(this))));
    }

    @Override
    public void onDetailsRequired(UserLoginFragment fragment) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getLegalUrl(this))));
    }

    @Override
    public void onUpgradeRequired(UserLoginFragment fragment) {
        // Passes a null fragment, which showMessage accepts because it ignores that argument.
        showMessage(null, AppContext.getSupportUrl(this));
    }

    /**
     * Treats the message as a URI and opens it with ACTION_VIEW, whatever the fragment argument
     * is. openClientUpgrade and createGameWithUser also depend on this behaviour.
     */
    public void showMessage(GameListFragment fragment, String message) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
    }

    @Override
    public void onHideAll(UserLoginFragment fragment) {
        // Routes through setLoginFragment, which shows the sync fragment and remembers this login
        // fragment for the sync callbacks.
        setLoginFragment((BaseFragment) fragment);
    }

    @Override
    public void onWebFragmentDone(BaseWebFragment webFragment) {
        finishFlowStep();
    }

    @Override
    public void onChatStarted(ChatFragment chatFragment) {
    }

    @Override
    public void onChatStopped(ChatFragment chatFragment) {
    }

    @Override
    public void onRenameFinished(GWFRenameFragment renameFragment) {
        // The instanceof test already rejects null. Only a FacebookContactListFragment stored by
        // onFriendsDismissed is told about the result.
        if (facebookFragment != null && facebookFragment instanceof FacebookContactListFragment) {

            ((FacebookContactListFragment) facebookFragment).onRenameResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onRenameStarted(GWFRenameFragment renameFragment) {
        // Starting a rename is reported to the contact list as RESULT_CANCELED, and finishing one
        // as RESULT_OK.
        if (facebookFragment != null && facebookFragment instanceof FacebookContactListFragment) {
            ((FacebookContactListFragment) facebookFragment).onRenameResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onFriendsLoaded(final FacebookContactListFragment contactFragment, final boolean selected, final GameRound game) {
        finishFlowStep();
    }

    @Override
    public void onFriendsDismissed(final FacebookContactListFragment fragment) {
        // The rename fragment is shown first, and the contact list is remembered right after, for
        // the rename callbacks.
        showFragment(FragmentFactory.getInstance().createGWFRenameFragment());
        facebookFragment = fragment;
    }


    /**
     * Finishes the activity as soon as the game list fragment reports that it has resumed.
     */
    public void onResume2(GameListFragment mergedGameListFragment) {
        finish();
    }

    public void onPause2(GameListFragment mergedGameListFragment) {

    }

    @Override
    public void openSettings(GameListFragment mergedGameListFragment) {
        showFragment((BaseFragment) FragmentFactory.getInstance().createSettingsFragment());
    }

    public void showCreateDialog(GameListFragment mergedGameListFragment) {

    }

    public void showSettings(GameListFragment mergedGameListFragment) {

    }

    public void loadGames(GameListFragment mergedGameListFragment) {

    }

    public void setLoading(GameListFragment mergedGameListFragment, boolean loading) {

    }

    public void setEmpty(GameListFragment mergedGameListFragment, boolean empty) {

    }

    public void showHeader(GameListFragment mergedGameListFragment) {

    }

    @Override
    public void setLoading(GameCreateFragment fragment, boolean loading) {

    }

    @Override
    public void reset(GameCreateFragment fragment) {

    }

    public void detachFragment(GameListFragment gameListFragment2) {
        // Hides the ad with this fixed identifier, then stops the chat and replaces it with the
        // placeholder.
        Analytics.getSoundService().hideAd(919);
        dismissChat();
    }

    @Override
    public void openGameCreate(GameListFragment gameListFragment) {
        // showFragment is empty in this class, so this only has an effect when a subclass
        // overrides it.
        showFragment(FragmentFactory.getInstance().createGameCreateFragment());
    }

    public void showStore(GameListFragment gameListFragment) {
        // Opens the support URL in a viewer rather than any in-app store fragment.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getSupportUrl(this))));
    }

    @Override
    public void openUrl(GameListFragment gameListFragment, String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showInvite(GameListFragment gameListFragment2) {
        // ACTION_VIEW with no matching handler throws ActivityNotFoundException. In that case the
        // link built with false is tried instead, and that second start is not guarded.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getFacebookUrl(this, true))));
        } catch (Exception exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getFacebookUrl(this, false))));
        }
    }

    @Override
    public void openTermsOfService(GameListFragment gameListFragment) {
        // Started for result with 1005, the terms code GameListActivity uses too; that code is not
        // the one routed to resultFragment, so its result goes to the superclass.
        startActivityForResult(new Intent(this, ActivityRegistry.getInstance().getTermsOfServiceActivity()), 1005);
    }

    @Override
    public void showFacebookContacts(GameListFragment gameListFragment) {
        // showFacebookContacts and refresh both create a new contact list fragment through the
        // factory.
        showFragment(FragmentFactory.getInstance().createFacebookContactListFragment());
    }

    @Override
    public void openUserLapsed(GameListFragment fragment) {
        // The lapsed-user fragment is shown before the game list is stored, and its later
        // callbacks report to that stored game list.
        showFragment(FragmentFactory.getInstance().createUserLapsedFragment());
        gameListFragment = fragment;
    }

    @Override
    public void setLoadingWithListener(GameCreateFragment fragment, boolean succeeded, GameRound game) {
        // Ends the flow step no matter what the succeeded flag and the game are.
        finishFlowStep();
    }

    @Override
    public void setUp(GameCreateFragment fragment) {
        showFragment(FragmentFactory.getInstance().createContactListFragment());
    }

    @Override
    public void refresh(GameCreateFragment fragment) {
        showFragment(FragmentFactory.getInstance().createFacebookContactListFragment());
    }

    @Override
    public void dismiss(GameCreateFragment fragment) {
        showFragment(FragmentFactory.getInstance().createUserSearchFragment());
        // The search fragment is shown and the create fragment is remembered, but no shown
        // callback reads gameCreateFragment back.
        gameCreateFragment = fragment;
    }

    @Override
    public void closeAccountSettings(UserAccountSettingsFragment userAccountSettingsFragment) {
        finishFlowStep();
    }

    @Override
    public void openStore(SettingsFragment settingsFragment) {
        showFragment(FragmentFactory.getInstance().createStoreFragment());
    }

    @Override
    public void openProfile(SettingsFragment settingsFragment) {
    }

    @Override
    public void openAccountSettings(SettingsFragment settingsFragment) {
        showFragment(FragmentFactory.getInstance().createUserAccountSettingsFragment());

    }

    @Override
    public void openHelp(SettingsFragment settingsFragment) {
        showFragment(FragmentFactory.getInstance().createHelpFragment());
    }

    @Override
    public void onStoreClosed(StoreFragment storeFragment) {
        finishFlowStep();
    }

    @Override
    public void onFragmentAttached(BaseGameFragment fragment) {

    }

    @Override
    public void onFragmentDetached(BaseGameFragment fragment) {

    }

    @Override
    public void setGameList(GameCreateFragment fragment, ExtendedCallback listCallback) {
        // setGameList, connectFacebook and onLoginError all share this path: a network connect
        // with the given callback, plus remembering the fragment for onActivityResult.
        showFragmentDialog((BaseFragment) fragment, listCallback);
    }

    @Override
    public void connectFacebook(GameListFragment fragment, ExtendedCallback loginCallback) {
        showFragmentDialog((BaseFragment) fragment, loginCallback);
    }

    @Override
    public void onLoginError(UserLoginFragment userLoginFragment, ExtendedCallback loginCallback) {
        showFragmentDialog((BaseFragment) userLoginFragment, loginCallback);
    }

    @Override
    public void onSyncReady(GWFSyncFragment fragment) {
        // The step is closed before the login fragment is told. A ready sync with no credentials
        // reaches it as RESULT_CANCELED with null username and password.
        finishFlowStep();
        if (loginFragment != null && loginFragment instanceof UserLoginFragment) {
            ((UserLoginFragment) loginFragment).setPendingError(Activity.RESULT_CANCELED, null, null);
        }
    }

    @Override
    public void onSyncCredentials(GWFSyncFragment fragment, final String username, final String password) {
        // The credentials from the sync fragment are passed to the stored login fragment along
        // with RESULT_OK.
        finishFlowStep();
        if (loginFragment != null && loginFragment instanceof UserLoginFragment) {
            ((UserLoginFragment) loginFragment).setPendingError(Activity.RESULT_OK, username, password);
        }
    }

    /**
     * Empty and protected here. Most callbacks that end a step call it, so whatever a subclass
     * supplies is what closing a step means.
     */
    protected void finishFlowStep() {

    }

    /**
     * Called only by onLoginCancelled, with a newly created game list fragment. It does nothing
     * here.
     */
    protected void onLoginFragmentReady(BaseFragment fragment) {

    }

    /**
     * Every in-app fragment navigation in this class goes through this hook, and its body is empty
     * here.
     */
    protected void showFragment(BaseFragment fragment) {

    }

    /**
     * Separate from showFragment so the chat slot can be filled apart from the main content, both
     * by openChatFromGameList and by dismissChat with the placeholder.
     */
    protected void showChatFragment(BaseFragment fragment) {

    }

    protected void setLoginFragment(BaseFragment fragment) {
        // The sync fragment is requested first, and the login fragment is stored after, so the
        // sync callbacks find it set.
        showFragment(FragmentFactory.getInstance().createGWFSyncFragment());
        loginFragment = fragment;
    }

    protected void showFragmentDialog(BaseFragment fragment, ExtendedCallback callback) {
        // The connect result is expected to come back through onActivityResult, so resultFragment
        // must already point at the requester before that result arrives.
        Analytics.getNetwork().connect(this, callback, AppContext.getDefaultAccount());
        resultFragment = fragment;
    }

    protected void dismissChat() {
        // Stop the chat.
        final ChatFragment chat = getChatFragment();
        // With no chat, the stop is skipped but the placeholder is still shown.
        if (chat != null) {
            chat.stopChat();
        }

        // Replace the chat with the placeholder fragment.
        showChatFragment(FragmentFactory.getInstance().createPlaceholderFragment());
    }

    /**
     * Overridable; the base returns the chatFragment field, which dismissChat stops when it is
     * not null.
     */
    protected ChatFragment getChatFragment() {
        return chatFragment;
    }

    @Override
    public void onUserLapsedDismissed(UserLapsedFragment fragment) {
        finishFlowStep();
        if (gameListFragment != null && gameListFragment instanceof GameListFragment) {
            ((GameListFragment) gameListFragment).onUsersSelected(Activity.RESULT_CANCELED, (long[]) null);
        }
    }

    @Override
    public void onUserLapsedResult(UserLapsedFragment fragment, long[] userIds) {
        finishFlowStep();
        if (gameListFragment != null && gameListFragment instanceof GameListFragment) {
            ((GameListFragment) gameListFragment).onUsersSelected(Activity.RESULT_OK, userIds);
        }
    }

    /**
     * This returns the attached fragments. This iterates the WeakReferences of all Fragments that
     * onAttachFragment is called with. It's possible some of these aren't valid references, in which
     * case they'll be removed from the list and any valid references will be put into a list and
     * returned.
     * @return A list of attached Fragments.
     */
    private List<Fragment> getAttachedFragments() {
        // Example: three stored references, one of them cleared by the garbage collector, give a
        // two-element result and leave two entries in fragmentRefs.
        List<Fragment> attachedList = new ArrayList<Fragment>();
        List<WeakReference<Fragment>> deadReferences = new ArrayList<WeakReference<Fragment>>();
        synchronized (fragmentRefs) {
            for (final WeakReference<Fragment> ref : fragmentRefs) {
                final Fragment fragment = ref.get();
                if (fragment == null) {
                    deadReferences.add(ref);
                } else {
                    attachedList.add(fragment);
                }
            }
            // Removal waits until after the loop, because removing from an ArrayList inside a
            // for-each over it would throw ConcurrentModificationException.
            fragmentRefs.removeAll(deadReferences);
        }
        return attachedList;
    }

    @Override
    public void onPositiveClick(int identifier, String data) {
        // Each click is broadcast to every live attached fragment that implements
        // DialogResultListener, with the identifier and data unchanged. If no fragment matches,
        // the click is dropped.
        for (final Fragment fragment : getAttachedFragments()) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener) fragment).onPositiveClick(identifier, data);
            }
        }
    }

    @Override
    public void onNeutralClick(int identifier, String data) {
        // Same broadcast as onPositiveClick. Each listening fragment must check the identifier
        // itself to know whether the dialog is its own.
        for (final Fragment fragment : getAttachedFragments()) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener) fragment).onNeutralClick(identifier, data);
            }
        }
    }

    @Override
    public void onNegativeClick(int identifier, String data) {
        // Same broadcast pattern as the other buttons, run over a fresh snapshot of the attached
        // fragments.
        for (final Fragment fragment : getAttachedFragments()) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener) fragment).onNegativeClick(identifier, data);
            }
        }
    }

    @Override
    public void onDialogDismissed(int identifier) {
        // Dismissal carries only the identifier, and it reaches every listening fragment just as
        // the clicks do.
        for (final Fragment fragment : getAttachedFragments()) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener) fragment).onDialogDismissed(identifier);
            }
        }
    }

    @Override
    public void onGameRoundCreated(UserSearchFragment dialog, boolean succeeded, GameRound game) {
    }

    @Override
    public void refreshProfile(BaseFragment source) {

    }

    @Override
    public PullToRefreshController getAdapter() {
        // Callers always receive null from this class.
        return null;
    }

    @Override
    public void onFacebookConnected(GameCreateFragment fragment) {
    }

    @Override
    public void closeGameCreate(GameListFragment fragment) {
        // Closing game create only ends the step and does not touch gameCreateFragment.
        finishFlowStep();
    }

    @Override
    public void openChatFromGameList(GameListFragment fragment) {
        // A new chat fragment is created on each request and goes through the chat hook rather
        // than showFragment.
        showChatFragment(FragmentFactory.getInstance().createChatFragment());
    }

    @Override
    public void openStore(GameListFragment fragment) {
        showFragment(FragmentFactory.getInstance().createStoreFragment());
    }

    @Override
    public void openAccountSettings(GameListFragment fragment) {
        showFragment(FragmentFactory.getInstance().createUserAccountSettingsFragment());
    }

    @Override
    public void openLeaderboard(GameListFragment fragment) {
        // Starts the leaderboard as a separate activity on top of this one.
        startActivity(new Intent(this, ActivityRegistry.getInstance().getLeaderboardActivity()));
    }

    @Override
    public void openLegal(GameListFragment fragment) {
        showFragment(FragmentFactory.getInstance().createLegalFragment());
    }

    @Override
    public void openClientUpgrade(GameListFragment fragment) {
        // The store URL built with false is opened as a link through showMessage.
        showMessage(fragment, AppContext.getStoreUrl(this, false));
    }

    @Override
    public void openInvite(GameListFragment fragment, boolean connect) {
        // true starts the Facebook-connect invite flow from the game list, and false shows the
        // plain game list invite.
        if (connect) {
            MfsInviteManager.getInstance().startFbConnectGameList(this);
        } else {
            MfsInviteManager.getInstance().showGamesListInvite(this);
        }
    }

    /**
     * The value handed over by the news page is a link and is opened as one.
     */
    @Override
    public void createGameWithUser(GameListFragment fragment, String userName) {
        showMessage(fragment, userName);
    }

    @Override
    public void showNewUserFlow(GameListFragment fragment, boolean pending) {
        // The prompt is marked as shown before the create fragment is requested, so it counts as
        // shown even if showFragment displays nothing.
        PromptManager.getInstance().markShown(this);
        showFragment(FragmentFactory.getInstance().createGameCreateFragment());
    }

    @Override
    public void showWelcome(GameListFragment fragment, boolean trigger) {
        // The welcome request reuses the lapsed-user path, so the same fragment and the same
        // stored game list handle it. The trigger flag is ignored.
        openUserLapsed(fragment);
    }

    @Override
    public void showNetworkSettings(GameListFragment fragment) {
        // Opens the system wireless settings screen directly through the Settings action.
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    @Override
    public void onSyncComplete(GameListFragment fragment) {
        // The game list to refresh comes from the callback argument, not from the stored
        // gameListFragment field.
        fragment.refreshGameList();
    }
}
