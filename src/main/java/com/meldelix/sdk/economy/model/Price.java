package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price is a dead simple object to regulate and clarify the relationship between item price
 * and the now possibly disparate currencies it can be paid in
 * @internal
 */
public class Price implements JsonSerializable, JsonSerializingConstants {

    /* Fields */

    protected double mPrice;
    protected String mCurrencyCode;
    protected boolean mIsRealMoney;

    /* Static Methods */

    public static Price getDefaultPriceObject() {
        // The default is a zero, real-money "USD" price, so getPriceDisplayString on it returns
        // "FREE" without consulting the currency cache.
        return new Price(0.0, "USD", true);
    }

    /* Constructors/Destructor */

    public Price(double price, String currencyCode, boolean realMoney) {
        mPrice = price;
        mCurrencyCode = currencyCode;
        mIsRealMoney = realMoney;
    }

    /* JSON Serialization */

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("class", getClass().getName());
        jsonObject.put("code", mCurrencyCode);
        // The price is written as a number but read back by fromJsonObject as text. After commas
        // become periods, that text must parse as a double; for example, "0,99" reads back as
        // 0.99.
        jsonObject.put("price", mPrice);
        jsonObject.put("isRealMoney", mIsRealMoney);
        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * A null object yields null. A missing "code", "price" or "isRealMoney" key throws
     * JSONException. A price that is not numeric throws NumberFormatException from parseDouble.
     */
    public static Price fromJsonObject(JSONObject jsonPriceObject) throws JSONException {
        // Check to see if the object is null or not.

        Price price = null;
        if (jsonPriceObject != null) {

            // Grab the strings
            String currencyCode = jsonPriceObject.getString("code");
            // Replace commas with periods to keep prices in the 0.9 format
            double priceAsDouble = Double.parseDouble(jsonPriceObject.getString("price").replace(',', '.'));
            boolean isRealMoney = jsonPriceObject.getBoolean("isRealMoney");

            // Make the actual price object from the strings
            price = new Price(priceAsDouble, currencyCode, isRealMoney);
        }
        return price;
    }

    public static Price fromJsonString(String jsonString) throws JSONException {
        // A null or empty string yields null instead of a parse error.
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        } else {
            return fromJsonObject(new JSONObject(jsonString));
        }
    }

    /* Accessors */

    // Only prices in virtual currency have a currency object; real money prices return null
    public Currency getCurrency() {
        Currency currency = null;
        if (mCurrencyCode != null && !mIsRealMoney) {
            // The currency code is not an ISO code, thus we use it instead to look up the currency object
            currency = LocalStorage.getInstance().getInMemoryCache().getCurrency(mCurrencyCode);
        }
        return currency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public double getPriceAsDouble() {
        return mPrice;
    }

    public String getPriceDisplayString() {
        String displayString;

        // Three cases: FREE, Real Money, Virtual Currency
        if (mPrice == 0) {
            displayString = "FREE";
        } else if (isRealMoney()) {
            // This uses Double.toString formatting, so 0.99 shows as "0.99 USD" and 5 shows as
            // "5.0 USD".
            displayString = Double.toString(mPrice) + " " + mCurrencyCode;

        } else {
            // Virtual prices are truncated toward zero for display, so 2.9 shows as "2". Any value
            // from 1.0 up to just under 2.0 truncates to 1 and uses the singular name.
            int priceAsInt = (int) mPrice;
            if (priceAsInt == 1) displayString = Integer.toString(priceAsInt) + " " + getCurrency().getNameSingular();
            else displayString = Integer.toString(priceAsInt) + " " + getCurrency().getNamePlural();
        }
        return displayString;
    }

    public boolean isRealMoney() {
        return mIsRealMoney;
    }

    /* Equality */

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Price)) {
            return false;
        }

        Price that = (Price) object;

        if (this == that) {
            return true;
        }

        // Assumes that if prices are the same and code is same, then real money bit is as well
        boolean isEqual = (that.getPriceAsDouble() == getPriceAsDouble()) &&
                (that.mCurrencyCode.equalsIgnoreCase(mCurrencyCode));

        return isEqual;
    }

    @Override
    public int hashCode() {
        // I'm ignoring the real money bit because they should be mutually exclusive
        int seed = 23;
        // The hash is built from the display string and the currency's singular name, so every
        // call reads the in-memory currency cache.
        return HashCodeUtils.hash(seed, getPriceDisplayString() + getCurrency().getNameSingular());
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " (price: " + mPrice + "; currencyCode: " + mCurrencyCode + "; isRealMoney: " + mIsRealMoney + ")]";
    }
}
