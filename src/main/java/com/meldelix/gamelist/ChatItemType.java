package com.meldelix.gamelist;

/**
 * Kinds of chat rows: a move of the game, a message from the opponent, a message of the user.
 */
public enum ChatItemType {
    Move,
    Received,
    Sent
}
