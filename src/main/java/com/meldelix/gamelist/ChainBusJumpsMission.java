/*
 * Returns a new mission only when typeName is exactly "ChainBusJumps", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class ChainBusJumpsMission extends TypedMission {
    public static ChainBusJumpsMission forName(String typeName) {
        if ("ChainBusJumps".equals(typeName)) {
            return new ChainBusJumpsMission();
        }
        return null;
    }
}
