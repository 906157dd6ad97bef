package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns history.db: transaction records, their adjustments and purchases, and the queue of
 * store purchases in progress.
 */
class TransactionHistoryDbHelper extends SQLiteOpenHelper {
    public TransactionHistoryDbHelper(Context context) {
        super(context, LocalStorageConstants.DATA_HOME_HISTORY, null, LocalStorageConstants.DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        DataHome.createTable(database, LocalStorageConstants.TABLE_HISTORY_TRANSACTION_RECORDS, TransactionHistoryDataHome.getCreateTransactionRecordsTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_HISTORY_ADJUSTMENT_RECORDS, TransactionHistoryDataHome.getCreateAdjustmentRecordsTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_HISTORY_PURCHASES, TransactionHistoryDataHome.getCreatePurchasesTableStatement());
        DataHome.createTable(database, LocalStorageConstants.TABLE_HISTORY_PURCHASE_QUEUE, TransactionHistoryDataHome.getCreatePurchaseQueueTableStatement());
    }

    /**
     * Upgrades from before the current schema start an empty history; records still pending are
     * lost with it, so TransactionHistoryDataHome.needsReceiptUpdate is true afterwards.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DataHome.dropTable(database, LocalStorageConstants.TABLE_HISTORY_TRANSACTION_RECORDS);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_HISTORY_ADJUSTMENT_RECORDS);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_HISTORY_PURCHASES);
        DataHome.dropTable(database, LocalStorageConstants.TABLE_HISTORY_PURCHASE_QUEUE);
        onCreate(database);
        TransactionHistoryDataHome.sNeedsReceiptUpdate = true;
    }
}
