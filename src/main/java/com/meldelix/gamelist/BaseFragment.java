package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Base fragment: shows and dismisses dialogs under a "dialog" + id tag, keeps a host callback
 * while attached, and ignores dialog results by default.
 */
public abstract class BaseFragment extends Fragment implements DialogResultListener {

    /**
     * Shared by all instances: incremented in onStart and decremented in onStop, so it counts
     * fragments currently started.
     */
    public static int startedCount = 0;

    private boolean created = false;

    private BaseCallback host;

    private static final String TAG = BaseFragment.class.getSimpleName();

    private final Runnable executePendingRunnable = new ExecutePendingRunnable(this);

    public void showDialog(final BaseDialogFragment dialog) {
        showDialog(dialog, false);
    }

    /**
     * Does nothing without a FragmentManager, or when a dialog with the same id is already
     * present. With now true, pending transactions run synchronously on the calling thread.
     */
    public void showDialog(final BaseDialogFragment dialog, final boolean now) {
        if (getFragmentManager() != null) {
            final FragmentManager fmanager = getFragmentManager();
            final String tag = "dialog" + dialog.getDialogId();
            final Fragment oldDialog = fmanager.findFragmentByTag(tag);

            // Just don't show it if one is already present
            if (oldDialog == null) {
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(dialog, tag);
                ft.commitAllowingStateLoss();
                executePendingTransactions(now);
            }
        }
    }

    /**
     * If the dialog is not found yet, for example because its add is still pending, one retry is
     * posted to the UI thread.
     */
    public void dismissDialogIfPresent(final int id) {
        if (getFragmentManager() != null) {
            if (!tryDismissDialog(id)) {
                // Try again on the UI thread
                ThreadManager.runOnUiThread(new DismissDialogTask(this, id));
            }
        }
    }

    /**
     * Returns true whenever a dialog with the tag exists, even if it was not added and nothing was
     * removed.
     */
    boolean tryDismissDialog(final int id) {
        boolean success = false;

        if (getFragmentManager() != null) {
            final FragmentManager fmanager = getFragmentManager();
            final String tag = "dialog" + id;
            final Fragment dialog = fmanager.findFragmentByTag(tag);

            if (dialog != null) {
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (dialog.isAdded()) {
                    ft.remove(dialog);
                }
                ft.commitAllowingStateLoss();
                executePendingTransactions(false);
                success = true;
            }
        }

        return success;
    }

    /**
     * Same as showDialog, under the name the game list screens use.
     */
    public void showDialogFragment(final BaseDialogFragment dialog) {
        showDialog(dialog, false);
    }

    public void dismissDialog(final int id) {
        dismissDialogIfPresent(id);
    }

    /**
     * True while the fragment is attached and resumed, so a dialog added now is shown and not
     * lost with the saved state.
     */
    public boolean canShowDialogs() {
        return isFragmentActive() && isResumed();
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Falls back to the application-wide context when detached, so resource lookups still work.
     */
    public Context getSafeContext() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplicationContext() : AppContext.getInstance();
    }

    @Override
    public void onCreate(final Bundle savedInst) {
        created = true;

        super.onCreate(savedInst);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        startedCount--;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // keep a reference to the host activity if it accepts callbacks
        if (activity instanceof BaseCallback) {
            host = (BaseCallback)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // release the reference to our activity
        host = null;
    }

    public BaseCallback getHost() {
        return host;
    }

    public BaseCallback getCallback() {
        return host;
    }

    /**
     * The empty string is returned only when no context is available.
     */
    public String getStringResource(int resId) {
        return getSafeContext() == null ? "" : getSafeContext().getString(resId);
    }

    public String getFormattedString(int resId, Object... args) {
        return getSafeContext() == null ? "" : getSafeContext().getString(resId, args);
    }

    protected void executePendingTransactions(boolean now) {
        if (now) {
            // Execute right now, block until executed
            executePendingRunnable.run();
        } else {
            // Execute as soon as you can get to it on the UI thread
            ThreadManager.runOnUiThread(executePendingRunnable);
        }
    }

    protected boolean isFragmentActive() {
        // True only while attached and not being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Forward callback for positive dialog click events
     * 
     * @param id
     *            dialog ID
     * @param tag
     *            dialog tag label
     */
    @Override
    public void onPositiveClick(int id, String tag) {
        // Default does nothing.
    }

    /**
     * Forward callback for neutral dialog click events
     * 
     * @param id
     *            dialog ID
     * @param tag
     *            dialog tag label
     */
    @Override
    public void onNeutralClick(int id, String tag) {
        // Default does nothing.
    }

    /**
     * Forward callback for negative dialog click events
     * 
     * @param id
     *            dialog ID
     * @param tag
     *            dialog tag label
     */
    @Override
    public void onNegativeClick(int id, String tag) {
        // Default does nothing.
    }

    /**
     * On dismissal, return the ID for the dismissed dialog
     * 
     * @param id
     *            dialog ID
     */
    @Override
    public void onDialogDismissed(int id) {
        // Default does nothing.
    }
}
