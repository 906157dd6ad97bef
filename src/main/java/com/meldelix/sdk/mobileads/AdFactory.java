package com.meldelix.sdk.mobileads;

import android.app.Activity;

/**
 * Builds ad objects for a given activity and zone. It also exposes the shared configuration,
 * incentivized cache, credit queue and global targeting parameters.
 */
interface AdFactory extends AdService {
	
	AdConfiguration getConfiguration();
	
	BannerController createBannerViewDelegate(Activity activity, String zoneId, AdContainer adContainer);
	
	BannerView createBannerView(Activity activity, String zoneId);

	IncentivizedAd createIncentivizedAd(Activity activity, String zoneId);

	InterstitialAd createInterstitialAd(Activity activity, String zoneId);
	
	PrestitialAd createPrestitialAd(Activity activity, String zoneId);
	
	/**
	 * Creates a new XPromoChiclets.
	 * @param activity The current activity
	 * @param xpromoZoneId The zone ID for this ad
	 * @return A new XPromoChiclets
	 */
	XPromoChiclets createXPromoChiclets(Activity activity, String xpromoZoneId);
	
	/**
	 * Creates a new XPromoTicker.
	 * @param activity The current activity
	 * @param xpromoZoneId The zone ID for this ad
	 * @return A new XPromoTicker
	 */
	XPromoTicker createXPromoTicker(Activity activity, String xpromoZoneId);
	
	/**
	 * Creates a new XPromoNewsTab.
	 * @param activity The current activity
	 * @param xpromoZoneId The zone ID for this ad
	 * @return A new XPromoNewsTab
	 */
	XPromoNewsTab createXPromoNewsTab(Activity activity, String xpromoZoneId);
	
	void setIncentivizedOptIn(MeldelixAdsManager.IncentivizedOptInValue optInValue);
	
	MeldelixAdsManager.IncentivizedOptInValue getIncentivizedOptIn();
	
	IncentivizedAdCache getIncentivizedAdCache();
	
	IncentivizedCreditQueue getIncentivizedCreditQueue();
	
	/**
	 * Global context parameters are keyed by string. They are removed one key at a time or all at
	 * once.
	 */
	void addGlobalContextParameter(String key, AdTargetingValue value);

	void removeGlobalContextParameter(String key);
	
	void removeAllGlobalContextParameters();
	
	boolean isPaused();
	
	/**
	 * pause, resume and setAdsDelegate are redeclared from AdService, and isPaused sits alongside
	 * them.
	 */
	@Override
	void pause();
	
	@Override
	void resume();
	
	@Override
	void setAdsDelegate(AdsDelegate adsDelegate);
}
