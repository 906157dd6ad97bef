/*
 * Returns a new mission only when typeName is exactly "MetersWithNoSliding", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class MetersWithNoSlidingMission extends TypedMission {
    public static MetersWithNoSlidingMission forName(String typeName) {
        if ("MetersWithNoSliding".equals(typeName)) {
            return new MetersWithNoSlidingMission();
        }
        return null;
    }
}
