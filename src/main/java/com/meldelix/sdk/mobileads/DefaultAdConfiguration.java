/*
 * Holds the ad SDK's runtime settings in one in-memory JSON object, seeded in start from a raw
 * default-settings resource and then overlaid with values kept in SharedPreferences. After
 * beginUpdatingConfig, a runnable on the supplied handler thread requests two configuration ad
 * slots from the remote service. onSelectAdsComplete validates each result, merges the general
 * config into memory and persistence, and turns the cross-promo mapping into a list of installed
 * game ids, then schedules the next request from the refreshed interval. Most getters read
 * mMemoryConfig with a fallback default. start must run after both services are set and before
 * beginUpdatingConfig, pause, resume or destroy, because it creates mHandler.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdCreativeType;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;
import com.meldelix.sdk.mobileads.util.AdLog;
import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default AdConfiguration implementation.
 */
class DefaultAdConfiguration implements AdConfiguration, SelectAdsListener {

  private static final String LOG_TAG = DefaultAdConfiguration.class.getSimpleName();
  /**
   * Slot name for the general settings; its payload is merged key by key into memory and saved.
   */
  private static final String CONFIG_AD_SLOT = "ZAP_MAD_CONFIGURATION";
  /**
   * Slot name for the cross-promo mapping; its payload only yields the installed game ids and is
   * never saved to preferences.
   */
  private static final String XPROMO_CONFIG_AD_SLOT = "ZAP_MAD_XPROMO_CONFIGURATION";
  /**
   * Key inside the cross-promo payload whose object maps game id strings to package names.
   */
  private static final String XPROMO_CONFIG_GAMES_KEY = "launchMappings";
  /**
   * Memory key holding the installed game ids as a JSONArray; when read back from preferences it
   * is parsed from JSON text.
   */
  private static final String XPROMO_INSTALLED_GAMES_KEY = "xPromoInstalledGames";

  // user attributes sync interval, in seconds
  private static final int USER_ATTRIBUTES_SYNC_INTERVAL_S = 8 * 60 * 60;  // 8 hours



  /**
   * Targeting keys sent with the config request.
   */
  interface AdEngineContext {
    /**
     * Targeting key that carries the current config version on each config request.
     */
    String CONFIG_VERSION = DefaultAdConfiguration.ConfigKeys.CONFIG_VERSION.getKey();
  }


  /**
   * Only its looper is used, in start, to build mHandler.
   */
  private final HandlerThread mHandlerThread;
  /**
   * Null until start succeeds, so scheduling, pause, resume and destroy all depend on start having
   * run first.
   */
  Handler mHandler;
  AdRemoteService mRemoteService;
  AdReportService mReportService;

  private Context mContext;
  private String mSettingsJsonString;
  /**
   * Begins empty so getters return their fallback defaults before start replaces it.
   */
  private JSONObject mMemoryConfig = new JSONObject();
  /**
   * Preference file named after the class's simple name, private to the app.
   */
  private SharedPreferences mPersistentConfig;
  SelectConfigAdSlotRunnable mSelectConfigRunnable;
  /**
   * Time of the latest config request in milliseconds; each load report subtracts it from the
   * current time to give the elapsed duration.
   */
  final AtomicLong mSelectAdsStartTime = new AtomicLong();

  /**
   * Set by destroy so a response that arrives later is dropped and no new fetch is scheduled.
   */
  private boolean mDead = false;
  /**
   * Written only inside runnables posted to mHandler, so it changes in order with the fetch
   * runnable on the same thread.
   */
  boolean mPaused;
  /**
   * Records that a fetch fell due while paused; resume consumes it.
   */
  boolean mPendingFetch;

  /**
   * Constructor.
   * @param handlerThread the handler thread whose looper runs the background tasks
   */
  DefaultAdConfiguration(HandlerThread handlerThread) {
    mHandlerThread = handlerThread;
  }

  @Override
  public void setRemoteService(AdRemoteService remoteService) {
    mRemoteService = remoteService;
  }

  @Override
  public void setReportService(AdReportService reportService) {
    mReportService = reportService;
  }

  @Override
  public void setAdsDelegate(AdsDelegate adsDelegate) {
  }

  @Override
  public void start(Context context, AdsDelegate adsDelegate) {

    // Both services are required; if either is missing, start returns early and leaves mHandler
    // and the config unset.
    if (mRemoteService == null) {
      AdLog.e(LOG_TAG, "Cannot start: RemoteService has not been set!");
      return;
    }
    if (mReportService == null) {
      AdLog.e(LOG_TAG, "Cannot start: ReportService has not been set!");
      return;
    }

    mContext = context;
    mHandler = new Handler(mHandlerThread.getLooper());

    // Load the initial settings baked into the SDK
    mSettingsJsonString = ZMobileAdUtils.readRawTextFile(context, R.raw.default_settings);
    // Passing null as the target just parses the defaults; an unparseable resource yields an empty
    // object.
    JSONObject memoryAdValues = copyConfigPayloadToMemory(mSettingsJsonString, null);

    // Look for persistent settings
    mPersistentConfig = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    // Persisted values are put after the defaults, so a stored key replaces the baked-in value of
    // the same name before the result becomes mMemoryConfig.
    copyPersistentToMemoryConfig(mPersistentConfig, memoryAdValues);

    // update the in-memory config
    mMemoryConfig = memoryAdValues;

    // One runnable instance is reused so removeCallbacks in destroy and resume can find every
    // pending post of it.
    mSelectConfigRunnable = new SelectConfigAdSlotRunnable(this);
  }

  @Override
  public void beginUpdatingConfig() {
    // The first config request goes out 5000 ms after this call.
    mHandler.postDelayed(mSelectConfigRunnable, 5000);
  }

  @Override
  public void destroy() {
    mDead = true;
    // Cancels only a scheduled fetch; a request already sent is ignored on return through mDead.
    mHandler.removeCallbacks(mSelectConfigRunnable);
  }

  String getConfigVersion() {
    // "<unknown>" is what gets sent as the version target when no config has set one.
    return mMemoryConfig.optString(ConfigKeys.CONFIG_VERSION.getKey(), "<unknown>");
  }

  int getConfigRefreshInterval() {
    // Value is in seconds; onSelectAdsComplete multiplies it by 1000, and the fallback 0 makes the
    // next fetch run immediately.
    return mMemoryConfig.optInt(ConfigKeys.CONFIG_REFRESH_INTERVAL.getKey(), 0);
  }

  @Override
  public long getIncentivizedCreditRetryInterval() {
    return mMemoryConfig.optLong(ConfigKeys.INC_CREDIT_RETRY_INTERVAL.getKey(), 0);
  }

  @Override
  public int getIncentivizedCreditRetryLimit() {
    return mMemoryConfig.optInt(ConfigKeys.INC_CREDIT_RETRY_LIMIT.getKey(), 0);
  }

  @Override
  public int getEventRetryLimit() {
    return mMemoryConfig.optInt(ConfigKeys.EVENT_RETRY_LIMIT.getKey(), 0);
  }

  @Override
  public long getEventRetryInterval() {
    return mMemoryConfig.optLong(ConfigKeys.EVENT_RETRY_INTERVAL.getKey(), 0);
  }

  @Override
  public int getClientSideStorageValueExpiration() {
    return mMemoryConfig.optInt(ConfigKeys.CLIENT_STORAGE_EXPIRATION.getKey(), 0);
  }

  @Override
  public String getSelectAdsOutputFormat() {
    return mMemoryConfig.optString(ConfigKeys.SELECT_ADS_OUTPUT_FORMAT.getKey(), null);
  }

  @Override
  public int getSelectAdsMaxLineItems() {
    return mMemoryConfig.optInt(ConfigKeys.SELECT_ADS_MAX_LINE_ITEMS.getKey(), 0);
  }

  @Override
  public int getDefaultBannerRotationInterval() {
    return mMemoryConfig.optInt(ConfigKeys.BANNER_ROTATION_INTERVAL.getKey(), 0);
  }

  @Override
  public int getDefaultIncentivizedTimeoutSeconds() {
    return mMemoryConfig.optInt(ConfigKeys.INCENTIVIZED_TIMEOUT.getKey(), 0);
  }

  @Override
  public int getDefaultInterstitialCloseDelaySeconds() {
    return mMemoryConfig.optInt(ConfigKeys.INTERSTITIAL_CLOSE_DELAY.getKey(), 0);
  }

  @Override
  public int getDefaultInterstitialTimeoutSeconds() {
    return mMemoryConfig.optInt(ConfigKeys.INTERSTITIAL_TIMEOUT.getKey(), 0);
  }

  @Override
  public int getDefaultInterstitialAdFrequency() {
    return mMemoryConfig.optInt(ConfigKeys.INTERSTITIAL_AD_FREQUENCY.getKey(), 0);
  }

  @Override
  public long getDefaultBannerLoadDelaySeconds() {
    return mMemoryConfig.optLong(ConfigKeys.BANNER_LOAD_DELAY.getKey(), 0);
  }

  @Override
  public long getDefaultBannerTimeoutSeconds() {
    return mMemoryConfig.optLong(ConfigKeys.BANNER_TIMEOUT.getKey(), 0);
  }

  @Override
  public long getDefaultBannerExpirySeconds() {
    return mMemoryConfig.optLong(ConfigKeys.BANNER_EXPIRY.getKey(), 0);
  }

  @Override
  public boolean shouldReportEvents() {
    // Unlike the numeric getters, this flag defaults to true when the key is absent.
    return mMemoryConfig.optBoolean(ConfigKeys.REPORT_EVENTS.getKey(), true);
  }

  @Override
  public boolean shouldUseRentavikWithoutZade() {
    return mMemoryConfig.optBoolean(ConfigKeys.RENTAVIK_WITHOUT_ZADE.getKey(), false);
  }

  @Override
  public int getDefaultIncentivizedPollingInterval() {
    return mMemoryConfig.optInt(ConfigKeys.INC_POLLING_INTERVAL.getKey(), 0);
  }
  
  @Override
  public int getDefaultPrestitialLoadIntervalSeconds() {
    return mMemoryConfig.optInt(ConfigKeys.PRESTITIAL_LOAD_INTERVAL.getKey(), 0);
  }

  @Override
  public int getUserAttributesSyncInterval() {
    // Fixed at 28800 seconds and never read from the config.
    return USER_ATTRIBUTES_SYNC_INTERVAL_S;
  }

  @Override
  public int getMRAIDGetContactsPageSize() {
    return mMemoryConfig.optInt(ConfigKeys.MRAID_GET_CONTACTS_PAGE_SIZE.getKey(), 0);
  }

  /**
   * Returns the ids of the cross-promoted games installed on the device
   */
  @Override
  public List<Long> getInstalledApps() {
    // Returns an empty list when the key is absent; a parse error stops the loop, keeping ids
    // already read, so ["12","x","7"] yields [12].
    List<Long> intersection = new ArrayList<Long>();

    JSONArray games = mMemoryConfig.optJSONArray(XPROMO_INSTALLED_GAMES_KEY);
    if (games != null) {
      try {
        games = mMemoryConfig.optJSONArray(XPROMO_INSTALLED_GAMES_KEY);
        for (int i = 0; i < games.length(); i++) {
          // toString lets both JSON numbers and numeric strings convert through Long.valueOf.
          intersection.add(Long.valueOf(games.get(i).toString()));
        }
      } catch (Exception e) {
          // Do nothing
      }
    }

    return intersection;
  }

  @Override
  public void onSelectAdsComplete(String requestId, List<SelectAdsResult> results) {
    // After destroy the results are discarded and, because the method returns here, no next
    // refresh is posted.
    if (mDead) {
      return;
    }

    // Each slot result is handled on its own; after the loop the next fetch is posted after the
    // refresh interval from the now-updated config, e.g. 3600 becomes 3,600,000 ms.
    for (SelectAdsResult selectResult : results) {
      // Invalid results are reported as failed loads with the elapsed time and skipped, so they
      // leave the config untouched.
      AdValidation validation = validateConfigSlot(selectResult.ad);

      if (!validation.isValid()) {
        mReportService.reportFailedLoadConfig(selectResult.adSlotName, selectResult,
            System.currentTimeMillis() - mSelectAdsStartTime.get(),
            validation.failureCause, validation.errorMessage);
        continue;
      }

      if (selectResult.ad != null) {
        // Grab the payload from the ad response and extract the new config
        try {
          JSONObject payloadContent = new JSONObject(selectResult.ad.getFirstAdContent().getPayload());
          // The cross-promo slot replaces only the installed-ids entry in memory; a payload
          // without the mapping key changes nothing.
          if (selectResult.adSlotName.equals(XPROMO_CONFIG_AD_SLOT)) {
            if (payloadContent.has(XPROMO_CONFIG_GAMES_KEY)) {
              JSONObject games = payloadContent.optJSONObject(XPROMO_CONFIG_GAMES_KEY);
              JSONArray installedGames = getInstalledXPromoGames(games);
              mMemoryConfig.put(XPROMO_INSTALLED_GAMES_KEY, installedGames);
            }
          } else {
            // Payload keys overwrite memory one by one and absent keys keep their old values, but
            // saveConfigPayload clears preferences first, so the next start sees defaults plus
            // this payload only.
            for (Iterator<?> it = payloadContent.keys(); it.hasNext();) {
              String key = (String) it.next();
              mMemoryConfig.put(key, payloadContent.get(key));
            }
            // Store the new config to persistent storage
            saveConfigPayload(payloadContent, mPersistentConfig);
          }

          // A successful load is reported with the same elapsed time basis as failures.
          mReportService.reportLoadedConfig(selectResult.ad,
              System.currentTimeMillis() - mSelectAdsStartTime.get());

          } catch (JSONException e) {
            // Validation should have already caught this condition
            mReportService.reportFailedLoadConfig(selectResult.adSlotName, selectResult,
                System.currentTimeMillis() - mSelectAdsStartTime.get(),
                FailureCause.ContentUnsupported, "Could not process config");
          }
      }
    }

    // Perform the next refresh according to the new config interval
    mHandler.postDelayed(mSelectConfigRunnable, getConfigRefreshInterval() * 1000L);
  }

  /**
   * Checks run in order and the first failing check sets the cause; a result that passes all
   * leaves failureCause unset and is valid.
   */
  private AdValidation validateConfigSlot(AdModel ad) {
    AdValidation validation = new AdValidation();
    // A line item id of 0 is treated the same as no ad at all, as unfilled from the server.
    if (ad == null || ad.getLineItemId() == 0L || !ad.hasAdContent()) {
      validation.failureCause = FailureCause.UnfilledFromServer;
      validation.errorMessage = "selectAds did not return an ad";
    } else if (ad.getAdSlotType() != AdSlotType.Configuration) {
      validation.failureCause = FailureCause.InvalidAd;
      validation.errorMessage = "wrong ad slot type";
    } else if (ad.getAdCreativeType() != AdCreativeType.Configuration) {
      validation.failureCause = FailureCause.InvalidAd;
      validation.errorMessage = "wrong creative type";
    } else if (TextUtils.isEmpty(ad.getFirstAdContent().getPayload())) {
      validation.failureCause = FailureCause.InvalidAd;
      validation.errorMessage = "content payload is empty";
    } else {
      try {
        // Just to make sure we can parse the payload before continuing
        String payload = ad.getFirstAdContent().getPayload();
        // Parsed once here and discarded, so onSelectAdsComplete can expect its own parse to
        // succeed.
        new JSONObject(payload);
      } catch (JSONException e) {
        validation.failureCause = FailureCause.InvalidAd;
        validation.errorMessage = "content payload could not be parsed as a JSON object";
      }
    }

    return validation;
  }

  /**
   * Inverts the id-to-package mapping, asks which packages are installed, and returns their game
   * ids; a null, unreadable or unmatched mapping gives an empty array.
   */
  private JSONArray getInstalledXPromoGames(JSONObject policyMap) {
    JSONArray intersection;

    if (policyMap == null) {
      return new JSONArray();
    }

    Map<String, Long> packageIds = new HashMap<String, Long>();
    try {
      Iterator i = policyMap.keys();
      while (i.hasNext()) {
        String packageId = (String) i.next();
        // The map is keyed by package name: {"101":"pkg.a"} becomes pkg.a→101; a repeated package
        // name keeps the last id, and a non-numeric id stops the loop, keeping earlier entries.
        packageIds.put(policyMap.getString(packageId), Long.valueOf(packageId));
      }
    } catch (Exception e) {
      // do nothing
    }
    
    if (packageIds.isEmpty()) {
      return new JSONArray();
    }

    // Only package names from the mapping are queried.
    List<String> installedApplications = ZMobileAdUtils.getInstalledApplications(mContext, packageIds.keySet());
    if (installedApplications.isEmpty()) {
      // the user doesn't have any of the app installed
      return new JSONArray();
    }

    intersection = new JSONArray();
    // store the game id for each app installed on the device
    for (String packageId : installedApplications) {
      // Output order follows the installed-applications list, not the order of the mapping.
      intersection.put(packageIds.get(packageId));
    }

    return intersection;
  }

  /**
   * Copy the specified payload JSON string to the specified JSONObject. Returns a new empty
   * JSONObject if the payload cannot be parsed. Suppresses all parsing exeptions.
   * @param jsonString the JSON string payload
   * @param jsonObject the JSONObject to store all the options. May be null
   * @return the JSONObject parsed from the payload
   */
  private JSONObject copyConfigPayloadToMemory(String jsonString, JSONObject jsonObject) {
    // The JSONObject constructor throws before any key is copied, so on bad input the target is
    // left unchanged and a new empty object is returned.
    JSONObject adValues = null;

    try {
      adValues = new JSONObject(jsonString);
      if (jsonObject != null) {
        for (Iterator<?> it = adValues.keys(); it.hasNext();) {
          String key = (String) it.next();
          Object value = adValues.get(key);
          jsonObject.put(key, value);
        }
      }
    } catch (JSONException e) {
      // Just return what we have
    }

    return (adValues != null ? adValues : new JSONObject());
  }

  /**
   * Copies all of the values from a {@link SharedPreferences} to a JSONObject.
   * @param prefs the source SharedPreferences
   * @param jsonObject the target JSONObject
   */
  private void copyPersistentToMemoryConfig(SharedPreferences prefs, JSONObject jsonObject) {
    // Each entry is copied independently; one that fails to convert is skipped while the rest are
    // still copied.
    for (Map.Entry<String, ?> entry: prefs.getAll().entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      try {
        if (key.equals(XPROMO_INSTALLED_GAMES_KEY)) {
          // The installed-ids entry is stored as JSON text and rebuilt into an array; other keys
          // keep their stored primitive types.
          jsonObject.put(key, new JSONArray((String) value));
        } else {
          jsonObject.put(key, value);
        }
      } catch (JSONException e) {
        // Don't copy this value
      }
    }
  }

  /**
   * Stores the specified config payload into the {@link SharedPreferences}, replacing all
   * previously stored values.
   * @param payload the configuration payload that came from the config ad slot
   * @param sharedPrefs the storage instance
   */
  private synchronized void saveConfigPayload(JSONObject payload, SharedPreferences sharedPrefs) {
    // Clearing before writing makes preferences mirror exactly this payload; commit at the end
    // writes synchronously, and the method is synchronized so two saves cannot interleave their
    // edits.
    SharedPreferences.Editor editor = sharedPrefs.edit();

    // Start with a fresh set of values
    editor.clear();

    // Store all of the raw key/value pairs from the config payload
    for (Iterator<?> it = payload.keys(); it.hasNext();) {
      String key = (String) it.next();
      Object object = payload.opt(key);
      if (object != null) {
        // Only these types are written; values such as Double or nested JSONObject match no branch
        // and are not persisted.
        if (object instanceof String) {
          editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
          editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
          editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
          editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
          editor.putFloat(key, (Float) object);
        } else if (object instanceof JSONArray) {
          // Arrays are saved as JSON text; on reload only the installed-ids key is parsed back, so
          // other arrays return as strings.
          editor.putString(key, ((JSONArray) object).toString());
        }
      }
    }

    // Commit our changes
    editor.commit();
  }

  /**
   * The set of config values stored by {@link DefaultAdConfiguration}.
   */
  enum ConfigKeys {
    /**
     * Keys are flat names looked up literally in mMemoryConfig; the dot in
     * "madConfiguration.version" does not denote nesting.
     */
    CONFIG_VERSION("madConfiguration.version"),
    CONFIG_REFRESH_INTERVAL("madConfiguration.refreshInterval"),
    INC_CREDIT_RETRY_INTERVAL("incentivizedCreditRetryInterval"),
    INC_CREDIT_RETRY_LIMIT("incentivizedCreditRetryLimit"),
    INC_POLLING_INTERVAL("incentivizedPollingInterval"),
    EVENT_RETRY_INTERVAL("eventRetryInterval"),
    EVENT_RETRY_LIMIT("eventRetryLimit"),
    CLIENT_STORAGE_EXPIRATION("clientSideStorageValueExpiration"),

    SELECT_ADS_OUTPUT_FORMAT("selectAdsOutputFormat"),
    SELECT_ADS_MAX_LINE_ITEMS("selectAdsMaxLineItems"),

    BANNER_ROTATION_INTERVAL("defaultBannerRotationInterval"),

    INCENTIVIZED_TIMEOUT("defaultIncentivizedTimeout"),

    INTERSTITIAL_TIMEOUT("defaultInterstitialTimeout"),
    INTERSTITIAL_CLOSE_DELAY("defaultInterstitialCloseDelay"),
    INTERSTITIAL_AD_FREQUENCY("interstitialAdFrequency"),

    BANNER_LOAD_DELAY("defaultBannerLoadDelay"),
    BANNER_TIMEOUT("defaultBannerTimeout"),
    BANNER_EXPIRY("defaultBannerExpiry"),

    REPORT_EVENTS("shouldReportEvents"),
    RENTAVIK_WITHOUT_ZADE("useRentavikWithoutZade"),

    PRESTITIAL_LOAD_INTERVAL("prestitialLoadInterval"),

    MRAID_GET_CONTACTS_PAGE_SIZE("mraidGetContactsPageSize");


    private String key;


    private ConfigKeys(String key) {
      this.key = key;
    }


    public String getKey() {
      return key;
    }
  }

  /**
   * Posted to mHandler; each run sends one request for both config slots with this configuration
   * as the listener, which in turn reposts the runnable.
   */
  class SelectConfigAdSlotRunnable implements Runnable {

    final DefaultAdConfiguration configuration;

    SelectConfigAdSlotRunnable(DefaultAdConfiguration configuration) {
      this.configuration = configuration;
    }

    @Override
    public void run() {
      // While paused it neither sends nor reschedules; the pending flag lets resume restart the
      // cycle.
      if (mPaused) {
        mPendingFetch = true;
        return;
      }

      AdTargetingParameters targetingParameters = new AdTargetingParameters();
      targetingParameters.add(AdEngineContext.CONFIG_VERSION,
          new AdTargetingValue(getConfigVersion()));

      // One random id is shared by both slot reports and the request, tying them together.
      String selectId = UUID.randomUUID().toString();
      // Report each call to select ads for the config slot
      mReportService.reportLoadConfig(CONFIG_AD_SLOT, selectId);
      mReportService.reportLoadConfig(XPROMO_CONFIG_AD_SLOT, selectId);

      // Set just before the request so elapsed times cover only the round trip.
      mSelectAdsStartTime.set(System.currentTimeMillis());
      mRemoteService.selectAds(Arrays.asList(CONFIG_AD_SLOT, XPROMO_CONFIG_AD_SLOT),
          selectId, targetingParameters, configuration);
    }
  }

  @Override
  public void pause() {
    // Posted rather than set directly so the flag is changed on the handler thread, ordered with
    // any fetch already queued.
    mHandler.post(new Runnable() {
      public void run() {
        mPaused = true;
      }
    });
  }

  @Override
  public void resume() {
    mHandler.post(new Runnable() {
      public void run() {
        mPaused = false;
        // Removing scheduled runs before posting one immediately keeps a single fetch cycle
        // instead of adding a second.
        if (mPendingFetch) {
          mPendingFetch = false;
          mHandler.removeCallbacks(mSelectConfigRunnable);
          mHandler.post(mSelectConfigRunnable);
        }
      }
    });
  }
}
