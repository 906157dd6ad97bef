package com.meldelix.gamelist;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * POST stats with the request's parameters as a form.
 */
class MapParamsConnection extends ServerRequestSpec {

    MapParamsConnection(MapParamsRequest request) {
        super(request, "POST", "stats", null, ResponseFormat.None);
        withBody(URLEncodedUtils.format(ParamUtils.toPairs(request.params), "UTF-8"), ResponseFormat.FormEncoded);
    }
}
