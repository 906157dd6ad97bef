/*
 * Request that sends a stats key aimed at one user. It holds the channel, category, optional
 * subcategory and target uid that SendKeyHttpRequest turns into query parameters, and the resource
 * manager parses the JSON response into a String. ServerRequestManager.sendStatsKey builds it with
 * user and game type, but not sandbox mode.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;

/**
 * Sends a key for tracking to a specific user
 */
public class SendKeyRequest extends ApiRequest<String> {

    // POST stats/sendkey

    String channel;
    String category;
    String subcategory;
    String toUid;

    /**
     * subcategory may be null, which leaves it out of the URL.
     */
    public SendKeyRequest(Context context, String channel, String category, String subcategory, String toUid, RequestCallback<String> callback) {
        super(context, callback);
        this.channel = channel;
        this.category = category;
        this.subcategory = subcategory;
        this.toUid = toUid;
    }

    @Override
    protected TaskParameters createParameters() {
        return new SendKeyHttpRequest(this);
    }

    @Override
    protected String parseJsonObject(JsonObject resp) {
        return parseSendKeyResult(resp);
    }

    protected String parseSendKeyResult(JsonObject resp) {
        return ServiceLocator.getResourceManager().parseSendKeyResult(resp);
    }
}
