package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether users with the given names, emails or phone numbers (comma separated lists) exist:
 * GET users?names=&emails=&phone_numbers= answers the users found; the result is true when there
 * is at least one.
 */
public class VerifyUserRequest extends ApiRequest<Boolean> {

    final String userNames;
    final String emails;
    final String phoneNumbers;

    public VerifyUserRequest(Context context, String userNames, String emails, String phoneNumbers, RequestCallback<Boolean> callback) {
        super(context, callback);
        this.userNames = userNames;
        this.emails = emails;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        putParam(params, "names", userNames);
        putParam(params, "emails", emails);
        putParam(params, "phone_numbers", phoneNumbers);
        return new ServerRequestSpec(this, "GET", "users", params, ResponseFormat.JSONArray);
    }

    @Override
    protected Boolean parseJsonArray(JsonArray array) {
        return array.size() > 0;
    }
}
