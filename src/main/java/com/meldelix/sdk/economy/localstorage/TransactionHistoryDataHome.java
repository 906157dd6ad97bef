/*
 * Stores the transaction history in SQLite across four tables. Records are keyed by a unique
 * transaction identifier, and their adjustment rows and purchase row link to them by that
 * identifier. A queue table maps store request ids to item variants. Writes that span tables run
 * inside one database transaction, so a failure leaves no partial record. INCURRED records at or
 * below a checkpoint can be moved to another track or committed to PENDING. Reads rebuild each
 * record from its three tables in insertion order.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord.Status;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the transaction history in history.db. A record is stored with its adjustments and, for
 * purchases, its purchase row; reading a record brings all three back together.
 */
class TransactionHistoryDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = TransactionHistoryDataHome.class.getSimpleName();

    /** Set when the database was rebuilt, so stored records may lack their economy digest. */
    static volatile boolean sNeedsReceiptUpdate = false;

    public TransactionHistoryDataHome(Context context) {
        this.mDatabaseHelper = new TransactionHistoryDbHelper(context);
    }

    /**
     * Reports the rebuild flag; wipe resets it to false.
     */
    static boolean needsReceiptUpdate() {
        return sNeedsReceiptUpdate;
    }

    static String getCreateTransactionRecordsTableStatement() {
        // The unique identifier column makes a second insert of the same transaction throw. The
        // integer checkpoint and the track default to -1.
        return "CREATE TABLE " + TABLE_HISTORY_TRANSACTION_RECORDS + " (" + COLUMN_TRANSACTION_RECORDS_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER + " TEXT UNIQUE, " + COLUMN_TRANSACTION_RECORDS_DATE + " TEXT, "
                + COLUMN_TRANSACTION_RECORDS_STATUS + " TEXT, " + COLUMN_TRANSACTION_RECORDS_REASON + " TEXT, "
                + COLUMN_TRANSACTION_RECORDS_CHECKPOINT + " TEXT, " + COLUMN_TRANSACTION_RECORDS_INTEGER_CHECKPOINT + " INTEGER DEFAULT -1, "
                + COLUMN_TRANSACTION_RECORDS_TRACK + " INTEGER DEFAULT -1, " + COLUMN_TRANSACTION_RECORDS_RECEIVER_SNID + " INTEGER, "
                + COLUMN_TRANSACTION_RECORDS_RECEIVER_ZID_STRING + " TEXT, " + COLUMN_TRANSACTION_RECORDS_TRANSFER + " INTEGER, "
                + COLUMN_TRANSACTION_RECORDS_ECONOMY_DIGEST + " TEXT)";
    }

    static String getCreateAdjustmentRecordsTableStatement() {
        // Adjustments point to their record through the transaction identifier text, not through
        // the record's key.
        return "CREATE TABLE " + TABLE_HISTORY_ADJUSTMENT_RECORDS + " (" + COLUMN_ADJUSTMENT_RECORDS_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ADJUSTMENT_RECORDS_TRANSACTION_GUID + " TEXT, " + COLUMN_ADJUSTMENT_RECORDS_TYPE + " TEXT, "
                + COLUMN_ADJUSTMENT_RECORDS_IDENTIFIER + " TEXT, " + COLUMN_ADJUSTMENT_RECORDS_AMOUNT + " INTEGER, "
                + COLUMN_ADJUSTMENT_RECORDS_DURATION + " INTEGER)";
    }

    static String getCreatePurchasesTableStatement() {
        // A purchase row links to its record through the transaction identifier.
        return "CREATE TABLE " + TABLE_HISTORY_PURCHASES + " (" + COLUMN_PURCHASES_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PURCHASES_TRANSACTION_IDENTIFIER + " TEXT, " + COLUMN_PURCHASES_ITEM_SKU + " TEXT, " + COLUMN_PURCHASES_ITEM_CODE
                + " TEXT, " + COLUMN_PURCHASES_VARIANT_CODE + " TEXT, " + COLUMN_PURCHASES_ITEM_NAME + " TEXT, "
                + COLUMN_PURCHASES_ITEM_DESCRIPTION + " TEXT, " + COLUMN_PURCHASES_QUANTITY + " INTEGER, " + COLUMN_PURCHASES_TIMESTAMP
                + " TEXT, " + COLUMN_PURCHASES_ITEM_XDATA + " TEXT, " + COLUMN_PURCHASES_IS_RESTORE + " INTEGER, " + COLUMN_PURCHASES_ITEM_PRICE
                + " TEXT, " + COLUMN_PURCHASES_ITEM_LOCALIZED_PRICE + " TEXT, " + COLUMN_PURCHASES_VIRTUAL_PRICE + " TEXT, "
                + COLUMN_PURCHASES_RECEIPT_DATA + " TEXT, " + COLUMN_PURCHASES_RECEIPT_SIGNATURE + " TEXT, "
                + COLUMN_PURCHASES_DEVELOPER_PAYLOAD + " TEXT, " + COLUMN_PURCHASES_NOTIFICATION_ID + " TEXT, "
                + COLUMN_PURCHASES_PURCHASE_STATE + " TEXT, " + COLUMN_PURCHASES_RECEIPT_USER + " TEXT)";
    }

    static String getCreatePurchaseQueueTableStatement() {
        // Because the request id is unique, replaceOrThrow overwrites a re-queued request instead
        // of adding a second row.
        return "CREATE TABLE " + TABLE_HISTORY_PURCHASE_QUEUE + " (" + COLUMN_PURCHASE_QUEUE_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PURCHASE_QUEUE_IDENTIFIER + " TEXT UNIQUE, " + COLUMN_PURCHASE_QUEUE_SKU + " TEXT, " + COLUMN_PURCHASE_QUEUE_VARIANT_CODE
                + " TEXT)";
    }

    // Transaction records

    /**
     * Stores the record, its adjustments and its purchase in one transaction.
     */
    public boolean addTransactionRecord(TransactionRecord record) {
        this.mDatabase.beginTransaction();
        try {
            // With insertOrThrow, a duplicate identifier throws. The catch then returns false, and
            // nothing of the record is kept.
            this.mDatabase.insertOrThrow(TABLE_HISTORY_TRANSACTION_RECORDS, null, ModelConversionHelper.getContentValues(record));
            for (AccountAdjustmentRecord adjustment : record.getAdjustmentRecords()) {
                insertAdjustment(adjustment, record.getTransactionIdentifier());
            }
            if (record.getPurchase() != null) {
                ContentValues values = ModelConversionHelper.getContentValues(record.getPurchase());
                // The link column and variant code are added on top of what the conversion helper
                // fills in.
                values.put(COLUMN_PURCHASES_TRANSACTION_IDENTIFIER, record.getTransactionIdentifier());
                values.put(COLUMN_PURCHASES_VARIANT_CODE, record.getPurchase().getItemVariantCode());
                this.mDatabase.insertOrThrow(TABLE_HISTORY_PURCHASES, null, values);
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not store transaction " + record.getTransactionIdentifier(), e);
            return false;
        } finally {
            // Without the success mark, this rolls back the record, its adjustments and its
            // purchase together.
            this.mDatabase.endTransaction();
        }
    }

    public TransactionRecord getTransactionRecord(String transactionIdentifier) {
        List<TransactionRecord> records = queryRecords(COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER + " = ?", new String[] { transactionIdentifier });
        // The identifier is unique, so at most one record matches; none gives null.
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * @return Every record, oldest first
     */
    public List<TransactionRecord> getAllTransactionRecords() {
        return queryRecords(null, null);
    }

    /**
     * @return The records in the given status, oldest first
     */
    public List<TransactionRecord> getAllTransactionRecords(Status status) {
        // Matches on the enum name, which is how status is stored.
        return queryRecords(COLUMN_TRANSACTION_RECORDS_STATUS + " = ?", new String[] { status.name() });
    }

    /**
     * @return The highest checkpoint of an INCURRED record, or -1 if there is none
     */
    public int getHighestIncurredCheckpoint() {
        // MAX over no rows gives one row holding NULL, hence the isNull check. INCURRED
        // checkpoints 3 and 7 give 7, and no INCURRED record gives -1.
        Cursor cursor = this.mDatabase.query(TABLE_HISTORY_TRANSACTION_RECORDS, new String[] { "MAX(" + COLUMN_TRANSACTION_RECORDS_INTEGER_CHECKPOINT + ")" },
                COLUMN_TRANSACTION_RECORDS_STATUS + " = ?", new String[] { Status.INCURRED.name() }, null, null, null);
        try {
            return (cursor.moveToFirst() && !cursor.isNull(0)) ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public boolean updateTransactionStatus(String transactionIdentifier, Status status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSACTION_RECORDS_STATUS, status.name());
        // Returns true even when no row matched, because update only returns false if the database
        // call throws.
        return update(values, COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER + " = ?", new String[] { transactionIdentifier });
    }

    public boolean updateTransactionEconomyDigest(String transactionIdentifier, String economyDigest) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSACTION_RECORDS_ECONOMY_DIGEST, economyDigest);
        return update(values, COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER + " = ?", new String[] { transactionIdentifier });
    }

    /**
     * Moves the INCURRED records at or below the given checkpoint to the new track.
     */
    public boolean updateIncurredTransactionsTrack(int newTrack, int checkpoint) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRANSACTION_RECORDS_TRACK, newTrack);
        // With INCURRED checkpoints 2, 5 and 9 and a checkpoint of 5, the records at 2 and 5 move
        // to newTrack and the one at 9 stays.
        return update(values, COLUMN_TRANSACTION_RECORDS_STATUS + " = ? AND " + COLUMN_TRANSACTION_RECORDS_INTEGER_CHECKPOINT + " <= ?",
                new String[] { Status.INCURRED.name(), String.valueOf(checkpoint) });
    }

    /**
     * Commits the INCURRED records at or below the given checkpoint: they become PENDING, to be
     * sent.
     */
    public boolean updateIncurredTransactionsStatus(int checkpoint) {
        ContentValues values = new ContentValues();
        // Only the status changes; checkpoints and tracks stay as they were.
        values.put(COLUMN_TRANSACTION_RECORDS_STATUS, Status.PENDING.name());
        return update(values, COLUMN_TRANSACTION_RECORDS_STATUS + " = ? AND " + COLUMN_TRANSACTION_RECORDS_INTEGER_CHECKPOINT + " <= ?",
                new String[] { Status.INCURRED.name(), String.valueOf(checkpoint) });
    }

    public boolean deleteTransactionRecord(String transactionIdentifier) {
        this.mDatabase.beginTransaction();
        try {
            String[] args = new String[] { transactionIdentifier };
            // Adjustment and purchase rows are deleted first and the record last. All of it rolls
            // back if any delete throws.
            this.mDatabase.delete(TABLE_HISTORY_ADJUSTMENT_RECORDS, COLUMN_ADJUSTMENT_RECORDS_TRANSACTION_GUID + " = ?", args);
            this.mDatabase.delete(TABLE_HISTORY_PURCHASES, COLUMN_PURCHASES_TRANSACTION_IDENTIFIER + " = ?", args);
            this.mDatabase.delete(TABLE_HISTORY_TRANSACTION_RECORDS, COLUMN_TRANSACTION_RECORDS_TRANSACTION_IDENTIFIER + " = ?", args);
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not delete transaction " + transactionIdentifier, e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    /**
     * Adds a single row outside any transaction. It does not check that the record exists.
     */
    public boolean addAdjustmentToTransaction(AccountAdjustmentRecord adjustment, String transactionIdentifier) {
        try {
            insertAdjustment(adjustment, transactionIdentifier);
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not add adjustment to transaction " + transactionIdentifier, e);
            return false;
        }
    }

    public boolean wipe() {
        this.mDatabase.beginTransaction();
        try {
            // Clears all four tables, the purchase queue included.
            this.mDatabase.delete(TABLE_HISTORY_ADJUSTMENT_RECORDS, null, null);
            this.mDatabase.delete(TABLE_HISTORY_PURCHASES, null, null);
            this.mDatabase.delete(TABLE_HISTORY_TRANSACTION_RECORDS, null, null);
            this.mDatabase.delete(TABLE_HISTORY_PURCHASE_QUEUE, null, null);
            this.mDatabase.setTransactionSuccessful();
            // An emptied history has no records left to update, so the flag goes back to false.
            sNeedsReceiptUpdate = false;
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not wipe transaction history", e);
            return false;
        } finally {
            this.mDatabase.endTransaction();
        }
    }

    // Purchase queue

    /**
     * Remembers which item a store request is for, so the purchase it brings back can be matched
     * to the item's variant.
     */
    public boolean addItemPurchaseToQueueTable(String requestId, String sku, String variantCode) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PURCHASE_QUEUE_IDENTIFIER, requestId);
        values.put(COLUMN_PURCHASE_QUEUE_SKU, sku);
        values.put(COLUMN_PURCHASE_QUEUE_VARIANT_CODE, variantCode);
        try {
            // Keeps one row per request id: queuing the same id again overwrites its sku and
            // variant.
            this.mDatabase.replaceOrThrow(TABLE_HISTORY_PURCHASE_QUEUE, null, values);
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not queue purchase " + requestId, e);
            return false;
        }
    }

    public boolean deleteItemPurchaseFromQueueTable(String requestId) {
        // A null id can match nothing, so the method returns early.
        if (requestId == null) {
            return false;
        }
        // True only if a queued row was removed.
        return this.mDatabase.delete(TABLE_HISTORY_PURCHASE_QUEUE, COLUMN_PURCHASE_QUEUE_IDENTIFIER + " = ?", new String[] { requestId }) > 0;
    }

    /**
     * @return The variant code queued under the request id, or null
     */
    public String getItemVariantCodeFromQueueTable(String requestId) {
        if (requestId == null) {
            return null;
        }
        Cursor cursor = this.mDatabase.query(TABLE_HISTORY_PURCHASE_QUEUE, new String[] { COLUMN_PURCHASE_QUEUE_VARIANT_CODE },
                COLUMN_PURCHASE_QUEUE_IDENTIFIER + " = ?", new String[] { requestId }, null, null, null);
        try {
            // Reads the first row; the unique id allows at most one.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // Helpers

    private void insertAdjustment(AccountAdjustmentRecord adjustment, String transactionIdentifier) {
        ContentValues values = ModelConversionHelper.getContentValues(adjustment, transactionIdentifier);
        // Duration is added on top of what the conversion helper fills in, so a timed grant keeps
        // it.
        values.put(COLUMN_ADJUSTMENT_RECORDS_DURATION, adjustment.getDuration());
        this.mDatabase.insertOrThrow(TABLE_HISTORY_ADJUSTMENT_RECORDS, null, values);
    }

    private boolean update(ContentValues values, String selection, String[] selectionArgs) {
        try {
            // The affected row count is ignored; true only means nothing threw.
            this.mDatabase.update(TABLE_HISTORY_TRANSACTION_RECORDS, values, selection, selectionArgs);
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not update transactions", e);
            return false;
        }
    }

    private List<TransactionRecord> queryRecords(String selection, String[] selectionArgs) {
        List<TransactionRecord> records = new ArrayList<TransactionRecord>();
        // Ordered by the autoincrement key, which grows with each insert, giving oldest-first
        // order.
        Cursor cursor = this.mDatabase.query(TABLE_HISTORY_TRANSACTION_RECORDS, null, selection, selectionArgs, null, null, COLUMN_TRANSACTION_RECORDS_PK);
        try {
            while (cursor.moveToNext()) {
                records.add(ModelConversionHelper.getTransactionRecord(cursor));
            }
        } finally {
            cursor.close();
        }
        // Each record then takes two more queries: one for its adjustments and one for its
        // purchase.
        for (TransactionRecord record : records) {
            String[] args = new String[] { record.getTransactionIdentifier() };
            Cursor adjustments = this.mDatabase.query(TABLE_HISTORY_ADJUSTMENT_RECORDS, null, COLUMN_ADJUSTMENT_RECORDS_TRANSACTION_GUID + " = ?",
                    args, null, null, COLUMN_ADJUSTMENT_RECORDS_PK);
            try {
                while (adjustments.moveToNext()) {
                    AccountAdjustmentRecord adjustment = ModelConversionHelper.getAdjustmentRecord(adjustments);
                    // Duration is read here, outside the conversion helper's adjustment.
                    long duration = adjustments.getLong(adjustments.getColumnIndex(COLUMN_ADJUSTMENT_RECORDS_DURATION));
                    // A non-zero duration rebuilds the adjustment with the same type, code and
                    // amount plus that duration. A stored duration of 3600 therefore comes back as
                    // a timed grant of 3600.
                    record.getAdjustmentRecords().add(duration == 0 ? adjustment
                            : new AccountAdjustmentRecord(adjustment.getType(), adjustment.getCode(), adjustment.getAmount(), duration));
                }
            } finally {
                adjustments.close();
            }
            Cursor purchase = this.mDatabase.query(TABLE_HISTORY_PURCHASES, null, COLUMN_PURCHASES_TRANSACTION_IDENTIFIER + " = ?", args, null, null, null);
            try {
                // Only the first purchase row is attached to the record.
                if (purchase.moveToFirst()) {
                    Purchase storedPurchase = ModelConversionHelper.getPurchase(purchase);
                    record.setPurchase(storedPurchase);
                }
            } finally {
                purchase.close();
            }
        }
        return records;
    }
}
