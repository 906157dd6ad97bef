/*
 * Returns a new mission only when typeName is exactly "PickupBigStars", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class PickupBigStarsMission extends TypedMission {
    public static PickupBigStarsMission forName(String typeName) {
        if ("PickupBigStars".equals(typeName)) {
            return new PickupBigStarsMission();
        }
        return null;
    }
}
