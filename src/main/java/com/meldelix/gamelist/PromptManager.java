package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the new-user prompt to one showing per install: it is pending until shown, and it is
 * shown at most once a day while the network is there.
 */
public class PromptManager {
    private static final String PREFS = "PromptManager";
    private static final String KEY_SHOWN = "new_user_prompt_shown";
    private static final String KEY_LAST_ATTEMPT = "new_user_prompt_last_attempt";
    private static final long MIN_INTERVAL_MILLIS = 24L * 60L * 60L * 1000L;

    private static final PromptManager INSTANCE = new PromptManager();

    public static PromptManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPending() {
        return !getPrefs(AppContext.getInstance()).getBoolean(KEY_SHOWN, false);
    }

    public boolean shouldShow(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs.getBoolean(KEY_SHOWN, false) || !DeviceInfo.isNetworkAvailable(context)) {
            return false;
        }
        final long now = System.currentTimeMillis();
        if (now - prefs.getLong(KEY_LAST_ATTEMPT, 0L) < MIN_INTERVAL_MILLIS) {
            return false;
        }
        prefs.edit().putLong(KEY_LAST_ATTEMPT, now).commit();
        return true;
    }

    /**
     * Called once the prompt was shown; it is not pending any more.
     */
    public void markShown(Context context) {
        getPrefs(context).edit().putBoolean(KEY_SHOWN, true).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
