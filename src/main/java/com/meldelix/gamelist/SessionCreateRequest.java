/*
 * Builds the token login POST to sessions/create. It uses the same path as password login, but the
 * token is the JSON body.
 */
package com.meldelix.gamelist;

class SessionCreateRequest extends TaskParameters {
    final SessionCreateTask task;

    SessionCreateRequest(final SessionCreateTask task) {
        super(task);
        this.task = task;
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.JSON;
    }

    @Override
    public String getBody() {
        // The body is encodeToken's rendering of the task's token.
        return ServiceLocator.getResourceManager().encodeToken(task.token);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // No query parameters are passed; null is handed to buildUrl instead of a map.
        return task.buildUrl(server, "sessions/create", null);
    }
}
