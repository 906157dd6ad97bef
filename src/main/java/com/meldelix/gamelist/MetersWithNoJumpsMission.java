/*
 * Returns a new mission only when typeName is exactly "MetersWithNoJumps", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class MetersWithNoJumpsMission extends TypedMission {
    public static MetersWithNoJumpsMission forName(String typeName) {
        if ("MetersWithNoJumps".equals(typeName)) {
            return new MetersWithNoJumpsMission();
        }
        return null;
    }
}
