/*
 * Holds the running game's tunable settings as named ConfigValue entries and Experiment variants,
 * each with a built-in default, and turns them into typed values for Java callers and for the
 * native game code. The static block registers each entry through putConfigValue or putExperiment
 * when the class first loads. pushConfigsToNative then walks CONFIG_VALUES and EXPERIMENTS,
 * choosing a JNI setter from each default value's type. List-shaped settings are stored as
 * bracketed text and decoded on every call by parseIntList or parseStringList. The pricing getters
 * index those lists by the spin/boost price variant, and the feature checks compare experiment
 * variants against fixed numbers.
 */
package com.meldelix.gamelist;

import android.text.TextUtils;

import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFAppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use it without an instance; values are resolved through the
 * inherited getInt, getLong, getFloat, getString and getBoolean helpers.
 */
public class RunningConfig extends WFAppConfig {

  private static final String TAG = RunningConfig.class.getSimpleName();

  /**
   * The default is a JSON-style array of four avatar id strings. Nothing here decodes it, so as a
   * String entry pushConfigsToNative hands it over through setStringConfig as one raw string.
   */
  public final static ConfigValue<String> DEFAULT_AVATARS = new ConfigValue<String>("DefaultAvatars",
      "[\"Running.avatar.Dot\",\"Running.avatar.Bob\",\"Running.avatar.Ema\",\"Running.avatar.Android\"]");
  /**
   * Its variant serves as a zero-based index into INITIAL_SPIN_COST, RESPIN_COST and
   * BOOST_UPGRADE_COST. Each of those lists therefore needs an entry for every variant this
   * experiment can take; the defaults have five, covering variants 0 to 4.
   */
  public final static Experiment SPIN_BOOST_PRICE_EXPERIMENT = new Experiment("rwf_spin_boost_price_1",
      0);
  // Pricing data for spins.
  public final static ConfigValue<String> INITIAL_SPIN_COST = new ConfigValue<String>(
      "InitialSpinCost",
      "[50,50,25,100,200]"
  );
  // Pricing data for respins.
  public final static ConfigValue<String> RESPIN_COST = new ConfigValue<String>(
      "RespinCost",
      "[25,25,25,25,25]"
  );
  // Pricing data for boosts.
  public final static ConfigValue<String> BOOST_UPGRADE_COST = new ConfigValue<String>(
      "BoostUpgradeCost",
      "[50,50,50,50,50]"
  );
  // List of XP needed to level up from the currently held level as an index.
  // ex: Level 0 -> 1 is at LEVEL_XP_THRESHOLDS[1]. The first index is always 0.
  public final static ConfigValue<String> LEVEL_XP_THRESHOLDS = new ConfigValue<String>(
      "LevelXPThresholds",
      "[0,10,110,260,460,710,910,1160,1460,1810,2210,2660,3160,3710,4310,4960,5760,6610,7510,8460,9460,10510,11610,12760,13960,15210,16510,17860,19260,20710,22310,24010,25810,27710,29710,31810,34010,36310,38710,41210,43810,46510,49310,52210,55210,58310,61510,64810,68210,71710,75310,79010,82810,86710,90710,94810,99010,103310,107710,112210,116810,121510,126310,131210,136210,141310,146510,151810,157210,162710,168310,1000000]"
  );
  // Configurable boost probability table.
  public final static ConfigValue<String> BOOST_PROBABILITIES = new ConfigValue<String>(
      "BoostProbabilities",
      ""
  );
  /**
   * Like the other reward strings down to BUCKAROO_BASE_REWARD, this is a three-entry integer
   * array kept as text, and no method in this class parses it.
   */
  public final static ConfigValue<String> HAY_DESTRUCT_REWARD = new ConfigValue<String>(
      "HayDestructReward",
      "[10,100,200]"
  );
  public final static ConfigValue<String> BARREL_DESTRUCT_REWARD = new ConfigValue<String>(
      "BarrelDestructReward",
      "[10,100,200]"
  );
  public final static ConfigValue<String> CRATE_DESTRUCT_REWARD = new ConfigValue<String>(
      "CrateDestructReward",
      "[10,100,200]"
  );
  public final static ConfigValue<String> METER_MASTER_REWARD = new ConfigValue<String>(
      "MeterMasterReward",
      "[40,200,300]"
  );
  public final static ConfigValue<String> BIGGER_BAG_REWARD = new ConfigValue<String>(
      "BiggerBagReward",
      "[30,150,250]"
  );
  public final static ConfigValue<String> DESTRUCTO_REWARD = new ConfigValue<String>(
      "DestructoReward",
      "[5,20,40]"
  );
  public final static ConfigValue<String> RUNNER_DESTRUCT_REWARD = new ConfigValue<String>(
      "RunnerDestructReward",
      "[10,50,100]"
  );
  public final static ConfigValue<String> BUCKAROO_CHAIN_REWARD = new ConfigValue<String>(
      "BuckarooChainReward",
      "[10,50,100]"
  );
  public final static ConfigValue<String> BUCKAROO_BASE_REWARD = new ConfigValue<String>(
      "BuckarooBaseReward",
      "[10,50,100]"
  );
  /**
   * Integer-typed, unlike the reward arrays above, so pushConfigsToNative sends it with
   * setIntConfig rather than as text.
   */
  public final static ConfigValue<Integer> BUS_RIDE_REWARD = new ConfigValue<Integer>(
      "BusRideReward",
      25
  );
  // Config value for the reward for destroying an object.
  public final static ConfigValue<Integer> OBJECT_DESTRUCT_REWARD = new ConfigValue<Integer>(
      "ObjectDestructReward",
      2
  );
  // Config value for the reward for destroying a moving object.
  public final static ConfigValue<Integer> MOVING_OBJECT_DESTRUCT_REWARD = new ConfigValue<Integer>(
      "MovingObjectDestructReward",
      5
  );
  // Config value for the reward for a take down.
  public final static ConfigValue<Integer> TAKE_DOWN_REWARD = new ConfigValue<Integer>(
      "TakeDownReward",
      5
  );
  // Config value for when you stumble.
  public final static ConfigValue<Integer> STUMBLE_PENALTY = new ConfigValue<Integer>(
      "StumblePenalty",
      0
  );
  public final static ConfigValue<Integer> BIG_STAR_REWARD = new ConfigValue<Integer>(
      "BigStarReward",
      1000
  );
  // Config value for how long you stay as the hero character after
  // picking up a hero.
  public final static ConfigValue<Float> HERO_PICKUP_DURATION = new ConfigValue<Float>(
      "HeroPickupDuration",
      3f
  );
  /**
   * Float-typed, so pushConfigsToNative routes it through setFloatConfig.
   */
  public final static ConfigValue<Float> MAGNET_PICKUP_DURATION = new ConfigValue<Float>(
      "MagnetPickupDuration",
      12f
  );
  public final static ConfigValue<Float> MAX_DO_OVER_DISTANCE = new ConfigValue<Float>(
      "MaxDoOverDistance",
      500f
  );
  // The distance which to boost the player while they go down shortcuts.
  public final static ConfigValue<Float> SHORTCUT_BOOST_DISTANCE = new ConfigValue<Float>(
      "ShortcutBoostDistance",
      1500f
  );
  // Map of at which level number should change what color.
  public final static ConfigValue<String> LEVEL_TO_BELT_COLOR_MAP = new ConfigValue<String>(
      "LevelToBeltColorMap",
      "{\"0\":\"Gray\",\"1\":\"Red\",\"5\":\"Yellow\",\"10\":\"Orange\",\"15\":\"Green\",\"20\":\"Blue\",\"25\":\"Purple\",\"30\":\"Black\",\"35\":\"Black Red\",\"40\":\"Black Yellow\",\"45\":\"Black Orange\",\"50\":\"Black Green\",\"55\":\"Black Blue\",\"60\":\"Black Purple\",\"65\":\"Silver\",\"70\":\"Gold\"}"
  );
  // Distance between milestones.
  public final static ConfigValue<Integer> MILESTONE_DISTANCE = new ConfigValue<Integer>(
      "MilestoneDistance",
      1000
  );
  // XP reward for milestone
  public final static ConfigValue<Integer> MILESTONE_XP_REWARD = new ConfigValue<Integer>(
      "MilestoneXPReward",
      2
  );
  public final static ConfigValue<Integer> MILESTONE_STAR_REWARD = new ConfigValue<Integer>(
      "MilestoneStarReward",
      100
  );
  /**
   * Read as a fresh list by getCoinSalary. Like XP_SALARY, its default has three entries, so
   * indices 0 to 2 are valid for both defaults.
   */
  public final static ConfigValue<String> COIN_SALARY = new ConfigValue<String>(
      "CoinSalary",
      "[50,100,150]"
  );
  public final static ConfigValue<String> XP_SALARY = new ConfigValue<String>(
      "XPSalary",
      "[50,50,50]"
  );
  /**
   * 1209600 seconds is 14 days (14 × 86400).
   */
  public final static ConfigValue<Long> RESIGN_BUTTON_COOLDOWN_TIME = new ConfigValue<Long>(
      "ResignButtonCooldownTime",
      1209600L
  ); // unit is second
  /**
   * Read by getRewardDistanceThresholdBeginner; the default is half of the advanced threshold
   * below.
   */
  public final static ConfigValue<Integer> REWARD_DISTANCE_THRESHOLD_BEGINNER = new ConfigValue<Integer>(
      "RewardDistanceThresholdBeginner",
      500
  );
  public final static ConfigValue<Integer> REWARD_DISTANCE_THRESHOLD_ADVANCED = new ConfigValue<Integer>(
      "RewardDistanceThresholdAdvanced",
      1000
  );
  /**
   * 604800 seconds is 7 days (7 × 86400).
   */
  public final static ConfigValue<Long> LEADERBOARD_RESET_DURATION = new ConfigValue<Long>(
      "LeaderboardResetDuration",
      604800L
  ); // in seconds.
  public final static ConfigValue<Integer> GLOBAL_LEADERBOARD_CHALLENGE_MAX_RANGE = new ConfigValue<Integer>(
      "GlobalLeaderboardChallengeMaxRange",
      10
  );
  public final static ConfigValue<Integer> LEVEL0_RUN_THRESHOLD = new ConfigValue<Integer>(
      "Level0RunThreshold",
      3
  );
  /**
   * Every entry between the first and the last carries a single "coins" count, while the first and
   * last entries are empty objects, so getLevelUpRewards yields empty maps at those two ends.
   */
  public final static ConfigValue<String> LEVEL_UP_REWARDS = new ConfigValue<String>(
      "LevelUpRewards",
      "[{},{\"coins\":120},{\"coins\":140},{\"coins\":180},{\"coins\":230},{\"coins\":270},{\"coins\":330},{\"coins\":360},{\"coins\":420},{\"coins\":450},{\"coins\":510},{\"coins\":550},{\"coins\":600},{\"coins\":640},{\"coins\":690},{\"coins\":730},{\"coins\":780},{\"coins\":830},{\"coins\":870},{\"coins\":920},{\"coins\":960},{\"coins\":1010},{\"coins\":1050},{\"coins\":1110},{\"coins\":1140},{\"coins\":1200},{\"coins\":1240},{\"coins\":1280},{\"coins\":1330},{\"coins\":1470},{\"coins\":1560},{\"coins\":1650},{\"coins\":1740},{\"coins\":1840},{\"coins\":1930},{\"coins\":2020},{\"coins\":2110},{\"coins\":2200},{\"coins\":2200},{\"coins\":2300},{\"coins\":2290},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2300},{\"coins\":2290},{\"coins\":2290},{\"coins\":2300},{}]"
  );
  public final static ConfigValue<Integer> PERF_STATS_SAMPLE_RATE = new ConfigValue<Integer>(
      "PerfStatsSampleRate",
      1
  );
  public final static ConfigValue<Integer> GAME_STATS_SAMPLE_RATE = new ConfigValue<Integer>(
      "GameStatsSampleRate",
      1
  );
  public final static ConfigValue<Integer> GAME_STATS_BATCH_SIZE = new ConfigValue<Integer>(
      "GameStatsBatchSize",
      100
  );

  // Experiment for MFS v2.
  private final static Experiment MFS_V2_EXPERIMENT = new Experiment("rwf_mfs_v2",
      0);

  /**
   * The only Boolean entry, and so the only one that pushConfigsToNative sends through
   * setBoolConfig.
   */
  public static final ConfigValue<Boolean> KILL_NON_WORD_COMPLETE_MISSIONS = new ConfigValue<Boolean>("killNonWordCompleteMissions", false);

  /**
   * Kept as text with no getter here, so it is passed on only as the bracketed string.
   */
  public final static ConfigValue<String> ENABLE_MISSIONS = new ConfigValue<String>(
      "EnableMissions",
      "[0,0,0]"
  );

  /**
   * The default has spaces after the commas. parseIntList trims each element, but parseStringList
   * would keep the leading spaces.
   */
  public final static ConfigValue<String> STARTER_PACK_CONFIGS = new ConfigValue<String>(
      "StarterPackConfigs",
      "[1000, 1000, 5]"
  );

  /**
   * Read by getMFSConfigs through parseIntList, which trims the spaces and yields five Integers:
   * 1, 20, 1, 50, 5.
   */
  public final static ConfigValue<String> MFS_CONFIGS = new ConfigValue<String>(
      "MFSConfigs",
      "[1, 20, 1, 50, 5]"
  );

  // Cool down time for local notifications.
  public final static ConfigValue<Long> COOL_DOWN_TIME_FOR_LOCAL_NOTIFS = new ConfigValue<Long>(
      "CoolDownTimeForLocalNotifs",
      60 * 60 * 8L
  );

  // Max continue speed for native.
  public final static ConfigValue<Float> MAX_CONTINUE_SPEED = new ConfigValue<Float>(
      "MaxContinueSpeed",
      3.0f
  );

  /**
   * Constructed with 8 as its second argument, where every other experiment here passes 0.
   * getStarterPackVariant returns its resolved variant.
   */
  public static final Experiment STARTER_PACK_EXPERIMENT = new Experiment("rwf_starterpack", 8);
  /**
   * Both XP settings default to 1000 and are read as ints by the getters below.
   */
  public static final ConfigValue<Integer> MIN_XP_TO_DISPLAY_STARTER_PACK = new ConfigValue<Integer>("MinXPToDisplayStarterPack", 1000);
  public static final ConfigValue<Integer> COOL_DOWN_XP_TO_DISPLAY_STARTER_PACK = new ConfigValue<Integer>("CoolDownXPToDisplayStarterPack", 1000);
  // Max display times for starter pack
  public static final ConfigValue<Integer> MAX_DISPLAY_COUNT_FOR_STARTER_PACK = new ConfigValue<Integer>("MaxDisplayCountForStarterPack",5);

  public final static Experiment OOG_OPTIMIZE_EXPERIMENT = new Experiment("rwf_oog_optimize",
      0);

  public final static Experiment NOTURN_EXPERIMENT = new Experiment("rwf_noturn_v1_2",
      0);

  /**
   * 1000L * 60 * 60 * 24 is 86,400,000 ms, one day. The leading long literal keeps the whole
   * product in long arithmetic.
   */
  public final static ConfigValue<Long> NUM_MS_BETWEEN_CACHE_UPDATE = new ConfigValue<Long>(
      "NumMilisecondsBetweenCacheUpdate",
      1000L * 60 * 60 * 24
  );

  /**
   * Same one-day default as the cache interval, read by getNumMilisecondsBetweenListUpdate.
   */
  public final static ConfigValue<Long> NUM_MS_BETWEEN_LIST_UPDATE = new ConfigValue<Long>(
      "NumMilisecondsBetweenListUpdate",
      1000L * 60 * 60 * 24
  );

  /**
   * Returned unchanged by getNoAdsProductId.
   */
  public final static ConfigValue<String> NO_ADS_PRODUCT_ID = new ConfigValue<String>(
      "NoAdsProductId",
      "Running.android.no_ads"
  );

  public static final Experiment ZADE_EXPERIMENT = new Experiment("rwf_zade_21",
      0);

  // Enabled for variant 2.
  public final static Experiment PRESTITIAL_EXPERIMENT = new Experiment("rwf_prestitial", 0);

  /**
   * Registered like the other experiments even though isAchievementsAlwaysEnabled does not consult
   * it.
   */
  public final static Experiment ACHIEVEMENTS_EXPERIMENT = new Experiment("rwf_achievements_enabled", 0);

  // Instabot is enabled from variant 2 on; variants 3 and above use tier 3.
  public final static Experiment INSTABOT_EXPERIMENT = new Experiment("rwf_instabot", 0);

  // Subtab filter for the avatar store.
  public static final ConfigValue<String> AVATAR_STORE_SUBTAB_FILTER = new ConfigValue<String>("AvatarStoreSubtabFilter", "");

  /**
   * Defaults to 0; getFlashSalePercent boxes the int from getInt into an Integer.
   */
  public static final ConfigValue<Integer> FLASH_SALE_PERCENT = new ConfigValue<Integer>("FlashSalePercent", 0);

  static {
    // Registers each config value and experiment declared above when the class loads. A new field
    // needs a matching putConfigValue or putExperiment call here as well.
    putConfigValue(DEFAULT_AVATARS);
    putExperiment(SPIN_BOOST_PRICE_EXPERIMENT);
    putConfigValue(INITIAL_SPIN_COST);
    putConfigValue(RESPIN_COST);
    putConfigValue(BOOST_UPGRADE_COST);
    putConfigValue(LEVEL_XP_THRESHOLDS);
    putConfigValue(BOOST_PROBABILITIES);
    putConfigValue(HAY_DESTRUCT_REWARD);
    putConfigValue(BARREL_DESTRUCT_REWARD);
    putConfigValue(CRATE_DESTRUCT_REWARD);
    putConfigValue(METER_MASTER_REWARD);
    putConfigValue(BIGGER_BAG_REWARD);
    putConfigValue(DESTRUCTO_REWARD);
    putConfigValue(RUNNER_DESTRUCT_REWARD);
    putConfigValue(BUCKAROO_CHAIN_REWARD);
    putConfigValue(BUCKAROO_BASE_REWARD);
    putConfigValue(BUS_RIDE_REWARD);
    putConfigValue(OBJECT_DESTRUCT_REWARD);
    putConfigValue(MOVING_OBJECT_DESTRUCT_REWARD);
    putConfigValue(TAKE_DOWN_REWARD);
    putConfigValue(STUMBLE_PENALTY);
    putConfigValue(BIG_STAR_REWARD);
    putConfigValue(HERO_PICKUP_DURATION);
    putConfigValue(MAGNET_PICKUP_DURATION);
    putConfigValue(MAX_DO_OVER_DISTANCE);
    putConfigValue(SHORTCUT_BOOST_DISTANCE);
    putConfigValue(LEVEL_TO_BELT_COLOR_MAP);
    putConfigValue(MILESTONE_DISTANCE);
    putConfigValue(MILESTONE_XP_REWARD);
    putConfigValue(MILESTONE_STAR_REWARD);
    putConfigValue(COIN_SALARY);
    putConfigValue(XP_SALARY);
    putConfigValue(MIN_XP_TO_DISPLAY_STARTER_PACK);
    putConfigValue(COOL_DOWN_XP_TO_DISPLAY_STARTER_PACK);
    putConfigValue(MAX_DISPLAY_COUNT_FOR_STARTER_PACK);
    putExperiment(STARTER_PACK_EXPERIMENT);
    putConfigValue(RESIGN_BUTTON_COOLDOWN_TIME);
    putConfigValue(REWARD_DISTANCE_THRESHOLD_BEGINNER);
    putConfigValue(REWARD_DISTANCE_THRESHOLD_ADVANCED);
    putConfigValue(LEADERBOARD_RESET_DURATION);
    putConfigValue(GLOBAL_LEADERBOARD_CHALLENGE_MAX_RANGE);
    putConfigValue(LEVEL0_RUN_THRESHOLD);
    putConfigValue(LEVEL_UP_REWARDS);
    putConfigValue(PERF_STATS_SAMPLE_RATE);
    putConfigValue(GAME_STATS_SAMPLE_RATE);
    putConfigValue(GAME_STATS_BATCH_SIZE);
    putConfigValue(KILL_NON_WORD_COMPLETE_MISSIONS);
    putConfigValue(ENABLE_MISSIONS);
    putConfigValue(STARTER_PACK_CONFIGS);
    putConfigValue(COOL_DOWN_TIME_FOR_LOCAL_NOTIFS);
    putConfigValue(MAX_CONTINUE_SPEED);
    putExperiment(OOG_OPTIMIZE_EXPERIMENT);
    putConfigValue(MFS_CONFIGS);
    putExperiment(MFS_V2_EXPERIMENT);
    putExperiment(NOTURN_EXPERIMENT);
    putConfigValue(NUM_MS_BETWEEN_CACHE_UPDATE);
    putConfigValue(NUM_MS_BETWEEN_LIST_UPDATE);
    putConfigValue(NO_ADS_PRODUCT_ID);
    putExperiment(ZADE_EXPERIMENT);
    putExperiment(PRESTITIAL_EXPERIMENT);
    putExperiment(ACHIEVEMENTS_EXPERIMENT);
    putExperiment(INSTABOT_EXPERIMENT);
    putConfigValue(AVATAR_STORE_SUBTAB_FILTER);
    putConfigValue(FLASH_SALE_PERCENT);
  }

  /**
   * Sends current values, not defaults: the default only selects which setter is used. Example:
   * BUS_RIDE_REWARD's default 25 is an Integer, so whatever getInt resolves for it goes to
   * setIntConfig. Any other default type throws IllegalArgumentException, which ends the loop
   * before the remaining entries and all experiments are sent.
   */
  public static void pushConfigsToNative() {
    for (String key : CONFIG_VALUES.keySet()) {
      ConfigValue<?> configValue = CONFIG_VALUES.get(key);
      // Each registered entry's default must be non-null, because its runtime class decides the
      // branch below.
      Class<?> clazz = configValue.getDefaultValue().getClass();
      if (clazz.equals(Boolean.class)) {
        RunningInGameJNI.setBoolConfig(key, getBoolean((ConfigValue<Boolean>) configValue));
      } else if (clazz.equals(Integer.class)) {
        RunningInGameJNI.setIntConfig(key, getInt((ConfigValue<Integer>) configValue));
      } else if (clazz.equals(Float.class)) {
        RunningInGameJNI.setFloatConfig(key, getFloat((ConfigValue<Float>) configValue));
      } else if (clazz.equals(Long.class)) {
        RunningInGameJNI.setLongConfig(key, getLong((ConfigValue<Long>) configValue));
      } else if (clazz.equals(String.class)) {
        RunningInGameJNI.setStringConfig(key, getString((ConfigValue<String>) configValue));
      } else {
        throw new IllegalArgumentException();
      }
    }

    // Multi-variant experiments
    for (Map.Entry<String, Experiment> entry : EXPERIMENTS.entrySet()) {
      // Each experiment is sent as its currently resolved variant.
      RunningInGameJNI.setExperimentVariant(entry.getKey(), getInt(entry.getValue()));
    }
  }

  //------------------------------------------------
  // Convenience methods
  //------------------------------------------------

  public static int getInitialSpinCost() {
    // Returns the price at the current variant. With variant 2 and the default
    // "[50,50,25,100,200]", get(2) returns 25. A variant outside the parsed list, or a list that
    // fails to parse, makes this call throw.
    int variantValue = getInt(SPIN_BOOST_PRICE_EXPERIMENT);
    List<Integer> list = parseIntList(INITIAL_SPIN_COST);
    return list.get(variantValue);
  }

  public static int getRespinCost() {
    // Uses the same indexing as getInitialSpinCost; every default entry is 25, so any variant from
    // 0 to 4 gives 25.
    int variantValue = getInt(SPIN_BOOST_PRICE_EXPERIMENT);
    List<Integer> list = parseIntList(RESPIN_COST);
    return list.get(variantValue);
  }

  public static int getBoostUpgradeCost() {
    // Uses the same indexing again; every default entry is 50.
    int variantValue = getInt(SPIN_BOOST_PRICE_EXPERIMENT);
    List<Integer> list = parseIntList(BOOST_UPGRADE_COST);
    return list.get(variantValue);
  }

  public static List<String> getLevelXPThresholds() {
    // Returns the thresholds as Strings, not numbers; with the default, index 2 is "110". The
    // unchecked cast holds because parseStringList only produces split substrings.
    final List<?> list = parseStringList(getString(LEVEL_XP_THRESHOLDS));
    return (List<String>) list;
  }

  public static String getBoostProbabilities() {
    // Returns the raw text without parsing; with the default this is the empty string.
    return getString(BOOST_PROBABILITIES);
  }

  public static int getMilestoneDistance() {
    return getInt(MILESTONE_DISTANCE);
  }

  public static int getMilestoneXPReward() {
    return getInt(MILESTONE_XP_REWARD);
  }

  public static List<Integer> getCoinSalary() {
    // Parses a new list on every call. It is null when the stored text is empty or any element is
    // not an integer.
    return parseIntList(COIN_SALARY);
  }

  public static List<Integer> getXPSalary() {
    return parseIntList(XP_SALARY);
  }

  public static int getStarterPackVariant() {
    return getInt(STARTER_PACK_EXPERIMENT);
  }

  public static int getMinXPToDisplayStarterPack() {
    return getInt(MIN_XP_TO_DISPLAY_STARTER_PACK);
  }

  public static int getCoolDownXPToDisplayStarterPack() {
    return getInt(COOL_DOWN_XP_TO_DISPLAY_STARTER_PACK);
  }

  public static int getMaxDisplayCountForStarterPack() {
    return getInt(MAX_DISPLAY_COUNT_FOR_STARTER_PACK);
  }

  public static int getNoTurnVariant() {
    return getInt(NOTURN_EXPERIMENT);
  }

  public static long getNumMilisecondsBetweenCacheUpdate() {
    return getLong(NUM_MS_BETWEEN_CACHE_UPDATE);
  }

  public static long getNumMilisecondsBetweenListUpdate() {
    return getLong(NUM_MS_BETWEEN_LIST_UPDATE);
  }

  public static int getRewardDistanceThresholdBeginner() {
    return getInt(REWARD_DISTANCE_THRESHOLD_BEGINNER);
  }

  public static int getRewardDistanceThresholdAdvanced() {
    return getInt(REWARD_DISTANCE_THRESHOLD_ADVANCED);
  }

  public static boolean isMfsV2Enabled() {
    // Only variant 2 enables MFS v2; 0, 1 and anything above 2 do not.
    return getInt(MFS_V2_EXPERIMENT) == 2;
  }

  public static List<Integer> getMFSConfigs() {
    return parseIntList(MFS_CONFIGS);
  }

  // Parses the level-up rewards JSON; null if it cannot be parsed.
  public static ArrayList<HashMap<String,?>> getLevelUpRewards() {
    ArrayList<HashMap<String, ?>> list;
    try {
      // The class token is a raw ArrayList, so the element maps hold whatever types GsonProvider
      // produces and the cast is unchecked.
      list = (ArrayList<HashMap<String, ?>>) GsonProvider.fromJson(getString(LEVEL_UP_REWARDS), new ArrayList<HashMap<String,?>>().getClass());
    } catch (Exception e) {
      // Any exception during parsing gives null, not only malformed JSON, so callers must check
      // the result for null.
      list = null;
    }

    return list;
  }

  //------------------------------------------------
  // Helper Methods
  //------------------------------------------------

  public static List<Integer> parseIntList(ConfigValue<String> v) {
    // Reads the resolved value, not the default, so a remotely supplied string goes through the
    // same bracket stripping.
    String s = getString(v);

    // TextUtils.isEmpty is true for both null and "", so either returns null before any substring
    // call.
    if (!TextUtils.isEmpty(s)) {
      List<Integer> list = new ArrayList<Integer>();
      // Remove the '[' and ']'.
      final String values = s.substring(1, s.length() - 1);
      // With "[1000, 1000, 5]" this gives "1000", " 1000" and " 5"; the trim below strips the
      // spaces.
      final String[] split = values.split(",");

      for (String splitString : split) {
        try {
          list.add(Integer.valueOf(splitString.trim()));
        } catch (NumberFormatException e) {
          // One bad element discards the whole list. "[]" also ends here: its inner text is empty,
          // split yields one empty string, and Integer.valueOf("") throws.
          return null;
        }
      }

      return list;
    } else {
      return null;
    }
  }

  private static List<?> parseStringList(String s) {
    // A length of 2 or less covers "" and "[]", both of which return null rather than an empty
    // list.
    if (s == null || s.length() <= 2) {
      return null;
    }
    String values = s.substring(1, s.length() - 1);
    String split[] = values.split(",");
    // Elements are not trimmed, unlike in parseIntList. Arrays.asList returns a fixed-size list
    // backed by the split array, so callers cannot add or remove entries.
    return Arrays.asList(split);
  }

  public static int getOogOptimizeVariant() {
    return getInt(OOG_OPTIMIZE_EXPERIMENT);
  }

    // Avatar store key Id for the 'No Ads' product
  public static String getNoAdsProductId() {
    return getString(NO_ADS_PRODUCT_ID);
  }

  public static int getZadeVariant() {
    return getInt(ZADE_EXPERIMENT);
  }

  public static String getZadeExperimentName() {
    // Returns the experiment's name rather than its variant, for callers that need the key itself.
    return ZADE_EXPERIMENT.getFieldName();
  }

  public static boolean isPrestitialEnabled() {
    // True only for variant 2.
    return getInt(PRESTITIAL_EXPERIMENT) == 2;
  }

  public static boolean isInstabotEnabled() {
    return getInt(INSTABOT_EXPERIMENT) >= 2;
  }

  public static boolean isInstabotVariantA() {
    // Variants 2 and 4 count as A, and 3 does not. Example: variant 3 makes isInstabotEnabled and
    // isInstabotTier3 true but this false; variant 4 makes all three true; 0 or 1 makes all three
    // false.
    return getInt(INSTABOT_EXPERIMENT) == 2 || getInt(INSTABOT_EXPERIMENT) == 4;
  }

  // Indicates that we should use specifically tier 3 instabot
  public static boolean isInstabotTier3() {
    return getInt(INSTABOT_EXPERIMENT) >= 3;
  }

  // Achievements are always enabled.
  public static boolean isAchievementsAlwaysEnabled() {
    // Returns true without reading ACHIEVEMENTS_EXPERIMENT.
    return true;
  }

  public static String getAvatarStoreSubtabFilter() {
    return getString(AVATAR_STORE_SUBTAB_FILTER);
  }

  // Returns the integer percent value associated w/ the 'FlashSalePercent' ConfigValue.
  public static Integer getFlashSalePercent() {
    return getInt(FLASH_SALE_PERCENT);
  }
}
