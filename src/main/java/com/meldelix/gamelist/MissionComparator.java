/*
 * Raw Comparator: compare casts both objects to Mission, so other types throw ClassCastException,
 * then defers to compareMissions.
 */
package com.meldelix.gamelist;

import java.util.Comparator;

final class MissionComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareMissions((Mission) o1, (Mission) o2);
    }  

    public int compareMissions(Mission mission1, Mission mission2) {
        int result = 0;
        return result;
    }
}
