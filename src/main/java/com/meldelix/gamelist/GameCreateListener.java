package com.meldelix.gamelist;

/*
 * Listens to GameCreateListAdapter Events.
 */
public interface GameCreateListener {
}
