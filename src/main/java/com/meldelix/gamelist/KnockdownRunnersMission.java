/*
 * Returns a new mission only when typeName is exactly "KnockdownRunners", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class KnockdownRunnersMission extends TypedMission {
    public static KnockdownRunnersMission forName(String typeName) {
        if ("KnockdownRunners".equals(typeName)) {
            return new KnockdownRunnersMission();
        }
        return null;
    }
}
