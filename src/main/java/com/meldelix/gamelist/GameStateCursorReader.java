/*
 * Turns a query cursor into at most one game state: the table's fromCursor converts the first row,
 * and an empty cursor yields null.
 */
package com.meldelix.gamelist;

import android.database.Cursor;

import com.meldelix.rwf.datamodel.RWFGameState;

class GameStateCursorReader implements CursorCallback<RWFGameState> {
	final RWFGameStateTable owner;
	GameStateCursorReader(RWFGameStateTable owner) {
		this.owner = owner;
	}

	@Override
	public RWFGameState read(Cursor cursor) {
		if (cursor.moveToFirst()) {
			return owner.fromCursor(cursor);
		}
		else {
			return null;
		}
	}
}
