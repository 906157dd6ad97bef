/*
 * Logs in with an email and a password. PasswordLoginRequest builds the call from these fields,
 * the reply becomes a WFUser, and failure statuses map to login-specific error codes.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

public class PasswordLoginTask extends ApiRequest {
    final String email;
    /**
     * Kept after the request so that parseUser can attach it to the returned user.
     */
    final String password;

    public PasswordLoginTask(Context context, final String email,
                             final String password, RequestCallback<WFUser> callback) {
        super(context, callback);
        this.email = email;
        this.password = password;
    }

    @Override
    protected TaskParameters createParameters() {
        return new PasswordLoginRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseUser(object);
    }

    /**
     * Builds the encoded authentication from the email address in the reply, not the one the
     * caller typed, together with the stored password.
     */
    protected WFUser parseUser(JsonObject json) {
        WFUser user = ServiceLocator.getResourceManager().parseUserResponse(json).getUser();
        user.setEncodedAuthentication(user.getEmailAddress(), password);
        return user;
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode result = null;

        switch (statusCode) {
            case 400:
                result = ErrorCode.LoginFailed;
                break;
            case 401:
                result = ErrorCode.IncorrectPassword;
                break;
            case 404:
                result = ErrorCode.UserNotFound;
                break;
            case 409:
                result = ErrorCode.UnactivatedAccount;
                break;
            case 412:
                result = ErrorCode.UsernameAlreadyExists;
                break;
            case 417:
                result = ErrorCode.PasswordNotSet;
                break;
            default:
                result = super.toErrorCode(statusCode);
        }

        return result;
    }
}
