package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class MergeAccountConnection extends TaskParameters {

    final MergeAccountRequest request;

    MergeAccountConnection(MergeAccountRequest request) {
        super(request);

        this.request = request;
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    @Override
    public String getUrl() {

        Map<String, String> params = new HashMap<String, String>();

        if (request.login != null)
            params.put("merge_login", request.login);
        if (request.password != null)
            params.put("merge_password", request.password);
        if (request.token != null)
            params.put("merge_token", request.token);

        params.put("to_user_id", String.valueOf(request.user.getServerId()));

        return request.buildUrl(Analytics.getSessionService().getString(
        		"ServerUrl", "http://localhost"), "users/merge.json", params);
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
