package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;

/**
 * Plurals by name, as aapt numbers them.
 */
public final class PluralsResourceIds {

    public static final int days = R.plurals.days;
    public static final int hours = R.plurals.hours;
    public static final int minutes = R.plurals.minutes;

    private PluralsResourceIds() {
    }
}
