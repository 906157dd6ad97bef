/*
 * Returns a new mission only when typeName is exactly "MetersOnCenterLane", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class MetersOnCenterLaneMission extends TypedMission {
    public static MetersOnCenterLaneMission forName(String typeName) {
        if ("MetersOnCenterLane".equals(typeName)) {
            return new MetersOnCenterLaneMission();
        }
        return null;
    }
}
