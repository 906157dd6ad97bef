package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

/**
 * Display strings are read from AppContext when this enum is first loaded. mName is the board
 * key prefix and already ends in "_", so boardKey gives "distance_prev". mResourceId is the icon.
 */
public enum Metric {
    Score(AppContext.getInstance().getString(StringResourceIds.LeaderboardButtonTitleScore), "points_", DrawableIds.icon_leaderboard_score),
    Distance(AppContext.getInstance().getString(StringResourceIds.LeaderboardButtonTitleMeters), "distance_", DrawableIds.icon_leaderboard_meters),
    Stars(AppContext.getInstance().getString(StringResourceIds.LeaderboardButtonTitleStars), "stars_", DrawableIds.icon_leaderboard_star);

    public final String mDisplayString;
    public final String mName;
    public final int mResourceId;

    private static final Map<Integer, Metric> BY_ORDINAL = new HashMap<>();
    
    static {
        Metric[] values = Metric.values();
        for (Metric val : values) {
            BY_ORDINAL.put(val.ordinal(), val);
        }
    }


    private Metric(String s, String name, int resId) {
        mDisplayString = s;
        mName = name;
        mResourceId = resId;
    }

    /**
     * Returns null for any ordinal other than 0, 1 or 2.
     */
    public static Metric forValue(int ordinal) {
        return BY_ORDINAL.get(ordinal);
    }
}
