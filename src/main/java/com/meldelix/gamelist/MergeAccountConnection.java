/*
 * Describes the account merge as a PUT to users/merge.json. The account to merge is named by login
 * and/or token, and the target by the current user's server id, with the password form-encoded in
 * the body. No response body is parsed, so success shows only through the status.
 */
package com.meldelix.gamelist;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.Arrays;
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

        // Login and token are each optional, and a null one is left out of the query.
        Map<String, String> params = new HashMap<String, String>();

        if (request.login != null)
            params.put("merge_login", request.login);
        if (request.token != null)
            params.put("merge_token", request.token);

        // Needs request.user set beforehand through setUser, since its server id is read here.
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
        // The password goes in the form body, out of the URL that servers and proxies log.
        if (request.password == null)
            return null;
        return URLEncodedUtils.format(Arrays.asList(new BasicNameValuePair("merge_password", request.password)), "UTF-8");
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return ResponseFormat.FormEncoded;
    }
}
