/*
 * Base for the game screens. It hosts a root fragment in a container, finishes when a
 * user-deauthorized broadcast arrives or the session has already expired, and relays
 * activity-level callbacks to its fragments. Attached fragments are remembered through weak
 * references. Dialog clicks and dismissals fan out to every live fragment that is a
 * DialogResultListener, and collected references are pruned along the way. The static
 * sessionExpired flag is shared by all instances: once onDeauthorized sets it, each later activity
 * that does not allow a deauthed state finishes itself in onCreate or onResume. It also offers a
 * rematch flow that asks for confirmation when games against the same opponent exist.
 */
package com.meldelix.gamelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog.WFCustomServerDialogButton;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameActivity extends BaseActionBarActivity implements BaseCallback,
        CustomDialogButtonCallback, DialogResultListener {

    private static final String TAG = BaseGameActivity.class.getSimpleName();

    /**
     * Static, so the flag outlives this activity and is seen by every instance. Only
     * onDeauthorized writes it, and it only ever sets it to true.
     */
    public static boolean sessionExpired = false;

    /**
     * Weak references let fragments be collected after the fragment manager drops them. All access
     * holds the list's own lock because the list is both appended to and pruned.
     */
    private final List<WeakReference<Fragment>> attachedFragments = new ArrayList<WeakReference<Fragment>>();
    private final BroadcastReceiver deauthReceiver = new DeauthReceiver(this);

    protected abstract BaseFragment createRootFragment();

    /**
     * Set at the start of onDestroy; onBackPressed checks it.
     */
    protected boolean destroyed;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppContext appContext = AppContext.getInstance();
        appContext.log("last-activity-created", getClass().getName());

        final Context context = getApplicationContext();
        // The action string comes from ApiRequest for this context. The registration must stay
        // paired with the unregisterReceiver in onDestroy.
        registerReceiver(deauthReceiver, new IntentFilter(ApiRequest.getUserDeauthorizedAction(context)));

        // A subclass returning true from allowsDeauthedState keeps running after the session
        // expired. Otherwise the activity finishes as soon as it is created, and the same check
        // runs again on each resume.
        if (!allowsDeauthedState() && sessionExpired) {
            finish();
        }
    }

    protected boolean allowsDeauthedState() {
        return false;
    }

    protected boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        unregisterReceiver(deauthReceiver);
        AppContext.getInstance().log("last-activity-destroyed", getClass().getName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppContext.getInstance().log("last-activity-resumed", getClass().getName());

        // While this activity is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (shouldTrackLifecycle()) {
            ActivityTracker.getInstance().resume(this);
        }

        if (!allowsDeauthedState() && sessionExpired) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppContext.getInstance().log("last-activity-paused", getClass().getName());

        if (shouldTrackLifecycle()) {
            ActivityTracker.getInstance().pause(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isActivityDestroyed()) {
            BaseFragment fragment = getRootFragment();
            // The root fragment decides first. Default back handling runs only when there is no
            // root fragment or it returns false from shouldInterceptBack, for example a web
            // fragment that has no page left to go back to.
            if (fragment == null || !fragment.shouldInterceptBack()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);

        synchronized (attachedFragments) {
            attachedFragments.add(new WeakReference<Fragment>(fragment));
        }
    }

    protected boolean shouldTrackLifecycle() {
        return true;
    }

    protected BaseFragment getRootFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(getContainerId());
    }

    /**
     * Prefers the container's fragment when it has the given type. Otherwise it takes the first
     * attached fragment of that type, or null if there is none.
     */
    protected BaseFragment getFragmentOfType(final Class<?> clazz) {
        BaseFragment fragment = getRootFragment();
        if (fragment == null || !clazz.isInstance(fragment)) {
            fragment = (BaseFragment)findFragmentByClass(clazz);
        }
        return fragment;
    }

    /**
     * Looks up the root by tag, not by container id, and creates one only when none is found, so a
     * fragment restored with the activity is reused. executePendingTransactions makes a new
     * fragment findable as soon as this call returns.
     */
    protected void ensureRootFragment() {
        BaseFragment fragment = findRootFragment();
        if (fragment == null) {
            fragment = createRootFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, getRootFragmentTag()).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private String getRootFragmentTag() {
        // The tag depends on the activity class: a subclass named Foo gets Foo-RootFragment.
        return getClass().getSimpleName() + "-RootFragment";
    }

    protected void onDeauthorized() {
        sessionExpired = true;
        Analytics.getTracker().trackEvent("performance", "error", "deauth_user", null, null, "1",
                null);
        finish();
    }

    /**
     * Server dialogs report to the activity. Only the first fragment found that implements the
     * callback receives the click, and nothing happens if none does.
     */
    @Override
    public void onButtonClick(final WFCustomServerDialogFragment fragment,
            WFCustomServerDialogButton button) {
        // server dialogs report to the activity; forward to the fragment that handles them
        final CustomDialogButtonCallback callback = (CustomDialogButtonCallback)getFragmentOfType(CustomDialogButtonCallback.class);
        if (callback != null) {
            callback.onButtonClick(fragment, button);
        }
    }

    /**
     * @return The ID of the activity container for fragments to be displayed in.
     */
    protected int getContainerId() {
        return android.R.id.content;
    }

    /**
     * @return The root {@link BaseFragment} found by its tag, if any.
     */
    public BaseFragment findRootFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentByTag(getRootFragmentTag());
    }

    protected int getLayoutId() {
        return Layout.fragment_container_activity;
    }

    @Override
    protected SharedConstants getDelegate() {
        return null;
    }

    /*
     * Dialog results are dispatched to all attached fragments
     */

    private List<Fragment> getAttachedFragments() {
        // Returns a snapshot of the live fragments and removes references whose fragment was
        // collected. Callers iterate the snapshot outside the lock, so a fragment attached during
        // dispatch is not called.
        final List<Fragment> fragments = new ArrayList<Fragment>();
        final List<WeakReference<Fragment>> deleted = new ArrayList<WeakReference<Fragment>>();

        synchronized (attachedFragments) {
            for (final WeakReference<Fragment> ref : attachedFragments) {
                final Fragment fragment = ref.get();
                if (fragment != null) {
                    fragments.add(fragment);
                } else {
                    deleted.add(ref);
                }
            }
            attachedFragments.removeAll(deleted);
        }

        return fragments;
    }

    /**
     * Returns the first live fragment, in attach order, that is an instance of clazz. A collected
     * reference yields null, which isInstance rejects, so it is skipped without being pruned.
     */
    protected Fragment findFragmentByClass(final Class clazz) {
        synchronized (attachedFragments) {
            for (final WeakReference<Fragment> ref : attachedFragments) {
                final Fragment fragment = ref.get();
                if (clazz.isInstance(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Every attached listener fragment gets the click, whatever the dialog id, so each fragment
     * must tell dialogs apart by id itself.
     */
    @Override
    public void onPositiveClick(final int id, final String tag) {
        final List<Fragment> fragments = getAttachedFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener)fragment).onPositiveClick(id, tag);
            }
        }
    }

    @Override
    public void onNeutralClick(final int id, final String tag) {
        final List<Fragment> fragments = getAttachedFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener)fragment).onNeutralClick(id, tag);
            }
        }
    }

    @Override
    public void onNegativeClick(final int id, final String tag) {
        final List<Fragment> fragments = getAttachedFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener)fragment).onNegativeClick(id, tag);
            }
        }
    }

    @Override
    public void onDialogDismissed(final int id) {
        final List<Fragment> fragments = getAttachedFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener)fragment).onDialogDismissed(id);
            }
        }
    }

    /*
     * Generic utility methods used by child fragments
     */

    /**
     * Asks for confirmation when games against the same opponent already exist, otherwise
     * starts the rematch directly. The result goes to the specified callback.
     */
    public void showRematchDialog(final long gameId,
            final ResultCallback<WFGame> callback) {
        final WFGame sourceGame = ServiceLocator.getGameManager().getGame(gameId);
        // Counts the games against the source game's opponent. A missing source game counts as
        // zero, which leads straight to the rematch branch below.
        final int numMatchingGames = sourceGame == null ? 0 : ServiceLocator.getGameManager().countGamesAgainst(
                sourceGame.getOpponentId());

        if (numMatchingGames > 0) {
            final AlertDialogBuilder rematchBuilder = new AlertDialogBuilder(this, DialogMessage.GameFragment_Rematch.ordinal());
            final String message;
            // With one match the singular message is used. A higher count goes into the format, so
            // 3 gives the multiple-games text containing 3.
            if (numMatchingGames == 1) {
                message = getString(StringResourceIds.game_rematch_message_single);
            } else {
                message = getString(StringResourceIds.game_rematch_message_multiple, numMatchingGames);
            }
            rematchBuilder.setMessage(message);
            rematchBuilder.setTitle(getString(StringResourceIds.game_rematch_title));
            rematchBuilder.setNegativeButton(getString(StringResourceIds.general_no));
            rematchBuilder.setPositiveButton(getString(StringResourceIds.general_yes));
            final WFNewAlertDialogFragment dialog = rematchBuilder.build();
            dialog.setListener(new RematchDialogListener(this, gameId, callback));

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag follows the "dialog" plus id scheme that BaseFragment uses to find and
            // dismiss dialogs.
            ft.add(dialog, "dialog" + dialog.getDialogId());
            ft.commitAllowingStateLoss();
        } else {
            final WFGame game = ServiceLocator.getGameManager().getGame(gameId);
            // For a game whose create type is instabot, compared case-insensitively, a fresh
            // instabot game is created instead of a rematch of the old game.
            if (game != null && "instabot".equalsIgnoreCase(game.getCreateType())) {
                ServiceLocator.getGameManager().createInstabotGame(callback);
            } else {
                ServiceLocator.getGameManager().rematchGame(gameId, callback);
            }
        }
    }

    /**
     * Refreshes the action bar on versions before Jelly Bean.
     */
    public void refreshActionBar() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // errors while refreshing are ignored so the activity stays usable
        try {
            // Shows the support action bar only below Jelly Bean, and only when the same platform
            // check that setupCustomActionBar uses also passes.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || getActionBar() != null)
                    && getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } catch (Exception e) {
        }
    }
}
