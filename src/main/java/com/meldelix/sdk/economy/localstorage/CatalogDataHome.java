/*
 * Keeps a local SQLite copy of the economy catalog in four tables (campaigns, categories, items
 * and experiments) and brings it in line with catalogs passed in. The static CREATE builders and
 * ALTER helpers supply the schema that CatalogDbHelper creates and migrates. The instance methods
 * read and write through the inherited mDatabase field. setCatalog compares an incoming catalog
 * with the current one and issues inserts, updates and deletes through the private row helpers
 * inside one transaction, and getCatalog reads every row back into model objects via
 * ModelConversionHelper. Only updatePriceFromPaymentSource checks mDatabase for null, so the other
 * public methods need it set before they are called.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CatalogDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = CatalogDataHome.class.getSimpleName();

    /**
     * Only the helper is created here; this class never assigns mDatabase itself.
     */
    public CatalogDataHome(Context context) {
        this.mDatabaseHelper = new CatalogDbHelper(context);
    }

    /**
     * Base items schema: stereotype, variant_code, original_sku, variant_name,
     * variant_description, price_from_payment_source, original and original_adjustments are not in
     * it and are added by the ALTER helpers below, so a fresh table and a migrated one end with
     * the same columns. pk is an autoincrement surrogate, while the row helpers find items by code
     * and variant_code.
     */
    static String getCreateItemsTableStatement() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ").append("catalog_items").append("(").append("pk")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("sku").append(" TEXT, ")
                .append("real_price").append(" TEXT, ")
                .append("default_real_price").append(" TEXT, ")
                .append("localized_real_price").append(" TEXT, ")
                .append("default_localized_real_price").append(" TEXT, ").append("code").append(" TEXT, ")
                .append("name").append(" TEXT, ").append("description").append(" TEXT, ")
                .append("real_purchase_required").append(" INTEGER, ")
                .append("real_purchase_available").append(" INTEGER, ")
                .append("virtual_purchase_required").append(" INTEGER, ")
                .append("virtual_purchase_available").append(" INTEGER, ")
                .append("category_code").append(" TEXT, ").append("campaign_code")
                .append(" TEXT, ").append("tags").append(" TEXT, ").append("user_meta_data").append(" TEXT, ")
                .append("adjustments").append(" TEXT, ").append("virtual_prices")
                .append(" TEXT, ").append("default_virtual_prices").append(" TEXT, ")
                .append("free").append(" INTEGER, ").append("priority").append(" INTEGER, ")
                .append("updatedAt").append(" TEXT").append(")");
        return stringBuilder.toString();
    }

    /**
     * x_data and active_variant are not in the base schema and are added later by
     * execAlterExperimentsTableStatement26; rows are matched by name.
     */
    static String getCreateExperimentsTableStatement() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ").append("catalog_experiments").append("(")
                .append("pk").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("name")
                .append(" TEXT, ").append("variants_count").append(" INTEGER, ")
                .append("active_variant_number").append(" INTEGER, ")
                .append("variants").append(" TEXT").append(")");
        return stringBuilder.toString();
    }

    /**
     * The identifier column holds the category code that updateCategory and deleteCategory match
     * on.
     */
    static String getCreateCategoriesTableStatement() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ").append("catalog_categories").append("(")
                .append("pk").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("identifier").append(" TEXT, ").append("meta_data")
                .append(" TEXT, ").append("name").append(" TEXT, ").append("description")
                .append(" TEXT").append(")");
        return stringBuilder.toString();
    }

    /**
     * The identifier column holds the campaign code; releasesAt and expiresAt are stored as TEXT.
     */
    static String getCreateCampaignsTableStatement() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ").append("catalog_campaigns").append("(")
                .append("pk").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("identifier").append(" TEXT, ").append("meta_data")
                .append(" TEXT, ").append("name").append(" TEXT, ").append("description")
                .append(" TEXT, ").append("releasesAt").append(" TEXT, ")
                .append("expiresAt").append(" TEXT").append(")");
        return stringBuilder.toString();
    }

    /**
     * ADD COLUMN fails in SQLite when the column already exists, so each ALTER helper must run
     * exactly once per database: from alterTablesOnCreation for a new file or from the matching
     * onUpgrade step for an older one.
     */
    static void execAlterItemsTableStatement14(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("stereotype").append(" TEXT").toString());
    }

    /**
     * SQLite adds one column per ALTER TABLE statement, so two columns take two execSQL calls.
     */
    static void execAlterItemsTableStatement16(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("variant_code").append(" TEXT").toString());
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("original_sku").append(" TEXT").toString());
    }

    static void execAlterItemsTableStatement18(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("variant_name").append(" TEXT").toString());
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("variant_description").append(" TEXT").toString());
    }

    static void execAlterItemsTableStatement19(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("price_from_payment_source").append(" INTEGER").toString());
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("original").append(" INTEGER").toString());
    }

    static void execAlterItemsTableStatement22(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_items").append(" ADD COLUMN ").append("original_adjustments").append(" TEXT").toString());
    }

    /**
     * Alters catalog_experiments, so that table must already exist; onUpgrade creates it in the
     * step for versions below 13, which runs before this one.
     */
    static void execAlterExperimentsTableStatement26(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_experiments").append(" ADD COLUMN ").append("x_data").append(" TEXT").toString());
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("catalog_experiments").append(" ADD COLUMN ").append("active_variant").append(" TEXT").toString());
    }

    /**
     * Empties all four tables in one transaction. If any delete throws, the error is logged,
     * setTransactionSuccessful is skipped and endTransaction in finally rolls back every delete,
     * so the result is false. On success the return value is computed first, and endTransaction
     * then commits.
     */
    public Boolean clearCatalog() {
        this.mDatabase.beginTransaction();
        try {
            this.mDatabase.delete("catalog_categories", null, null);
            this.mDatabase.delete("catalog_campaigns", null, null);
            this.mDatabase.delete("catalog_items", null, null);
            this.mDatabase.delete("catalog_experiments", null, null);
            this.mDatabase.setTransactionSuccessful();
            return Boolean.valueOf(true);
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", e);
            return Boolean.valueOf(false);
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    /**
     * Writes the price JSON into localized_real_price on every row whose code equals sku, so all
     * variants sharing that code get it, and leaves the other columns untouched. It returns false
     * without a transaction when no database is set, and false when the update throws. Zero
     * matching rows still counts as success.
     */
    public boolean updatePriceFromPaymentSource(String sku, Price price) {
        if (this.mDatabase == null) {
            return false;
        }
        this.mDatabase.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("localized_real_price", ModelConversionHelper.jsonFromPrice(price));
            this.mDatabase.update("catalog_items", contentValues, "code = ?", new String[]{sku});
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    /**
     * With replaceCatalog false, stored entries are matched to incoming ones by key and only the
     * differences are written. With true, rows sharing a key with an incoming entry are deleted
     * first and the lookup maps stay empty, so every incoming entry except a deleted original item
     * is inserted fresh and no other stored row is deleted. Any exception rolls back the whole
     * transaction and returns false.
     */
    public boolean setCatalog(Catalog currentCatalog, Catalog incomingCatalog, boolean replaceCatalog) {
        this.mDatabase.beginTransaction();
        try {
            if (replaceCatalog) {
                for (Item item : incomingCatalog.getAllItems()) {
                    deleteItem(item.getCode(), item.getVariantCode());
                }
                for (Campaign campaign : incomingCatalog.getCampaigns()) {
                    deleteCampaign(campaign.getCode());
                }
                for (Category category : incomingCatalog.getCategories()) {
                    deleteCategory(category.getCode());
                }
                for (Experiment experiment : incomingCatalog.getExperiments()) {
                    deleteExperiment(experiment.getName());
                }
            }
            // Entries of the stored catalog; whatever is left after matching the incoming catalog gets deleted
            Map currentCampaigns = new HashMap();
            Map currentCategories = new HashMap();
            Map currentItems = new HashMap();
            Map currentExperiments = new HashMap();
            // Keys are the code for campaigns and categories, the name for experiments and
            // getUniqueIdentifier for items; on a duplicate key the later entry wins.
            if (!replaceCatalog) {
                for (Campaign campaign : currentCatalog.getCampaigns()) {
                    currentCampaigns.put(campaign.getCode(), campaign);
                }
                for (Category category : currentCatalog.getCategories()) {
                    currentCategories.put(category.getCode(), category);
                }
                for (Item item : currentCatalog.getAllItems()) {
                    currentItems.put(item.getUniqueIdentifier(), item);
                }
                for (Experiment experiment : currentCatalog.getExperiments()) {
                    currentExperiments.put(experiment.getName(), experiment);
                }
            }
            // A matched campaign is updated only when isExactMatch fails, and its key is removed
            // so the loop below does not delete it. Example: stored A, B with incoming A (changed)
            // and C gives update A and insert C, and B is left in the map and deleted.
            for (Campaign campaign : incomingCatalog.getCampaigns()) {
                if (currentCampaigns.containsKey(campaign.getCode())) {
                    if (!campaign.isExactMatch((Campaign) currentCampaigns.get(campaign.getCode()))) {
                        updateCampaign(campaign);
                    }
                    currentCampaigns.remove(campaign.getCode());
                } else {
                    insertCampaign(campaign);
                }
            }
            for (String campaignCode : (Set<String>) currentCampaigns.keySet()) {
                deleteCampaign(campaignCode);
            }
            // Experiments follow the same match, update, insert and delete pattern, keyed by name.
            for (Experiment experiment : incomingCatalog.getExperiments()) {
                if (currentExperiments.containsKey(experiment.getName())) {
                    if (!experiment.isExactMatch((Experiment) currentExperiments.get(experiment.getName()))) {
                        updateExperiment(experiment);
                    }
                    currentExperiments.remove(experiment.getName());
                } else {
                    insertExperiment(experiment);
                }
            }
            for (String experimentName : (Set<String>) currentExperiments.keySet()) {
                deleteExperiment(experimentName);
            }
            // Categories follow the same pattern, keyed by code.
            for (Category category : incomingCatalog.getCategories()) {
                if (currentCategories.containsKey(category.getCode())) {
                    if (!category.isExactMatch((Category) currentCategories.get(category.getCode()))) {
                        updateCategory(category);
                    }
                    currentCategories.remove(category.getCode());
                } else {
                    insertCategory(category);
                }
            }
            for (String categoryCode : (Set<String>) currentCategories.keySet()) {
                deleteCategory(categoryCode);
            }
            // Items differ from the other entities: a matched item flagged deleted is handled even
            // when its fields are unchanged, and an unmatched deleted item is inserted only when
            // it is an override.
            for (Item item : incomingCatalog.getAllItems()) {
                EconomyLog.d(LOG_TAG, "INCOMING ITEM  " + item.getCode() + " - " + item.getVariantCode());
                if (currentItems.containsKey(item.getUniqueIdentifier())) {
                    Item storedItem = (Item) currentItems.get(item.getUniqueIdentifier());
                    if (item.isExactMatch(storedItem) || item.isDeleted()) {
                        // A deleted override is kept as a row so that it still hides the original item
                        if (item.isDeleted() && !item.isOriginal()) {
                            // The third argument is true unless the stored item's price came from
                            // the payment source; insertItem always passes true.
                            updateItem(item, item.getCategoryCode(), !storedItem.isPriceFromPaymentSource());
                            EconomyLog.d(LOG_TAG, "UPDATE ITEM (DELETED OVERRIDE) " + item.getCode() + " - " + item.getVariantCode());
                        } else if (item.isDeleted()) {
                            // A deleted original item loses its row entirely.
                            deleteItem(item.getCode(), item.getVariantCode());
                            EconomyLog.d(LOG_TAG, "REMOVE ITEM " + item.getCode() + " - " + item.getVariantCode());
                        } else {
                            EconomyLog.d(LOG_TAG, "NO CHANGE ITEM " + item.getCode() + " - " + item.getVariantCode());
                        }
                    } else {
                        updateItem(item, item.getCategoryCode(), !storedItem.isPriceFromPaymentSource());
                        EconomyLog.d(LOG_TAG, "UPDATE ITEM  " + item.getCode() + " - " + item.getVariantCode());
                    }
                    // Removing the key keeps this stored item out of the cleanup loop below.
                    currentItems.remove(item.getUniqueIdentifier());
                } else if (!item.isDeleted()) {
                    EconomyLog.d(LOG_TAG, "INSERT ITEM  " + item.getCode() + " - " + item.getVariantCode());
                    insertItem(item, item.getCategoryCode());
                } else if (item.isDeleted() && !item.isOriginal()) {
                    EconomyLog.d(LOG_TAG, "INSERT ITEM (DELETED OVERRIDE) " + item.getCode() + " - " + item.getVariantCode());
                    insertItem(item, item.getCategoryCode());
                }
            }
            // Leftover stored items that are absent from the incoming catalog are removed only
            // when they are overrides not already marked deleted. Example: stored P (original) and
            // Q (override), with only P incoming, deletes Q and keeps P.
            for (Item item : (Collection<Item>) currentItems.values()) {
                if (!(item.isOriginal() || item.isDeleted())) {
                    EconomyLog.d(LOG_TAG, "REMOVE OVERRIDE FOR " + item.getCode());
                    deleteItem(item.getCode(), item.getVariantCode());
                }
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not set catalog in local database", e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    /**
     * All four tables are queried up front and read in full, with no ordering. Each row goes
     * through ModelConversionHelper, and the four lists feed the Catalog constructor. finally
     * closes every cursor whether conversion succeeds or throws.
     */
    public Catalog getCatalog() {
        List<Category> categories = new ArrayList<>();
        List<Campaign> campaigns = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        List<Experiment> experiments = new ArrayList<>();
        Cursor campaignCursor = this.mDatabase.query("catalog_campaigns", null, null, null, null, null, null);
        Cursor categoryCursor = this.mDatabase.query("catalog_categories", null, null, null, null, null, null);
        Cursor experimentCursor = this.mDatabase.query("catalog_experiments", null, null, null, null, null, null);
        Cursor itemCursor = this.mDatabase.query("catalog_items", null, null, null, null, null, null);
        try {
            while (campaignCursor.moveToNext()) {
                campaigns.add(ModelConversionHelper.getCampaign(campaignCursor));
            }
            while (experimentCursor.moveToNext()) {
                experiments.add(ModelConversionHelper.getExperiment(experimentCursor));
            }
            while (categoryCursor.moveToNext()) {
                categories.add(ModelConversionHelper.getCategory(categoryCursor));
            }
            while (itemCursor.moveToNext()) {
                items.add(ModelConversionHelper.getItem(itemCursor));
            }
            return new Catalog(categories, campaigns, items, experiments);
        } finally {
            itemCursor.close();
            categoryCursor.close();
            campaignCursor.close();
            experimentCursor.close();
        }
    }

    private void insertCategory(Category category) {
        this.mDatabase.insert("catalog_categories", null, ModelConversionHelper.getContentValues(category));
    }

    private void insertCampaign(Campaign campaign) {
        this.mDatabase.insert("catalog_campaigns", null, ModelConversionHelper.getContentValues(campaign));
    }

    /**
     * Always passes true as the third getContentValues argument, while updateItem passes the flag
     * computed in setCatalog.
     */
    private void insertItem(Item item, String categoryCode) {
        this.mDatabase.insert("catalog_items", null, ModelConversionHelper.getContentValues(item, categoryCode, true));
    }

    private void insertExperiment(Experiment experiment) {
        this.mDatabase.insert("catalog_experiments", null, ModelConversionHelper.getContentValues(experiment));
    }

    /**
     * When no row has this identifier, the update changes nothing and does not insert one.
     */
    private void updateCategory(Category category) {
        this.mDatabase.update("catalog_categories", ModelConversionHelper.getContentValues(category), "identifier = ?", new String[]{category.getCode()});
    }

    private void updateCampaign(Campaign campaign) {
        this.mDatabase.update("catalog_campaigns", ModelConversionHelper.getContentValues(campaign), "identifier = ?", new String[]{campaign.getCode()});
    }

    /**
     * Matches code and variant_code together. A null variant code as a bind argument makes the
     * Android call throw, which setCatalog turns into a rollback.
     */
    private void updateItem(Item item, String categoryCode, boolean clearPrice) {
        this.mDatabase.update("catalog_items", ModelConversionHelper.getContentValues(item, categoryCode, clearPrice), "code = ? AND variant_code = ?", new String[]{item.getCode(), item.getVariantCode()});
    }

    private void updateExperiment(Experiment experiment) {
        this.mDatabase.update("catalog_experiments", ModelConversionHelper.getContentValues(experiment), "name = ?", new String[]{experiment.getName()});
    }

    private void deleteCategory(String categoryCode) {
        this.mDatabase.delete("catalog_categories", "identifier = ?", new String[]{categoryCode});
    }

    private void deleteCampaign(String campaignCode) {
        this.mDatabase.delete("catalog_campaigns", "identifier = ?", new String[]{campaignCode});
    }

    /**
     * Uses the same code and variant_code key pair as updateItem.
     */
    private void deleteItem(String itemCode, String variantCode) {
        this.mDatabase.delete("catalog_items", "code = ? AND variant_code = ?", new String[]{itemCode, variantCode});
    }

    /**
     * Experiments are keyed by name rather than by an identifier column.
     */
    private void deleteExperiment(String name) {
        this.mDatabase.delete("catalog_experiments", "name = ?", new String[]{name});
    }
}
