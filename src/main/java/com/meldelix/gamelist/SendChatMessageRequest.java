/*
 * Sends one chat message in a game and returns the message parsed from the reply's JSON object.
 * SendChatMessageConnection builds the call from the fields here.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFChatMessage;

public class SendChatMessageRequest extends ApiRequest {

    /**
     * Package-visible and final so the connection can read them when it builds the body.
     */
    final String body;
    final int type;
    final long gameId;
    final long moveId;

    public SendChatMessageRequest(Context context, String body, int type, long gameId, long moveId, RequestCallback<WFChatMessage> callback) {
        super(context, callback);

        this.body = body;
        this.type = type;
        this.gameId = gameId;
        this.moveId = moveId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new SendChatMessageConnection(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject jsonObject) {
        return parseChatMessage(jsonObject);
    }

    protected WFChatMessage parseChatMessage(JsonObject jsonObject) {
        return ServiceLocator.getResourceManager().parseChatMessage(jsonObject);
    }

}
