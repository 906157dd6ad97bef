/*
 * Returns a new mission only when typeName is exactly "SmashMelons", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class SmashMelonsMission extends TypedMission {
    public static SmashMelonsMission forName(String typeName) {
        if ("SmashMelons".equals(typeName)) {
            return new SmashMelonsMission();
        }
        return null;
    }
}
