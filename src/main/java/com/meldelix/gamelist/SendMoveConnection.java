/*
 * Describes playing a move as a JSON POST to moves. The request's extra parameters,
 * platform=android among them, go in the query. The move's coordinates, piece, data, game, points,
 * turn and flags go in a JSON body.
 */
package com.meldelix.gamelist;

class SendMoveConnection extends TaskParameters {

    final SendMoveRequest request;

    SendMoveConnection(SendMoveRequest request) {
        super(request);

        this.request = request;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        // request.params is passed straight to buildUrl, which may add device_token and sandbox to
        // that same map.
        return request.buildUrl(Analytics.getSessionService().getString("ServerUrl", "http://localhost"),
        		"moves", request.params);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public String getBody() {
        return ServiceLocator.getResourceManager().buildMoveBody(
                request.startRow, request.startColumn, request.endRow, request.endColumn, request.pieceType, request.moveData, request.gameId, request.points, request.turnNumber, request.moveFlags);
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.JSON;
    }
}
