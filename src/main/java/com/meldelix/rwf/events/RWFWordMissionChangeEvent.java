package com.meldelix.rwf.events;

/**
 * Generic handler for Word Mission changes.
 */
public class RWFWordMissionChangeEvent {
}
