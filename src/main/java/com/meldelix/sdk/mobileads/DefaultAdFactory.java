/*
 * Builds and owns one shared set of ad services and hands the same instances to every ad
 * controller it creates. The constructor only copies the services and the handler thread out of a
 * DefaultAdFactoryParameters holder. start then launches the thread, starts each service with the
 * context and delegate, begins config updates and reports initialization, and destroy tears them
 * down again. pause, resume and setAdsDelegate are forwarded to the services, with pause and
 * resume guarded by a paused flag. Each create method fills a controller-specific parameter object
 * with the shared remote, report and configuration services plus a slot name and slot type.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;

import com.meldelix.sdk.mobileads.MeldelixAdsManager.IncentivizedOptInValue;
import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

/**
 * DefaultAdFactory. Default implementation of {@link AdFactory}
 * 
 */
class DefaultAdFactory implements AdFactory {

	// ================================================================================
	// Member Variables
	// ================================================================================

	// configuration for the Ad Library
	private final AdConfiguration mConfiguration;

	// cache of IncentivizedAds
	private final IncentivizedAdCache mIncentivizedAdCache;

	// queue for processing Incentivized credit events
	private final IncentivizedCreditQueue mIncentivizedCreditQueue;

	// AdLocalStorage provides access to persistent data
	private final AdLocalStorage mLocalStorage;

	// AdRemoteService is responsible for communicating with the Ad Server
	private final AdRemoteService mRemoteService;

	// AdReportService tracks events, impressions, and conversions
	private final AdReportService mReportService;

	// AdClientStorageService is responsible for saving client side information
	// to persist across different sessions
	private final AdClientStorageService mClientStorageService;

	// Manager for user attributes
	private final UserAttributesManager mUserAttributesManager;

	// Desired Handler Thread
	private HandlerThread mHandlerThread;

	/**
	 * Starts false, so resume before any pause does nothing, and a second pause without a resume
	 * in between is ignored.
	 */
	private boolean mPaused;

	// ================================================================================
	// Constructors
	// ================================================================================

	/**
	 * Constructs a new DefaultAdFactory
	 * 
	 * @param params
	 *            parameters
	 */
	DefaultAdFactory(DefaultAdFactoryParameters params) {

		// Only copies references out of the holder; no service is started here, so start must run
		// before the services are used.
		mConfiguration = params.mConfiguration;
		mIncentivizedAdCache = params.mIncentivizedAdCache;
		mIncentivizedCreditQueue = params.mIncentivizedCreditQueue;
		mLocalStorage = params.mLocalStorage;
		mRemoteService = params.mRemoteService;
		mReportService = params.mReportService;
		mClientStorageService = params.mClientStorageService;
		mUserAttributesManager = params.mUserAttributesManager;
		mHandlerThread = params.mHandlerThread;
	}

	// ================================================================================
	// Inherited from AdFactory
	// ================================================================================

	@Override
	public void start(Context context, AdsDelegate delegate) {
		
		// Started ahead of the services; Thread.start may run only once per thread, so calling
		// start twice on the same factory throws IllegalThreadStateException.
		mHandlerThread.start();

		// start the services with the context and delegate
		mConfiguration.start(context, delegate);
		// Services start in a fixed order, with configuration first and the user attributes
		// manager last.
		mLocalStorage.start(context, delegate);
		mClientStorageService.start(context, delegate);
		mIncentivizedCreditQueue.start(context, delegate);
		mRemoteService.start(context, delegate);
		mReportService.start(context, delegate);
		mIncentivizedAdCache.start(context, delegate);
		mUserAttributesManager.start(context, delegate);

		// begin updating our configuration
		mConfiguration.beginUpdatingConfig();

		// Runs only after every service has started and configuration updating has begun.
		mReportService.reportInitialized();
	}

	/**
	 * Services are destroyed in a different order from start, and the thread is quit only after
	 * all eight services are destroyed; the reference is then cleared.
	 */
	@Override
	public void destroy() {

		// clean up these services
		mConfiguration.destroy();

		mLocalStorage.destroy();
		mRemoteService.destroy();
		mReportService.destroy();
		mIncentivizedCreditQueue.destroy();
		mIncentivizedAdCache.destroy();
		mClientStorageService.destroy();
		mUserAttributesManager.destroy();
		
		mHandlerThread.quit();
		mHandlerThread = null;
	}

	/**
	 * Reaches the same eight services that start received the delegate in, so none keeps an
	 * outdated delegate.
	 */
	@Override
	public void setAdsDelegate(AdsDelegate delegate) {

		// propagate this change down to the services that use it
		mConfiguration.setAdsDelegate(delegate);
		mLocalStorage.setAdsDelegate(delegate);
		mRemoteService.setAdsDelegate(delegate);
		mReportService.setAdsDelegate(delegate);
		mIncentivizedCreditQueue.setAdsDelegate(delegate);
		mIncentivizedAdCache.setAdsDelegate(delegate);
		mClientStorageService.setAdsDelegate(delegate);
		mUserAttributesManager.setAdsDelegate(delegate);
	}

	@Override
	public AdConfiguration getConfiguration() {

		return mConfiguration;
	}

	/**
	 * Global context parameters live only in the remote service; the factory keeps no copy of
	 * them.
	 */
	@Override
	public void addGlobalContextParameter(String key, AdTargetingValue value) {

		mRemoteService.addGlobalContextParameter(key, value);
	}

	@Override
	public void removeGlobalContextParameter(String key) {

		mRemoteService.removeGlobalContextParameter(key);
	}

	@Override
	public void removeAllGlobalContextParameters() {

		mRemoteService.removeAllGlobalContextParameters();
	}

	@Override
	public BannerView createBannerView(Activity activity, String slotName) {

		// Unlike the other create methods, this one builds no parameter object and passes the
		// factory itself to the view.
		return new BannerView(activity, slotName, this);
	}

	@Override
	public PrestitialAd createPrestitialAd(Activity activity, String slotName) {

		// The same services go into every controller, so all ads share one remote service, report
		// service and configuration.
		PrestitialControllerParameters params = new PrestitialControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.Prestitial;
		// Uses the getter rather than the field; both return the same queue instance.
		params.mIncentivizedCreditQueue = getIncentivizedCreditQueue();

		return new PrestitialController(activity, params);
	}

	@Override
	public InterstitialAd createInterstitialAd(Activity activity, String slotName) {

		InterstitialControllerParameters params = new InterstitialControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.Interstitial;
		params.mIncentivizedCreditQueue = getIncentivizedCreditQueue();

		return new InterstitialController(activity, params);

	}

	@Override
	public IncentivizedAd createIncentivizedAd(Activity activity, String slotName) {

		IncentivizedControllerParameters params = new IncentivizedControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.Incentivized;
		// Only the incentivized controller receives the ad cache; the prestitial and interstitial
		// controllers get the credit queue but not the cache.
		params.mIncentivizedAdCache = mIncentivizedAdCache;
		params.mIncentivizedCreditQueue = getIncentivizedCreditQueue();

		return new IncentivizedController(activity, params);
	}

	@Override
	public XPromoNewsTab createXPromoNewsTab(Activity activity, String slotName) {

		// The three XPromo creators share one parameter class and differ only in slot type and
		// controller class; none of them is given the credit queue.
		XPromoControllerParameters params = new XPromoControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.XPromoNewsTab;

		return new XPromoNewsTabController(activity, params);
	}

	@Override
	public XPromoTicker createXPromoTicker(Activity activity, String slotName) {

		XPromoControllerParameters params = new XPromoControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.XPromoTicker;

		return new XPromoTickerController(activity, params);
	}

	@Override
	public XPromoChiclets createXPromoChiclets(Activity activity, String slotName) {

		XPromoControllerParameters params = new XPromoControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.XPromoChiclet;

		return new XPromoChicletsController(activity, params);
	}

	@Override
	public BannerController createBannerViewDelegate(Activity activity, String slotName, AdContainer container) {

		BannerControllerParameters params = new BannerControllerParameters();
		params.mRemoteService = mRemoteService;
		params.mReportService = mReportService;
		params.mConfiguration = mConfiguration;
		params.mSlotName = slotName;
		params.mSlotType = AdSlotType.Banner;
		// Banners also get the container passed in by the caller, which no other controller
		// receives.
		params.mAdContainer = container;

		return new BannerController(activity, params);
	}

	@Override
	public IncentivizedCreditQueue getIncentivizedCreditQueue() {

		return mIncentivizedCreditQueue;
	}

	@Override
	public IncentivizedAdCache getIncentivizedAdCache() {

		return mIncentivizedAdCache;
	}

	@Override
	public IncentivizedOptInValue getIncentivizedOptIn() {

		// The opt-in is stored as a boolean user attribute under the key "w2eOptIn" and mapped
		// back to the enum through getByBoolValue.
		return IncentivizedOptInValue.getByBoolValue(mUserAttributesManager.getBoolean("w2eOptIn"));
	}

	@Override
	public void setIncentivizedOptIn(IncentivizedOptInValue optin) {

		// The unset value is never written, so passing it leaves any stored opt-in as it was.
		if (optin != IncentivizedOptInValue.IncentivizedOptInUnset) {
			mUserAttributesManager.set("w2eOptIn", optin.getBoolValue());
		}
	}

	@Override
	public void pause() {

		// The flag is set before the services are paused; user attributes are paused first here
		// and resumed last in resume.
		if (!mPaused) {
			mPaused = true;

			mUserAttributesManager.pause();

			mConfiguration.pause();
			mLocalStorage.pause();
			mRemoteService.pause();
			mReportService.pause();
			mIncentivizedCreditQueue.pause();
			mIncentivizedAdCache.pause();
			mClientStorageService.pause();
		}
	}

	@Override
	public void resume() {

		// The flag is cleared only after every service has resumed, so isPaused stays true while
		// resume is still running.
		if (mPaused) {
			mConfiguration.resume();
			mLocalStorage.resume();
			mRemoteService.resume();
			mReportService.resume();
			mIncentivizedCreditQueue.resume();
			mIncentivizedAdCache.resume();
			mClientStorageService.resume();
			mUserAttributesManager.resume();
			
			mPaused = false;
		}
	}

	@Override
	public boolean isPaused() {

		return mPaused;
	}

	/**
	 * DefaultAdFactoryParameters. This POJO contains the parameters used in the
	 * creation of {@link DefaultAdFactory}.
	 * 
	 */
	static class DefaultAdFactoryParameters
	{

		// ================================================================================
		// Member Variables
		// ================================================================================

		// Ad Configuration object
		AdConfiguration mConfiguration;

		// cache of IncentivizedAds
		IncentivizedAdCache mIncentivizedAdCache;

		// queue for processing Incentivized credit events
		IncentivizedCreditQueue mIncentivizedCreditQueue;

		// AdLocalStorage provides access to persistent data
		AdLocalStorage mLocalStorage;

		// AdRemoteService is responsible for communicating with the Ad Server
		AdRemoteService mRemoteService;

		// AdReportService tracks events, impressions, and conversions
		AdReportService mReportService;

		// AdClientStorageService is responsible for saving client side
		// information
		// to persist across different sessions
		AdClientStorageService mClientStorageService;
		
		// Persistent storage for user attributes
		UserAttributesManager mUserAttributesManager;
		
		/**
		 * start calls start() on this thread, so it must not already have been started when handed
		 * in.
		 */
		HandlerThread mHandlerThread;
	}

}
