/*
 * Cell states: whose move, who won, a draw, a declined invite, out of sync.
 */
package com.meldelix.gamelist;

public enum GameCellState {
    MOVE_USER,
    MOVE_SEARCHING,
    MOVE_OPPONENT,
    WON_OPPONENT,
    WON_USER,
    INVITE_DECLINED_USER,
    INVITE_DECLINED_OPPONENT,
    DRAW,
    OUT_OF_SYNC
}
