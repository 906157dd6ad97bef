package com.meldelix.gamelist;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.client.utils.URLEncodedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the account of a user: PUT users/{id} with a form of "user[...]" fields (name, login,
 * password, phone_number, locale, nickname, fb_access_token, email, time_zone_offset, ...). Only
 * fields with a value are sent; the others stay as they are on the server.
 */
public class UpdateUserDataRequest extends ApiRequest<Void> {

    final long userId;
    final String form;

    /**
     * @param form the form-encoded "user[...]" fields, e.g. from WFJsonConverter.serializeUserCredentials
     */
    public UpdateUserDataRequest(Context context, long userId, String form, RequestCallback<Void> callback) {
        super(context, callback);
        this.userId = userId;
        this.form = form;
    }

    public UpdateUserDataRequest(Context context, long userId, String nickname, String fbAccessToken, String email,
                                 String locale, String timeZoneOffset, RequestCallback<Void> callback) {
        this(context, userId, toForm("nickname", nickname, "fb_access_token", fbAccessToken, "email", email,
                "locale", locale, "time_zone_offset", timeZoneOffset), callback);
    }

    /**
     * The form of the given user fields (name, value, name, value...), leaving out empty values.
     */
    static String toForm(String... namesAndValues) {
        Map<String, String> fields = new HashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (!TextUtils.isEmpty(namesAndValues[i + 1])) {
                fields.put("user[" + namesAndValues[i] + "]", namesAndValues[i + 1]);
            }
        }
        return URLEncodedUtils.format(ParamUtils.toPairs(fields), "UTF-8");
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "PUT", "users/" + userId, null, ResponseFormat.None)
                .withBody(form, ResponseFormat.FormEncoded);
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        switch (statusCode) {
        case 400:
            return ErrorCode.ValidationFailed;
        case 412:
            return ErrorCode.UsernameAlreadyExists;
        default:
            return super.toErrorCode(statusCode);
        }
    }
}
