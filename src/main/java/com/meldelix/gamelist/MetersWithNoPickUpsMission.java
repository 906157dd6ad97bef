/*
 * Returns a new mission only when typeName is exactly "MetersWithNoPickUps", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class MetersWithNoPickUpsMission extends TypedMission {
    public static MetersWithNoPickUpsMission forName(String typeName) {
        if ("MetersWithNoPickUps".equals(typeName)) {
            return new MetersWithNoPickUpsMission();
        }
        return null;
    }
}
