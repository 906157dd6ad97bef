/*
 * Returns a new mission only when typeName is exactly "JumpOnBulls", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class JumpOnBullsMission extends TypedMission {
    public static JumpOnBullsMission forName(String typeName) {
        if ("JumpOnBulls".equals(typeName)) {
            return new JumpOnBullsMission();
        }
        return null;
    }
}
