package com.meldelix.gamelist;

/**
 * How a game ended, from the local user's side; OutOfSync when the local moves no longer match
 * the server's.
 */
public enum SubmitResult {
    YouWon,
    TheyWon,
    YouDeclined,
    TheyDeclined,
    YouResigned,
    TheyResigned,
    Draw,
    OutOfSync
}
