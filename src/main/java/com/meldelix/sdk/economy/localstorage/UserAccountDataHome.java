/*
 * Stores the player's account as four small key/value tables. Each set method wipes its table and
 * rewrites it from a map inside one transaction through replaceRows and writeRow. Each get method
 * scans the whole table back into a map or list. processAccountAdjustment instead changes a single
 * row: it reads the current value with readLong and writes the clamped result with writeRow. Dates
 * are kept as ISO 8601 text in both directions, and the tables are created by UserAccountDbHelper
 * from the statements below.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Cohort;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the player's account in account.db: currency balances, goods in inventory, when timed
 * goods expire, and cohorts.
 */
class UserAccountDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = UserAccountDataHome.class.getSimpleName();

    /**
     * The helper builds account.db from the four CREATE statements that follow, and DataHome keeps
     * it for the queries made here.
     */
    public UserAccountDataHome(Context context) {
        this.mDatabaseHelper = new UserAccountDbHelper(context);
    }

    /**
     * The currency code is UNIQUE, so the table holds at most one row per currency, and amounts
     * are read back as long.
     */
    static String getCreateBalancesTableStatement() {
        return "CREATE TABLE " + TABLE_ACCOUNT_BALANCES + " (" + COLUMN_BALANCES_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_BALANCES_CURRENCY_CODE + " TEXT UNIQUE, " + COLUMN_BALANCES_AMOUNT + " INTEGER)";
    }

    static String getCreateInventoryTableStatement() {
        return "CREATE TABLE " + TABLE_ACCOUNT_INVENTORY + " (" + COLUMN_INVENTORY_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_INVENTORY_GOOD_CODE + " TEXT UNIQUE, " + COLUMN_INVENTORY_QUANTITY + " INTEGER)";
    }

    /**
     * Expiries are stored as ISO 8601 text, not numbers. They are written by setInventoryExpiries
     * and processAccountAdjustment and parsed back in getInventoryExpiries.
     */
    static String getCreateInventoryExpiriesTableStatement() {
        return "CREATE TABLE " + TABLE_ACCOUNT_INVENTORY_EXPIRIES + " (" + COLUMN_INVENTORY_EXPIRIES_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_INVENTORY_EXPIRIES_GOOD_CODE + " TEXT UNIQUE, " + COLUMN_INVENTORY_EXPIRIES_EXPIRY + " TEXT)";
    }

    /**
     * Unlike the other tables, the name column has no UNIQUE constraint. The table still ends up
     * with one row per name because writeRow deletes any row with the same name before inserting.
     */
    static String getCreateCohortsTableStatement() {
        return "CREATE TABLE " + TABLE_ACCOUNT_COHORTS + " (pk INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_COHORTS_NAME + " TEXT, "
                + COLUMN_COHORTS_CODE + " TEXT)";
    }

    // Balances

    public boolean setBalances(Map<String, Long> balances) {
        // A null or empty map leaves the table empty; on failure the old rows stay and false is
        // returned.
        return replaceRows(TABLE_ACCOUNT_BALANCES, COLUMN_BALANCES_CURRENCY_CODE, COLUMN_BALANCES_AMOUNT, balances);
    }

    public Map<String, Long> getBalances() {
        Map<String, Long> balances = new HashMap<String, Long>();
        // Reads every row with no filter, so a currency absent from the table is absent from the
        // map rather than mapped to zero.
        Cursor cursor = this.mDatabase.query(TABLE_ACCOUNT_BALANCES, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Column indexes are looked up again for each row; keys are unique in the table,
                // so put never overwrites an earlier entry.
                balances.put(cursor.getString(cursor.getColumnIndex(COLUMN_BALANCES_CURRENCY_CODE)),
                        cursor.getLong(cursor.getColumnIndex(COLUMN_BALANCES_AMOUNT)));
            }
        } finally {
            cursor.close();
        }
        return balances;
    }

    // Inventory

    public boolean setInventory(Map<String, Integer> inventory) {
        return replaceRows(TABLE_ACCOUNT_INVENTORY, COLUMN_INVENTORY_GOOD_CODE, COLUMN_INVENTORY_QUANTITY, inventory);
    }

    public Map<String, Integer> getInventory() {
        Map<String, Integer> inventory = new HashMap<String, Integer>();
        Cursor cursor = this.mDatabase.query(TABLE_ACCOUNT_INVENTORY, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                inventory.put(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_GOOD_CODE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_INVENTORY_QUANTITY)));
            }
        } finally {
            cursor.close();
        }
        return inventory;
    }

    public boolean setInventoryExpiries(Map<String, Date> inventoryExpiries) {
        // Converts each Date to ISO 8601 text first so that replaceRows can store it like the
        // other values.
        Map<String, String> rows = new HashMap<String, String>();
        for (Map.Entry<String, Date> entry : inventoryExpiries.entrySet()) {
            rows.put(entry.getKey(), DateUtils.dateToISO8601(entry.getValue()));
        }
        return replaceRows(TABLE_ACCOUNT_INVENTORY_EXPIRIES, COLUMN_INVENTORY_EXPIRIES_GOOD_CODE, COLUMN_INVENTORY_EXPIRIES_EXPIRY, rows);
    }

    public Map<String, Date> getInventoryExpiries() {
        Map<String, Date> expiries = new HashMap<String, Date>();
        Cursor cursor = this.mDatabase.query(TABLE_ACCOUNT_INVENTORY_EXPIRIES, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Parses the stored text back with the same ISO 8601 format used when writing.
                expiries.put(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_EXPIRIES_GOOD_CODE)),
                        DateUtils.dateFromISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_EXPIRIES_EXPIRY))));
            }
        } finally {
            cursor.close();
        }
        return expiries;
    }

    // Cohorts

    public boolean setCohorts(List<Cohort> cohorts) {
        // Keyed by cohort name, so two cohorts with the same name keep only the value of the later
        // one.
        Map<String, String> rows = new HashMap<String, String>();
        for (Cohort cohort : cohorts) {
            rows.put(cohort.getName(), cohort.getValue());
        }
        return replaceRows(TABLE_ACCOUNT_COHORTS, COLUMN_COHORTS_NAME, COLUMN_COHORTS_CODE, rows);
    }

    public List<Cohort> getCohorts() {
        List<Cohort> cohorts = new ArrayList<Cohort>();
        Cursor cursor = this.mDatabase.query(TABLE_ACCOUNT_COHORTS, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The query has no ORDER BY, so the list is not guaranteed to come back in the
                // order given to setCohorts.
                cohorts.add(new Cohort(cursor.getString(cursor.getColumnIndex(COLUMN_COHORTS_NAME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_COHORTS_CODE))));
            }
        } finally {
            cursor.close();
        }
        return cohorts;
    }

    // Adjustments

    /**
     * Applies one adjustment to the stored balance or inventory. A grant with a duration also
     * moves the good's expiry that many seconds past the later of now and its current expiry.
     * Balances and quantities do not go below zero.
     */
    public boolean processAccountAdjustment(AccountAdjustmentRecord adjustment) {
        // The read, the write and the expiry update share one transaction, so they commit together
        // or not at all.
        this.mDatabase.beginTransaction();
        try {
            if (adjustment.isCurrencyAdjustment()) {
                // A code with no row reads as 0. Example: a balance of 30 and a reduction of 50
                // give max(0, 30 - 50) = 0, so the stored balance becomes 0 rather than -20.
                long balance = Math.max(0, readLong(TABLE_ACCOUNT_BALANCES, COLUMN_BALANCES_CURRENCY_CODE, COLUMN_BALANCES_AMOUNT,
                        adjustment.getCode()) + adjustment.getAmountPlusOrMinus());
                writeRow(TABLE_ACCOUNT_BALANCES, COLUMN_BALANCES_CURRENCY_CODE, COLUMN_BALANCES_AMOUNT, adjustment.getCode(), balance);
            } else {
                long quantity = Math.max(0, readLong(TABLE_ACCOUNT_INVENTORY, COLUMN_INVENTORY_GOOD_CODE, COLUMN_INVENTORY_QUANTITY,
                        adjustment.getCode()) + adjustment.getAmountPlusOrMinus());
                writeRow(TABLE_ACCOUNT_INVENTORY, COLUMN_INVENTORY_GOOD_CODE, COLUMN_INVENTORY_QUANTITY, adjustment.getCode(), quantity);
                // Only grants with a positive duration touch expiries; a removal leaves the stored
                // expiry as it is.
                if (adjustment.isGrant() && adjustment.getDuration() > 0) {
                    Date expiry = getInventoryExpiries().get(adjustment.getCode());
                    // Extending from the later time stacks durations. With 10 minutes left and a
                    // duration of 3600, the new expiry is now plus 10 minutes plus 1 hour; a
                    // missing or past expiry counts from now.
                    long from = Math.max(System.currentTimeMillis(), expiry != null ? expiry.getTime() : 0);
                    // The duration is in seconds, hence the factor of 1000 to reach milliseconds.
                    writeRow(TABLE_ACCOUNT_INVENTORY_EXPIRIES, COLUMN_INVENTORY_EXPIRIES_GOOD_CODE, COLUMN_INVENTORY_EXPIRIES_EXPIRY,
                            adjustment.getCode(), DateUtils.dateToISO8601(new Date(from + adjustment.getDuration() * 1000)));
                }
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // Any exception lands here before setTransactionSuccessful, so endTransaction rolls
            // back both the amount write and the expiry write.
            EconomyLog.e(LOG_TAG, "Could not apply adjustment " + adjustment, e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    /**
     * Returns the value for one key, or 0 when no row matches; the projection holds only the value
     * column, hence index 0.
     */
    private long readLong(String table, String keyColumn, String valueColumn, String key) {
        Cursor cursor = this.mDatabase.query(table, new String[] { valueColumn }, keyColumn + " = ?", new String[] { key }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Values are stored as their String.valueOf text; the INTEGER columns convert integer text to
     * numbers, which getLong and getInt then read back.
     */
    private void writeRow(String table, String keyColumn, String valueColumn, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(keyColumn, key);
        values.put(valueColumn, String.valueOf(value));
        // Delete followed by insert acts as an upsert, so a repeated key replaces the old row
        // instead of violating the UNIQUE constraint.
        this.mDatabase.delete(table, keyColumn + " = ?", new String[] { key });
        this.mDatabase.insert(table, null, values);
    }

    /**
     * Replaces all rows of a key/value table in one transaction.
     */
    private boolean replaceRows(String table, String keyColumn, String valueColumn, Map<String, ?> rows) {
        this.mDatabase.beginTransaction();
        try {
            // Clears the whole table first, so keys missing from the map are removed and a null
            // map empties the table.
            this.mDatabase.delete(table, null, null);
            if (rows != null) {
                for (Map.Entry<String, ?> row : rows.entrySet()) {
                    writeRow(table, keyColumn, valueColumn, row.getKey(), row.getValue());
                }
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // On any failure the table keeps its previous rows, because the transaction is never
            // marked successful.
            EconomyLog.e(LOG_TAG, "Could not store " + table, e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }
}
