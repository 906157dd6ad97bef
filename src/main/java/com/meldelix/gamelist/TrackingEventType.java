package com.meldelix.gamelist;

/**
 * Kinds of tracker event a TrackingEvent can send.
 */
public enum TrackingEventType {
    /** A counted event: the tracker adds one (or value) to the counter. */
    Count
}
