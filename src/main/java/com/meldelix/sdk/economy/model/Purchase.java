/*
 * Holds the item side of a purchase and moves it to and from JSON. Subclasses call addToJson when
 * building their own JSON object and setFieldsFromJson when reading one back, then add their own
 * keys, such as the SKU and the price. fromJsonString parses the text and picks the subclass from
 * the stored class name. The timestamp is stored to whole seconds, so milliseconds are lost on a
 * round trip.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item side of a transaction: what was bought, how many, and when. Subclasses add the price
 * paid, in real money or in a virtual currency.
 */
public abstract class Purchase implements JsonSerializable, JsonSerializingConstants {

    /* Fields */

    protected String mItemCode;
    protected String mItemName;
    protected String mItemDescription;
    protected String mItemVariantCode;
    protected JSONObject mItemXData;
    protected String mTransactionIdentifier;
    /**
     * Stays 1 when the three-argument constructor is used; setFieldsFromJson also falls back to 1
     * when the key is missing.
     */
    protected int mQuantity = 1;
    /**
     * The full constructor overwrites this default with its argument, which may be null.
     */
    protected Date mTimestamp = new Date();
    protected boolean mIsRestore;

    /* Constructors/Destructor */

    protected Purchase(String itemCode, JSONObject itemXData, String transactionIdentifier) {
        mItemCode = itemCode;
        mItemXData = itemXData;
        mTransactionIdentifier = transactionIdentifier;
    }

    /**
     * Runs the three-argument constructor first, then sets the rest; a null timestamp here
     * replaces the construction time.
     */
    protected Purchase(String itemName, String transactionIdentifier, String itemCode, String itemVariantCode, JSONObject itemXData,
            int quantity, Date timestamp, String itemDescription, boolean isRestore) {
        this(itemCode, itemXData, transactionIdentifier);
        mItemName = itemName;
        mItemVariantCode = itemVariantCode;
        mQuantity = quantity;
        mTimestamp = timestamp;
        mItemDescription = itemDescription;
        mIsRestore = isRestore;
    }

    /* JSON Serialization */

    /**
     * Writes the fields of this class, and the class name, into the object.
     */
    protected void addToJson(JSONObject jsonObject) throws JSONException {
        // The class name is written first; fromJsonString compares it with RealMoneyPurchase's
        // name to choose which subclass to build.
        jsonObject.put(JSON_CLASS, getClass().getName());
        jsonObject.put(JSON_ITEM_CODE, mItemCode);
        jsonObject.put(JSON_ITEM_NAME, mItemName);
        jsonObject.put(JSON_ITEM_DESCRIPTION, mItemDescription);
        jsonObject.put(JSON_ITEM_VARIANT_CODE, mItemVariantCode);
        // With org.json, putting a null value removes the key, so null fields leave no key and
        // read back as null.
        jsonObject.put(JSON_ITEM_X_DATA, mItemXData);
        jsonObject.put(JSON_TRANSACTION_IDENTIFIER, mTransactionIdentifier);
        jsonObject.put(JSON_QUANTITY, mQuantity);
        // Written in UTC to the second, so 12:30:00.750 reads back as 12:30:00; a null timestamp
        // leaves no key.
        jsonObject.put(JSON_TIMESTAMP, DateUtils.dateToISO8601(mTimestamp));
        jsonObject.put(JSON_IS_RESTORE, mIsRestore);
    }

    /**
     * Reads back what addToJson wrote; missing keys give null, a quantity of 1 and no restore.
     */
    protected void setFieldsFromJson(JSONObject jsonObject) throws JSONException {
        mItemCode = jsonObject.optString(JSON_ITEM_CODE, null);
        mItemName = jsonObject.optString(JSON_ITEM_NAME, null);
        mItemDescription = jsonObject.optString(JSON_ITEM_DESCRIPTION, null);
        mItemVariantCode = jsonObject.optString(JSON_ITEM_VARIANT_CODE, null);
        mItemXData = jsonObject.optJSONObject(JSON_ITEM_X_DATA);
        mTransactionIdentifier = jsonObject.optString(JSON_TRANSACTION_IDENTIFIER, null);
        mQuantity = jsonObject.optInt(JSON_QUANTITY, 1);
        // A missing or unreadable timestamp gives null, not the current time.
        mTimestamp = DateUtils.dateFromISO8601(jsonObject.optString(JSON_TIMESTAMP, null));
        mIsRestore = jsonObject.optBoolean(JSON_IS_RESTORE, false);
    }

    /**
     * Builds a RealMoneyPurchase or a VirtualPurchase, as the "class" key names.
     */
    public static Purchase fromJsonString(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // optString gives "" when the key is missing, so a missing or other class name builds a
        // VirtualPurchase.
        if (RealMoneyPurchase.class.getName().equals(jsonObject.optString(JSON_CLASS))) {
            return RealMoneyPurchase.fromJson(jsonObject);
        }
        return VirtualPurchase.fromJson(jsonObject);
    }

    /* Accessors */

    /**
     * @return The store or catalog SKU the item was bought under
     */
    public abstract String getItemSku();

    public String getItemCode() {
        return mItemCode;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemDescription() {
        return mItemDescription;
    }

    public String getItemVariantCode() {
        return mItemVariantCode;
    }

    public JSONObject getItemXData() {
        return mItemXData;
    }

    public String getTransactionIdentifier() {
        return mTransactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        mTransactionIdentifier = transactionIdentifier;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public boolean isRestore() {
        return mIsRestore;
    }

    @Override
    public String toString() {
        // Calls the subclass's getItemSku, so it relies on the subclass having set its SKU.
        return "[" + getClass().getSimpleName() + " (sku: " + getItemSku() + "; variant: " + mItemVariantCode + "; quantity: " + mQuantity
                + "; transaction: " + mTransactionIdentifier + ")]";
    }
}
