package com.meldelix.rwf.events;

/**
 * Generic handler for Mission changes.
 */
public class RWFMissionChangeEvent {
}
