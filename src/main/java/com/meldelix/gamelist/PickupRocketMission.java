/*
 * Returns a new mission only when typeName is exactly "PickupRocket", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class PickupRocketMission extends TypedMission {
    public static PickupRocketMission forName(String typeName) {
        if ("PickupRocket".equals(typeName)) {
            return new PickupRocketMission();
        }
        return null;
    }
}
