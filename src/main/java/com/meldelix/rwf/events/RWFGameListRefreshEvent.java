package com.meldelix.rwf.events;

/**
 * RWF-specific version of a refresh events
 * Fired when game list should be be refreshed (or when it is being refreshed)
 */
public class RWFGameListRefreshEvent {
}
