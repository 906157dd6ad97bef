package com.meldelix.gamelist;

/**
 * Marker for the host interfaces an Activity offers its fragments. BaseFragment keeps its
 * Activity as host when the Activity implements this, and each fragment casts the host to the
 * interface it needs.
 */
public interface BaseCallback {
}
