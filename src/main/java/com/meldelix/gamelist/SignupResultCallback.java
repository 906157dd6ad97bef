/*
 * Handles the result of a signup request for the login fragment. On success it maps the new user
 * id under the GamesWithFriends network in the install tracker and analytics, closes the progress
 * dialog and starts the auth flow. On failure it closes the dialog first, then reacts by error
 * code.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil.SNID;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class SignupResultCallback implements ResultCallback {
    final UserLoginFragment fragment;

    public SignupResultCallback(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object data) {
        // The data must be a non-null WFUser, because handleSignupSuccess reads its user id
        // straight away.
        handleSignupSuccess((WFUser) data);
    }

    public void handleSignupSuccess(WFUser data) {

        InstallTracker.getInstance(AppContext.getInstance().getApplicationContext()).networkMap(
                Integer.toString(AppContext.getInstance().getAppId()), SNID.GamesWithFriends.toString(), Long.toString(data.getUserId()));
        Analytics.getTracker().trackEvent(Long.toString(data.getUserId()), SNID.GamesWithFriends.toString(), "0", "0", true);

        fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());
        UserLoginFragment.startAuthFlowFor(fragment);
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {

        // The dialog is dismissed before the switch, so every error branch runs with the progress
        // dialog gone.
        fragment.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Progress.ordinal());

        switch (error) {
            case UsernameAlreadyExists:
                Log.i(UserLoginFragment.getLogTag(), "username already exists");
                UserLoginFragment.showUsernameTakenDialogFor(fragment);
                // A taken username shows a dialog, marks the username's validity image as invalid
                // and records the username through the fragment.
                UserLoginFragment.updateValidImage(UserLoginFragment.getUsernameValidImage(fragment), false);
                UserLoginFragment.recordUsernameFor(fragment);
                break;

            case UsernameTooLong:
                Log.i(UserLoginFragment.getLogTag(), "username is too long");
                UserLoginFragment.showIncompleteDetailsErrorFor(fragment);
                break;

            default:
                // Any other error code lands here and is shown as a long toast.
                Toast.makeText(fragment.getSafeContext(), StringResourceIds.error_message_remote_service_command_unknown_error, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
