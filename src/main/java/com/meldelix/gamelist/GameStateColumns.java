/*
 * Names, in order, the three columns of a stored game-state row.
 */
package com.meldelix.gamelist;

public class GameStateColumns {
    public static final String[] COLUMNS = {
            "pk",
            "game_id",
            "game_state_data"
    };
}
