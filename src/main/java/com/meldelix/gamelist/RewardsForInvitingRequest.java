/*
 * Builds the POST request asking which invited users earned rewards. The request has no body and
 * no query parameters of its own.
 */
package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class RewardsForInvitingRequest extends TaskParameters {
    final RewardsForInvitingTask task;

    RewardsForInvitingRequest(final RewardsForInvitingTask task) {
        super(task);
        this.task = task;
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
        // The method is POST even though nothing is sent in the body.
        return "POST";
    }

    @Override
    public String getUrl() {
        // Left empty but still passed, so buildUrl receives a map rather than the null that
        // SessionCreateRequest passes.
        Map<String, String> parameters = new HashMap<String, String>();

        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return task.buildUrl(server, "incentivized_invite/rewards_for_inviting_user", parameters);
    }
}
