/*
 * Opens catalog.db at schema version 17 and builds or migrates the four catalog tables using the
 * CREATE builders and ALTER helpers in CatalogDataHome. A new file gets the base tables and then
 * every ALTER step. An older file runs only the steps its version lacks, so both end with the same
 * columns.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CatalogDbHelper extends SQLiteOpenHelper {
    public CatalogDbHelper(Context context) {
        // Raising this version number is what makes SQLiteOpenHelper call onUpgrade on existing
        // files.
        super(context, "catalog.db", null, 17);
    }

    public void onCreate(SQLiteDatabase database) {
        DataHome.createTable(database, "catalog_categories", CatalogDataHome.getCreateCategoriesTableStatement());
        DataHome.createTable(database, "catalog_campaigns", CatalogDataHome.getCreateCampaignsTableStatement());
        DataHome.createTable(database, "catalog_items", CatalogDataHome.getCreateItemsTableStatement());
        DataHome.createTable(database, "catalog_experiments", CatalogDataHome.getCreateExperimentsTableStatement());
        // The base CREATE statements lack the later columns, so the ALTER steps must follow them.
        alterTablesOnCreation(database);
    }

    // Migrations are applied in sequence for every schema step the stored database is missing
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Files older than 4 lose all catalog rows: three tables are rebuilt from the base schema,
        // and because every later condition also holds, the blocks below add back each later
        // column. catalog_experiments is not dropped here; it is created in the block for versions
        // below 13.
        if (oldVersion < 4) {
            DataHome.dropTable(database, "catalog_categories");
            DataHome.dropTable(database, "catalog_campaigns");
            DataHome.dropTable(database, "catalog_items");
            DataHome.createTable(database, "catalog_categories", CatalogDataHome.getCreateCategoriesTableStatement());
            DataHome.createTable(database, "catalog_campaigns", CatalogDataHome.getCreateCampaignsTableStatement());
            DataHome.createTable(database, "catalog_items", CatalogDataHome.getCreateItemsTableStatement());
        }
        if (oldVersion < 5) {
            CatalogDataHome.execAlterItemsTableStatement14(database);
        }
        if (oldVersion < 6) {
            CatalogDataHome.execAlterItemsTableStatement16(database);
        }
        if (oldVersion < 9) {
            CatalogDataHome.execAlterItemsTableStatement18(database);
        }
        // Example: a file at version 10 skips the blocks for 4, 5, 6 and 9 and runs this one, then
        // those for 13 and 17.
        if (oldVersion < 12) {
            CatalogDataHome.execAlterItemsTableStatement19(database);
        }
        // The experiments table is created here before the block for 17 alters it, so these two
        // blocks must stay in this order.
        if (oldVersion < 13) {
            DataHome.createTable(database, "catalog_experiments", CatalogDataHome.getCreateExperimentsTableStatement());
            CatalogDataHome.execAlterItemsTableStatement22(database);
        }
        if (oldVersion < 17) {
            CatalogDataHome.execAlterExperimentsTableStatement26(database);
        }
    }

    /**
     * Runs every ALTER helper in migration order. An ALTER step added to onUpgrade also has to be
     * added here, or new files would lack the column.
     */
    public void alterTablesOnCreation(SQLiteDatabase database) {
        CatalogDataHome.execAlterItemsTableStatement14(database);
        CatalogDataHome.execAlterItemsTableStatement16(database);
        CatalogDataHome.execAlterItemsTableStatement18(database);
        CatalogDataHome.execAlterItemsTableStatement19(database);
        CatalogDataHome.execAlterItemsTableStatement22(database);
        CatalogDataHome.execAlterExperimentsTableStatement26(database);
    }
}
