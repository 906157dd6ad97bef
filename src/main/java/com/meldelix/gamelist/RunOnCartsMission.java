/*
 * Returns a new mission only when typeName is exactly "RunOnCarts", case included; otherwise null.
 */
package com.meldelix.gamelist;

public class RunOnCartsMission extends TypedMission {
    public static RunOnCartsMission forName(String typeName) {
        if ("RunOnCarts".equals(typeName)) {
            return new RunOnCartsMission();
        }
        return null;
    }
}
