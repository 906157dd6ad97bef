/*
 * Keeps a player's economy state on the device and mirrors it into an InMemoryCache that the rest
 * of the SDK reads. The state covers balances, inventory, cohorts, transaction history,
 * currencies, catalog, goods and player messages, each held by its own data home. A few single
 * values (server zid, track, time offset, fetch timestamps, login identification) live in private
 * files and in fields. Callers must call getInstance, then initialize with a Context, then
 * startup, before anything else, because the data homes stay null until initialize and unopened
 * until startup. Server responses are parsed into PlayerData, checked against HMAC signatures, and
 * then written with each setter updating the cache first and the database second.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.text.TextUtils;

import com.meldelix.sdk.economy.Economy;
import com.meldelix.sdk.economy.Economy.Snid;
import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.EconomyTransaction;
import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord.Type;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Cohort;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.model.PlayerMessage.PlayerMessageType;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord.Status;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.DefaultProfiler;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyHelper;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.FileUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;
import com.meldelix.sdk.economy.util.Profiler;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalStorage {
	static final String LOG_TAG = LocalStorage.class.getSimpleName();

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares one set of data
	 * homes and one cache.
	 */
	private static LocalStorage mInstance = null;
	/**
	 * The six data homes are null until initialize runs, and their databases are opened only by
	 * startup.
	 */
	UserAccountDataHome mUserAccountDataHome;
	TransactionHistoryDataHome mTransactionHistoryDataHome;
	ConfigurationDataHome mConfigurationDataHome;
	CatalogDataHome mCatalogDataHome;
	GoodsDataHome mGoodsDataHome;
	PlayerMessageDataHome mPlayerMessageDataHome;
	/**
	 * Final and built eagerly, so it exists even before initialize; wipeAll and onDestroy clear it
	 * but never replace it.
	 */
	final InMemoryCache mInMemoryCache = new InMemoryCache();
	/**
	 * Null means the value has not been read from its file yet, or the file held an empty string;
	 * getServerZid reloads in either case.
	 */
	private String mServerZid;
	/**
	 * The value -1 means unknown, so getTrack reads track.txt whenever the field still holds it.
	 */
	private int mTrack = -1;
	/**
	 * Zero means not loaded, so a real offset of exactly zero makes getServerTimeOffset read the
	 * file again on every call.
	 */
	private long mServerTimeOffset = 0;

	private String mLoginIdentification;

	// this path will have files written to it
	private Context mContext;

	/**
	 * Volatile because wipeAll may set it on the caller's thread while the startup worker thread
	 * reads and clears it.
	 */
	volatile boolean mWipeAllOnStartup = false;

	Profiler mProfiler = DefaultProfiler.getInstance();
	private final static String STARTUP = "LocalStorage.startup";

	/**
	 * Selectors for setTimestamps, which picks the configuration date and the file half to update.
	 */
	public static final int CATALOG_TIMESTAMP = 0;
	public static final int GOODS_TIMESTAMP = 1;
	public static final int BOTH_TIMESTAMPS = 2;

	/**
	 * Written, read and removed through FileUtils with mContext, so these methods need initialize
	 * to have run first.
	 */
	private static final String COUNTERS_FILE = "player_counters.json";

	private LocalStorage() {
	}

	/**
	 * Synchronized so that two threads making the first call cannot each build a separate
	 * instance.
	 */
	public static synchronized LocalStorage getInstance() {
		if (LocalStorage.mInstance == null)
			mInstance = new LocalStorage();
		return mInstance;
	}

	/**
	 * Clears everything at once when the databases are open; otherwise it only sets the flag, and
	 * startup does the wipe after opening them. The deferred path clears only the data homes, so
	 * server zid, track, login identification and timestamps keep their stored values.
	 */
	public void wipeAll() {
		mInMemoryCache.wipe();

		// The user account home stands in for all six, because startup opens them together in one
		// block.
		if (this.mUserAccountDataHome.isOpen()) {
			this.mUserAccountDataHome.setBalances(new HashMap<String,Long>());
			this.mTransactionHistoryDataHome.wipe();
			this.mConfigurationDataHome.setCurrencies(new ArrayList<Currency>());
			this.mCatalogDataHome.clearCatalog();
			this.mGoodsDataHome.clearGoods();
			this.mPlayerMessageDataHome.setPlayerMessages(new ArrayList<PlayerMessage>());
			// Blank values are written through the setters, so the backing files are overwritten
			// as well as the fields.
			this.setServerZid("");
			this.setTrack(-1);
			this.setLoginIdentification("");
			this.setTimestamps("", BOTH_TIMESTAMPS);
			this.mWipeAllOnStartup = false;
		} else {
			this.mWipeAllOnStartup = true;
		}
	}

	public void wipeTransactionHistory() {
		this.mTransactionHistoryDataHome.wipe();
	}

	/**
	 * Only builds the data homes; nothing is opened or read until startup.
	 */
	public void initialize(Context context) {
		this.mUserAccountDataHome = new UserAccountDataHome(context);
		this.mTransactionHistoryDataHome = new TransactionHistoryDataHome(context);
		this.mConfigurationDataHome = new ConfigurationDataHome(context);
		this.mCatalogDataHome = new CatalogDataHome(context);
		this.mGoodsDataHome = new GoodsDataHome(context);
		this.mPlayerMessageDataHome = new PlayerMessageDataHome(context);
		this.mContext = context;
	}

	/**
	 * All work runs on a new thread, so the listener is called on that worker thread, not on the
	 * caller's thread.
	 */
	public void startup(final GenericRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mProfiler.startProfile(STARTUP);
				try {
					// Opening order is fixed; an exception in any open skips the rest of the block
					// and ends in listener.onError.
					mUserAccountDataHome.openDatabase();
					mTransactionHistoryDataHome.openDatabase();
					mConfigurationDataHome.openDatabase();
					mCatalogDataHome.openDatabase();
					mGoodsDataHome.openDatabase();
					mPlayerMessageDataHome.openDatabase();

					mProfiler.checkpoint(STARTUP, "Databases opened");

					// This is the wipe that wipeAll deferred because the databases were not open
					// yet.
					if (mWipeAllOnStartup) {
						mUserAccountDataHome.setBalances(new HashMap<String,Long>());
						mTransactionHistoryDataHome.wipe();
						mConfigurationDataHome.setCurrencies(new ArrayList<Currency>());
						
						mCatalogDataHome.clearCatalog();
						mGoodsDataHome.clearGoods();
						mPlayerMessageDataHome.setPlayerMessages(new ArrayList<PlayerMessage>());

						mWipeAllOnStartup = false;

						mProfiler.checkpoint(STARTUP, "Databases wiped");
					}

					// The cache is filled only after any pending wipe, so it reflects the cleared
					// tables.
					mInMemoryCache.setCurrencies(mConfigurationDataHome.getCurrencies());
					mInMemoryCache.setGoods(mGoodsDataHome.getGoods());
					mInMemoryCache.setBalances(mUserAccountDataHome.getBalances());
					mInMemoryCache.setInventory(mUserAccountDataHome.getInventory());
					mInMemoryCache.SetInventoryExpiries(mUserAccountDataHome.getInventoryExpiries());
					mInMemoryCache.setCatalog(mCatalogDataHome.getCatalog());
					mInMemoryCache.setPlayerMessages(mPlayerMessageDataHome.getPlayerMessages());

					// Populate some other information that we need.
					mProfiler.checkpoint(STARTUP, "In Memory Cache setup complete");
					// These getters are called only for their side effect of loading the field
					// caches from their files; the returned values are dropped.
					getServerZid();
					getTrack();
					getLoginIdentification();

					// figure out the timestamps
					loadTimestamps();

					// populate the economy transaction signature for existing transactions
					if (TransactionHistoryDataHome.needsReceiptUpdate()) {
						// Only pending transactions get a fresh economy digest; records in any
						// other status keep their stored one.
						List<TransactionRecord> pendingTransactions = mTransactionHistoryDataHome.getAllTransactionRecords(Status.PENDING);
						for (TransactionRecord record : pendingTransactions) {
							String economyDigest = EconomyTransaction.getEconomyDigestForVirtualTransaction(record);
							mTransactionHistoryDataHome.updateTransactionEconomyDigest(record.getTransactionIdentifier(), economyDigest);
						}
					}

					mProfiler.stopProfileAndPrint(STARTUP, true);

					// Success is reported only after the cache, file values, timestamps and
					// digests have all been loaded.
					listener.onSuccess();
				} catch (Exception e) {
					EconomyLog.e(LOG_TAG, "Could not load account data from databases into memory cache", e);
					mProfiler.stopProfileAndPrint(STARTUP, false);
					listener.onError(EconomyErrorCode.LocalStorageStartupError, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The null checks let this run safely even if initialize was never called.
	 */
	public void onDestroy() {
		if (this.mInMemoryCache != null) this.mInMemoryCache.wipe();
		if (this.mUserAccountDataHome != null) this.mUserAccountDataHome.closeDatabase();
		if (this.mTransactionHistoryDataHome != null) this.mTransactionHistoryDataHome.closeDatabase();
		if (this.mConfigurationDataHome != null) this.mConfigurationDataHome.closeDatabase();
		if (this.mCatalogDataHome != null) this.mCatalogDataHome.closeDatabase();
		if (this.mGoodsDataHome != null) this.mGoodsDataHome.closeDatabase();
		if (this.mPlayerMessageDataHome != null) this.mPlayerMessageDataHome.closeDatabase();
	}

	public InMemoryCache getInMemoryCache() {
		return this.mInMemoryCache;
	}

	// Catalog
	public boolean updateCatalog(JSONObject response) {
		// Always returns true; errors in Catalog parsing or storage surface as exceptions rather
		// than as false.
		boolean success = true;

		// Worked out before setTimestamps, because that call changes the stored catalog date. For
		// example, a null or empty date on a first fetch gives true.
		boolean wasCatalogEmpty = EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate() == null || EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate().length() == 0;
		// Set the timestamp before backfilling the catalog
		String timestamp = response.optString("last_items_timestamp");
		// An empty last_items_timestamp makes setTimestamps do nothing for CATALOG_TIMESTAMP, so
		// the old date stays.
		setTimestamps(timestamp, CATALOG_TIMESTAMP);

		Catalog newCatalog = new Catalog(response);
		Catalog oldCatalog = mInMemoryCache.getCatalog();
		// The data home merges the old and new catalogs, and the cache is then reloaded from the
		// stored result instead of from newCatalog.
		mCatalogDataHome.setCatalog(oldCatalog, newCatalog, wasCatalogEmpty);
		mInMemoryCache.setCatalog(mCatalogDataHome.getCatalog());
		return success;
	}

	public boolean updateGoods(JSONObject response) {
		boolean success = true;

		// Must be read before setTimestamps below overwrites the goods fetch date.
		boolean wasGoodsEmpty = EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate() == null || EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate().length() == 0;
		JSONArray goods = response.optJSONArray("goods");
		// Set the timestamp before backfilling the goods
		String timestamp = response.optString("last_goods_timestamp");
		setTimestamps(timestamp, GOODS_TIMESTAMP);

		// When the response has no goods array, true is returned and nothing stored changes; an
		// exception from storeGoods is logged and still yields true.
		if (goods != null) {
			try {
				success = storeGoods(goods, wasGoodsEmpty);
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not parse goods!", e);
			}
		}
		return success;
	}

	/**
	 * Clears the stored goods, catalog and both dates; the in-memory cache keeps its catalog and
	 * goods until they are next reloaded.
	 */
	public void clearGoodsAndCatalog() {

		this.mGoodsDataHome.clearGoods();
		this.mCatalogDataHome.clearCatalog();
		this.setTimestamps("", BOTH_TIMESTAMPS);
	}

	/**
	 * Returns true without changes when the response has no player_messages object.
	 */
	public boolean updatePlayerMessages(JSONObject response) {
		boolean success = true;

		JSONObject jsonTransfers = response.optJSONObject("player_messages");
		if (jsonTransfers != null) {
			try {
				success = storePlayerMessages(jsonTransfers);
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not parse player transfers!", e);
			}
		}
		return success;
	}

	public Catalog getCatalog() {
		return mCatalogDataHome.getCatalog();
	}

	/**
	 * Null means the server sent no currencies, so true is returned and the stored list is kept;
	 * an empty list still overwrites it.
	 */
	public boolean setCurrencyConfig(List<Currency> currencies) {
		// if we didn't get any currencies from the server then don't
		// overwrite the old data
		return (currencies == null) || this.setCurrencies(currencies);
	}

	/** The PlayerData class is a collection of data objects related to a player's account state, including:
	 * -balance(s)
	 * -inventory
	 * -active cohorts */
	public PlayerData parsePlayerData(JSONObject response) throws JSONException {
		// The whole response is logged at debug level, signatures included.
		EconomyLog.d(LOG_TAG, "Parsing player data: " + response);
		PlayerData data = null;

		// A null response gives a null PlayerData; every key read with a get call below is
		// required, and a missing one throws JSONException.
		if (response != null) {
			List<Long> balances = parseBalances(response
					.getJSONArray("balance"));
			Map<String, Integer> inventory = parseInventory(response
					.getJSONObject("inventory"));
			List<Cohort> cohorts = parseCohorts(response
					.getJSONObject("active_cohorts"));
			Map<String, Date> expiries = parseInventoryExpiries(response
					.getJSONObject("inventory_expiries"));

			String balanceSignature = response
					.getString("balance_signature");
			String inventorySignature = response
					.getString("inventory_signature");
			String inventoryExpirationSignature = response
					.getString("inventory_expiries_signature");

			// Extract the server zid.
			String serverZid = response.getString("zid");
			// Track is the only optional field and defaults to -1, which means unknown.
			int track = response.optInt("track", -1);
			data = new PlayerData(balances, inventory, cohorts, expiries,
					balanceSignature, inventorySignature,
					inventoryExpirationSignature, serverZid, track);
		}
		return data;

	}

	/**
	 * The checks short-circuit in the order balance, inventory, expiries, so the first failing
	 * signature stops the rest from being computed.
	 */
	public boolean checkPlayerDataSignatures(PlayerData playerData) {
		boolean success = true;

		success = checkBalanceSignature(playerData.getBalances(),
				playerData.getBalanceSignature())
				&& checkInventorySignature(playerData.getInventory(),
						playerData.getInventorySignature())
				&& checkInventoryExpiriesSignature(
						playerData.getInventoryExpiries(),
						playerData.getInventoryExpiriesSignature());
		if (!success) {
			EconomyLog.w(LOG_TAG,
					"FAILED PLAYER DATA SIGNATURE CHECK: " + playerData);
		}
		return success;
	}

	/**
	 * Because the setters are joined by &&, a failing one skips the rest (a balance failure leaves
	 * inventory, cohorts and expiries unwritten), while zid and track are written in every case.
	 */
	public boolean setPlayerData(PlayerData playerData) {
		boolean success = true;

		success = this.setBalances(playerData.getBalances())
				&& this.setInventory(playerData.getInventory())
				&& this.setCohorts(playerData.getCohorts())
				&& this.setInventoryExpiries(playerData.getInventoryExpiries());
		this.setServerZid(playerData.getZid());
		this.setTrack(playerData.getTrack());
		return success;
	}

	/**
	 * The offset is local time minus server time. For example, a local 10:00:05 against a server
	 * 10:00:00 stores +5000 ms. If no server date is obtained, the old offset is kept.
	 */
	public void syncServerTime(JSONObject response) {
		Date serverTime = DateUtils.dateFromISO8601(response
				.optString("serverTime"));
		Date currentTime = new Date();
		if (currentTime != null && serverTime != null) {
			setServerTimeOffset(currentTime.getTime() - serverTime.getTime());
		}
	}

	public List<TransactionRecord> getAllTransactionRecords() {
		return mTransactionHistoryDataHome.getAllTransactionRecords();
	}

	public List<TransactionRecord> getAllTransactionRecords(Status status) {
		return mTransactionHistoryDataHome.getAllTransactionRecords(status);
	}

	public int getHighestIncurredCheckpoint() {
		return mTransactionHistoryDataHome.getHighestIncurredCheckpoint();
	}

	/**
	 * The record is stored first, then each adjustment is applied. After one adjustment fails, the
	 * && skips the later ones, but the stored record is not removed.
	 */
	public boolean addTransactionRecord(TransactionRecord transactionRecord) {
		boolean success = true;
		success = this.mTransactionHistoryDataHome
				.addTransactionRecord(transactionRecord);
		if (success) {
			for (AccountAdjustmentRecord adjustmentRecord : transactionRecord
					.getAdjustmentRecords()) {
				success = success
						&& this.mUserAccountDataHome
								.processAccountAdjustment(adjustmentRecord);
			}
		}

		return success;
	}

	public TransactionRecord getTransactionRecord(String transactionIdentifier) {
		return this.mTransactionHistoryDataHome
				.getTransactionRecord(transactionIdentifier);
	}

	public boolean updateTransactionStatus(String transactionIdentifier,
			Status status) {
		return this.mTransactionHistoryDataHome.updateTransactionStatus(
				transactionIdentifier, status);
	}

	public boolean updateTransactionEconomyDigest(
			String transactionIdentifier, String economyDigest) {
		return this.mTransactionHistoryDataHome.updateTransactionEconomyDigest(
				transactionIdentifier, economyDigest);
	}

	public boolean updateIncurredTransactionsTrack(int lastTransactionTrack,
			int newTrack) {
		return this.mTransactionHistoryDataHome
				.updateIncurredTransactionsTrack(lastTransactionTrack, newTrack);
	}

	public boolean updateIncurredTransactionsStatus(int newTrack) {
		return this.mTransactionHistoryDataHome
				.updateIncurredTransactionsStatus(newTrack);
	}

	public boolean deleteTransactionRecord(String transactionIdentifier) {
		return this.mTransactionHistoryDataHome
				.deleteTransactionRecord(transactionIdentifier);
	}

	/**
	 * The queue table call takes requestId first, so the arguments are reordered here.
	 */
	public boolean addItemPurchaseInfo(String itemSku, String itemVariantCode, String requestId) {
		return this.mTransactionHistoryDataHome.addItemPurchaseToQueueTable(requestId, itemSku, itemVariantCode);
	}

	public boolean deleteItemPurchaseInfo(String goodZid) {
		return this.mTransactionHistoryDataHome.deleteItemPurchaseFromQueueTable(goodZid);
	}

	public String getItemPurchaseVariantCode(String goodZid) {
		return this.mTransactionHistoryDataHome.getItemVariantCodeFromQueueTable(goodZid);
	}

	/**
	 * The account is adjusted first, and the adjustment is linked to the transaction only when
	 * that succeeded.
	 */
	public boolean addAdjustmentToTransaction(
			AccountAdjustmentRecord adjustmentRecord,
			String transactionIdentifier) {
		boolean success = this.mUserAccountDataHome
				.processAccountAdjustment(adjustmentRecord);
		success = success
				&& this.mTransactionHistoryDataHome.addAdjustmentToTransaction(
						adjustmentRecord, transactionIdentifier);
		return success;
	}

	/**
	 * The cache is reloaded from the database only when the acknowledgement succeeded.
	 */
	public boolean acknowledgePlayerMessage(String identifier) {
		boolean response = this.mPlayerMessageDataHome
				.acknowledgePlayerMessage(identifier);
		if (response) {
			this.mInMemoryCache
					.setPlayerMessages(mPlayerMessageDataHome
							.getPlayerMessages());
		}
		return response;
	}

	/**
	 * The count comes from number_of_virtual_currencies, not from the array lengths. If the count
	 * is larger than an array, getString throws JSONException; if it is smaller, the extra entries
	 * are ignored. The 10 is only the list's starting capacity.
	 */
	public List<Currency> parseCurrency(JSONObject currenciesJson)
			throws JSONException {
		JSONArray codes = currenciesJson
				.getJSONArray("codes");
		JSONArray singularNames = currenciesJson
				.getJSONArray("singular_names");
		JSONArray pluralNames = currenciesJson
				.getJSONArray("plural_names");
		int numberOfCurrencies = currenciesJson
				.getInt("number_of_virtual_currencies");

		List<Currency> currencies = new ArrayList<Currency>(10);
		for (int i = 0; i < numberOfCurrencies; i++) {
			currencies.add(i, new Currency(codes.getString(i), singularNames
					.getString(i), pluralNames.getString(i)));
		}
		return currencies;
	}

	/**
	 * The cache is updated before the database and keeps the new list even if the database write
	 * fails; a null list throws when its size is logged, which setCurrencyConfig avoids by
	 * checking first.
	 */
	public boolean setCurrencies(List<Currency> currencies) {
		EconomyLog.i(LOG_TAG, "Setting currencies to " + currencies);
		EconomyLog.i(LOG_TAG, "Setting currency size to " + currencies.size());
		mInMemoryCache.setCurrencies(currencies);
		return mConfigurationDataHome.setCurrencies(currencies);
	}

	/**
	 * Each key becomes a cohort name and its value is read as a string; the order follows the JSON
	 * key iteration.
	 */
	private List<Cohort> parseCohorts(JSONObject cohortsJson)
			throws JSONException {
		List<Cohort> cohorts = new ArrayList<Cohort>();
		Iterator<?> i = cohortsJson.keys();
		while (i.hasNext()) {
			String cohortName = (String) i.next();
			String cohortValue = cohortsJson.getString(cohortName);
			cohorts.add(new Cohort(cohortName, cohortValue));
		}
		return cohorts;
	}

	public boolean setCohorts(List<Cohort> cohorts) {
		this.mInMemoryCache.setCohorts(cohorts);
		return this.mUserAccountDataHome.setCohorts(cohorts);
	}

	/**
	 * getInt throws JSONException for a value that cannot be read as an int, which aborts the
	 * whole parsePlayerData.
	 */
	private Map<String, Integer> parseInventory(JSONObject inventoryJson)
			throws JSONException {
		Map<String, Integer> inventory = new HashMap<String, Integer>();
		Iterator<?> i = inventoryJson.keys();
		while (i.hasNext()) {
			String itemCode = (String) i.next();
			inventory.put(itemCode, inventoryJson.getInt(itemCode));
		}
		return inventory;
	}

	/** the setInventory function updates the user's inventory */
	public boolean setInventory(Map<String, Integer> inventory) {
		this.mInMemoryCache.setInventory(inventory);
		// TODO - this is a potential area of failure. If inventory fails to be set, we return false but the inventory data has already updated locally in memory.
		return this.mUserAccountDataHome.setInventory(inventory);
	}

	/**
	 * Expiry strings are turned into Dates through DateUtils before they are stored or signature
	 * checked.
	 */
	private Map<String, Date> parseInventoryExpiries(JSONObject inventoryJson)
			throws JSONException {
		Map<String, Date> inventoryExpiries = new HashMap<String, Date>();
		Iterator<?> i = inventoryJson.keys();
		while (i.hasNext()) {
			String goodCode = (String) i.next();
			inventoryExpiries.put(goodCode,
					DateUtils.dateFromISO8601(inventoryJson.getString(goodCode)));
		}
		return inventoryExpiries;
	}

	/** the setInventoryExpiries function updates the user's inventory */
	public boolean setInventoryExpiries(Map<String, Date> inventoryExpiries) {
		this.mInMemoryCache.SetInventoryExpiries(inventoryExpiries);
		return this.mUserAccountDataHome
				.setInventoryExpiries(inventoryExpiries);
	}

	/**
	 * Signed text is the keys in ascending order, each followed by its value, all joined by
	 * commas; for example {b:2, a:1} becomes "a,1,b,2". An empty map signs the empty string.
	 */
	private boolean checkInventorySignature(Map<String, Integer> data,
			String signatureString) {
		// 1. Sort data by key values, asc. ascii sort
		ArrayList<String> keys = new ArrayList<String>(data.keySet());
		// Natural String order compares UTF-16 code units, so uppercase keys sort before lowercase
		// ones.
		Collections.sort(keys);

		// 2. Create a comma separated string key,value,key,value
		String checkString = "";
		for (String key : keys) {
			checkString += key + ",";
			checkString += String.valueOf(data.get(key)) + ",";
		}
		// Drops the single trailing comma, turning "a,1,b,2," into "a,1,b,2"; an empty string is
		// left as it is.
		if (checkString.length() > 0) {
			checkString = checkString.substring(0,
					(checkString.length() - 1));// Chopping off the trailing
												// comma
		}

		checkString = CheckSum(checkString);
		// A null signature always fails, and a match ignores letter case, so upper or lower hex
		// digits are both accepted.
		if (null != signatureString
				&& signatureString.equalsIgnoreCase(checkString))
			return true;
		else {
			EconomyLog
					.w(LOG_TAG,
							"Could not parse Inventory.  Incorrect Signature");
			return false;
		}
	}

	/**
	 * Same scheme as the inventory check, but each value is the date formatted again by DateUtils,
	 * so the signed text comes from the formatted dates and not from the raw response strings.
	 */
	private boolean checkInventoryExpiriesSignature(
			Map<String, Date> inventoryExpiries, String signatureString) {
		// 1. Sort data by key values, asc. ascii sort
		ArrayList<String> keys = new ArrayList<String>(
				inventoryExpiries.keySet());
		Collections.sort(keys);

		// 2. Create a comma separated string key,value,key,value
		String checkString = "";
		for (String key : keys) {
			checkString += key + ",";
			checkString += DateUtils.dateToISO8601(inventoryExpiries.get(key))
					+ ",";
		}
		if (checkString.length() > 0) {
			checkString = checkString.substring(0,
					(checkString.length() - 1));// Chopping off the trailing
												// comma
		}

		checkString = CheckSum(checkString);
		if (null != signatureString
				&& signatureString.equalsIgnoreCase(checkString))
			return true;
		else {
			EconomyLog
					.w(LOG_TAG,
							"Could not parse Inventory Expiries.  Incorrect Signature");
			return false;
		}
	}

	/**
	 * optLong gives 0 for an entry that is not numeric, so a bad balance becomes 0 instead of
	 * failing the parse.
	 */
	private List<Long> parseBalances(JSONArray balanceJson) {
		List<Long> balance = new ArrayList<Long>();
		for (int i = 0; i < balanceJson.length(); i++) {
			balance.add(balanceJson.optLong(i));
		}
		return balance;
	}

	/** the setBalances function updates the user's currency balance */
	public boolean setBalances(Map<String, Long> balances) {
		// The cache is written before the database and keeps the new balances even if the database
		// write fails.
		mInMemoryCache.setBalances(balances);
		return this.mUserAccountDataHome.setBalances(balances);
	}

	/** the setBalances function updates the user's currency balance */
	public boolean setBalances(List<Long> balances) {
		// map the balance list to our currency code list
		Map<String, Long> balanceMap = new HashMap<String, Long>(10);
		// Balances are matched to currencies by position, so currencies must be loaded first. For
		// example, currencies [A, B] and balances [100, 5, 7] give {A:100, B:5}, and 7 is dropped.
		List<Currency> currencies = this.mInMemoryCache.getCurrencies();
		for (int i = 0; i < balances.size(); i++) {
			long balance = balances.get(i);
			if ((currencies != null) && (i >= 0) && (i < currencies.size())) {
				String currencyCode = currencies.get(i).getCode();
				balanceMap.put(currencyCode, balance);
			}
		}
		return setBalances(balanceMap);
	}

	/**
	 * Balances are joined in list order with commas, so [100, 5] signs "100,5" and an empty list
	 * signs "".
	 */
	private boolean checkBalanceSignature(List<Long> data, String signatureString) {
		String checkString = TextUtils.join(",", data.toArray());
		checkString = CheckSum(checkString);
		if (null != signatureString
				&& signatureString.equalsIgnoreCase(checkString))
			return true;
		else {
			EconomyLog.w(LOG_TAG, "Could not parse Balances.  Incorrect Signature");
			return false;
		}
	}

	/**
	 * All or nothing: the first good that cannot be parsed returns false before anything is
	 * stored.
	 */
	private boolean storeGoods(JSONArray goodsJson, boolean wasGoodsEmpty) {
		boolean success = false;
		List<Good> goods = new ArrayList<Good>();


		Boolean IsSaleIndicator = false;

		for (int i = 0; i < goodsJson.length(); i++) {
			try {
				// optJSONObject gives null for an entry that is not an object; the getString that
				// follows then throws, and the catch returns false.
				JSONObject goodObject = goodsJson.optJSONObject(i);
				String goodCode = goodObject.getString("good_code");
				String name = goodObject.getString("name");
				JSONObject metaData = EconomyHelper.parseJsonMetaData(goodObject, "x_data");
				boolean durable = goodObject.optBoolean("durable", false);
				String goodType = goodObject.optString("good_type", "Custom");
				String deletedAt = goodObject.optString("deleted_at");
				// A good counts as not deleted only when deleted_at reads as the text "null",
				// which is what a JSON null value gives through optString.
				boolean deleted = !deletedAt.equals("null");

				Good good = new Good(goodCode, name, metaData, durable, goodType, deleted);
				goods.add(good);
			} catch (Exception e) {
				EconomyLog.e(LOG_TAG, "Could not parse goods from json " + goodsJson, e);
				return success;
			}
		}
		// The data home merges using wasGoodsEmpty, then the cache is reloaded from the stored
		// goods rather than from the parsed list.
		Boolean splunk = mGoodsDataHome.setGoods(goods, wasGoodsEmpty);
		mInMemoryCache.setGoods(mGoodsDataHome.getGoods());
		success = splunk;
		return success;
	}

	/**
	 * New messages are merged by code with the known ones: known messages stay unchanged and
	 * unknown ones are added as unacknowledged. Any JSONException returns false before the cache
	 * or the database is touched.
	 */
	private boolean storePlayerMessages(JSONObject playerMessagesJson) {
		String messageCode = null;
		boolean success = true;

		// Add all the existing player messages to the list
		List<PlayerMessage> messages = new ArrayList<PlayerMessage>();
		// Copies the cached messages into a new list, so the cache is not changed until the final
		// setPlayerMessages call.
		messages.addAll(this.mInMemoryCache.getAllPlayerMessages());

		// Iterate over the given player messages and check if we already
		// existed them in our list (otherwise we will add them!)
		Iterator<?> i = playerMessagesJson.keys();
		while (i.hasNext()) {
			try {
				messageCode = (String) i.next();
				JSONObject message = playerMessagesJson
						.getJSONObject(messageCode);
				boolean foundMessage = false;

				// Iterate over already existing messages to check if we already
				// knew about this message
				for (PlayerMessage existingMessage : messages) {
					if (existingMessage.getCode().equals(messageCode)) {
						EconomyLog
								.d(LOG_TAG,
										"We already knew about this player message: "
												+ existingMessage.toString());
						foundMessage = true;
						break;
					}
				}

				if (!foundMessage) {
					Date date = DateUtils.dateFromISO8601(message
							.getString("date"));
					PlayerMessageType type = PlayerMessageType
							.fromString(message
									.getString("type"));
					String playerMessageUID = messageCode;
					String title = message.getString("title");
					String playerMessage = message.getString("message");
					// A missing or zero sending_player_snid gives a null Snid; any other int is
					// passed to createSnid as its decimal text.
					Snid sendingPlayerSnid = message.optInt("sending_player_snid", 0) == 0 ? null
							: Economy.createSnid(""
									+ message.optInt(
											"sending_player_snid",
											0));
					String sendingPlayerZid = message
							.optString("sending_player_zid");
					List<AccountAdjustmentRecord> currencyAdjustmentRecords = currencyAdjustmentsFromJsonArray(message
							.getJSONArray("currency_adjustments"));
					List<AccountAdjustmentRecord> goodAdjustmentRecords = goodAdjustmentsFromJsonArray(message
							.getJSONArray("good_adjustments"));

					PlayerMessage playerMessage1 = new PlayerMessage(
							playerMessageUID, type, date, title, playerMessage,
							sendingPlayerSnid, sendingPlayerZid,
							currencyAdjustmentRecords, goodAdjustmentRecords,
							false);
					messages.add(playerMessage1);

				}
			} catch (JSONException e) {
				EconomyLog.e(LOG_TAG, "Could not process player message with code "+messageCode+" -> aborting", e);
				return false;
			}
		}

		// The cache takes the merged list before the database write, and the write's result
		// becomes the return value.
		this.mInMemoryCache.setPlayerMessages(messages);

		// TODO: should only send new messages to be inserted in the DB rather
		// than passing blocks of data as a whole
		success = this.mPlayerMessageDataHome.setPlayerMessages(messages);
		return success;
	}

	/**
	 * Array position i is mapped to the cached currency code at index i. For example, [10, 0]
	 * grants 10 of the first currency and 0 of the second.
	 */
	private List<AccountAdjustmentRecord> currencyAdjustmentsFromJsonArray(
			JSONArray currencyAdjustmentsJson) throws JSONException {
		List<AccountAdjustmentRecord> currencyAdjustmentRecords = new ArrayList<AccountAdjustmentRecord>();
		for (int i = 0; i < currencyAdjustmentsJson.length(); i++) {
			currencyAdjustmentRecords.add(new AccountAdjustmentRecord(
					Type.GRANT_CURRENCY, this.getInMemoryCache()
							.getCurrencyCode(i), currencyAdjustmentsJson
							.getLong(i)));
		}
		return currencyAdjustmentRecords;
	}

	@SuppressWarnings("unchecked")
	private List<AccountAdjustmentRecord> goodAdjustmentsFromJsonArray(
			JSONArray goodAdjustmentsJson) throws JSONException {
		List<AccountAdjustmentRecord> goodsAdjustmenRecords = new ArrayList<AccountAdjustmentRecord>();

		// Each array element is an object mapping good codes to amounts, and every pair in it
		// becomes a separate grant record.
		for (int i = 0; i < goodAdjustmentsJson.length(); i++) {
			JSONObject adjustment = (JSONObject) goodAdjustmentsJson
					.getJSONObject(i);
			Iterator<String> keys = adjustment.keys();

			while (keys.hasNext()) {
				String adjustmentCode = (String) keys.next();
				long adjustmentValue = adjustment.getLong(adjustmentCode);
				goodsAdjustmenRecords.add(new AccountAdjustmentRecord(
						Type.GRANT_GOOD, adjustmentCode, adjustmentValue));
			}

		}
		return goodsAdjustmenRecords;
	}

	/**
	 * The file is overwritten on every call; the result only tells whether the file exists
	 * afterwards, not whether its contents were written.
	 */
	public boolean writeCountersToDisk(JSONObject playerCountersWithinJson) {
		// There's no harm in invoking the method twice and overwriting the
		// existing file
		String filename = COUNTERS_FILE;
		String jsonString = playerCountersWithinJson.toString();
		FileUtils.writeToFile(filename, jsonString, mContext);
		return FileUtils.fileExists(filename, mContext);
	}

	/**
	 * Checks if counter collection was already defined in the past and reloads
	 * it
	 */
	public boolean loadCountersIfPresent() throws JSONException {
		// Returns false without changing the cache when no counters file exists; malformed JSON in
		// the file throws JSONException to the caller.
		String filename = COUNTERS_FILE;
		boolean fileExists = FileUtils.fileExists(filename, mContext);
		if (fileExists) {
			EconomyLog
					.i(LOG_TAG,
							"counter :: Old counters exist, will be loaded from disk (internal storage)");
			String jsonString = FileUtils.readFromFile(filename, mContext);
			JSONObject retrievedJson = new JSONObject(jsonString);

			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, Map<String, Integer>> countersCollectionMap = new HashMap();

			// Parse a nested map out of a map of maps.

			Iterator<String> cntrIter = retrievedJson.keys();
			while (cntrIter.hasNext()) {
				String cntrName = cntrIter.next();
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Map<String, Integer> counterMap = new HashMap();
				JSONObject cntrObjectJson = retrievedJson
						.getJSONObject(cntrName);
				JSONArray memoryNames = cntrObjectJson.names();
				// names() gives null for an empty object, which the loop condition treats as
				// having no entries.
				for (int iter = 0; memoryNames != null && iter < memoryNames.length(); iter++) {
					String key = (String) memoryNames.get(iter);
					// The cast throws ClassCastException for any value that is not an int, such as
					// a long or a decimal number.
					counterMap.put(key,
							(Integer) cntrObjectJson.get(key));
				}
				countersCollectionMap.put(cntrName, counterMap);
				EconomyLog.i(LOG_TAG, "counter :: Loaded from json string "
						+ countersCollectionMap.toString());
				// Called on every pass with the growing map, so the last call carries every
				// counter.
				mInMemoryCache
						.loadCountersCollectionWithMap(countersCollectionMap);
			}
		}
		return fileExists;
	}

	/**
	 * The result is whatever removeFile reports; the in-memory counters are cleared either way.
	 */
	public boolean clearCounters() {
		String filename = COUNTERS_FILE;
		boolean fileExists = FileUtils.removeFile(filename, mContext);
		mInMemoryCache.clearCountersCollection();
		return fileExists;
	}

	private static final String SERVERZID_FILE = "ServerZid.txt";

	/** an additional level of cache to the in memory cache */
	public String getServerZid() {
		// The file is read only while the field is null, and an empty result is turned back into
		// null, so an empty file, as wipeAll writes, reads as no zid and is read again on the next
		// call.
		if (mServerZid == null) {
			mServerZid = FileUtils.readFromFile(SERVERZID_FILE, mContext);
		}
		if (mServerZid != null && mServerZid.length() == 0) {
			mServerZid = null;
		}
		return mServerZid;
	}

	public void setServerZid(String serverZid) {
		// only write the cache if this is a new value
		if (mServerZid == null || !mServerZid.equals(serverZid)) {
			FileUtils.writeToFile(SERVERZID_FILE, serverZid, mContext);
		}
		mServerZid = serverZid;
	}

	private static final String TRACK_FILE = "track.txt";

	public int getTrack() {
		// While the field is -1 the file is parsed; text that is not a number returns -1 and
		// leaves the field at -1, so the file is read again next time.
		if (mTrack == -1) {
			try {
				mTrack = Integer.parseInt(FileUtils.readFromFile(TRACK_FILE, mContext));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return mTrack;
	}

	public void setTrack(int track) {
		if (mTrack == -1 || mTrack != track) {
			FileUtils.writeToFile(TRACK_FILE, String.valueOf(track), mContext);
		}
		mTrack = track;
	}

	private static final String SERVERTIMEOFFSET_FILE = "serverTimeOffset.txt";

	public long getServerTimeOffset() {
		// A parse failure returns 0 without caching, so the file is read again on the next call.
		if (mServerTimeOffset == 0) {
			try {
				mServerTimeOffset = Long.parseLong(FileUtils.readFromFile(SERVERTIMEOFFSET_FILE, mContext));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return mServerTimeOffset;
	}

	public void setServerTimeOffset(long serverTimeOffset) {
		// The file is rewritten whenever the stored offset is zero, even when the new value is
		// also zero.
		if (mServerTimeOffset == 0 || mServerTimeOffset != serverTimeOffset) {
			FileUtils.writeToFile(SERVERTIMEOFFSET_FILE, String.valueOf(serverTimeOffset), mContext);
		}
		mServerTimeOffset = serverTimeOffset;
	}

	private static final String TIMESTAMP_FILE = "Timestamps.txt";

	/**
	 * The file holds "catalogDate~goodsDate". The "~" written on a clear has length 1 and is
	 * skipped. "c1~" splits into just ["c1"], because split drops trailing empty strings, so it
	 * logs no valid timestamps.
	 */
	public void loadTimestamps() {
		String timestamp = FileUtils.readFromFile(TIMESTAMP_FILE, mContext);
		if (timestamp != null && timestamp.length() > 1) {
			String[] timestamps = timestamp.split("~");

			if (timestamps.length >= 2) {
				EconomyLog.i(LOG_TAG, "Catalog Timestamp: " + timestamps[0]);
				EconomyLog.i(LOG_TAG, "Goods Timestamp: " + timestamps[1]);
				EconomyConfiguration.sharedConfiguration().setLastCatalogFetchDate(timestamps[0]);
				EconomyConfiguration.sharedConfiguration().setLastGoodsFetchDate(timestamps[1]);
			} else {
				EconomyLog.i(LOG_TAG, "No valid timestamps found");
			}
		} else {
			EconomyLog.w(LOG_TAG, "No timestamps found");
		}
	}

	/**
	 * A null or empty timestamp acts only with BOTH_TIMESTAMPS, which blanks both dates; a
	 * non-empty timestamp with BOTH_TIMESTAMPS does nothing. For a single date, the file is
	 * rewritten only when the value changed, keeping the other half from the configuration.
	 */
	public void setTimestamps(String timestamp, int firstORlastGoodFetch) {
		if (timestamp == null || timestamp.length() == 0) {
			if (firstORlastGoodFetch == BOTH_TIMESTAMPS) {
				EconomyConfiguration.sharedConfiguration().setLastCatalogFetchDate("");
				EconomyConfiguration.sharedConfiguration().setLastGoodsFetchDate("");
				FileUtils.writeToFile(TIMESTAMP_FILE, "~", mContext);
			}
		} else if (firstORlastGoodFetch == CATALOG_TIMESTAMP && !timestamp.equals(EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate())) {
			EconomyConfiguration.sharedConfiguration().setLastCatalogFetchDate(timestamp);
			String timestamps = timestamp + "~" + EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate();
			FileUtils.writeToFile(TIMESTAMP_FILE, timestamps, mContext);
		} else if (firstORlastGoodFetch == GOODS_TIMESTAMP && !timestamp.equals(EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate())) {
			EconomyConfiguration.sharedConfiguration().setLastGoodsFetchDate(timestamp);
			String timestamps = EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate() + "~" + timestamp;
			FileUtils.writeToFile(TIMESTAMP_FILE, timestamps, mContext);
		}
	}

	private static final String LOGIN_IDENTIFICATION_FILE = "LoginIdentification.txt";

	/** an additional level of cache to the in memory cache */
	public String getLoginIdentification() {
		// Same caching as getServerZid: the file is read only while the field is null, and an
		// empty value is reported as null.
		if (mLoginIdentification == null) {
			mLoginIdentification = FileUtils.readFromFile(LOGIN_IDENTIFICATION_FILE, mContext);
		}
		if (mLoginIdentification != null && mLoginIdentification.length() == 0) {
			mLoginIdentification = null;
		}
		return mLoginIdentification;
	}

	public void setLoginIdentification(String loginIdentification) {
		// only write the cache if this is a new value
		if (mLoginIdentification == null || !mLoginIdentification.equals(loginIdentification)) {
			FileUtils.writeToFile(LOGIN_IDENTIFICATION_FILE, loginIdentification, mContext);
		}
		mLoginIdentification = loginIdentification;
	}

	/**
	 * Each price goes to the catalog store one by one, and the cache is reloaded once at the end
	 * so it reflects every change.
	 */
	public void updatePricesFromPaymentProvider(Map<String, Price> priceMap) {
		for (String goodCode : priceMap.keySet()) {
			Price price = priceMap.get(goodCode);
			mCatalogDataHome.updatePriceFromPaymentSource(goodCode, price);
		}

		// make sure to update the in memory cache as well
		mInMemoryCache.setCatalog(mCatalogDataHome.getCatalog());
	}

	/**
	 * Computes an HMAC-SHA256 over the UTF-8 bytes using the client receipt key from the
	 * configuration and returns it as hex. Checked exceptions become IllegalStateException, which
	 * escapes through the signature checks to their callers.
	 */
	private String CheckSum(String stringToSign) {
		String secretKey = EconomyConfiguration.sharedConfiguration().getClientReceiptKey();
		try {
			Mac mac = Mac.getInstance("HmacSHA256");

			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), mac.getAlgorithm());

			mac.init(secretKeySpec);

			byte[] rawHmac = mac.doFinal(stringToSign.getBytes("UTF-8"));

			// The letter case of the hex output does not matter, because the signature checks
			// compare it ignoring case.
			String result = HashCodeUtils.bytesToHex(rawHmac);

			return result;
		} catch (NoSuchAlgorithmException e) {
			EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, invalid algorithm 'HmacSHA256'", e);
			throw new IllegalStateException("Could not encode HMAC Secret", e);
		} catch (UnsupportedEncodingException e) {
			EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, UTF-8 not supported", e);
			throw new IllegalStateException("Could not encode HMAC Secret", e);
		} catch (InvalidKeyException e) {
			EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, invalid key", e);
			throw new IllegalStateException("Could not encode HMAC Secret", e);
		}
	}
}
