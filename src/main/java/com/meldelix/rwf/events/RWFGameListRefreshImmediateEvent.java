package com.meldelix.rwf.events;

/**
 * Fired for actions that would trigger the gameList to update right away, not batch performance 
 */
public class RWFGameListRefreshImmediateEvent {
}
