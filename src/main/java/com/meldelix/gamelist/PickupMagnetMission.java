/*
 * Returns a new mission only when typeName is exactly "PickupMagnet", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class PickupMagnetMission extends TypedMission {
    public static PickupMagnetMission forName(String typeName) {
        if ("PickupMagnet".equals(typeName)) {
            return new PickupMagnetMission();
        }
        return null;
    }
}
