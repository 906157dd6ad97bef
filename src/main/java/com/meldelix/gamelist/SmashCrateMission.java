/*
 * Returns a new mission only for the exact, case-sensitive "SmashCrate", without a trailing s;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class SmashCrateMission extends TypedMission {
    public static SmashCrateMission forName(String typeName) {
        if ("SmashCrate".equals(typeName)) {
            return new SmashCrateMission();
        }
        return null;
    }
}
