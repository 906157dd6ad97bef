/*
 * Returns a new mission only for the exact, case-sensitive name "JumpTNT"; anything else gives
 * null.
 */
package com.meldelix.gamelist;

public class JumpTNTMission extends TypedMission {
    public static JumpTNTMission forName(String typeName) {
        if ("JumpTNT".equals(typeName)) {
            return new JumpTNTMission();
        }
        return null;
    }
}
