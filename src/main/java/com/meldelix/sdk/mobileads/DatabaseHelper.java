/*
 * Defines the SQLite schema for the SDK's local store: tables for incentivized credits, queued
 * events and client storage values, each built from a FieldDef array into a CREATE TABLE
 * statement. SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. An upgrade drops every table named in
 * DbTables.ALL_TABLE_NAMES and rebuilds them, so stored rows do not survive a version change.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * Creates and upgrades the database schema.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mobileads.sqlite";

    /**
     * Raising this number makes the helper run onUpgrade on the next open, which wipes the stored
     * rows; lowering it below an installed database's version makes SQLiteOpenHelper's default
     * onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 114;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabaseTables(db);
    }

    /**
     * Method for creating the tables. Extracted into method so upgrades can reuse it.
     */
    private void createDatabaseTables(SQLiteDatabase db) {
        // No column here is a key, so a credit is identified by its four claim and payload
        // columns, which are matched together in ZMobileAdsDatabase.
        FieldDef[] w2eCreditFields = {
                new FieldDef("adSlotName", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("w2eRewardClaim", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("w2eRewardClaimSignature", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("w2eProviderPayload", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("w2eProviderPayloadSignature", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("notificationCount", FieldDef.FieldType.INTEGER),
                new FieldDef("impressionId", FieldDef.FieldType.TEXT, "NOT NULL")
        };
        createTable(db, "incentivized_credit", w2eCreditFields);

        FieldDef[] eventFields = {
                new FieldDef("_id", FieldDef.FieldType.INTEGER, "NOT NULL", "PRIMARY KEY"),
                new FieldDef("customFields", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("pending", FieldDef.FieldType.BOOLEAN, "NOT NULL", "DEFAULT 0"),
                new FieldDef("attempts", FieldDef.FieldType.INTEGER, "NOT NULL", "DEFAULT 0")
        };
        createTable(db, "events", eventFields);

        FieldDef[] clientStorageServiceFields = {
                new FieldDef("name", FieldDef.FieldType.TEXT, "NOT NULL", "PRIMARY KEY"),
                new FieldDef("value", FieldDef.FieldType.TEXT, "NOT NULL"),
                new FieldDef("expiry_date", FieldDef.FieldType.NUMERIC)
        };
        createTable(db, "client_storage_service", clientStorageServiceFields);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables must be dropped first because createTable uses IF NOT EXISTS and would
        // otherwise keep each old table and its old columns.
        for (String table : DbTables.ALL_TABLE_NAMES) {
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s; ", DatabaseUtils.sqlEscapeString(table)));
        }
        createDatabaseTables(db);
    }

    /**
     * Builds and runs a CREATE TABLE IF NOT EXISTS statement from the given field definitions.
     */
    private static void createTable(SQLiteDatabase db, String tableName, FieldDef[] fieldDefs) {
        StringBuilder builder = new StringBuilder();

        for (FieldDef def : fieldDefs) {
            if (builder.length() != 0) {
                builder.append(",");
            }

            // SQLite has no boolean type, so BOOLEAN fields are declared TINYINT(1); every other
            // type uses its enum name as the SQL type.
            String fieldTypeAsString = (FieldDef.FieldType.BOOLEAN == def.fieldType) ? "TINYINT(1)" : def.fieldType.name();

            StringBuilder fieldParams = new StringBuilder();
            for (String fieldParam : def.fieldParams) {
                fieldParams.append(" " + fieldParam);
            }
            // Example: "pending", BOOLEAN, "NOT NULL", "DEFAULT 0" becomes "pending TINYINT(1) NOT
            // NULL DEFAULT 0", and the length check above puts a comma before every field after
            // the first.
            builder.append(def.fieldName + " " + fieldTypeAsString + fieldParams.toString());
        }

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + builder.toString() + ");");
    }
}
