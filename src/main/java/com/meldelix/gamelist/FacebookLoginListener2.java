/*
 * Receives the outcome of a Facebook login started from the game list. On success it posts
 * FacebookConnectRunnable to the UI thread; that runnable links the account, and its callback
 * later calls refreshAfterLogin and trackLoginResult. Retry and failure call those two directly,
 * with a failure result. The silent flag, read by the helper runnables and callbacks through their
 * owner field, keeps the progress and error dialogs from appearing.
 */
package com.meldelix.gamelist;

import android.text.TextUtils;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class FacebookLoginListener2 implements ExtendedCallback {
    final GameListFragment fragment;
    final boolean silent;

    public FacebookLoginListener2(GameListFragment fragment, boolean silent) {
        this.fragment = fragment;
        this.silent = silent;
    }

    @Override
    public void onCancel() {
        // The loading dialog posted here, shown only when not silent, is dismissed later by
        // RefreshAdapterRunnable once refreshAfterLogin runs.
        GameListFragment.setFacebookLoginStarted(this.fragment, true);
        if (!this.silent) {
            ThreadManager.runOnUiThread(new ProgressDialogRunnable(this));
        }
    }

    @Override
    public void onSuccess() {
        ThreadManager.runOnUiThread(new FacebookConnectRunnable(this));
    }

    @Override
    public void onRetry() {
        refreshAfterLogin();
        trackLoginResult(false);
    }

    @Override
    public void onFailure() {
        refreshAfterLogin();
        trackLoginResult(false);
    }

    final void refreshAfterLogin() {
        // Weekly games are reloaded and the UI refreshed only when an ad config exists and is
        // enabled. The list refresh, the adapter notification and the ad resume happen in every
        // case.
        AdConfig adConfig = Analytics.getNetwork().getAdConfig();
        if (adConfig != null && adConfig.isEnabled()) {
            this.fragment.loadGamesForWeek();
            this.fragment.runUiRefresh();
        }
        this.fragment.refreshGameList();
        ThreadManager.runOnUiThread(new RefreshAdapterRunnable(this));
        this.fragment.onResumeAds();
    }

    final void trackLoginResult(boolean success) {
        String flowName = ServiceLocator.getPushManager().getLoginFlow();
        // A result is tracked only when a login flow name was recorded. Clearing the name
        // afterwards makes each flow report once.
        if (!TextUtils.isEmpty(flowName)) {
            Analytics.getTracker().track("flows", flowName, "fb_login", success ? "success" : "failure", null, null, null);
            ServiceLocator.getPushManager().setLoginFlow((String) null);
        }
    }
}
