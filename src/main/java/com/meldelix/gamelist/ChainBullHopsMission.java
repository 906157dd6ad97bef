/*
 * Returns a new mission only when typeName is exactly "ChainBullHops", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class ChainBullHopsMission extends TypedMission {
    public static ChainBullHopsMission forName(String typeName) {
        if ("ChainBullHops".equals(typeName)) {
            return new ChainBullHopsMission();
        }
        return null;
    }
}
