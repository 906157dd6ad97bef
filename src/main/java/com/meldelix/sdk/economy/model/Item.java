/*
 * Holds one catalog entry as read from server JSON. fromJson turns the currency and good
 * adjustment arrays into AccountAdjustmentRecord lists through parseAdjustments, reads prices
 * through priceFromJson, and fills every immutable field. Currency adjustments are matched to
 * currency codes by their position, through the in-memory cache of LocalStorage, so the codes come
 * from whatever that cache holds at parse time. The getters return stored objects; the two
 * adjustment filters build new lists on each call. getUniqueIdentifier and isExactMatch let
 * callers decide whether a stored copy matches a newly read item.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the catalog: what it costs (in real money and/or virtual currencies) and what it
 * gives (currency and good adjustments per unit). Items are told apart by code and variant code.
 */
public class Item {

    /**
     * The kinds of transaction an item can take part in. Each name, lower-cased, is the reason
     * string recorded with a transaction.
     */
    public enum Stereotype {
        PURCHASABLE, REWARD, SPEND, EXCHANGE, SUBSCRIPTION;

        /**
         * Reads the name in any case; null or an unknown name is PURCHASABLE.
         */
        public static Stereotype fromString(String stereotype) {
            if (stereotype != null) {
                for (Stereotype value : values()) {
                    // Locale.US keeps upper-casing independent of the device locale, so
                    // "purchasable" matches PURCHASABLE under any default locale.
                    if (value.name().equals(stereotype.toUpperCase(Locale.US))) {
                        return value;
                    }
                }
            }
            return PURCHASABLE;
        }

        /**
         * @return The reason recorded with a transaction of this kind, e.g. "purchase"
         */
        public String toReasonString() {
            // For example, REWARD gives "reward" and SUBSCRIPTION gives "subscription".
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Holds currency records first, then good records, in parse order. It is never null.
     */
    private final List<AccountAdjustmentRecord> mAdjustments;
    private final String mSku;
    private final String mOriginalSku;
    private final Stereotype mStereotype;
    private final Price mPrice;
    /**
     * The original... fields keep the prices, SKU, virtual prices and adjustments the item was
     * built with. fromJson fills them with the same objects as the current ones.
     */
    private final Price mOriginalPrice;
    private final Price mLocalizedPrice;
    private final Price mOriginalLocalizedPrice;
    private final String mCode;
    private final String mName;
    private final String mDescription;
    private final List<Price> mVirtualPrices;
    private final List<Price> mOriginalVirtualPrices;
    private final boolean mRealPurchaseRequired;
    private final boolean mRealPurchaseAvailable;
    private final boolean mVirtualPurchaseRequired;
    private final boolean mVirtualPurchaseAvailable;
    private final String mCategoryCode;
    private final String mCampaignCode;
    private final String mVariantCode;
    private final String mVariantName;
    private final String mVariantDescription;
    private final Set<String> mTags;
    private final JSONObject mXData;
    private final boolean mFree;
    private final String mUpdatedAt;
    private final int mPriority;
    private final boolean mDeleted;
    private final boolean mPriceFromPaymentSource;
    /**
     * Comes from the server's original flag, which defaults to true. It is not compared in
     * isExactMatch.
     */
    private final boolean mOriginal;
    private final List<AccountAdjustmentRecord> mOriginalAdjustments;

    public Item(List<AccountAdjustmentRecord> adjustments, String sku, String originalSku, Stereotype stereotype, Price price,
            Price originalPrice, Price localizedPrice, Price originalLocalizedPrice, String code, String name, String description,
            List<Price> virtualPrices, List<Price> originalVirtualPrices, boolean realPurchaseRequired, boolean realPurchaseAvailable,
            boolean virtualPurchaseRequired, boolean virtualPurchaseAvailable, String categoryCode, String campaignCode, String variantCode,
            String variantName, String variantDescription, Set<String> tags, JSONObject xData, boolean free, String updatedAt, int priority,
            boolean deleted, boolean priceFromPaymentSource, boolean original, List<AccountAdjustmentRecord> originalAdjustments) {
        // Null adjustments, virtual prices and tags are replaced with empty collections, so their
        // getters never return null. The original virtual prices and original adjustments are
        // stored as given and may be null.
        mAdjustments = (adjustments != null) ? adjustments : new ArrayList<AccountAdjustmentRecord>();
        mSku = sku;
        mOriginalSku = originalSku;
        mStereotype = stereotype;
        mPrice = price;
        mOriginalPrice = originalPrice;
        mLocalizedPrice = localizedPrice;
        mOriginalLocalizedPrice = originalLocalizedPrice;
        mCode = code;
        mName = name;
        mDescription = description;
        mVirtualPrices = (virtualPrices != null) ? virtualPrices : new ArrayList<Price>();
        mOriginalVirtualPrices = originalVirtualPrices;
        mRealPurchaseRequired = realPurchaseRequired;
        mRealPurchaseAvailable = realPurchaseAvailable;
        mVirtualPurchaseRequired = virtualPurchaseRequired;
        mVirtualPurchaseAvailable = virtualPurchaseAvailable;
        mCategoryCode = categoryCode;
        mCampaignCode = campaignCode;
        mVariantCode = variantCode;
        mVariantName = variantName;
        mVariantDescription = variantDescription;
        mTags = (tags != null) ? tags : new HashSet<String>();
        mXData = xData;
        mFree = free;
        mUpdatedAt = updatedAt;
        mPriority = priority;
        mDeleted = deleted;
        mPriceFromPaymentSource = priceFromPaymentSource;
        mOriginal = original;
        mOriginalAdjustments = originalAdjustments;
    }

    /**
     * Reads an item as the server sends it in a catalog. Prices are objects with currency_code and
     * amount; deleted_at is null for a live item.
     */
    static Item fromJson(JSONObject json) throws JSONException {
        // Currency amounts are looked up by position here, so the currency codes must be cached
        // before items are parsed for the codes to resolve.
        List<AccountAdjustmentRecord> adjustments = parseAdjustments(json.optJSONArray("virtual_currency_adjustments"),
                json.optJSONArray("good_adjustments"), json.optJSONArray("good_adjustment_expiries"));
        // The real price is read as real money, while virtual prices are read with realMoney
        // false. A missing price object gives a null Price.
        Price price = priceFromJson(json.optJSONObject("real_price"), true);
        Price localizedPrice = priceFromJson(json.optJSONObject("localized_real_price"), true);
        List<Price> virtualPrices = new ArrayList<Price>();
        JSONArray virtualPricesJson = json.optJSONArray("virtual_prices");
        for (int i = 0; virtualPricesJson != null && i < virtualPricesJson.length(); i++) {
            virtualPrices.add(priceFromJson(virtualPricesJson.getJSONObject(i), false));
        }
        Set<String> tags = new HashSet<String>();
        JSONArray tagsJson = json.optJSONArray("tags");
        for (int i = 0; tagsJson != null && i < tagsJson.length(); i++) {
            tags.add(tagsJson.getString(i));
        }
        // getString throws JSONException when processor_sku is missing, so an item without an SKU
        // cannot be read.
        String sku = json.getString("processor_sku");
        // Any non-null deleted_at value marks the item deleted. A missing or null deleted_at
        // leaves it live.
        boolean deleted = !json.isNull("deleted_at") && json.has("deleted_at");
        // original_processor_sku falls back to the SKU. A missing variant_code becomes "", so the
        // unique identifier stays defined. The purchase flags default to whether a real price, or
        // at least one virtual price, was present. priceFromPaymentSource always starts false
        // here.
        return new Item(adjustments, sku, json.optString("original_processor_sku", sku), Stereotype.fromString(json.optString("stereotype", null)),
                price, price, localizedPrice, localizedPrice, json.getString("code"), json.optString("name", null),
                json.optString("description", null), virtualPrices, virtualPrices, json.optBoolean("real_purchase_required", price != null),
                json.optBoolean("real_purchase_available", price != null), json.optBoolean("virtual_purchase_required", !virtualPrices.isEmpty()),
                json.optBoolean("virtual_purchase_available", !virtualPrices.isEmpty()), json.optString("category_code", null),
                json.optString("campaign_code", null), json.optString("variant_code", ""), json.optString("variant_name", null),
                json.optString("variant_description", null), tags, json.optJSONObject("x_data"), json.optBoolean("free", false),
                json.optString("updated_at", null), json.optInt("priority", 0), deleted, false, json.optBoolean("original", true),
                adjustments);
    }

    private static Price priceFromJson(JSONObject json, boolean realMoney) throws JSONException {
        // The amount is read with getDouble. A missing amount or currency_code throws
        // JSONException instead of giving a partial Price.
        return (json == null) ? null : new Price(json.getDouble("amount"), json.getString("currency_code"), realMoney);
    }

    /* Adjustments */

    /**
     * Reads currency and good adjustments as the server sends them.
     *
     * @see #parseCurrencyAdjustments(JSONArray)
     * @see #parseGoodAdjustments(JSONArray, JSONArray)
     */
    public static List<AccountAdjustmentRecord> parseAdjustments(JSONArray currencyAdjustments, JSONArray goodAdjustments,
            JSONArray goodAdjustmentExpiries) {
        // The currency list is created here and the good records are appended to it, which gives
        // the order the adjustment filters and isExactMatch see.
        List<AccountAdjustmentRecord> adjustments = parseCurrencyAdjustments(currencyAdjustments);
        adjustments.addAll(parseGoodAdjustments(goodAdjustments, goodAdjustmentExpiries));
        return adjustments;
    }

    /**
     * The array holds one signed amount per currency, by the currency's position in the currency
     * list: [-100, 5] reduces the first currency by 100 and grants 5 of the second. Zero amounts
     * give no record; a null array gives an empty list.
     */
    public static List<AccountAdjustmentRecord> parseCurrencyAdjustments(JSONArray currencyAdjustments) {
        List<AccountAdjustmentRecord> adjustments = new ArrayList<AccountAdjustmentRecord>();
        for (int i = 0; currencyAdjustments != null && i < currencyAdjustments.length(); i++) {
            // optLong with 0 makes a non-numeric or null entry count as zero, so it produces no
            // record, as a real zero does.
            long amount = currencyAdjustments.optLong(i, 0);
            if (amount != 0) {
                // The code is looked up by position. With [-100, 5], index 0 resolves the first
                // cached currency and index 1 the second.
                String code = LocalStorage.getInstance().getInMemoryCache().getCurrencyCode(i);
                // The sign picks the type and the absolute value is the amount: -100 becomes
                // REDUCE_CURRENCY 100, and 5 becomes GRANT_CURRENCY 5.
                adjustments.add(new AccountAdjustmentRecord(amount > 0 ? AccountAdjustmentRecord.Type.GRANT_CURRENCY
                        : AccountAdjustmentRecord.Type.REDUCE_CURRENCY, code, Math.abs(amount)));
            }
        }
        return adjustments;
    }

    /**
     * Each element maps good codes to a signed quantity, [{"hat": 1}, {"bomb": -2}], or to an
     * object {"qty": 1, "expiry_seconds": 3600}. The expiries array maps codes to a duration in
     * seconds for their grant. A null array gives an empty list.
     */
    public static List<AccountAdjustmentRecord> parseGoodAdjustments(JSONArray goodAdjustments, JSONArray goodAdjustmentExpiries) {
        Map<String, Long> durations = new HashMap<String, Long>();
        // All expiry objects are merged into one map. If a code appears in several of them, the
        // later element wins.
        for (int i = 0; goodAdjustmentExpiries != null && i < goodAdjustmentExpiries.length(); i++) {
            JSONObject expiry = goodAdjustmentExpiries.optJSONObject(i);
            // A null or non-object element yields an empty iterator and is skipped.
            for (Iterator<String> codes = (expiry != null) ? expiry.keys() : new ArrayList<String>().iterator(); codes.hasNext();) {
                String code = codes.next();
                durations.put(code, expiry.optLong(code, 0));
            }
        }
        List<AccountAdjustmentRecord> adjustments = new ArrayList<AccountAdjustmentRecord>();
        for (int i = 0; goodAdjustments != null && i < goodAdjustments.length(); i++) {
            JSONObject adjustment = goodAdjustments.optJSONObject(i);
            for (Iterator<String> codes = (adjustment != null) ? adjustment.keys() : new ArrayList<String>().iterator(); codes.hasNext();) {
                String code = codes.next();
                JSONObject detail = adjustment.optJSONObject(code);
                // A value that is an object supplies qty and expiry_seconds. A plain number is the
                // quantity with no expiry, and a missing or non-numeric value counts as 0.
                long quantity = (detail != null) ? detail.optLong("qty", 0) : adjustment.optLong(code, 0);
                long duration = (detail != null) ? detail.optLong("expiry_seconds", 0) : 0;
                // An entry in the expiries array overrides expiry_seconds. For example, {"hat":
                // {"qty": 2, "expiry_seconds": 60}} with expiries [{"hat": 3600}] becomes
                // GRANT_GOOD hat 2 for 3600.
                if (durations.containsKey(code)) {
                    duration = durations.get(code);
                }
                // Unlike currency amounts, a zero quantity still produces a record, typed
                // GRANT_GOOD with quantity 0. {"bomb": -2} becomes REMOVE_GOOD bomb 2 with
                // duration 0.
                adjustments.add(new AccountAdjustmentRecord(quantity >= 0 ? AccountAdjustmentRecord.Type.GRANT_GOOD
                        : AccountAdjustmentRecord.Type.REMOVE_GOOD, code, Math.abs(quantity), duration));
            }
        }
        return adjustments;
    }

    /* Accessors */

    public List<AccountAdjustmentRecord> getAllAdjustments() {
        return mAdjustments;
    }

    public List<AccountAdjustmentRecord> getCurrencyAdjustments() {
        // A new list is built on each call, keeping the stored order. Changing it does not change
        // the item.
        List<AccountAdjustmentRecord> currencyAdjustments = new ArrayList<AccountAdjustmentRecord>();
        for (AccountAdjustmentRecord adjustment : mAdjustments) {
            if (adjustment.isCurrencyAdjustment()) {
                currencyAdjustments.add(adjustment);
            }
        }
        return currencyAdjustments;
    }

    public List<AccountAdjustmentRecord> getGoodAdjustments() {
        List<AccountAdjustmentRecord> goodAdjustments = new ArrayList<AccountAdjustmentRecord>();
        for (AccountAdjustmentRecord adjustment : mAdjustments) {
            if (adjustment.isGoodAdjustment()) {
                goodAdjustments.add(adjustment);
            }
        }
        return goodAdjustments;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalSku() {
        return mOriginalSku;
    }

    public Stereotype getStereotype() {
        return mStereotype;
    }

    public Price getPrice() {
        return mPrice;
    }

    public Price getOriginalPrice() {
        return mOriginalPrice;
    }

    public Price getLocalizedPrice() {
        return mLocalizedPrice;
    }

    public Price getOriginalLocalizedPrice() {
        return mOriginalLocalizedPrice;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * The name to show the player: the variant's name when the item is a named variant, else the
     * item's name.
     */
    public String getLocalizedName() {
        return (mVariantName != null && mVariantName.length() > 0) ? mVariantName : mName;
    }

    public List<Price> getVirtualPrices() {
        return mVirtualPrices;
    }

    public List<Price> getOriginalVirtualPrices() {
        return mOriginalVirtualPrices;
    }

    /**
     * @return The price in the given virtual currency, or null if the item has none in it
     */
    public Price getVirtualPrice(String currencyCode) {
        // Returns the first price whose currency code matches. Null entries are skipped.
        for (Price price : mVirtualPrices) {
            if (price != null && EqualsUtils.areEqual(price.getCurrencyCode(), currencyCode)) {
                return price;
            }
        }
        return null;
    }

    public boolean isRealPurchaseRequired() {
        return mRealPurchaseRequired;
    }

    public boolean isRealPurchaseAvailable() {
        return mRealPurchaseAvailable;
    }

    public boolean isVirtualPurchaseRequired() {
        return mVirtualPurchaseRequired;
    }

    public boolean isVirtualPurchaseAvailable() {
        return mVirtualPurchaseAvailable;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public String getCampaignCode() {
        return mCampaignCode;
    }

    public String getVariantCode() {
        return mVariantCode;
    }

    public String getVariantName() {
        return mVariantName;
    }

    public String getVariantDescription() {
        return mVariantDescription;
    }

    public Set<String> getTags() {
        return mTags;
    }

    public JSONObject getXData() {
        return mXData;
    }

    public boolean isFree() {
        return mFree;
    }

    public String getUpdatedAtAsString() {
        return mUpdatedAt;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public boolean isPriceFromPaymentSource() {
        return mPriceFromPaymentSource;
    }

    public boolean isOriginal() {
        return mOriginal;
    }

    /**
     * @return The code and variant code, which together name one catalog entry
     */
    public String getUniqueIdentifier() {
        // For example, code "gems100" with no variant gives "gems100~", and with variant "big"
        // gives "gems100~big".
        return mCode + "~" + mVariantCode;
    }

    /**
     * True if the other item is the same entry with the same contents, so a stored copy needs no
     * update. The localized price is left out, as the store may have set it.
     */
    public boolean isExactMatch(Item other) {
        // Beyond the localized price, this also leaves out the original fields, the variant name
        // and description, the purchase flags, the deleted flag and priceFromPaymentSource. xData
        // is compared by its text.
        return other != null && EqualsUtils.areEqual(getUniqueIdentifier(), other.getUniqueIdentifier())
                && EqualsUtils.areEqual(mSku, other.mSku) && mStereotype == other.mStereotype
                && EqualsUtils.areEqual(mPrice, other.mPrice) && EqualsUtils.areEqual(mName, other.mName)
                && EqualsUtils.areEqual(mDescription, other.mDescription) && EqualsUtils.areEqual(mAdjustments, other.mAdjustments)
                && EqualsUtils.areEqual(mVirtualPrices, other.mVirtualPrices) && mFree == other.mFree
                && EqualsUtils.areEqual(mUpdatedAt, other.mUpdatedAt) && mPriority == other.mPriority
                && EqualsUtils.areEqual(mCategoryCode, other.mCategoryCode) && EqualsUtils.areEqual(mCampaignCode, other.mCampaignCode)
                && EqualsUtils.areEqual(mTags, other.mTags) && EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(other.mXData));
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " (sku: " + mSku + "; code: " + mCode + "; variant: " + mVariantCode + "; stereotype: "
                + mStereotype + ")]";
    }
}
