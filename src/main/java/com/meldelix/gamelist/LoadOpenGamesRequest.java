/*
 * Fetches the store offers with one GET of coin_product_packages: createParameters describes the
 * request and expects a JSON array, which parseJsonArray turns into StoreOffer objects through the
 * shared resource manager.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;

import java.util.List;

/**
 * Loads the packages of products sold for coins (store offers): GET coin_product_packages.
 */
public class LoadOpenGamesRequest extends ApiRequest<List<StoreOffer>> {

    public LoadOpenGamesRequest(Context context, RequestCallback<List<StoreOffer>> callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        // The null argument means no parameters go with the request.
        return new ServerRequestSpec(this, "GET", "coin_product_packages", null, ResponseFormat.JSONArray);
    }

    @Override
    protected List<StoreOffer> parseJsonArray(JsonArray array) {
        return ServiceLocator.getResourceManager().parsePackages(array);
    }
}
