/*
 * Merges another account, named by login, password and/or token, into the user set with setUser.
 * The server returns nothing to parse, and MergeAccountConnection builds the call.
 */
package com.meldelix.gamelist;

import android.content.Context;

public class MergeAccountRequest extends ApiRequest<Void> {

    final String login;
    final String password;
    final String token;

    public MergeAccountRequest(Context context, String login, String password, String token, RequestCallback<Void> callback) {
        super(context, callback);

        this.login = login;
        this.password = password;
        this.token = token;
    }

    @Override
    protected TaskParameters createParameters() {
        return new MergeAccountConnection(this);
    }
}
