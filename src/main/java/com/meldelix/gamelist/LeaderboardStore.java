package com.meldelix.gamelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The leaderboard entries seen so far, one per user and board (board names are metric name plus
 * period name, as LeaderboardCache builds them). They are kept in memory and written to SQLite
 * (database "leaderboards") by persist; init reads them back.
 */
public class LeaderboardStore {

    private static final String TABLE = "entries";

    private final List<WFLeaderboardEntry> entries = new ArrayList<WFLeaderboardEntry>();

    private Helper helper;

    private int nextKey = 1;

    /**
     * Opens the store and reads the saved entries. Entries last updated before the reset date
     * (the start of the current period, in DateUtil's form) are dropped.
     */
    public synchronized void init(Context context, String resetDate) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        entries.clear();
        Date reset = DateUtil.parse(resetDate);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "pk");
        try {
            while (cursor.moveToNext()) {
                int updatedIndex = cursor.getColumnIndexOrThrow("updated_at");
                Date updatedAt = cursor.isNull(updatedIndex) ? null : new Date(cursor.getLong(updatedIndex));
                if (reset != null && (updatedAt == null || updatedAt.before(reset))) {
                    continue;
                }
                WFLeaderboardEntry entry = new WFLeaderboardEntry(cursor.getInt(cursor.getColumnIndexOrThrow("pk")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("gwf_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("global_rank")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("social_rank")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("score")),
                        cursor.getString(cursor.getColumnIndexOrThrow("board")),
                        updatedAt,
                        cursor.getString(cursor.getColumnIndexOrThrow("name")));
                entries.add(entry);
                nextKey = Math.max(nextKey, entry.getPrimaryKey() + 1);
            }
        } finally {
            cursor.close();
        }
    }

    /** Drops every entry, saved ones too. */
    public synchronized void clear() {
        entries.clear();
        if (helper != null) {
            helper.getWritableDatabase().delete(TABLE, null, null);
        }
    }

    /** Saves the entries held now in place of the saved ones. */
    public synchronized void persist() {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (WFLeaderboardEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("pk", entry.getPrimaryKey());
                values.put("gwf_id", entry.getGWFId());
                values.put("global_rank", entry.getGlobalRank());
                values.put("social_rank", entry.getSocialRank());
                values.put("score", entry.getScore());
                values.put("board", entry.getBoardName());
                values.put("updated_at", entry.getUpdatedAt() != null ? Long.valueOf(entry.getUpdatedAt().getTime()) : null);
                values.put("name", entry.getName());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops the entries of one board (period and metric by ordinal), so the board is fetched
     * anew; unknown ordinals change nothing.
     */
    public synchronized void refresh(int period, int metric) {
        Period p = Period.forValue(period);
        Metric m = Metric.forValue(metric);
        if (p == null || m == null) {
            return;
        }
        String board = m.mName + p.mName;
        for (Iterator<WFLeaderboardEntry> it = entries.iterator(); it.hasNext();) {
            if (board.equals(it.next().getBoardName())) {
                it.remove();
            }
        }
    }

    /** The user's entry on the board, or null. */
    public synchronized WFLeaderboardEntry getEntry(String boardName, long userId) {
        for (WFLeaderboardEntry entry : entries) {
            if (entry.getGWFId() == userId && boardName != null && boardName.equals(entry.getBoardName())) {
                return entry;
            }
        }
        return null;
    }

    public synchronized List<WFLeaderboardEntry> getBoardEntries(String boardName) {
        List<WFLeaderboardEntry> board = new ArrayList<WFLeaderboardEntry>();
        for (WFLeaderboardEntry entry : entries) {
            if (boardName != null && boardName.equals(entry.getBoardName())) {
                board.add(entry);
            }
        }
        return board;
    }

    /** Adds the entry under a new primary key. */
    public synchronized void addEntry(WFLeaderboardEntry entry) {
        entry.setPrimaryKey(nextKey++);
        entries.add(entry);
    }

    public synchronized void removeEntry(int primaryKey) {
        for (Iterator<WFLeaderboardEntry> it = entries.iterator(); it.hasNext();) {
            if (it.next().getPrimaryKey() == primaryKey) {
                it.remove();
            }
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "leaderboards", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (pk INTEGER PRIMARY KEY, gwf_id INTEGER, global_rank INTEGER,"
                    + " social_rank INTEGER, score INTEGER, board TEXT, updated_at INTEGER, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
