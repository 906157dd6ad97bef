package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

class PreviewMergeConnection extends TaskParameters {

    final PreviewMergeRequest request;

    PreviewMergeConnection(PreviewMergeRequest request) {
        super(request);

        this.request = request;
    }

    @Override
    public String getMethod() {
        return "POST";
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

        return request.buildUrl(Analytics.getSessionService().getString("ServerUrl", "http://localhost"),
                "users/preview_merge.json", params);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return ResponseFormat.JSONArray;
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
