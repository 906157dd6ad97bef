/*
 * Keeps player messages in their own SQLite file, player_message.db, in one table.
 * setPlayerMessages replaces the whole table, getPlayerMessages reads every row back through
 * ModelConversionHelper, and acknowledgePlayerMessage sets the acknowledged flag on rows with a
 * given code. All three use the mDatabase field inherited from DataHome, which this class's
 * constructor does not set; it only supplies the helper.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Data home for player messages
 */
public class PlayerMessageDataHome extends DataHome implements LocalStorageConstants {

    private static final String LOG_TAG = PlayerMessageDataHome.class.getSimpleName();

    public PlayerMessageDataHome(Context context) {
        mDatabaseHelper = new PlayerMessageDbHelper(context);
    }

    /**
     * Deletes every row and then inserts each message inside one transaction. If anything throws,
     * the transaction is never marked successful, so it rolls back, the previous messages remain,
     * and the method returns false. An empty list leaves the table empty and returns true.
     */
    public boolean setPlayerMessages(final List<PlayerMessage> playerMessageResults) {

        mDatabase.beginTransaction();

        try {
            // A null where clause and null arguments delete all rows.
            mDatabase.delete(TABLE_PLAYER_MESSAGES, null, null);
            for (PlayerMessage inboxMessage : playerMessageResults) {
                insertPlayerMessage(inboxMessage);
            }
            mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not write player message to local database", e);
            return false;
        } finally {
            mDatabase.endTransaction();
        }

    }

    /**
     * Builds one model per row in whatever order SQLite returns them, since no ordering is given.
     * An empty table gives an empty list. A JSON error on any row returns null, and the rows
     * already read are discarded.
     */
    public List<PlayerMessage> getPlayerMessages() {
        List<PlayerMessage> playerMessages = new ArrayList<PlayerMessage>();

        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderby = null;

        // Passing null for the columns selects every column, which the row conversion reads from.
        Cursor cursor = mDatabase.query(TABLE_PLAYER_MESSAGES, columns, selection, selectionArgs, groupBy, having, orderby);

        try {
            while (cursor.moveToNext()) {
                playerMessages.add(ModelConversionHelper.getPlayerMessage(cursor));
            }
        } catch (JSONException e) {
            EconomyLog.e(LOG_TAG, "Error parsing JSON for player messages", e);
            return null;
        } finally {
            // Runs on every path, including the null return, so the cursor is always released.
            cursor.close();
        }
        return playerMessages;
    }

    /**
     * Sets acknowledged to 1 on every row whose code equals the argument. Duplicate codes are all
     * updated, and a code that matches no row still returns true.
     */
    public boolean acknowledgePlayerMessage(String code) {
        // Acknowledge this message in the local database
        mDatabase.beginTransaction();

        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put(COLUMN_PLAYER_MESSAGES_ACKNOWLEDGED, 1);

            String selection = COLUMN_PLAYER_MESSAGES_CODE + " = ?";
            String[] selectionArgs = { code };
            mDatabase.update(TABLE_PLAYER_MESSAGES, updateValues, selection, selectionArgs);

            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not update acknowledgeable in local db", e);
            return false;
        } finally {
            mDatabase.endTransaction();
        }
        return true;
    }

    ///For model conversion

    private void insertPlayerMessage(PlayerMessage playerMessage) {
        ContentValues contentValues = ModelConversionHelper.getContentValues(playerMessage);

        mDatabase.insert(TABLE_PLAYER_MESSAGES, null, contentValues);
    }

    /**
     * The pk column autoincrements, and code has no unique constraint, so the table can hold
     * several messages with the same code.
     */
    static String getCreatePlayerMessageTableStatement() {
        return "CREATE TABLE " + TABLE_PLAYER_MESSAGES + " ("
                + "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PLAYER_MESSAGES_CODE + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_TYPE + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_TITLE + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_MESSAGE + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_DATE + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_CURRENCY_ADJUSTMENTS + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_GOOD_ADJUSTMENTS + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_SENDER_SNID + " INTEGER, "
                + COLUMN_PLAYER_MESSAGES_SENDER_ZID + " TEXT, "
                + COLUMN_PLAYER_MESSAGES_ACKNOWLEDGED + " INTEGER"
                + ")";
    }

    /**
     * Opens player_message.db at DATABASE_VERSION, which is 17. The first open creates the table,
     * and opens from an older version go through onUpgrade.
     */
    static class PlayerMessageDbHelper extends SQLiteOpenHelper {

        public PlayerMessageDbHelper(Context context) {
            super(context, LocalStorageConstants.DATA_HOME_PLAYER_MESSAGE, null, LocalStorageConstants.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DataHome.createTable(db, LocalStorageConstants.TABLE_PLAYER_MESSAGES, PlayerMessageDataHome.getCreatePlayerMessageTableStatement());
            alterTablesOnCreation(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // DATABASE_VERSION_V23 is 15. A store at version 13 has its table dropped and
            // recreated empty, with no data migrated, while a store at version 16 is left as is.
            if (oldVersion < LocalStorageConstants.DATABASE_VERSION_V23) {
                DataHome.dropTable(db, LocalStorageConstants.TABLE_PLAYER_MESSAGES);
                DataHome.createTable(db, LocalStorageConstants.TABLE_PLAYER_MESSAGES, PlayerMessageDataHome.getCreatePlayerMessageTableStatement());
            }
        }

        /**
         * Runs right after onCreate builds the table, but it currently does nothing.
         */
        public void alterTablesOnCreation(SQLiteDatabase db) {

        }
    }
}
