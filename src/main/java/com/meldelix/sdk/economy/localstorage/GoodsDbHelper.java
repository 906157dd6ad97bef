/*
 * Opens goods.db at schema version 17 with a single goods table, built from the statement in
 * GoodsDataHome. An upgrade from below version 4 drops and recreates the table and loses its rows,
 * and newer files are not changed.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GoodsDbHelper extends SQLiteOpenHelper {
    public GoodsDbHelper(Context context) {
        super(context, "goods.db", null, 17);
    }

    public void onCreate(SQLiteDatabase database) {
        DataHome.createTable(database, "goods", GoodsDataHome.getCreateGoodsTableStatement());
        alterTablesOnCreation(database);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            DataHome.dropTable(database, "goods");
            DataHome.createTable(database, "goods", GoodsDataHome.getCreateGoodsTableStatement());
        }
    }

    /**
     * Empty, so the goods table keeps exactly its base schema on new files.
     */
    public void alterTablesOnCreation(SQLiteDatabase database) {
    }
}
