/*
 * Describes sending a chat message as a JSON POST to chat_messages and expects a JSON object back.
 * The text, type, game id and move id go in a body built by the resource manager.
 */
package com.meldelix.gamelist;

class SendChatMessageConnection extends TaskParameters {

    final SendChatMessageRequest request;

    SendChatMessageConnection(SendChatMessageRequest request) {
        super(request);

        this.request = request;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        // Null params leave the query to buildUrl's own additions, such as device_token or
        // sandbox.
        return request.buildUrl(Analytics.getSessionService().getString("ServerUrl", "http://localhost"),
        		"chat_messages", null);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public String getBody() {
        return ServiceLocator.getResourceManager().buildChatMessageBody(
                request.body, request.type, request.gameId, request.moveId);
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.JSON;
    }

}
