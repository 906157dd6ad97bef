/*
 * Returns a new mission only when typeName is exactly "PickupStarBag", case included; otherwise
 * null.
 */
package com.meldelix.gamelist;

public class PickupStarBagMission extends TypedMission {
    public static PickupStarBagMission forName(String typeName) {
        if ("PickupStarBag".equals(typeName)) {
            return new PickupStarBagMission();
        }
        return null;
    }
}
