package com.meldelix.sdk.economy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.meldelix.sdk.economy.exception.AccountDataNotAvailableException;
import com.meldelix.sdk.economy.exception.FeatureNotSupportedException;
import com.meldelix.sdk.economy.listener.ApplyCouponListener;
import com.meldelix.sdk.economy.listener.CustomAttributesListener;
import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.listener.ScreenPurchaseListener;
import com.meldelix.sdk.economy.listener.StartupListener;
import com.meldelix.sdk.economy.listener.TransactionHistoryListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.localstorage.PlayerData;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Cohort;
import com.meldelix.sdk.economy.model.Counter;
import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.remoteservice.RemoteService;
import com.meldelix.sdk.economy.stores.StoreFront;
import com.meldelix.sdk.economy.stores.amazon.AmazonStoreFront;
import com.meldelix.sdk.economy.stores.cn360.Cn360StoreFront;
import com.meldelix.sdk.economy.stores.google.GooglePlayStoreFront;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.DefaultProfiler;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.Profiler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All interaction with Economy services is done through the EconomyManager. 
 * 
 * To use the Economy SDK:
 * <pre>1.  {@link EconomyManager#getSharedManager()}</pre>
 * <pre>2.  {@link EconomyManager#initialize} with your listener</pre>
 * <pre>3.  {@link EconomyManager#tearDown()} on app exit</pre>
 */
public class EconomyManager {
		
	/**
	 * What the manager is used for: only processing real money purchases, also the catalog, or
	 * the full economy with balances, inventory and virtual transactions.
	 */
	public enum FeatureMode
	{
	  PURCHASE_PROCESSING,  CATALOG,  FULL_ECONOMY;
	  
	  private FeatureMode() {}
	}

	/**
	 * The store the app was installed from; it picks the store front for real money purchases.
	 */
	public enum InstallationSource {
		GOOGLE_PLAY_STORE, AMAZON_APP_STORE, APPLE_APP_STORE, CN_360
	}

	/**
	 * The server environment: production (NONE) or one of the test environments, see
	 * {@link EconomyManager#setUseTestEnvironment(TestEnvironment)}.
	 */
	public enum TestEnvironment {
		NONE, STAGING, STAGING_HTTP_DIRECT, DEVELOPMENT, SMOKE, SMOKE_HYBRID
	}

	static final String LOG_TAG = EconomyManager.class.getSimpleName();
	private static EconomyManager mInstance;	
	
	EconomyListener mPrimaryListener;
	private Context mContext;
	StoreFront mStoreFront;
	
	/**
	 * Starts true, so every call guarded by checkStartupHasFinished throws until accountSynced
	 * clears it.
	 */
	volatile boolean mNeedToReSyncPlayerData = true;
	Date mSyncLastRun;
	Date mFullSyncLastRun;
	double mPlayerDataSyncInterval;
	double mFullSyncThreshold;
	private int mSyncTimeoutThreshold;
	/**
	 * Set while a startup or retry is in flight; getAndSet(true) lets only one through.
	 */
	final AtomicBoolean mFetchingStartupData = new AtomicBoolean(false);
	private Timer mSyncTimer;
	private EconomyManager$SyncData mSyncTimerTask;
	
	Profiler mProfiler = DefaultProfiler.getInstance();
	
	private static final String MANAGER_INIT = "EconomyManager.initialize";
	private static final String FETCH_CATALOG = "EconomyManager.fetchCatalog";
	private static final String FETCH_CURRENCIES_AND_GOODS = "EconomyManager.fetchCurrenciesAndGoods";
	private static final String FETCH_PLAYER = "EconomyManager.fetchUserAcountData";
	private static final String FETCH_CUSTOM_ATTRIBUTES = "EconomyManager.fetchCustomAttributes";
	private static final String STORE_CUSTOM_ATTRIBUTES = "EconomyManager.storeCustomAttributes";
	
	EconomyManager$PeriodicCounterSender mPeriodicCounterSender;
	EconomyManager$PeriodicTransactionSender mPeriodicTransactionSender;
	
	//Disable timer logic
	private boolean mDisabledSyncTimer = false;
	private long mPreviousTimerFireDate;
	
	//Locally cached startup parameters
	private boolean mAllowsOfflineAccountCreation = false;
	private Map<String, Long> mInitialCurrencyGrants;
	private Map<String, Integer> mInitialGoodGrants;
	private List<String> mCurrencyCodes;
	
	private EconomyManager() {
	}
	
	/**
	 * Retrieves the shared instance for the Economy service.
	 * 
	 * @return The shared instance for this service
	 */
	public synchronized static EconomyManager getSharedManager() {
		// Created lazily under the class lock; the constructor is private, so this is the only
		// instance.
		if (mInstance == null) {
			mInstance = new EconomyManager();
		}
		return mInstance;
	}
	
	/**
	 * Retrieves the game ID provided upon initialization.
	 * 
	 * @return The game ID
	 */
	public int getGameId() {
		return EconomyConfiguration.sharedConfiguration().getGameId();
	}
	
	/**
	 * Retrieves the Economics game SKU provided upon initialization.
	 * 
	 * @return The Economics game SKU
	 */
	public int getGameSkuId() {
		return EconomyConfiguration.sharedConfiguration().getGameSkuId();
	}

    /**
     * Retrieves the application version
     *
     * @return The game version
     */
    public String getApplicationVersion() {
        return EconomyConfiguration.sharedConfiguration().getGameVersion();
    }

	/**
	 * Retrieves the client-receipt-processing key provided upon initialization.
	 * 
	 * @return The client-receipt key
	 */
	public String getClientReceiptKey() {
		return EconomyConfiguration.sharedConfiguration().getClientReceiptKey();
	}
	
	/**
	 * Retrieves the mobile manager's feature mode
	 * 
	 * @return The feature mode
	 */
	public FeatureMode getFeatureMode() {
		return EconomyConfiguration.sharedConfiguration().getFeatureMode();
	}
	
	/**
	 * Retrieves the SNID associated with the player
	 * 
	 * @return The SNID
	 */
	public Economy.Snid getSnid() {	
		return EconomyConfiguration.sharedConfiguration().getSnid();
	}	

	/**
	 * Retrieves the SNUID associated with the player
	 * 
	 * @return The SNUID
	 */
	public String getSnuid() {	
		return EconomyConfiguration.sharedConfiguration().getSnuid();
	}	
	
	/**
	 * Retrieves the local ZID for the player associated with the account.
	 * @return The local ZID
	 */
	public String getZid() {
		return EconomyConfiguration.sharedConfiguration().getZid(); 
	}
	
	/**
	 * Retrieves the local player ID for the player associated with the account.
	 * @return The local player ID
	 */
	public String getPlayerId() {
		return EconomyConfiguration.sharedConfiguration().getPlayerId();
	}
	
	/**
	 * Retrieves the server ZID for the player associated with the account.
	 * @return The server ZID
	 */
	public String getServerZid() {
		return LocalStorage.getInstance().getServerZid();
	}

	/**
	 * Retrieves the last synced checkpoint for the multi-device offline sync feature
	 *
	 * @return The last synced checkpoint
	 */
	public int getLastSyncedCheckpoint() {
		return EconomyConfiguration.sharedConfiguration().getLastSyncedCheckpoint();
	}

	/**
	 * Retrieves the current checkpoint for the multi-device offline sync feature
	 *
	 * @return The current checkpoint, negative if multi-device offline sync is not enabled.
	 */
	public int getCurrentCheckpoint() {
		return EconomyConfiguration.sharedConfiguration().getCurrentCheckpoint();
	}

	public boolean hasInitialized() {
		return mContext != null;
	}
	
	/**
	 * Initialize the Economy manager.  All Economy service requests will be a part of this manager.
	 * 
	 * @param ctx Context of the application
	 * @param listener EconomyListener object that will get callbacks from the service.
	 * @param mode Feature mode to run in
	 * @param gameVersion Version of the game
	 * @param gameId Game ID the app is using from Economics
	 * @param gameSkuId Game SKU ID the app is using from Economics
	 * @param installationSource InstallationSource value the app is using from Economics
	 * @param clientReceiptKey Client receipt key to access the server.
	 */
	public void initialize(Context ctx, EconomyListener listener, FeatureMode mode, String gameVersion, int gameId, int gameSkuId, InstallationSource installationSource, String clientReceiptKey) {
		EconomyLog.i(LOG_TAG, "Initializing the Economy Manager - AAAAAAAA");
		mProfiler.startProfile(MANAGER_INIT);
		// A null context is rejected before the state check. Both this guard and hasInitialized
		// key on mContext. close and onDestroy clear it, after which initialize may run again.
		if (ctx == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		if (mContext != null) {
			throw new IllegalStateException("Cannot initialize mobile economy manager more than once.");
		}
		// The application context is kept rather than the one passed in, so an Activity is not
		// held beyond its lifetime.
		mContext = ctx.getApplicationContext();
		// Callbacks from this manager go through the proxy. The store front below receives the
		// caller's listener directly.
		mPrimaryListener = new EconomyManager$MobileEconomyListenerProxy(this, listener);		
	
		// Load the public key
		try {
			// metaData is null when the manifest declares no meta-data for the application; the
			// NullPointerException handler covers that case. A missing key makes this method set
			// nothing in the configuration.
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA );
			Bundle metaData = ai.metaData;
			String key = metaData.getString( "GOOGLE_PLAY_BASE_64_ENCODED_PUBLIC_KEY" ); 
		
			if(key != null)
			{
				EconomyLog.i(LOG_TAG,  "Google Play Public Key is " + key);
				EconomyConfiguration.sharedConfiguration().setGooglePlayBase64EncodedPublicKey(key);
			}
		} catch (PackageManager.NameNotFoundException e){ 
			EconomyLog.w(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			EconomyLog.e(LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		// Initialize configuration
		EconomyConfiguration.sharedConfiguration().initialize(mode, gameVersion, gameId, gameSkuId, installationSource, clientReceiptKey);
		mProfiler.checkpoint(MANAGER_INIT, "Finished EconomyConfiguration.initialize");
		
		// The switch reads the installation source from the configuration, so the configuration
		// must be initialized just above. APPLE_APP_STORE is rejected with a RuntimeException.
		switch (EconomyConfiguration.sharedConfiguration().getInstallationSource()) {
			case AMAZON_APP_STORE:
				mStoreFront = new AmazonStoreFront();
				break;
			case GOOGLE_PLAY_STORE:
				mStoreFront = new GooglePlayStoreFront();
				break;
			case APPLE_APP_STORE:
				throw new RuntimeException("Apple is not supported on Android");
			case CN_360:
				mStoreFront = new Cn360StoreFront();
				break;
			default:
				break;
		}
		
		mStoreFront.initialize(mContext, listener);
		
		EconomyLog.i(LOG_TAG, "counter :: Initialize economy manager!!");
		// The senders are created only here. accountSynced and setTransactionSenderDelay call
		// them, so both require initialize to have run.
		mPeriodicTransactionSender = new EconomyManager$PeriodicTransactionSender(this);
		mPeriodicCounterSender = new EconomyManager$PeriodicCounterSender(this);
		
		// Initialize remote service
		RemoteService.getInstance().initialize(mContext);
		mProfiler.checkpoint(MANAGER_INIT, "Finished RemoteService.initialize");
		
		// Initialize in-memory cache
		LocalStorage.getInstance().initialize(mContext);
		mProfiler.checkpoint(MANAGER_INIT, "Finished LocalStorage.initialize");
		
		// Initialize tracking
		EconomyTrackHelper.initialize(mContext);
		mProfiler.checkpoint(MANAGER_INIT, "Finished EconomyTrackHelper.initialize");
		
		mProfiler.stopProfileAndPrint(MANAGER_INIT, true);
	}
	
	/**
	 * Used to switch between production and a test environment.  If the SDK has
	 * already been initialized, the remote service is re-initialized with the new settings.
	 */
	public void setUseTestEnvironment(TestEnvironment environment) {		
		// Only the four listed environments set an override URL here, and the two HTTP-direct ones
		// also switch the network mode. Any other value sets neither in this method.
		EconomyConfiguration.sharedConfiguration().setUseTestEnvironment(environment);
		if(environment == TestEnvironment.STAGING) {
			EconomyConfiguration.sharedConfiguration().setOverrideApiUrl("http://api.staging.example");
		} else if(environment == TestEnvironment.STAGING_HTTP_DIRECT) {
			EconomyConfiguration.sharedConfiguration().setOverrideApiUrl("http://api.staging.economy.example/v2/");
			EconomyConfiguration.sharedConfiguration().setNetworkMode(EconomyConfiguration.NetworkMode.HTTP);
		} else if(environment == TestEnvironment.DEVELOPMENT) {
			EconomyConfiguration.sharedConfiguration().setOverrideApiUrl("http://api.meco.10.0.2.2.xip.io/v2/");
			EconomyConfiguration.sharedConfiguration().setNetworkMode(EconomyConfiguration.NetworkMode.HTTP);
		} else if(environment == TestEnvironment.SMOKE_HYBRID) {
			EconomyConfiguration.sharedConfiguration().setOverrideApiUrl("http://zc2.api.staging.example");
		}
		
		// Before initialize nothing is re-initialized here; initialize itself calls
		// RemoteService.initialize.
		if (mContext != null)
			RemoteService.getInstance().initialize(mContext);
	}
	
	/**
	 * Enables or disables developer mode.
	 */
	public void setUseDeveloperMode(boolean developerModeToUse) {		
		EconomyConfiguration.sharedConfiguration().setUseDeveloperMode(developerModeToUse);
	}

	/**
	 * This allows game clients to override the client time used by the SDK.
	 */
	public void setClientTime(String clientTime) {
		EconomyConfiguration.sharedConfiguration().setClientTime(clientTime);
	}
	
	/**
	 * When set, requests to the back-end will use the current date
	 * time from the game client.
	 */
	public void setUseCurrentClientTime(boolean useCurrentTime) {		
		EconomyConfiguration.sharedConfiguration().setUseCurrentClientTime(useCurrentTime);
	}	
	
	/**
	 * Enable logging
	 */
	public void enableLogging() {
		EconomyLog.enableLogging();
	}
	
	/**
	 * Disable logging
	 */	
	public void disableLogging() {
		EconomyLog.disableLogging();
	}	
	
	/**
	 * Returns whether or not the manager has been fully started
	 * @return True if the an account has been loaded
	 */
	public boolean hasStarted() {
		// Both are needed: accountSynced clears the resync flag, and the cache must also hold
		// data.
		return (mNeedToReSyncPlayerData == false) && (hasData());
	}

	/**
	 * Set the SNID to use when tracking.
	 */
	public void setTrackSnid(Economy.Snid snid) {
		EconomyConfiguration.sharedConfiguration().setTrackSnid(snid);
	}
	
	/**
	 * Sets up a list of currencies & amounts that will be initially
	 * granted when offline startup occurs.
	 * 
	 * This value is not persisted and must be set each time prior
	 * to startup.
	 * 
	 * @param currencyCodes Codes of the currencies that should be granted
	 * @param initialCurrencyGrants Map of currency codes to initial balance to be set at startup.
	 * @param initialGoodGrants Map of good codes to initial inventory to be granted at startup.
	 */
	public void allowOfflineAccountCreation(List<String> currencyCodes, Map<String, Long> initialCurrencyGrants, Map<String, Integer> initialGoodGrants) {
		// Offline creation is accepted only in full-economy mode. The list and maps are stored as
		// passed, not copied, and are read later by doOfflineStartup. mCurrencyCodes must be
		// non-null by then.
		checkFullEconomyMode();
		
		mAllowsOfflineAccountCreation = true;
		mInitialCurrencyGrants = initialCurrencyGrants;
		mInitialGoodGrants = initialGoodGrants;
		mCurrencyCodes = currencyCodes;
	}
	
	/**
	 * Restores the state of the SDK so that account creation
	 * is only allowed when brought online.
	 */
	public void disallowOfflineAccountCreation() {
		mAllowsOfflineAccountCreation = false;
		mInitialCurrencyGrants = null;
		mInitialGoodGrants = null;
		mCurrencyCodes = null;
	}
	
	/**
	 * Initiates startup.  The listener will be called on success or failure.
	 * 
	 * @param snid SNID to use when creating the player.
	 * @param snuid SNUID to use when creating the player.
	 * @param token Authenticating token.
	 * @param secondaryToken Additional authentication value passed along with the token.
	 * @param loginIdentification Unique identifier for the user's login.
	 * @param playerDataSyncInterval Interval in ms between player data syncs.
	 * @param fullSyncThreshold Interval in ms between full data syncs.
	 * @param listener Listener object, cannot be null.
	 */
	public void startup(Economy.Snid snid, String snuid, String token, String secondaryToken, String loginIdentification, double playerDataSyncInterval, double fullSyncThreshold, StartupListener listener) {	
		// Identity and tokens go to the configuration before startup begins. This overload starts
		// without multi-device sync: checkpoint -1 and a null zid.
		EconomyConfiguration.sharedConfiguration().setSnuidAndToken(snid, snuid, token, secondaryToken, loginIdentification);
		runStartup(snid, null, snuid, loginIdentification, playerDataSyncInterval, fullSyncThreshold, -1, listener);
	}
	
	/**
	 * Initiates startup.  The listener will be called on success or failure.
	 * 
	 * @param snid SNID to use when creating the player.
	 * @param snuid SNUID to use when creating the player.
	 * @param token Authenticating token.
	 * @param secondaryToken Additional authentication value passed along with the token.
	 * @param loginIdentification Unique identifier for the user's login.
	 * @param playerDataSyncInterval Interval in ms between player data syncs.
	 * @param fullSyncThreshold Interval in ms between full data syncs.
	 * @param startupCheckpoint Checkpoint used with the multi-device sync feature. Get it by calling
	 *                          getCurrentCheckpoint() prior to shutting down. Pass -1 if not wanting
	 *                          multi-device sync.
	 * @param listener Listener object, cannot be null.
	 */
	public void startup(Economy.Snid snid, String snuid, String token, String secondaryToken, String loginIdentification, double playerDataSyncInterval, double fullSyncThreshold, int startupCheckpoint, StartupListener listener) {
		EconomyConfiguration.sharedConfiguration().setSnuidAndToken(snid, snuid, token, secondaryToken, loginIdentification);
		runStartup(snid, null, snuid, loginIdentification, playerDataSyncInterval, fullSyncThreshold, startupCheckpoint, listener);
	}
	
	/**
	 * Starts the sync timer at the given timer intervals.  This call allows you to modify sync
	 * intervals without having to call startup() again.  A non-positive playerDataSyncInterval
	 * leaves the timer stopped.
	 * 
	 * @param playerDataSyncInterval Interval in ms between player data syncs.  Raised to 10 minutes if lower, unless in developer mode.
	 * @param fullSyncThreshold Interval in ms between full data syncs.  Raised to 30 minutes if lower, unless in developer mode.
	 */
	public void startSyncTimer(double playerDataSyncInterval, double fullSyncThreshold) {
		// Outside developer mode, positive values are raised to a floor: 600000 ms (10 minutes)
		// for the sync interval and 1800000 ms (30 minutes) for the full-sync threshold. For
		// example, 120000 becomes 600000. Zero or negative values pass through unchanged, and
		// developer mode skips both floors.
		if (!EconomyConfiguration.sharedConfiguration().isDeveloperMode()) {
			if (playerDataSyncInterval < 600000 && playerDataSyncInterval > 0) {
				EconomyLog.w(LOG_TAG, "Player Data Sync Interval can't be less than 5 minutes. Adjusting to 5 minutes.");
				playerDataSyncInterval = 600000;
			}
			
			if (fullSyncThreshold < 1800000 && fullSyncThreshold > 0) {
				EconomyLog.w(LOG_TAG, "Full Sync Interval can't be less than 30 minutes. Adjusting to 30 minutes.");
				fullSyncThreshold = 1800000;
			}
		}
		
		// These stored values are reused by reenableSyncTimer and discardLocalTransactions, so
		// they must hold the adjusted figures.
		mPlayerDataSyncInterval = playerDataSyncInterval;
		mFullSyncThreshold = fullSyncThreshold;
		mSyncTimeoutThreshold = 0;
				
		// Both last-run dates restart at now, so the timeout and full-sync comparisons begin fresh
		// with the new schedule.
		mFullSyncLastRun = new Date();
		mSyncLastRun = new Date();
		
		// A cancelled java.util.Timer cannot schedule again, so any running timer is dropped and a
		// new one is built below.
		if (mSyncTimer != null) {
			mSyncTimer.cancel();
			mSyncTimer = null;
		}
		
		// A non-positive interval leaves no timer running. Otherwise the first sync fires at once
		// (delay 0) and then repeats every interval at a fixed rate.
		if (playerDataSyncInterval > 0) {
			mSyncTimerTask = new EconomyManager$SyncData(this);
			
			mSyncTimer = new Timer();
			mSyncTimer.scheduleAtFixedRate(mSyncTimerTask, 0, (long) playerDataSyncInterval);
		}
	}
	
	/**
	 * Stops the sync timer if currently running.
	 */
	public void stopSyncTimer() {
		if (mSyncTimer != null) {
			mSyncTimer.cancel();
			mSyncTimer = null;
		}
	}

	/**
	 * Disables the sync timer
	 */
	public void disableSyncTimer() {
		// Only a running timer can be disabled, and the disabled flag is what lets
		// reenableSyncTimer restart it. stopSyncTimer does not set the flag, so a stopped timer is
		// not brought back by reenableSyncTimer.
		if (mSyncTimer != null) {
			// Read before cancelling, to set the restart delay in reenableSyncTimer.
			mPreviousTimerFireDate = mSyncTimerTask.scheduledExecutionTime() + (long) mPlayerDataSyncInterval;
			
			mSyncTimer.cancel();
			mSyncTimer = null;
			
			// The task is cancelled and dropped too, since reenableSyncTimer builds a fresh
			// SyncData.
			mSyncTimerTask.cancel();
			mSyncTimerTask = null;
			
			mDisabledSyncTimer = true; 
			
			EconomyLog.i(LOG_TAG, "Disabled sync timer");
		}
	}
	
	/**
	 * Re-enables the sync timer if currently disabled
	 */
	public void reenableSyncTimer() {
		// Does nothing unless disableSyncTimer actually cancelled a running timer.
		if (mDisabledSyncTimer) {
			mDisabledSyncTimer = false;
			
			mSyncTimer = new Timer();
			mSyncTimerTask = new EconomyManager$SyncData(this);
			
			long now = System.currentTimeMillis();
			long delay;
			
			//If the timer should have already fired, start it immediately
			//Otherwise, delay it up until the next go-round
			if (mPreviousTimerFireDate <= now) {
				delay = 0;
			} else {
				delay = mPreviousTimerFireDate - now;
			}
			
			// Example: with the stored fire time 4000 ms ahead of now, the first run waits 4000
			// ms. After that it repeats every mPlayerDataSyncInterval ms, the value kept by
			// startSyncTimer.
			mSyncTimer.scheduleAtFixedRate(mSyncTimerTask, delay, (long) mPlayerDataSyncInterval);
						
			EconomyLog.i(LOG_TAG, "Reenabled sync timer");
		}
	}
	
	/**
	 * Stops the periodic senders and the sync timer.  Player data must be re-synced afterwards.
	 */
	public void stop() {
		// The null checks allow stop before initialize. The resync flag is set last, so every call
		// guarded by checkStartupHasFinished throws AccountDataNotAvailableException until a later
		// sync calls accountSynced.
		EconomyLog.i(LOG_TAG, "Stop Economy Manager");
		if (mPeriodicTransactionSender != null)
			mPeriodicTransactionSender.stop();
		if (mPeriodicCounterSender != null)
			mPeriodicCounterSender.stop();
		stopSyncTimer();
		mNeedToReSyncPlayerData = true;
	}	
	
	/**
	 * Clears out ALL data and closes the manager.
	 */
	public void tearDown() {
		EconomyLog.w(LOG_TAG, "Tearing down Economy Manager");
		// Data is wiped before close, because close destroys the local storage and remote service
		// that clearAllData wipes. clearAllData already calls stop, and the second stop from close
		// finds everything already stopped.
		clearAllData();
		close();
	}	
	
	/**
	 * Stops and closes the Economy Manager.
	 */
	public void close() {
		EconomyLog.i(LOG_TAG, "Close Economy Manager");
		stop();
		// Clearing mContext makes hasInitialized false and lets initialize run again.
		mContext = null;
		mPrimaryListener = null;
		LocalStorage.getInstance().onDestroy();
		RemoteService.getInstance().onDestroy();
	}
	
	/**
	 * Formats the price with its currency in the device's default locale.
	 * 
	 * @param price The price object
	 * @return the formatted price
	 */
	public String getPriceInStoreLocale(Price price) {
		return getPriceInStoreLocale(price.getPriceAsDouble(), price.getCurrencyCode());
	}
	
	/**
	 * Formats the price with its currency in the device's default locale.
	 * 
	 * @param priceAmount The price amount
	 * @param priceCurrency The price currency code
	 * @return the formatted price
	 */
	public String getPriceInStoreLocale(double priceAmount, String priceCurrency) {
		// Uses the device's default locale with the given currency. For example, 1.99 with "USD"
		// under a US English locale gives "$1.99".
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		Currency c;
		try {
			c = Currency.getInstance(priceCurrency);
		} catch (IllegalArgumentException e) {
			c = null;
		}
		String result = "";
		EconomyLog.e(LOG_TAG, "PRINCEINSTORELOG: GOT CURRENCY");
		if (c == null) {
			EconomyLog.e(LOG_TAG, "PRINCEINSTORELOG: NULL CURRENCY");
			EconomyLog.e(LOG_TAG, Double.toString(priceAmount));
			EconomyLog.e(LOG_TAG, priceCurrency);
			result = (Double.toString(priceAmount) + " " + priceCurrency);
		}
		else {
			EconomyLog.e(LOG_TAG, "PRINCEINSTORELOG: NOT NULL CURRENCY");
			nf.setCurrency(c);
			EconomyLog.e(LOG_TAG, "PRINCEINSTORELOG: AFTER FORMATTER");
			result = nf.format(priceAmount);
			EconomyLog.e(LOG_TAG, "PRINCEINSTORELOG: RESULT STRING: " + result);
			result = nf.format(priceAmount);
		}

		return result;
		
	}

	/**
	 * This is an async call to pull the catalog from the server.  It is 
	 * optional.  This should be called after StartupListener.onStartupSuccess().
	 * 
	 * @param listener The listener that will be notified when the catalog has been fetched
	 */
	public void fetchCatalog(final GenericRequestListener listener) {
		// The startup and mode checks throw synchronously, before any request is sent.
		mProfiler.startProfile(FETCH_CATALOG);
		checkStartupHasFinished();
		mProfiler.checkpoint(FETCH_CATALOG, "checkStartupHasFinished() has finished");
		
		checkCatalogMode();
		mProfiler.checkpoint(FETCH_CATALOG, "checkCatalogMode() has finished");
		EconomyTrackHelper.logCatalogFetchInitiated();
		RemoteService.getInstance().fetchItemCatalog(new RemoteRequestListener() {
			public void onError(int statusCode, String errorMessage, JSONObject response) {
				listener.onError(EconomyErrorCode.ServerCommunicationError, errorMessage);
				mProfiler.stopProfileAndPrint(FETCH_CATALOG, false);
				EconomyTrackHelper.logCatalogFetchFailure(Integer.toString(statusCode));
			}

			public void onSuccess(JSONObject responseJSON) {
				// The response is merged into the stored catalog and the in-memory cache before
				// the listener is told, so getters called from onSuccess see the new catalog.
				LocalStorage.getInstance().updateCatalog(responseJSON);
				mStoreFront.updateItemPrices();
				listener.onSuccess();			
				mProfiler.stopProfileAndPrint(FETCH_CATALOG, true);
				EconomyTrackHelper.logCatalogFetchSuccess();
			}
		});
	}
	
	/**
	 * This is an async call to pull the items from the server.  It is
	 * optional.  This should be called after StartupListener.onStartupSuccess().
	 * 
	 * @param listener The listener that will be notified when the currencies & goods have been fetched
	 */
	public void fetchCurrenciesAndGoods(final GenericRequestListener listener) {
		mProfiler.startProfile(FETCH_CURRENCIES_AND_GOODS);
		checkStartupHasFinished();		
		mProfiler.checkpoint(FETCH_CURRENCIES_AND_GOODS, "checkStartupHasFinished() has finished");
		
		checkCatalogMode();
		mProfiler.checkpoint(FETCH_CURRENCIES_AND_GOODS, "checkCatalogMode() has finished");
		EconomyTrackHelper.logCurrenciesAndGoodsFetchInitiated();
		RemoteService.getInstance().fetchCurrenciesAndGoods(new RemoteRequestListener() {
		    /**
		     * Stores the currency config, then the goods, from the same response. The result of
		     * setCurrencyConfig does not change the outcome.
		     */
		    public void onSuccess(JSONObject jsonObject)
		    {

		        try
		        {
		            List<com.meldelix.sdk.economy.model.Currency> currenciesList = LocalStorage.getInstance().parseCurrency(jsonObject);
		            LocalStorage.getInstance().setCurrencyConfig(currenciesList);
		            LocalStorage.getInstance().updateGoods(jsonObject);
		            EconomyTrackHelper.logCurrenciesAndGoodsFetchSuccess();
		            listener.onSuccess();
		        } catch (JSONException e) {
		            // A parse failure stops at the failing step, and steps already done stay stored. The
		            // profile is still marked successful.
		            listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
		        }
		        mProfiler.stopProfileAndPrint("EconomyManager.fetchCurrenciesAndGoods", true);
		    }

		    /**
		     * The HTTP status is tracked, and the listener receives ServerCommunicationError with the
		     * server's message.
		     */
		    public void onError(int i, String s, JSONObject jsonobject)
		    {
		        EconomyTrackHelper.logCurrenciesAndGoodsFetchFailure(Integer.toString(i));
		        listener.onError(EconomyErrorCode.ServerCommunicationError, s);
		        mProfiler.stopProfileAndPrint("EconomyManager.fetchCurrenciesAndGoods", false);
		    }
		});
	}
	
	/**
	 * This is an async call to pull the player details from the server.
	 * 
	 * @param listener The listener that will be notified when the player details have been fetched
	 */
	public void fetchPlayerDetails(final GenericRequestListener listener) {
		// Unlike the other fetches, no startup or mode check runs first.
		mProfiler.startProfile(FETCH_PLAYER);
		EconomyTrackHelper.logPlayerDetailsFetchInitiated();
		RemoteService.getInstance().fetchUserAccountData(new RemoteRequestListener() {
		  public void onError(int statusCode, String message, JSONObject response)
		  {
		    EconomyTrackHelper.logPlayerDetailsFetchFailure(Integer.toString(statusCode));
		    listener.onError(EconomyErrorCode.ServerCommunicationError, message);
		    mProfiler.stopProfileAndPrint(FETCH_PLAYER, false);
		  }
		  
		  public void onSuccess(JSONObject response)
		  {
		    try
		    {
		      Object player = response.getJSONObject("player");
		      player = LocalStorage.getInstance().parsePlayerData((JSONObject)player);
		      if (!LocalStorage.getInstance().checkPlayerDataSignatures((PlayerData)player))
		      {
		        EconomyTrackHelper.logSignatureError("playerData");
		        listener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
		        mProfiler.stopProfileAndPrint(FETCH_PLAYER, false);
		        return;
		      }
		      boolean stored = LocalStorage.getInstance().setPlayerData((PlayerData)player);
		      if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
		        EconomyConfiguration.sharedConfiguration().setZid(((PlayerData)player).getZid());
		      }
		      if (stored)
		      {
		        EconomyTransaction.applyTransactionsLocally();
		        accountSynced();
		      }
		      EconomyTrackHelper.logPlayerDetailsFetchSuccess();
		      listener.onSuccess();
		      mProfiler.stopProfileAndPrint(FETCH_PLAYER, true);
		      return;
		    }
		    catch (JSONException e)
		    {
		      EconomyTrackHelper.logParseError("player");
		      EconomyLog.e(EconomyManager.LOG_TAG, "Could not parse account json properly", e);
		      listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
		      mProfiler.stopProfileAndPrint(FETCH_PLAYER, false);
		    }
		  }
		});
	}
	
	/**
	 * Retrieve the catalog for the current game.
	 * 
	 * @return The current catalog
	 */
	public Catalog getCatalog() {
		checkStartupHasFinished();
		
		checkCatalogMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getCatalog();
	}
	
	/**
	 * Get the list of all goods for the game.
	 * 
	 * @return A list of Good.
	 */
	public List<Good> getGoods() {
		checkStartupHasFinished();
		
		checkCatalogMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getGoods();
	}
	
	/**
	 * Get the list of goods for the game that match the given type.
	 * 
	 * @return A list of Good with the matching type, empty if the type is null.
	 */
	public List<Good> getGoods(String goodType) {
		checkStartupHasFinished();
		
		checkCatalogMode();
		
		// A null type yields an empty list, not all goods. Matching is exact and case-sensitive,
		// and goods with a null type never match.
		List<Good> goodsForType = new ArrayList<Good>();
		if(goodType != null) {
			final List<Good> allGoods = LocalStorage.getInstance()
					.getInMemoryCache().getGoods();
			for (final Good good : allGoods) {
				if (goodType.equals(good.getType())) {
					goodsForType.add(good);
				}
			}
		}
		return goodsForType;
	}

	/**
	 * Get the good associated with the given code
	 * 
	 * @param code The good code that we are looking for
	 * @return The matching good
	 */
	public Good getGoodByCode(String code) {
		checkStartupHasFinished();
		
		checkCatalogMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getGood(code);
	}

	/**
	 * Forwards onActivityResult() calls received by an Activity to the underlying StoreFront layer.
	 * 
	 * @param requestCode The request code as received by Activity.
	 * @param resultCode The result code as received by Activity.
	 * @param data The Intent as received by Activity.
	 * @return the result of the StoreFront's handling.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		return mStoreFront.handleActivityResult(requestCode, resultCode, data);	
	}
	
	/**
	 * Returns the request code used by the StoreFront layer for results
	 * delivered to onActivityResult().
	 * 
	 * @return the request code enforced by the StoreFront layer.
	 */
	public int getActivityRequestCode(){
		return mStoreFront.getActivityRequestCode();
	}
	
	/**
	 * Screens the item with the server and then requests the purchase from the store.
	 * 
	 * @param item Item to purchase from the store
	 * @param activity Activity to display the purchase screen from
	 * @param metaData App specific data for the purchase
	 */
	public void purchase(final Item item, final Activity activity, final Map<String ,String> metaData) {
		// The store purchase is requested only after the server screens the item. A purchase the
		// screening rejects goes to the listener as PurchaseRejected; if the screening itself
		// fails, the purchase is allowed.
		checkStartupHasFinished();	
		if (item == null || item.getSku() == null) {
			throw new IllegalArgumentException("Item is null or does not contain sku");
		}
		
		EconomyTrackHelper.logRealMoneyPurchaseInitiated();
		
		screenPurchase(item, new ScreenPurchaseListener() {		
		  public void onError(EconomyErrorCode code, String message)
		  {
		    EconomyLog.w(EconomyManager.LOG_TAG, "Screen purchase - Failure (Allow anyway!)");
		    EconomyTrackHelper.LogRealMoneyPurchaseCallPaymentProcessor();
		    mStoreFront.purchase(item, activity, metaData);
		  }
		  
		  public void onSuccess(boolean rejected)
		  {
		    if (rejected)
		    {
		      EconomyLog.w(EconomyManager.LOG_TAG, "Screen purchase - REJECT!");
		      EconomyTrackHelper.logRealMoneyPurchaseScreenRejected();
		      mPrimaryListener.onPurchaseError(item.getSku(), EconomyErrorCode.PurchaseRejected, "Purchase was rejected by screening process");
		      return;
		    }
		    EconomyLog.d(EconomyManager.LOG_TAG, "Screen purchase - Accept");
		    EconomyTrackHelper.LogRealMoneyPurchaseCallPaymentProcessor();
		    mStoreFront.purchase(item, activity, metaData);
		  }
		});
	}
	
	/**
	 * Finish the transaction for a completed purchase and mark it as finished locally.
	 * 
	 * @param purchase Purchase to finish
	 */
	public void finishPurchase(RealMoneyPurchase purchase) {
		checkStartupHasFinished();	
		// The local record is marked FINISHED before the store front is told.
		LocalStorage.getInstance().updateTransactionStatus(purchase.getTransactionIdentifier(), TransactionRecord.Status.FINISHED);
		mStoreFront.finishPurchase(purchase);
	}

	/**
	 * Finish the real money purchase recorded under the given transaction identifier.
	 *
	 * @param transactionIdentifier Transaction identifier
	 */
	public void finishPurchase(String transactionIdentifier) {

		// No startup check runs here; the overload called below makes one. Only a real-money
		// record is finished; any other record is logged and left alone.
		TransactionRecord transRecord = LocalStorage.getInstance().getTransactionRecord(transactionIdentifier);

		if(transRecord.isRealPurchase()) {
			final RealMoneyPurchase rmp = (RealMoneyPurchase) transRecord.getPurchase();
			finishPurchase(rmp);
		} else {
			Log.e(LOG_TAG,"Could not finishPurchase, since the transactionId does not correspond to a RealMoneyPurchase");
		}

	}
	
	/**
	 * Restore all non-consumable purchases.
	 */
	public void restoreNonConsumablePurchases() {
		checkStartupHasFinished();
		mStoreFront.restoreNonConsumablePurchases();
	}
	
	/**
	 * Get the list of currencies for the game
	 * 
	 * @return List of {@link com.meldelix.sdk.economy.model.Currency}s
	 */
	public List<com.meldelix.sdk.economy.model.Currency> getCurrencies() {
		checkStartupHasFinished();
		
		checkCatalogMode();		
		
		return LocalStorage.getInstance().getInMemoryCache().getCurrencies();
	}
	
	/**
	 * Get the currency for the game that matches the provided code.
	 * 
	 * @return The matching {@link com.meldelix.sdk.economy.model.Currency}
	 */
	public com.meldelix.sdk.economy.model.Currency getCurrency(String code) {
		checkStartupHasFinished();
		
		checkCatalogMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getCurrency(code); 
	}
	
	/**
	 * Get a map of all of the current balances for virtual currencies
	 * 
	 * @return Map of currency code to balance
	 */
	public Map<String, Long> getVirtualBalances() {
		checkStartupHasFinished();
		
		checkFullEconomyMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getBalances();
	}
	
	/**
	 * Get quantity for a specific virtual currency
	 * 
	 * @return Current balance for currency
	 */
	public long getVirtualBalance(String currencyCode) {
		checkStartupHasFinished();
		
		checkFullEconomyMode();

		return LocalStorage.getInstance().getInMemoryCache().getBalance(currencyCode);
	}
	
	/**
	 * Retrieves the current quantity in inventory for a good.
	 * 
	 * @param itemCode Code to look for the quantity
	 * @return The quantity in inventory
	 */
	public int getQuantityInInventory(String itemCode) {
		checkStartupHasFinished();
		
		checkFullEconomyMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getGoodQuantity(itemCode);
	}
	
	/**
	 * Retrieves a map of all goods in the player's inventory.
	 * 
	 * @return Full inventory map
	 */
	public Map<String, Integer> getFullInventory() {
		checkStartupHasFinished();
		
		checkFullEconomyMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getInventory();
	}
	
	/**
	 * Get the expiry date for the passed-in good. 
	 * 
	 * @param goodCode Code of the good who's expiry date to return.
	 * @return The expiry {@link Date} for this good.
	 */
	public Date getInventoryExpiry(String goodCode) {
		checkStartupHasFinished();
		
		checkFullEconomyMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getInventoryExpiries(goodCode);
	}
	
	/**
	 * Retrieves the list of cohorts to which the player currently belongs
	 * 
	 * @return Cohort list
	 */
	public List<Cohort> getCohorts() {
		checkStartupHasFinished();
		
		checkFullEconomyMode();
		
		return LocalStorage.getInstance().getInMemoryCache().getCohorts();
	}
	
	/**
	 * Should the passed-in item be offered to the player based on their existing durable inventory?
	 * 
	 * @param item Item to check for availability
	 * @return True if the item has no good adjustments or any of its goods is unknown,
	 *         not durable or not yet owned, else false
	 */
	public boolean shouldOfferForPurchase(Item item) {
		// Returns true at the first adjusted good that is unknown, not durable, or held in
		// quantity 0. It returns false only when every adjusted good is durable and owned. For
		// example, goods A (durable, 1 held) and B (durable, 0 held) give true because of B, while
		// A alone gives false. An item with no good adjustments returns true without touching the
		// cache. Otherwise getGoodByCode applies its startup and catalog-mode checks, and a
		// durable good also triggers the full-economy check in getQuantityInInventory; any of
		// these may throw.
		if (item == null) {
			throw new IllegalArgumentException("Item is null or does not contain sku");
		}

		// Items without good adjustments always pass
		boolean validForSale = false;		
		if (item.getGoodAdjustments().size() == 0) {
			validForSale = true;
		}
		
		for (AccountAdjustmentRecord record : item.getGoodAdjustments()) {
			final Good good = getGoodByCode(record.getCode());
			if (good == null || !good.isDurable()) {
				return true;
			} else {
				final int quantity = getQuantityInInventory(good.getCode());
				if (quantity == 0) {
					return true;
				}
			}
		}
		
		return validForSale;
	}
	
    /**
     * Purchases an item from the catalog.
     *
     * @param item Item to purchase
     * @param currencyCode Code of the currency to pay with (may be null for a free item)
     * @param quantity Quantity to purchase
     * @return The transaction identifier for the purchase  
     */
    public String purchaseVirtual(Item item, String currencyCode, int quantity) {
        checkFullEconomyMode();
                
        checkStartupHasFinished();
        // Mode is checked before startup, and the checkpoint advances only after both checks pass,
        // so a rejected call consumes none. Each accepted call consumes exactly one checkpoint,
        // even if the transaction manager then refuses the purchase.
        int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
        int track = LocalStorage.getInstance().getTrack();
        
        return EconomyTransactionManager.getInstance().purchaseVirtual(item, currencyCode, quantity, checkpoint, track);
    }

	/**
	 * Rewards an item from the catalog.
	 *  
	 * @param item Item to reward 
	 * @param quantity Quantity to reward
	 * @return The transaction identifier for the reward
	 */
	public String rewardVirtual(Item item, int quantity) {
		checkFullEconomyMode();
				
		checkStartupHasFinished();
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
				
		return EconomyTransactionManager.getInstance().rewardVirtual(item, quantity, checkpoint, track);
	}

	/**
	 * Spends an item from the catalog.
	 *  
	 * @param item Item to spend 
	 * @param quantity Quantity to spend
	 * @return The transaction identifier for the spend
	 */
	public String spendVirtual(Item item, int quantity) {
		checkFullEconomyMode();
		
		checkStartupHasFinished();
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
		
		return EconomyTransactionManager.getInstance().spendVirtual(item, quantity, checkpoint, track);
	}
	
	/**
	 * Exchange item from the catalog.
	 *  
	 * @param item Item to exchange 
	 * @param quantity Quantity to exchange
	 * @return The transaction identifier for the exchange
	 */
	public String exchangeVirtual(Item item, int quantity) {
		checkFullEconomyMode();
		
		checkStartupHasFinished();
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
		
		return EconomyTransactionManager.getInstance().exchangeVirtual(item, quantity, checkpoint, track);
	}
	
	/**
     * Purchases an item from the catalog as a gift.
     *
     * @param item Item to purchase
     * @param currencyCode Code of the currency to pay with (may be null for a free item)
     * @param quantity Quantity to purchase
     * @param toSnid SNID of recipient of virtual gift.
     * @param toZid ZID of recipient of virtual gift.
     * @return The transaction identifier for the purchase  
     */
    public String purchaseVirtualGift(Item item, String currencyCode, int quantity, Economy.Snid toSnid, String toZid) {
    	checkFullEconomyMode();
    	
    	checkStartupHasFinished();
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();

    	return EconomyTransactionManager.getInstance().purchaseVirtualGift(item, currencyCode, quantity, checkpoint, track, toSnid, toZid); 
    }
	
	/**
	 * Check to see if the transaction can occur in the user's inventory. If not, 
	 * the user does not have enough of whatever currency or requirements to make the transaction occur.
	 * 
	 * @param item Item to check for availability
	 * @param currencyCode Code of the currency to pay with (null for items paid without currency)
	 * @param quantity Quantity to check
	 * @return True if the transaction will proceed
	 */
	public boolean checkBalance(Item item, String currencyCode, int quantity) {
		checkFullEconomyMode();
		
		checkStartupHasFinished();
		
		return EconomyTransactionManager.getInstance().checkBalance(item, currencyCode, quantity);
	}
	
	/**
	 * Check to see if the transaction can occur in the user's inventory, using no currency code.
	 * 
	 * @param item Item to check for availability
	 * @param quantity Quantity to check
	 * @return True if the transaction will proceed
	 */
	public boolean checkBalance(Item item, int quantity) {
		return checkBalance(item, null, quantity);
	}
	
	/**
	 * Begin a new transaction which will be used to prepare a post that 
	 * will involve actions that will make changes to the player's inventory.
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @return A transaction object to be used for this purpose.
	 */
	public EconomyTransaction beginTransaction(String transactionName) {
		checkFullEconomyMode();
		
		checkStartupHasFinished();
		
		// The same checkpoint rule applies: one checkpoint per transaction begun, not per
		// adjustment added to it later.
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
		
		return EconomyTransactionManager.getInstance().beginTransaction(transactionName, checkpoint, track);
	}
	
	/**
	 * Begin a new transaction which will be used to prepare a post that 
	 * will involve actions that will make changes to the player's inventory.
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @return The identifier of the new transaction.
	 */
	public String beginVirtualTransaction(String transactionName) {
		checkFullEconomyMode();
		
		checkStartupHasFinished();
		
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
		
		return EconomyTransactionManager.getInstance().beginTransaction(transactionName, checkpoint, track).getTransactionIdentifier();
	}
	
	/**
	 * Helper method that grants a currency amount through the transaction manager.
	 * 
	 * @param currencyCode Currency to grant to user
	 * @param transactionName Identifier of the transaction, from beginVirtualTransaction
	 * @param quantity Amount of the currency to grant
	 */
	public void grantVirtualCurrency(String currencyCode, String transactionName, long quantity) {
		// These helpers run no mode or startup check and advance no checkpoint. Those happen when
		// the transaction is begun.
		EconomyTransactionManager.getInstance().grantVirtualCurrency(transactionName, currencyCode, quantity);
	}
	
	/**
	 * Helper method that reduces a currency amount through the transaction manager.
	 * 
	 * @param currencyCode Currency to reduce from the user
	 * @param transactionName Identifier of the transaction, from beginVirtualTransaction
	 * @param quantity Amount of the currency to reduce
	 */
	public void reduceVirtualCurrency(String currencyCode, String transactionName, long quantity) {
		EconomyTransactionManager.getInstance().reduceVirtualCurrency(transactionName, currencyCode, quantity);
	}

	/**
	 * Helper method that grants a good through the transaction manager.
	 * 
	 * @param goodCode Good to grant to user
	 * @param transactionName Identifier of the transaction, from beginVirtualTransaction
	 * @param quantity Amount of the good to grant
	 */
	public void grantGood(String goodCode, String transactionName, int quantity) {
		EconomyTransactionManager.getInstance().grantGood(transactionName, goodCode, quantity);
	}
	
	/**
	 * Helper method that grants a number of seconds of a good through the transaction manager.
	 * 
	 * @param goodCode Good to grant to user
	 * @param transactionName Identifier of the transaction, from beginVirtualTransaction
	 * @param secondsDuration Number of seconds to grant from the good
	 */
	public void grantGoodForDuration(String goodCode, String transactionName, int secondsDuration) {
		EconomyTransactionManager.getInstance().grantGoodForDuration(transactionName, goodCode, secondsDuration);
	}

	/**
	 * Remove quantity of a good from the account.
	 * 
	 * @param goodCode Good to remove from user
	 * @param transactionName Identifier of the transaction, from beginVirtualTransaction
	 * @param quantity to remove of the good
	 */	
	public void removeGood(String goodCode, String transactionName, int quantity) {
		EconomyTransactionManager.getInstance().removeGood(transactionName, goodCode, quantity);
	}
	
	/**
	 * To be called when, after making adjustments to a transaction object, 
	 * you are ready to check if the transaction can occur in the user's inventory.
	 * 
	 * @param transactionIdentifier the identifier associated with the transaction.
	 * @return True if the transaction is allowed, else false
	 */
	public boolean checkBalance(String transactionIdentifier) {
		return EconomyTransactionManager.getInstance().checkBalance(transactionIdentifier);
	}
	
	/**
	 * Marks the transaction as completed by the caller after all
	 * adjustments have been made.
	 * 
	 * @param transactionIdentifier ID of the transaction to commit
	 */
	public void commitTransaction(String transactionIdentifier) {
		EconomyTransactionManager.getInstance().commitTransaction(transactionIdentifier);
	}

	/**
	 * To be called after adjustments have been made, but when you don't intend to commit yet.
	 * Incurred transactions are confirmed later with {@link #commitIncurredTransactions()}.
	 * 
	 * @param transactionIdentifier ID of the transaction to incur
	 */
	public void incurTransaction(String transactionIdentifier) {
		EconomyTransactionManager.getInstance().incurTransaction(transactionIdentifier);
	}

	/**
	 * Any unconfirmed incurred transactions will be confirmed.
	 */
	public void commitIncurredTransactions() {
		// Uses the current checkpoint without advancing it.
		EconomyTransactionManager.getInstance().commitIncurredTransactions(EconomyConfiguration.sharedConfiguration().getCurrentCheckpoint(), true);
	}
	
	/**
	 * Begins a transfer transaction to another player.
	 * 
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @param toSnid SNID of the player to transfer to.
	 * @param toZid ZID of the player to transfer to.
	 * @return A transaction object to be used for this purpose.
	 */
	@Deprecated
	public EconomyTransaction beginTransferTransaction(String transactionName, Economy.Snid toSnid, long toZid) {
		// The numeric ZID is sent as its decimal string; for example, 12345 becomes "12345".
		return beginTransferTransaction(transactionName, toSnid, Long.toString(toZid));
	}
	
	/**
	 * Begins a transfer transaction to another player.
	 * 
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @param toSnid SNID of the player to transfer to.
	 * @param toZid ZID of the player to transfer to.
	 * @return The identifier of the new transaction.
	 */
	@Deprecated
	public String beginTransferVirtualTransaction(String transactionName, Economy.Snid toSnid, long toZid) {
		return beginTransferVirtualTransaction(transactionName, toSnid, Long.toString(toZid));
	}

	
	/**
	 * Begins a transfer transaction to another player.
	 * 
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @param toSnid SNID of the player to transfer to.
	 * @param toZid ZID of the player to transfer to.
	 * @return A transaction object to be used for this purpose.
	 */
	public EconomyTransaction beginTransferTransaction(String transactionName, Economy.Snid toSnid, String toZid) {		
		checkFullEconomyMode();
				
		checkStartupHasFinished();
		
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
				
		return EconomyTransactionManager.getInstance().beginTransferTransaction(transactionName, checkpoint, track, toSnid, toZid);
	}
	
	/**
	 * Begins a transfer transaction to another player.
	 * 
	 * @param transactionName An arbitrary string which will be attached to the transaction
	 * @param toSnid SNID of the player to transfer to.
	 * @param toZid ZID of the player to transfer to.
	 * @return The identifier of the new transaction.
	 */
	public String beginTransferVirtualTransaction(String transactionName, Economy.Snid toSnid, String toZid) {		
		checkFullEconomyMode();
				
		checkStartupHasFinished();
		
		int checkpoint = EconomyConfiguration.sharedConfiguration().incrementCurrentCheckpoint();
		int track = LocalStorage.getInstance().getTrack();
				
		return EconomyTransactionManager.getInstance().beginTransferTransaction(transactionName, checkpoint, track, toSnid, toZid).getTransactionIdentifier();
	}
	
	/**
	 * Helper method that transfers a good to a recipient through the transaction manager.
	 * 
	 * @param goodCode Good to transfer
	 * @param transactionIdentifier Identifier of the transfer transaction, from
	 *            beginTransferVirtualTransaction, which names the recipient.
	 * @param quantity Amount of the good to transfer
	 */
	public void transferGood(String goodCode, String transactionIdentifier, int quantity) {
		EconomyTransactionManager.getInstance().transferGood(transactionIdentifier, goodCode, quantity);
	}
	
	/**
	 * Helper method that transfers a currency amount to a recipient through the transaction manager.
	 * 
	 * @param currencyCode Currency to transfer
	 * @param transactionIdentifier Identifier of the transfer transaction, from
	 *            beginTransferVirtualTransaction, which names the recipient.
	 * @param quantity Amount of the currency to transfer
	 */
	public void transferVirtualCurrency(String currencyCode, String transactionIdentifier, long quantity) {
		EconomyTransactionManager.getInstance().transferVirtualCurrency(transactionIdentifier, currencyCode, quantity);
	}
	
	/**
	 * Gets all of the transactions the EconomyManager has on file.
	 * 
	 * @param transactionHistoryListener A listener that will be notified when
	 * 									 the transaction list comes back.
	 */
	public void getLocalTransactionHistory(final TransactionHistoryListener transactionHistoryListener) {
		checkStartupHasFinished();		
		// The listener is called on a new background thread, not on the caller's.
		Thread getTransactionsThread = new Thread(new Runnable() {
		  public void run()
		  {
		    String message;
		    try
		    {
		      List<TransactionRecord> records = LocalStorage.getInstance().getAllTransactionRecords();
		      if (records != null)
		      {
		        EconomyLog.d(EconomyManager.LOG_TAG, "Sending " + records.size() + " transactions to history listener");
		        transactionHistoryListener.onSuccess(records);
		        return;
		      }
		      message = "Could not read transaction history from local storage";
		    }
		    catch (Exception e)
		    {
		      message = e.getMessage();
		    }
		    EconomyLog.e(EconomyManager.LOG_TAG, "Could not read transaction history from local storage: " + message);
		    transactionHistoryListener.onError(EconomyErrorCode.LocalStorageAccessError, message);
		  }
		});
		getTransactionsThread.start();
	}
	
	/**
	 * Get all current player messages
	 * 
	 * @return List of PlayerMessage objects
	 */
	public List<PlayerMessage> getAllPlayerMessages() {
		checkStartupHasFinished();
		return LocalStorage.getInstance().getInMemoryCache().getAllPlayerMessages();
	}

	/**
	 * Get a list of player messages
	 * 
	 * @param unacknowledgedOnly Whether to fetch only those that have not been
	 * acknowledged
	 * 
	 * @return List of PlayerMessage objects
	 */
	public List<PlayerMessage> getPlayerMessages(boolean unacknowledgedOnly) {
		checkStartupHasFinished();
		return LocalStorage.getInstance().getInMemoryCache().getPlayerMessages(unacknowledgedOnly);
	}

	/**
	 * Get a single player message by id
	 * 
	 * @param messageId The message id
	 * 
	 * @return The PlayerMessage object
	 */
	public PlayerMessage getPlayerMessage(String messageId) {
		checkStartupHasFinished();
		return LocalStorage.getInstance().getInMemoryCache().getPlayerMessage(messageId);
	}

	/**
	 * Acknowledge a player message
	 * 
	 * @param messageId The message id to acknowledge 
	 * 
	 * @return true if success
	 */
	public boolean acknowledgePlayerMessage(final String messageId) {
		checkStartupHasFinished();
		// The return value reflects only the local cache. The database and the server are told
		// afterwards on their own thread, the server with no callback, so its outcome is never
		// reported.
		boolean result = LocalStorage.getInstance().getInMemoryCache().acknowledgePlayerMessage(messageId);
		new Thread() {
		  public void run()
		  {
		    LocalStorage.getInstance().acknowledgePlayerMessage(messageId);
		    RemoteService.getInstance().acknowledgePlayerMessage(messageId, null, null);
		  }
		}.start();
		return result;
	}

	/**
	 * Checks whether there are any unacknowledged messages
	 * 
	 * @return true if there are unacknowledged messages
	 */
	public boolean hasUnacknowledgedPlayerMessages() {
		checkStartupHasFinished();
		return LocalStorage.getInstance().getInMemoryCache().hasUnacknowledgedPlayerMessages();
	}
	
	/**
	 * Set push notification contact token
	 * 
	 * @param pushNotificationContactToken The push notification contact token
	 */
	public void setPushNotificationContactToken(String pushNotificationContactToken) {
		EconomyConfiguration.sharedConfiguration().setPushNotificationContactToken(pushNotificationContactToken);
	}
	
	/**
	 * Get push notification contact token
	 * 
	 * @return The push notification contact token
	 */
	public String getPushNotificationContactToken() {
		return EconomyConfiguration.sharedConfiguration().getPushNotificationContactToken();
	}
	
	/**
	 * <p>Discards the transactions performed locally by clearing out all local data
	 * and re-running startup.</p>
	 * 
	 * @param startupCheckpoint Checkpoint to start up with; negative values do nothing
	 * @param listener Startup listener
	 */
	public void discardLocalTransactions(int startupCheckpoint, StartupListener listener) {
		//If we have yet to enable multi-device offline sync, do nothing
		if (EconomyConfiguration.sharedConfiguration().getCurrentCheckpoint() < 0) {
			EconomyLog.w(LOG_TAG, "Multi-device offline synchronization not enabled, need to startup with checkpoint");
			return;
		}
		
		// Like the check above, a negative checkpoint returns without calling the listener.
		if (startupCheckpoint < 0) {
			return;
		}
		
		checkFullEconomyMode();
		checkStartupHasFinished();
		
		//These settings are re-used throughout the startup
		Economy.Snid snid = getSnid();
		String zid = getZid();
		String snuid = getSnuid();
		String loginIdentification = getPlayerId();
		double playerDataSyncInterval = mPlayerDataSyncInterval;
		double fullSyncThreshold = mFullSyncThreshold;
		
		// Everything runStartup needs is captured above, because this call wipes LocalStorage and
		// the transaction manager and sets the resync flag. After that the guarded getters throw.
		clearAllData();
		
		// Passes the current zid, where the public startup overloads pass null.
		runStartup(snid, zid, snuid, loginIdentification, playerDataSyncInterval, fullSyncThreshold, startupCheckpoint, listener);
	}
	
	/**
	 * <p>Asks the server to revert the transactions made after the last synced checkpoint,
	 * then commits the locally incurred transactions.</p>
	 */
	public void discardServerTransactionsAndCommitIncurred(final GenericRequestListener listener) {
		//If we have yet to enable multi-device offline sync, do nothing
		if (EconomyConfiguration.sharedConfiguration().getCurrentCheckpoint() < 0) {
			// This early return never calls the listener.
			EconomyLog.w(LOG_TAG, "Multi-device offline synchronization not enabled, need to startup with checkpoint");
			return;
		}
		
		checkFullEconomyMode();
		checkStartupHasFinished();
		
		//We use the current checkpoint, because we want to confirm incurred transactions
		final int newCheckpoint = EconomyConfiguration.sharedConfiguration().getCurrentCheckpoint();
		
		// The revert starts from the last synced checkpoint on the current track. A JSONException
		// is rethrown unchecked to the caller.
		JSONObject revertParams = new JSONObject();
		try {
			int track = LocalStorage.getInstance().getTrack();
			revertParams.put("track", track);
			revertParams.put("checkpoint", EconomyConfiguration.sharedConfiguration().getLastSyncedCheckpoint());
		} catch (JSONException je) {
			throw new RuntimeException(je);
		}
		
		RemoteService.getInstance().revertTransactions(revertParams, new RemoteRequestListener() {
		  public void onError(int statusCode, String message, JSONObject response)
		  {
		    if (listener != null)
		    {
		      String code = null;
		      if (response != null) {
		        code = response.optString("code", "");
		      }
		      if (EqualsUtils.areEqual(code, "INVALID_TRACK_CHECKPOINT"))
		      {
		        clearAllData();
		        listener.onError(EconomyErrorCode.InvalidRevertCheckpointError, message);
		      }
		      else
		      {
		        listener.onError(EconomyErrorCode.ServerCommunicationError, message);
		      }
		    }
		  }
		  
		  public void onSuccess(JSONObject response)
		  {
		    try
		    {
		      if (response.has("player"))
		      {
		        int track = response.getJSONObject("player").getInt("track");
		        LocalStorage.getInstance().setTrack(track);
		        EconomyTransactionManager.getInstance().updateIncurredTransactionsTrack(track, newCheckpoint);
		        LocalStorage.getInstance().updateIncurredTransactionsTrack(track, newCheckpoint);
		        //Set new synced checkpoint to our new last checkpoint, because server now in agreement
		        EconomyConfiguration.sharedConfiguration().setLastSyncedCheckpoint(newCheckpoint);
		        listener.onSuccess();
		        //This recalculates your balances & ensures following transactions will go through
		        EconomyTransactionManager.getInstance().commitIncurredTransactions(newCheckpoint, true);
		        return;
		      }
		      listener.onError(EconomyErrorCode.ParseError, "No player data in response");
		    }
		    catch (JSONException e)
		    {
		      throw new RuntimeException(e);
		    }
		  }
		});
	}
	
	/**
	 * Prepares an incentive for the purchase of the item specified
	 * 
	 * @param item Item that could be purchased with this incentive. Must contain an sku property.
	 * @param xData (Optional) Extra data to include with the incentive
	 * @param genericRequestListener Listener that will be notified on response from the server
	 */
	public void prepareIncentive(Item item, JSONObject xData, final GenericRequestListener genericRequestListener) {
		checkStartupHasFinished();
		if (item == null || item.getSku() == null) {
			throw new IllegalArgumentException("Item is null or does not contain sku");
		}
		
		JSONObject incentiveData = getIncentiveData(item.getSku(), item.getVariantCode(), xData);
		
		RemoteService.getInstance().prepareIncentive(incentiveData, new RemoteRequestListener() {
		  public void onError(int statusCode, String message, JSONObject response)
		  {
		    genericRequestListener.onError(EconomyErrorCode.PrepareIncentiveError, message);
		  }
		  
		  public void onSuccess(JSONObject response)
		  {
		    if (response.optBoolean("prepared", false))
		    {
		      genericRequestListener.onSuccess();
		      return;
		    }
		    genericRequestListener.onError(EconomyErrorCode.PrepareIncentiveError, "Could not prepare the given incentive to the current user");
		  }
		});		
	}

	/**
	 * Applies an already prepared incentive for the purchase of the item specified
	 * 
	 * @param item Item that could be purchased with this incentive. Must contain an sku property.
	 * @param xData (Optional) Extra data to include with the incentive
	 * @param genericRequestListener Listener that will be notified on response from the server
	 */
	public void applyIncentive(Item item, JSONObject xData, final GenericRequestListener genericRequestListener) {
		checkStartupHasFinished();
		if (item == null || item.getSku() == null) {
			throw new IllegalArgumentException("Item is null or does not contain sku");
		}
		
		JSONObject incentiveData = getIncentiveData(item.getSku(), item.getVariantCode(), xData);
		
		RemoteService.getInstance().applyIncentive(incentiveData, new RemoteRequestListener() {
		  public void onError(int statusCode, String message, JSONObject response)
		  {
		    if ((statusCode == 428) || (statusCode == 422))
		    {
		      genericRequestListener.onError(EconomyErrorCode.ApplyIncentiveError, message);
		      return;
		    }
		    genericRequestListener.onError(EconomyErrorCode.ServerCommunicationError, message);
		  }
		  
		  public void onSuccess(JSONObject response)
		  {
		    try
		    {
		      Object player = response.getJSONObject("player");
		      player = LocalStorage.getInstance().parsePlayerData((JSONObject)player);
		      if (!LocalStorage.getInstance().checkPlayerDataSignatures((PlayerData)player))
		      {
		        EconomyTrackHelper.logSignatureError("playerData");
		        genericRequestListener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
		        return;
		      }
		      boolean stored = LocalStorage.getInstance().setPlayerData((PlayerData)player);
		      if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
		        EconomyConfiguration.sharedConfiguration().setZid(((PlayerData)player).getZid());
		      }
		      if (stored)
		      {
		        EconomyTransaction.applyTransactionsLocally();
		        genericRequestListener.onSuccess();
		        return;
		      }
		      genericRequestListener.onError(EconomyErrorCode.ParseError, "Could not apply the given incentive to the current user");
		      return;
		    }
		    catch (JSONException e)
		    {
		      EconomyLog.e(EconomyManager.LOG_TAG, "Error applying incentive: " + e.getLocalizedMessage(), e);
		      genericRequestListener.onError(EconomyErrorCode.ParseError, "Could not apply the given incentive to the current user");
		    }
		  }
		});		
	}
	
	/**
	 * Applies a coupon code as a virtual transaction.
	 * 
	 * @param couponCode Code of the coupon.
	 * 
	 * @param couponListener Listener that will be notified on response from
	 * the server
	 */
	public void applyCoupon(String couponCode, final ApplyCouponListener couponListener) {
		checkFullEconomyMode();
		checkStartupHasFinished();
		
		JSONObject data = new JSONObject();
		try {
			// Each call gets a fresh UUID, so retrying the same coupon sends a new transaction
			// identifier. occurred_at comes from the client clock.
			data.put("transaction_identifier", UUID.randomUUID().toString());
			data.put("occurred_at", DateUtils.currentDateStringInISO8601());
			data.put("coupon_code", couponCode);
		} catch (JSONException e) {	
			throw new RuntimeException(e);
		}

		RemoteService.getInstance().createVirtualTransaction(data, new RemoteRequestListener() {			
		  /**
		   * Checks the player data signatures before storing anything. If the check fails, the error is
		   * logged and reported, and nothing is stored or applied.
		   */
		  public void onSuccess(JSONObject jsonObject)
		  {
		      try {
		          JSONObject playerObject = jsonObject.getJSONObject("player");
		          PlayerData playerData = LocalStorage.getInstance().parsePlayerData(playerObject);

		          if (!LocalStorage.getInstance().checkPlayerDataSignatures(playerData))
		          {
		              EconomyTrackHelper.logSignatureError("playerData");
		              couponListener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
		              return;
		          }
		          
		          // Pending local transactions are reapplied only when the player data was actually
		          // stored.
		          boolean setDataSuccess = LocalStorage.getInstance().setPlayerData(playerData);

		          // The server's zid is adopted only when none is configured yet, so an existing zid is
		          // never replaced here.
		          if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
		              EconomyConfiguration.sharedConfiguration().setZid(playerData.getZid());
		          }

		          if (setDataSuccess) {
		              EconomyTransaction.applyTransactionsLocally();
		          }

		          JSONObject transaction = jsonObject.getJSONObject("virtual_transaction");
		          if (transaction != null)
		          {
		              String transactionIdentifier = transaction.getString("transaction_identifier");
		              Date timestamp = DateUtils.dateFromISO8601(transaction.getString("occurred_at"));
		              String reason = transaction.getString("reason");

		              List<AccountAdjustmentRecord> adjustments = Item.parseAdjustments(transaction.optJSONArray("virtual_currency_adjustments"), transaction.optJSONArray("good_adjustments"), transaction.optJSONArray("good_adjustment_expiries"));

		              // The coupon result is recorded as an already FINISHED transaction, with the parsed
		              // currency and goods adjustments attached.
		              TransactionRecord transactionRecord = new TransactionRecord(transactionIdentifier, timestamp, TransactionRecord.Status.FINISHED, null, reason, -1, -1, null, null, false, null);
		              transactionRecord.setAdjustments(adjustments);

		              couponListener.onSuccess(transactionRecord);
		          }
		      } catch (JSONException e) {
		          // JSON errors here are rethrown unchecked instead of being passed to the listener.
		          throw new RuntimeException(e);
		      }
		  }

		  /**
		   * A missing body or any other error_reason maps to InvalidCouponCodeError. Only the two "used"
		   * reasons map to AlreadyUsedCouponCodeError. With a null listener the error is dropped.
		   */
		  public void onError(int i, String s, JSONObject jsonObject)
		  {
		      if(couponListener != null) {
		          String errorCode = null;
		          
		          if(jsonObject != null) {
		              errorCode = jsonObject.optString("error_reason", "");
		          }
		          if(EqualsUtils.areEqual(errorCode, "COUPON_CODE_USED_BY_PLAYER")
		                  || EqualsUtils.areEqual(errorCode, "COUPON_CODE_USED_UP")) 
		          {
		              couponListener.onError(EconomyErrorCode.AlreadyUsedCouponCodeError, s);
		          } else 
		          {
		              couponListener.onError(EconomyErrorCode.InvalidCouponCodeError, s);
		          }
		      }
		  }
		});
	}
	
	/**
	 * Fetches all custom attributes for the player
	 * 
	 * @param listener Listener that will be notified on response from the server
	 */
	public void fetchAllCustomAttributes(final CustomAttributesListener listener) {
		fetchCustomAttributes(null, listener);
	}
	
	/**
	 * Fetches custom attributes for the player
	 * 
	 * @param blobKey Optional identifier of a json blob to retrieve, null to send no blob key
	 * @param listener Listener that will be notified on response from the server
	 */
	public void fetchCustomAttributes(String blobKey, final CustomAttributesListener listener) {
		mProfiler.startProfile(FETCH_CUSTOM_ATTRIBUTES);
		// A null blob key sends an empty parameter object.
		JSONObject params = new JSONObject();
		if(blobKey != null) {
			try {
				params.put("blobKey", blobKey);
			} catch(JSONException e) {
				EconomyLog.e(LOG_TAG, "Problem building JSON params for attribute request");
			}
		}

		RemoteService.getInstance().fetchAllCustomAttributes(params, new RemoteRequestListener() {
		  /**
		   * Parses the response into a map of namespace to custom attributes and passes it to the listener.
		   */

		  public void onSuccess(JSONObject jsonObject)
		  {
		      try {
		          Map<String, Map<String, String>> customAttributesMaps = new HashMap<String, Map<String, String>>();
		          
		          JSONObject nameSpaceObject = jsonObject.optJSONObject("custom_attributes");
		          Map<String, String> customAttributes = null;
		          Iterator<String> it = nameSpaceObject.keys();
		          while(it.hasNext()) {
		              String nameSpace = it.next();
		              // Each namespace gets a fresh map, so namespaces never share entries.
		              customAttributes = new HashMap<String, String>();
		              // Custom attributes might be a JSONObject or a JSON array
		              if(nameSpaceObject.get(nameSpace) instanceof JSONObject) {
		                  // Values of an object namespace are stored as strings by optString.
		                  JSONObject jo = nameSpaceObject.optJSONObject(nameSpace);
		                  Iterator<String> attributeIterator = jo.keys();
		                  while(attributeIterator.hasNext()) {
		                      String nameAttribute = attributeIterator.next();
		                      customAttributes.put(nameAttribute, jo.optString(nameAttribute));
		                  }
		                  customAttributesMaps.put(nameSpace, customAttributes);
		              } else if(nameSpaceObject.get(nameSpace) instanceof JSONArray) {
		                  // A namespace whose value is neither an object nor an array is left out of the
		                  // result.
		                  JSONArray jo = nameSpaceObject.getJSONArray(nameSpace);
		                  for(int i = 0 ; i < jo.length() ; i++) {
		                      // Array entries are stored as attribute names with empty values
		                      customAttributes.put(jo.optString(i), "");
		                  }
		                  customAttributesMaps.put(nameSpace, customAttributes);
		              }
		          }
		          listener.onSuccess(customAttributesMaps);
		          EconomyTrackHelper.logCustomAttributesFetchComplete();
		      } catch (JSONException e) {
		          // JSON failures reach the listener as ParseError, and onSuccess is not called.
		          listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
		      }

		      // This runs after the try, so the profile is marked successful even after a parse error.
		      mProfiler.stopProfileAndPrint("EconomyManager.fetchCustomAttributes", true);
		  }

		  /**
		   * Every transport failure becomes ServerCommunicationError, and the status code and response
		   * body are ignored.
		   */
		  public void onError(int i, String s, JSONObject jsonObject)
		  {
		      listener.onError(EconomyErrorCode.ServerCommunicationError, s);
		      EconomyTrackHelper.logCustomAttributesFetchFailed(Integer.toString(i));
		      mProfiler.stopProfileAndPrint("EconomyManager.fetchCustomAttributes", false);
		  }
		});
	}
	
	/**
	 * Stores a map of custom attributes
	 * 
	 * @param blobKey String blobKey for the attributes to store to, null for "default"
	 * @param attributesMap Map of custom attributes to store
	 * @param listener Listener that will be notified on response from the server
	 */
	public void storeCustomAttributes(String blobKey, Map<String,String> attributesMap, final CustomAttributesListener listener) {
		mProfiler.startProfile(STORE_CUSTOM_ATTRIBUTES);
		if(blobKey == null)
			blobKey = "default";
		
		// The payload is keyed by blob key. For example, a null blobKey and {"level": "5"} are
		// sent as {"default": {"level": "5"}}.
		Map<String,JSONObject> attribsByBlobKey = new HashMap<String, JSONObject>();
		JSONObject attrs = new JSONObject(attributesMap);
		attribsByBlobKey.put(blobKey, attrs);
		JSONObject params = new JSONObject(attribsByBlobKey);
		RemoteService.getInstance().storeCustomAttributes(params, new RemoteRequestListener() {
		  public void onSuccess(JSONObject jsonObject) {
		      try {         
		          Map<String, Map<String, String>> customAttributesMaps = new HashMap<String, Map<String, String>>();
		          JSONObject nameSpaceObject = jsonObject.optJSONObject("custom_attributes");
		          
		          Iterator<String> it = nameSpaceObject.keys();
		          while(it.hasNext()) {
		              String nameSpace = it.next();
		              if(nameSpaceObject.get(nameSpace) instanceof JSONObject) {
		                  JSONObject jo = nameSpaceObject.optJSONObject(nameSpace);
		                  Iterator<String> attributeIterator = jo.keys();
		                  Map<String, String> customAttributes = new HashMap<String, String>();
		                  while(attributeIterator.hasNext()) {
		                      String nameAttribute = attributeIterator.next();
		                      customAttributes.put(nameAttribute, jo.optString(nameAttribute));
		                  }
		                  customAttributesMaps.put(nameSpace, customAttributes);
		              }
		          }
		          listener.onSuccess(customAttributesMaps);
		          EconomyTrackHelper.logCustomAttributesStoreComplete();
		      } catch (JSONException e) {
		          // Parse failures reach the listener as ParseError. The profile below is still marked
		          // successful.
		          listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
		      }
		      mProfiler.stopProfileAndPrint("EconomyManager.storeCustomAttributes", true);
		  }

		  public void onError(int i, String s, JSONObject jsonobject)
		  {
		      listener.onError(EconomyErrorCode.ServerCommunicationError, s);
		      EconomyTrackHelper.logCustomAttributesStoreFailed(Integer.toString(i));
		      mProfiler.stopProfileAndPrint("EconomyManager.storeCustomAttributes", false);
		  }
		});			
	}
	
	/**
	 * Stores a single custom attribute
	 * 
	 * @param blobKey String blobKey for the attributes to store to
	 * @param attributeName Name of the custom attribute, null for "default"
	 * @param attributeValue Value of the custom attribute
	 * @param listener Listener that will be notified on response from the server
	 */
	public void storeCustomAttribute(String blobKey, String attributeName, String attributeValue, CustomAttributesListener listener) {
		HashMap<String,String> attribsMap = new HashMap<String, String>();
		// A null attribute name is stored under "default". A null blob key is replaced by
		// storeCustomAttributes.
		if(attributeName == null)
			attributeName = "default";
		
		attribsMap.put(attributeName, attributeValue);
		storeCustomAttributes(blobKey, attribsMap, listener);
	}

	/**
	 * Adds a count in local memory to be sent with the next post.
	 * 
	 * @param key Key to store the count in.
	 * @param val Value to add to key.
	 */
	public void incrementCounter(String key, int val) {
		EconomyLog.i(LOG_TAG, "counter :: Increment counter " + key + " with val " + val);
		Date currentDate = new Date();
		Counter counter = new Counter(key, val, currentDate);
		EconomyLog.i(LOG_TAG, "counter :: Date is " + currentDate.toString());

		// The counter is only queued in the cache; nothing is sent by this call.
		LocalStorage.getInstance().getInMemoryCache().addCounter(counter);
	}

	/**
	 * Adds a count in local memory to be sent with the next post, with a date.
	 * 
	 * @param key Key to store the count in.
	 * @param val Value to add to key.
	 * @param date Date to attach to the counter.
	 */
	public void incrementCounter(String key, int val, Date date) {
		// date must be non-null because the log call below reads it.
		Counter counter = new Counter(key, val, date);
		EconomyLog.i(LOG_TAG, "counter :: Increment counter " + key + " with val " + val);
		EconomyLog.i(LOG_TAG, "counter :: Date is " + date.toString());
		LocalStorage.getInstance().getInMemoryCache().addCounter(counter);
	}
	
	/**
	 * Returns the client's expected server time
	 * 
	 * @return Date object with the server time
	 */
	public Date getServerTime() {
		// Local clock plus the stored offset: an offset of -2000 at local time 1,000,000 ms gives
		// 998,000 ms.
		long offset = LocalStorage.getInstance().getServerTimeOffset();
		return new Date(offset + System.currentTimeMillis());
	}
	
	/**
	 * Called with the outcome of one sync run. On success the run's start time becomes
	 * mSyncLastRun, and also mFullSyncLastRun when it was a full sync. A later failure is
	 * therefore measured from the last successful start, not the last attempt. The two failure
	 * branches differ only in what they log; the listener always gets onSyncFailed. startSyncTimer
	 * sets mSyncTimeoutThreshold to 0, so any failure that starts no earlier than mSyncLastRun
	 * takes the timed-out branch. For example, a last success at 1,000,000 ms and a failure at
	 * 1,005,000 ms give 5,000 >= 0.
	 */
	final void checkSyncTimeout(boolean syncSuccessful, boolean doFullSync, Date syncInitiationDate) {
		if (syncSuccessful) {
			if (doFullSync) {
				mFullSyncLastRun = syncInitiationDate;
			}
			
			mSyncLastRun = syncInitiationDate;
			mPrimaryListener.onSync(doFullSync);
		} else {
			//Time out once the last successful sync is older than the timeout threshold
			if (syncInitiationDate.getTime() - mSyncLastRun.getTime() >= mSyncTimeoutThreshold) {
				EconomyLog.e(LOG_TAG, "EconomyKit has timed out trying to resync after approximately " + mSyncTimeoutThreshold + " milliseconds. Calling back to app (if applicable).");
			} else {
				long tempSync = mSyncTimeoutThreshold - (syncInitiationDate.getTime() - mSyncLastRun.getTime());
				EconomyLog.i(LOG_TAG, "Approximately " + tempSync + " milliseconds until EconomyKit times out.");
			}
			
			mPrimaryListener.onSyncFailed(EconomyErrorCode.ServerCommunicationError, "Could not sync data at this time.");
		}
	}
	
	/**
	 * Fills the cache from the server and marks the account synced. In purchase-processing mode no
	 * request is made and the account is marked synced at once. Either way the startup flag is
	 * cleared on completion, so another startup or retry can run. onSuccess is delivered on a new
	 * thread, and so is onError, except for a bad data signature, which is reported on
	 * RemoteService's thread. The listener may be null.
	 */
	final void fetchStartupData(final GenericRequestListener listener) {
		EconomyLog.i(LOG_TAG, "Fetch startup data");
		EconomyTrackHelper.LogStartupDataFetchInitiated();
		if (EconomyConfiguration.sharedConfiguration().getFeatureMode().equals(FeatureMode.PURCHASE_PROCESSING)) {
			EconomyLog.i(LOG_TAG, "Fetch startup data for purchase processing mode");
			accountSynced();
			mFetchingStartupData.set(false);
			EconomyTrackHelper.logStartupSuccess();
			if (listener != null) {
				Thread userCacheWriteThread = new Thread(new Runnable() {
					public void run() {
						listener.onSuccess();
					}
				});
				userCacheWriteThread.start();
			}
			return;
		}
		RemoteService.getInstance().fetchStartupData(new RemoteRequestListener() {
		    /**
		     * Order matters here: verify signatures, store the currency config, then player data, then
		     * goods, catalog, prices, messages, counters and server time.
		     */
		    public void onSuccess(JSONObject jsonObject)
		    {
		        EconomyLog.i(EconomyManager.LOG_TAG, "Fetch startup data success");
		        EconomyTrackHelper.logStartupSuccess();

		        try
		        {
		            JSONObject playerObject = jsonObject.getJSONObject("player");
		            PlayerData playerData = LocalStorage.getInstance().parsePlayerData(playerObject);
		            
		            // On a bad signature nothing is stored. The listener is then called on this thread,
		            // whereas the other outcomes notify it on a new thread.
		            if (!LocalStorage.getInstance().checkPlayerDataSignatures(playerData))
		            {
		                // couldn't verify data signature, abort
		                if (listener != null) {
		                    listener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
		                }
		                return;
		            }
		            
		            JSONObject currencyObject = jsonObject.getJSONObject("virtual_currency_config");
		            List<com.meldelix.sdk.economy.model.Currency> currenciesList = LocalStorage.getInstance().parseCurrency(currencyObject);

		            boolean setCurrencyConfig = LocalStorage.getInstance().setCurrencyConfig(currenciesList);
		            // player data is only stored when the currency config was stored
		            boolean setDataSuccess = setCurrencyConfig && LocalStorage.getInstance().setPlayerData(playerData);

		            if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
		                EconomyConfiguration.sharedConfiguration().setZid(playerData.getZid());
		            }
		            
		            // Transactions are reapplied and the account marked synced only when both the currency
		            // config and the player data were stored.
		            if(setCurrencyConfig && setDataSuccess) {
		                EconomyTransaction.applyTransactionsLocally();
		                accountSynced();
		            }

		            LocalStorage.getInstance().updateGoods(jsonObject);
		            LocalStorage.getInstance().updateCatalog(jsonObject);
		            mStoreFront.updateItemPrices();
		            LocalStorage.getInstance().updatePlayerMessages(playerObject);
		            LocalStorage.getInstance().loadCountersIfPresent();
		            LocalStorage.getInstance().syncServerTime(jsonObject);       

		            if (listener != null) {

		                // The flag is cleared before the listener thread starts, so the callback never
		                // sees a fetch in progress.
		                mFetchingStartupData.set(false);
		                new Thread(new Runnable() {
		                    /**
		                     * Runs on its own thread. It tracks the startup fetch success, then notifies the listener.
		                     */
		                    public void run()
		                    {
		                        EconomyTrackHelper.LogStartupDataFetchSuccess();
		                        listener.onSuccess();
		                    }
		                }).start();

		            }
		        } catch (final JSONException e) {

		            EconomyTrackHelper.logParseError("startup");
		            EconomyLog.e(EconomyManager.LOG_TAG, "Could not parse startup json properly", e);
		            mFetchingStartupData.set(false);
		            
		            if (listener != null) {
		                new Thread(new Runnable() {
		                	/**
		                	 * Reports a startup JSON parse failure to the listener as ParseError, off the response thread.
		                	 */
		                	public void run()
		                	{
		                	    listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
		                	}
		                }).start();
		            }
		        } finally {
		            // Every exit path, including the signature failure, leaves mFetchingStartupData false.
		            mFetchingStartupData.set(false);
		        }
		    }

		    /**
		     * Logs and tracks the status code, clears the fetching flag, then notifies the listener on a
		     * new thread.
		     */
		    public void onError(final int i, final String message, JSONObject jsonObject)
		    {
		        EconomyLog.e(EconomyManager.LOG_TAG, "Fetch Startup failure: " + message);
		        EconomyTrackHelper.LogStartupDataFetchFailure(Integer.toString(i));
		        mFetchingStartupData.set(false);

		        if (listener != null) {
		            new Thread(new Runnable() {
		                /**
		                 * Reports a failed startup fetch as ServerCommunicationError, passing the server's message
		                 * through.
		                 */
		                public void run()
		                {
		                    listener.onError(EconomyErrorCode.ServerCommunicationError, message);
		                }
		            }).start();
		        }

		    }
		});
	}
	
	/**
	 * Builds a local account from the values given to allowOfflineAccountCreation and returns
	 * true. If that was not called, it touches nothing and returns false. It does not mark the
	 * account synced. mCurrencyCodes must be non-null here.
	 */
	final boolean doOfflineStartup() {
		boolean startupAttempted = false;
		
		//Try to create offline account
		if (mAllowsOfflineAccountCreation) {
			EconomyLog.i(LOG_TAG, "Creating account because we couldn't do it with the server");
			
			List<com.meldelix.sdk.economy.model.Currency> currencies = new ArrayList<com.meldelix.sdk.economy.model.Currency>();
			for (int i = 0; i < mCurrencyCodes.size(); i++) {
				// Placeholder names follow list position: codes ["gold", "gems"] give currencies
				// named "currency-0" and "currency-1".
				com.meldelix.sdk.economy.model.Currency cur = new com.meldelix.sdk.economy.model.Currency(mCurrencyCodes.get(i), "currency-" + i, "currency-" + i);
				currencies.add(cur);
			}
			LocalStorage.getInstance().setCurrencies(currencies);
			
			EconomyLog.i(LOG_TAG, "Granting initial amounts");
			
			// The grant maps replace the stored balances and inventory outright rather than adding
			// to them.
			LocalStorage.getInstance().setBalances(mInitialCurrencyGrants);
			LocalStorage.getInstance().setInventory(mInitialGoodGrants);
																			
			EconomyLog.i(LOG_TAG, "Startup early response for cache available");
			startupAttempted = true;
		}
		
		return startupAttempted;
	}
	
	// Screen IAP item
	private void screenPurchase(Item item, final ScreenPurchaseListener screenListener) {
  		// SKU, price and localized price must all be set; each missing one throws before any
  		// request is made.
  		checkStartupHasFinished();		
		if (item.getSku() == null) {
			throw new IllegalArgumentException("Item does not contain sku");
		}
		if (item.getPrice() == null) {
			throw new IllegalArgumentException("Item does not contain realPrice");
		}
		if (item.getLocalizedPrice() == null) {
			throw new IllegalArgumentException("Item does not contain localizedRealPrice");
		}
		EconomyTrackHelper.LogScreenInitiated();
		JSONObject transactionData = getTransactionData(item.getSku(), item.getVariantCode(), item.getPrice(), item.getLocalizedPrice());
		RemoteService.getInstance().screenIAPPurchase(transactionData, new RemoteRequestListener() {
			public void onError(int statusCode, String errorMessage, JSONObject response) {		
				screenListener.onError(EconomyErrorCode.ServerCommunicationError, errorMessage);
				EconomyTrackHelper.LogScreenFailure(Integer.toString(statusCode));
			}

			public void onSuccess(JSONObject responseObj) {
				EconomyTrackHelper.LogScreenSuccess();
				// The server answers whether its screening rejects the purchase.
				screenListener.onSuccess(responseObj.optBoolean("rejected", false));				
			}
		});
	}

	public boolean isInAirplaneMode() {
		return RemoteService.getInstance().isAirplaneMode();
	}

	public void setAirplaneMode( boolean enabled ) {
		EconomyLog.w(LOG_TAG, "Changing to airplane mode enabled = " + enabled);
		RemoteService.getInstance().setAirplaneMode(enabled);
	}
	
	/**
	 * Same result as isInAirplaneMode.
	 */
	public boolean isAirplaneMode() {
		return RemoteService.getInstance().isAirplaneMode();
	}
	
	private JSONObject getTransactionData(String sku, String productId, Price priceObj, Price localizedPriceObj) {
		JSONObject params = new JSONObject();

		try {
			params.put("processor_sku", sku);
			// productId fills variant_code, and a null value omits the key. Both price objects
			// must be non-null; screenPurchase checks them first.
			params.put("variant_code", productId);
			params.put("unit_price_currency_code", priceObj.getCurrencyCode());
			params.put("unit_price_amount", priceObj.getPriceAsDouble());
			params.put("localized_unit_price_currency_code", localizedPriceObj.getCurrencyCode());
			params.put("localized_unit_price_amount", localizedPriceObj.getPriceAsDouble());
		} catch (JSONException e) {
			EconomyLog.e(LOG_TAG, "Unable to serialize transaction create request for " + sku, e);
			throw new IllegalStateException("Could not create JSON object", e);
		}

		return params;
	}
	
	private JSONObject getIncentiveData(String sku, String variantCode, JSONObject xData) {
		JSONObject params = new JSONObject();

		try {
			params.put("processor_sku", sku);
			// A null variant code leaves the key out of the request, because the platform's
			// JSONObject.put removes the mapping for a null value.
			params.put("variant_code", variantCode);
			if(xData != null)
				params.put("x_data", xData);
		} catch (JSONException e) {
			EconomyLog.e(LOG_TAG, "Unable to serialize incentive create request for " + sku, e);
			throw new IllegalStateException("Could not create JSON object", e);
		}

		return params;
	}

	/**
	 * Throws from construction until accountSynced runs, and again after stop, clearAllData or
	 * onDestroy.
	 */
	private void checkStartupHasFinished() {
		if (mNeedToReSyncPlayerData) {
			throw new AccountDataNotAvailableException();
		}
	}

	/**
	 * Stricter than checkCatalogMode: only FULL_ECONOMY passes here, while checkCatalogMode
	 * rejects only PURCHASE_PROCESSING.
	 */
	private void checkFullEconomyMode() {
		if (!EconomyConfiguration.sharedConfiguration().getFeatureMode().equals(FeatureMode.FULL_ECONOMY)) {
			throw new FeatureNotSupportedException();
		}
	}
	
	private void checkCatalogMode() {
		if (EconomyConfiguration.sharedConfiguration().getFeatureMode().equals(FeatureMode.PURCHASE_PROCESSING)) {
			throw new FeatureNotSupportedException();
		}
	}
		
	final void accountSynced() {
		// The flag is cleared first; then the senders and the transaction manager start and
		// pending transactions are sent. The senders exist only after initialize.
		mNeedToReSyncPlayerData = false;
		mPeriodicTransactionSender.start();	// Start the periodic transaction sender
		mPeriodicCounterSender.start(); // Start the periodic counter sender
		EconomyTransactionManager.getInstance().start();
		EconomyTransaction.sendTransactionsToServer();
	}
	
	final boolean hasData() {
		return LocalStorage.getInstance().getInMemoryCache().hasData();
	}
	
	EconomyListener getPrimaryListener() {
		return mPrimaryListener;
	}

	/**
	 * Clean up and reset to initial state.
	 */
	public void onDestroy() {		
		// Unlike close, this also destroys the store front and the configuration and clears the
		// startup-in-progress flag, so a new startup is admitted.
		if (mStoreFront != null) {
			mStoreFront.onDestroy();
		}

		if (mPeriodicTransactionSender != null)
			mPeriodicTransactionSender.stop();
		if (mPeriodicCounterSender != null)
			mPeriodicCounterSender.stop();
		
		mContext = null;
		mFetchingStartupData.set(false);
		mNeedToReSyncPlayerData = true;
		LocalStorage.getInstance().onDestroy();
		EconomyConfiguration.sharedConfiguration().onDestroy();
		RemoteService.getInstance().onDestroy();
	}
	
	/**
	 * Set the transaction sender delay in ms.
	 * @param delay delay until next attempt to send a pending transaction to the network
	 */
	public void setTransactionSenderDelay(long delay) {
		// Requires initialize, which creates the sender.
		mPeriodicTransactionSender.resetDelay(delay);
	}
	
	/**
	 * Stops the manager and wipes all local and remote-service data.
	 */
	public void clearAllData() {
		EconomyLog.w(LOG_TAG, "clearMobileEconomyCache called");
		EconomyTrackHelper.logClearData();
		// stop runs first, halting the senders and the sync timer before storage is wiped, and
		// leaves the resync flag set.
		stop();
		LocalStorage.getInstance().wipeAll();
		RemoteService.getInstance().wipeAll();
		EconomyTransactionManager.getInstance().clear();
	}
	
	/**
	 * Overrides the base API URL
	 * 
	 * @param overrideApiUrl The new API URL to use
	 */
	public void setOverrideApiUrl(String overrideApiUrl) {
		EconomyConfiguration.sharedConfiguration().setOverrideApiUrl(overrideApiUrl);
	}
	
	/**
	 * Restarts the startup sequence when offline account creation is allowed
	 * and no server ZID is known yet.
	 *
	 * @param listener Listener callback, or null
	 */
	public void retryStartup(final GenericRequestListener listener) {
		checkFullEconomyMode();
		// Does nothing, and never calls the listener, unless offline account creation is allowed
		// and no server ZID is stored yet. It shares the startup flag with runStartup, so it
		// cannot overlap a startup in flight.
		if (mAllowsOfflineAccountCreation && getServerZid() == null) {
			if (mFetchingStartupData.getAndSet(true)) {
				EconomyLog.w(LOG_TAG, "Already fetching startup data!");
				return;
			}
			else {
				EconomyLog.i(LOG_TAG, "Retry startup");
				// The transaction sender retries with a null listener.
				fetchStartupData(new GenericRequestListener() {
					public void onSuccess() {
						if (listener != null) {
							listener.onSuccess();
						}
					}
					
					public void onError(EconomyErrorCode errorCode, String errorMessage) {
						if (listener != null) {
							listener.onError(errorCode, errorMessage);
						}
					}
				});
			}
		}
	}

	/**
	 * Shared startup path for both startup overloads and discardLocalTransactions. The
	 * mFetchingStartupData flag admits one startup at a time. A second call while the flag is set
	 * returns without ever calling its listener. The flag is cleared by the fetchStartupData
	 * callbacks or by onDestroy. getSharedManager() returns this same instance, since the
	 * constructor is private.
	 */
	private void runStartup(final Economy.Snid snid, final String zid, final String snuid, String loginIdentification, 
			double playerDataSyncInterval, final double fullSyncThreshold, int startupCheckpoint, final StartupListener listener) {
		EconomyTrackHelper.logStartupInitiated();
		if (getSharedManager().mFetchingStartupData.getAndSet(true)) {
			EconomyLog.w(LOG_TAG, "Already fetching startup data!");
			return;
		}
		final String playerId = loginIdentification;
		final int lastSyncedCheckpoint = startupCheckpoint;
		final double syncInterval = playerDataSyncInterval;
			
		// Once local storage is ready: identify the user, set up checkpoints and fetch startup
		// data. The sync timer starts before the caller's listener is told, so the first sync is
		// already scheduled when onSuccess runs.
		LocalStorage.getInstance().startup(new GenericRequestListener() {
		    /**
		     * Local storage setup failed. Startup ends here, and the data fetch is never started.
		     */
		    public void onError(EconomyErrorCode economyerrorcode, String message)
		    {
		        EconomyLog.e(EconomyManager.LOG_TAG, (new StringBuilder()).append("Startup failed: ").append(message).toString());
		        mFetchingStartupData.set(false);
		        EconomyTrackHelper.logDatabaseInitializationError();
		        EconomyTrackHelper.logStartupFailure(economyerrorcode.toString());
		        listener.onError(economyerrorcode, message);
		    }

		    public void onSuccess()
		    {
		        // The identification uses playerId first, otherwise snuid, otherwise zid, followed by the
		        // locale display name. For example, playerId "42" in an English (United States) locale
		        // gives "PLAYERID-42-LOCALE-English (United States)".
		        mStoreFront.startup();
		        String locale = Locale.getDefault().getDisplayName();
		        String newLoginIdentification = null;
		        
		        if (playerId != null) {
		            newLoginIdentification = "PLAYERID-" + playerId + "-LOCALE-" + locale;
		        }
		        else if (snuid == null) {
		            newLoginIdentification = "SNID-" + snid + "-ZID-" + zid + "-LOCALE-" + locale;
		        }
		        else {
		            newLoginIdentification = "SNID-" + snid + "-SNUID-" + snuid + "-LOCALE-" + locale;
		        }

		        if (LocalStorage.getInstance().getLoginIdentification() == null) {
		            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("New install detected: ").append(newLoginIdentification).toString());
		            LocalStorage.getInstance().setLoginIdentification(newLoginIdentification);
		            EconomyTrackHelper.logStartupNewUser();
		        }
		        else if (!LocalStorage.getInstance().getLoginIdentification().equals(newLoginIdentification)) {
		            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Different user detected: ").append(newLoginIdentification).append(" (Old: ").append(LocalStorage.getInstance().getLoginIdentification()).append(")").toString());
		            LocalStorage.getInstance().wipeAll();
		            EconomyLog.i(EconomyManager.LOG_TAG, "Wiping all data to start fresh");
		            LocalStorage.getInstance().setLoginIdentification(newLoginIdentification);
		            EconomyTrackHelper.logStartupDifferentUser();
		        }
		        else {
		            EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Existing user detected: ").append(newLoginIdentification).append(".  Will continue using stored data").toString());
		            EconomyTrackHelper.logStartupExistingUser();
		        }
		        
		        EconomyConfiguration.sharedConfiguration().setLastSyncedCheckpoint(lastSyncedCheckpoint);
		      
		        // A negative checkpoint sets the current checkpoint to -1, and new transactions start
		        // PENDING. Otherwise they start INCURRED.
		        if(lastSyncedCheckpoint < 0) {  
		            EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(-1);      
		            EconomyTransaction.setInitialStatus(TransactionRecord.Status.PENDING);
		        }
		        else 
		        {
		            // Try to get the highest incurred checkpoint for our current checkpoint
		            int highestIncurredCheckpoint = LocalStorage.getInstance().getHighestIncurredCheckpoint();

		            // For example, with lastSyncedCheckpoint 5, a highest incurred checkpoint of 3 gives a
		            // current checkpoint of 5, while 7 gives 7.
		            if ((highestIncurredCheckpoint) < lastSyncedCheckpoint)
		            {
		                // The current checkpoint never falls below lastSyncedCheckpoint
		                EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(lastSyncedCheckpoint);

		                EconomyLog.w(EconomyManager.LOG_TAG, String.format("Highest incurred checkpoint (%s) less than lastSyncedCheckpoint (%s), using lastSyncedCheckpoint as current checkpoint", highestIncurredCheckpoint, lastSyncedCheckpoint));
		            }  else {
		                EconomyConfiguration.sharedConfiguration().setCurrentCheckpoint(highestIncurredCheckpoint);
		            }

		            EconomyTransaction.setInitialStatus(TransactionRecord.Status.INCURRED);
		        }

		        // With cached data, startup is reported successful right away. The fetch below then only
		        // refreshes the data and does not call the startup listener again.
		        final boolean cacheAvailable = hasData();
		        EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Cache Available is ").append(cacheAvailable).toString());
		        if (cacheAvailable) {
		            accountSynced();

		            EconomyLog.i(EconomyManager.LOG_TAG, "Startup succeeded with cache data");
		            startSyncTimer(syncInterval, fullSyncThreshold);
		            mFetchingStartupData.set(false);
		            EconomyTrackHelper.logStartupSuccess();
		            listener.onSuccess();
		        }

		        // The startup fetch always runs, whether or not a cache exists. cacheAvailable is
		        // true when startup already succeeded from cached data and the startup listener was
		        // already notified.
		        fetchStartupData(new GenericRequestListener() {
		            public void onError(EconomyErrorCode economyerrorcode, String message)
		            {
		                EconomyLog.i(EconomyManager.LOG_TAG, "Startup failed.  Cache Available? " + cacheAvailable);
		                // With cached data, a failed refresh is reported only to the primary listener.
		                if (cacheAvailable == false) {
		                    // Without a cache, offline startup is tried. If it works, the outcome counts as a
		                    // startup success and starts the sync timer.
		                    boolean flag = doOfflineStartup();
		                    mFetchingStartupData.set(false);
		                    if (flag)
		                    {
		                        EconomyLog.w(EconomyManager.LOG_TAG, (new StringBuilder()).append("Initial Startup failed - Using offline startup ").append(message).toString());
		                        accountSynced();
		                        startSyncTimer(syncInterval, fullSyncThreshold);
		                        EconomyTrackHelper.logStartupSuccess();
		                        listener.onSuccess();
		                    } else
		                    {
		                        EconomyLog.e(EconomyManager.LOG_TAG, (new StringBuilder()).append("Initial Startup failed - Could not fetch data from server ").append(message).toString());
		                        EconomyTrackHelper.logStartupFailure(economyerrorcode.toString());
		                        listener.onError(economyerrorcode, message);
		                    }
		                }
		                // The primary listener hears about every failure, with or without a cache.
		                if (mPrimaryListener != null)
		                    mPrimaryListener.onSyncFailed(economyerrorcode, message);
		            }
			
		            public void onSuccess()
		            {
		                EconomyLog.i(EconomyManager.LOG_TAG, (new StringBuilder()).append("Startup succeeded.  Cache Available? ").append(cacheAvailable).toString());
		                // Only without a cache is this the first success, so the timer starts and the startup
		                // listener is notified here.
		                if (cacheAvailable == false) {
		                    EconomyLog.i(EconomyManager.LOG_TAG, "Startup succeeded");
		                    mFetchingStartupData.set(false);
		                    accountSynced();
		                    startSyncTimer(syncInterval, fullSyncThreshold);
		                    EconomyTrackHelper.logStartupSuccess();
		                    listener.onSuccess();
		                }
		                if (mPrimaryListener != null)
		                    mPrimaryListener.onSync(true);
		            }
		        });
		    }
		});
	}

	/**
	 * Verifies again a real money purchase the server has processed but the game has not yet
	 * finished: the listener is asked again to handle it, with the server's digest.
	 */
	final void purchaseVerify(TransactionRecord record) {
		if (record.isRealPurchase() && mPrimaryListener != null) {
			EconomyTrackHelper.logRealMoneyPurchaseRetryHandle();
			mPrimaryListener.handlePurchase((RealMoneyPurchase) record.getPurchase(), record.getEconomyDigest());
		}
	}
}
