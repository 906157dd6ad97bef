/*
 * Counts economy events for analytics. Each public log method passes a fixed counter, kingdom and
 * phylum, plus an optional tag or type, to the private logCount. logCount reads the shared
 * EconomyConfiguration singleton on every call and returns early, after an info log, when the
 * environment, token or snid rules fail. Otherwise it builds a string map of those fields plus
 * game id, SKU id, device timestamp, snid and client id. It then passes the map as a JSONObject to
 * EconomyTrack.logCount under the counter name.
 */
package com.meldelix.sdk.economy.util;

import android.content.Context;

import com.meldelix.sdk.economy.Economy.Snid;
import com.meldelix.sdk.economy.EconomyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EconomyTrackHelper {

	private static final String LOG_TAG = "EconomyTrackHelper";
	
	// Field names for serialization
	private static final String VALUE = "value";
	/**
	 * Serialized as the double given to logCount: 1.0 for most events and 0.1 for the
	 * player-details fetch events.
	 */
	private static final String SAMPLE_RATE = "sampleRate";
	private static final String KINGDOM = "kingdom";
	private static final String PHYLUM = "phylum";
	private static final String CLASS = "class";
	private static final String FAMILY = "family";
	private static final String GENUS = "genus";
	private static final String COUNTER = "counter";
	private static final String CLIENT_TIMESTAMP = "clientDeviceTs";	
	private static final String OVERRIDE_SNID = "overrideSnid";
	private static final String CLIENT_ID = "clientId";

	/**
	 * The kinds of virtual transaction counted by logVirtualTransactionInitiated.
	 */
	public enum VirtualTransactionType {
		/**
		 * GENERAL has no case in logVirtualTransactionInitiated, so it keeps the default "General"
		 * label.
		 */
		PURCHASE, GIFT, SPEND, REWARD, EXCHANGE, GENERAL
	}

	// Event types for use by track calls
	private static final String ECONOMY_EVENTS = "economyEvent";
	/**
	 * Exception counters pass only a kingdom (parseError and signatureError also pass a tag as
	 * phylum), so logCount moves the game ids up into the phylum and class slots.
	 */
	private static final String ECONOMY_EXCEPTIONS = "economyExceptions";

	/**
	 * The body is empty, so the context is neither kept nor used, and logCount does not depend on
	 * this having been called.
	 */
	public static void initialize(final Context context) {
	}

	private static void logCount(final String counter, final String kingdom,
			final String phylum, final String classParam, final int value) {
		// Uses a sample rate of 1, which is serialized as "1.0".
		logCount(counter, kingdom, phylum, classParam, value, 1f);
	}

	private static void logCount(final String counter, final String kingdom,
			final String phylum, final String classParam, final int value,
			final double sampleRate) {
		// Only the NONE and SMOKE test environments go on; any other value returns before a map is
		// built or anything is sent.
		if (!EconomyManager.TestEnvironment.NONE.equals(EconomyConfiguration
				.sharedConfiguration().getTestEnvironment())
				&& !EconomyManager.TestEnvironment.SMOKE.equals(EconomyConfiguration
						.sharedConfiguration().getTestEnvironment())) {
			EconomyLog.i(LOG_TAG, "Track not enabled for Staging DAPI or Development");
			return;
		}			
		if (null == EconomyConfiguration.sharedConfiguration().getToken()) {
			EconomyLog.i(LOG_TAG, "Track call cannot be made without token");
			return;
		}
		// A null snid also returns here, along with the GWF and OMGPOP sessions.
		if (Snid.GWF == EconomyConfiguration.sharedConfiguration().getSnid()
				|| Snid.OMGPOP == EconomyConfiguration.sharedConfiguration()
						.getSnid() 
				|| null == EconomyConfiguration.sharedConfiguration().getSnid()) {
			EconomyLog.i(LOG_TAG, "Track call cannot be for gwf or omgpop session");
			return;
		}
		final int gameId = EconomyConfiguration.sharedConfiguration().getGameId();
		final int gameSkuId = EconomyConfiguration.sharedConfiguration()
				.getGameSkuId();
		Snid inlineSnid = EconomyConfiguration.sharedConfiguration().getSnid();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(EconomyTrackHelper.VALUE, String.valueOf(value));
		parameters.put(EconomyTrackHelper.SAMPLE_RATE, String.valueOf(sampleRate));
		parameters.put(EconomyTrackHelper.KINGDOM, kingdom);
		// The game id and SKU id fill the first two taxonomy slots after the supplied ones. For
		// example, logSyncTimeout passes phylum null, giving phylum=gameId and class=gameSkuId.
		// logStartupInitiated passes class null, giving class=gameId and family=gameSkuId.
		// logStartupFailure("x") gives class="x", family=gameId and genus=gameSkuId. A classParam
		// passed with a null phylum is dropped.
		if (null == phylum) {
			parameters.put(EconomyTrackHelper.PHYLUM, String.valueOf(gameId));
			parameters.put(CLASS, String.valueOf(gameSkuId));
		} else if (null == classParam) {
			parameters.put(EconomyTrackHelper.PHYLUM, phylum);
			parameters.put(CLASS, String.valueOf(gameId));
			parameters.put(FAMILY, String.valueOf(gameSkuId));
		} else {
			parameters.put(EconomyTrackHelper.PHYLUM, phylum);
			parameters.put(EconomyTrackHelper.CLASS, classParam);
			parameters.put(FAMILY, String.valueOf(gameId));
			parameters.put(GENUS, String.valueOf(gameSkuId));
		}
		// The counter is stored in the payload as well as being passed as the first argument to
		// EconomyTrack.logCount.
		parameters.put(EconomyTrackHelper.COUNTER, counter);
		// Wall-clock milliseconds since the epoch, taken when the event is built on the device
		// rather than when it is sent.
		parameters.put(EconomyTrackHelper.CLIENT_TIMESTAMP, String.valueOf(System
				.currentTimeMillis()));
		parameters.put(
				EconomyTrackHelper.OVERRIDE_SNID,
				(inlineSnid == null ? String
						.valueOf(22) : inlineSnid.toString()));
		// Every event carries the same client id.
		parameters.put(CLIENT_ID, String.valueOf(3));
				
		// Logs the full parameter map at debug level before sending.
		EconomyLog.d("TrackHelper Dictionary: ", parameters.toString());
		// JSONObject's map constructor copies the entries, so every value is sent as a JSON
		// string, including value and sampleRate.
		EconomyTrack.logCount(counter, new JSONObject(parameters));
	}

	public static void logStartupInitiated() {
		logCount(ECONOMY_EVENTS, "startup", "initiated", null, 1);
	}

	public static void logStartupNewUser() {
		logCount(ECONOMY_EVENTS, "startup", "newUser", null, 1);
	}

	public static void logStartupExistingUser() {
		logCount(ECONOMY_EVENTS, "startup", "existingUser", null, 1);
	}

	public static void logStartupDifferentUser() {
		logCount(ECONOMY_EVENTS, "startup", "differentUser", null, 1);
	}

	public static void logStartupSuccess() {
		logCount(ECONOMY_EVENTS, "startup", "success", null, 1);
	}

	/**
	 * The tag becomes the class, so failures can be split by cause. A null tag falls back to the
	 * class=gameId layout.
	 */
	public static void logStartupFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "startup", "failure", tag, 1);
	}

	public static void logCatalogFetchInitiated() {
		logCount(ECONOMY_EVENTS, "fetchCatalog", "initiated", null, 1);
	}

	public static void logCatalogFetchSuccess() {
		logCount(ECONOMY_EVENTS, "fetchCatalog", "success", null, 1);
	}

	public static void logCatalogFetchFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "fetchCatalog", "failure", tag, 1);
	}

	public static void LogStartupDataFetchInitiated() {
		logCount(ECONOMY_EVENTS, "fetchStartupData", "initiated", null, 1);
	}

	public static void LogStartupDataFetchSuccess() {
		logCount(ECONOMY_EVENTS, "fetchStartupData", "success", null, 1);
	}

	public static void LogStartupDataFetchFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "fetchStartupData", "failure", tag, 1);
	}

	public static void logCurrenciesAndGoodsFetchInitiated() {
		logCount(ECONOMY_EVENTS, "fetchCurrenciesAndGoods", "initiated", null, 1);
	}

	public static void logCurrenciesAndGoodsFetchSuccess() {
		logCount(ECONOMY_EVENTS, "fetchCurrenciesAndGoods", "success", null, 1);
	}

	public static void logCurrenciesAndGoodsFetchFailure(String tag) {
		logCount(ECONOMY_EVENTS, "fetchCurrenciesAndGoods", "failure", tag, 1);
	}

	/**
	 * These three player-details events pass a sample rate of 0.1 instead of the default.
	 */
	public static void logPlayerDetailsFetchInitiated() {
		logCount(ECONOMY_EVENTS, "fetchPlayerDetails", "initiated", null, 1, .10);
	}

	public static void logPlayerDetailsFetchSuccess() {
		logCount(ECONOMY_EVENTS, "fetchPlayerDetails", "success", null, 1, .10);
	}

	public static void logPlayerDetailsFetchFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "fetchPlayerDetails", "failure", tag, 1, .10);
	}

	public static void logCustomAttributesFetchComplete() {
		logCount(ECONOMY_EVENTS, "fetchCustomAttributes", "success", null, 1);
	}

	public static void logCustomAttributesFetchFailed(final String tag) {
		logCount(ECONOMY_EVENTS, "fetchCustomAttributes", "failure", tag, 1);
	}

	public static void logCustomAttributesStoreComplete() {
		logCount(ECONOMY_EVENTS, "storeCustomAttributes", "success", null, 1);
	}

	public static void logCustomAttributesStoreFailed(final String tag) {
		logCount(ECONOMY_EVENTS, "storeCustomAttributes", "failure", tag, 1);
	}

	public static void LogScreenSuccess() {
		logCount(ECONOMY_EVENTS, "screen", "success", null, 1);
	}

	public static void LogScreenInitiated() {
		logCount(ECONOMY_EVENTS, "screen", "initiated", null, 1);
	}

	public static void LogScreenFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "screen", "failure", tag, 1);
	}

	public static void logPurchaseRestoreInitiated() {
		logCount(ECONOMY_EVENTS, "restorePurchases", "initiated", null, 1);
	}
	
	public static void logPurchaseRestoreCompleted() {
		logCount(ECONOMY_EVENTS, "restorePurchases", "completed", null, 1);
	}
	
	public static void logPurchaseRestoreFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "restorePurchases", "failure", tag, 1);
	}
	
	public static void logRealMoneyPurchaseInitiated() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "initiated", null, 1);
	}
	
	public static void LogRealMoneyPurchaseCallPaymentProcessor() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "callPaymentProcessor", null, 1);
	}
	
	public static void logRealMoneyPurchaseFinished() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "finished", null, 1);
	}
	
	public static void logRealMoneyPurchaseHandle() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "handle", null, 1);
	}
	
	public static void logRealMoneyPurchaseRetryHandle() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "retryHandle", null, 1);
	}
	
	public static void logRealMoneyPurchaseWarning() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "warning", null, 1);
	}
	
	public static void logRealMoneyPurchaseSuccess() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "success", null, 1);
	}
	
	public static void LogRealMoneyPurchaseSuccessPendingGrant() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "successPendingGrant", null, 1);
	}
	
	public static void logRealMoneyPurchaseCancelled() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "cancelled", null, 1);
	}
	
	public static void logRealMoneyPurchaseScreenRejected() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "screenRejected", null, 1);
	}
	
	public static void logRealMoneyPurchaseReceiptRejected() {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "receiptRejected", null, 1);
	}
	
	public static void logRealMoneyPurchaseFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "realMoneyPurchase", "failure", tag, 1);
	}
	
	/**
	 * Maps the enum to a capitalized label that is sent as the class. A null type throws
	 * NullPointerException from the enum switch before anything is logged.
	 */
	public static void logVirtualTransactionInitiated(VirtualTransactionType type) {
		String typeString = "General";
		switch(type) {
		case PURCHASE:
			typeString = "Purchase";
			break;
		case GIFT:
			typeString = "Gift";
			break;
		case SPEND:
			typeString = "Spend";
			break;
		case REWARD:
			typeString = "Reward";
			break;
		case EXCHANGE:
			// EXCHANGE is the last case, so it needs no break to avoid falling through.
			typeString = "Exchange";
		}
		
		// For example, logVirtualTransactionInitiated(SPEND) sends kingdom virtualTransaction,
		// phylum initiated, class Spend, then family=gameId and genus=gameSkuId.
		logCount(ECONOMY_EVENTS, "virtualTransaction", "initiated", typeString, 1);
	}
	
	public static void logVirtualTransactionWarning() {
		logCount(ECONOMY_EVENTS, "virtualTransaction", "warning", null, 1);
	}

	public static void logVirtualTransactionSuccess() {
		logCount(ECONOMY_EVENTS, "virtualTransaction", "success", null, 1);
	}
	
	public static void logVirtualTransactionRejected() {
		logCount(ECONOMY_EVENTS, "virtualTransaction", "rejected", null, 1);
	}

	public static void logVirtualTransactionInsufficientFunds() {
		// Uses a fixed tag as the class, so this count is kept apart from the tooLarge failure
		// below.
		logCount(ECONOMY_EVENTS, "virtualTransaction", "failure", "insufficientFunds", 1);
	}
	
	public static void logVirtualTransactionTooLarge() {
		logCount(ECONOMY_EVENTS, "virtualTransaction", "failure", "tooLarge", 1);
	}
	
	public static void logReattemptPurchasesFailure(final String tag) {
		logCount(ECONOMY_EVENTS, "reattemptPurchases", "failure", tag, 1);
	}

	public static void logSyncTimeout() {
		// With no phylum, the payload holds kingdom syncTimeout, phylum=gameId and
		// class=gameSkuId.
		logCount(ECONOMY_EXCEPTIONS, "syncTimeout", null, null, 1);
	}

	public static void logAfterVirtualTransactionAdjustmentNeeded() {
		logCount(ECONOMY_EXCEPTIONS, "virtualTransactionAdjustment", null, null, 1);
	}

	public static void logOutOfSyncError() {
		logCount(ECONOMY_EXCEPTIONS, "outOfSyncError", null, null, 1);
	}
	
	public static void logManagerNotStarted() {
		logCount(ECONOMY_EXCEPTIONS, "managerNotStarted", null, null, 1);
	}
	
	public static void logClearData() {
		logCount(ECONOMY_EXCEPTIONS, "clearData", null, null, 1);
	}
	
	public static void logDatabaseInitializationError() {
		logCount(ECONOMY_EXCEPTIONS, "databaseInitializationError", null, null, 1);
	}
	
	public static void logParseError(final String tag) {
		// The tag goes into the phylum slot, so class=gameId and family=gameSkuId. A null tag
		// gives the same layout as the untagged exception counters.
		logCount(ECONOMY_EXCEPTIONS, "parseError", tag, null, 1);
	}

	public static void logSignatureError(final String tag) {
		// Same layout as logParseError, keyed by the signatureError kingdom.
		logCount(ECONOMY_EXCEPTIONS, "signatureError", tag, null, 1);
	}	
}
