/*
 * Handles an order request by submitting the order string and currency on the current thread. It
 * then turns the result that OrderCallback stored in lastResult into a PluginResult carrying the
 * first order's id.
 */
package com.meldelix.gamelist;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersPlugin implements PluginHandler {

    /**
     * Kept across requests; each request reads whatever value is here once its own submission
     * returns.
     */
    Boolean lastResult = null;

    @Override
    public PluginResult handleRequest( Context context, String orderString, String currency, JSONArray args )
    {
        PluginResult result = new PluginResult();
        // A null order string returns an empty, unhandled result.
        if ( orderString != null )
        {
            OrderCallback callback = new OrderCallback( this, context, null );
            ServiceLocator.getConfigManager().submitOrder( context, orderString, currency, callback, ThreadMode.CurrentThread );
            if ( lastResult != null )
            {
                // Only a true result marks the request handled, but the order is set for either
                // value.
                if ( lastResult.booleanValue() ){
                    result.markHandled();
                }
                try {
                    // Only the first entry of the "orders" array is used. For example,
                    // {"orders":[{"orderId":"A1"},{"orderId":"B2"}]} sets A1. Malformed JSON or a
                    // missing key leaves the result without an order.
                    JSONArray jsonOrders = new JSONObject(orderString).getJSONArray("orders");
                    if (jsonOrders.length() > 0) {
                        JSONObject jsonOrder = jsonOrders.getJSONObject(0);
                        result.setOrder(jsonOrder.getString("orderId"), null, lastResult.booleanValue());
                    }
                } catch (JSONException ex) {
                    // ignore
                }
            }
        }
        return result;
    }
}
