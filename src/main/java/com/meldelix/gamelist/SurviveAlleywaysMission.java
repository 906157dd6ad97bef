/*
 * Returns a new mission only when typeName is exactly "SurviveAlleyways", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class SurviveAlleywaysMission extends TypedMission {
    public static SurviveAlleywaysMission forName(String typeName) {
        if ("SurviveAlleyways".equals(typeName)) {
            return new SurviveAlleywaysMission();
        }
        return null;
    }
}
