/*
 * Describes the nudge for one game as a POST to games/<gameId>/nudge with no body and no parsed
 * response. The query carries only what buildUrl adds by itself.
 */
package com.meldelix.gamelist;

class NudgeGameConnection extends TaskParameters {

    final NudgeGameRequest request;

    NudgeGameConnection(NudgeGameRequest request) {
        super(request);

        this.request = request;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        // Example: gameId 42 gives the path games/42/nudge.
        return request.buildUrl(Analytics.getSessionService().getString("ServerUrl", "http://localhost"),
                "games/" + request.gameId + "/nudge", null);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.None;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.None;
    }
}
