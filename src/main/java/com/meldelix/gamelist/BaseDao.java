package com.meldelix.gamelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.wfframework.datamodel.WFModelObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps one model class to one table of a TableBuilder database. Subclasses name the table and its
 * columns, build it in defineColumns, convert rows (fromCursor, toContentValues) and bring older
 * tables up to date in upgrade. Rows are found by getIdColumn ("pk" unless a subclass says
 * otherwise).
 *
 * @param <T> the model class of the rows
 */
public abstract class BaseDao<T extends WFModelObject> {

    private TableBuilder tableBuilder;

    /**
     * Opens the database of this name and makes the table ready: defined when it is missing,
     * upgraded or defined anew when the database was built by another version.
     */
    public void init(Context context, String databaseName) {
        if (tableBuilder != null) {
            tableBuilder.close();
        }
        tableBuilder = TableBuilder.open(context, databaseName);
        int openedVersion = tableBuilder.getOpenedVersion();
        if (!tableBuilder.hasTable(getTableName())) {
            defineColumns();
        } else if (openedVersion < TableBuilder.VERSION) {
            upgrade(openedVersion, TableBuilder.VERSION);
        } else if (openedVersion > TableBuilder.VERSION) {
            onDowngrade(openedVersion);
        }
    }

    /** The database of the table; init must have been called. */
    protected TableBuilder getTableBuilder() {
        if (tableBuilder == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " is not initialized");
        }
        return tableBuilder;
    }

    /** Creates the table with all its current columns. */
    public abstract void defineColumns();

    protected abstract T fromCursor(Cursor cursor);

    protected abstract ContentValues toContentValues(T model);

    protected abstract String getTableName();

    protected abstract String[] getColumns();

    /** The column a row is found by in get, delete and updateRow. */
    protected String getIdColumn() {
        return "pk";
    }

    /** Limits the rows getAll reads; null for all rows. Written as given, without values. */
    protected String getSelection() {
        return null;
    }

    /** Empties the table: it is dropped and defined anew. */
    public void onCreate() {
        getTableBuilder().dropTable(getTableName());
        defineColumns();
    }

    /** The table was built by a newer version, whose columns this one cannot read: it starts anew. */
    public void onDowngrade(int currentVersion) {
        onCreate();
    }

    /** Gives up this DAO's share of the database. */
    public void onClose() {
        if (tableBuilder != null) {
            tableBuilder.close();
            tableBuilder = null;
        }
    }

    /** Brings a table built by an older version up to date; subclasses add their columns here. */
    public void upgrade(int oldVersion, int newVersion) {
    }

    /** The row whose id column holds the id, or null. */
    public T get(long id) {
        try {
            return getTableBuilder().query(getTableName(), getColumns(), getIdColumn(), Long.toString(id), new FirstRowReader()).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** All rows getSelection selects, by pk. */
    public List<T> getAll() {
        try {
            return getTableBuilder().query(getTableName(), getColumns(), getSelection(), new AllRowsReader()).get();
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }

    /** Adds the model as a new row (replacing a row with the same unique value) and sets its pk. */
    public void insert(T model) {
        long pk = getTableBuilder().insert(getTableName(), toContentValues(model));
        if (pk > 0) {
            model.setPrimaryKey((int) pk);
        }
    }

    /** Writes the model to its row, or adds it when it has no pk yet. */
    public void save(T model) {
        if (model.getPrimaryKey() == 0) {
            insert(model);
        } else {
            getTableBuilder().update(getTableName(), model.getPrimaryKey(), toContentValues(model));
        }
    }

    /** Deletes the row whose id column holds the id. */
    public void delete(long id) {
        getTableBuilder().delete(getTableName(), getIdColumn(), id);
    }

    /** Writes the values (column to text, null for none) to the row with this id; nothing for none. */
    protected void updateRow(Map<String, String> values, long id) {
        if (values.isEmpty()) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, String> value : values.entrySet()) {
            contentValues.put(value.getKey(), value.getValue());
        }
        getTableBuilder().update(getTableName(), getIdColumn(), Long.toString(id), contentValues);
    }

    protected static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    protected static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** True for a stored 1 or "true". */
    protected static boolean getBoolean(Cursor cursor, String column) {
        String value = getString(cursor, column);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    protected static Date getDate(Cursor cursor, String column) {
        return DateUtil.parse(getString(cursor, column));
    }

    /** The date as the Date columns hold it; null for null. */
    protected static String formatDate(Date date) {
        return DateUtil.format(date);
    }

    /** The map as a JSON object; null for null. */
    protected static String serializeMap(Map<String, String> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    /** The map serializeMap wrote; null for null or unreadable text. */
    protected static Map<String, String> parseMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Text as a TEXT column keeps it: without NUL characters, which SQLite text ends at. */
    protected static String encode(String value) {
        return value == null ? null : value.replace("\u0000", "");
    }

    /** Reads the first row, or null for none. */
    class FirstRowReader implements CursorCallback<T> {
        @Override
        public T read(Cursor cursor) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /** Reads every row. */
    class AllRowsReader implements CursorCallback<List<T>> {
        @Override
        public List<T> read(Cursor cursor) {
            List<T> rows = new ArrayList<T>();
            while (cursor.moveToNext()) {
                rows.add(fromCursor(cursor));
            }
            return rows;
        }
    }
}
