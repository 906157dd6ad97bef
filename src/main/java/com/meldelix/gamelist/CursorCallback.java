package com.meldelix.gamelist;

import android.database.Cursor;

/**
 * Turns the rows of a query into a result. The cursor is open while read runs and is closed by
 * the caller afterwards.
 *
 * @param <T> the type read
 */
public interface CursorCallback<T> {

    T read(Cursor cursor);
}
