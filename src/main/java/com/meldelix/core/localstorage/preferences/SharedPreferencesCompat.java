package com.meldelix.core.localstorage.preferences;

import android.content.SharedPreferences;

/**
 * Saves preference edits without blocking the caller.
 */
public final class SharedPreferencesCompat
{
    private SharedPreferencesCompat()
    {
    }

    /**
     * Writes the edit to memory at once and to disk in the background (the app's minimum API
     * level always has apply).
     */
    public static void apply(SharedPreferences.Editor editor)
    {
        editor.apply();
    }
}
