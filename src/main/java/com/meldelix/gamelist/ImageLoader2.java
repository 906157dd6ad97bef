package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session service (Analytics.getSessionService()): the app's key-value settings, such as the
 * server URL, the game type, the current user id and the poll timers, kept across launches, plus
 * the app's name and version and an id for this launch.
 * <p>
 * Values are held as text, so a value written as a number can be read back with any of the typed
 * getters; a getter returns its default for a missing key or a value of another form. Values set
 * before start are kept in memory and written out once start gives a context.
 */
public class ImageLoader2 {

    private static final String PREFS = "session_service";

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    private SharedPreferences preferences;

    private Context context;

    private String appName = "";

    private String gameName = "";

    private String sessionId = UUID.randomUUID().toString();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stored values and begins a new launch session.
     */
    public synchronized void start(Context context, String appName, String gameName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appName = appName != null ? appName : "";
        this.gameName = gameName != null ? gameName : "";
        this.sessionId = UUID.randomUUID().toString();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() != null) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public void setValue(String key, Object value) {
        if (value == null) {
            values.remove(key);
            if (preferences != null) {
                preferences.edit().remove(key).commit();
            }
        } else {
            String text = String.valueOf(value);
            values.put(key, text);
            if (preferences != null) {
                preferences.edit().putString(key, text).commit();
            }
        }
    }

    public void put(String key, Object value) {
        setValue(key, value);
    }

    public void putLong(String key, long value) {
        setValue(key, value);
    }

    public void putInt(String key, int value) {
        setValue(key, value);
    }

    public void putBoolean(String key, boolean value) {
        setValue(key, value);
    }

    public void setFlag(String key, boolean value) {
        setValue(key, value);
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        String value = values.get(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                // not a number: the default stands
            }
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        long value = getLong(key, defaultValue);
        return (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) ? (int) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** An id of this launch, new with every start. */
    public String getSessionId() {
        return sessionId;
    }

    /** The key the tracker files this launch's device events under: the session id. */
    public String getSessionKey() {
        return sessionId;
    }

    public String getAppName() {
        return appName;
    }

    /** The tracker's kingdom: the game's name. */
    public String getKingdomValue() {
        return gameName;
    }

    /** The user agent starts with the app's name. */
    public String getUserAgentPrefix() {
        return appName;
    }

    public String getAppVersion() {
        return context != null ? AppVersionUtil.getVersionName(context) : "";
    }

    public String getVersion() {
        return getAppVersion();
    }

    public int getVersionCode() {
        return context != null ? AppVersionUtil.getVersionCode(context) : 0;
    }

    public int getClientVersion() {
        return getVersionCode();
    }
}
