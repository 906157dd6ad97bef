package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a plain game-server request: method, path under the "ServerUrl" session value
 * (or a full http URL), query parameters, body and formats. The game type is added to the query
 * as game_type when the request has one.
 */
class ServerRequestSpec extends TaskParameters {

    final ApiRequest<?> request;
    final String method;
    final String path;
    final Map<String, String> params;
    final ResponseFormat responseFormat;
    String body;
    ResponseFormat bodyFormat = ResponseFormat.None;

    ServerRequestSpec(ApiRequest<?> request, String method, String path, Map<String, String> params, ResponseFormat responseFormat) {
        super(request);
        this.request = request;
        this.method = method;
        this.path = path;
        this.params = params != null ? params : new HashMap<String, String>();
        this.responseFormat = responseFormat;
    }

    ServerRequestSpec withBody(String body, ResponseFormat bodyFormat) {
        this.body = body;
        this.bodyFormat = bodyFormat;
        return this;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        request.putParam(params, "game_type", request.getGameType());
        String server = Analytics.getSessionService().getString("ServerUrl", "http://localhost");
        return request.buildUrl(server, path, params);
    }

    @Override
    public ResponseFormat getResponseFormat() {
        return responseFormat;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public ResponseFormat getBodyFormat() {
        return bodyFormat;
    }
}
