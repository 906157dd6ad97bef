/*
 * Defines the reporting calls the ads SDK makes to record events across an ad's life: SDK
 * initialization and session start, config loading, ad selection requests with per-phase timings,
 * and ad loads, attempts, displays, clicks, quartiles and dismissals. It also covers third-party
 * ad variants, incentivized credit notices, skips and unfulfilled creatives. Many calls take the
 * AdModel concerned. Config and first-party ad failures instead pass a slot identifier, the
 * SelectAdsResult and a FailureCause with error text. A nested enum maps selection failure kinds
 * to upper-case string codes.
 */
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

import java.util.List;

import org.json.JSONObject;

interface AdReportService extends AdService {
	public void reportInitialized();
	public void reportMobileSessionStart();
	
	/**
	 * Reports a config failure by slot name, selection result, load time in milliseconds,
	 * FailureCause and error text, without an AdModel.
	 */
	public void reportFailedLoadConfig(String adSlotName, SelectAdsResult selectAdsResult, long loadMs, FailureCause failureCause, String error);
	public void reportLoadConfig(String adSlotName, String requestId);
	public void reportLoadedConfig(AdModel ad, long loadTime);
	
	/**
	 * Opens a selection request with slot ids and plcmtId; the completed and failed calls below
	 * carry a requestId instead of plcmtId.
	 */
	public void reportSelectAdsStarted(List<String> slotIds, String plcmtId);
	/**
	 * Takes the same timings (ms) as reportSelectAdsCompleted, plus the cause of the failure.
	 */
	public void reportSelectAdsFailed(List<String> slotIds, String requestId, long durationMs, long selectAdsMs, long authMs, long prepareMs, long parseMs, SelectAdsFailureCause cause);
	/**
	 * Takes the same millisecond timings as reportSelectAdsFailed, without a failure cause.
	 */
	public void reportSelectAdsCompleted(List<String> slotIds, String requestId, long durationMs, long selectAdsMs, long authMs, long prepareMs, long parseMs);
	
	public void reportActivityStarted(AdModel ad);
	/**
	 * Dropoff is given in whole seconds and keyed by impression id and selection result, not by an
	 * AdModel, unlike most timing calls here.
	 */
	public void reportActivityDropoffTime(String impressionId, SelectAdsResult selectAds, long totalDropoffSeconds);
	public void reportActivityStopTime(AdModel ad, long totalPlaytime);
	public void reportActivityCancelDialog(AdModel ad, long cancelTime, boolean cancelAccepted);
	public void reportActivityClientComplete(AdModel ad);
	
	public void reportFailedLoadAd(String slotId, SelectAdsResult selectAdsResult, AdSlotType adSlotType, boolean checkedInternet, boolean hasInternet, boolean willBePrefetch, long loadTime, long loadDelayTime, FailureCause failureCause, String error);
	public void reportFailedAd(String slotId, SelectAdsResult selectAdsResult, AdSlotType adSlotType, long attemptTime, int rotationCount, FailureCause failureCause, String error);
	public void reportLoadAd(String slotId, AdSlotType adSlotType, String locationIdentifier, boolean isPrefetch);
	public void reportLoadedAd(AdModel ad, boolean checkedInternet, boolean hasInternet, boolean isPrefetch, long loadTime, long loadDelayTime);	
	
	public void reportDismissedAd(AdModel ad, long totalPlaytime);
	public void reportImpression(AdModel ad);
	public void reportClick(AdModel ad, String source);
	public void reportDiscardedAd(AdModel ad);
	public void reportStop(AdModel ad, long totalPlaytime, long clientCompleteTime);
	public void reportQuartile(AdModel ad, int quartile);
	public void reportAttemptAd(AdModel ad, String impressionIdentifier, AdSlotType adSlotType, String locationIdentifier, long loadDelayTime, int adsRequested, String bestSource);
	
	public void reportFailedLoad3pAd(AdModel ad, long loadTime, boolean isRotation);
	public void reportLoaded3pAd(AdModel ad, long loadTime, String bestSource, int preloadCount, boolean willBePrefetch);
	
	public void reportLoad3pAd(AdModel ad, boolean isRotation, boolean isPresenting);
	public void reportAttempt3pAd(AdModel ad);
	public void reportFailed3pAd(AdModel ad, long loadTime);
	public void reportDisplayed3pAd(AdModel ad, long displayTime);
	public void reportDismissed3pAd(AdModel ad, long playTime);
	public void reportDisplayedAd(AdModel ad, long displayTime, int sitePosition);
	
	// general report event
	public void report(AdModel ad, String reportKey, JSONObject reportData);
	
	public void reportIncentivizedCreditNotify(String adSlotName, int notifyCount, boolean retryLimit, boolean hasDelegate);
	public void reportIncentivizedCreditProcessed(String creditId);
	
	public void reportSkippedAd(String slotId, int skipPosition, AdSlotType adSlotType);
	public void reportUnfulfilled(String creativeId, String failureReason, String bestSource);

	void reportPrompted(AdModel modelFor);

/**
 * Kinds of ad-selection failure, each paired with the upper-case code getCause returns; for
 * example, InvalidData gives "INVALID_DATA". Being declared inside an interface, it is implicitly
 * static.
 */
enum SelectAdsFailureCause {
	Offline("OFFLINE"),
	Internal("INTERNAL"),
	Http("HTTP"),
	API("API"),
	Plugin("PLUGIN"),
	InvalidData("INVALID_DATA"),
	InvalidRequest("INVALID_REQUEST"),
	Unknown("UNKNOWN");
	
	private SelectAdsFailureCause(String cause) {
		mCause = cause;
	}
	
	String getCause() {
		return mCause;
	}
	
	/**
	 * Assigned only by the constructor, so each constant's code never changes after creation.
	 */
	private String mCause;
}
}
