/*
 * Returns a new mission only when typeName is exactly "SmashBreakables", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class SmashBreakablesMission extends TypedMission {
    public static SmashBreakablesMission forName(String typeName) {
        if ("SmashBreakables".equals(typeName)) {
            return new SmashBreakablesMission();
        }
        return null;
    }
}
