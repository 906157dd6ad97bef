/*
 * Creates a session from a token. SessionCreateRequest posts the token, the reply becomes a
 * WFUser, and failure statuses map to login codes.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

public class SessionCreateTask extends ApiRequest {
    /**
     * Sent as the request body, and kept so that SessionCreateRequest can read it.
     */
    final String token;

    public SessionCreateTask(Context context, final String token, RequestCallback<WFUser> callback) {
        super(context, callback);
        this.token = token;
    }

    @Override
    protected TaskParameters createParameters() {
        return new SessionCreateRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseUser(object);
    }

    protected WFUser parseUser(JsonObject json) {
        // Unlike PasswordLoginTask, this sets no encoded authentication on the returned user.
        return ServiceLocator.getResourceManager().parseUserResponse(json).getUser();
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
            default:
                result = super.toErrorCode(statusCode);
        }

        return result;
    }
}
