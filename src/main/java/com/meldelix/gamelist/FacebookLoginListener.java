/*
 * Reacts to the four outcomes of a Facebook login started from the game create screen: cancel
 * shows a loading dialog, success starts attaching the account, and failure and retry close the
 * progress dialog and record a failed login. The runnables it posts reach the screen through the
 * fragment field.
 */
package com.meldelix.gamelist;

import android.text.TextUtils;

import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/**
 * UI work goes through ThreadManager.runOnUiThread; recordFacebookLogin runs on the calling thread.
 */
public class FacebookLoginListener implements ExtendedCallback {

    final GameCreateFragment fragment;

    public FacebookLoginListener(final GameCreateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final void handleLoginFinished(final boolean failed) {
        ThreadManager.runOnUiThread(new LoginFinishedRunnable(this, failed));
    }

    @Override
    public void onCancel() {
        ThreadManager.runOnUiThread(new ShowLoadingRunnable(this));
    }

    @Override
    public void onSuccess() {
        ThreadManager.runOnUiThread(new FacebookLoginSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        ThreadManager.runOnUiThread(new HideProgressRunnable(this));
        // With failed set to true, LoginFinishedRunnable skips the list refresh and only dismisses
        // the progress dialog.
        handleLoginFinished(true);
        recordFacebookLogin(false);
    }

    @Override
    public void onRetry() {
        ThreadManager.runOnUiThread(new DismissProgressRunnable(this));
        recordFacebookLogin(false);
    }

    /**
     * The flow id is used once: the first success or failure record clears it, so later calls find
     * it empty and track nothing.
     */
    final void recordFacebookLogin(final boolean success) {
        String flowId = ServiceLocator.getPushManager().getLoginFlow();

        if (!TextUtils.isEmpty(flowId)) {
            Analytics.getTracker().trackCount("flows", flowId, "fb_login", success ? "success" : "failure", null, null, null);

            // Clear out the code so the login isn't tracked again.
            ServiceLocator.getPushManager().setLoginFlow((String)null);
        }
    }
}
