/*
 * Returns a new mission only when typeName is exactly "ChainExplodeTNT", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class ChainExplodeTNTMission extends TypedMission {
    public static ChainExplodeTNTMission forName(String typeName) {
        if ("ChainExplodeTNT".equals(typeName)) {
            return new ChainExplodeTNTMission();
        }
        return null;
    }
}
