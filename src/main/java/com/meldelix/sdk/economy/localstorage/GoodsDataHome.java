/*
 * Stores the goods in one SQLite table and reads every row back. Updates arrive as lists that
 * either replace the table or are merged into it. A good flagged as deleted removes its row. Each
 * list write runs in one database transaction. The database must be opened through the base class
 * before any call.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game's goods in goods.db, one row per good code.
 */
class GoodsDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = GoodsDataHome.class.getSimpleName();

    public GoodsDataHome(Context context) {
        this.mDatabaseHelper = new GoodsDbHelper(context);
    }

    static String getCreateGoodsTableStatement() {
        return "CREATE TABLE " + TABLE_GOODS + " (" + COLUMN_GOODS_PK + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_GOODS_CODE + " TEXT, "
                + COLUMN_GOODS_NAME + " TEXT, " + COLUMN_GOODS_TYPE + " TEXT, " + COLUMN_GOODS_XDATA + " TEXT, " + COLUMN_GOODS_DURABLE
                + " INTEGER)";
    }

    /**
     * Empties the table outside any transaction; it logs and returns false if the delete throws.
     */
    public Boolean clearGoods() {
        try {
            this.mDatabase.delete(TABLE_GOODS, null, null);
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not clear goods", e);
            return false;
        }
    }

    /**
     * Merges the goods into the table in one transaction: a deleted good loses its row, another
     * replaces the row of its code. With replaceGoods the table is emptied first.
     */
    public Boolean setGoods(List<Good> goods, boolean replaceGoods) {
        this.mDatabase.beginTransaction();
        try {
            // With a full replace, clearing first drops the goods the list does not mention.
            if (replaceGoods) {
                this.mDatabase.delete(TABLE_GOODS, null, null);
            }
            for (Good good : goods) {
                // Deleting by code before the insert leaves one row per code touched. A good
                // listed twice ends up as its last version.
                this.mDatabase.delete(TABLE_GOODS, COLUMN_GOODS_CODE + " = ?", new String[] { good.getCode() });
                // A deleted good stops here, so merging a list that holds only X flagged as
                // deleted just removes X's row.
                if (!good.isDeleted()) {
                    this.mDatabase.insert(TABLE_GOODS, null, ModelConversionHelper.getContentValues(good));
                }
            }
            this.mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not store goods", e);
            return false;
        } finally {
            // The whole merge rolls back unless every step reached the success mark.
            this.mDatabase.endTransaction();
        }
    }

    public List<Good> getGoods() {
        List<Good> goods = new ArrayList<Good>();
        // No order is asked for, so rows come back in whatever order SQLite returns.
        Cursor cursor = this.mDatabase.query(TABLE_GOODS, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                goods.add(ModelConversionHelper.getGood(cursor));
            }
        } finally {
            cursor.close();
        }
        return goods;
    }
}
