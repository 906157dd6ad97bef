/*
 * Handles the outcome of a login attempt. On success it maps the user in the install tracker and
 * analytics, logs device and flow events, clears the in-progress flag and starts the auth flow. On
 * failure it clears the same flag, picks a reaction by error code in separate branches for an
 * account merge and a normal sign-in, then closes the progress dialog. A null user on success is
 * routed into the failure path as an unexpected failure.
 */
package com.meldelix.gamelist;

import android.os.Build;
import android.widget.Toast;

import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil.SNID;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginResultCallback implements ResultCallback {
    final UserLoginFragment fragment;

    public LoginResultCallback(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object data) {
        // The cast needs a WFUser or null; handleLoginSuccess deals with null.
        handleLoginSuccess((WFUser) data);
    }

    // Success callback
    public void handleLoginSuccess(WFUser response) {

        // No user came back: go offline and report an unexpected failure.
        if (response == null) {
            // For a null user, the network is marked offline. onError with UnexpectedFailure then
            // clears the in-progress flag, falls to a default branch that toasts the unknown-error
            // text, and closes the progress dialog.
            Analytics.getNetwork().setOffline(true);
            onError(ServiceErrorCode.UnexpectedFailure, fragment.getStringResource(StringResourceIds.error_message_remote_service_command_unknown_error));
            return;
        }


        // Map the user in the install tracker and analytics
        if (response.getFacebookId() == 0) {
            // A Facebook id of 0 takes this branch, which maps the user id under the
            // GamesWithFriends network; any other id maps the Facebook id under the Facebook
            // network instead.
            InstallTracker.getInstance(AppContext.getInstance().getApplicationContext()).networkMap(
                    Integer.toString(AppContext.getInstance().getAppId()), SNID.GamesWithFriends.toString(), Long.toString(response.getUserId()));
            Analytics.getTracker().trackEvent(Long.toString(response.getUserId()), SNID.GamesWithFriends.toString(), "0", "0", true);
        } else {
            InstallTracker.getInstance(AppContext.getInstance().getApplicationContext())
                    .networkMap(Integer.toString(AppContext.getInstance().getAppId()), SNID.Facebook.toString(),
                             Long.toString(response.getFacebookId()));
            Analytics.getTracker().trackEvent(Long.toString(response.getFacebookId()), SNID.Facebook.toString(), "0", "0", true);
        }

        // The session id and device id are gathered for the device_start event, which also carries
        // the OS release and the device model.
        String sessionId = Analytics.getSessionService().getSessionId();
        String androidId = DeviceInfo.getDeviceId(fragment.getSafeContext());

        Analytics.getTracker().trackEvent(String.valueOf(response.getUserId()),
                "device_start",
                sessionId,
                Build.VERSION.RELEASE,
                Build.MODEL,
                androidId,
                false
        );

        // onError clears this flag as well, so both outcomes leave it false.
        UserLoginFragment.setLoginInProgress(fragment, false);

        // The two branches differ only in the log message.
        if (UserLoginFragment.isTroubleRequested(fragment)) {
            Log.i(UserLoginFragment.getLogTag(), "trouble logging in the success");
        } else {
            Log.i(UserLoginFragment.getLogTag(), "login sucess");
        }

        // Fb Connect Tracking
        if (UserLoginFragment.isNetworkRetryPending(fragment)) {
            // With a network retry pending, three fb_connect flow events are sent, the middle one
            // with the account type key; otherwise a single gwf_login event is sent with the
            // account type key and a trailing true flag.
            Analytics.getTracker().trackEvent("flows", "login_screen", "fb_connect", "login_finished", null, "1", null);

            Analytics.getTracker().trackEvent("flows", "fb_connect", "login_screen", "login_finished",
                    UserLoginFragment.getAccountTypeKey(fragment), "1", null);

            Analytics.getTracker().trackEvent("flows", "fb_connect", "login_screen", "login_finished", null, "1", null);
        } else {
            Analytics.getTracker().trackEvent("flows", "login_screen", "gwf_login", "login_finished",
                    UserLoginFragment.getAccountTypeKey(fragment),
                    "1",
                    null,
                    true);
        }

        // The auth flow starts only after every tracking call above has been made.
        UserLoginFragment.startAuthFlowFor(fragment);
    }

    // Handle error, e.g. the username/password were incorrect
    @Override
    public void onError(ServiceErrorCode error, String message) {

        // This is cleared first on every error path, including the unexpected failure raised by
        // handleLoginSuccess.
        UserLoginFragment.setLoginInProgress(fragment, false);

        // Merging an account
        if (UserLoginFragment.isAccountMergeInProgress(fragment)) {

            // The merge flag is reset before the switch, so a later error reaches the normal
            // sign-in branch unless the flag is set again.
            UserLoginFragment.setAccountMergeInProgress(fragment, false);

            switch (error) {
                case FacebookAlreadyAttached:
                    // The account type falls back to new, and a dialog shows the sync-failed title
                    // with the message that was passed in.
                    UserLoginFragment.setAccountType(fragment, AccountType.ACCOUNT_NEW);
                    UserLoginFragment.showErrorDialogFor(fragment, fragment.getStringResource(StringResourceIds.error_message_gwf_sync_failed_title), message);

                    // When offline, attachFacebook is called with the fragment's void callback;
                    // when online, the options panel is shown instead.
                    if (Analytics.getNetwork().isOffline()) {
                        ServiceLocator.getUserManager().attachFacebook(UserLoginFragment.getVoidCallback(fragment));
                    } else {
                        fragment.setPanelState(LoginViewState.OPTIONS);
                    }
                    break;
                case UserNotFound:
                    // The same fallback to a new account, but here both the title and the message
                    // come from string resources.
                    UserLoginFragment.setAccountType(fragment, AccountType.ACCOUNT_NEW);
                    UserLoginFragment.showErrorDialogFor(fragment,
                                                         fragment.getStringResource(StringResourceIds.error_message_gwf_sync_failed_title),
                                                         fragment.getStringResource(StringResourceIds.error_message_gwf_sync_failed_message));
                    break;
                default:
                    // Something unexpected happened, just toasty
                    Toast.makeText(fragment.getSafeContext(), message, Toast.LENGTH_LONG).show();
                    break;
            }
        } else {

            // Normal sign in
            switch (error) {

                // Try creating user
                case UserNotFound:
                    // The account type becomes new and the details panel opens.
                    UserLoginFragment.setAccountType(fragment, AccountType.ACCOUNT_NEW);
                    UserLoginFragment.showDetailsPanelFor(fragment);
                    break;

                // Incorrect password
                case IncorrectPassword:
                    Log.i(UserLoginFragment.getLogTag(), "login failure, incorrect password");
                    UserLoginFragment.showPasswordPanelFor(fragment);
                    // The password is marked as not ok after the password panel is reopened.
                    UserLoginFragment.setLoginPasswordOk(fragment, false);
                    break;

                // Account not activated
                case UnactivatedAccount:
                    Log.i(UserLoginFragment.getLogTag(), "unactivated account");
                    UserLoginFragment.showAccountNotActivatedErrorFor(fragment);
                    break;

                // No password set for the account
                case PasswordNotSet:
                    // Builds an alert with its own dialog id, a title, a message and a single OK
                    // button, then hands it to the fragment to show.
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getSafeContext(), DialogMessage.UserLoginFragment_PasswordNotSet.ordinal());
                    builder.setTitle(fragment.getStringResource(StringResourceIds.error_message_user_login_password_not_set_title));
                    builder.setMessage(fragment.getStringResource(StringResourceIds.error_message_user_login_password_not_set_message));
                    builder.setPositiveButton(fragment.getStringResource(StringResourceIds.general_ok));
                    WFNewAlertDialogFragment dialog = builder.build();
                    fragment.showDialog(dialog);
                    break;

                default:
                    // Something unexpected happened, just toasty
                    Log.i(UserLoginFragment.getLogTag(), "unexpected error - login failure");
                    // The toast shows the message passed in; for the unexpected failure from
                    // handleLoginSuccess, that is the unknown-error string.
                    Toast.makeText(fragment.getSafeContext(), message, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        // Always dismiss the progress dialog
        fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
    }
}
