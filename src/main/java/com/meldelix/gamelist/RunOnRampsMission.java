/*
 * Returns a new mission only when typeName is exactly "RunOnRamps", case included; otherwise null.
 */
package com.meldelix.gamelist;

public class RunOnRampsMission extends TypedMission {
    public static RunOnRampsMission forName(String typeName) {
        if ("RunOnRamps".equals(typeName)) {
            return new RunOnRampsMission();
        }
        return null;
    }
}
