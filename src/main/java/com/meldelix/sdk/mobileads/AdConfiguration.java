package com.meldelix.sdk.mobileads;

import java.util.List;

/**
 * Ad SDK settings. AdEventUploader reads getEventRetryInterval as seconds and multiplies it by
 * 1000 for its Handler delay, so 30 gives 30000 ms. It treats getEventRetryLimit as the attempt
 * count at which an event is deleted, so a limit of 1 drops an event after its first retryable
 * failure.
 */
interface AdConfiguration extends AdService {

	/**
	 * Returns the duration in seconds we should consider a cached in-game ad
	 * as expired.
	 */
	long getDefaultBannerExpirySeconds();
	
	/**
	 * Returns the duration in seconds we should wait before loading
	 * the next in-game ad.
	 */
	long getDefaultBannerLoadDelaySeconds();
	
	/**
	 * Returns the time interval in seconds in which the currently displayed
	 * in-game ad should rotate.
	 */
	int getDefaultBannerRotationInterval();
	
	/**
	 * Returns the maximum number of seconds to wait for an in-game ad API call
	 * to complete.
	 */
	long getDefaultBannerTimeoutSeconds();
	
	/**
	 * Returns the maximum number of seconds to wait for an incentivized API call
	 * to complete.
	 */
	int getDefaultIncentivizedTimeoutSeconds();
	
	/**
	 * Returns the default interstitial ad frequency.
	 */
	int getDefaultInterstitialAdFrequency();
	
	/**
	 * Returns the default interstitial close delay in seconds.
	 */
	int getDefaultInterstitialCloseDelaySeconds();
	
	/**
	 * Returns the maximum number of seconds to wait for interstitial 
	 * API call to complete.
	 */
	int getDefaultInterstitialTimeoutSeconds();
	
	/**
	 * Returns the default prestitial load interval in seconds.
	 */
	int getDefaultPrestitialLoadIntervalSeconds();
	
	/**
	 * Returns the default polling interval for incentivized ads.
	 */
	int getDefaultIncentivizedPollingInterval();
	
	/**
	 * Returns the interval for syncing user attributes.
	 */
	int getUserAttributesSyncInterval();
	
	/**
	 * Returns the maximum number of line items to request when selecting ads.
	 */
	int getSelectAdsMaxLineItems();
	
	/**
	 * Returns the ad output format for HTTP requests/responses.
	 */
	String getSelectAdsOutputFormat();
	
	/**
	 * Returns whether or not the SDK should report events.
	 */
	boolean shouldReportEvents();
	
	/**
	 * Returns the interval in seconds between event upload attempts.
	 */
	long getEventRetryInterval();
	
	/**
	 * Returns the number of attempts to send an event before it is dropped.
	 */
	int getEventRetryLimit();
	
	/**
	 * Returns the expiration value for the client side key-value store.
	 */
	int getClientSideStorageValueExpiration();
	
	/**
	 * Returns the time interval in seconds to wait before retrying an incentivized credit failure.
	 */
	long getIncentivizedCreditRetryInterval();
	
	/**
	 * Returns the maximum number of times to attempt an incentivized credit failure.
	 */
	int getIncentivizedCreditRetryLimit();
	
	/**
	 * Returns whether or not the Rentavik mediation layer should be used without Zade.
	 */
	boolean shouldUseRentavikWithoutZade();
	
	/**
	 * Returns the page size for MRAID getContacts results.
	 */
	int getMRAIDGetContactsPageSize();
	
	/**
	 * Returns the IDs of installed apps.
	 */
	List<Long> getInstalledApps();

	/**
	 * Sets the service the configuration uses for remote calls.
	 */
	void setRemoteService(AdRemoteService service);
	
	/**
	 * Sets the service the configuration uses for reporting.
	 */
	void setReportService(AdReportService service);

	void beginUpdatingConfig();
}
