package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

/**
 * Main entry point and providing access to additional components for the ads SDK. MeldelixAdsManager
 * provides methods for on-demand creation of components. The manager provides a static method for
 * initialization for singleton access. Starting the manager is required in a given process before
 * any other methods can be used. When starting the manager, an ads delegate can optionally
 * be specified.
 */
public final class MeldelixAdsManager {
    private static final String LOG_TAG = MeldelixAdsManager.class.getSimpleName();
    static final MeldelixAdsManager INSTANCE = new MeldelixAdsManager();

    private AdFactory mFactory;
    private boolean mStarted = false;
    private String mAdEngineUrlOverride = "";

    /**
     * Private singleton constructor
     */
    private MeldelixAdsManager() {
    }

    /**
     * Start the manager with default settings. See {@linkplain com.meldelix.sdk.mobileads.MeldelixAdsManager#start(android.content.Context, AdsDelegate) start} for
     * additional details.
     *
     * @param activityContext activity context
     */
    public static void start(Context activityContext) {
        // Calling through INSTANCE still resolves to the static two-argument overload, so this is
        // start with no delegate.
        INSTANCE.start(activityContext, null);
    }

    /**
     * Start the manager. All other methods on this class will NOT work prior to this method being used.
     *
     * @param activityContext activity context
     * @param adsDelegate ads events delegate
     */
    public static void start(Context activityContext, AdsDelegate adsDelegate) {
        if(activityContext == null) {
            throw new NullPointerException("context == null");
        }

        // Only the first successful start builds a factory. Later calls are ignored, including any
        // new delegate; use setAdsDelegate to change it.
        if (INSTANCE.mStarted == false) {
            // The main looper's thread is recorded for ThreadChecker before the factory and its
            // services are built.
            ThreadChecker.MAIN_THREAD = Looper.getMainLooper().getThread();
            AdFactory factory = createDefaultAdFactory();
            INSTANCE.start(activityContext, factory, adsDelegate);
        }
    }

    /**
     * Set the delegate that will be notified of ad events.
     *
     * @param adsDelegate ads delegate
     */
    public static void setAdsDelegate(AdsDelegate adsDelegate) {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.setAdsDelegate(adsDelegate);
    }

    /**
     * Creates a new {@link BannerView BannerView} instance.
     *
     * @param activityContext activity context
     * @param slotName ad slot name
     * @return banner view
     */
    public static BannerView createBannerView(Activity activityContext, String slotName) {
        INSTANCE.assertStarted();
        if(activityContext == null) {
            throw new NullPointerException("activityContext == null");
        }

        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        }

        return INSTANCE.mFactory.createBannerView(activityContext,slotName);
    }

    public static PrestitialAd createPrestitialAd(Activity activityContext, String slotName) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        }

        return INSTANCE.mFactory.createPrestitialAd(activityContext,slotName);
    }

    public static InterstitialAd createInterstitialAd(Activity activityContext, String slotName) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        }

        return INSTANCE.mFactory.createInterstitialAd(activityContext,slotName);
    }

    public static IncentivizedAd createIncentivizedAd(Activity activityContext, String slotName) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        }

        return INSTANCE.mFactory.createIncentivizedAd(activityContext,slotName);
    }

    public static XPromoNewsTab createXPromoNewsTab(Activity activityContext, String slotName, XPromoNewsTabDelegate delegate) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        } else if (delegate == null) {
            throw new NullPointerException("XPromoNewsTabDelegate == null");
        }

        // The delegate is set before the tab is returned, so callers never hold a tab without one.
        XPromoNewsTab tab = INSTANCE.mFactory.createXPromoNewsTab(activityContext, slotName);
        tab.setDelegate(delegate);
        return tab;
    }

    public static XPromoTicker createXPromoTicker(Activity activityContext, String slotName, XPromoTickerDelegate delegate) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        } else if (delegate == null) {
            throw new NullPointerException("XPromoTickerDelegate == null");
        }

        // The delegate is set before the ticker is returned, so callers never hold a ticker
        // without one.
        XPromoTicker ticker = INSTANCE.mFactory.createXPromoTicker(activityContext, slotName);
        ticker.setDelegate(delegate);
        return ticker;
    }

    public static XPromoChiclets createXPromoChiclets(Activity activityContext, String slotName, XPromoChicletsDelegate delegate) {
        INSTANCE.assertStarted();
        if(slotName == null) {
            throw new NullPointerException("slotName == null");
        } else if (delegate == null) {
            throw new NullPointerException("XPromoChicletsDelegate == null");
        }
        XPromoChiclets chiclets = INSTANCE.mFactory.createXPromoChiclets(activityContext, slotName);
        chiclets.setDelegate(delegate);
        return chiclets;
    }

    public static void onProcessedCredit(IncentivizedCredit credit) {
        INSTANCE.assertStarted();
        if(credit == null) {
            throw new NullPointerException("credit == null");
        }

        INSTANCE.mFactory.getIncentivizedCreditQueue().onCreditProcessed(credit);
    }

    /**
     * A null id removes the targeting parameter instead of sending an empty value. Like the other
     * setters below, this throws if the manager is not started.
     */
    public static void setAppNetworkUserId(String userId) {
        if(userId != null) {
            addGlobalTargetingParameter(TargetingParameters.AppNetworkUserId, new AdTargetingValue(userId));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.AppNetworkUserId);
        }
    }

    public static void setZLiveId(String userId) {
        if(userId != null) {
            addGlobalTargetingParameter(TargetingParameters.ZLiveId, new AdTargetingValue(userId));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.ZLiveId);
        }
    }

    public static void setFacebookId(String userId) {
        if(userId != null) {
            addGlobalTargetingParameter(TargetingParameters.FacebookId, new AdTargetingValue(userId));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.FacebookId);
        }
    }

    public static void setGwfId(String userId) {
        if(userId != null) {
            addGlobalTargetingParameter(TargetingParameters.GwfId, new AdTargetingValue(userId));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.GwfId);
        }
    }

    /**
     * A null token removes the parameter. This goes through addGlobalTargetingParameter, so it
     * requires a started manager.
     */
    public static void setGwfToken(String token){
        if(token != null) {
            addGlobalTargetingParameter(TargetingParameters.GwfToken, new AdTargetingValue(token));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.GwfToken);
        }
    }

    public static void setFacebookToken(String token){
        if(token != null) {
            addGlobalTargetingParameter(TargetingParameters.FacebookToken, new AdTargetingValue(token));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.FacebookToken);
        }
    }

    public static void setZLiveToken(String token){
        if(token != null) {
            addGlobalTargetingParameter(TargetingParameters.ZLiveToken, new AdTargetingValue(token));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.ZLiveToken);
        }
    }

    public static void addGlobalTargetingParameter(String paramName, AdTargetingValue value) {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.addGlobalContextParameter(paramName, value);
    }

    public static void removeGlobalTargetingParameter(String paramName) {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.removeGlobalContextParameter(paramName);
    }

    public static void removeAllGlobalTargetingParameters() {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.removeAllGlobalContextParameters();
    }

    /**
     * The replace flag is passed straight to the incentivized ad cache; how existing slots are
     * merged or dropped is decided there.
     */
    public static void registerIncentivizedAdSlotNames(List<String> incentivizedSlots, boolean replace) {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.getIncentivizedAdCache().registerAdSlots(incentivizedSlots, replace);
    }

    public static void refreshIncentivizedAdSlots() {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.getIncentivizedAdCache().refreshIncentivizedAdSlots();
    }

    public static IncentivizedOptInValue getIncentivizedOptIn() {
        INSTANCE.assertStarted();
        return INSTANCE.mFactory.getIncentivizedOptIn();
    }

    public static void setIncentivizedOptIn(IncentivizedOptInValue incentivizedOptIn) {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.setIncentivizedOptIn(incentivizedOptIn);
    }

    /**
     * Disabling removes the parameter rather than sending "false", so the key is present only
     * while rewards are enabled. start turns it on.
     */
    public static void setRewardEnabled(boolean isRewardEnabled) {
        INSTANCE.assertStarted();
        if (isRewardEnabled) {
            addGlobalTargetingParameter(TargetingParameters.TargetingRewardEnabled, new AdTargetingValue("true"));
        } else {
            removeGlobalTargetingParameter(TargetingParameters.TargetingRewardEnabled);
        }
    }

    /**
     * Override the default config url with a {@linkplain java.lang.String String} representation of the
     * desired Url.
     *
     * @param adEngineUrlOverride A {@linkplain java.lang.String String} representation of adEngine Url to be loaded.
     *
     */
    public static void setAdEngineUrlOverride(String adEngineUrlOverride) {
        // No started check is done. The value only matters if it is set before start builds the
        // remote service.
        INSTANCE.mAdEngineUrlOverride = adEngineUrlOverride;
    }

    /**
     * Creates the default ad factory.
     *
     * @return Default ad factory implementation
     */
    private static AdFactory createDefaultAdFactory() {
        // This refuses once started, so a second graph of services and handler thread is never
        // built alongside the live one.
        if (INSTANCE.mStarted) {
            throw new IllegalStateException("MeldelixAdsManager has already been started - cannot " +
                    "created default factory");
        }

        // Handler thread shared across the services
        HandlerThread handlerThread = new HandlerThread("AdsPeriodicTasks");

        // Setup local storage
        DefaultAdLocalStorage localStorage = new DefaultAdLocalStorage();

        // Setup configuration
        AdConfiguration configuration = new DefaultAdConfiguration(handlerThread);

        // Setup internal services
        DefaultAdClientStorageService clientStorageService = new DefaultAdClientStorageService(localStorage,configuration);
        // The URL override is read only here, while the factory is built. setAdEngineUrlOverride
        // must therefore be called before start; a later call does not reach the remote service.
        AdRemoteService remoteService = new BypassAdRemoteService(clientStorageService, configuration, INSTANCE.mAdEngineUrlOverride);
        DefaultAdReportService reportService = new DefaultAdReportService(remoteService, localStorage, configuration, handlerThread);
        DefaultUserAttributesManager userAttributes = new DefaultUserAttributesManager(remoteService, handlerThread, configuration);

        // Setup credit queue and incentivized cache
        final DefaultIncentivizedCreditQueue creditQueue = new DefaultIncentivizedCreditQueue(localStorage,reportService,configuration);

        // Report service and remote service refer to each other, since the report service was
        // constructed with remoteService. This back-link can only go in through a setter after
        // both exist.
        remoteService.setReportService(reportService);
        // The configuration was created before any service, so it receives them here. These
        // setters must run before the factory starts using the configuration.
        configuration.setRemoteService(remoteService);
        configuration.setReportService(reportService);
        // The credit queue needs the report service, so it is built after it and handed to the
        // remote service last.
        remoteService.setIncentivizedCreditQueue(creditQueue);

        // Configure the factory
        DefaultAdFactory.DefaultAdFactoryParameters factoryParameters = new DefaultAdFactory.DefaultAdFactoryParameters();
        factoryParameters.mConfiguration = configuration;
        factoryParameters.mLocalStorage = localStorage;
        factoryParameters.mRemoteService = remoteService;
        factoryParameters.mIncentivizedAdCache = new DefaultIncentivizedAdCache(remoteService, creditQueue, configuration);
        factoryParameters.mIncentivizedCreditQueue = creditQueue;
        factoryParameters.mReportService = reportService;
        factoryParameters.mClientStorageService = clientStorageService;
        factoryParameters.mUserAttributesManager = userAttributes;
        factoryParameters.mHandlerThread = handlerThread;

        return new DefaultAdFactory(factoryParameters);
    }

    /**
     * Get the ad factory used by the {@linkplain com.meldelix.sdk.mobileads.MeldelixAdsManager MeldelixAdsManager}.
     *
     * @return {@linkplain com.meldelix.sdk.mobileads.AdFactory AdFactory}
     */
    /* package */ AdFactory getAdFactory() {
        return mFactory;
    }


    /**
     * Performs the actual start process for the ads static class.
     *
     * @param activityContext app context
     * @param factory ad factory
     * @param adsDelegate Ad events delegate
     */
    /* package */ void start(Context activityContext, AdFactory factory, AdsDelegate adsDelegate) {
        // Repeated starts are no-ops; the factory passed on a second call is dropped.
        if (mStarted == false) {
            mFactory = factory;
            mFactory.start(activityContext, adsDelegate);
            // The flag must be set before setRewardEnabled below, because that call asserts the
            // manager is started. If mFactory.start throws, mFactory is kept but the flag stays
            // false, and a later start replaces it.
            mStarted = true;

            // Enable incentivized rewards
            setRewardEnabled(true);
        }
    }

    /**
     * Stop all the internal components of the ads library and release any resources.
     *
     * @param activityContext activity context
     */
    /* package */ void stop(Context activityContext) {
        // The flag is cleared first so static calls fail with IllegalStateException from here on.
        // A later start then builds a fresh factory.
        mStarted = false;

        if (mFactory != null) {
            mFactory.destroy();
        }
        // A null factory together with mStarted false is the same state as never started.
        mFactory = null;
    }

    /**
     * Ensures the ads static class has been started.
     *
     * @throws java.lang.IllegalStateException
     */
    private void assertStarted() {
        // The check is on INSTANCE rather than this; the two are the same object because the
        // constructor is private.
        if (INSTANCE.mStarted == false) {
            throw new IllegalStateException("MeldelixAdsManager has not been started");
        }
    }

    /**
     * Unlike the other static methods, this does not throw before start.
     */
    public static boolean wasStarted() {
        return INSTANCE.mStarted;
    }

    public static void pause() {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.pause();
    }

    public static void resume() {
        INSTANCE.assertStarted();
        INSTANCE.mFactory.resume();
    }

    public static boolean isPaused() {
        INSTANCE.assertStarted();
        return INSTANCE.mFactory.isPaused();
    }


    /**
     * Static keys used for the third-party network fallback config strings
     */
    public interface RentavikFallback {
        public static final String CONFIG_JSON_KEY_RENTAVIK_PUB_ID = "pubId";
        public static final String CONFIG_JSON_KEY_RENTAVIK_ZONE_ID = "zoneId";
        public static final String CONFIG_JSON_KEY_CREATIVE_ID = "creativeId";
        public static final String CONFIG_JSON_KEY_AD_SLOT_TYPE = "adSlotType";
        public static final String CONFIG_JSON_KEY_LINE_ITEM_ID = "lineItemId";
        public static final String SHARED_PREFERENCES_SLOT_CONFIG_PREFIX = "com.meldelix.ads.rentavikFallback.";
    }

    /**
     * These keys are the names sent for the global targeting parameters set by the methods above.
     */
    interface TargetingParameters {
        public static final String AppNetworkUserId = "alternateUserId.appNetworkUserId";
        public static final String ZLiveId = "alternateUserId.zLiveId";
        public static final String FacebookId = "alternateUserId.facebookId";
        public static final String GwfId = "alternateUserId.gwfId";
        public static final String GwfToken = "alternateUserToken.gwfToken";
        public static final String FacebookToken = "alternateUserToken.facebookToken";
        public static final String ZLiveToken = "alternateUserToken.zliveToken";
        public static final String TargetingRewardEnabled = "appClient.rewardEnabled";
    }

    /**
     * The user's choice about incentivized (watch-to-earn) ads, stored as the boolean user
     * attribute "w2eOptIn"; unset while no choice was made.
     */
    public enum IncentivizedOptInValue {
        IncentivizedOptInUnset(null),
        IncentivizedOptIn(Boolean.TRUE),
        IncentivizedOptOut(Boolean.FALSE);

        private final Boolean mBoolValue;

        private IncentivizedOptInValue(Boolean boolValue) {
            mBoolValue = boolValue;
        }

        /**
         * Returns the stored boolean for this choice: true for in, false for out. Not to be called
         * on IncentivizedOptInUnset, which has none.
         */
        public boolean getBoolValue() {
            return mBoolValue.booleanValue();
        }

        /**
         * Maps a stored attribute back to the choice; null (no attribute) is unset.
         */
        public static IncentivizedOptInValue getByBoolValue(Boolean value) {
            if (value == null) {
                return IncentivizedOptInUnset;
            }
            return value.booleanValue() ? IncentivizedOptIn : IncentivizedOptOut;
        }
    }
}
