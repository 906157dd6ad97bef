package com.meldelix.gamelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * One SQLite database of the BaseDao tables, by name. It builds the tables (a table starts with
 * its "pk" row id and gets its columns one by one) and runs the DAOs' queries and writes. The DAOs
 * of one database share one open connection; it closes when the last of them closes it.
 */
public class TableBuilder {

    /** The schema version the DAOs' defineColumns build; upgrade brings older tables to it. */
    public static final int VERSION = 183;

    private static final Map<String, TableBuilder> OPEN = new HashMap<String, TableBuilder>();

    private final String name;
    private final Helper helper;
    private int users;

    private TableBuilder(Context context, String name) {
        this.name = name;
        this.helper = new Helper(context, name);
    }

    /** Opens the database of this name, or shares it when it is open already. */
    public static synchronized TableBuilder open(Context context, String name) {
        TableBuilder builder = OPEN.get(name);
        if (builder == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            builder = new TableBuilder(appContext, name);
            OPEN.put(name, builder);
        }
        builder.users++;
        return builder;
    }

    /** Gives up one user's share of the database; the last one closes it. */
    public void close() {
        synchronized (TableBuilder.class) {
            users--;
            if (users <= 0 && OPEN.get(name) == this) {
                OPEN.remove(name);
                helper.close();
            }
        }
    }

    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** The schema version the database had when it was opened, VERSION for a new database. */
    public int getOpenedVersion() {
        getDatabase();
        return helper.openedVersion;
    }

    public boolean hasTable(String table) {
        Cursor cursor = getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public boolean hasColumn(String table, String column) {
        Cursor cursor = getDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** Creates the table with only its "pk" row id column, unless it exists. */
    public void createTable(String table) {
        getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (pk INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    public void dropTable(String table) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Adds a column unless the table has it. A unique column gets a unique index, so a second row
     * with the same value replaces the first on insert.
     */
    public void addColumn(String column, String table, ColumnType type, boolean unique) {
        addColumn(column, table, type, unique, null);
    }

    /** As addColumn, with the value the rows get when none is written. */
    public void addColumn(String column, String table, ColumnType type, boolean unique, String defaultValue) {
        if (!hasColumn(table, column)) {
            StringBuilder sql = new StringBuilder("ALTER TABLE ").append(table).append(" ADD COLUMN ").append(column)
                    .append(' ').append(type.getSqlType());
            if (defaultValue != null) {
                sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaultValue));
            }
            getDatabase().execSQL(sql.toString());
        }
        if (unique) {
            getDatabase().execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + table + "_" + column + " ON " + table + " (" + column + ")");
        }
    }

    /**
     * Drops a column if the table has it. Where SQLite cannot drop columns the column stays,
     * unused.
     */
    public void dropColumn(String column, String table) {
        if (hasTable(table) && hasColumn(table, column)) {
            try {
                getDatabase().execSQL("ALTER TABLE " + table + " DROP COLUMN " + column);
            } catch (SQLException e) {
                // an SQLite without DROP COLUMN keeps it
            }
        }
    }

    /**
     * Reads the rows the where clause selects (all rows for null). The query runs at once on the
     * calling thread; a failure comes out of the future's get.
     */
    public <T> Future<T> query(final String table, final String[] columns, final String where, final CursorCallback<T> reader) {
        return run(new Callable<T>() {
            @Override
            public T call() {
                Cursor cursor = getDatabase().query(table, columns, where, null, null, null, "pk");
                try {
                    return reader.read(cursor);
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /** As query, for the rows whose column holds the value. */
    public <T> Future<T> query(final String table, final String[] columns, final String column, final String value, final CursorCallback<T> reader) {
        return run(new Callable<T>() {
            @Override
            public T call() {
                Cursor cursor = getDatabase().query(table, columns, column + " = ?", new String[] { value }, null, null, "pk");
                try {
                    return reader.read(cursor);
                } finally {
                    cursor.close();
                }
            }
        });
    }

    private static <T> Future<T> run(Callable<T> query) {
        FutureTask<T> task = new FutureTask<T>(query);
        task.run();
        return task;
    }

    /** Adds a row, replacing the row that has the same value in a unique column; the new pk. */
    public long insert(String table, ContentValues values) {
        return getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the values to the row with this pk. */
    public int update(String table, int primaryKey, ContentValues values) {
        return getDatabase().update(table, values, "pk = ?", new String[] { Integer.toString(primaryKey) });
    }

    /** Writes the values to the rows whose column holds the value. */
    public int update(String table, String column, String value, ContentValues values) {
        return getDatabase().update(table, values, column + " = ?", new String[] { value });
    }

    public int delete(String table, String column, long value) {
        return getDatabase().delete(table, column + " = ?", new String[] { Long.toString(value) });
    }

    public void execute(String sql) {
        getDatabase().execSQL(sql);
    }

    /**
     * The tables are built by the DAOs, so creating the database only records its version; an
     * upgrade or downgrade records the version it had, for the DAOs to bring their tables up to
     * date.
     */
    static class Helper extends SQLiteOpenHelper {

        int openedVersion = VERSION;

        Helper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            openedVersion = VERSION;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            openedVersion = oldVersion;
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            openedVersion = oldVersion;
        }
    }
}
