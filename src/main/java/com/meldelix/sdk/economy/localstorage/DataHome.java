package com.meldelix.sdk.economy.localstorage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the data homes: one SQLite database each, opened by LocalStorage.startup through the
 * helper a subclass sets in its constructor.
 */
public abstract class DataHome {

    protected SQLiteDatabase mDatabase;
    protected SQLiteOpenHelper mDatabaseHelper;

    /**
     * Opens (creating or upgrading as needed) the database for reading and writing.
     */
    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
    }

    public synchronized void closeDatabase() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
        }
        mDatabase = null;
    }

    public synchronized boolean isOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    static void createTable(SQLiteDatabase database, String tableName, String createStatement) {
        database.execSQL(createStatement);
    }

    static void dropTable(SQLiteDatabase database, String tableName) {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
