/*
 * Builds the login POST to sessions/create that uses an email and a password.
 */
package com.meldelix.gamelist;

class PasswordLoginRequest extends TaskParameters {
    final PasswordLoginTask task;

    PasswordLoginRequest(final PasswordLoginTask task) {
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
        // The body is whatever encodeCredentials returns for the task's email and password, and it
        // is sent with a JSON body format.
        return ServiceLocator.getResourceManager().encodeCredentials(task.email, task.password);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        // Query parameters come from the task's createParams, called with its context and email.
        return task.buildUrl(server, "sessions/create", task.createParams(task.context, task.email));
    }
}
