package com.meldelix.gamelist;

import android.content.Context;

/**
 * Resolves the texts of missions. A string resource named mission_description_ID, where there is
 * one, takes the place of the server's description of mission ID (so the app can carry its own
 * wording); otherwise the server's text stands.
 */
public class StringResolver {

    private static final StringResolver INSTANCE = new StringResolver();

    private Context context;

    public static StringResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app's text for the mission's description, else the given one. */
    public String resolveDescription(int missionId, String description) {
        if (context != null) {
            int id = context.getResources().getIdentifier("mission_description_" + missionId, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return description;
    }
}
