/*
 * Returns a new mission only when typeName is exactly "TotalScore", case included; otherwise null.
 */
package com.meldelix.gamelist;

public class TotalScoreMission extends TypedMission {
    public static TotalScoreMission forName(String typeName) {
        if ("TotalScore".equals(typeName)) {
            return new TotalScoreMission();
        }
        return null;
    }
}
