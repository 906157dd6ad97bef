/*
 * A deprecated request with no result that holds a raw parameter map for MapParamsConnection to
 * turn into the call. It adds nothing else to ApiRequest.
 */
package com.meldelix.gamelist;

import android.content.Context;

import java.util.Map;

@Deprecated
public class MapParamsRequest extends ApiRequest<Void> {

    Map<String, String> params;

    public MapParamsRequest(Context context, Map<String, String> params, RequestCallback<Void> callback) {
        super(context, callback);

        this.params = params;
    }

    @Override
    protected TaskParameters createParameters() {
        return new MapParamsConnection(this);
    }
}
