/*
 * Extends Purchase with a SKU and an optional virtual-currency Price. toJsonObject writes the base
 * fields and then these two keys, and fromJson reads them back the same way. A null price is
 * simply carried through both directions.
 */
package com.meldelix.sdk.economy.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A catalog item bought with virtual currency. The price is null for free items and for
 * rewards, spends and exchanges.
 */
public class VirtualPurchase extends Purchase {

    private String mItemSku;
    private Price mItemPrice;

    /**
     * Built from a catalog Item: no transaction identifier yet, the current time as timestamp, and
     * not a restore.
     */
    public VirtualPurchase(Item item, Price price, int quantity) {
        super(item.getName(), null, item.getCode(), item.getVariantCode(), item.getXData(), quantity, new Date(), item.getDescription(), false);
        mItemSku = item.getSku();
        mItemPrice = price;
    }

    public VirtualPurchase(String itemSku, String itemCode, String itemVariantCode, String itemName, String itemDescription, int quantity,
            Date timestamp, String transactionIdentifier, JSONObject itemXData, boolean isRestore, Price itemPrice) {
        super(itemName, transactionIdentifier, itemCode, itemVariantCode, itemXData, quantity, timestamp, itemDescription, isRestore);
        mItemSku = itemSku;
        mItemPrice = itemPrice;
    }

    /* JSON Serialization */

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addToJson(jsonObject);
        jsonObject.put(JSON_ITEM_PROCESSOR_SKU, mItemSku);
        // A null price removes the key, so fromJson later hands null to Price.fromJsonObject.
        jsonObject.put(JSON_ITEM_PRICE, mItemPrice != null ? mItemPrice.toJsonObject() : null);
        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    static VirtualPurchase fromJson(JSONObject jsonObject) throws JSONException {
        // Only the SKU and the price come from these arguments; the placeholders (quantity 1, null
        // timestamp and so on) are all overwritten by setFieldsFromJson below.
        VirtualPurchase purchase = new VirtualPurchase(jsonObject.optString(JSON_ITEM_PROCESSOR_SKU, null), null, null, null, null, 1, null,
                null, null, false, Price.fromJsonObject(jsonObject.optJSONObject(JSON_ITEM_PRICE)));
        purchase.setFieldsFromJson(jsonObject);
        return purchase;
    }

    /* Accessors */

    public Price getItemPrice() {
        return mItemPrice;
    }

    @Override
    public String getItemSku() {
        return mItemSku;
    }
}
