/*
 * Opens config.db at schema version 17 with a single table, config_currencies, built from the
 * statement in ConfigurationDataHome. An upgrade from below version 4 drops and recreates the
 * table and discards its rows, and a file already at version 4 or later is left unchanged.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ConfigurationDbHelper extends SQLiteOpenHelper {
    public ConfigurationDbHelper(Context context) {
        super(context, "config.db", null, 17);
    }

    public void onCreate(SQLiteDatabase database) {
        DataHome.createTable(database, "config_currencies", ConfigurationDataHome.getCreateCurrenciesTableStatement());
        alterTablesOnCreation(database);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            DataHome.dropTable(database, "config_currencies");
            DataHome.createTable(database, "config_currencies", ConfigurationDataHome.getCreateCurrenciesTableStatement());
        }
    }

    /**
     * Empty, so new and upgraded files both have only the base currencies schema.
     */
    public void alterTablesOnCreation(SQLiteDatabase database) {
    }
}
