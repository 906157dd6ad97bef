package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;

import java.util.List;

/**
 * Loads the products sold for coins, with how many of each the user holds: GET coin_products.
 */
public class LoadInboxRequest extends ApiRequest<List<StoreItem>> {

    public LoadInboxRequest(Context context, RequestCallback<List<StoreItem>> callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "GET", "coin_products", null, ResponseFormat.JSONArray);
    }

    @Override
    protected List<StoreItem> parseJsonArray(JsonArray array) {
        return ServiceLocator.getResourceManager().parseStoreItems(array);
    }
}
