package com.meldelix.gamelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.meldelix.core.util.ClientIdUtil;
import com.meldelix.core.util.Log;
import com.meldelix.sdk.installtracker.InstallTracker;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.chat.ChatActivity;
import com.meldelix.wfframework.ui.common.CoppaTermsOfServiceActivity;
import com.meldelix.wfframework.ui.common.GenericWebViewActivity;
import com.meldelix.wfframework.ui.common.HelpActivity;
import com.meldelix.wfframework.ui.common.LegalActivity;
import com.meldelix.wfframework.ui.common.TermsOfServiceActivity;
import com.meldelix.wfframework.ui.common.UserAccountSupportActivity;
import com.meldelix.wfframework.ui.common.WebsiteActivity;
import com.meldelix.wfframework.ui.contactlist.ContactListActivity;
import com.meldelix.wfframework.ui.facebook.FacebookContactListActivity;
import com.meldelix.wfframework.ui.game.GameActivity;
import com.meldelix.wfframework.ui.gamelist.GameCreateActivity;
import com.meldelix.wfframework.ui.gamelist.GameListActivity;
import com.meldelix.wfframework.ui.gifts.GiftInboxActivity;
import com.meldelix.wfframework.ui.launch.MainActivity;
import com.meldelix.wfframework.ui.login.GWFSyncActivity;
import com.meldelix.wfframework.ui.login.UserLoginActivity;
import com.meldelix.wfframework.ui.settings.OptionsActivity;
import com.meldelix.wfframework.ui.settings.SettingsActivity;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsActivity;
import com.meldelix.wfframework.ui.store.StoreActivity;
import com.meldelix.wfframework.ui.store.StoreOfferActivity;
import com.meldelix.wfframework.ui.user.UserLapsedActivity;
import com.meldelix.wfframework.ui.user.UserSearchActivity;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Base class for a single game.
 *
 */
public abstract class AppContext extends Application implements AppLifecycleListener {

    private static final String TAG = AppContext.class.getSimpleName();

    private static AppContext instance;

    protected String gwfServerProtocol;
    protected String gwfServerAddress;

    protected int meldelixAppId;

    protected String gameName;
    protected String gameType;
    protected String gameAcronym;
    protected String dapiServerProtocol;

    protected String dapiServerAddress;

    protected String facebookAppId;
    protected String googlePlayPublicKey;
    protected byte[] saltBytes;

    protected String pushSenderId;

    protected String bannerSlotName;
    protected String interstitialSlotName;
    protected String prestitialSlotName;
    protected String incentivizedSlotName;

    // The web pages the app links to, and the ad engine (MOBILE_ADS_ENGINE_URL); each falls back
    // to a page of the GWF server when the properties name none.
    protected String helpUrl;
    protected String legalUrl;
    protected String supportUrl;
    protected String webUrl;
    protected String newsUrl;
    protected String configUrl;
    protected String facebookPageId;
    protected String adEngineUrl;

    /**
     * True on the first launch after install (the fresh install was not yet marked at start).
     */
    protected boolean firstLaunch;

    /** The signed-in user as the crash reports name it (setUserIdentifier, setUserInfo). */
    protected String userIdentifier;
    protected final List<String> userInfo = new ArrayList<String>();

    // Top Level Platform Methods

    /**
     * Returns an integer representing the client's application id. This value is used for client-side
     * parameters such as those used in analytics or tracking.
     */
    protected abstract int getClientAppId();

    protected abstract String getAppName();

    protected abstract FragmentFactory getFragmentFactory();

    protected String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    protected abstract String getServerUrl(boolean isSecure);

    public String gwfServerUrl() {
        return gwfServerProtocol + "://" + gwfServerAddress;
    }

    public String dapiServerUrl() {
        // Built the same way as gwfServerUrl, from the DAPI_SERVER_PROTOCOL and
        // DAPI_SERVER_ADDRESS values.
        return dapiServerProtocol + "://" + dapiServerAddress;
    }

    public String getBannerSlotName() {
        return bannerSlotName;
    }

    public String getInterstitialSlotName() {
        return interstitialSlotName;
    }

    public String getPrestitialSlotName() {
        return prestitialSlotName;
    }

    public String getIncentivizedSlotName() {
        return incentivizedSlotName;
    }

    public int getMeldelixAppId() {
        return meldelixAppId;
    }

    /**
     * Get the facebook App Id.
     *
     * @return String value for the Facebook App Id.
     */
    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getPushSenderId() {
        return pushSenderId;
    }

    protected abstract void initCrashReporter();

    public abstract void reportException(Exception exception);

    public abstract void trackPage(String name);

    public abstract void trackEvent(String category, String action);

    public abstract void recordScreen(String name);

    // Server API keys

    protected String getApiKey() {
        return null;
    }

    protected String getCustomAdId() {
        return null;
    }

    protected String getSecretKey() {
        return null;
    }

    // Initialization Methods.

    /**
     * Override to run extra initialization before the properties are loaded.
     */
    public void onBeforeInit() {

    }

    // Game State Methods.

    public static boolean isGameAllowed() {
        boolean isGameAllowed = true;

        // The game is refused only when the device reports low storage.
        if (ServiceLocator.getDeviceService().isLowStorage()) {
            isGameAllowed = false;

        } else if (PirateReporter.checkAndReport()) {
        }

        return isGameAllowed;
    }

    public boolean isProductionBuild() {
        return true;
    }

    // Static Lookups
    public static boolean isAdsEnabled(Context appContext) {
        return getAppContext(appContext).isAdsEnabled();
    }

    public static String getSupportSalt(Context appContext) {
        return getAppContext(appContext).getSupportSalt();
    }

    public static String getAdsNetworkKey(Context appContext) {
        return getAppContext(appContext).getAdsNetworkKey();
    }

    public static String getAnalyticsSecret(Context appContext) {
        return getAppContext(appContext).getAnalyticsSecret();
    }

    public static String getTrackingId(Context appContext) {
        return getAppContext(appContext).getTrackingId();
    }

    public static String getTrackingEndpoint(Context appContext) {
        return getAppContext(appContext).getTrackingEndpoint();
    }

    public static String getTrackingSecret(Context appContext) {
        return getAppContext(appContext).getTrackingSecret();
    }

    public static String getAnalyticsKey(Context appContext) {
        return getAppContext(appContext).getAnalyticsKey();
    }

    public static String getAnalyticsAppId(Context appContext) {
        return getAppContext(appContext).getAnalyticsAppId();
    }

    public static String getServerUrl(Context appContext, boolean isSecure) {
        return getAppContext(appContext).getServerUrl(isSecure);
    }

    public static String getCustomAdId(Context appContext) {
        return getAppContext(appContext).getCustomAdId();
    }

    public static AppStoreSku getAppStoreSku(Context appContext) {
        return getAppContext(appContext).getAppStoreSku();
    }

    public static String appendAppParams(Context appContext, String baseurl) {
        return getAppContext(appContext).appendAppParams(baseurl);
    }

    public static String getApiKey(Context appContext) {
        return getAppContext(appContext).getApiKey();
    }

    public static String getSecretKey(Context appContext) {
        return getAppContext(appContext).getSecretKey();
    }

    public static boolean isTrackingEnabled(Context appContext) {
        return getAppContext(appContext).isTrackingEnabled();
    }

    public static String buildSupportParams(Context appContext) {
        return getAppContext(appContext).buildSupportParams();
    }

    public static String getPushSenderId(Context appContext) {
        return getAppContext(appContext).getPushSenderId();
    }

    public static String getOfflinePrefix(Context appContext) {
        return getAppContext(appContext).getOfflinePrefix();
    }

    public static String getOfflineSuffix(Context appContext) {
        return getAppContext(appContext).getOfflineSuffix();
    }

    public static AppContext getInstance() {
        return instance;
    }

    // Feature Map Methods

    public boolean isLoggingEnabled() {
        return true;
    }

    // Convenience Methods.

    private static AppContext getAppContext(Context appContext) {
        // Every static lookup above goes through here. It throws IllegalStateException when the
        // manifest's application class is not a subclass of AppContext.
        if (!(appContext.getApplicationContext() instanceof AppContext)) {
            throw new IllegalStateException("The Application '" + appContext.getApplicationContext() + "' isn't a "
                    + "WFApplication; verify that the manifest is correct");
        }
        return (AppContext) appContext.getApplicationContext();
    }

    /**
     * Implement this method to return a list of ad slot names supported in your app
     *
     * @return A list of Ad slot names
     */
    public List<String> getAdSlotNames() {
        return new ArrayList<String>();
    }

    /**
     * Override this method to return additional ad slot names.
     *
     * @return A list of additional ad slot names
     */
    protected List<String> getExtraAdSlots() {
        // Null means no extra slots; it is passed as-is to the config service.
        return null;
    }

    /**
     * Invoked during onCreate after the services are initialized.
     */
    public void onAppReady() {

    }

    /**
     * Are ads enabled?
     *
     * @return True if ads are enabled; otherwise, false.
     */
    public boolean isAdsEnabled() {
        return false;
    }

    // --------------------------------------------------------------------------------------------
    // Activity Initialization
    // --------------------------------------------------------------------------------------------

    /**
     * Set application activites in the ActivityRegistry.
     */
    private static void registerActivities() {

        ActivityRegistry registry = ActivityRegistry.getInstance();
        registry.setMainActivity(MainActivity.class);
        registry.setGameEntryActivity(GameActivity.class);
        registry.setOptionsActivity(OptionsActivity.class);
        registry.setSettingsActivity(SettingsActivity.class);
        registry.setUserAccountSettingsActivity(UserAccountSettingsActivity.class);
        registry.setGameActivity(GameActivity.class);
        registry.setChatActivity(ChatActivity.class);
        registry.setGameListActivity(GameListActivity.class);
        registry.setGameCreateActivity(GameCreateActivity.class);
        registry.setHelpActivity(HelpActivity.class);
        registry.setLegalActivity(LegalActivity.class);
        registry.setTermsOfServiceActivity(TermsOfServiceActivity.class);
        registry.setCoppaTermsOfServiceActivity(CoppaTermsOfServiceActivity.class);
        registry.setUserAccountSupportActivity(UserAccountSupportActivity.class);

        registry.setWebsiteActivity(WebsiteActivity.class);
        registry.setLoginActivity(UserLoginActivity.class);
        registry.setUserSearchActivity(UserSearchActivity.class);
        registry.setContactListActivity(ContactListActivity.class);
        registry.setFacebookContactsActivity(FacebookContactListActivity.class);

        registry.setGWFSyncActivity(GWFSyncActivity.class);
        registry.setGenericWebActivity(GenericWebViewActivity.class);
        registry.setUserLapsedActivity(UserLapsedActivity.class);
        registry.setStoreActivity(StoreActivity.class);
        registry.setGiftInboxActivity(GiftInboxActivity.class);
        registry.setStoreOfferActivity(StoreOfferActivity.class);
    }

    // Main entry point for the application-level initialization logic

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {

        // Enable logging mechanism.
        Log.init(getApplicationContext(), true);

        // Initialize analytics
        initAnalytics();

        // Set up the Image Memory Caching System
        ImageCache imgCache = new CacheBuilder(getApplicationContext()).setDiskCache(
            new CacheConfig(CacheDirectory.getCacheDir(getApplicationContext()), 172800L)).setMemoryCacheSize(10485760).build();

        ImageCacheHolder.getInstance().init(imgCache);

        // Start the crash reporter unless it is disabled
        if (!Analytics.getConfigService().isEnabled("crashreporter-disabled")) {
            initCrashReporter();
        }

        // Save Client Id for device tracking
        ClientIdUtil.setClientId(getApplicationContext(), Integer.toString(getClientAppId()));

        super.onCreate();
        // Until this assignment getInstance() returns null. The install tracking at the end of
        // onCreate reads the app id through it.
        instance = this;

        // Extra initialization (pre-init call)
        onBeforeInit();

        // Extra initialization (pre-init call)
        onPostInit();

        // Load Properties
        Properties props = loadProperties(getPropertiesResId());
        // The three files are applied in order, and each overrides only the keys it contains. A
        // key in the tertiary file therefore wins over the same key in the secondary and primary
        // files. A file that fails to load yields null and is skipped. This must finish before the
        // services below start, because they read the server URLs, app ids and ad slot names set
        // here.
        applyProperties(props);

        props = loadProperties(getSecondaryPropertiesResId());
        applyProperties(props);

        props = loadProperties(getTertiaryPropertiesResId());
        applyProperties(props);

        // Start the session service
        Analytics.getSessionService().start(this, getAppName(), getGameName());

        // Receives the app's ad slot names plus any extras. The base defaults are an empty list
        // and null.
        Analytics.getConfigService().initialize(this, getAdSlotNames(), getExtraAdSlots());

        // Reads the client and Meldelix app ids and the GWF URL, so it must follow the property
        // loading above.
        configureTracker();
        Analytics.getSoundService().register(this);

        Analytics.getTracker().register(this);

        // Set up Facebook service
        Analytics.getFacebook().init(this, getFacebookAppId(), AppContext.getFacebookPermissions());

        initAds();

        // Point the GWF requests at the game server, for this game type.
        ServiceLocator.getGwfService().setServerConfig(this, getGameType(), gwfServerUrl());
        Analytics.getAssetService().register(this);

        AssetProgressNotifier appReady = new AssetProgressNotifier();
        Analytics.getAssetService().addListener(appReady);

        // Set up activity registry and fragment factory.
        registerActivities();
        // initServices is documented to run after the activities are registered, so this setup
        // must stay above it.
        FragmentFactory.setInstance(getFragmentFactory());

        // Extra initialization (post-init call)
        initServices();

        // Last minute meddling
        onAppReady();

        // Set up purchase verification for Google Play installs
        if (getAppStoreSku().getInstallationSource() == InstallationSource.GooglePlayStore) {
            // Only Google Play installs get a purchase verifier here.
            PurchaseVerifier.setVerifier(new OrdersPlugin());
        }

        // Initialize sound settings from the saved settings
        Analytics.getSoundService().setSoundEffectsVolume(
            ServiceLocator.getUserManager().getSettings().getSoundEffectsVolume() / 100.0f);
        // Saved volumes range over 0–100, while the sound service takes 0.0–1.0: a saved 75
        // becomes 0.75.
        Analytics.getSoundService().setMusicVolume(
            ServiceLocator.getUserManager().getSettings().getMusicVolume() / 100.0f);

        // Start ads
        onAppStarted();

        ServiceLocator.getSyncService().sync(this, SyncReason.Force);

        //Auto-mark as installed
        WFUserPreferences pref = ServiceLocator.getUserManager().getUserPreferences();
        // Set only on the first launch; later launches find the flag already true.
        firstLaunch = !pref.isFreshInstallCompleted();
        if (pref.isFreshInstallCompleted() == false) {
            pref.setFreshInstallCompleted(true);
        }

        ServiceLocator.getUserManager().getSettings().markInstallTimeAsNeeded();

        //Report app stats to trackers
        InstallTracker.getInstance(AppContext.this).appLaunch(Integer.toString(getInstance().getMeldelixAppId()));
        // Both calls send the MELDELIX_APP_ID value read through getInstance(), which is assigned
        // earlier in onCreate.
        InstallTracker.getInstance(AppContext.this).appOpen(Integer.toString(getInstance().getMeldelixAppId()));

    }

    public String getStoreUrl() {
        // Sources other than Google Play and the Amazon Appstore leave this null, so callers get
        // no store link.
        String storeUrl = null;
        InstallationSource installSource = getAppStoreSku().getInstallationSource();
        if (installSource == InstallationSource.GooglePlayStore) {
            storeUrl = "market://details?id=" + getApplicationContext().getPackageName();
        } else if (installSource == InstallationSource.AmazonAppstore) {
            storeUrl = "amzn://apps/android?p=" + getApplicationContext().getPackageName();
        }
        return storeUrl;
    }

    public void configureTracker() {
        TrackerSettings settings = new TrackerSettings();
        settings.clientId = this.getClientAppId();
        settings.gameId = this.getMeldelixAppId();
        settings.endpoint = this.gwfServerUrl();

        SessionManager tracker = Analytics.getTracker();
        tracker.init(this, ServiceLocator.getTrackerStorage(), settings);
        // This listener is removed again in onTerminate.
        tracker.addListener(this);
    }

    // Method override to start ads at the correct time. To be overridden from the app class.

    public void startAds() {
        // Ads start only for a logged-in user when at least one of the listed login or ad options
        // is on. They also start only while AdHelper reports not started, so repeated calls after
        // a successful start do nothing.
        if (ServiceLocator.getUserManager().isLoggedIn() &&
            (usesFacebookLogin() || usesGoogleLogin() || isFacebookAdsEnabled() || isTestDevice())
            && AdHelper.isStarted() == false) {

            AdHelper.init(getApplicationContext(), Integer.toString(getMeldelixAppId()), getClientAppId());
            // The ad engine named in the properties, when one is, replaces the SDK's own; it must be
            // set before the ads manager starts.
            if (adEngineUrl != null) {
                MeldelixAdsManager.setAdEngineUrlOverride(adEngineUrl);
            }
            MeldelixAdsManager.start(getApplicationContext(), new AdCreditDelegate(this));

            WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
            // Checked again after init. If ads did not start, no user ids are passed to the ads
            // manager and onAdsStarted is not called.
            if (currentUser != null && AdHelper.isStarted()) {
                String userId = Long.toString(currentUser.getUserId());

                MeldelixAdsManager.setGwfId(userId);
                MeldelixAdsManager.setGwfToken(currentUser.getEncodedAuthentication());
                MeldelixAdsManager.setAppNetworkUserId(userId);

                // Set the facebook access token, if available
                if (currentUser.getFacebookId() > 0) {
                    MeldelixAdsManager.setFacebookId(Long.toString(currentUser.getFacebookId()));
                    MeldelixAdsManager.setFacebookToken(Analytics.getFacebook().getAccessToken());

                } else {
                    MeldelixAdsManager.setFacebookId(null);
                }

                onAdsStarted();

                // Track that ads were initialized
                Analytics.getTracker().trackCountWithTimestamp("ad_tracking", "initialized", "zade", null,
                    Analytics.getSessionService().getSessionId(), null, "2.2.2", false);

                List<String> adSlotNames = new ArrayList<String>();
                // The incentivized slot is registered only when
                // MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME supplied one.
                if (getIncentivizedSlotName() != null) {
                    adSlotNames.add(getIncentivizedSlotName());
                    MeldelixAdsManager.registerIncentivizedAdSlotNames(adSlotNames, true);
                }
            }
        }
    }

    protected void initAnalytics() {
        // With the base getAnalyticsId() returning null, this is false unless a subclass supplies
        // an id. When false, the app opts out of Google Analytics.
        if (isAnalyticsEnabled()) {
            // Set up Google Analytics
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.ERROR);
            GoogleAnalytics.getInstance(this).setDryRun(false);

            // Set up an start event
            GoogleAnalytics.getInstance(this)
                .getTracker(getAnalyticsId())
                .send(MapBuilder
                    .createEvent("UX", "appstart", null, null)
                    .set("&sc", "start")
                    .build());
        } else {
            // Turn off Google Analytics
            GoogleAnalytics.getInstance(this).setAppOptOut(true);
        }
    }

    public String getAnalyticsId() {
        return null;
    }

    /**
     * Launch Google Analytics intent
     */
    public void trackLaunchIntent(Intent intent) {
        // Skipped when analytics is off or there is no intent. An intent without data still sends
        // the view, with empty campaign params.
        if (getInstance().isAnalyticsEnabled() && intent != null) {
            GoogleAnalytics.getInstance(this)
                .getTracker(getAnalyticsId())
                .send(MapBuilder
                    .createAppView()
                    .set("&cd", "PreSplash Screen")
                    .setAll(AppContext.buildCampaignParams(intent.getData()))
                    .build());
        }
    }

    /**
     * Builds a Map containing campaign attribution params, either extracted from the provided Uri or built from
     * the available information.
     */
    private static Map<String, String> buildCampaignParams(Uri uri) {
        Map<String, String> result;

        MapBuilder builder = new MapBuilder();
        if (uri == null) {
            result = builder.build();
        } else {
            // A utm_source parameter marks a complete campaign URL, which is parsed as a whole.
            // Without it, a Uri with an authority is recorded as a referral whose source is that
            // authority. A Uri with neither, like a null Uri, yields an empty map.
            if (uri.getQueryParameter("utm_source") != null) {
                // We have a fully formatted URL for campaigns.
                builder.setCampaignParamsFromUrl(uri.toString());
            } else {
                // We don't have full campaign params, so try to build something as if we did
                if (uri.getAuthority() != null) {
                    // At this point, we don't really know the source, but we have an authority,
                    // therefore, we can probably assume it is a referral.
                    builder.set("&cm", "referral");
                    builder.set("&cs", uri.getAuthority());
                }
            }
            result = builder.build();
        }

        return result;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Analytics.getTracker().removeListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ServiceLocator.getUserManager().onConfigurationChanged();
    }

    public void onAppStarted() {
        startAds();
    }

    // ui callbacks related to zade
    public void onAdsStarted() {
    }

    /**
     * Implement this method to handle pre-initialization logic.
     */
    protected void onPostInit() {

    }

    /**
     * Applies the values found in the given properties; missing keys keep their current values.
     */
    public void applyProperties(Properties props) {
        if (props != null) {
            gwfServerProtocol = props.getProperty("GWF_SERVER_PROTOCOL", gwfServerProtocol);
            gwfServerAddress = props.getProperty("GWF_SERVER_ADDRESS", gwfServerAddress);
            dapiServerProtocol = props.getProperty("DAPI_SERVER_PROTOCOL", dapiServerProtocol);
            dapiServerAddress = props.getProperty("DAPI_SERVER_ADDRESS", dapiServerAddress);
            facebookAppId = props.getProperty("FACEBOOK_APP_ID", facebookAppId);

            gameName = props.getProperty("GAME_NAME", gameName);
            gameType = props.getProperty("GAME_TYPE", gameType);
            gameAcronym = props.getProperty("GAME_ACRONYM", gameAcronym);
            if (props.containsKey("MELDELIX_APP_ID")) {
                // Unlike the string keys, this value is parsed. A non-numeric value throws
                // NumberFormatException and stops onCreate.
                meldelixAppId = Integer.parseInt(props.getProperty("MELDELIX_APP_ID"));
            }

            googlePlayPublicKey = props.getProperty("GOOGLE_PLAY_LICENSE_VERIFICATION_LIBRARY_PUBLIC_KEY", googlePlayPublicKey);

            String saltString = props.getProperty("GOOGLE_PLAY_LICENSE_VERIFICATION_LIBRARY_SALT");
            if (saltString != null) {
                saltBytes = saltString.getBytes();
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
                // limit counts bytes, not characters. 20 ASCII characters pass, and so do 18 ASCII
                // characters plus one two-byte character such as "é". Any other length throws
                // here, inside onCreate, and stops startup.
                if (saltBytes.length != 20) {
                    throw new IllegalArgumentException("GOOGLE_PLAY_LICENSE_VERIFICATION_LIBRARY_SALT must have a byte length of 20!");
                }
            }
            if (props.containsKey("PUSH_NOTIFICATION_SENDER")) {
                pushSenderId = props.getProperty("PUSH_NOTIFICATION_SENDER");
            }
            bannerSlotName = props.getProperty("MOBILE_ADS_BANNER_AD_SLOT_NAME", bannerSlotName);
            interstitialSlotName = props.getProperty("MOBILE_ADS_INTERSTITIAL_AD_SLOT_NAME", interstitialSlotName);
            prestitialSlotName = props.getProperty("MOBILE_ADS_PRESTITIAL_AD_SLOT_NAME", prestitialSlotName);
            incentivizedSlotName = props.getProperty("MOBILE_ADS_INCENTIVIZED_AD_SLOT_NAME", incentivizedSlotName);
            adEngineUrl = props.getProperty("MOBILE_ADS_ENGINE_URL", adEngineUrl);
            helpUrl = props.getProperty("HELP_URL", helpUrl);
            legalUrl = props.getProperty("LEGAL_URL", legalUrl);
            supportUrl = props.getProperty("SUPPORT_URL", supportUrl);
            webUrl = props.getProperty("WEB_URL", webUrl);
            newsUrl = props.getProperty("NEWS_URL", newsUrl);
            configUrl = props.getProperty("CONFIG_URL", configUrl);
            facebookPageId = props.getProperty("FACEBOOK_PAGE_ID", facebookPageId);
        }
    }

    /**
     * Override to return the properties resource id.
     *
     * @return Int value of the properties resource id.
     */
    protected abstract int getPropertiesResId();

    /**
     * Override to return the secondary properties resource id.
     *
     * @return Int value of the secondary properties resource id.
     */
    protected abstract int getSecondaryPropertiesResId();

    /**
     * Override to return the tertiary properties resource id.
     *
     * @return Int value of the tertiary properties resource id.
     */
    protected abstract int getTertiaryPropertiesResId();

    /**
     * Override to initialize ads.
     */
    protected abstract void initAds();

    /**
     * Returns the identifier passed to the GWF services on initialization.
     */
    protected abstract String getIdentifier();

    /**
     * Override to run initialization after the activities are registered.
     */
    protected abstract void initServices();

    /**
     * Returns the support salt.
     */
    protected abstract String getSupportSalt();

    /**
     * Returns the network key string.
     *
     * @return Network key string.
     */
    protected abstract String getAdsNetworkKey();

    /**
     * Reads properties from a raw resource; returns null on failure.
     *
     * @param properties The resource ID containing the data.
     */
    private Properties loadProperties(int properties) {
        InputStream inputStream = null;
        Properties props;
        try {
            inputStream = getResources().openRawResource(properties);
            props = new Properties();
            props.load(inputStream);
        } catch (Exception e) {
            // Any failure, including an unknown resource id, becomes null, which applyProperties
            // treats as no overrides. The finally block still runs on this path.
            return null;
        } finally {
            StreamUtils.closeQuietly((Closeable) inputStream);
        }

        return props;
    }

    protected abstract String getTrackingId();

    protected abstract String getTrackingEndpoint();

    protected abstract String getTrackingSecret();

    /**
     * Returns the analytics key
     *
     * @return the analytics key
     */
    protected abstract String getAnalyticsKey();

    /**
     * Returns the analytics app id
     *
     * @return the analytics app id
     */
    protected abstract String getAnalyticsAppId();

    /**
     * Returns the offline prefix.
     */
    protected abstract String getOfflinePrefix();

    /**
     * Returns the offline suffix.
     */
    protected abstract String getOfflineSuffix();

    public String appendAppParams(String baseurl) {
        // Assumes baseurl has no query string yet. Base "B", game name "words", an empty SKU
        // qualifier and version "1.0" give "B?bundle=words&version=1.0".
        return baseurl
            + "?bundle=" + getGameName() + getAppStoreSku().getAppSkuQualifierString()
            + "&version=" + AppVersionUtil.getVersionName(this);
    }

    /**
     * Builds the query parameters for the support url
     *
     * @return the parameters
     */
    public String buildSupportParams() {
        // Every parameter starts with "&", so the result follows an existing query string rather
        // than starting one.
        StringBuilder parameters = new StringBuilder();

        boolean isFacebook = ServiceLocator.getLoginService().isLoggedIn();
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        AppContext appContext = AppContext.getInstance();

        if (user != null) {
            parameters.append("&uid=");
            // Facebook logins report the Facebook id as uid; other logins report the user id.
            parameters.append(isFacebook ? Long.toString(user.getFacebookId()) : Long.toString(user.getUserId()));
        }
        parameters.append("&isFB=");
        parameters.append(Boolean.toString(isFacebook));

        parameters.append("&CsLayoutId=WEB_MOBILE");
        parameters.append("&CsAppTypeId=ANDROID_APP");
        parameters.append("&CsTargetId=CONTACT_US");

        if (user != null && user.getDisplayName() != null) {
            String name = user.getDisplayName();
            // The name splits at the last space: "A B C" gives FirstName "A B" and LastName "C". A
            // single word becomes FirstName only, with no LastName parameter.
            int index = name.lastIndexOf(" ");

            parameters.append("&FirstName=");
            if (index == -1) {
                parameters.append(Uri.encode(name));
            } else {
                parameters.append(Uri.encode(name.substring(0, index)));
                parameters.append("&LastName=");
                parameters.append(Uri.encode(name.substring(index + 1)));
            }
        }

        parameters.append("&CsDeviceModel=");
        parameters.append(DeviceInfo.getModel());
        parameters.append("&ClientOS=");
        parameters.append(DeviceInfo.getOs());
        parameters.append("&ClientOSVersion=");
        parameters.append(DeviceInfo.getOsVersion());

        try {
            // If the package cannot be found, GameBuildVersion is left out and the other
            // parameters are still returned.
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            parameters.append("&GameBuildVersion=" + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String lang = getLanguageCode();
        if (lang != null) {
            parameters.append("&locale=");
            parameters.append(lang);
        }

        return parameters.toString();
    }

    /**
     * Method to get the language code
     *
     * @return a iso code
     */
    public static String getLanguageCode() {
        // Stays null for languages outside the list below. buildSupportParams then leaves out the
        // locale parameter.
        String code = null;

        Locale locale = Locale.getDefault();
        if (locale != null) {
            String locLanguage = locale.getLanguage();
            if (locLanguage != null) {
                // Chinese is resolved by country: zh_CN gives "zh-cn" and zh_TW gives "zh". Any
                // other Chinese locale gives null.
                if (Locale.CHINESE.getLanguage().equals(locLanguage)) {
                    String locCountry = locale.getCountry();

                    if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(locCountry)) {
                        code = "zh-cn";
                    } else if (Locale.TRADITIONAL_CHINESE.getCountry().equals(locCountry)) {
                        code = "zh";
                    }

                } else if (Locale.GERMAN.getLanguage().equals(locLanguage)) {
                    code = "de";

                } else if (locLanguage.contains("es")) {
                    code = "es";

                } else if (Locale.FRENCH.getLanguage().equals(locLanguage)) {
                    code = "fr";

                } else if (Locale.ITALIAN.getLanguage().equals(locLanguage)) {
                    code = "it";

                } else if (Locale.JAPANESE.getLanguage().equals(locLanguage)) {
                    code = "ja";

                } else if (Locale.KOREAN.getLanguage().equals(locLanguage)) {
                    code = "ko";

                } else if (Locale.ENGLISH.getLanguage().equals(locLanguage)) {
                    code = "en";
                }
            }
        }

        return code;
    }

    /**
     * Method to check if tracking is enabled.
     *
     * @return true
     */
    public boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Method to determine if suggested friends feature is enabled.
     *
     * @return true for enabled; false otherwise.
     */
    public boolean isSuggestedFriendsEnabled() {
        return WFAppConfig.isSuggestedFriendsEnabled();
    }

    /**
     * Method to determine if lapsed user feature is enabled.
     * @return true for enabled, false otherwise.
     */
    public boolean isUserLapsedEnabled() {
        return WFAppConfig.isUserLapsedEnabled();
    }

    /**
     * @param context The current context.
     */
    @Override
    public void onSessionEnded(Context context) {
    }

    /**
     * Starts the session task (clearCache: the image cache trimmed, the session reported).
     *
     * @param context The current context.
     */
    @Override
    public void onSessionStarted(Context context) {
        new CacheClearTask(this).executeTask(new Void[0]);
    }

    protected void reportSession() {
        reportActiveGames();
        reportSessionData();
    }

    /**
     * @param context The current context.
     */
    @Override
    public void onSessionPaused(Context context) {
    }

    public void reportActiveGames() {

        for (WFGame g : ServiceLocator.getGameManager().getGames(0)) {
            if (g != null) {
                // Only games waiting on a move are reported. Other display states are skipped
                // before the last move is looked up.
                if (g.getDisplayState() == WFGame.WFGameDisplayState.MOVE_USER || g.getDisplayState() == WFGame.WFGameDisplayState.MOVE_OPPONENT) {
                    WFMove move = ServiceLocator.getGameManager().getLastMove(g.getGameId());
                    if (move != null) {
                        // Elapsed time is counted in whole minutes, truncated: a move made 150,000
                        // ms ago gives 2. A move dated in the future gives a negative value, which
                        // the check below drops.
                        long timeSinceMove = (System.currentTimeMillis() - move.getCreatedAt().getTime()) / 1000 / 60;

                        if (timeSinceMove >= 0) {
                            switch (g.getDisplayState()) {
                                case MOVE_USER:
                                    Analytics.getTracker().trackCount(
                                        "game_stats",
                                        "my_turn",
                                        "minutes_since_last_move",
                                        null,
                                        null,
                                        String.valueOf(timeSinceMove),
                                        Long.toString(g.getGameId()));
                                    break;
                                case MOVE_OPPONENT:
                                    Analytics.getTracker().trackCount(
                                        "game_stats",
                                        "your_turn",
                                        "minutes_since_last_move",
                                        null, null,
                                        String.valueOf(timeSinceMove),
                                        Long.toString(g.getGameId()));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void reportSessionData() {

        // Any failure here, such as a missing package, is logged rather than thrown.
        try {
            Log.i(TAG, "Reporting once a session data");

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Brand and model joined by a space, e.g. "Acme X1".
            String myDevice = Build.BRAND + " " + Build.MODEL;
            Analytics.getTracker().trackCount("SKU", "1", packageInfo.versionName, myDevice, Build.VERSION.RELEASE, null, null);
        } catch (Exception e) {
            Log.w(TAG, "Error loading once at startup data" + e, e);
        }
    }

    public int getDefaultLimit() {
        return 1;
    }

    /**
     * Override to return the level count
     */
    public int getLevelCount() {
        return 1;
    }

    /**
     * Return the starting level; defaults to the level count.
     */
    public int getStartLevel() {
        // Follows getLevelCount, so overriding the level count also moves the start level unless
        // this is overridden too.
        return getLevelCount();
    }

    /**
     * Override to return the max level.
     */
    public int getMaxLevel() {
        return 2;
    }

    protected String getAnalyticsSecret() {
        return null;
    }

    /* Method to check if debug build.
    *
    * @return true for debug build; false otherwise.
    */
    public boolean isDebugBuild() {
        return false;
    }

    public boolean isDeferredRoundEnabled() {
        return false;
    }

    public boolean isPushEnabled() {
        return false;
    }

    public boolean onGameCreated(Activity activity, boolean hasTrigger, GameCreateResult game) {
        boolean isSuccessfulGame = false;
        if (hasTrigger) {
            activity.setResult(Activity.RESULT_OK, getInstance().createGameResultIntent(game));
            // A result is set whenever there is a trigger, but only a non-null, non-deferred game
            // counts as successful. Without a trigger this always returns false.
            isSuccessfulGame = game != null && !game.isDeferred();
        }

        return isSuccessfulGame;
    }


    public Intent createGameResultIntent(GameCreateResult game) {
        Intent intent = new Intent();
        // GAME_CREATED is always set. The deferred-round extras are added only when the feature is
        // enabled and the game is deferred.
        intent.putExtra("GAME_CREATED", true);

        if (isDeferredRoundEnabled() && game != null && game.isDeferred()) {
            intent.putExtra("DEFERRED_ROUND", true);

            GameCreateResult currentRound = ServiceLocator.getGameManager().getSession();
            String opponentName = null;

            if (currentRound != null && currentRound.getOpponent() != null) {
                opponentName = currentRound.getOpponent().getDisplayName();
            }

            // The opponent name is left out when there is no current round or opponent, so readers
            // must handle a missing extra.
            if (opponentName != null) {
                intent.putExtra("OPPONENT_NAME", opponentName);
            }
        }
        return intent;
    }

    public boolean isDeferredRound(Intent data) {
        // A null intent counts as not deferred.
        return data != null && data.getBooleanExtra("DEFERRED_ROUND", false);
    }

    public String getOpponentName(Intent data) {
        // Returns null while deferred rounds are disabled, even if the intent carries an opponent
        // name.
        return isDeferredRoundEnabled() && data != null
            ? data.getStringExtra("OPPONENT_NAME") : null;
    }

    /**
     * Override to return the portrait or landscape orientation mode.
     */
    public boolean isLandscape() {
        return false;
    }

    /**
     * Overrider to determine whether the deployment is for a tablet or a phone.
     */
    public boolean isTablet() {
        return false;
    }

    public boolean isOfflineAllowed() {
        return false;
    }

    public boolean usesFacebookLogin() {
        return false;
    }

    public boolean usesGoogleLogin() {
        return false;
    }

    public static String getFacebookPermissions() {
        return WFAppConfig.getFacebookPermissions();
    }

    /**
     * Override to determine if we should use Facebook ads platform
     */
    public boolean isFacebookAdsEnabled() {
        return false;
    }

    public boolean isTestDevice() {
        return false;
    }

    public boolean isAnalyticsEnabled() {
        return getAnalyticsId() != null;
    }

    // Converts a timestamp in seconds to a Date.
    public Date toDate(long timeStamp) {
        // The timestamp is in seconds: 1,500 becomes 1,500,000 ms.
        return DateUtil.fromMillis(timeStamp * 1000);
    }

    /**
     * Return the default purchase object.
     */
    public PurchaseRecord getDefaultPurchase() {
        return null;
    }

    /**
     * Should Google Billing be enabled?
     */
    public boolean isGoogleBillingEnabled() {
        return false;
    }

    /**
     * Get AppStore information (e.g., app bundle SKU and installation source) for the client's application.
     */
    public abstract AppStoreSku getAppStoreSku();

    /**
     * Returns true if we are in development; false otherwise.
     */
    public boolean isDevelopmentBuild() {
        return false;
    }

    /**
     * Is multiplayer enabled? Defaults to false.
     */
    public boolean isMultiplayerEnabled() {
        return false;
    }

    /**
     * Are sound effects enabled?
     */
    public boolean isSoundEnabled() {
        return false;
    }


    // --------------------------------------------------------------------------------------------
    // The app's settings as the screens and managers read them
    // --------------------------------------------------------------------------------------------

    public static String getAppName(Context appContext) {
        return getAppContext(appContext).getAppName();
    }

    public static String gameName(Context appContext) {
        return getAppContext(appContext).getGameName();
    }

    public static String getGameName(Context appContext) {
        return getAppContext(appContext).getGameName();
    }

    /**
     * The app's store and SKU (the same as getAppStoreSku).
     */
    public static AppStoreSku licenseSalt(Context appContext) {
        return getAppStoreSku(appContext);
    }

    public static AppStoreSku getAppSku(Context appContext) {
        return getAppStoreSku(appContext);
    }

    public static AppStoreSku fromActivity(Activity activity) {
        return getAppStoreSku(activity);
    }

    /**
     * The DAPI server's URL (DAPI_SERVER_PROTOCOL and DAPI_SERVER_ADDRESS).
     */
    public static String dapiServerAddress(Context appContext) {
        return getAppContext(appContext).dapiServerUrl();
    }

    /**
     * The licence key of the properties (GOOGLE_PLAY_LICENSE_VERIFICATION_LIBRARY_PUBLIC_KEY), or
     * null.
     */
    public static String getGooglePlayLicenseKey(Context appContext) {
        return getAppContext(appContext).googlePlayPublicKey;
    }

    public static String getBannerAdSlotName(Context appContext) {
        return getAppContext(appContext).getBannerSlotName();
    }

    /**
     * Whether the login screen offers the game server's own login (email and password).
     */
    public static boolean isGwfEnabled(Context appContext) {
        return getAppContext(appContext).isGwfLoginEnabled();
    }

    /**
     * True during the first launch after install.
     */
    public static boolean isFirstLaunch(Context appContext) {
        return getAppContext(appContext).firstLaunch;
    }

    /**
     * The Facebook permissions asked for at login, under the names the screens use.
     */
    public static String getLoginPermissions() {
        return getFacebookPermissions();
    }

    public static String getDefaultAccount() {
        return getFacebookPermissions();
    }

    public static String getRequestOptions() {
        return getFacebookPermissions();
    }

    public static String getDefaultConfig() {
        return getFacebookPermissions();
    }

    // Web pages: each from the properties, else a page of the GWF server.

    private String pageUrl(String url, String defaultPath) {
        return url != null ? url : gwfServerUrl() + defaultPath;
    }

    /** HELP_URL, with the app's bundle and version. */
    public static String getHelpUrl(Context appContext) {
        AppContext app = getAppContext(appContext);
        return app.appendAppParams(app.pageUrl(app.helpUrl, "/help"));
    }

    /** LEGAL_URL (terms and privacy), with the app's bundle and version. */
    public static String getLegalUrl(Context appContext) {
        AppContext app = getAppContext(appContext);
        return app.appendAppParams(app.pageUrl(app.legalUrl, "/legal"));
    }

    /** SUPPORT_URL with the support parameters (user, device, build, locale). */
    public static String getSupportUrl(Context appContext) {
        AppContext app = getAppContext(appContext);
        String url = app.pageUrl(app.supportUrl, "/support");
        String params = app.buildSupportParams();
        // The parameters each start with "&"; the first one opens the query when the URL has none.
        return url.indexOf('?') >= 0 ? url + params : url + "?" + params.substring(1);
    }

    /** WEB_URL, the game's web site. */
    public static String getWebUrl(Context appContext) {
        AppContext app = getAppContext(appContext);
        return app.pageUrl(app.webUrl, "");
    }

    /** NEWS_URL, the news page, with the app's bundle and version. */
    public static String getNewsUrls(Context appContext) {
        AppContext app = getAppContext(appContext);
        return app.appendAppParams(app.pageUrl(app.newsUrl, "/news"));
    }

    /** CONFIG_URL, where the app config is fetched from: by default the game server's config. */
    public static String getConfigUrl(Context appContext) {
        AppContext app = getAppContext(appContext);
        return app.pageUrl(app.configUrl, "/config");
    }

    /**
     * The game's Facebook page (FACEBOOK_PAGE_ID, else the Facebook app id): in the Facebook app,
     * or on the web.
     */
    public static String getFacebookUrl(Context appContext, boolean inApp) {
        AppContext app = getAppContext(appContext);
        String page = app.facebookPageId != null ? app.facebookPageId : app.getFacebookAppId();
        return inApp ? "fb://page/" + page : "https://www.facebook.com/" + page;
    }

    /**
     * The app's page in its store: in the store app, or on the web. Null for a store neither
     * Google Play nor the Amazon Appstore.
     */
    public static String getStoreUrl(Context appContext, boolean inApp) {
        AppContext app = getAppContext(appContext);
        if (inApp) {
            return app.getStoreUrl();
        }
        InstallationSource installSource = app.getAppStoreSku().getInstallationSource();
        String packageName = app.getPackageName();
        if (installSource == InstallationSource.GooglePlayStore) {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        } else if (installSource == InstallationSource.AmazonAppstore) {
            return "https://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        }
        return null;
    }

    public String getMeldelixUrl() {
        return dapiServerUrl();
    }

    /**
     * The app id reported to the install tracker (MELDELIX_APP_ID).
     */
    public int getAppId() {
        return getMeldelixAppId();
    }

    // Ads: the slot names of the properties, and whether each kind of ad is shown.

    public String getBannerAdId() {
        return bannerSlotName;
    }

    public String getBannerSlot() {
        return bannerSlotName;
    }

    public String getInterstitialAdId() {
        return interstitialSlotName;
    }

    public String getPrestitialSlot() {
        return prestitialSlotName;
    }

    public String getPrestitialZoneId() {
        return prestitialSlotName;
    }

    public String getIncentivizedSlot() {
        return incentivizedSlotName;
    }

    public String getIncentivizedZoneId() {
        return incentivizedSlotName;
    }

    /**
     * True while the user holds the item that turns the ads off.
     */
    protected boolean isNoAdsOwned() {
        return ServiceLocator.getFileManager().isNoAdsOwned();
    }

    /**
     * Banners show when ads are enabled, a banner slot is named and the user has not bought the
     * ads off; the same holds for prestitials.
     */
    public boolean isBannerEnabled() {
        return isAdsEnabled() && bannerSlotName != null && !isNoAdsOwned();
    }

    public boolean isPrestitialEnabled() {
        return isAdsEnabled() && prestitialSlotName != null && !isNoAdsOwned();
    }

    /**
     * Rewarded ads show when ads are enabled and a rewarded slot is named; the user chooses them,
     * so buying the ads off does not stop them.
     */
    public boolean isIncentivizedEnabled() {
        return isAdsEnabled() && incentivizedSlotName != null;
    }

    /**
     * A reward can only be credited once the economy has started.
     */
    public static boolean isIncentivizedAllowed() {
        return EconomyController.getInstance().isStarted();
    }

    /**
     * Whether the game list has a row for the rewarded ad.
     */
    public boolean isIncentivizedAdEnabled() {
        return isIncentivizedEnabled() && isIncentivizedAllowed();
    }

    // Features of the game; a game's subclass turns on those it has.

    /**
     * Games against the computer (the instabot).
     */
    public boolean isInstabotEnabled() {
        return false;
    }

    public boolean isInstabotAvailable() {
        return isInstabotEnabled();
    }

    public boolean isLeaderboardEnabled() {
        return false;
    }

    /**
     * Inviting many Facebook friends at once (the multi-friend selector).
     */
    public boolean isMfsEnabled() {
        return false;
    }

    /**
     * The game list's entry that opens the multi-friend invite.
     */
    public boolean isInviteEntryEnabled() {
        return isMfsEnabled();
    }

    /**
     * Request dialogs the invite entry may show in all, and in a day; how many views before the
     * invite is offered no more; and the invites after which the limit is reached.
     */
    public int getMaxRequestViews() {
        return 10;
    }

    public int getDailyInviteLimit() {
        return 3;
    }

    public int getRequestViewLimit() {
        return 3;
    }

    public int getInviteLimit() {
        return 10;
    }

    /**
     * Facebook invites of a new game go out as a challenge.
     */
    public boolean isChallengeInvite() {
        return false;
    }

    /**
     * The game's name is a registered trademark (shown with (R), else with TM).
     */
    public boolean isRegistered() {
        return false;
    }

    public boolean isDebugEnabled() {
        return isDebugBuild();
    }

    /**
     * The login screen offers the game server's login; on by default.
     */
    public boolean isGwfLoginEnabled() {
        return true;
    }

    public boolean isUserLapseCheckEnabled() {
        return isUserLapsedEnabled();
    }

    // Game creation results.

    public Intent createIntent(GameCreateResult game) {
        return createGameResultIntent(game);
    }

    /**
     * A deferred round's result is shown by the game list; any other new game opens the game.
     */
    public boolean handlesIntent(Intent data) {
        return isDeferredRound(data);
    }

    public boolean handleGameRound(Activity activity, boolean hasTrigger, GameCreateResult game) {
        return onGameCreated(activity, hasTrigger, game);
    }

    public boolean shouldStartGame(Activity activity, boolean hasTrigger, GameCreateResult game) {
        return onGameCreated(activity, hasTrigger, game);
    }

    public boolean isDeferredInvite(Intent data) {
        return isDeferredRound(data);
    }

    public String getDeferredInviterName(Intent data) {
        return getOpponentName(data);
    }

    /**
     * The launch intent of the main screen: tracked for the campaign it came from.
     */
    public void handleIntent(Intent intent) {
        trackLaunchIntent(intent);
    }

    /**
     * Reads the three properties files again, so changed server and ad settings take effect.
     */
    public void refresh() {
        applyProperties(loadProperties(getPropertiesResId()));
        applyProperties(loadProperties(getSecondaryPropertiesResId()));
        applyProperties(loadProperties(getTertiaryPropertiesResId()));
    }

    // What the server's user data is read under (see WFJsonConverter).

    public static String getLastFreeCoinDateKey(Context appContext) {
        return "last_free_coin_date_" + getAppContext(appContext).getGameType();
    }

    public static String getLastFreeCoinCrossPromoKey(Context appContext) {
        return "last_free_coin_cross_promo_" + getAppContext(appContext).getGameType();
    }

    /**
     * The date of the EULA the server names by its id, a time in seconds.
     */
    public Date getEulaDate(long eulaId) {
        return toDate(eulaId);
    }

    /**
     * The key of this game in a user's per-game activity times: the game type.
     */
    public String getActivityTimeKey() {
        return getGameType();
    }

    // Images, patches and the session start.

    /**
     * The downloaded image of a key (its URL), or null when it is not cached.
     */
    public Bitmap getCachedBitmap(String key) {
        ImageCache cache = ImageCacheHolder.getInstance().get();
        return cache != null ? cache.getBitmap(key) : null;
    }

    /**
     * A patch may run while the network is up and storage is not low.
     */
    public static boolean isPatchAllowed(Context appContext) {
        return DeviceInfo.isNetworkAvailable(appContext) && !DeviceInfo.CURRENT.isLowStorage();
    }

    public boolean isPatchReady() {
        return Analytics.getAssetService().isPatchReady();
    }

    public boolean startPatch(String patchServer, ProgressListener listener) {
        return Analytics.getAssetService().startPatch(patchServer, listener);
    }

    /**
     * The work at the start of a session, off the UI thread: drops the cached images older than
     * the cache's age limit, then reports the session (active games, SKU).
     */
    public void clearCache() {
        ImageCache cache = ImageCacheHolder.getInstance().get();
        if (cache != null) {
            cache.trim();
        }
        reportSession();
    }

    // The crash reports' context.

    /**
     * Notes a fact for the crash reports, such as the last activity created.
     */
    public void log(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    public void logException(Exception exception) {
        Log.w(TAG, "Reported: " + exception, exception);
        reportException(exception);
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Adds a fact about the user (name, email) for the crash reports.
     */
    public void setUserInfo(String info) {
        synchronized (userInfo) {
            userInfo.add(info);
        }
    }
}
