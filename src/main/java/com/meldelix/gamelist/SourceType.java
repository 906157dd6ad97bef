package com.meldelix.gamelist;

/**
 * Where a screen was opened: as an activity of its own, or as a fragment inside another screen.
 */
public enum SourceType {
    ACTIVITY,
    FRAGMENT
}
