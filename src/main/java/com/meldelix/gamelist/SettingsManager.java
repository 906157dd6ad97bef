package com.meldelix.gamelist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.wfframework.datamodel.WFUserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's stored settings and databases (ServiceLocator.getSettingsManager()).
 * <p>
 * Settings: the user's preferences (getPreferences, getUserPreferences and getSettings are one
 * object), made by createPreferences, which a game's subclass overrides.
 * <p>
 * Databases: initDatabase opens the BaseDao database of a name ("WFDatabase") through TableBuilder,
 * which the DAOs share, and keeps it open; getDatabase gives it to tables that are not DAOs (the
 * chat). Database work that must not block the caller goes through post, which runs the tasks one
 * at a time in order.
 * <p>
 * The game screen's lifecycle (onLoad to onDestroy) is handed to the hooks below; the base keeps
 * nothing for it and a game's subclass (GameStateHandler) hands it on.
 */
public class SettingsManager {
    private static final String TAG = SettingsManager.class.getSimpleName();

    /** The table of the users, which clearGameDb keeps. */
    static final String USERS_TABLE = "users";

    private final Map<String, TableBuilder> databases = new HashMap<String, TableBuilder>();

    private WFUserPreferences preferences;

    /**
     * Opens the database of name and keeps it open for the app's life. Its file is the name's
     * and its version TableBuilder's (the DAOs build and upgrade the tables), so fileName and
     * version are only checked: a version other than TableBuilder.VERSION is refused.
     */
    public synchronized void initDatabase(Context context, String name, String fileName, int version) {
        if (version != TableBuilder.VERSION) {
            throw new IllegalArgumentException("Database " + fileName + " is at version " + TableBuilder.VERSION + ", not " + version);
        }
        if (!databases.containsKey(name)) {
            databases.put(name, TableBuilder.open(context, name));
        }
    }

    /**
     * The open database registered as name, or null before initDatabase.
     */
    public synchronized SQLiteDatabase getDatabase(String name) {
        TableBuilder builder = databases.get(name);
        return builder != null ? builder.getDatabase() : null;
    }

    /**
     * Runs a task on the database thread.
     */
    public void post(Runnable task) {
        ThreadManager.getSimpleExecutorService().execute(task);
    }

    /**
     * The user's preferences; made on first use.
     */
    public synchronized WFUserPreferences getPreferences() {
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    public WFUserPreferences getUserPreferences() {
        return getPreferences();
    }

    public WFUserPreferences getSettings() {
        return getPreferences();
    }

    /**
     * Makes the preferences object; a game's subclass returns its own kind.
     */
    public WFUserPreferences createPreferences() {
        return new WFUserPreferences(AppContext.getInstance());
    }

    /**
     * Clears the user's settings (back to their defaults).
     */
    public synchronized void clear() {
        AppContext.getInstance().getSharedPreferences(WFUserPreferences.USER_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * Empties every table of the registered databases.
     */
    public synchronized void clearAll() {
        for (TableBuilder builder : databases.values()) {
            deleteRows(builder.getDatabase(), null);
        }
    }

    /**
     * Empties the game tables of the registered databases: every table but the users'.
     */
    public synchronized void clearGameDb() {
        for (TableBuilder builder : databases.values()) {
            deleteRows(builder.getDatabase(), USERS_TABLE);
        }
    }

    private static void deleteRows(SQLiteDatabase db, String keptTable) {
        for (String table : listTables(db)) {
            if (!table.equals(keptTable)) {
                db.delete(table, null, null);
            }
        }
    }

    static List<String> listTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                String table = cursor.getString(0);
                if (!table.startsWith("sqlite_") && !table.equals("android_metadata")) {
                    tables.add(table);
                }
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    // The game screen's lifecycle.

    protected void onLoad(Context context, String action) {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSizeChanged(int width, int height) {
    }
}
