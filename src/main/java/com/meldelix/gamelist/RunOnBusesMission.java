/*
 * Returns a new mission only when typeName is exactly "RunOnBuses", case included; otherwise null.
 */
package com.meldelix.gamelist;

public class RunOnBusesMission extends TypedMission {
    public static RunOnBusesMission forName(String typeName) {
        if ("RunOnBuses".equals(typeName)) {
            return new RunOnBusesMission();
        }
        return null;
    }
}
