/*
 * Returns a new mission only for the exact, case-sensitive name "SmashHay"; anything else gives
 * null.
 */
package com.meldelix.gamelist;

public class SmashHayMission extends TypedMission {
    public static SmashHayMission forName(String typeName) {
        if ("SmashHay".equals(typeName)) {
            return new SmashHayMission();
        }
        return null;
    }
}
