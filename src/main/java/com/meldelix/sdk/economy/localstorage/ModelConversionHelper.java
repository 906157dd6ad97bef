/*
 * Converts the economy model objects to Android ContentValues rows for SQLite and rebuilds them
 * from Cursor rows. Nested values such as prices, adjustment lists, tags, experiment variants and
 * xData are stored as JSON text columns. They are read back through private parse helpers that log
 * through EconomyLog and return null, or sometimes an empty list, instead of throwing. The
 * getContentValues writers and the getX(Cursor) readers share column names, so a renamed column
 * must change on both sides. Two public helpers turn server JSON arrays into grant adjustment
 * records, and the currency helper resolves codes by position from the LocalStorage in-memory
 * cache.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.sdk.economy.Economy;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.ExperimentVariant;
import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.VirtualPurchase;
import com.meldelix.sdk.economy.model.json.JsonSerializingHelper;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package-private */class ModelConversionHelper implements LocalStorageConstants {
    /**
     * Tag passed to every EconomyLog.e call made when a JSON parse or conversion helper below
     * catches an exception.
     */
    private static final String LOG_TAG = ModelConversionHelper.class.getSimpleName();

    /**
     * The category code goes into the "identifier" column, and xData is stored as its JSON text or
     * null. getCategory reverses this, parsing meta_data with jsonObjectOrNull.
     */
    static ContentValues getContentValues(Category category) {
        ContentValues values = new ContentValues();

        values.put("identifier", category.getCode());
        values.put("meta_data", category.getXData() != null ? category.getXData().toString() : null);
        values.put("name", category.getName());
        values.put("description", category.getDescription());

        return values;
    }

    /**
     * Release and expiry times are stored as the string forms the Campaign returns, and
     * getCampaign hands those strings straight back to the Campaign constructor without parsing
     * dates.
     */
    static ContentValues getContentValues(Campaign campaign) {
        ContentValues values = new ContentValues();

        values.put("identifier", campaign.getCode());
        values.put("meta_data", campaign.getXData() != null ? campaign.getXData().toString() : null);
        values.put("name", campaign.getName());
        values.put("description", campaign.getDescription());
        values.put("releasesAt", campaign.getReleasesAtAsString());
        values.put("expiresAt", campaign.getExpiresAtAsString());

        return values;
    }

    /**
     * The active variant is stored as its toString() text. getExperiment parses that column as a
     * JSON object, so text that is not a JSON object comes back as a null active variant after a
     * logged error.
     */
    static ContentValues getContentValues(Experiment experiment) {
        ContentValues values = new ContentValues();

        values.put("name", experiment.getName());
        values.put("variants_count", experiment.getVariantsCount());
        values.put("x_data", experiment.getXData() != null ? experiment.getXData().toString() : null);
        values.put("active_variant_number", experiment.getActiveVariantNumber());
        // jsonFromExperimentVariants puts each variant's JSON as a string element of the array, so
        // the column holds an array of JSON strings rather than nested objects.
        values.put("variants", jsonFromExperimentVariants(experiment.getVariants()));
        values.put("active_variant", experiment.getActiveVariant() != null ? experiment.getActiveVariant().toString() : null);

        return values;
    }

    /**
     * categoryCode comes from the caller rather than from the item. When originalDatabase is
     * false, localized_real_price is left out of the values, so an update through these values
     * keeps that column's stored value, and an insert leaves it unset, which getItem then reads as
     * a null price.
     */
    public static ContentValues getContentValues(Item item, String categoryCode, boolean originalDatabase) {
        ContentValues values = new ContentValues();

        values.put("sku", item.getSku());
        values.put("original_sku", item.getOriginalSku());
        values.put("stereotype", item.getStereotype().toString());
        values.put("real_price", jsonFromPrice(item.getPrice()));
        values.put("default_real_price", jsonFromPrice(item.getOriginalPrice()));
        if (originalDatabase) {
            values.put("localized_real_price", jsonFromPrice(item.getLocalizedPrice()));
        }
        values.put("default_localized_real_price", jsonFromPrice(item.getOriginalLocalizedPrice()));
        values.put("code", item.getCode());

        values.put("name", item.getName());
        values.put("description", item.getDescription());
        // SQLite has no boolean type, so flags are written as 1 or 0. getItem turns them back into
        // booleans with getInt(...) != 0.
        values.put("real_purchase_required", item.isRealPurchaseRequired() ? 1 : 0);
        values.put("real_purchase_available", item.isRealPurchaseAvailable() ? 1 : 0);
        values.put("virtual_purchase_required", item.isVirtualPurchaseRequired() ? 1 : 0);
        values.put("virtual_purchase_available", item.isVirtualPurchaseAvailable() ? 1 : 0);

        // jsonFromTags catches the NullPointerException from a null tag set, so a null set is
        // logged and stored as a null column.
        values.put("tags", jsonFromTags(item.getTags()));
        values.put("user_meta_data", item.getXData() != null ? item.getXData().toString() : null);
        // A null adjustment list is caught and logged inside jsonFromAdjustmentsList and stored as
        // null. getItem's adjustmentListFromJson then reads a null column back as an empty list,
        // not null.
        values.put("adjustments", jsonFromAdjustmentsList(item.getAllAdjustments()));
        // Each price in these arrays is stored as a JSON string element. priceFromJson accepts
        // both string and object elements, so priceListFromJson can read either form.
        values.put("virtual_prices", jsonFromPriceList(item.getVirtualPrices()));
        values.put("default_virtual_prices", jsonFromPriceList(item.getOriginalVirtualPrices()));
        values.put("free", item.isFree() ? 1 : 0);
        values.put("updatedAt", item.getUpdatedAtAsString());
        values.put("priority", item.getPriority());
        values.put("category_code", categoryCode);
        values.put("campaign_code", item.getCampaignCode());
        values.put("variant_code", item.getVariantCode());
        values.put("variant_name", item.getVariantName());
        values.put("variant_description", item.getVariantDescription());
        // Unlike the flags above, these two are put as Boolean objects, and getItem reads both
        // back with getInt(...) != 0.
        values.put("price_from_payment_source", item.isPriceFromPaymentSource());
        values.put("original", item.isOriginal());

        return values;
    }

    /**
     * The durable flag is stored as 1 or 0, and xData as JSON text or null. getGood reads the same
     * columns back.
     */
    public static ContentValues getContentValues(Good good) {
        ContentValues values = new ContentValues();

        values.put("code", good.getCode());
        values.put("name", good.getName());
        values.put("type", good.getType());
        values.put("x_data", good.getXData() != null ? good.getXData().toString() : null);
        values.put("durable", good.isDurable() ? 1 : 0);

        return values;
    }

    /**
     * The ordinal is supplied by the caller, not taken from the Currency, and getCurrency does not
     * read it back.
     */
    public static ContentValues getContentValues(Currency currency, int ordinal) {
        ContentValues values = new ContentValues();

        values.put("ordinal", ordinal);
        values.put("identifier", currency.getCode());
        values.put("singular_name", currency.getNameSingular());
        values.put("plural_name", currency.getNamePlural());

        return values;
    }

    /**
     * The date is written as ISO 8601 text and the status as its enum name(). getTransactionRecord
     * parses both back, passing the status through toUppercaseWithUnderscores first.
     */
    public static ContentValues getContentValues(TransactionRecord transactionRecord) {
        ContentValues values = new ContentValues();

        values.put("guid", transactionRecord.getTransactionIdentifier());
        values.put("date", DateUtils.dateToISO8601(transactionRecord.getDate()));
        values.put("status", transactionRecord.getStatus().name());
        values.put("reason", transactionRecord.getReason());
        // A negative checkpoint or track is not written at all. An insert then leaves the column
        // unset, and an update keeps the old value.
        if (transactionRecord.getCheckpoint() >= 0) {
            values.put("integer_checkpoint", transactionRecord.getCheckpoint());
        }
        if (transactionRecord.getTrack() >= 0) {
            values.put("track", transactionRecord.getTrack());
        }
        // The snid's toString() must be a decimal integer or Integer.valueOf throws
        // NumberFormatException out of this method. A null snid is stored as 0, which
        // getTransactionRecord maps back to null.
        values.put("receiver_snid", transactionRecord.getReceiverSnid() != null ? Integer.valueOf(transactionRecord.getReceiverSnid().toString()) : 0);
        values.put("receiver_zid_string", transactionRecord.getReceiverZid());
        values.put("transfer", (transactionRecord.isTransfer()) ? 1 : 0);
        values.put("economy_digest", transactionRecord.getEconomyDigest());

        return values;
    }

    /**
     * The columns shared by all purchases come first, then the subtype-specific ones. getPurchase
     * picks RealMoneyPurchase only when item_real_price is non-null, so that column is what marks
     * a row as real money on read.
     */
    public static ContentValues getContentValues(Purchase purchase) {
        ContentValues values = new ContentValues();

        values.put("transaction_guid", purchase.getTransactionIdentifier());
        values.put("item_sku", purchase.getItemSku());
        values.put("item_identifier", purchase.getItemCode());
        values.put("item_name", purchase.getItemName());
        // getPurchase reads this exact column name, so the two spellings must change together.
        values.put("item_descripiton", purchase.getItemDescription());
        values.put("quantity", purchase.getQuantity());
        values.put("timestamp", DateUtils.dateToISO8601(purchase.getTimestamp()));
        values.put("item_user_meta_data", purchase.getItemXData() != null ? purchase.getItemXData().toString(): null);
        values.put("is_restore", purchase.isRestore() ? 1 : 0);


        if (purchase instanceof RealMoneyPurchase) {
            RealMoneyPurchase realPurchase = (RealMoneyPurchase) purchase;

            values.put("item_real_price", jsonFromPrice(realPurchase.getItemPrice()));
            values.put("item_localized_real_price", jsonFromPrice(realPurchase.getItemLocalizedPrice()));
            values.put("receipt_data", realPurchase.getReceiptData());
            values.put("receipt_signature", realPurchase.getReceiptSignature());
            values.put("developer_payload", realPurchase.getDeveloperPayload());
            values.put("notification_id", realPurchase.getNotificationId());

            values.put("purchase_state", "");

            values.put("receipt_user", realPurchase.getReceiptUser());
        }

        // A virtual purchase writes no item_real_price, so on read getPurchase takes the branch
        // that builds a VirtualPurchase from virtual_price.
        if (purchase instanceof VirtualPurchase) {
            VirtualPurchase virtualPurchase = (VirtualPurchase) purchase;

            values.put("virtual_price", jsonFromPrice(virtualPurchase.getItemPrice()));
        }

        return values;
    }

    /**
     * transactionGuid links the row to its transaction. Only type, code and amount are stored
     * here; the duration that jsonFromAdjustment writes is not kept, and getAdjustmentRecord
     * builds the record without one.
     */
    public static ContentValues getContentValues(AccountAdjustmentRecord adjustmentRecord, String transactionGuid) {
        ContentValues values = new ContentValues();

        values.put("transaction_guid", transactionGuid);
        values.put("type", adjustmentRecord.getType().name());
        values.put("identifier", adjustmentRecord.getCode());
        values.put("amount", adjustmentRecord.getAmount());

        return values;
    }

    /**
     * The type is stored with name() and read back by getPlayerMessage with a plain valueOf. A
     * null sender snid is stored as 0, and the snid's toString() must parse as an integer. Both
     * adjustment lists go through jsonFromAdjustmentsList, which stores null for a null list.
     */
    public static ContentValues getContentValues(PlayerMessage playerMessage) {
        ContentValues values = new ContentValues();

        values.put("code", playerMessage.getCode());
        values.put("type", playerMessage.getType().name());
        values.put("date", DateUtils.dateToISO8601(playerMessage.getDate()));
        values.put("title", playerMessage.getTitle());
        values.put("message", playerMessage.getMessage());
        values.put("sender_zid", playerMessage.getSenderZid());
        values.put("sender_snid", playerMessage.getSenderSnid() != null ? Integer.valueOf(playerMessage.getSenderSnid().toString()) : 0);
        values.put("acknowledged", playerMessage.isAcknowledged() ? 1 : 0);
        values.put("currency_adjustments", jsonFromAdjustmentsList(playerMessage.getCurrencyAdjustments()));
        values.put("good_adjustments", jsonFromAdjustmentsList(playerMessage.getGoodAdjustments()));

        return values;
    }

    /**
     * The cursor must already sit on a row. A column missing from the query makes getColumnIndex
     * return -1, which makes the getter fail.
     */
    public static Category getCategory(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("identifier"));
        JSONObject xData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("meta_data")));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String description = cursor.getString(cursor.getColumnIndex("description"));

        return new Category(code, xData, name, description);
    }

    /**
     * releasesAt and expiresAt come back as the stored strings, with no date parsing here.
     */
    public static Campaign getCampaign(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("identifier"));
        JSONObject xData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("meta_data")));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String releasesAt = cursor.getString(cursor.getColumnIndex("releasesAt"));
        String expiresAt = cursor.getString(cursor.getColumnIndex("expiresAt"));

        return new Campaign(code, xData, name, description, releasesAt, expiresAt);
    }

    /**
     * Bad JSON in variants or active_variant is logged and leaves that field null, and the
     * Experiment is still built, so callers must allow null variants and a null active variant.
     */
    public static Experiment getExperiment(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        JSONObject xData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("x_data")));
        int variantsCount = cursor.getInt(cursor.getColumnIndex("variants_count"));
        int activeVariantNumber = cursor.getInt(cursor.getColumnIndex("active_variant_number"));

        JSONArray variantsJson = jsonArrayOrNull(cursor.getString(cursor.getColumnIndex("variants")));
        JSONObject activeVariantJson = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("active_variant")));

        List<ExperimentVariant> variants = null;
        if (variantsJson != null && variantsJson instanceof JSONArray) {
            try {
                JSONArray array = (JSONArray) variantsJson;
                variants = JsonSerializingHelper.objectsFromJsonArray(array);
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not parse Experiment data!", e);
            }
        }

        ExperimentVariant activeVariant = null;
        if (activeVariantJson != null) {
            try {
                // fromJsonObject's result is cast to ExperimentVariant, so a differently typed
                // result would throw ClassCastException, which this catch does not handle.
                activeVariant = (ExperimentVariant) ExperimentVariant.fromJsonObject(activeVariantJson);
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not parse Experiment data!", e);
            }
        }

        return new Experiment(name, variantsCount, activeVariantNumber, xData, variants, activeVariant);
    }

    public static Item getItem(Cursor cursor) {

        // A null adjustments column yields an empty list and a malformed one yields null. A
        // malformed element inside a valid array becomes a null entry in the list.
        List<AccountAdjustmentRecord> adjustments = adjustmentListFromJson(cursor.getString(cursor.getColumnIndex("adjustments")));

        String sku = cursor.getString(cursor.getColumnIndex("sku"));
        String originalSku = cursor.getString(cursor.getColumnIndex("original_sku"));
        Item.Stereotype stereotype = Item.Stereotype.fromString(cursor.getString(cursor.getColumnIndex("stereotype")));
        Price price = priceFromJson(cursor.getString(cursor.getColumnIndex("real_price")));
        Price defaultPrice = priceFromJson(cursor.getString(cursor.getColumnIndex("default_real_price")));
        // If the row was written with originalDatabase false, this column may be unset, and
        // priceFromJson(null) returns null.
        Price localizedPrice = priceFromJson(cursor.getString(cursor.getColumnIndex("localized_real_price")));
        Price defaultLocalizedPrice = priceFromJson(cursor.getString(cursor.getColumnIndex("default_localized_real_price")));
        String code = cursor.getString(cursor.getColumnIndex("code"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        // A null column gives a null list. An element that does not parse is dropped, so ["good",
        // "bad"] yields a one-element list.
        List<Price> virtualPrices = priceListFromJson(cursor.getString(cursor.getColumnIndex("virtual_prices")));
        List<Price> defaultVirtualPrices = priceListFromJson(cursor.getString(cursor.getColumnIndex("default_virtual_prices")));
        boolean realPurchaseRequired = cursor.getInt(cursor.getColumnIndex("real_purchase_required")) != 0;
        boolean realPurchaseAvailable = cursor.getInt(cursor.getColumnIndex("real_purchase_available")) != 0;
        boolean virtualPurchaseRequired = cursor.getInt(cursor.getColumnIndex("virtual_purchase_required")) != 0;
        boolean virtualPurchaseAvailable = cursor.getInt(cursor.getColumnIndex("virtual_purchase_available")) != 0;
        // tagsFromJson returns null for a null or malformed column, not an empty set.
        Set<String> tags = tagsFromJson(cursor.getString(cursor.getColumnIndex("tags")));
        JSONObject xData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("user_meta_data")));
        boolean free = cursor.getInt(cursor.getColumnIndex("free")) != 0;
        String updatedAt = cursor.getString(cursor.getColumnIndex("updatedAt"));
        int priority = cursor.getInt(cursor.getColumnIndex("priority"));
        String categoryCode = cursor.getString(cursor.getColumnIndex("category_code"));
        String campaignCode = cursor.getString(cursor.getColumnIndex("campaign_code"));
        String variantCode = cursor.getString(cursor.getColumnIndex("variant_code"));
        String variantName = cursor.getString(cursor.getColumnIndex("variant_name"));
        String variantDescription = cursor.getString(cursor.getColumnIndex("variant_description"));
        boolean priceFromPaymentSource = cursor.getInt(cursor.getColumnIndex("price_from_payment_source")) != 0;
        boolean original = cursor.getInt(cursor.getColumnIndex("original")) != 0;
        // getContentValues(Item) does not write original_adjustments, so this column must be
        // supplied by the table itself, or getColumnIndex returns -1.
        List<AccountAdjustmentRecord> defaultAdjustments = adjustmentListFromJson(cursor.getString(cursor.getColumnIndex("original_adjustments")));

        return new Item(adjustments, sku, originalSku, stereotype, price, defaultPrice, localizedPrice, defaultLocalizedPrice, code, name, description, virtualPrices, defaultVirtualPrices,
                realPurchaseRequired, realPurchaseAvailable, virtualPurchaseRequired, virtualPurchaseAvailable, categoryCode, campaignCode, variantCode, variantName, variantDescription, tags,
                xData, free, updatedAt, priority, false, priceFromPaymentSource, original, defaultAdjustments);
    }

    /**
     * The durable flag is decoded with != 0, matching the 1 or 0 written by
     * getContentValues(Good).
     */
    public static Good getGood(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("code"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        boolean durable = cursor.getInt(cursor.getColumnIndex("durable")) != 0;
        JSONObject metaData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("x_data")));

        return new Good(code, name, metaData, durable, type, false);
    }

    public static Currency getCurrency(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("identifier"));
        String singularName = cursor.getString(cursor.getColumnIndex("singular_name"));
        String pluralName = cursor.getString(cursor.getColumnIndex("plural_name"));

        return new Currency(code, singularName, pluralName);
    }

    /**
     * The status text is normalised before valueOf. A stored "fooBar" becomes "FOO_BAR", while an
     * already upper-case name() passes through unchanged. An unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    public static TransactionRecord getTransactionRecord(Cursor cursor) {
        String transactionIdentifier = cursor.getString(cursor.getColumnIndex("guid"));
        Date date = DateUtils.dateFromISO8601(cursor.getString(cursor.getColumnIndex("date")));
        TransactionRecord.Status status = TransactionRecord.Status.valueOf(toUppercaseWithUnderscores(cursor.getString(cursor.getColumnIndex("status"))));
        String reason = cursor.getString(cursor.getColumnIndex("reason"));
        int checkpoint = cursor.getInt(cursor.getColumnIndex("integer_checkpoint"));
        int track = cursor.getInt(cursor.getColumnIndex("track"));
        int receiverSnid = cursor.getInt(cursor.getColumnIndex("receiver_snid"));
        String receiverZid = cursor.getString(cursor.getColumnIndex("receiver_zid_string"));
        boolean isTransfer = cursor.getInt(cursor.getColumnIndex("transfer")) != 0;
        String economyDigest = cursor.getString(cursor.getColumnIndex("economy_digest"));

        // A stored snid of 0 means none and becomes null. Any other value, for example 42, is
        // turned back into a snid with Economy.createSnid("42").
        return new TransactionRecord(transactionIdentifier, date, status, null, reason, checkpoint, track, (receiverSnid == 0) ? null : Economy.createSnid(receiverSnid + ""), receiverZid, isTransfer, economyDigest);
    }

    /**
     * The concrete type is chosen from the data: a non-null item_real_price gives a
     * RealMoneyPurchase, and anything else gives a VirtualPurchase.
     */
    public static Purchase getPurchase(Cursor cursor) {
        String itemSku = cursor.getString(cursor.getColumnIndex("item_sku"));
        String variantCode = cursor.getString(cursor.getColumnIndex("variant_code"));
        String itemCode = cursor.getString(cursor.getColumnIndex("item_identifier"));
        String name = cursor.getString(cursor.getColumnIndex("item_name"));
        String description = cursor.getString(cursor.getColumnIndex("item_descripiton"));
        int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        Date timestamp = DateUtils.dateFromISO8601(cursor.getString(cursor.getColumnIndex("timestamp")));
        String transactionIdentifier = cursor.getString(cursor.getColumnIndex("transaction_guid"));
        JSONObject xData = jsonObjectOrNull(cursor.getString(cursor.getColumnIndex("item_user_meta_data")));
        boolean isRestore = cursor.getInt(cursor.getColumnIndex("is_restore")) != 0;

        String realPrice = cursor.getString(cursor.getColumnIndex("item_real_price"));

        Purchase purchase;
        // This test is on the raw string, so unparseable price text still selects
        // RealMoneyPurchase, just with a null price.
        if (realPrice != null) {
            Price price = priceFromJson(realPrice);
            Price localizedPrice = priceFromJson(cursor.getString(cursor.getColumnIndex("item_localized_real_price")));
            String receiptData = cursor.getString(cursor.getColumnIndex("receipt_data"));
            String receiptSignature = cursor.getString(cursor.getColumnIndex("receipt_signature"));
            String developerPayload = cursor.getString(cursor.getColumnIndex("developer_payload"));
            String notificationId = cursor.getString(cursor.getColumnIndex("notification_id"));
            String receiptUser = cursor.getString(cursor.getColumnIndex("receipt_user"));

            purchase = new RealMoneyPurchase(itemCode, variantCode, name, description, quantity, timestamp, transactionIdentifier, xData, isRestore, itemSku, price, localizedPrice,
                    receiptData, receiptSignature, developerPayload, notificationId, receiptUser);
        } else {
            String virtualPriceAsString = cursor.getString(cursor.getColumnIndex("virtual_price"));
            // A virtual purchase with no stored virtual price is rebuilt with a null price instead
            // of failing.
            Price virtualPrice = virtualPriceAsString != null ? priceFromJson(virtualPriceAsString) : null;

            purchase = new VirtualPurchase(itemSku, itemCode, variantCode, name, description, quantity, timestamp, transactionIdentifier, xData, isRestore, virtualPrice);
        }

        return purchase;
    }

    /**
     * The amount is read as a long to match the amount written by getContentValues. The type text
     * is normalised the same way as the transaction status.
     */
    public static AccountAdjustmentRecord getAdjustmentRecord(Cursor cursor) {
        AccountAdjustmentRecord.Type type = AccountAdjustmentRecord.Type.valueOf(toUppercaseWithUnderscores(cursor.getString(cursor.getColumnIndex("type"))));
        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        long amount = cursor.getLong(cursor.getColumnIndex("amount"));

        return new AccountAdjustmentRecord(type, identifier, amount);
    }

    /**
     * Unlike the other readers, the type goes to valueOf without toUppercaseWithUnderscores, so
     * the stored text must equal an enum name() exactly. The sender snid follows the same rule as
     * in getTransactionRecord: 0 means null.
     */
    public static PlayerMessage getPlayerMessage(Cursor cursor) throws JSONException {
        String code = cursor.getString(cursor.getColumnIndex("code"));
        PlayerMessage.PlayerMessageType type = PlayerMessage.PlayerMessageType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        Date date = DateUtils.dateFromISO8601(cursor.getString(cursor.getColumnIndex("date")));
        boolean acknowledged = cursor.getInt(cursor.getColumnIndex("acknowledged")) != 0;
        int senderSnid = cursor.getInt(cursor.getColumnIndex("sender_snid"));
        String senderZid = cursor.getString(cursor.getColumnIndex("sender_zid"));

        List<AccountAdjustmentRecord> currencyAdjustments = adjustmentListFromJson(cursor.getString(cursor.getColumnIndex("currency_adjustments")));
        List<AccountAdjustmentRecord> goodAdjustments = adjustmentListFromJson(cursor.getString(cursor.getColumnIndex("good_adjustments")));

        return new PlayerMessage(code, type, date, title, message, (senderSnid == 0) ? null : Economy.createSnid(senderSnid + ""), senderZid, currencyAdjustments, goodAdjustments, acknowledged);
    }

    /**
     * The array holds bare amounts by position, and element i is paired with the cache's currency
     * code at index i. For example, [5, 0, 20] gives three GRANT_CURRENCY records for currency
     * codes 0, 1 and 2 with amounts 5, 0 and 20. Zero amounts are kept, and a non-numeric element
     * throws JSONException to the caller.
     */
    public static List<AccountAdjustmentRecord> currencyAdjustmentsFromJsonArray(JSONArray array) throws JSONException {
        List<AccountAdjustmentRecord> currencyAdjustments = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            currencyAdjustments.add(new AccountAdjustmentRecord(AccountAdjustmentRecord.Type.GRANT_CURRENCY, LocalStorage.getInstance().getInMemoryCache().getCurrencyCode(i), array.getLong(i)));
        }

        return currencyAdjustments;
    }

    /**
     * Each element is an object that maps good codes to amounts. [{"a":2},{"b":1,"c":3}] yields
     * three GRANT_GOOD records. A code repeated in two objects gives two records whose amounts are
     * not summed.
     */
    public static List<AccountAdjustmentRecord> goodAdjustmentsFromJsonArray(JSONArray array) throws JSONException {
        List<AccountAdjustmentRecord> goodAdjustments = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject gm = array.getJSONObject(i);

            Iterator goodCodes = gm.keys();
            while (goodCodes.hasNext()) {
                String code = (String) goodCodes.next();
                long amount = gm.getLong(code);

                goodAdjustments.add(new AccountAdjustmentRecord(AccountAdjustmentRecord.Type.GRANT_GOOD, code, amount));
            }
        }

        return goodAdjustments;
    }

    /**
     * Returns null both for a null column and for text that does not parse as a JSON object,
     * logging only the second case.
     */
    private static JSONObject jsonObjectOrNull(String string) {
        JSONObject jsonObject = null;

        if (string != null) {
            try {
                jsonObject = new JSONObject(string);
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not parse json", e);
            }
        }
        return jsonObject;
    }


    /**
     * Same contract as jsonObjectOrNull, but for JSON arrays.
     */
    private static JSONArray jsonArrayOrNull(String string) {
        JSONArray jsonArray = null;

        if (string != null) {
            try {
                jsonArray = new JSONArray(string);
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not parse json", e);
            }
        }
        return jsonArray;
    }

    /**
     * Takes Object because array elements may be strings or JSONObjects. Only currencyIdentifier,
     * price and isRealMoney are read, and the displayPrice written by jsonFromPrice is ignored.
     * Any failure, including a missing key or a non-string object, is logged and gives null. For
     * example, {"currencyIdentifier":"X","price":2.5,"isRealMoney":false} becomes Price(2.5, "X",
     * false).
     */
    private static Price priceFromJson(Object object) {
        Price price = null;

        try {
            if (object != null) {
                JSONObject jsonObject;
                if (object instanceof JSONObject) {
                    jsonObject = (JSONObject) object;
                } else {
                    jsonObject = new JSONObject((String) object);
                }

                String currencyCode = jsonObject.getString("currencyIdentifier");
                double priceAsNumber = jsonObject.getDouble("price");
                boolean isRealMoney = jsonObject.getBoolean("isRealMoney");
                price = new Price(priceAsNumber, currencyCode, isRealMoney);
            }
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse Price from json: " + object, e);
        }

        return price;
    }

    /**
     * Public because other classes may store prices in the same format. A null price gives a null
     * string, so the column ends up null.
     */
    public static String jsonFromPrice(Price price) {
        String jsonString = null;
        if (price != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("currencyIdentifier", price.getCurrencyCode());
                jsonObject.put("displayPrice", price.getPriceDisplayString());
                jsonObject.put("price", price.getPriceAsDouble());
                jsonObject.put("isRealMoney", price.isRealMoney());

                jsonString = jsonObject.toString();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not convert Price to json: " + price, e);
            }
        }

        return jsonString;
    }

    /**
     * A null list gives null. Each variant is added as the JSON string from
     * jsonFromExperimentVariant, not as a nested object.
     */
    private static String jsonFromExperimentVariants(List<ExperimentVariant> experimentVariants) {
        String jsonString = null;

        if (experimentVariants != null) {
            try {
                JSONArray array = new JSONArray();
                for (ExperimentVariant variant : experimentVariants) {
                    array.put(jsonFromExperimentVariant(variant));
                }

                jsonString = array.toString();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not convert ExperimentVariant list to json: " + experimentVariants, e);
            }
        }

        return jsonString;
    }

    public static String jsonFromExperimentVariant(ExperimentVariant variant) {
        String jsonString = null;

        if (variant != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The "class" key records the fully qualified name of ExperimentVariant alongside
                // the variant's fields.
                jsonObject.put("class", ExperimentVariant.class.getName());
                jsonObject.put("number", variant.getNumber());
                jsonObject.put("name", variant.getName());
                // When xData is null, org.json's put with a null value removes the key, so the key
                // is simply absent.
                jsonObject.put("xData", variant.getXData());

                jsonString = jsonObject.toString();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not convert ExperimentVariant to json: " + variant, e);
            }
        }

        return jsonString;
    }

    /**
     * The list is created before parsing so that good entries can be collected. It is reset to
     * null in the catch, so a malformed outer array gives null rather than a partial list, while a
     * bad single entry is only skipped.
     */
    private static List<Price> priceListFromJson(String string) {
        List<Price> priceList = null;

        if (string != null) {
            try {
                priceList = new ArrayList<>();

                JSONArray array = new JSONArray(string);
                for (int i = 0; i < array.length(); i++) {
                    Price price = priceFromJson(array.get(i));
                    if (price != null) {
                        priceList.add(price);
                    }
                }

            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not parse Price list from json: " + string, e);
                priceList = null;
            }
        }

        return priceList;
    }

    /**
     * A null list gives null. Each price becomes a string element holding its JSON, the form
     * priceListFromJson reads back.
     */
    private static String jsonFromPriceList(List<Price> prices) {
        String jsonString = null;

        if (prices != null) {
            try {
                JSONArray array = new JSONArray();
                for (Price price : prices) {
                    array.put(jsonFromPrice(price));
                }

                jsonString = array.toString();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not convert Price list to json: " + prices, e);
            }
        }

        return jsonString;
    }

    /**
     * duration is optional. optLong returns 0 when the key is missing, so older records without a
     * duration read back as 0. Types written with name(), such as "GRANT_GOOD", pass through
     * toUppercaseWithUnderscores unchanged. Any failure logs and returns null.
     */
    private static AccountAdjustmentRecord adjustmentFromJson(Object object) {
        AccountAdjustmentRecord adjustmentRecord = null;

        try {
            JSONObject jsonObject;
            if (object instanceof JSONObject) {
                jsonObject = (JSONObject) object;
            } else {
                jsonObject = new JSONObject((String) object);
            }

            AccountAdjustmentRecord.Type type = AccountAdjustmentRecord.Type.valueOf(toUppercaseWithUnderscores(jsonObject.getString("type")));
            String identifier = jsonObject.getString("identifier");
            long amount = jsonObject.getLong("amount");
            long duration = jsonObject.optLong("duration");

            adjustmentRecord = new AccountAdjustmentRecord(type, identifier, amount, duration);
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse AccountAdjustmentRecord from json: " + object, e);
        }

        return adjustmentRecord;
    }

    /**
     * Writes all four fields, including duration, in the format adjustmentFromJson reads.
     */
    private static String jsonFromAdjustment(AccountAdjustmentRecord adjustment) {
        String jsonString = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", adjustment.getType().name());
            jsonObject.put("identifier", adjustment.getCode());
            jsonObject.put("amount", adjustment.getAmount());
            jsonObject.put("duration", adjustment.getDuration());

            jsonString = jsonObject.toString();
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not convert AccountAdjustmentRecord to json: " + adjustment, e);
        }

        return jsonString;
    }

    /**
     * The empty list is created before the null check, so a null column yields an empty list,
     * while a malformed array yields null.
     */
    private static List<AccountAdjustmentRecord> adjustmentListFromJson(String string) {
        List<AccountAdjustmentRecord> adjustmentRecordList = null;

        try {
            adjustmentRecordList = new ArrayList<>();

            if (string != null) {
                JSONArray array = new JSONArray(string);
                for (int i = 0; i < array.length(); i++) {
                    // An element that fails to parse is added as null rather than skipped, unlike
                    // in priceListFromJson.
                    AccountAdjustmentRecord adjustmentRecord = adjustmentFromJson(array.get(i));
                    adjustmentRecordList.add(adjustmentRecord);
                }
            }
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse AccountAdjustmentRecord list from json: " + string, e);
            adjustmentRecordList = null;
        }

        return adjustmentRecordList;
    }

    /**
     * A null list throws inside the loop, and the catch turns that into a logged error and a null
     * result.
     */
    private static String jsonFromAdjustmentsList(List<AccountAdjustmentRecord> adjustmentList) {
        String jsonString = null;

        try {
            JSONArray array = new JSONArray();
            for (AccountAdjustmentRecord adjustment : adjustmentList) {
                array.put(jsonFromAdjustment(adjustment));
            }

            jsonString = array.toString();
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not convert AccountAdjustmentRecord list to json: " + adjustmentList, e);
        }

        return jsonString;
    }

    /**
     * Anything that fails to parse, including a null column, logs and returns null rather than an
     * empty set. Duplicate tags collapse because the result is a HashSet.
     */
    private static Set<String> tagsFromJson(String string) {
        Set<String> tags = null;

        try {
            tags = new HashSet<>();

            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse tags from json: " + string, e);
            tags = null;
        }

        return tags;
    }

    /**
     * A null set throws in the for-each and is caught, giving a logged error and a null column.
     */
    private static String jsonFromTags(Set<String> tags) {
        String jsonString = null;

        try {
            JSONArray array = new JSONArray();
            for (String tag : tags) {
                array.put(tag);
            }

            jsonString = array.toString();
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not convert tags to json: " + tags, e);
        }

        return jsonString;
    }

    /**
     * Puts an underscore wherever a lower-case letter is followed by an upper-case one, then
     * upper-cases every character, so "grantCurrency" becomes "GRANT_CURRENCY" and
     * "GRANT_CURRENCY" stays as it is. A null input throws NullPointerException.
     */
    private static String toUppercaseWithUnderscores(String string) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // Only a lower-to-upper change counts as a word break, so runs of capitals and digits
            // get no underscore. For example, "ABCdef" becomes "ABCDEF".
            if (i > 0 && Character.isUpperCase(string.charAt(i)) && Character.isLowerCase(string.charAt(i - 1))) {
                result.append('_');
            }
            result.append(Character.toUpperCase(string.charAt(i)));
        }

        return result.toString();
    }
}
