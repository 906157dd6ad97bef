/*
 * Describes the HTTP call that turns in a mission for CompleteMissionRequest. It is a POST to
 * mission/complete with the game type, mission name and buy flag in the query string, no body, and
 * a JSON response.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class CompleteMissionHttpRequest extends TaskParameters {

    final CompleteMissionRequest owner;

    CompleteMissionHttpRequest(CompleteMissionRequest owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public String getUrl() {
        Map<String, String> qsParams = new HashMap<String, String>();

        qsParams.put("game_type", owner.getGameType());

        // A null mission leaves that parameter out. The buy flag is always sent, as the literal
        // "true" or "false".
        if (owner.mission != null) {
            qsParams.put("mission", owner.mission);
        }

        qsParams.put("buy", owner.buy ? "true" : "false");

        return owner.buildUrl(Analytics.getSessionService().getValue("ServerUrl", "http://localhost"), "mission/complete", qsParams);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.None;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

}
