/*
 * Returns a new mission only when typeName is exactly "PickupStars", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class PickupStarsMission extends TypedMission {
    public static PickupStarsMission forName(String typeName) {
        if ("PickupStars".equals(typeName)) {
            return new PickupStarsMission();
        }
        return null;
    }
}
