/*
 * Stores the currency list in one SQLite table and reads it back sorted by the ordinal column,
 * which is each currency's position in the list it was saved from. A write replaces the whole
 * table inside one database transaction, so a failure leaves the earlier list in place. The
 * database must be opened through the base class before either call, since both use its database
 * handle.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the currency configuration in config.db, in the order of the currencies' ordinals.
 */
class ConfigurationDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = ConfigurationDataHome.class.getSimpleName();

    public ConfigurationDataHome(Context context) {
        this.mDatabaseHelper = new ConfigurationDbHelper(context);
    }

    static String getCreateCurrenciesTableStatement() {
        // The autoincrement key only records insert order; reads are ordered by the ordinal
        // column.
        return "CREATE TABLE " + TABLE_CONFIG_CURRENCIES + " (" + COLUMN_CURRENCIES_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CURRENCIES_ORDINAL + " INTEGER, " + COLUMN_CURRENCIES_IDENTIFIER + " TEXT, " + COLUMN_CURRENCIES_SINGULAR_NAME
                + " TEXT, " + COLUMN_CURRENCIES_PLURAL_NAME + " TEXT)";
    }

    /**
     * Replaces the stored currencies in one transaction; the list position is the ordinal.
     */
    public boolean setCurrencies(List<Currency> currencies) {
        this.mDatabase.beginTransaction();
        try {
            // Deleting before inserting leaves the table holding just this list. For example,
            // saving [A, B] stores A with ordinal 0 and B with ordinal 1.
            this.mDatabase.delete(TABLE_CONFIG_CURRENCIES, null, null);
            for (int i = 0; i < currencies.size(); i++) {
                this.mDatabase.insert(TABLE_CONFIG_CURRENCIES, null, ModelConversionHelper.getContentValues(currencies.get(i), i));
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not store currencies", e);
            return false;
        } finally {
            // Ending the transaction without the success mark rolls it back, so a failed insert
            // also undoes the delete.
            this.mDatabase.endTransaction();
        }
    }

    public List<Currency> getCurrencies() {
        List<Currency> currencies = new ArrayList<Currency>();
        // Sorting by ordinal restores the order the list was saved in.
        Cursor cursor = this.mDatabase.query(TABLE_CONFIG_CURRENCIES, null, null, null, null, null, COLUMN_CURRENCIES_ORDINAL);
        try {
            while (cursor.moveToNext()) {
                currencies.add(ModelConversionHelper.getCurrency(cursor));
            }
        } finally {
            cursor.close();
        }
        return currencies;
    }
}
