package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdEvent$FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.model.AdModel$AdSlotType;

import java.util.List;

import org.json.JSONObject;

/**
 * Contract for reporting ad lifecycle events, from configuration load and ad selection through
 * display, playback, clicks and incentivized credit.
 */
interface AdReportService extends AdService {
	public void reportInitialized();
	public void reportMobileSessionStart();
	
	public void reportFailedLoadConfig(String appId, SelectAdsResult selectAdsResult, long loadTime, AdEvent$FailureCause failureCause, String error);
	public void reportLoadConfig(String appId, String devVers);
	public void reportLoadedConfig(AdModel ad, long loadTime);
	
	public void reportSelectAdsStarted(List<String> slotIds, String plcmtId);
	/**
	 * Takes the same counts as reportSelectAdsCompleted, plus the cause of the failure.
	 */
	public void reportSelectAdsFailed(List<String> slotIds, String plcmtId, long loadTime, long loadDelayTime, long adsRequested, long adsReceived, long inactiveAdsReceived, AdReportService$SelectAdsFailureCause cause);
	public void reportSelectAdsCompleted(List<String> slotIds, String plcmtId, long loadTime, long loadDelayTime, long adsRequested, long adsReceived, long inactiveAdsReceived);
	
	public void reportActivityStarted(AdModel ad);
	public void reportActivityDropoffTime(String impressionId, SelectAdsResult selectAds, long totalDropoffSeconds);
	public void reportActivityStopTime(AdModel ad, long totalPlaytime);
	public void reportActivityCancelDialog(AdModel ad, long cancelTime, boolean cancelAccepted);
	public void reportActivityClientComplete(AdModel ad);
	
	public void reportFailedLoadAd(String slotId, SelectAdsResult selectAdsResult, AdModel$AdSlotType adSlotType, boolean checkedInternet, boolean hasInternet, boolean willBePrefetch, long loadTime, long loadDelayTime, AdEvent$FailureCause failureCause, String error);
	public void reportLoadAd(String slotId, AdModel$AdSlotType adSlotType, String locationIdentifier, boolean isPrefetch);
	public void reportLoadedAd(AdModel ad, boolean checkedInternet, boolean hasInternet, boolean isPrefetch, long loadTime, long loadDelayTime);	
	
	public void reportDismissedAd(AdModel ad, long totalPlaytime);
	public void reportImpression(AdModel ad);
	public void reportClick(AdModel ad, String source);
	public void reportDiscardedAd(AdModel ad);
	public void reportStop(AdModel ad, long totalPlaytime, long clientCompleteTime);
	public void reportQuartile(AdModel ad, int quartile);
	public void reportAttemptAd(AdModel ad, String impressionIdentifier, AdModel$AdSlotType adSlotType, String locationIdentifier, long loadDelayTime, int adsRequested, String bestSource);
	
	public void reportFailedLoad3pAd(AdModel ad, long loadTime, boolean hasDuplicate);
	public void reportLoaded3pAd(AdModel ad, long loadTime, String bestSource, int preloadCount, boolean willBePrefetch);
	
	public void reportLoad3pAd(AdModel ad, boolean checkedInternet, boolean hasInternet);
	public void reportAttempt3pAd(AdModel ad);
	public void reportFailed3pAd(AdModel ad, long loadTime);
	public void reportDisplayed3pAd(AdModel ad, long displayTime);
	public void reportDismissed3pAd(AdModel ad, long playTime);
	public void reportDisplayedAd(AdModel ad, long displayTime, int sitePosition);
	
	// general report event
	public void report(AdModel ad, String reportKey, JSONObject reportData);
	
	public void reportIncentivizedCreditNotify(String creditId, int tokensEarned, boolean wasAcceptedIntoZOMGcoffers, boolean wasCapped);
	public void reportIncentivizedCreditProcessed(String creditId);
	
	public void reportSkippedAd(String slotId, int skipPosition, AdModel$AdSlotType adSlotType);
	public void reportUnfulfilled(String creativeId, String failureReason, String bestSource);

	void reportPrompted(AdModel modelFor);
}
