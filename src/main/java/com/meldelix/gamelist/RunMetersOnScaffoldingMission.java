/*
 * Returns a new mission only for the exact, case-sensitive "RunMetersOnScaffolding", the string
 * MissionType.RunOnScaffling carries; otherwise null.
 */
package com.meldelix.gamelist;

public class RunMetersOnScaffoldingMission extends TypedMission {
    public static RunMetersOnScaffoldingMission forName(String typeName) {
        if ("RunMetersOnScaffolding".equals(typeName)) {
            return new RunMetersOnScaffoldingMission();
        }
        return null;
    }
}
