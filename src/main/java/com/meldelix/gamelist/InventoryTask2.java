/*
 * Fetches a game's inventory and flattens the nested JSON reply into one list of
 * WFGameInventoryItem. createParameters hands this task to InventoryRequest, which reads gameId to
 * build the URL. The reply object reaches parseJsonObject, which defers to parseInventory. Every
 * item built carries the same gameId, plus the user and category taken from the reply's keys.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFGameInventoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryTask2 extends ApiRequest<List<WFGameInventoryItem>> {
    /**
     * Game whose inventory is requested; InventoryRequest reads it for the query, and it is
     * stamped on each parsed item.
     */
    final long gameId;

    public InventoryTask2(Context context, long gameId, RequestCallback<List<WFGameInventoryItem>> callback) {
        super(context, callback);
        this.gameId = gameId;
    }

    @Override
    protected TaskParameters createParameters() {
        return new InventoryRequest(this);
    }

    @Override
    protected List<WFGameInventoryItem> parseJsonObject(JsonObject object) {
        return parseInventory(object);
    }

    /**
     * Expects user id keys mapping to objects keyed by category, each category holding either one
     * detail object or an array. For example
     * {"42":{"hats":["p1",{"product_id":"p2","platform":"web"}]}} yields p1 with a null platform
     * and p2 with platform web, both for user 42 and category hats. A null argument gives an empty
     * list.
     */
    protected List<WFGameInventoryItem> parseInventory(JsonObject json) {
        List<WFGameInventoryItem> result = new ArrayList<WFGameInventoryItem>();
        if (json != null) {
            for (Map.Entry<String, JsonElement> entry: json.entrySet()) {
                String user = entry.getKey();
                JsonObject items = entry.getValue().getAsJsonObject();
                for (Map.Entry<String, JsonElement> itemEntry: items.entrySet()) {
                    String name = itemEntry.getKey();
                    JsonElement details = itemEntry.getValue();
                    JsonArray detailsArray = details.isJsonArray() ? details.getAsJsonArray() : null;
                    if (detailsArray != null) {
                        // each entry is either a detail object or a plain product id
                        for(int i = 0; i < detailsArray.size(); i++) {
                            // Elements that are neither objects nor primitives, such as JSON null
                            // or nested arrays, match neither branch and add nothing.
                            JsonElement detailElement = detailsArray.get(i);
                            if (detailElement.isJsonObject()) {
                                JsonObject detail = detailElement.getAsJsonObject();
                                // The user key must be numeric text, or parseLong throws and the
                                // whole parse fails.
                                result.add(newItem(Long.parseLong(user), name, detail));
                            } else if (detailElement.isJsonPrimitive()) {
                                String productId = detailElement.getAsString();
                                result.add(newItem(Long.parseLong(user), name, productId));
                            }
                        }
                    } else {
                        // A value that is not an array must be an object; anything else makes
                        // getAsJsonObject throw.
                        JsonObject detail = itemEntry.getValue().getAsJsonObject();
                        result.add(newItem(Long.parseLong(user), name, detail));
                    }
                }
            }
        }
        return result;
    }

    private WFGameInventoryItem newItem(long userId, String category, JsonObject detail) {
        return new WFGameInventoryItem(GsonProvider.getString(detail, "product_id"),
                                    gameId,
                                    userId,
                                    category,
                                    GsonProvider.getString(detail, "platform"));
    }

    private WFGameInventoryItem newItem(long userId, String category, String productId) {
        return new WFGameInventoryItem(productId, gameId, userId, category, null);
    }
}
