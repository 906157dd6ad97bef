/*
 * Carries a TypedMission subclass as a MissionEvent, through the superclass constructor.
 */
package com.meldelix.gamelist;

public class MissionClassRef extends MissionEvent {
    MissionClassRef(Class<? extends TypedMission> type) {
        super(type);
    }
}
