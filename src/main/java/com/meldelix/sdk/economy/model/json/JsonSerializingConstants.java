/*
 * Collects the exact key strings for JSON fields of the economy model, so the code that writes a
 * field and the code that reads it can share one constant and spell the key the same way. Every
 * value is a compile-time constant, so the compiler copies the string into each class that
 * references it. A changed value reaches those classes only after they are recompiled.
 */
package com.meldelix.sdk.economy.model.json;

/**
 * This interface holds constants used to serialize and deserialize json fields. Having these constants in an interface makes them
 * public by default as opposed to having to declare them public explicitly in a class.
 */
public interface JsonSerializingConstants {
    /**
     * Receiver and sender each get two keys, a Snid and a Zid, giving four distinct fields for the
     * two parties.
     */
    String JSON_RECEIVER_SNID = "receiverSnid";

    String JSON_RECEIVER_ZID = "receiverZid";

    String JSON_SENDER_SNID = "senderSnid";

    String JSON_SENDER_ZID = "senderZid";

    String JSON_PRICE_FROM_PAYMENT_SOURCE = "priceFromPaymentSource";

    String JSON_VARIANTS_COUNT = "variantsCount";

    String JSON_FREE = "free";

    String JSON_LOCALIZED_PRICE = "localizedPrice";

    String JSON_VARIANT_CODE = "variantCode";

    String JSON_RECEIPT_SIGNATURE = "receiptSignature";

    String JSON_ACKNOWLEDGED = "acknowledged";

    String JSON_ORIGINAL_PROCESSOR_SKU = "originalProcessorSku";

    String JSON_ORIGINAL_LOCALIZED_PRICE = "originalLocalizedPrice";

    String JSON_ORIGINAL_PRICE = "originalPrice";

    /**
     * "itemXData" and the next constant's "xData" are distinct keys, so each names its own field
     * and the two cannot stand in for each other.
     */
    String JSON_ITEM_X_DATA = "itemXData";

    String JSON_X_DATA = "xData";

    String JSON_CODE = "code";

    String JSON_PROCESSOR_SKU = "processorSku";

    String JSON_VIRTUAL_PURCHASE_REQUIRED = "virtualPurchaseRequired";

    String JSON_VIRTUAL_PURCHASE_AVAILABLE = "virtualPurchaseAvailable";

    String JSON_REAL_PURCHASE_REQUIRED = "realPurchaseRequired";

    String JSON_REAL_PURCHASE_AVAILABLE = "realPurchaseAvailable";

    String JSON_TYPE = "type";

    /**
     * The key is the short "qty", unlike JSON_QUANTITY's "quantity"; swapping the two constants
     * changes which field is written or looked up.
     */
    String JSON_ADJUSTMENT_QUANTITY = "qty";

    String JSON_CLASS = "class";

    String JSON_STEREOTYPE = "stereotype";

    String JSON_DESCRIPTION = "description";

    String JSON_NAME = "name";

    String JSON_RECEIPT_DATA = "receiptData";

    String JSON_RECEIPT_USER = "receiptUser";

    String JSON_IS_RESTORE = "isRestore";

    String JSON_IS_REAL_MONEY = "isRealMoney";

    String JSON_MESSAGE = "message";

    String JSON_QUANTITY = "quantity";

    String JSON_REASON = "reason";

    String JSON_ITEM_LOCALIZED_PRICE = "itemLocalizedPrice";

    String JSON_ITEM_PRICE = "itemPrice";

    String JSON_ITEM_DESCRIPTION = "itemDescription";

    String JSON_ITEM_NAME = "itemName";

    String JSON_ITEM_CODE = "itemCode";

    String JSON_ITEM_PROCESSOR_SKU = "itemProcessorSku";

    String JSON_CHECKPOINT = "checkpoint";

    String JSON_ITEMS = "items";

    String JSON_CAMPAIGNS = "campaigns";

    String JSON_NUMBER = "number";

    String JSON_AMOUNT = "amount";

    String JSON_TIMESTAMP = "timestamp";

    String JSON_TRANSFER_TRANSACTION = "transferTransaction";

    String JSON_DURATION = "duration";

    String JSON_ADJUSTMENTS = "adjustments";

    String JSON_NAME_PLURAL = "namePlural";

    String JSON_VARIANT_DESCRIPTION = "variantDescription";

    String JSON_VARIANT_NAME = "variantName";

    String JSON_NAME_SINGULAR = "nameSingular";

    String JSON_ECONOMY_DIGEST = "economyDigest";

    String JSON_TITLE = "title";

    String JSON_CURRENCY_ADJUSTMENTS = "currencyAdjustments";

    String JSON_ORIGINAL_VIRTUAL_PRICES = "originalVirtualPrices";

    String JSON_ORIGINAL_ADJUSTMENTS = "originalAdjustments";

    String JSON_VIRTUAL_PRICES = "virtualPrices";

    String JSON_ACTIVE_VARIANT_NUMBER = "activeVariantNumber";

    String JSON_NOTIFICATION_ID = "notificationId";

    String JSON_CATEGORIES = "categories";

    String JSON_CATEGORY_CODE = "categoryCode";

    String JSON_DATE = "date";

    /**
     * The key is plain "variants" despite the constant's name, and differs from
     * JSON_VARIANTS_COUNT's "variantsCount".
     */
    String JSON_EXPERIMENT_VARIANTS = "variants";

    String JSON_ACTIVE_VARIANT = "activeVariant";

    String JSON_CAMPAIGN_CODE = "campaignCode";

    String JSON_EXPERIMENTS = "experiments";

    String JSON_TRANSACTION_IDENTIFIER = "transactionIdentifier";

    String JSON_RELEASES_AT = "releasesAt";

    String JSON_EXPIRES_AT = "expiresAt";

    String JSON_UPDATED_AT = "updatedAt";

    /**
     * This key and JSON_EXPIRY_SECONDS use snake case, while nearby timestamps such as "updatedAt"
     * use camel case; each value must match the payload's spelling exactly, because keys are
     * matched as exact strings.
     */
    String JSON_DELETED_AT = "deleted_at";

    String JSON_EXPIRY_SECONDS = "expiry_seconds";

    String JSON_TAGS = "tags";

    String JSON_PRIORITY = "priority";

    String JSON_STATUS = "status";

    String JSON_TRACK = "track";

    String JSON_DURABLE = "durable";

    String JSON_DEVELOPER_PAYLOAD = "developerPayload";

    String JSON_PRICE = "price";

    /**
     * "goodAdjustments" sits beside "adjustments", "currencyAdjustments" and "originalAdjustments"
     * as a fourth separate key, so choosing the wrong one reads or writes a different field.
     */
    String JSON_GOOD_ADJUSTMENTS = "goodAdjustments";

    String JSON_ITEM_VARIANT_CODE = "itemVariantCode";

    String JSON_PURCHASE = "purchase";
}
