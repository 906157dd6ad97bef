package com.meldelix.gamelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The current user's games in SQLite (table games of the user's game database, one row per game
 * id). init opens the database for a user and release closes it; while it is closed the getters
 * find nothing and the writes are dropped. MoveStore and MessageStore open and close the same
 * database through this lifecycle.
 */
public class GameStore {

    static final String TABLE = "games";

    SQLiteDatabase db;

    public void init(Context context, String currentUserId) {
        release();
        db = Database.open(context, currentUserId);
    }

    public void release() {
        if (db != null) {
            Database.close(db);
            db = null;
        }
    }

    /** Nothing is cached, so the activity's resume, stop and size changes need no work here. */
    public void onResume() {
    }

    public void onStop() {
    }

    public void onDimensionsChanged(int width, int height) {
    }

    /** The stored game, or null. */
    public WFGame getGame(long gameId) {
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, null, "game_id = ?", new String[] { Long.toString(gameId) }, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<WFGame> getAllGames() {
        List<WFGame> games = new ArrayList<WFGame>();
        if (db == null) {
            return games;
        }
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "game_id");
        try {
            while (cursor.moveToNext()) {
                games.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return games;
    }

    /** Writes the whole game, replacing the row of the same game id. */
    public void saveGame(WFGame game) {
        if (db != null) {
            db.insertWithOnConflict(TABLE, null, toContentValues(game), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateGame(WFGame game) {
        saveGame(game);
    }

    /** Writes the viewed flag and the unviewed nudge count. */
    public void saveViewed(WFGame game) {
        ContentValues values = new ContentValues();
        values.put("display_state_viewed", game.hasViewedCurrentDisplayState() ? 1 : 0);
        values.put("unviewed_nudges", game.getNumUnviewedNudges());
        update(game.getGameId(), values);
    }

    /** Counts one more nudge sent since the display state changed. */
    public void updateNudge(long gameId) {
        if (db != null) {
            db.execSQL("UPDATE " + TABLE + " SET nudges_sent = nudges_sent + 1 WHERE game_id = ?",
                    new Object[] { gameId });
        }
    }

    /** Deletes the stored game. */
    public void deleteGame(long gameId) {
        if (db != null) {
            db.delete(TABLE, "game_id = ?", new String[] { Long.toString(gameId) });
        }
    }

    public void updateGameData(long gameId, String gameData) {
        ContentValues values = new ContentValues();
        values.put("game_data", gameData);
        update(gameId, values);
    }

    /**
     * Sets the game's new state and writes it. A null state, date or nudge time keeps the old one;
     * the nudge time is in seconds since 1970. The server game id and the chat message are not
     * kept here.
     */
    public void updateGameState(WFGame game, long serverGameId, WFGameDisplayState displayState, Date stateChange,
            long chatMessageId, String message, String nudgeTimestamp) {
        if (game == null) {
            return;
        }
        if (displayState != null) {
            game.setDisplayState(displayState);
        }
        if (stateChange != null) {
            game.setUpdatedAt(stateChange);
        }
        if (nudgeTimestamp != null) {
            try {
                game.setNudgeTimestamp(new Date(Long.parseLong(nudgeTimestamp.trim()) * 1000L));
            } catch (NumberFormatException e) {
                // not a time in seconds: the old nudge time stays
            }
        }
        saveGame(game);
    }

    public void updateUnreadCounts(List<WFGame> games) {
        for (WFGame game : games) {
            ContentValues values = new ContentValues();
            values.put("unread_chat", game.getNumberOfUnreadChatMessages());
            update(game.getGameId(), values);
        }
    }

    /** Every game's current state counts as viewed and its unviewed nudges as none. */
    public void markAllViewed() {
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("display_state_viewed", 1);
            values.put("unviewed_nudges", 0);
            db.update(TABLE, values, null, null);
        }
    }

    private void update(long gameId, ContentValues values) {
        if (db != null) {
            db.update(TABLE, values, "game_id = ?", new String[] { Long.toString(gameId) });
        }
    }

    private static ContentValues toContentValues(WFGame game) {
        ContentValues values = new ContentValues();
        values.put("game_id", game.getGameId());
        values.put("created_at", toMillis(game.getCreatedAt()));
        values.put("created_by", game.getCreatedByUserId());
        values.put("opponent_id", game.getOpponentId());
        values.put("opponent_name", game.getOpponentName());
        values.put("matchmaking", game.isMatchMaking() ? 1 : 0);
        values.put("was_matchmaking", game.wasMatchMaking() ? 1 : 0);
        values.put("random_seed", game.getRandomSeed());
        values.put("unread_chat", game.getNumberOfUnreadChatMessages());
        values.put("game_data", game.getGameData());
        values.put("nudge_time", toMillis(game.getNudgeTimestamp()));
        values.put("unviewed_nudges", game.getNumUnviewedNudges());
        values.put("create_type", game.getCreateType());
        values.put("display_state", game.getDisplayState().name());
        values.put("updated_at", toMillis(game.getUpdatedAt()));
        values.put("display_state_viewed", game.hasViewedCurrentDisplayState() ? 1 : 0);
        values.put("nudges_sent", game.getNumNudgesSentSinceDisplayStateChange());
        return values;
    }

    private static WFGame fromCursor(Cursor c) {
        WFGameDisplayState state = null;
        String stateName = c.getString(c.getColumnIndexOrThrow("display_state"));
        if (stateName != null) {
            try {
                state = WFGameDisplayState.valueOf(stateName);
            } catch (IllegalArgumentException e) {
                // a state this version does not know: the game's own rule decides
            }
        }
        return new WFGame(c.getInt(c.getColumnIndexOrThrow("pk")),
                c.getLong(c.getColumnIndexOrThrow("game_id")),
                toDate(c, "created_at"),
                c.getLong(c.getColumnIndexOrThrow("created_by")),
                c.getLong(c.getColumnIndexOrThrow("opponent_id")),
                c.getString(c.getColumnIndexOrThrow("opponent_name")),
                c.getInt(c.getColumnIndexOrThrow("matchmaking")) != 0,
                c.getInt(c.getColumnIndexOrThrow("was_matchmaking")) != 0,
                c.getLong(c.getColumnIndexOrThrow("random_seed")),
                c.getInt(c.getColumnIndexOrThrow("unread_chat")),
                c.getString(c.getColumnIndexOrThrow("game_data")),
                toDate(c, "nudge_time"),
                c.getInt(c.getColumnIndexOrThrow("unviewed_nudges")),
                c.getString(c.getColumnIndexOrThrow("create_type")),
                state,
                toDate(c, "updated_at"),
                c.getInt(c.getColumnIndexOrThrow("display_state_viewed")) != 0,
                c.getInt(c.getColumnIndexOrThrow("nudges_sent")));
    }

    static Long toMillis(Date date) {
        return date != null ? Long.valueOf(date.getTime()) : null;
    }

    static Date toDate(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : new Date(c.getLong(index));
    }

    /**
     * The game database of one user ("wfgames_<user id>"), holding the games, moves and chat
     * messages tables. The stores of a user share one open connection; it is closed when the last
     * of them releases it.
     */
    static class Database extends SQLiteOpenHelper {

        private static final int VERSION = 1;

        private static Database current;

        private static String currentName;

        private static int users;

        private Database(Context context, String name) {
            super(context, name, null, VERSION);
        }

        static synchronized SQLiteDatabase open(Context context, String userId) {
            String name = "wfgames_" + userId;
            if (current == null || !name.equals(currentName)) {
                if (current != null) {
                    current.close();
                }
                current = new Database(context.getApplicationContext() != null ? context.getApplicationContext() : context, name);
                currentName = name;
                users = 0;
            }
            users++;
            return current.getWritableDatabase();
        }

        static synchronized void close(SQLiteDatabase db) {
            if (current != null && current.getWritableDatabase() == db) {
                users--;
                if (users <= 0) {
                    current.close();
                    current = null;
                    currentName = null;
                    users = 0;
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (pk INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER UNIQUE NOT NULL,"
                    + " created_at INTEGER, created_by INTEGER, opponent_id INTEGER, opponent_name TEXT,"
                    + " matchmaking INTEGER, was_matchmaking INTEGER, random_seed INTEGER, unread_chat INTEGER,"
                    + " game_data TEXT, nudge_time INTEGER, unviewed_nudges INTEGER, create_type TEXT,"
                    + " display_state TEXT, updated_at INTEGER, display_state_viewed INTEGER, nudges_sent INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + MoveStore.TABLE + " (pk INTEGER PRIMARY KEY AUTOINCREMENT, move_id INTEGER,"
                    + " game_id INTEGER NOT NULL, created_at INTEGER, user_id INTEGER, move_index INTEGER, type INTEGER,"
                    + " x1 INTEGER, x2 INTEGER, y1 INTEGER, y2 INTEGER, promoted INTEGER, text TEXT,"
                    + " board_checksum INTEGER, custom_properties TEXT, local INTEGER, UNIQUE (game_id, move_index))");
            db.execSQL("CREATE TABLE " + MessageStore.TABLE + " (pk INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " message_id INTEGER, game_id INTEGER, user_id INTEGER, created_at INTEGER, message TEXT, code INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
