package com.meldelix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;

/**
 * Keeps the client (app build) id that requests and experiments are sent with.
 */
public final class ClientIdUtil
{
    private static final String PREFS_NAME = "meldelix_client";
    private static final String KEY_CLIENT_ID = "client_id";

    private ClientIdUtil()
    {
    }

    /**
     * @return the id last set, or null if none was set
     */
    public static String getClientId(Context context)
    {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    public static void setClientId(Context context, String clientId)
    {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_CLIENT_ID, clientId);
        SharedPreferencesCompat.apply(editor);
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
