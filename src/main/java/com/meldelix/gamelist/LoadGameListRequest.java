package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;

import java.util.List;

/**
 * Loads the coin packs sold for real money: GET coin_packs answers an array of packs.
 */
public class LoadGameListRequest extends ApiRequest<List<PackProduct>> {

    public LoadGameListRequest(Context context, RequestCallback<List<PackProduct>> callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "GET", "coin_packs", null, ResponseFormat.JSONArray);
    }

    @Override
    protected List<PackProduct> parseJsonArray(JsonArray array) {
        return ServiceLocator.getResourceManager().parseProductList(array);
    }
}
