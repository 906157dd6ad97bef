package com.meldelix.sdk.economy.localstorage;

/**
 * Constants used by the local data store
 */
interface LocalStorageConstants {

    /**
     * Passed to every SQLiteOpenHelper in this package as the schema version. Raising it makes
     * each helper's onUpgrade run once per existing database file, with the stored version as
     * oldVersion. Lowering it below a version already on a device makes SQLiteOpenHelper's default
     * onDowngrade throw, so it must only grow.
     */
    int DATABASE_VERSION = 17;
    /**
     * These are thresholds compared against the stored old version in onUpgrade, as in oldVersion
     * < DATABASE_VERSION_V23. Only the numeric value counts, not the name suffix or the
     * declaration order. V23 is 15, so a database stored at version 14 runs that step, and one
     * stored at 15 or 16 skips it. A threshold above DATABASE_VERSION would match every upgrade.
     */
    int DATABASE_VERSION_V17 = 8;
    int DATABASE_VERSION_V16 = 6;
    int DATABASE_VERSION_V18 = 9;
    int DATABASE_VERSION_V12 = 3;
    int DATABASE_VERSION_V13 = 4;
    int DATABASE_VERSION_V14 = 5;
    int DATABASE_VERSION_V19 = 12;
    int DATABASE_VERSION_V22 = 13;
    int DATABASE_VERSION_V24 = 16;
    int DATABASE_VERSION_V23 = 15;
    /**
     * This equals DATABASE_VERSION, so it marks the current schema. oldVersion <
     * DATABASE_VERSION_V26 is true on every upgrade.
     */
    int DATABASE_VERSION_V26 = 17;

    /**
     * These are the file names of separate SQLite databases, one per data home. Renaming one makes
     * its helper open a new empty file at the current version, so onCreate runs instead of
     * onUpgrade and the old file stays on disk unread.
     */
    String DATA_HOME_CATALOG = "catalog.db";
    String DATA_HOME_ACCOUNT = "account.db";
    String DATA_HOME_HISTORY = "history.db";
    String DATA_HOME_CONFIG = "config.db";
    String DATA_HOME_GOODS = "goods.db";
    String DATA_HOME_PLAYER_MESSAGE = "player_message.db";

    // Player messages
    String TABLE_PLAYER_MESSAGES = "player_message";

    /**
     * The string values below are the column names stored in existing databases, and the constant
     * names need not match them (COLUMN_PURCHASES_ITEM_CODE is item_identifier). Changing a value
     * needs a version bump and an onUpgrade step, or queries will name a column the existing table
     * lacks.
     */
    String COLUMN_PLAYER_MESSAGES_CODE = "code"; // String
    String COLUMN_PLAYER_MESSAGES_TYPE = "type"; //String ENUM
    String COLUMN_PLAYER_MESSAGES_TITLE = "title"; // String
    String COLUMN_PLAYER_MESSAGES_MESSAGE = "message"; // String
    String COLUMN_PLAYER_MESSAGES_DATE = "date"; // String (JSON)
    String COLUMN_PLAYER_MESSAGES_CURRENCY_ADJUSTMENTS = "currency_adjustments"; // String (JSON)
    String COLUMN_PLAYER_MESSAGES_GOOD_ADJUSTMENTS = "good_adjustments"; // String (JSON)
    String COLUMN_PLAYER_MESSAGES_SENDER_SNID = "sender_snid"; // Long
    String COLUMN_PLAYER_MESSAGES_SENDER_ZID = "sender_zid"; // String
    /**
     * PlayerMessageDataHome.acknowledgePlayerMessage writes this as 1.
     */
    String COLUMN_PLAYER_MESSAGES_ACKNOWLEDGED = "acknowledged"; // Boolean as int

    // Cohorts
    String TABLE_ACCOUNT_COHORTS = "account_cohorts";

    /**
     * Names such as pk, code and type repeat across tables. Each is unique only within its own
     * table, so a query must pair it with the matching table constant.
     */
    String COLUMN_COHORTS_CODE = "code"; // String
    String COLUMN_COHORTS_NAME = "name"; // String

    // Transaction Records
    String TABLE_HISTORY_TRANSACTION_RECORDS = "transaction_records";

    String COLUMN_TRANSACTION_RECORDS_PK = "pk"; // String
    String COLUMN_TRANSACTION_RECORDS_TRANSFER = "transfer"; //Boolean as int
    String COLUMN_TRANSACTION_RECORDS_STATUS = "status"; // String
    String COLUMN_TRANSACTION_RECORDS_DATE = "date"; // String (JSON)
    String COLUMN_TRANSACTION_RECORDS_REASON = "reason"; // String
    String COLUMN_TRANSACTION_RECORDS_RECEIVER_SNID = "receiver_snid"; // Long as String
    String COLUMN_TRANSACTION_RECORDS_RECEIVER_ZID_STRING = "receiver_zid_string"; // String
    String COLUMN_TRANSACTION_RECORDS_CHECKPOINT = "checkpoint";  // String
    String COLUMN_TRANSACTION_RECORDS_INTEGER_CHECKPOINT = "integer_checkpoint"; // Long as String
    String COLUMN_TRANSACTION_RECORDS_ECONOMY_DIGEST = "economy_digest"; // String
    /**
     * The constant is named like the one in purchases, but the stored name differs: guid here, and
     * transaction_guid in purchases and adjustment_records.
     */
    String COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER = "guid"; // String
    String COLUMN_TRANSACTION_RECORDS_TRACK = "track"; // Integer

    // Adjustment Records
    String TABLE_HISTORY_ADJUSTMENT_RECORDS = "adjustment_records";

    String COLUMN_ADJUSTMENT_RECORDS_PK = "pk"; // String
    String COLUMN_ADJUSTMENT_RECORDS_TYPE = "type"; // String
    String COLUMN_ADJUSTMENT_RECORDS_IDENTIFIER = "identifier"; // String
    String COLUMN_ADJUSTMENT_RECORDS_AMOUNT = "amount"; // String
    String COLUMN_ADJUSTMENT_RECORDS_DURATION = "duration"; // String
    String COLUMN_ADJUSTMENT_RECORDS_TRANSACTION_GUID = "transaction_guid"; // String

    // Purchase Transaction Records
    String TABLE_HISTORY_PURCHASES = "purchases";

    String COLUMN_PURCHASES_PK = "pk"; // String
    String COLUMN_PURCHASES_RECEIPT_DATA = "receipt_data"; // String
    String COLUMN_PURCHASES_RECEIPT_SIGNATURE = "receipt_signature"; // String
    String COLUMN_PURCHASES_PURCHASE_STATE = "purchase_state"; // String
    String COLUMN_PURCHASES_ITEM_CODE = "item_identifier"; // String
    String COLUMN_PURCHASES_VARIANT_CODE = "variant_code"; // String
    String COLUMN_PURCHASES_ITEM_SKU = "item_sku"; // String
    String COLUMN_PURCHASES_ITEM_NAME = "item_name"; // String
    String COLUMN_PURCHASES_ITEM_DESCRIPTION = "item_descripiton"; // String
    String COLUMN_PURCHASES_ITEM_LOCALIZED_PRICE = "item_localized_real_price"; // String
    String COLUMN_PURCHASES_ITEM_PRICE = "item_real_price"; // long as String
    String COLUMN_PURCHASES_ITEM_XDATA = "item_user_meta_data"; // String (JSON)
    String COLUMN_PURCHASES_VIRTUAL_PRICE = "virtual_price"; // long as String
    String COLUMN_PURCHASES_QUANTITY = "quantity"; // int
    String COLUMN_PURCHASES_IS_RESTORE = "is_restore"; // boolean
    String COLUMN_PURCHASES_TIMESTAMP = "timestamp"; // long as String
    String COLUMN_PURCHASES_DEVELOPER_PAYLOAD = "developer_payload"; // String
    String COLUMN_PURCHASES_NOTIFICATION_ID = "notification_id"; // String
    String COLUMN_PURCHASES_RECEIPT_USER = "receipt_user"; // String
    String COLUMN_PURCHASES_TRANSACTION_IDENTIFIER = "transaction_guid"; // String

    // Purchase Queue
    String TABLE_HISTORY_PURCHASE_QUEUE = "purchase_queue";

    String COLUMN_PURCHASE_QUEUE_PK = "pk"; // String
    String COLUMN_PURCHASE_QUEUE_IDENTIFIER = "id"; // String
    String COLUMN_PURCHASE_QUEUE_SKU = "sku"; // String
    String COLUMN_PURCHASE_QUEUE_VARIANT_CODE = "variant_code"; // String

    // Goods
    String TABLE_GOODS = "goods";

    String COLUMN_GOODS_PK = "pk"; // String
    String COLUMN_GOODS_CODE = "code"; // String
    String COLUMN_GOODS_NAME = "name"; // String
    String COLUMN_GOODS_DURABLE = "durable"; // Boolean as int
    String COLUMN_GOODS_TYPE = "type"; // String
    String COLUMN_GOODS_XDATA = "x_data"; // String (JSON)

    //Expiry Goods

    String TABLE_ACCOUNT_INVENTORY_EXPIRIES = "account_inventory_expiries";
    String COLUMN_INVENTORY_EXPIRIES_PK = "pk"; // String
    String COLUMN_INVENTORY_EXPIRIES_GOOD_CODE = "good_identifier"; // String
    String COLUMN_INVENTORY_EXPIRIES_EXPIRY = "expiry"; // String (JSON)

    // Catalog Items
    String TABLE_CATALOG_ITEMS = "catalog_items";
    String COLUMN_ITEMS_PK = "pk"; // String
    String COLUMN_ITEMS_CODE = "code"; // String
    String COLUMN_ITEMS_UPDATED_AT = "updatedAt"; //String (JSON)
    String COLUMN_ITEMS_NAME = "name"; // String
    String COLUMN_ITEMS_DESCRIPTION = "description"; // String
    String COLUMN_ITEMS_PRICE = "real_price"; // long as String
    String COLUMN_ITEMS_LOCALIZED_PRICE = "localized_real_price"; // String
    String COLUMN_ITEMS_SKU = "sku"; // String
    String COLUMN_ITEMS_ADJUSTMENTS = "adjustments"; // String (JSON)
    String COLUMN_ITEMS_ORIGINAL_SKU = "original_sku"; // String
    String COLUMN_ITEMS_VIRTUAL_PURCHASE_AVAILABLE = "virtual_purchase_available"; // Boolean as int
    String COLUMN_ITEMS_VIRTUAL_PURCHASE_REQUIRED = "virtual_purchase_required"; // Boolean as int
    String COLUMN_ITEMS_REAL_PURCHASE_AVAILABLE = "real_purchase_available"; // Boolean as int
    String COLUMN_ITEMS_REAL_PURCHASE_REQUIRED = "real_purchase_required"; // Boolean as int
    String COLUMN_ITEMS_XDATA = "user_meta_data"; // String (JSON)
    String COLUMN_ITEMS_ORIGINAL = "original"; // Boolean as int
    String COLUMN_ITEMS_VIRTUAL_PRICES = "virtual_prices"; // String (JSON)
    String COLUMN_ITEMS_ORIGINAL_VIRTUAL_PRICES = "default_virtual_prices"; // String (JSON)
    String COLUMN_ITEMS_ORIGINAL_PRICE = "default_real_price"; // long as String
    String COLUMN_ITEMS_ORIGINAL_LOCALIZED_PRICE = "default_localized_real_price"; // String
    String COLUMN_ITEMS_ORIGINAL_ADJUSTMENTS = "original_adjustments"; // String (JSON)
    String COLUMN_ITEMS_CATEGORY_CODE = "category_code"; // String
    String COLUMN_ITEMS_VARIANT_CODE = "variant_code"; // String
    String COLUMN_ITEMS_VARIANT_NAME = "variant_name"; // String
    String COLUMN_ITEMS_VARIANT_DESCRIPTION = "variant_description"; // String
    String COLUMN_ITEMS_FREE = "free"; // Boolean as int
    String COLUMN_ITEMS_CAMPAIGN_CODE = "campaign_code"; // String
    String COLUMN_ITEMS_PRIORITY = "priority"; // String
    String COLUMN_ITEMS_TAGS = "tags"; // String (JSON)
    String COLUMN_ITEMS_STEREOTYPE = "stereotype"; // String
    String COLUMN_ITEMS_PRICE_FROM_PAYMENT_SOURCE = "price_from_payment_source"; // Long as String

    // Experiments
    String TABLE_CATALOG_EXPERIMENTS = "catalog_experiments";
    String COLUMN_EXPERIMENTS_PK = "pk"; // String
    String COLUMN_EXPERIMENTS_NAME = "name"; // String
    String COLUMN_EXPERIMENTS_VARIANTS_COUNT = "variants_count"; // String
    String COLUMN_EXPERIMENTS_VARIANTS = "variants"; // String (JSON)
    String COLUMN_EXPERIMENTS_ACTIVE_VARIANT = "active_variant"; // String
    String COLUMN_EXPERIMENTS_ACTIVE_VARIANT_NUMBER = "active_variant_number"; // String
    String COLUMN_EXPERIMENTS_XDATA = "x_data"; // String (JSON)

    // Inventory
    String TABLE_ACCOUNT_INVENTORY = "account_inventory";

    String COLUMN_INVENTORY_PK = "pk"; // String
    String COLUMN_INVENTORY_GOOD_CODE = "good_identifier"; // String
    String COLUMN_INVENTORY_QUANTITY = "quantity"; // String

    //Balances
    String TABLE_ACCOUNT_BALANCES = "account_balances";

    String COLUMN_BALANCES_PK = "pk"; // String
    String COLUMN_BALANCES_CURRENCY_CODE = "currency_identifier"; // String (JSON)
    String COLUMN_BALANCES_AMOUNT = "amount"; // String (JSON)

    //Player Categories
    String TABLE_CATALOG_CATEGORIES = "catalog_categories";

    String COLUMN_CATEGORIES_PK = "pk"; // String
    String COLUMN_CATEGORIES_CODE = "identifier"; // String
    String COLUMN_CATEGORIES_NAME = "name"; // String
    String COLUMN_CATEGORIES_DESCRIPTION = "description"; // String
    String COLUMN_CATEGORIES_XDATA = "meta_data"; // String (JSON)

    //Currencies
    String TABLE_CONFIG_CURRENCIES = "config_currencies";

    String COLUMN_CURRENCIES_PK = "pk"; // String
    String COLUMN_CURRENCIES_IDENTIFIER = "identifier"; // String
    String COLUMN_CURRENCIES_SINGULAR_NAME = "singular_name"; // String
    String COLUMN_CURRENCIES_PLURAL_NAME = "plural_name"; // String
    String COLUMN_CURRENCIES_ORDINAL = "ordinal"; // String

    //campaigns

    String TABLE_CATALOG_CAMPAIGNS = "catalog_campaigns";

    String COLUMN_CAMPAIGNS_PK = "pk"; // String
    String COLUMN_CAMPAIGNS_CODE = "identifier";
    String COLUMN_CAMPAIGNS_NAME = "name";
    String COLUMN_CAMPAIGNS_DESCRIPTION = "description";
    String COLUMN_CAMPAIGNS_RELEASES_AT = "releasesAt";
    String COLUMN_CAMPAIGNS_EXPIRES_AT = "expiresAt";
    String COLUMN_CAMPAIGNS_XDATA = "meta_data"; // String (JSON)


}
