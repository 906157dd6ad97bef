/*
 * Returns a new mission only for the exact, case-sensitive name "Stumbles"; anything else gives
 * null.
 */
package com.meldelix.gamelist;

public class StumblesMission extends TypedMission {
    public static StumblesMission forName(String typeName) {
        if ("Stumbles".equals(typeName)) {
            return new StumblesMission();
        }
        return null;
    }
}
