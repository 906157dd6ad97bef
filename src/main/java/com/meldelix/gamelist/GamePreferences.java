/*
 * Keeps small per-user game flags and counters in the inherited mSharedPreferences, each as a
 * getter and setter pair under one fixed key. Setters open an editor, put one value and apply it,
 * so the in-memory value changes at once while the disk write may finish later. Getters never fail
 * on a missing key: they fall back to false, 0 or the empty string. The suggested friends string
 * and its cache time are two separate keys, so callers must set both to keep them in step.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.wfframework.datamodel.WFUserPreferences;

public class GamePreferences extends WFUserPreferences {
    public GamePreferences(Context activity) {
        super(activity);
    }

    public void setHasShownGameFtue(boolean hasShownFtue) {
        // Uses the editor's own apply, where the other setters here go through
        // SharedPreferencesCompat.apply.
        SharedPreferences.Editor userPreferencesEditor = mSharedPreferences.edit();
        userPreferencesEditor.putBoolean("HasShownGameFtue", hasShownFtue);
        userPreferencesEditor.apply();
    }

    public boolean hasShownGameFtue() {
        // Defaults to false, so a fresh install reports the HasShownGameFtue flag as not yet set.
        return mSharedPreferences.getBoolean("HasShownGameFtue", false);
    }

    public long getXpStampLastDisplayed() {
        return mSharedPreferences.getLong("XPStampLastDisplayedStarterPack", 0);
    }

    public void setXpStampLastDisplayed(long lastXPNotifSent) {
        SharedPreferences.Editor pref = mSharedPreferences.edit();
        pref.putLong("XPStampLastDisplayedStarterPack", lastXPNotifSent);
        SharedPreferencesCompat.apply(pref);
    }

    public int getNumStarterPackPopupsDisplayed() {
        // The setter overwrites rather than increments, so a caller counting popups must read this
        // value, add one and write it back.
        return mSharedPreferences.getInt("NumStarterPackPopupDisplayed", 0);
    }

    public void setNumStarterPackPopupsDisplayed(int numPopups) {
        SharedPreferences.Editor pref = mSharedPreferences.edit();
        pref.putInt("NumStarterPackPopupDisplayed", numPopups);
        SharedPreferencesCompat.apply(pref);
    }

    /**
     * friendIds is stored whole as one string, exactly as given.
     */
    public void setSuggestedFriends(String friendIds) {
        SharedPreferences.Editor pref = mSharedPreferences.edit();
        pref.putString("NoTurnUXSuggestedFriends", friendIds);
        SharedPreferencesCompat.apply(pref);
    }

    public String getSuggestedFriends() {
        // Returns the empty string, not null, when nothing has been saved.
        return mSharedPreferences.getString("NoTurnUXSuggestedFriends", "");
    }

    public void setSuggestedFriendsCacheTime(long time) {
        SharedPreferences.Editor pref = mSharedPreferences.edit();
        pref.putLong("NoTurnUXSuggestedFriendsCacheTime", time);
        SharedPreferencesCompat.apply(pref);
    }

    public long getSuggestedFriendsCacheTime() {
        // Reads 0 when never set; it is stored apart from the friends string, so the two can
        // disagree if only one setter was called.
        return mSharedPreferences.getLong("NoTurnUXSuggestedFriendsCacheTime", 0);
    }
}
