/*
 * Static helpers read typed values out of an Android Cursor row, so subclasses can rebuild
 * themselves from a query and write themselves back through serializeToDb. Each type has overloads
 * by column name or by index, with or without a default. Name overloads resolve the index, and
 * each chain ends in one index-based method that returns the default when the column is absent
 * (-1) or NULL. JSON columns are read as strings and parsed with JacksonParser.
 */
package com.meldelix.sdk.mobileads.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentavik.jackson.JsonParseException;
import com.meldelix.sdk.mobileads.util.JacksonParser;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DatabaseModel {
    private static final String LOG_TAG = DatabaseModel.class.getSimpleName();

    /**
     * One shared instance is handed to every caller that relies on the default JSON object or
     * array, rather than a new one per call.
     */
    public static final JSONObject _emptyJsonObject = new JSONObject();
    public static final JSONArray _emptyJsonArray = new JSONArray();

    /**
     * Returns the model's columns as a database row.
     */
    public abstract ContentValues serializeToDb();

    /**
     * Missing or NULL columns read as 0f; the same zero default applies to the short int and long
     * forms.
     */
    public static float getFloat(final Cursor cursor, final String columnName) {
        return getFloat(cursor, columnName, 0);
    }
    public static float getFloat(final Cursor cursor, final int columnIndex) {
        return getFloat(cursor, columnIndex, 0);
    }

    public static float getFloat(final Cursor cursor, final String columnName,
            final float defaultValue) {
        // getColumnIndex gives -1 for a column the cursor lacks, which the index overload turns
        // into the default instead of an exception.
        return getFloat(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }
    public static float getFloat(final Cursor cursor, final int columnIndex,
            final float defaultValue) {
        float result = defaultValue;
        // Both checks are needed: -1 means the column is absent, and isNull keeps a SQL NULL from
        // being read as 0, so the caller's default wins; for example, NULL with a default of 2.5f
        // returns 2.5f.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            result = cursor.getFloat(columnIndex);
        }
        return result;
    }

    public static int getInt(final Cursor cursor, final String columnName) {
        return getInt(cursor, columnName, 0);
    }
    public static int getInt(final Cursor cursor, final String columnName, final int defaultValue) {
        return getInt(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }

    public static int getInt(final Cursor cursor, final int columnIndex) {
        return getInt(cursor, columnIndex, 0);
    }
    public static int getInt(final Cursor cursor, final int columnIndex, final int defaultValue) {
        int result = defaultValue;
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            result = cursor.getInt(columnIndex);
        }
        return result;
    }

    public static long getLong(final Cursor cursor, final String columnName) {
        return getLong(cursor, columnName, 0L);
    }
    public static long getLong(final Cursor cursor, final String columnName,
            final long defaultValue) {
        return getLong(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }
    public static long getLong(final Cursor cursor, final int columnIndex) {
        return getLong(cursor, columnIndex, 0L);
    }
    public static long getLong(final Cursor cursor, final int columnIndex, final long defaultValue) {
        long result = defaultValue;
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            result = cursor.getLong(columnIndex);
        }
        return result;
    }

    public static JSONArray getJSONArray(final Cursor cursor, final String columnName) {
        return getJSONArray(cursor, columnName, _emptyJsonArray);
    }
    public static JSONArray getJSONArray(final Cursor cursor, final int columnIndex) {
        return getJSONArray(cursor, columnIndex, _emptyJsonArray);
    }
    public static JSONArray getJSONArray(final Cursor cursor,
            final String columnName, final JSONArray defaultValue) {
        return getJSONArray(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }
    /**
     * Null, empty and unparsable text all give the default; for example, a column holding ""
     * returns the shared empty array when no default is passed.
     */
    public static JSONArray getJSONArray(final Cursor cursor,
            final int columnIndex, final JSONArray defaultValue) {
        // A null default here lets the isEmpty check below catch both a NULL cell and a missing
        // column.
        final String jsonString = getString(cursor, columnIndex, null);
        JSONArray localValue = defaultValue;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                localValue = JacksonParser.parseAsJSONArray(new StringReader(jsonString));
            }
            catch (JsonParseException e) {
                // unparsable json falls back to the default value
            }
        }
        return localValue;
    }

    public static JSONObject getJSONObject(final Cursor cursor, final String columnName) {
        return getJSONObject(cursor, columnName, _emptyJsonObject);
    }
    public static JSONObject getJSONObject(final Cursor cursor, final int columnIndex) {
        return getJSONObject(cursor, columnIndex, _emptyJsonObject);
    }
    public static JSONObject getJSONObject(final Cursor cursor,
            final String columnName, final JSONObject defaultValue) {
        return getJSONObject(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }
    /**
     * Null or empty text gives the default, but text that fails to parse gives null, since the
     * string overload returns null on a parse error.
     */
    public static JSONObject getJSONObject(final Cursor cursor,
            final int columnIndex, final JSONObject defaultValue) {
        final String jsonString = getString(cursor, columnIndex, null);
        JSONObject localValue;
        if (!TextUtils.isEmpty(jsonString)) {
            // The column name is looked up only on this branch, where a non-empty string proves
            // the index is valid.
            localValue = getJSONObject(jsonString, cursor.getColumnName(columnIndex));
        } else {
            localValue = defaultValue;
        }
        return localValue;
    }

    /**
     * Parses one JSON object from text and returns null when JacksonParser throws
     * JsonParseException.
     */
    public static JSONObject getJSONObject(final String jsonString, final String logKey) {
        JSONObject localValue = null;
        try {
            localValue = JacksonParser.parseAsJSONObject(new StringReader(jsonString));
        }
        catch (JsonParseException e) {
            // unparsable json yields null
        }
        return localValue;
    }

    public static String getString(final Cursor cursor, final String columnName) {
        return getString(cursor, columnName, null);
    }
    public static String getString(final Cursor cursor, final int columnIndex) {
        return getString(cursor, columnIndex, null);
    }
    public static String getString(final Cursor cursor, final String columnName,
            final String defaultValue) {
        return getString(cursor, cursor.getColumnIndex(columnName), defaultValue);
    }
    /**
     * Null is the default for string reads, so callers cannot tell a missing column from a NULL
     * cell.
     */
    public static String getString(final Cursor cursor,
            final int columnIndex, final String defaultValue) {
        String result = defaultValue;
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            result = cursor.getString(columnIndex);
        }
        return result;
    }
}
