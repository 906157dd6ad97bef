package com.meldelix.gamelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.wfframework.datamodel.WFMove;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The current user's moves in SQLite (table moves of the user's game database, one row per game
 * and move index). A local move is one made on this device that the server has not confirmed yet;
 * updateMove marks it confirmed. Like GameStore, it finds nothing while released.
 */
public class MoveStore extends GameStore {

    static final String TABLE = "moves";

    /** All moves of a game, by move index. */
    public List<WFMove> getMoves(long gameId) {
        return query("game_id = ?", new String[] { Long.toString(gameId) }, "move_index", null);
    }

    public WFMove getMove(long gameId, int moveIndex) {
        List<WFMove> moves = query("game_id = ? AND move_index = ?",
                new String[] { Long.toString(gameId), Integer.toString(moveIndex) }, null, "1");
        return moves.isEmpty() ? null : moves.get(0);
    }

    /** The move with the highest index, or null. */
    public WFMove getLatestMove(long gameId) {
        List<WFMove> moves = query("game_id = ?", new String[] { Long.toString(gameId) }, "move_index DESC", "1");
        return moves.isEmpty() ? null : moves.get(0);
    }

    public WFMove getMoveByGame(long gameId) {
        return getLatestMove(gameId);
    }

    /** The newest move of the game not yet confirmed by the server, or null. */
    public WFMove getLocalMove(long gameId) {
        List<WFMove> moves = query("game_id = ? AND local = 1", new String[] { Long.toString(gameId) }, "move_index DESC", "1");
        return moves.isEmpty() ? null : moves.get(0);
    }

    /** True when the game has a move not yet confirmed by the server. */
    public boolean hasMove(long gameId) {
        return getLocalMove(gameId) != null;
    }

    public int getMoveCount(long gameId) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE game_id = ?", new String[] { Long.toString(gameId) });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The ids of the games that have moves not yet confirmed by the server. */
    public List<Long> getPendingGameIds() {
        List<Long> ids = new ArrayList<Long>();
        if (db == null) {
            return ids;
        }
        Cursor cursor = db.query(true, TABLE, new String[] { "game_id" }, "local = 1", null, null, null, "game_id", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** Stores a move, replacing a stored move at the same index of the same game. */
    public void insertMove(WFMove move) {
        if (db != null) {
            long pk = db.insertWithOnConflict(TABLE, null, toContentValues(move), SQLiteDatabase.CONFLICT_REPLACE);
            if (pk > 0) {
                move.setPrimaryKey((int) pk);
            }
        }
    }

    /** Records the server's id and time for a stored move, which is then no longer local. */
    public void updateMove(long gameId, int moveIndex, long moveId, Date createdAt) {
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("move_id", moveId);
            if (createdAt != null) {
                values.put("created_at", createdAt.getTime());
            }
            values.put("local", 0);
            db.update(TABLE, values, "game_id = ? AND move_index = ?",
                    new String[] { Long.toString(gameId), Integer.toString(moveIndex) });
        }
    }

    /** Deletes the moves of a game from this index on. */
    public void removeMovesFrom(long gameId, int moveIndex) {
        if (db != null) {
            db.delete(TABLE, "game_id = ? AND move_index >= ?",
                    new String[] { Long.toString(gameId), Integer.toString(moveIndex) });
        }
    }

    private List<WFMove> query(String selection, String[] args, String orderBy, String limit) {
        List<WFMove> moves = new ArrayList<WFMove>();
        if (db == null) {
            return moves;
        }
        Cursor cursor = db.query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                moves.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return moves;
    }

    private static ContentValues toContentValues(WFMove move) {
        ContentValues values = new ContentValues();
        values.put("move_id", move.getMoveId());
        values.put("game_id", move.getGameId());
        values.put("created_at", GameStore.toMillis(move.getCreatedAt()));
        values.put("user_id", move.getUserId());
        values.put("move_index", move.getMoveIndex());
        values.put("type", move.getType());
        values.put("x1", move.getX1());
        values.put("x2", move.getX2());
        values.put("y1", move.getY1());
        values.put("y2", move.getY2());
        values.put("promoted", move.getPromoted());
        values.put("text", move.getText());
        values.put("board_checksum", move.getBoardChecksum());
        values.put("custom_properties", move.getCustomProperties() != null ? new JSONObject(move.getCustomProperties()).toString() : null);
        values.put("local", move.isLocal() ? 1 : 0);
        return values;
    }

    private static WFMove fromCursor(Cursor c) {
        return new WFMove(c.getInt(c.getColumnIndexOrThrow("pk")),
                c.getLong(c.getColumnIndexOrThrow("move_id")),
                c.getLong(c.getColumnIndexOrThrow("game_id")),
                GameStore.toDate(c, "created_at"),
                c.getLong(c.getColumnIndexOrThrow("user_id")),
                c.getInt(c.getColumnIndexOrThrow("move_index")),
                c.getInt(c.getColumnIndexOrThrow("type")),
                c.getInt(c.getColumnIndexOrThrow("x1")),
                c.getInt(c.getColumnIndexOrThrow("x2")),
                c.getInt(c.getColumnIndexOrThrow("y1")),
                c.getInt(c.getColumnIndexOrThrow("y2")),
                c.getInt(c.getColumnIndexOrThrow("promoted")),
                c.getString(c.getColumnIndexOrThrow("text")),
                c.getInt(c.getColumnIndexOrThrow("board_checksum")),
                parseProperties(c.getString(c.getColumnIndexOrThrow("custom_properties"))),
                c.getInt(c.getColumnIndexOrThrow("local")) != 0);
    }

    private static Map<String, String> parseProperties(String json) {
        if (json == null) {
            return null;
        }
        Map<String, String> properties = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                properties.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // unreadable properties are dropped
        }
        return properties;
    }
}
