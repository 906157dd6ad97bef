package com.meldelix.sdk.economy.util;

import com.meldelix.sdk.economy.Economy.Snid;
import com.meldelix.sdk.economy.EconomyManager;

/**
 * Settings and player identity of the economy, shared through {@link #sharedConfiguration()}.
 * Everything here lives in memory; onDestroy resets it.
 */
public class EconomyConfiguration {

	/**
	 * How RemoteService reaches the server: ZNET queues requests through EconomyZNetClient, HTTP
	 * sends each request directly.
	 */
	public enum NetworkMode {
		ZNET, HTTP
	}

	/** The economy server of the production environment. */
	static final String PRODUCTION_API_URL = "https://api.economy.example/v2/";

	private static EconomyConfiguration sInstance;

	private EconomyManager.FeatureMode mFeatureMode;
	private String mGameVersion;
	private int mGameId;
	private int mGameSkuId;
	private EconomyManager.InstallationSource mInstallationSource;
	private String mClientReceiptKey;
	private String mGooglePlayBase64EncodedPublicKey;

	private EconomyManager.TestEnvironment mTestEnvironment = EconomyManager.TestEnvironment.NONE;
	private String mOverrideApiUrl;
	private NetworkMode mNetworkMode = NetworkMode.ZNET;
	private boolean mDeveloperMode;
	private String mClientTime;
	private boolean mUseCurrentClientTime;

	private Snid mSnid;
	private Snid mTrackSnid;
	private String mSnuid;
	private String mToken;
	private String mSecondaryToken;
	private String mPlayerId;
	private String mZid;
	private String mPushNotificationContactToken;

	private int mCurrentCheckpoint = -1;
	private int mLastSyncedCheckpoint = -1;
	private String mLastCatalogFetchDate = "";
	private String mLastGoodsFetchDate = "";

	private EconomyConfiguration() {
	}

	public static synchronized EconomyConfiguration sharedConfiguration() {
		if (sInstance == null) {
			sInstance = new EconomyConfiguration();
		}
		return sInstance;
	}

	public synchronized void initialize(EconomyManager.FeatureMode mode, String gameVersion, int gameId, int gameSkuId,
			EconomyManager.InstallationSource installationSource, String clientReceiptKey) {
		mFeatureMode = mode;
		mGameVersion = gameVersion;
		mGameId = gameId;
		mGameSkuId = gameSkuId;
		mInstallationSource = installationSource;
		mClientReceiptKey = clientReceiptKey;
	}

	/**
	 * Forgets everything, including the test environment and URL override.
	 */
	public void onDestroy() {
		synchronized (EconomyConfiguration.class) {
			sInstance = null;
		}
	}

	// Game

	public EconomyManager.FeatureMode getFeatureMode() {
		return mFeatureMode;
	}

	public String getGameVersion() {
		return mGameVersion;
	}

	public int getGameId() {
		return mGameId;
	}

	public int getGameSkuId() {
		return mGameSkuId;
	}

	public EconomyManager.InstallationSource getInstallationSource() {
		return mInstallationSource;
	}

	public String getClientReceiptKey() {
		return mClientReceiptKey;
	}

	public String getGooglePlayBase64EncodedPublicKey() {
		return mGooglePlayBase64EncodedPublicKey;
	}

	public void setGooglePlayBase64EncodedPublicKey(String key) {
		mGooglePlayBase64EncodedPublicKey = key;
	}

	// Environment

	public EconomyManager.TestEnvironment getTestEnvironment() {
		return mTestEnvironment;
	}

	public void setUseTestEnvironment(EconomyManager.TestEnvironment environment) {
		mTestEnvironment = environment;
	}

	public void setOverrideApiUrl(String overrideApiUrl) {
		mOverrideApiUrl = overrideApiUrl;
	}

	/**
	 * The base URL requests are made against, ending in "/": the override if one is set, else
	 * production.
	 */
	public String getApiUrl() {
		String url = (mOverrideApiUrl != null) ? mOverrideApiUrl : PRODUCTION_API_URL;
		return url.endsWith("/") ? url : url + "/";
	}

	public NetworkMode getNetworkMode() {
		return mNetworkMode;
	}

	public void setNetworkMode(NetworkMode networkMode) {
		mNetworkMode = networkMode;
	}

	public boolean isDeveloperMode() {
		return mDeveloperMode;
	}

	public void setUseDeveloperMode(boolean developerMode) {
		mDeveloperMode = developerMode;
	}

	public void setClientTime(String clientTime) {
		mClientTime = clientTime;
	}

	public void setUseCurrentClientTime(boolean useCurrentClientTime) {
		mUseCurrentClientTime = useCurrentClientTime;
	}

	/**
	 * The client time sent with requests: the current time when set to use it, else the time the
	 * game set, else null.
	 */
	public String getClientTime() {
		if (mUseCurrentClientTime) {
			return DateUtils.currentDateStringInISO8601();
		}
		return mClientTime;
	}

	// Player

	/**
	 * Keeps who is starting up. The login identification also serves as the player id.
	 */
	public synchronized void setSnuidAndToken(Snid snid, String snuid, String token, String secondaryToken, String loginIdentification) {
		mSnid = snid;
		mSnuid = snuid;
		mToken = token;
		mSecondaryToken = secondaryToken;
		mPlayerId = loginIdentification;
	}

	public Snid getSnid() {
		return mSnid;
	}

	public String getSnuid() {
		return mSnuid;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecondaryToken() {
		return mSecondaryToken;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getZid() {
		return mZid;
	}

	public void setZid(String zid) {
		mZid = zid;
	}

	public void setTrackSnid(Snid snid) {
		mTrackSnid = snid;
	}

	public String getPushNotificationContactToken() {
		return mPushNotificationContactToken;
	}

	public void setPushNotificationContactToken(String token) {
		mPushNotificationContactToken = token;
	}

	// Checkpoints

	public synchronized int getCurrentCheckpoint() {
		return mCurrentCheckpoint;
	}

	public synchronized void setCurrentCheckpoint(int checkpoint) {
		mCurrentCheckpoint = checkpoint;
	}

	/**
	 * Moves to the next checkpoint and returns it. While multi-device sync is off (current
	 * checkpoint below 0) nothing moves and -1 is returned.
	 */
	public synchronized int incrementCurrentCheckpoint() {
		if (mCurrentCheckpoint < 0) {
			return -1;
		}
		return ++mCurrentCheckpoint;
	}

	public synchronized int getLastSyncedCheckpoint() {
		return mLastSyncedCheckpoint;
	}

	public synchronized void setLastSyncedCheckpoint(int checkpoint) {
		mLastSyncedCheckpoint = checkpoint;
	}

	public String getLastCatalogFetchDate() {
		return mLastCatalogFetchDate;
	}

	public void setLastCatalogFetchDate(String date) {
		mLastCatalogFetchDate = date;
	}

	public String getLastGoodsFetchDate() {
		return mLastGoodsFetchDate;
	}

	public void setLastGoodsFetchDate(String date) {
		mLastGoodsFetchDate = date;
	}
}
