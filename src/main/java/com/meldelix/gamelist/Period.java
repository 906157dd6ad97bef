package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

/**
 * Display strings are read from AppContext when this enum is first loaded, so AppContext
 * must be ready by then. mName is the suffix of a board key.
 */
public enum Period {
    ThisWeek(AppContext.getInstance().getString(StringResourceIds.LeaderboardThisWeek), "curr"),
    LastWeek(AppContext.getInstance().getString(StringResourceIds.LeaderboardLastWeek), "prev"),
    AllTime(AppContext.getInstance().getString(StringResourceIds.LeaderboardAllTime), "all");

    public final String mDisplayString;
    public final String mName;
    
    private static final Map<Integer, Period> BY_ORDINAL = new HashMap<>();
    
    static {
        Period[] values = values();
        for (Period val : values) {
            BY_ORDINAL.put(val.ordinal(), val);
        }
    }
    
    private Period(String displayString, String name) {
        mDisplayString = displayString;
        mName = name;
    }
    
    /**
     * Returns null for any ordinal other than 0, 1 or 2.
     */
    public static Period forValue(int ordinal) {
        return BY_ORDINAL.get(ordinal);
    }
}
