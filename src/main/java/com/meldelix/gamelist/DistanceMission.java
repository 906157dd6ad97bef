/*
 * Returns a new mission only for the exact, case-sensitive name "Distance"; anything else gives
 * null.
 */
package com.meldelix.gamelist;

public class DistanceMission extends TypedMission {
    public static DistanceMission forName(String typeName) {
        if ("Distance".equals(typeName)) {
            return new DistanceMission();
        }
        return null;
    }
}
