package com.meldelix.gamelist;

import android.content.Context;

import org.json.JSONArray;

/**
 * Handles one kind of request from the billing side, such as verifying a store's orders.
 */
public interface PluginHandler {

    /**
     * @param orderString the store's order document, JSON {"orders":[{"orderId", ...}]}
     * @param currency    the currency of the order's price
     * @param args        further arguments, may be null
     */
    PluginResult handleRequest(Context context, String orderString, String currency, JSONArray args);
}
