/*
 * Returns a new mission only when typeName is exactly "SlideUnderObstacles", with matching case;
 * otherwise null.
 */
package com.meldelix.gamelist;

public class SlideUnderObstaclesMission extends TypedMission {
    public static SlideUnderObstaclesMission forName(String typeName) {
        if ("SlideUnderObstacles".equals(typeName)) {
            return new SlideUnderObstaclesMission();
        }
        return null;
    }
}
