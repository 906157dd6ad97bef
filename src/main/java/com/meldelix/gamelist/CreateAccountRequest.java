/*
 * Creates an account and returns the new user, parsed from the JSON reply. The user is given
 * encoded credentials built from its email address and the password sent here. The status mapping
 * covers sign-up failures, and on 412 the login length decides between a too-long name and one
 * already taken.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

public class CreateAccountRequest extends ApiRequest {

    /**
     * Package-visible so CreateAccountConnection can read them when building the URL and body.
     */
    String login;
    String password;
    String name;
    String phoneNumber;

    public CreateAccountRequest(Context context, String login, String name, String password, String phoneNumber, RequestCallback<WFUser> callback) {
        super(context, callback);

        this.login = login;
        this.password = password;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected TaskParameters createParameters() {
        return new CreateAccountConnection(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject jsonObject) {
        return parseUser(jsonObject);
    }

    protected WFUser parseUser(JsonObject jsonObject) {

        WFUser user = ServiceLocator.getResourceManager().parseUserResponse(jsonObject).getUser();
        // The credentials pair the returned email address, not the login typed, with the password
        // from this request.
        user.setEncodedAuthentication(user.getEmailAddress(), password);
        return user;
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode errorCode;

        switch (statusCode) {
        case 400:
            errorCode = ErrorCode.LoginFailed;
            break;
        case 401:
            errorCode = ErrorCode.IncorrectPassword;
            break;
        case 404:
            errorCode = ErrorCode.UserNotFound;
            break;
        case 409:
            errorCode = ErrorCode.UnactivatedAccount;
            break;
        case 412:
            // Example: a 41-character login gives UsernameTooLong, while a 40-character one gives
            // UsernameAlreadyExists.
            if (login.length() > 40) errorCode = ErrorCode.UsernameTooLong;
            else errorCode = ErrorCode.UsernameAlreadyExists;
            break;
        default:
            errorCode = super.toErrorCode(statusCode);
            break;
        }

        return errorCode;
    }

}
