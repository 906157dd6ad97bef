/*
 * Holds the server's config in a concurrent in-memory map that is filled from shared preferences
 * on first use and replaced by saveConfig after each fetch. The first read, or saveConfig, calls
 * load. load can only read the stored copy once AppContext exists, so earlier reads see the typed
 * defaults. The typed getters turn whatever the server sent (Boolean, Number, String, list or
 * object) into the wanted type, and fall back to the ConfigValue's default when the value is
 * missing or cannot be converted. getValue instead returns the raw object and falls back only to
 * registered defaults.
 */
package com.meldelix.wfframework.datamodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.core.util.Log;
import com.meldelix.gamelist.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app config the server sends (a flat JSON object of key to value), kept in memory and in the
 * shared preferences file "WFAppConfig" so it survives a restart. Each value is read through a
 * ConfigValue that pairs its key with the default used while the server has not sent it. An
 * experiment's variant is read the same way, under the experiment's name.
 *
 * Subclasses declare the game's values and register them with putConfigValue/putExperiment;
 * the values declared here are the framework's own and are not registered.
 */
public class WFAppConfig
{
  private static final String TAG = WFAppConfig.class.getSimpleName();
  private static final String PREFERENCES_FILE = "WFAppConfig";
  private static final String PREF_CONFIG = "config";
  /**
   * Holds the wall-clock time of the last saveConfig in milliseconds, which shouldFetchConfig
   * compares against the refresh interval.
   */
  private static final String PREF_FETCHED_AT = "fetchedAt";

  /**
   * A config key and the value used while the server has not sent one.
   */
  public static class ConfigValue<T>
  {
    private final String mKey;
    private final T mDefaultValue;

    /**
     * The default may be null, as PatchServer's is; getString then returns null when the server
     * sent nothing.
     */
    public ConfigValue(String key, T defaultValue)
    {
      this.mKey = key;
      this.mDefaultValue = defaultValue;
    }

    public String getKey()
    {
      return mKey;
    }

    public T getDefaultValue()
    {
      return mDefaultValue;
    }
  }

  /**
   * An experiment: its name (the config key of its variant) and the variant used by default.
   */
  public static class Experiment
  {
    private final String mFieldName;
    private final Integer mDefaultValue;

    /**
     * The variant is looked up in the same config map as plain values, under fieldName, and read
     * only through getInt(Experiment).
     */
    public Experiment(String fieldName, int defaultValue)
    {
      this.mFieldName = fieldName;
      this.mDefaultValue = Integer.valueOf(defaultValue);
    }

    public String getFieldName()
    {
      return mFieldName;
    }

    public Integer getDefaultValue()
    {
      return mDefaultValue;
    }
  }

  /**
   * The registered values by key, and the registered experiments by name.
   */
  public static final Map<String, ConfigValue<?>> CONFIG_VALUES = new HashMap<String, ConfigValue<?>>();
  /**
   * getValue consults only CONFIG_VALUES, so an experiment's default is reachable only through
   * getInt(Experiment).
   */
  public static final Map<String, Experiment> EXPERIMENTS = new HashMap<String, Experiment>();

  /**
   * ConcurrentHashMap rejects null keys and values, which is why saveConfig skips null entries and
   * load skips JSONObject.NULL.
   */
  private static final Map<String, Object> sConfig = new ConcurrentHashMap<String, Object>();
  /**
   * A value of 0 means no fetch was ever saved or stored, which makes shouldFetchConfig return
   * true.
   */
  private static long sFetchedAt;
  /**
   * Becomes true only once the preferences could be opened; until then each load call tries again.
   */
  private static boolean sLoaded;

  private static final ConfigValue<Long> CONFIG_REFRESH_SECONDS = new ConfigValue<Long>("ConfigRefreshSeconds", 3600L);
  private static final ConfigValue<Boolean> USER_LAPSED_ENABLED = new ConfigValue<Boolean>("UserLapsedEnabled", false);
  private static final ConfigValue<Boolean> USER_LAPSED_AFTER_HOME_KEY = new ConfigValue<Boolean>("UserLapsedAfterHomeKey", false);
  private static final ConfigValue<Integer> USER_LAPSED_MAX_MY_TURN_GAMES_TRIGGER = new ConfigValue<Integer>("UserLapsedMaxMyTurnGamesTrigger", 0);
  // 7 days.
  private static final ConfigValue<Long> USER_LAPSED_THRESHOLD_SECONDS = new ConfigValue<Long>("UserLapsedThresholdSeconds", 604800L);
  private static final ConfigValue<Boolean> FACEBOOK_FRIEND_IS_NEW_NO_GAME_PLAYED = new ConfigValue<Boolean>("FacebookFriendIsNewNoGamePlayed", true);
  private static final ConfigValue<Integer> FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_COUNT = new ConfigValue<Integer>("FacebookFriendIsNewMaximumDisplayCount", 3);
  // 3 days.
  private static final ConfigValue<Long> FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_TIME = new ConfigValue<Long>("FacebookFriendIsNewMaximumDisplayTime", 259200L);
  private static final ConfigValue<String> FACEBOOK_PERMISSIONS = new ConfigValue<String>("FacebookPermissions", "email,user_friends");
  private static final ConfigValue<Integer> MAX_ACTIVE_GAMES_TO_CREATE = new ConfigValue<Integer>("MaxActiveGamesToCreate", 20);
  private static final ConfigValue<Integer> MAX_MISSION_LEVEL = new ConfigValue<Integer>("MaxMissionLevel", 50);
  private static final ConfigValue<Integer> MAX_RANDOM_GAMES = new ConfigValue<Integer>("MaxRandomGames", 5);
  // Minutes; one day.
  private static final ConfigValue<Integer> NUDGE_MINIMUM_TIME = new ConfigValue<Integer>("NudgeMinimumTime", 1440);
  private static final ConfigValue<Boolean> NUDGE_REMINDERS_ENABLED = new ConfigValue<Boolean>("NudgeRemindersEnabled", true);
  private static final ConfigValue<Boolean> PATCHER_ENABLED = new ConfigValue<Boolean>("PatcherEnabled", false);
  private static final ConfigValue<String> PATCH_SERVER = new ConfigValue<String>("PatchServer", null);
  private static final ConfigValue<Long> PIRATED_TIME_TO_LIVE = new ConfigValue<Long>("PiratedTimeToLive", 0L);
  private static final ConfigValue<Boolean> SUGGESTED_FRIENDS_ENABLED = new ConfigValue<Boolean>("SuggestedFriendsEnabled", true);
  private static final ConfigValue<Boolean> SUGGESTED_FRIENDS_FOR_HIGH_USERS_ENABLED = new ConfigValue<Boolean>("SuggestedFriendsForHighUsersEnabled", true);
  // Engagement is counted in open games; low runs 0 to 4, high 5 to 20.
  private static final ConfigValue<Integer> USER_LOW_ENGAGEMENT_MIN = new ConfigValue<Integer>("UserLowEngagementMin", 0);
  private static final ConfigValue<Integer> USER_LOW_ENGAGEMENT_MAX = new ConfigValue<Integer>("UserLowEngagementMax", 4);
  private static final ConfigValue<Integer> USER_HIGH_ENGAGEMENT_MIN = new ConfigValue<Integer>("UserHighEngagementMin", 5);
  private static final ConfigValue<Integer> USER_HIGH_ENGAGEMENT_MAX = new ConfigValue<Integer>("UserHighEngagementMax", 20);
  // How many suggestions the game list shows, by the number of games waiting on the user.
  private static final ConfigValue<Integer> USER_LOW_ENGAGEMENT_NO_GAMES = new ConfigValue<Integer>("UserLowEngagementNoGames", 3);
  private static final ConfigValue<Integer> USER_LOW_ENGAGEMENT_ONE_GAME = new ConfigValue<Integer>("UserLowEngagementOneGame", 2);
  private static final ConfigValue<Integer> USER_LOW_ENGAGEMENT_MANY_GAMES = new ConfigValue<Integer>("UserLowEngagementManyGames", 1);
  private static final ConfigValue<Integer> USER_HIGH_ENGAGEMENT_NO_GAMES = new ConfigValue<Integer>("UserHighEngagementNoGames", 4);
  private static final ConfigValue<Integer> USER_HIGH_ENGAGEMENT_ONE_GAME = new ConfigValue<Integer>("UserHighEngagementOneGame", 2);
  private static final ConfigValue<Integer> USER_HIGH_ENGAGEMENT_MANY_GAMES = new ConfigValue<Integer>("UserHighEngagementManyGames", 1);

  protected static void putConfigValue(ConfigValue<?> value)
  {
    CONFIG_VALUES.put(value.getKey(), value);
  }

  protected static void putExperiment(Experiment experiment)
  {
    EXPERIMENTS.put(experiment.getFieldName(), experiment);
  }

  /**
   * Replaces the config with the server's and stores it with the time of this fetch.
   */
  public static synchronized void saveConfig(Map<String, Object> config)
  {
    // The stored copy must be read first; otherwise a later first load would lay the old stored
    // values and time over this fetch's.
    load();
    // Merge step: each non-null entry overwrites or adds its key.
    for (Map.Entry<String, Object> entry : config.entrySet()) {
      if (entry.getKey() != null && entry.getValue() != null) {
        sConfig.put(entry.getKey(), entry.getValue());
      }
    }
    // Prune step: every key the new map lacks, or maps to null, is dropped. For example, stored
    // {A:1, B:2} saved with {A:3, B:null} leaves {A:3}.
    for (Iterator<String> it = sConfig.keySet().iterator(); it.hasNext();) {
      if (config.get(it.next()) == null) {
        it.remove();
      }
    }
    sFetchedAt = System.currentTimeMillis();

    // Without an AppContext the preferences are null, and the new config lives only in memory for
    // this process.
    SharedPreferences prefs = getPreferences();
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      // toJsonMap is needed so lists and maps are written as JSON arrays and objects that load can
      // read back.
      editor.putString(PREF_CONFIG, new JSONObject(toJsonMap(sConfig)).toString());
      editor.putLong(PREF_FETCHED_AT, sFetchedAt);
      SharedPreferencesCompat.apply(editor);
    }
  }

  /**
   * True when no config was ever fetched, or the last fetch is older than the refresh interval
   * (ConfigRefreshSeconds, one hour by default).
   */
  public static boolean shouldFetchConfig()
  {
    load();
    // For example, with the default 3600 seconds the limit is 3,600,000 ms: a save 59 minutes ago
    // gives false, and one 60 minutes ago gives true.
    return sFetchedAt == 0L
            || System.currentTimeMillis() - sFetchedAt >= getLong(CONFIG_REFRESH_SECONDS) * 1000L;
  }

  /**
   * The server's value for key, or the registered default, or null.
   */
  public static Object getValue(String key)
  {
    load();
    Object value = sConfig.get(key);
    if (value == null) {
      ConfigValue<?> configValue = CONFIG_VALUES.get(key);
      // A framework value that is declared here but not registered yields null when the server has
      // not sent it.
      value = configValue == null ? null : configValue.getDefaultValue();
    }
    return value;
  }

  public static boolean getBoolean(ConfigValue<Boolean> value)
  {
    Object o = raw(value.getKey());
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue();
    } else if (o instanceof Number) {
      // Nonzero means true through intValue, so 2 is true but 0.5 truncates to 0 and is false.
      return ((Number) o).intValue() != 0;
    } else if (o instanceof String) {
      // Trimmed and case-insensitive, so " TRUE " is true; any other text such as "yes" falls
      // through to the default.
      String s = ((String) o).trim();
      if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
        return true;
      } else if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
        return false;
      }
    }
    return value.getDefaultValue().booleanValue();
  }

  public static int getInt(ConfigValue<Integer> value)
  {
    Number n = number(raw(value.getKey()));
    // A string such as "3.9" parses to the Double 3.9 and intValue truncates it to 3.
    return n == null ? value.getDefaultValue().intValue() : n.intValue();
  }

  /**
   * The experiment's variant.
   */
  public static int getInt(Experiment experiment)
  {
    Number n = number(raw(experiment.getFieldName()));
    return n == null ? experiment.getDefaultValue().intValue() : n.intValue();
  }

  public static long getLong(ConfigValue<Long> value)
  {
    // Numeric strings pass through Double, so a very large string value loses precision before
    // longValue.
    Number n = number(raw(value.getKey()));
    return n == null ? value.getDefaultValue().longValue() : n.longValue();
  }

  public static float getFloat(ConfigValue<Float> value)
  {
    Number n = number(raw(value.getKey()));
    return n == null ? value.getDefaultValue().floatValue() : n.floatValue();
  }

  /**
   * A list or object the server sent is given as its JSON text.
   */
  public static String getString(ConfigValue<String> value)
  {
    Object o = raw(value.getKey());
    if (o == null) {
      return value.getDefaultValue();
    } else if (o instanceof Collection) {
      // Lists come as Collections both from a fetch and from load, so they print as JSON array
      // text, for example ["a","b"].
      return new JSONArray((Collection<?>) o).toString();
    } else if (o instanceof Map) {
      return new JSONObject((Map<?, ?>) o).toString();
    }
    // A scalar prints as Java formats it, so a Double 10.0 reads "10.0" here.
    return String.valueOf(o);
  }

  /**
   * The items of a list value such as "[a,b,c]", untrimmed; null for a missing value or "[]".
   */
  public static List<String> parseStringList(ConfigValue<String> value)
  {
    Object o = raw(value.getKey());
    if (o instanceof Collection) {
      // The list path keeps each item as its own string, so commas inside an item do not split it.
      List<String> items = new ArrayList<String>();
      for (Object item : (Collection<?>) o) {
        String text = String.valueOf(item);
        if (item instanceof Number) {
          try {
            // as getString writes it: a fetched 10.0 reads "10"
            text = JSONObject.numberToString((Number) item);
          } catch (JSONException e) {
            // NaN or infinite: String.valueOf stays
          }
        }
        items.add(text);
      }
      // An empty list gives null, matching the "[]" text case below.
      return items.isEmpty() ? null : items;
    }
    String s = getString(value);
    // Text of two characters or fewer, such as "[]", has no items.
    if (s == null || s.length() <= 2) {
      return null;
    }
    // The first and last characters are cut off and the rest is split on commas; "[a, b,]" gives
    // "a" and " b", because split drops trailing empty strings. Arrays.asList returns a fixed-size
    // list, so callers cannot add to it.
    return Arrays.asList(s.substring(1, s.length() - 1).split(","));
  }

  public static boolean isUserLapsedEnabled()
  {
    return getBoolean(USER_LAPSED_ENABLED);
  }

  public static boolean getUserLapsedAfterHomeKey()
  {
    return getBoolean(USER_LAPSED_AFTER_HOME_KEY);
  }

  public static int getUserLapsedMaxMyTurnGamesTrigger()
  {
    return getInt(USER_LAPSED_MAX_MY_TURN_GAMES_TRIGGER);
  }

  public static long getUserLapsedThresholdSeconds()
  {
    // In seconds; the default 604800 is seven days.
    return getLong(USER_LAPSED_THRESHOLD_SECONDS);
  }

  public static boolean isFacebookFriendIsNewNoGamePlayed()
  {
    return getBoolean(FACEBOOK_FRIEND_IS_NEW_NO_GAME_PLAYED);
  }

  public static int getFacebookFriendIsNewMaximumDisplayCount()
  {
    return getInt(FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_COUNT);
  }

  /**
   * In seconds.
   */
  public static long getFacebookFriendIsNewMaximumDisplayTime()
  {
    return getLong(FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_TIME);
  }

  /**
   * Comma-separated.
   */
  public static String getFacebookPermissions()
  {
    return getString(FACEBOOK_PERMISSIONS);
  }

  public static int getMaxActiveGamesToCreate()
  {
    return getInt(MAX_ACTIVE_GAMES_TO_CREATE);
  }

  public static int getMaxMissionLevel()
  {
    return getInt(MAX_MISSION_LEVEL);
  }

  public static int getMaxRandomGames()
  {
    return getInt(MAX_RANDOM_GAMES);
  }

  /**
   * In minutes.
   */
  public static int getNudgeMinimumTime()
  {
    return getInt(NUDGE_MINIMUM_TIME);
  }

  public static boolean getNudgeRemindersEnabled()
  {
    return getBoolean(NUDGE_REMINDERS_ENABLED);
  }

  public static boolean isPatcherEnabled()
  {
    return getBoolean(PATCHER_ENABLED);
  }

  public static String getPatchServer()
  {
    return getString(PATCH_SERVER);
  }

  public static long getPiratedTimeToLive()
  {
    return getLong(PIRATED_TIME_TO_LIVE);
  }

  public static boolean isSuggestedFriendsEnabled()
  {
    return getBoolean(SUGGESTED_FRIENDS_ENABLED);
  }

  public static boolean isSuggestedFriendsForHighUsersEnabled()
  {
    return getBoolean(SUGGESTED_FRIENDS_FOR_HIGH_USERS_ENABLED);
  }

  public static int getUserLowEngagementMin()
  {
    // The low and high bounds are separate server values, and nothing here checks that they do not
    // overlap.
    return getInt(USER_LOW_ENGAGEMENT_MIN);
  }

  public static int getUserLowEngagementMax()
  {
    return getInt(USER_LOW_ENGAGEMENT_MAX);
  }

  public static int getUserHighEngagementMin()
  {
    return getInt(USER_HIGH_ENGAGEMENT_MIN);
  }

  public static int getUserHighEngagementMax()
  {
    return getInt(USER_HIGH_ENGAGEMENT_MAX);
  }

  public static int getUserLowEngagementNoGames()
  {
    // Each of these six counts is read with getInt, so a missing or non-numeric value gives the
    // default declared above.
    return getInt(USER_LOW_ENGAGEMENT_NO_GAMES);
  }

  public static int getUserLowEngagementOneGame()
  {
    return getInt(USER_LOW_ENGAGEMENT_ONE_GAME);
  }

  public static int getUserLowEngagementManyGames()
  {
    return getInt(USER_LOW_ENGAGEMENT_MANY_GAMES);
  }

  public static int getUserHighEngagementNoGames()
  {
    return getInt(USER_HIGH_ENGAGEMENT_NO_GAMES);
  }

  public static int getUserHighEngagementOneGame()
  {
    return getInt(USER_HIGH_ENGAGEMENT_ONE_GAME);
  }

  public static int getUserHighEngagementManyGames()
  {
    return getInt(USER_HIGH_ENGAGEMENT_MANY_GAMES);
  }

  /**
   * Returns the server value only, with no default; each typed getter applies its own ConfigValue
   * default, so these need no registration.
   */
  private static Object raw(String key)
  {
    load();
    return sConfig.get(key);
  }

  /**
   * Numbers as they are; strings that parse as numbers; anything else null.
   */
  private static Number number(Object o)
  {
    if (o instanceof Number) {
      return (Number) o;
    } else if (o instanceof String) {
      try {
        // Double.valueOf accepts forms such as "1e3" (1000.0) and "NaN", but not hex like "0x10",
        // which gives null and thus the default.
        return Double.valueOf(((String) o).trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Reads the stored config once, when the app is there to give the preferences.
   */
  private static synchronized void load()
  {
    // Synchronized on the class like saveConfig, so a load and a save never interleave.
    if (sLoaded) {
      return;
    }
    SharedPreferences prefs = getPreferences();
    if (prefs == null) {
      return;
    }
    // Marked loaded before parsing, so stored text that does not parse is not read again on later
    // calls.
    sLoaded = true;
    // Restored even when the config text below fails to parse, so shouldFetchConfig goes by the
    // stored time.
    sFetchedAt = prefs.getLong(PREF_FETCHED_AT, 0L);
    String stored = prefs.getString(PREF_CONFIG, null);
    if (stored != null) {
      try {
        JSONObject json = new JSONObject(stored);
        for (Iterator<String> it = json.keys(); it.hasNext();) {
          String key = it.next();
          Object value = json.get(key);
          if (value != JSONObject.NULL) {
            // Arrays become Lists so they match what saveConfig keeps in memory and take the
            // Collection paths in getString and parseStringList.
            if (value instanceof JSONArray) {
              JSONArray array = (JSONArray) value;
              List<Object> list = new ArrayList<Object>();
              for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
              }
              value = list;
            }
            // Nested objects are kept as their JSON text, so getString returns the same text for
            // them as for a fetched Map.
            sConfig.put(key, value instanceof JSONObject ? value.toString() : value);
          }
        }
      } catch (JSONException e) {
        // When the stored text does not parse, nothing is put, and every read uses its default
        // until the next saveConfig.
        Log.w(TAG, "Stored config could not be read", e);
      }
    }
  }

  private static SharedPreferences getPreferences()
  {
    AppContext app = AppContext.getInstance();
    // Null while no AppContext instance exists; callers take null to mean in-memory only.
    return app == null ? null : app.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
  }

  /**
   * Lists and maps become JSON arrays and objects so they are stored as JSON, not as toString.
   */
  private static Map<String, Object> toJsonMap(Map<String, Object> config)
  {
    // Builds a new map so sConfig itself keeps its Lists and Maps; other values go into the
    // JSONObject as they are.
    Map<String, Object> result = new HashMap<String, Object>();
    for (Map.Entry<String, Object> entry : config.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Collection) {
        value = new JSONArray((Collection<?>) value);
      } else if (value instanceof Map) {
        value = new JSONObject((Map<?, ?>) value);
      }
      result.put(entry.getKey(), value);
    }
    return result;
  }
}
