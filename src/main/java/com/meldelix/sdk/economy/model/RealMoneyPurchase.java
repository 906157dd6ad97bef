/*
 * Models a purchase charged to real money: the processor SKU, unit and localized prices, receipt
 * data, signature and owner, developer payload and notification id, layered over the item and
 * transaction fields kept by Purchase. Instances come from one of three public constructors or
 * from fromJson, and can be filled in later through populatePurchaseFromItem and
 * populatePurchaseDetails. toJsonObject writes the base fields via addToJson and then this class's
 * keys, while fromJson reads those keys back and restores the base layer with setFieldsFromJson,
 * so both key sets must stay in step.
 */
package com.meldelix.sdk.economy.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements purchases that were charged to real money.
 */
public class RealMoneyPurchase extends Purchase {

    /* Fields */

    // the sku used to process the purchase
    private String mItemSku;
    // The notification id of the purchase, if applicable
    private String mNotificationId;

    // The price of the item (specifically, the price of a single item at time of purchase)
    private Price mItemPrice = Price.getDefaultPriceObject();

    // The localized price of the item (specifically, the price of a single item at time of purchase)
    private Price mItemLocalizedPrice = Price.getDefaultPriceObject();

    // The receipt data of the purchase
    private String mReceiptData = "";
    // The signature of the receipt
    private String mReceiptSignature = "";
    // The user the receipt belongs to, if any
    private String mReceiptUser;

    // The developer payload for the purchase, if applicable
    protected String mDeveloperPayload = "";

    /* Constructors/Destructor */

    private RealMoneyPurchase(String sku, Price price, Price localizedPrice, String receiptData, String receiptSignature,
            String receiptUser, String developerPayload, String notificationId) {
        // Base fields start from null arguments here because fromJson sets them right afterwards
        // through setFieldsFromJson.
        super(null, null, null);

        mItemSku = sku;
        // Replaces the field's default price object, so a price missing from the JSON stays null
        // here instead of falling back to the default.
        mItemPrice = price;
        mItemLocalizedPrice = localizedPrice;

        mReceiptData = receiptData;
        mReceiptSignature = receiptSignature;
        mReceiptUser = receiptUser;

        mDeveloperPayload = developerPayload;
        mNotificationId = notificationId;
    }

    /**
     * Prices keep their field defaults (0.0 "USD", real money), receipt data and developer payload
     * stay "", and the notification id stays null unless a later call sets them.
     */
    public RealMoneyPurchase(String sku, String itemVariantCode, String transactionIdentifier, JSONObject xData, String receiptSignature, String receiptUser) {
        super(null, xData, transactionIdentifier);
        mItemSku = sku;
        mItemVariantCode = itemVariantCode;
        mReceiptSignature = receiptSignature;
        mReceiptUser = receiptUser;
    }

    public RealMoneyPurchase(String itemSku, String itemVariantCode, int quantity, Date date,
                             String developerPayload, String receiptData, String receiptSignature,
                             String transactionIdentifier, String notificationId) {
        // Chains with null xData and a null receipt user, then sets the fields that constructor
        // does not take.
        this(itemSku, itemVariantCode, transactionIdentifier, null, receiptSignature, null);
        mQuantity = quantity;
        mTimestamp = date;
        mDeveloperPayload = developerPayload;
        mReceiptData = receiptData;
        mNotificationId = notificationId;
    }

    public RealMoneyPurchase(String itemCode, String itemVariantCode, String itemName, String itemDescription,
                             int quantity, Date timestamp, String transactionIdentifier, JSONObject itemXData, boolean isRestore,
                             String itemSku, Price itemPrice, Price itemLocalizedPrice, String receiptData,
                             String receiptSignature, String developerPayload, String notificationId,
                             String receiptUser) {
        // Item fields go to Purchase's longer constructor; this is the only public constructor
        // here that sets every field of this class.
        super(itemName, transactionIdentifier, itemCode, itemVariantCode,
                itemXData, quantity, timestamp, itemDescription, isRestore);

        mItemSku = itemSku;
        mItemPrice = itemPrice;
        mItemLocalizedPrice = itemLocalizedPrice;

        mReceiptData = receiptData;
        mReceiptSignature = receiptSignature;
        mReceiptUser = receiptUser;

        mDeveloperPayload = developerPayload;
        mNotificationId = notificationId;
    }

    /* JSON Serialization */

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Base purchase fields are written first, into the same object as the keys below.
        addToJson(jsonObject);

        jsonObject.put("itemProcessorSku", mItemSku);
        // With org.json, putting a null value removes the key, so a null price is simply absent
        // from the output, which fromJson reads back as null.
        jsonObject.put("itemPrice", mItemPrice != null ? mItemPrice.toJsonObject() : null);
        jsonObject.put("itemLocalizedPrice", mItemLocalizedPrice != null ? mItemLocalizedPrice.toJsonObject()
                : null);
        jsonObject.put("receiptData", mReceiptData);
        jsonObject.put("receiptSignature", mReceiptSignature);
        jsonObject.put("receiptUser", mReceiptUser);
        jsonObject.put("developerPayload", mDeveloperPayload);
        jsonObject.put("notificationId", mNotificationId);

        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    static RealMoneyPurchase fromJson(JSONObject jsonPurchaseObject) throws JSONException {

        // pull the sku out of the object.
        String sku = jsonPurchaseObject.getString("itemProcessorSku");

        // optJSONObject yields null for an absent or non-object value, and Price.fromJsonObject
        // returns null for null input, so a missing price round-trips as null.
        Price itemPrice = Price.fromJsonObject(jsonPurchaseObject.optJSONObject("itemPrice"));
        Price itemLocalizedPrice = Price.fromJsonObject(jsonPurchaseObject.optJSONObject("itemLocalizedPrice"));

        // Absent keys give null here rather than the "" defaults of the fields, because the
        // private constructor overwrites those defaults.
        String receiptData = jsonPurchaseObject.optString("receiptData", null);
        String receiptSignature = jsonPurchaseObject.optString("receiptSignature", null);
        String receiptUser = jsonPurchaseObject.optString("receiptUser", null);

        String developerPayload = jsonPurchaseObject.optString("developerPayload", null);
        String notificationId = jsonPurchaseObject.optString("notificationId", null);

        RealMoneyPurchase purchase = new RealMoneyPurchase(sku, itemPrice, itemLocalizedPrice,
                receiptData, receiptSignature, receiptUser, developerPayload, notificationId);

        // Populate the base variables from the json layer
        purchase.setFieldsFromJson(jsonPurchaseObject);

        // Return the newly created object.
        return purchase;
    }

    /* Methods */

    public void populatePurchaseFromItem(Item itemInformation) {
        // A null item leaves the purchase unchanged.
        if (itemInformation != null) {
            mItemSku = itemInformation.getSku();
            mItemVariantCode = itemInformation.getVariantCode();
            // Quantity, timestamp and transaction identifier are not touched; only the
            // item-describing fields are copied.
            mItemPrice = itemInformation.getPrice();
            mItemLocalizedPrice = itemInformation.getLocalizedPrice();
            mItemCode = itemInformation.getCode();
            mItemName = itemInformation.getName();
            mItemDescription = itemInformation.getDescription();
            mItemXData = itemInformation.getXData();
        }
    }

    public void populatePurchaseDetails(String itemCode, String transactionIdentifier, Date date,
            String developerPayload, String receiptData, String receiptSignature) {
        // All six fields are overwritten as given, null included; SKU, prices, receipt user and
        // notification id keep their previous values.
        mItemCode = itemCode;
        mTransactionIdentifier = transactionIdentifier;
        mTimestamp = date;
        mDeveloperPayload = developerPayload;
        mReceiptData = receiptData;
        mReceiptSignature = receiptSignature;
    }

    /* Accessors */

    public Price getItemPrice() {
        return mItemPrice;
    }

    public Price getItemLocalizedPrice() {
        return mItemLocalizedPrice;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getReceiptData() {
        return mReceiptData;
    }

    public String getReceiptSignature() {
        return mReceiptSignature;
    }

    public String getReceiptUser() {
        return mReceiptUser;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    @Override
    public String getItemSku() {
        return mItemSku;
    }
}
