/*
 * Returns a new mission only when typeName is exactly "SmashBarrels", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class SmashBarrelsMission extends TypedMission {
    public static SmashBarrelsMission forName(String typeName) {
        if ("SmashBarrels".equals(typeName)) {
            return new SmashBarrelsMission();
        }
        return null;
    }
}
