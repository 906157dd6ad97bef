package com.meldelix.gamelist;

/**
 * Why a sync with the server was started; it decides how much the server is asked for.
 */
public enum SyncReason {
    /** A push message arrived. */
    C2dm,
    /** A push registration failed, so the client polls instead. */
    C2dmFail,
    /** The poll timer fired while the app was in the background. */
    Background,
    /** The user asked for a refresh. */
    Force,
    /** A game changed locally (a move was made or a game opened). */
    Game
}
