package com.meldelix.gamelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.wfframework.datamodel.WFChatMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chat messages table (messages) of the current user's game database. The game manager opens
 * it with the other stores on init and closes it on release, and stores the messages a sync brings
 * here. Like GameStore, it finds nothing while released.
 */
public class MessageStore extends GameStore {

    static final String TABLE = "messages";

    /** Stores messages; a message already stored under its id is written again. */
    public void insertMessages(List<WFChatMessage> messages) {
        if (db == null || messages == null) {
            return;
        }
        for (WFChatMessage message : messages) {
            if (message == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("message_id", message.getId());
            values.put("game_id", message.getGameId());
            values.put("user_id", message.getUserId());
            values.put("created_at", GameStore.toMillis(message.getCreatedAt()));
            values.put("message", message.getMessage());
            values.put("code", message.getCode());
            if (db.update(TABLE, values, "message_id = ?", new String[] { Long.toString(message.getId()) }) == 0) {
                db.insert(TABLE, null, values);
            }
        }
    }

    /** The messages of a game, oldest first. */
    public List<WFChatMessage> getMessages(long gameId) {
        List<WFChatMessage> messages = new ArrayList<WFChatMessage>();
        if (db == null) {
            return messages;
        }
        Cursor cursor = db.query(TABLE, null, "game_id = ?", new String[] { Long.toString(gameId) }, null, null, "created_at, message_id");
        try {
            while (cursor.moveToNext()) {
                Date createdAt = GameStore.toDate(cursor, "created_at");
                messages.add(new WFChatMessage(cursor.getLong(cursor.getColumnIndexOrThrow("message_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("game_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("user_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("message")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("code")),
                        createdAt != null ? DateUtil.format(createdAt) : null));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Deletes the messages of a game. */
    public void removeMessages(long gameId) {
        if (db != null) {
            db.delete(TABLE, "game_id = ?", new String[] { Long.toString(gameId) });
        }
    }
}
