/*
 * Sends ad selection, event upload and user-attribute sync to an ad engine as JSON POSTs and turns
 * the answers into listener callbacks. Each public call builds its request body on the caller's
 * thread, merging the global context parameters with any local targeting. It then hands the
 * blocking post to runBlocking, which keeps network work off the main thread. post maps each
 * outcome to a MeldelixError domain: HTTP for no connection or 5xx, API for other non-2xx statuses
 * or a body that is not a JSON object, and INTERNAL when no URL is set. Select answers also carry
 * client storage operations and server-granted credits, which are applied before one result per
 * requested slot is built and posted to the main-thread handler that start creates.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.TaskPoolHelper;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.sdk.mobileads.util.AdLog;
import com.meldelix.sdk.mobileads.util.ZMobileAdsConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad engine client. It talks to the engine directly (bypassing the SDK's API gateway) with
 * JSON POSTs to the engine URL given to MeldelixAdsManager.setAdEngineUrlOverride:
 * <ul>
 * <li>/selectAds {requestId, slots, context, clientStorage, installedApps, ...} answers
 * {slots: [slot], clientStorage: {set, incrBy}, credits: [credit]}; a slot with line items is an
 * ad (see AdModel), one without is unfilled (unfulfilledCause, nextAvailabilityCheck in seconds);</li>
 * <li>/reportEvents {context, events} answers {received};</li>
 * <li>/userAttributes {context, set, keys, all} answers {attributes}.</li>
 * </ul>
 * Blocking calls run on the caller's thread when that is a background thread, else on the task
 * pool. Select results reach their listener on the main thread.
 */
class BypassAdRemoteService implements AdRemoteService {

	private static final String LOG_TAG = BypassAdRemoteService.class.getSimpleName();

	static final String PATH_SELECT_ADS = "/selectAds";
	static final String PATH_REPORT_EVENTS = "/reportEvents";
	static final String PATH_USER_ATTRIBUTES = "/userAttributes";

	/**
	 * Running past either timeout throws an IOException, which post reports as HTTP code 1, so a
	 * slow engine looks the same as no connection.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
	private static final int READ_TIMEOUT_MS = 20 * 1000;
	/** MeldelixError code of an HTTP failure without a status (no connection) */
	private static final int HTTP_CODE_NO_RESPONSE = 1;

	/**
	 * Read for the clientStorage field of every select request and updated from every select
	 * answer.
	 */
	private final DefaultAdClientStorageService mClientStorage;
	private final AdConfiguration mConfiguration;
	private final String mEngineUrl;
	/**
	 * Guarded by locking on itself, because parameters can change on any thread while buildContext
	 * reads them on worker threads.
	 */
	private final AdTargetingParameters mGlobalContext = new AdTargetingParameters();
	/**
	 * Both stay null until set; without a report service no timings are reported, and without a
	 * queue server credits are dropped.
	 */
	private AdReportService mReportService;
	private IncentivizedCreditQueue mCreditQueue;
	/**
	 * Created by start; until then deliver drops every select result and its listener is never
	 * called.
	 */
	private Handler mMainHandler;
	/**
	 * Volatile because destroy runs on one thread while worker threads and main-thread runnables
	 * read the flag.
	 */
	private volatile boolean mDestroyed;

	/**
	 * @param engineUrl the engine's base URL, e.g. "http://host:port/ads"; empty when none is set,
	 *                  and then every call fails
	 */
	BypassAdRemoteService(DefaultAdClientStorageService clientStorage, AdConfiguration configuration, String engineUrl) {
		mClientStorage = clientStorage;
		mConfiguration = configuration;
		String url = (engineUrl == null) ? "" : engineUrl.trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		mEngineUrl = url;
	}

	@Override
	public void start(Context context, AdsDelegate adsDelegate) {
		mMainHandler = new Handler(context.getMainLooper());
		// Clearing the flag lets a service started again after destroy deliver results again.
		mDestroyed = false;
	}

	@Override
	public void destroy() {
		mDestroyed = true;
		if (mMainHandler != null) {
			// Drops queued deliveries; one posted after this call still finds mDestroyed set
			// inside its runnable and calls no listener.
			mMainHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void setAdsDelegate(AdsDelegate adsDelegate) {
		// the delegate is reached through the credit queue
	}

	@Override
	public void pause() {
		// requests are made on demand by the services, which pause themselves
	}

	@Override
	public void resume() {
		// see pause
	}

	@Override
	public void setReportService(AdReportService reportService) {
		mReportService = reportService;
	}

	@Override
	public void setIncentivizedCreditQueue(IncentivizedCreditQueue creditQueue) {
		mCreditQueue = creditQueue;
	}

	@Override
	public void addGlobalContextParameter(String key, AdTargetingValue value) {
		synchronized (mGlobalContext) {
			mGlobalContext.add(key, value);
		}
	}

	@Override
	public void removeGlobalContextParameter(String key) {
		synchronized (mGlobalContext) {
			mGlobalContext.remove(key);
		}
	}

	@Override
	public void removeAllGlobalContextParameters() {
		synchronized (mGlobalContext) {
			mGlobalContext.removeAll();
		}
	}

	// ================================================================================
	// Ad selection
	// ================================================================================

	@Override
	public void selectAds(final List<String> adSlotNames, final String requestId,
			final AdTargetingParameters targetingParameters, final SelectAdsListener listener) {
		// Taken before the started report, so the durations reported later cover the whole call,
		// including building the request.
		final long startMs = System.currentTimeMillis();
		if (mReportService != null) {
			mReportService.reportSelectAdsStarted(adSlotNames, requestId);
		}

		// The request is built now, so later context changes do not reach it.
		JSONObject request = null;
		// If any put fails the body stays null, and the worker reports InvalidRequest for every
		// slot without making a call; the started report has already gone out.
		try {
			request = new JSONObject();
			request.put("requestId", requestId);
			request.put("slots", new JSONArray(adSlotNames));
			request.put("context", buildContext(targetingParameters));
			request.put("clientStorage", new JSONObject(mClientStorage.getValues()));
			request.put("installedApps", new JSONArray(mConfiguration.getInstalledApps()));
			request.put("outputFormat", mConfiguration.getSelectAdsOutputFormat());
			request.put("maxLineItems", mConfiguration.getSelectAdsMaxLineItems());
			request.put("clientType", ZMobileAdsConstants.MOBILE_ADS_CLIENT_TYPE);
			request.put("clientVersion", ZMobileAdsConstants.MOBILE_ADS_VERSION);
			request.put("mraidVersion", ZMobileAdsConstants.CLIENT_SUPPORTED_MRAID_VERSION);
		} catch (JSONException e) {
			request = null;
		}
		final JSONObject body = request;
		// Time spent building the request on the caller's thread, reported separately from the
		// call and parse times.
		final long prepareMs = System.currentTimeMillis() - startMs;

		runBlocking(new Runnable() {
			@Override
			public void run() {
				List<SelectAdsResult> results;
				if (body == null) {
					results = failedResults(adSlotNames, requestId, FailureCause.SelectAdFail, "could not build the request");
					reportSelectAdsFailed(adSlotNames, requestId, startMs, 0, prepareMs, 0, AdReportService.SelectAdsFailureCause.InvalidRequest);
				} else {
					TimestampedTaskResult<JSONObject> response = post(PATH_SELECT_ADS, body);
					MeldelixError error = response.getError();
					if (error != null) {
						// Only an IOException in post produces HTTP code 1, so a 503 is HTTP but
						// not offline: its slots fail with SelectAdFail and the report cause is
						// Http.
						boolean offline = error.getDomain() == MeldelixError.Domain.HTTP && error.getCode() == HTTP_CODE_NO_RESPONSE;
						results = failedResults(adSlotNames, requestId, offline ? FailureCause.Offline : FailureCause.SelectAdFail, error.getMessage());
						reportSelectAdsFailed(adSlotNames, requestId, startMs, response.getCallMs(), prepareMs, 0, getSelectAdsFailureCause(error, offline));
					} else {
						long parseStartMs = System.currentTimeMillis();
						results = parseSelectAdsResponse(response.getResult(), adSlotNames, requestId);
						if (mReportService != null) {
							mReportService.reportSelectAdsCompleted(adSlotNames, requestId, System.currentTimeMillis() - startMs,
									response.getCallMs(), response.getAuthMs(), prepareMs, System.currentTimeMillis() - parseStartMs);
						}
					}
				}
				// Failures are delivered the same way as successes, on the main thread with one
				// result per requested slot.
				deliver(listener, requestId, results);
			}
		});
	}

	private void reportSelectAdsFailed(List<String> adSlotNames, String requestId, long startMs, long callMs,
			long prepareMs, long parseMs, AdReportService.SelectAdsFailureCause cause) {
		if (mReportService != null) {
			mReportService.reportSelectAdsFailed(adSlotNames, requestId, System.currentTimeMillis() - startMs, callMs, 0,
					prepareMs, parseMs, cause);
		}
	}

	/**
	 * Offline is checked first because it is itself an HTTP domain error; every other error maps
	 * by domain alone.
	 */
	private static AdReportService.SelectAdsFailureCause getSelectAdsFailureCause(MeldelixError error, boolean offline) {
		if (offline) {
			return AdReportService.SelectAdsFailureCause.Offline;
		}
		switch (error.getDomain()) {
			case HTTP:
				return AdReportService.SelectAdsFailureCause.Http;
			case API:
				return AdReportService.SelectAdsFailureCause.API;
			case PLUGIN:
				return AdReportService.SelectAdsFailureCause.Plugin;
			case INTERNAL:
				return AdReportService.SelectAdsFailureCause.Internal;
			default:
				return AdReportService.SelectAdsFailureCause.Unknown;
		}
	}

	/**
	 * One result per slot asked for, in that order. A slot the engine left out counts as
	 * unfilled.
	 */
	List<SelectAdsResult> parseSelectAdsResponse(JSONObject response, List<String> adSlotNames, String requestId) {
		// client storage operations and server-granted credits come with the ads
		mClientStorage.update(response.optJSONObject("clientStorage"));
		// Storage operations and credits are applied before the slots are read, so they take
		// effect even when no slot is filled.
		addServerCredits(response.optJSONArray("credits"));

		// Slots are indexed by name; if the engine sends a name twice, the later slot wins.
		Map<String, JSONObject> slots = new HashMap<String, JSONObject>();
		JSONArray slotArray = response.optJSONArray("slots");
		if (slotArray != null) {
			for (int i = 0; i < slotArray.length(); i++) {
				JSONObject slot = slotArray.optJSONObject(i);
				if (slot != null) {
					slots.put(slot.optString(AdModel.AdSlotJson.NAME), slot);
				}
			}
		}

		List<SelectAdsResult> results = new ArrayList<SelectAdsResult>(adSlotNames.size());
		// Read once, so every slot's next check time counts from the same instant.
		long now = System.currentTimeMillis();
		for (String slotName : adSlotNames) {
			SelectAdsResult result = new SelectAdsResult();
			result.adSlotName = slotName;
			result.requestId = requestId;
			JSONObject slot = slots.get(slotName);
			if (slot == null) {
				result.failureCause = FailureCause.UnfilledFromServer;
				result.errorMessage = "no slot in the response";
			} else {
				result.serverUnfulfilledBitmask = slot.optString("unfulfilledCause", null);
				// The engine gives seconds: with now at 1,000,000 ms and nextAvailabilityCheck 30
				// the result is 1,030,000; a missing value gives now.
				result.nextAvailabilityCheckTs = now + slot.optLong("nextAvailabilityCheck", 0) * 1000L;
				JSONArray lineItems = slot.optJSONArray(AdModel.AdSlotJson.LINE_ITEMS);
				// An unfilled slot still carries the engine's unfulfilled cause and next check
				// time set above.
				if (lineItems == null || lineItems.length() == 0) {
					result.failureCause = FailureCause.UnfilledFromServer;
					result.errorMessage = "selectAds did not return an ad";
				} else {
					// Both the single ad and the full list are parsed; if either throws, both are
					// cleared so the result is a plain InvalidAd failure.
					try {
						result.ad = new AdModel(slot, requestId, mConfiguration.getDefaultBannerRotationInterval(),
								mConfiguration.getDefaultPrestitialLoadIntervalSeconds());
						result.ads = AdModel.getAdsWithRequestId(slot, requestId, mConfiguration.getDefaultBannerRotationInterval(),
								mConfiguration.getDefaultPrestitialLoadIntervalSeconds());
					} catch (JSONException e) {
						result.ad = null;
						result.ads = null;
						result.failureCause = FailureCause.InvalidAd;
						result.errorMessage = "could not parse the slot: " + e.getMessage();
					}
				}
			}
			results.add(result);
		}
		return results;
	}

	private void addServerCredits(JSONArray credits) {
		// Credits in the answer are dropped when no credit queue has been set.
		if (credits == null || mCreditQueue == null) {
			return;
		}
		for (int i = 0; i < credits.length(); i++) {
			JSONObject json = credits.optJSONObject(i);
			if (json != null) {
				// Each credit keeps its slot name, reward claim, provider payload, their
				// signatures and its impression id; missing fields become null.
				IncentivizedCredit credit = new IncentivizedCredit(json.optString(IncentivizedCredit.DbFields.AD_SLOT_NAME, null),
						json.optString(IncentivizedCredit.Json.REWARD_CLAIM, null),
						json.optString(IncentivizedCredit.Json.REWARD_CLAIM_SIGNATURE, null),
						json.optString(IncentivizedCredit.Json.PROVIDER_PAYLOAD, null),
						json.optString(IncentivizedCredit.Json.PROVIDER_PAYLOAD_SIGNATURE, null));
				credit.setImpressionId(json.optString(IncentivizedCredit.DbFields.IMPRESSION_ID, null));
				mCreditQueue.addCredit(credit);
			}
		}
	}

	/**
	 * All slots get the same cause and message, in the order they were asked for.
	 */
	private static List<SelectAdsResult> failedResults(List<String> adSlotNames, String requestId, FailureCause cause, String message) {
		List<SelectAdsResult> results = new ArrayList<SelectAdsResult>(adSlotNames.size());
		for (String slotName : adSlotNames) {
			SelectAdsResult result = new SelectAdsResult();
			result.adSlotName = slotName;
			result.requestId = requestId;
			result.failureCause = cause;
			result.errorMessage = message;
			results.add(result);
		}
		return results;
	}

	private void deliver(final SelectAdsListener listener, final String requestId, final List<SelectAdsResult> results) {
		// Before start or after destroy the results are dropped and the listener is never called.
		if (mDestroyed || mMainHandler == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because destroy may have run between posting and running.
				if (!mDestroyed) {
					listener.onSelectAdsComplete(requestId, results);
				}
			}
		});
	}

	// ================================================================================
	// Events and user attributes
	// ================================================================================

	@Override
	public void reportEvents(final List<AdEvent> events, final ReportEventsListener listener) {
		// If an event cannot be turned into JSON, every event is reported failed synchronously on
		// the caller's thread and nothing is sent.
		final JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (AdEvent event : events) {
				array.put(event.toJSONObject());
			}
			body.put("context", buildContext(null));
			body.put("events", array);
		} catch (JSONException e) {
			listener.onFailedToReportEvents(events, new MeldelixError(MeldelixError.Domain.INTERNAL, 0, e.getMessage()));
			return;
		}
		runBlocking(new Runnable() {
			@Override
			public void run() {
				// Any 2xx answer that is a JSON object counts as success; the received field of
				// the answer is not read.
				MeldelixError error = post(PATH_REPORT_EVENTS, body).getError();
				if (error == null) {
					listener.onReportedEvents(events);
				} else {
					listener.onFailedToReportEvents(events, error);
				}
			}
		});
	}

	@Override
	public void syncUserAttributes(Map<String, String> changes, Set<String> keys, boolean all,
			final UserAttributesListener listener) {
		final JSONObject body = new JSONObject();
		try {
			body.put("context", buildContext(null));
			// The changes map becomes the set object and the key set becomes an array.
			body.put("set", new JSONObject(changes));
			body.put("keys", new JSONArray(keys));
			body.put("all", all);
		} catch (JSONException e) {
			listener.onFailedToSyncUserAttributes(new MeldelixError(MeldelixError.Domain.INTERNAL, 0, e.getMessage()));
			return;
		}
		runBlocking(new Runnable() {
			@Override
			public void run() {
				// When the error is null, post has always parsed a result, so getResult below is
				// not null.
				TimestampedTaskResult<JSONObject> response = post(PATH_USER_ATTRIBUTES, body);
				if (response.getError() != null) {
					listener.onFailedToSyncUserAttributes(response.getError());
					return;
				}
				Map<String, Object> attributes = new HashMap<String, Object>();
				JSONObject json = response.getResult().optJSONObject("attributes");
				if (json != null) {
					for (Iterator<String> it = json.keys(); it.hasNext();) {
						String key = it.next();
						// optString gives booleans as "true" or "false" and nested objects or
						// arrays as JSON text, so every value in the map is a String.
						attributes.put(key, json.optString(key));
					}
				}
				listener.onSyncedUserAttributes(attributes);
			}
		});
	}

	// ================================================================================
	// Transport
	// ================================================================================

	private JSONObject buildContext(AdTargetingParameters local) throws JSONException {
		JSONObject context = new JSONObject();
		// The lock is held only while the global parameters are copied into this request's JSON.
		synchronized (mGlobalContext) {
			mGlobalContext.addToJSON(context);
		}
		// local targeting wins over the global context
		if (local != null) {
			local.addToJSON(context);
		}
		return context;
	}

	/**
	 * Blocking work stays off the main thread: a background caller (a service's handler thread)
	 * runs it itself, the main thread hands it to the task pool.
	 */
	private static void runBlocking(Runnable work) {
		// When called from the main thread, the listener of reportEvents or syncUserAttributes
		// hears on a task pool thread; otherwise it hears on the caller's own thread.
		if (ThreadChecker.isMainThread()) {
			TaskPoolHelper.execute(work);
		} else {
			work.run();
		}
	}

	/**
	 * POSTs the JSON body to the engine. HTTP domain errors (no connection: code 1, 5xx) are worth
	 * retrying, API domain ones (4xx, bad answers) are not.
	 */
	TimestampedTaskResult<JSONObject> post(String path, JSONObject body) {
		long startMs = System.currentTimeMillis();
		// No connection is attempted, and both durations are zero.
		if (TextUtils.isEmpty(mEngineUrl)) {
			return new TimestampedTaskResult<JSONObject>(null,
					new MeldelixError(MeldelixError.Domain.INTERNAL, 0, "no ad engine URL set"), 0, 0);
		}
		JSONObject result = null;
		MeldelixError error = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mEngineUrl + path).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status outside 200 to 299 is an error: 503 falls in the HTTP domain, 404 or 302
			// in the API domain. A 2xx without a JSON object body fails as an API error below.
			if (status / 100 != 2) {
				error = new MeldelixError(status >= 500 ? MeldelixError.Domain.HTTP : MeldelixError.Domain.API, status,
						"ad engine answered HTTP " + status);
			} else {
				// A body that is not a JSON object throws JSONException, which is caught below as
				// an API error with code 0.
				result = new JSONObject(readAll(connection.getInputStream()));
			}
		} catch (IOException e) {
			AdLog.e(LOG_TAG, "request to " + path + " failed", e);
			// Connection failures, timeouts and read failures all become HTTP code 1, the value
			// selectAds treats as offline.
			error = new MeldelixError(MeldelixError.Domain.HTTP, HTTP_CODE_NO_RESPONSE, e.toString());
		} catch (JSONException e) {
			error = new MeldelixError(MeldelixError.Domain.API, 0, "ad engine answer is no JSON object");
		} finally {
			if (connection != null) {
				// Runs on every path, including failures after the connection was opened.
				connection.disconnect();
			}
		}
		// The duration covers connecting, writing, waiting for the answer and reading it.
		return new TimestampedTaskResult<JSONObject>(result, error, 0, System.currentTimeMillis() - startMs);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until the end of the stream, then decodes the whole body as
			// UTF-8.
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			// Closes the stream even when reading fails, before the exception reaches post.
			in.close();
		}
	}
}
