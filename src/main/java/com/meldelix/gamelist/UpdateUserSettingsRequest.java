package com.meldelix.gamelist;

import android.content.Context;

/**
 * Tells the server this device's push token and OS version for the logged in user: PUT users/{id}
 * with user[device_token] and user[os_version].
 */
public class UpdateUserSettingsRequest extends ApiRequest<Void> {

    final String form;

    public UpdateUserSettingsRequest(Context context, String deviceToken, String osVersion, RequestCallback<Void> callback) {
        super(context, callback);
        this.form = UpdateUserDataRequest.toForm("device_token", deviceToken, "os_version", osVersion);
    }

    @Override
    protected TaskParameters createParameters() {
        // The user is attached by ServerRequestManager before the request runs; without one there
        // is nothing to update (status 600).
        if (user == null) {
            return null;
        }
        return new ServerRequestSpec(this, "PUT", "users/" + user.getUserId(), null, ResponseFormat.None)
                .withBody(form, ResponseFormat.FormEncoded);
    }
}
