/*
 * Returns a new mission only when typeName is exactly "JumpOverOncomingBulls", case included;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class JumpOverOncomingBullsMission extends TypedMission {
    public static JumpOverOncomingBullsMission forName(String typeName) {
        if ("JumpOverOncomingBulls".equals(typeName)) {
            return new JumpOverOncomingBullsMission();
        }
        return null;
    }
}
