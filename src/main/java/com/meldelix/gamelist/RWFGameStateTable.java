/*
 * Stores each game's state as a JSON blob in the rwf_game_state table, keyed by a long game_id
 * column. toContentValues serializes the state with GsonProvider, and fromCursor parses it back.
 * save, the game-id lookup and the delete all go through the table builder.
 */
package com.meldelix.gamelist;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.rwf.datamodel.RWFGameState;

public class RWFGameStateTable extends BaseDao<RWFGameState> {
	@SuppressWarnings("unused")
	private static final String TAG = RWFGameStateTable.class.getSimpleName();
	
	public void defineColumns() {
		getTableBuilder().createTable(getTableName());
		getTableBuilder().addColumn("game_id", getTableName(), ColumnType.Long, true);
		getTableBuilder().addColumn("game_state_data", getTableName(), ColumnType.String, false);
	}

	@Override
	protected RWFGameState fromCursor(Cursor cursor) {
		// The primary key comes from the row's pk column and is set on the parsed state, because
		// save later updates the row by that key.
		int primaryKey = getInt(cursor, "pk");
		RWFGameState gameState = (RWFGameState) GsonProvider.fromJson(getString(cursor, "game_state_data"), RWFGameState.class);
        gameState.setPrimaryKey(primaryKey);
        return gameState;
	}

	@Override
	protected ContentValues toContentValues(RWFGameState gameState) {
		ContentValues values = new ContentValues();
		values.put("game_id", gameState.mGameId);
		values.put("game_state_data", GsonProvider.toJson(gameState));
		return values;
	}

	@Override
	protected String getTableName() {
		return "rwf_game_state";
	}

	@Override
	protected String[] getColumns() {
		return GameStateColumns.COLUMNS;
	}

	@Override
	protected String getSelection() {
		return null;
	}

	public void save(RWFGameState gameState) {
		// save updates the row with the state's primary key, so the state should come from this
		// table with its key already set.
		getTableBuilder().update(getTableName(), gameState.getPrimaryKey(), toContentValues(gameState));
	}
	
	public RWFGameState getByGameId(long gameId) {
        RWFGameState gameState = null;

		try {
            // Only the first matching row is read; when no row matches, the result is null.
            gameState = getTableBuilder().query(getTableName(), GameStateColumns.COLUMNS, "game_id", String.valueOf(gameId), new GameStateCursorReader(this)).get();
		}
		catch (Exception e) {
			// a failed lookup yields null
		}

		return gameState;		
	}

    public void deleteByGameId(long gameId) {
        getTableBuilder().delete(getTableName(), "game_id", gameId);
    }
}
