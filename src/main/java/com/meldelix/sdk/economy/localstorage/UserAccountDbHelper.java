/*
 * Creates and rebuilds the four tables of account.db, taking each CREATE statement from
 * UserAccountDataHome and each table name from LocalStorageConstants.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns account.db: balances, inventory, inventory expiries and cohorts. Upgrades from before
 * the current schema rebuild the tables; the account is fetched again from the server.
 */
class UserAccountDbHelper extends SQLiteOpenHelper {
    public UserAccountDbHelper(Context context) {
        super(context, LocalStorageConstants.DATA_HOME_ACCOUNT, null, LocalStorageConstants.DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        DataHome.createTable(database, LocalStorageConstants.TABLE_ACCOUNT_BALANCES, UserAccountDataHome.getCreateBalancesTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_ACCOUNT_INVENTORY, UserAccountDataHome.getCreateInventoryTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_ACCOUNT_INVENTORY_EXPIRIES, UserAccountDataHome.getCreateInventoryExpiriesTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_ACCOUNT_COHORTS, UserAccountDataHome.getCreateCohortsTableStatement());
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every upgrade drops all four tables whatever the old and new versions are, so no rows
        // carry across.
        DataHome.dropTable(database, LocalStorageConstants.TABLE_ACCOUNT_BALANCES);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_ACCOUNT_INVENTORY);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_ACCOUNT_INVENTORY_EXPIRIES);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_ACCOUNT_COHORTS);
        // Recreating the tables after the drops leaves the same empty tables that a fresh install
        // gets.
        onCreate(database);
    }
}
