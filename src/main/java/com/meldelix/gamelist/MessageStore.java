package com.meldelix.gamelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The chat messages table (messages) of the current user's game database. The game manager opens
 * it with the other stores on init and closes it on release.
 */
public class MessageStore {

    static final String TABLE = "messages";

    private SQLiteDatabase db;

    public void init(Context context, String currentUserId) {
        release();
        db = GameStore.Database.open(context, currentUserId);
    }

    public void release() {
        if (db != null) {
            GameStore.Database.close(db);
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
}
