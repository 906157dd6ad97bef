/*
 * Builds ad lifecycle telemetry events and queues them for upload. Each report method creates an
 * AdEvent, takes its name from EventNames, sets keys from EventKeys, and merges in ad model or
 * select-ads result details without overwriting keys already set. It then passes the event to
 * reportEvent, which stores it in local storage only when the configuration allows reporting.
 * start() creates an AdEventUploader on the handler thread's looper, and flush, pause, resume and
 * destroy all act on that uploader, so start() must run before them. Impressions also send
 * best-effort requests to the ad's tracking URLs from a Runnable handed to TaskPoolHelper.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meldelix.sdk.TaskPoolHelper;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Default implementation of the AdReportService interface.
 * 
 */
class DefaultAdReportService implements AdReportService {

	private static final String LOG_TAG = DefaultAdReportService.class.getSimpleName();

	//! Set of known event names.
	static interface EventNames {
		/**
		 * Report methods pass one of these as the AdEvent name; report() instead takes any name
		 * the caller supplies.
		 */
		public static final String INITIALIZED = "initialized";
		public static final String UNFULFILLED = "unfulfilled";
		public static final String CLICK = "click";
		public static final String MOBILE_SESSION_START = "mobileSessionStart";
		public static final String ATTEMPT_3P_AD = "attempt3pAd";
		public static final String FAILED_3P_AD = "failed3pAd";
		public static final String LOADED_3P_AD = "loaded3pAd";
		public static final String LOAD_3P_AD = "load3pAd";
		public static final String FAILED_LOAD_3P_AD = "failedLoad3pAd";
		public static final String DISPLAYED_AD = "displayedAd";
		public static final String DISMISSED_AD = "dismissedAd";
		public static final String DISPLAYED_3P_AD = "displayed3pAd";
		public static final String DISMISSED_3P_AD = "dismissed3pAd";
		public static final String LOAD_AD = "loadAd";
		public static final String LOADED_AD = "loadedAd";
		public static final String DISCARDED_AD = "discardedAd";
		public static final String FAILED_LOAD_AD = "failedLoadAd";
		public static final String ATTEMPT_AD = "attemptAd";
		public static final String FAILED_AD = "failedAd";
		public static final String SKIPPED_AD = "skippedAd";
		public static final String SELECT_ADS_STARTED = "selectAdsStarted";
		public static final String SELECT_ADS_COMPLETED = "selectAdsCompleted";
		public static final String SELECT_ADS_FAILED = "selectAdsFailed";
		public static final String IMPRESSION = "impression";
		public static final String ACTIVITY_STARTED = "activity_started";
		public static final String ACTIVITY_DROPOFF_TIME = "activity_dropoff_time";
		public static final String PROMPTED = "prompted";
		public static final String ACTIVITY_STOP_TIME = "activity_stop_time";
		public static final String ACTIVITY_CANCEL_DIALOG = "activity_cancel_dialog";
		public static final String ACTIVITY_CLIENT_COMPLETE = "activity_client_complete";
		public static final String INCENTIVIZED_CREDIT_PROCESSED = "incentivizedCreditProcessed";
		public static final String INCENTIVIZED_CREDIT_NOTIFY = "incentivizedCreditNotify";
		public static final String STOP = "stop";
		public static final String START = "start";
		/**
		 * START through COMPLETE are chosen by reportQuartile for quartile indexes 0 to 4, so for
		 * example 2 gives MIDPOINT.
		 */
		public static final String FIRST_QUARTILE = "firstQuartile";
		public static final String MIDPOINT = "midpoint";
		public static final String THIRD_QUARTILE = "thirdQuartile";
		public static final String COMPLETE = "complete";
		public static final String LOAD_CONFIG = "loadConfig";
		public static final String LOADED_CONFIG = "loadedConfig";
		public static final String FAILED_LOAD_CONFIG = "failedLoadConfig";
	}

	//! Set of known keys that can be passed in an event.
	static interface EventKeys {
		/**
		 * Keys used with AdEvent.set and hasKey; the merge helpers check hasKey first, so a key a
		 * report method has already set keeps its value.
		 */
		public static final String AD_SLOT_TYPE = "adSlotType";
		public static final String REQUEST_ID = "requestId";
		public static final String IMPRESSION_ID = "impressionId";
		public static final String UNFULFILLED_CAUSE = "unfulfilledCause";
		public static final String MESSAGE = "message";
		public static final String CAUSE = "cause";
		public static final String LOAD_STATE = "loadState";
		public static final String PRECACHE_MS = "precacheMs";
		public static final String DURATION_MS = "durationMs";
		public static final String AD_SLOT_NAME = "adSlotName";
		public static final String ACTIVITY_ID = "activityId";
		public static final String CREATIVE_ID = "creativeId";
		public static final String CREATIVE_TYPE = "creativeType";
		public static final String LINE_ITEM_ID = "lineItemId";
		public static final String NETWORK_ID = "networkId";
		public static final String ATTEMPT_MS = "attemptMs";
		public static final String ROTATION_COUNT = "rotationCount";
		public static final String LOAD_MS = "loadMs";
		public static final String IS_ROTATION = "isRotation";
		public static final String REMAINING = "remaining";
		public static final String DURATION = "duration";
		public static final String AUTH_MS = "authMs";
		public static final String URL = "url";
		public static final String IS_PRESENTING = "isPresenting";
		public static final String SELECT_ADS_MS = "selectAdsMs";
		public static final String SELECT_ADS_PREPARE_MS = "selectAdsPrepareMs";
		public static final String SELECT_ADS_PARSE_MS = "selectAdsParseMs";
		public static final String SLOT_COUNT = "slotCount";
		public static final String AD_SLOT_NAMES = "adSlotNames";
		public static final String DISPLAY_MS = "displayMs";
		public static final String LOAD_CREATIVE_MS = "loadCreativeMs";
		public static final String NOTIFY_COUNT = "notifyCount";
		public static final String RETRY_LIMIT = "retryLimit";
		public static final String HAS_DELEGATE = "hasDelegate";
		public static final String CONFIRMED = "confirmed";
		public static final String ATTEMPT_COUNT = "attemptCount";
		public static final String IS_REUSE = "isReuse";
		public static final String IS_PRECACHE = "isPrecache";
		public static final String DISPLAY_STATE = "displayState";
		public static final String ATTEMPTED_TO_LOAD_CREATIVE = "attemptedToLoadCreative";
	}


	/**
	 * Given at construction; the remote service and local storage are only handed on to the
	 * uploader in start(), while the configuration also decides in reportEvent whether events are
	 * stored.
	 */
	private final AdRemoteService mRemoteService;
	private final AdLocalStorage mLocalStorage;
	private final AdConfiguration mConfig;
	/**
	 * Its looper becomes the uploader's looper; HandlerThread.getLooper returns null for a thread
	 * that has not been started, so the thread should be running before start().
	 */
	private HandlerThread mHandlerThread;
	/**
	 * Null until start() and again after destroy(); flush, pause and resume dereference it, so
	 * they depend on being called between those two.
	 */
	private AdEventUploader mEventUploader;

	/**
	 * Only keeps references; no uploader exists until start() creates one.
	 */
	DefaultAdReportService(AdRemoteService remoteService, AdLocalStorage localStorage,
			AdConfiguration config, HandlerThread handlerThread) {
		this.mRemoteService = remoteService;
		this.mLocalStorage = localStorage;
		this.mConfig = config;
		this.mHandlerThread = handlerThread;
	}

	//! Overrides AdReportService.
	@Override
	public void start(Context applicationContext, AdsDelegate adsDelegate) {
		// The event uploader doesn't need the application context or the ads delegate.
		this.mEventUploader = new AdEventUploader(this.mRemoteService, this.mLocalStorage, this.mConfig, this.mHandlerThread.getLooper());

		// Reset all stored events.
		this.mLocalStorage.resetAllEvents();

		// Send any pending events immediately on start.
		this.mEventUploader.sendEventsImmediately();
	}

	//! Overrides AdReportService.
	@Override
	public void destroy() {
		// The null check makes a second destroy, or one before start(), do nothing; clearing the
		// field lets a later start() build a fresh uploader.
		if (this.mEventUploader != null) {
			this.mEventUploader.shutdown();
			this.mEventUploader = null;
		}
	}

	//! Overrides AdReportService.
	@Override
	public void setAdsDelegate(AdsDelegate adsDelegate) {}

	//! Private method to report an event.
	private void reportEvent(AdEvent event) {
		// With reporting off the event is dropped here and never stored, although flush() still
		// asks the uploader to send whatever is already stored.
		if (this.mConfig.shouldReportEvents()) {
			this.mLocalStorage.addEvent(event);
		}
	}

	//! Private method to immediately flush the event uploader to allow
	//! for immediate sending of these events.
	private void flush() {
		// Asks the uploader to send stored events now rather than on its own schedule; only
		// reportImpression and reportUnfulfilled call this.
		this.mEventUploader.sendEventsImmediately();
	}

	//! Add key, value pairs to an event from a select ads result.
	private static void addSelectAdsResultFieldsToEvent(AdEvent event, SelectAdsResult result) {
		// Either argument being null leaves the event unchanged.
		if (event == null || result == null) {
			return;
		}

		// Ad model fields are merged first, so for keys both sources supply (slot name, request
		// id) the ad's value wins: an ad with request id r1 inside a result carrying r2 yields
		// requestId r1.
		addAdModelFieldsToEvent(event, result.ad);

		// If still no adSlotName, then pull it from result.	
		if (!event.hasKey(EventKeys.AD_SLOT_NAME) && result.adSlotName != null) {
			event.set(EventKeys.AD_SLOT_NAME, result.adSlotName);
		}

		// Add message field if not already set.
		if (!event.hasKey(EventKeys.MESSAGE) && result.errorMessage != null) {
			event.set(EventKeys.MESSAGE, result.errorMessage);
		}

		// Add cause field if not already set.
		if (!event.hasKey(EventKeys.CAUSE) && result.failureCause != null) {
			event.set(EventKeys.CAUSE, result.failureCause.causeString);
		}

		if (!event.hasKey(EventKeys.REQUEST_ID) && result.requestId != null) {
			event.set(EventKeys.REQUEST_ID, result.requestId);
		}

		// The server bitmask is stored as given under the unfulfilled cause key, and only when no
		// caller has set that key already.
		if (!event.hasKey(EventKeys.UNFULFILLED_CAUSE) && result.serverUnfulfilledBitmask != null) {
			event.set(EventKeys.UNFULFILLED_CAUSE, result.serverUnfulfilledBitmask);
		}
	}

	//! Add key, value pairs to an event from an ad model.
	private static void addAdModelFieldsToEvent(AdEvent event, AdModel ad) {

		if (event == null || ad == null) {
			return;
		}

		// Each field below is added only if the key is still absent and the ad has a value. A
		// caller that sets a key before calling this therefore keeps its own value;
		// reportLoaded3pAd sets networkId from its argument first, so the ad's provider id is not
		// used there.
		if (!event.hasKey(EventKeys.AD_SLOT_NAME) && ad.getAdSlotName() != null) {
			event.set(EventKeys.AD_SLOT_NAME, ad.getAdSlotName());
		}
		if (!event.hasKey(EventKeys.IMPRESSION_ID) && ad.getImpressionId() != null) {
			event.set(EventKeys.IMPRESSION_ID, ad.getImpressionId());
		}
		if (!event.hasKey(EventKeys.REQUEST_ID) && ad.getRequestId() != null) {
			event.set(EventKeys.REQUEST_ID, ad.getRequestId());
		}
		if (!event.hasKey(EventKeys.NETWORK_ID) && ad.getProviderId() != null) {
			event.set(EventKeys.NETWORK_ID, ad.getProviderId());
		}
		if (!event.hasKey(EventKeys.ACTIVITY_ID) && ad.getW2EActivityId() != null) {
			event.set(EventKeys.ACTIVITY_ID, ad.getW2EActivityId());
		}
		// Numeric ids treat 0 as absent: a creative id of 0 adds no creativeId key, and the line
		// item id below follows the same rule.
		if (!event.hasKey(EventKeys.CREATIVE_ID) && ad.getCreativeId() != 0) {
			event.set(EventKeys.CREATIVE_ID, ad.getCreativeId());
		}
		if (!event.hasKey(EventKeys.CREATIVE_TYPE) && ad.getAdCreativeType() != null) {
			// Creative type and slot type are stored as their getKey() strings, not as objects.
			event.set(EventKeys.CREATIVE_TYPE, ad.getAdCreativeType().getKey());
		}
		if (!event.hasKey(EventKeys.LINE_ITEM_ID) && ad.getLineItemId() != 0) {
			event.set(EventKeys.LINE_ITEM_ID, ad.getLineItemId());
		}
		if (!event.hasKey(EventKeys.AD_SLOT_TYPE) && ad.getAdSlotType() != null) {
			event.set(EventKeys.AD_SLOT_TYPE, ad.getAdSlotType().getKey());
		}
	}
	@Override
	public void report(AdModel ad, String event, JSONObject eventObject) {
		// Generic path where the caller names the event and supplies its JSON; ad details then
		// fill only the keys the event does not already report as present.
		AdEvent e = new AdEvent(event, eventObject);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//
	// Primary ad events
	//

	//! Overrides AdReportService.
	@Override
	public void reportInitialized() {
		// Session-level events carry only their name, with no ad, slot or request keys.
		reportEvent(new AdEvent(EventNames.INITIALIZED));
	}

	//! Overrides AdReportService.
	@Override
	public void reportMobileSessionStart() {
		reportEvent(new AdEvent(EventNames.MOBILE_SESSION_START));
	}

	//! Overrides AdReportService.
	@Override
	public void reportImpression(AdModel ad) {
		// An impression is stored, then a send is requested at once, and only after that are the
		// ad's tracking URLs pinged.
		AdEvent e = new AdEvent(EventNames.IMPRESSION);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
		flush();
		pingTrackingUrls(ad);
	}

	//! Overrides AdReportService.
	@Override
	public void reportUnfulfilled(String adSlotName, String impressionId, String unfulfilledCause) {
		AdEvent e = new AdEvent(EventNames.UNFULFILLED);
		// All three values come straight from the arguments because there is no ad model to merge;
		// the flush that follows sends the unfulfilled event right away.
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.IMPRESSION_ID, impressionId);
		e.set(EventKeys.UNFULFILLED_CAUSE, unfulfilledCause);
		reportEvent(e);
		flush();
	}

	@Override
	public void reportClick(AdModel ad, String url) {
		// The clicked URL is set after the merge, but the merge never writes the url key, so the
		// order does not change the result.
		AdEvent e = new AdEvent(EventNames.CLICK);
		addAdModelFieldsToEvent(e, ad);
		e.set(EventKeys.URL, url);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportSelectAdsStarted(List<String> adSlotNames, String requestId) {
		AdEvent e = new AdEvent(EventNames.SELECT_ADS_STARTED);
		// Slot names are recorded both as one space-joined string and as a count, so [top, bottom]
		// gives "top bottom" and slotCount 2.
		e.set(EventKeys.AD_SLOT_NAMES, buildSlotNameString(adSlotNames));
		e.set(EventKeys.REQUEST_ID, requestId);
		e.set(EventKeys.SLOT_COUNT, adSlotNames.size());
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportSelectAdsCompleted(List<String> adSlotNames, String requestId, long durationMs, long selectAdsMs,
			long authMs, long prepareMs, long parseMs) {
		// Same fields as the started event plus a timing breakdown in milliseconds, each stored
		// exactly as passed with no check against durationMs.
		AdEvent e = new AdEvent(EventNames.SELECT_ADS_COMPLETED);
		e.set(EventKeys.AD_SLOT_NAMES, buildSlotNameString(adSlotNames));
		e.set(EventKeys.REQUEST_ID, requestId);
		e.set(EventKeys.SLOT_COUNT, adSlotNames.size());
		e.set(EventKeys.DURATION_MS, durationMs);
		e.set(EventKeys.SELECT_ADS_MS, selectAdsMs);
		e.set(EventKeys.AUTH_MS, authMs);
		e.set(EventKeys.SELECT_ADS_PREPARE_MS, prepareMs);
		e.set(EventKeys.SELECT_ADS_PARSE_MS, parseMs);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportSelectAdsFailed(List<String> adSlotNames, String requestId, long durationMs, long selectAdsMs,
			long authMs, long prepareMs, long parseMs, SelectAdsFailureCause cause) {
		AdEvent e = new AdEvent(EventNames.SELECT_ADS_FAILED);
		e.set(EventKeys.AD_SLOT_NAMES, buildSlotNameString(adSlotNames));
		e.set(EventKeys.REQUEST_ID, requestId);
		e.set(EventKeys.SLOT_COUNT, adSlotNames.size());
		e.set(EventKeys.DURATION_MS, durationMs);
		e.set(EventKeys.SELECT_ADS_MS, selectAdsMs);
		e.set(EventKeys.AUTH_MS, authMs);
		e.set(EventKeys.SELECT_ADS_PREPARE_MS, prepareMs);
		e.set(EventKeys.SELECT_ADS_PARSE_MS, parseMs);
		// The failure cause is stored as the string from getCause(), not as the object.
		e.set(EventKeys.CAUSE, cause.getCause());
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportLoadAd(String adSlotName, AdSlotType adSlotType, String requestId, boolean isPrecache) {
		AdEvent e = new AdEvent(EventNames.LOAD_AD);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		// Unlike the failure reports below, the slot type here is dereferenced without a null
		// check.
		e.set(EventKeys.AD_SLOT_TYPE, adSlotType.getKey());
		e.set(EventKeys.REQUEST_ID, requestId);
		e.set(EventKeys.IS_PRECACHE, isPrecache);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportFailedLoadAd(String adSlotName, SelectAdsResult result,
			AdSlotType adSlotType, boolean isPrecache, boolean attemptedToLoadCreative,
			boolean isWaiting, long loadMs, long loadCreativeMs, FailureCause cause, String message) {
		AdEvent e = new AdEvent(EventNames.FAILED_LOAD_AD);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);

		// The slot type is optional for failed loads; a null type simply leaves the adSlotType key
		// out.
		if (adSlotType != null)
			e.set(EventKeys.AD_SLOT_TYPE, adSlotType.getKey());

		e.set(EventKeys.IS_PRECACHE, isPrecache);
		e.set(EventKeys.ATTEMPTED_TO_LOAD_CREATIVE, attemptedToLoadCreative);
		// The waiting flag is stored as the text "waiting" or "idle" under displayState.
		e.set(EventKeys.DISPLAY_STATE, isWaiting ? "waiting" : "idle");
		e.set(EventKeys.LOAD_MS, loadMs);
		e.set(EventKeys.LOAD_CREATIVE_MS, loadCreativeMs);
		// Cause and message are set before the result merge, so once set they are not replaced by
		// the result's failureCause or errorMessage.
		e.set(EventKeys.CAUSE, cause.causeString);
		e.set(EventKeys.MESSAGE, message);
		addSelectAdsResultFieldsToEvent(e, result);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportLoadedAd(AdModel ad, boolean isPrecache, boolean isReuse, boolean isWaiting, long loadMs, long loadCreativeMs) {
		AdEvent e = new AdEvent(EventNames.LOADED_AD);
		e.set(EventKeys.IS_PRECACHE, isPrecache);
		e.set(EventKeys.IS_REUSE, isReuse);
		e.set(EventKeys.DISPLAY_STATE, isWaiting ? "waiting" : "idle");
		e.set(EventKeys.LOAD_MS, loadMs);
		e.set(EventKeys.LOAD_CREATIVE_MS, loadCreativeMs);
		// Merged last; none of the flags or timings set above use keys the ad model writes.
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportDiscardedAd(AdModel ad) {
		AdEvent e = new AdEvent(EventNames.DISCARDED_AD);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportAttemptAd(AdModel ad, String adSlotName, AdSlotType adSlotType, String loadState,
			long precacheMs, int rotationCount, String impressionId) {
		AdEvent e = new AdEvent(EventNames.ATTEMPT_AD);
		// Slot name and impression id from the arguments take precedence over the ad's values
		// because they are set before the merge.
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.AD_SLOT_TYPE, adSlotType.getKey());
		e.set(EventKeys.LOAD_STATE, loadState);
		e.set(EventKeys.PRECACHE_MS, precacheMs);
		e.set(EventKeys.ROTATION_COUNT, rotationCount);
		e.set(EventKeys.IMPRESSION_ID, impressionId);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportSkippedAd(String adSlotName, int rotationCount, AdSlotType adSlotType) {
		AdEvent e = new AdEvent(EventNames.SKIPPED_AD);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.AD_SLOT_TYPE, adSlotType.getKey());
		e.set(EventKeys.ROTATION_COUNT, rotationCount);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportFailedAd(String adSlotName, SelectAdsResult result,
			AdSlotType adSlotType, long attemptMs, int rotationCount, FailureCause cause, String message) {
		AdEvent e = new AdEvent(EventNames.FAILED_AD);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		// Slot type is optional here too; a null type omits the key instead of failing.
		if (adSlotType != null)
			e.set(EventKeys.AD_SLOT_TYPE, adSlotType.getKey());
		e.set(EventKeys.ATTEMPT_MS, attemptMs);
		e.set(EventKeys.ROTATION_COUNT, rotationCount);
		e.set(EventKeys.CAUSE, cause.causeString);
		e.set(EventKeys.MESSAGE, message);

		// Result fields only fill keys left unset above, such as requestId or unfulfilledCause.
		addSelectAdsResultFieldsToEvent(e, result);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportDisplayedAd(AdModel ad, long attemptMs, int rotationCount) {
		AdEvent e = new AdEvent(EventNames.DISPLAYED_AD);
		e.set(EventKeys.ATTEMPT_MS, attemptMs);
		e.set(EventKeys.ROTATION_COUNT, rotationCount);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportDismissedAd(AdModel ad, long displayMs) {
		AdEvent e = new AdEvent(EventNames.DISMISSED_AD);
		e.set(EventKeys.DISPLAY_MS, displayMs);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//
	// 3P ad events
	//

	//! Overrides AdReportService.
	@Override
	public void reportLoad3pAd(AdModel ad, boolean isRotation, boolean isPresenting) {
		// Rotation and presenting flags are stored as booleans alongside the ad's details.
		AdEvent e = new AdEvent(EventNames.LOAD_3P_AD);
		e.set(EventKeys.IS_ROTATION, isRotation);
		e.set(EventKeys.IS_PRESENTING, isPresenting);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportFailedLoad3pAd(AdModel ad, long loadMs, boolean isRotation) {
		AdEvent e = new AdEvent(EventNames.FAILED_LOAD_3P_AD);
		e.set(EventKeys.LOAD_MS, loadMs);
		e.set(EventKeys.IS_ROTATION, isRotation);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportLoaded3pAd(AdModel ad, long loadMs, String networkId, int attemptCount, boolean isRotation) {
		AdEvent e = new AdEvent(EventNames.LOADED_3P_AD);
		e.set(EventKeys.LOAD_MS, loadMs);
		// The networkId argument is set before the merge, so it takes precedence over the ad's
		// provider id.
		e.set(EventKeys.NETWORK_ID, networkId);
		e.set(EventKeys.ATTEMPT_COUNT, attemptCount);
		e.set(EventKeys.IS_ROTATION, isRotation);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportAttempt3pAd(AdModel ad) {
		AdEvent e = new AdEvent(EventNames.ATTEMPT_3P_AD);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportFailed3pAd(AdModel ad, long attemptMs) {
		AdEvent e = new AdEvent(EventNames.FAILED_3P_AD);
		e.set(EventKeys.ATTEMPT_MS, attemptMs);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportDisplayed3pAd(AdModel ad, long attemptMs) {
		AdEvent e = new AdEvent(EventNames.DISPLAYED_3P_AD);
		e.set(EventKeys.ATTEMPT_MS, attemptMs);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportDismissed3pAd(AdModel ad, long displayMs) {
		AdEvent e = new AdEvent(EventNames.DISMISSED_3P_AD);
		e.set(EventKeys.DISPLAY_MS, displayMs);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//
	// Activity events
	//

	//! Overrides AdReportService.
	@Override
	public void reportActivityDropoffTime(String adSlotName, SelectAdsResult result, long duration) {
		// There is no ad model argument; slot and request details come from the result, and from
		// its ad if it has one, after the explicit slot name.
		AdEvent e = new AdEvent(EventNames.ACTIVITY_DROPOFF_TIME);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.DURATION, duration);
		addSelectAdsResultFieldsToEvent(e, result);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportActivityStopTime(AdModel ad, long duration) {
		AdEvent e = new AdEvent(EventNames.ACTIVITY_STOP_TIME);
		e.set(EventKeys.DURATION, duration);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportActivityCancelDialog(AdModel ad, long duration, boolean confirmed) {
		AdEvent e = new AdEvent(EventNames.ACTIVITY_CANCEL_DIALOG);
		e.set(EventKeys.DURATION, duration);
		// The confirmation flag is stored as the long 1 or 0 rather than as a boolean.
		e.set(EventKeys.CONFIRMED, confirmed ? 1L : 0L);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportActivityClientComplete(AdModel ad) {
		AdEvent e = new AdEvent(EventNames.ACTIVITY_CLIENT_COMPLETE);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportPrompted(AdModel ad) {
		AdEvent e = new AdEvent(EventNames.PROMPTED);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportActivityStarted(AdModel ad) {
		AdEvent e = new AdEvent(EventNames.ACTIVITY_STARTED);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//
	// Incentivized credit events
	//

	@Override
	public void reportIncentivizedCreditNotify(String adSlotName, int notifyCount, boolean retryLimit, boolean hasDelegate) {
		AdEvent e = new AdEvent(EventNames.INCENTIVIZED_CREDIT_NOTIFY);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		// Notify count is stored as an int and both flags as booleans; no ad details are merged
		// for credit events.
		e.set(EventKeys.NOTIFY_COUNT, notifyCount);
		e.set(EventKeys.RETRY_LIMIT, retryLimit);
		e.set(EventKeys.HAS_DELEGATE, hasDelegate);
		reportEvent(e);
	}

	@Override
	public void reportIncentivizedCreditProcessed(String adSlotName) {
		AdEvent e = new AdEvent(EventNames.INCENTIVIZED_CREDIT_PROCESSED);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		reportEvent(e);
	}

	//
	// Video events
	//

	//! Overrides AdReportService.
	@Override
	public void reportStop(AdModel ad, long duration, long remaining) {
		// Duration and remaining are stored as given; the code enforces no relation between them.
		AdEvent e = new AdEvent(EventNames.STOP);
		e.set(EventKeys.DURATION, duration);
		e.set(EventKeys.REMAINING, remaining);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//! Overrides AdReportService.
	@Override
	public void reportQuartile(AdModel ad, int quartile) {
		// A quartile outside 0 to 4 matches no case and keeps this initial value as the event
		// name.
		String type = "";
		switch (quartile) {
		case 0:
			type = EventNames.START;
			break;
		case 1:
			type = EventNames.FIRST_QUARTILE;
			break;
		case 2:
			type = EventNames.MIDPOINT;
			break;
		case 3:
			type = EventNames.THIRD_QUARTILE;
			break;
		case 4:
			type = EventNames.COMPLETE;
			break;
		}

		// Only the event name tells the quartiles apart; no quartile index key is added.
		AdEvent e = new AdEvent(type);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}


	@Override
	public void reportLoadConfig(String adSlotName, String requestId) {
		AdEvent e = new AdEvent(EventNames.LOAD_CONFIG);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.REQUEST_ID, requestId);
		reportEvent(e);
	}


	@Override
	public void reportFailedLoadConfig(String adSlotName, SelectAdsResult result,
			long loadMs, FailureCause cause, String message) {
		// Cause and message from the arguments are set first, so the merged result cannot replace
		// them.
		AdEvent e = new AdEvent(EventNames.FAILED_LOAD_CONFIG);
		e.set(EventKeys.AD_SLOT_NAME, adSlotName);
		e.set(EventKeys.LOAD_MS, loadMs);
		e.set(EventKeys.CAUSE, cause.causeString);
		e.set(EventKeys.MESSAGE, message);

		addSelectAdsResultFieldsToEvent(e, result);
		reportEvent(e);
	}

	@Override
	public void reportLoadedConfig(AdModel ad, long loadMs) {
		AdEvent e = new AdEvent(EventNames.LOADED_CONFIG);
		// Load time is set before the merge; the ad model never writes loadMs.
		e.set(EventKeys.LOAD_MS, loadMs);
		addAdModelFieldsToEvent(e, ad);
		reportEvent(e);
	}

	//
	// Utility
	//

	private void requestUrls(final Collection<String> urlList) {
		// The pre-Froyo keep-alive setting is applied on the calling thread, and the requests
		// themselves run inside the Runnable passed to TaskPoolHelper.execute.
		disableConnectionReuseIfNecessary(); 
		TaskPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				HttpURLConnection urlConnection = null;
				// URLs are requested one after another; an exception on one URL is swallowed and
				// the loop moves on to the next.
				for (String url : urlList) {
					try {
						URL urlInstance = new URL(url);
						urlConnection = (HttpURLConnection) urlInstance.openConnection();
						// Allows 10,000 ms to connect and 5,000 ms per read, so one unresponsive
						// URL can hold this task for about that long before the next is tried.
						urlConnection.setConnectTimeout(10 * 1000);
						urlConnection.setReadTimeout(5 * 1000);
						urlConnection.connect();
						in = new BufferedInputStream(urlConnection.getInputStream());

						// Drain the response body.
						final byte[] buffer = new byte[8 * 1024];
						int bytesRead = 0;
						// The response body is read until end of stream and then discarded; its
						// content is never used.
						while ((bytesRead = in.read(buffer)) != -1) {
							bytesRead = in.read(buffer);
						}

						urlConnection.getURL().toString();
					} catch (Exception e) {
						// Tracking pings are best-effort; failures are ignored.
					} finally {
						// Errors while closing are ignored so that disconnect below still runs.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
							}
						}

						// Releases each connection before the loop moves to the next URL.
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}
				}
			}
		});
	}

	private void pingTrackingUrls(AdModel ad) {
		// The collection comes straight from the ad and is iterated later inside the Runnable, not
		// here.
		requestUrls(ad.getTrackingUrls());
	}

	private static void disableConnectionReuseIfNecessary() {
		// Disable HTTP keep-alive on API levels below Froyo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// This is a process-wide property, so on those devices keep-alive is turned off for
			// every HttpURLConnection in the app, not only for these requests.
			System.setProperty("http.keepAlive", "false");
		}
	}

	private static String buildSlotNameString(List<String> adSlotNames) {
		// Joins with single spaces, so [a, b, c] becomes "a b c", and a null list returns the
		// empty literal instead of throwing.
		return adSlotNames == null ? "" : TextUtils.join(" ", adSlotNames.toArray());
	}

	@Override
	public void pause() {
		// Forwards to the uploader created in start(); resume below does the same.
		this.mEventUploader.pause();
	}

	@Override
	public void resume() {
		this.mEventUploader.resume();
	}
}
