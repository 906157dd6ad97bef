package com.meldelix.rwf.app;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.ActivityType;
import com.meldelix.gamelist.AdHelper;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.AppStoreSku;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.EconomyController;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.GameStateHandler;
import com.meldelix.gamelist.MissionParser;
import com.meldelix.gamelist.PurchaseRecord;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.avatar.RWFAvatarActivity;
import com.meldelix.rwf.ui.chat.RWFChatFragment;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.rwf.ui.game.RWFPreGameFTUEActivity;
import com.meldelix.rwf.ui.gamelist.RWFGameCreateFragment;
import com.meldelix.rwf.ui.gamelist.RWFGameListActivity;
import com.meldelix.rwf.ui.gamelist.RWFGameListFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemStoreActivity;
import com.meldelix.rwf.ui.launch.RWFMainActivity;
import com.meldelix.rwf.ui.leaderboard.LeaderboardActivity;
import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;
import com.meldelix.rwf.ui.profile.RWFProfileFragment;
import com.meldelix.rwf.ui.settings.RWFSettingsFragment;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.chat.ChatFragment;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's application: the settings of its three properties files, its screens and the
 * managers, ads, economy and trackers that AppContext starts for it.
 */
public class RWFApplication extends AppContext {

    private static final String TAG = RWFApplication.class.getSimpleName();

    /**
     * The id of this client app in the trackers and the Gamebox API.
     */
    private static final int CLIENT_APP_ID = 7;

    /**
     * The game database: its file, the session key that keeps its version, and the version of this
     * build (a new version resets the stored games).
     */
    private static final String DATABASE_NAME = "rwf.db";
    private static final String DATABASE_VERSION_KEY = "RWFDatabaseVersion";
    private static final String DATABASE_VERSION = "1";

    /**
     * The economy: the SKU id of this build, the key its receipts are signed with, the startup
     * retries and the sync intervals in ms (player data every 10 minutes, a full sync every 30).
     */
    private static final int ECONOMY_SKU_ID = 1;
    public static final String ECONOMY_RECEIPT_KEY = "rwf-client-receipt-key";
    private static final int ECONOMY_STARTUP_RETRIES = 2;
    private static final int ECONOMY_PLAYER_SYNC_MS = 600000;
    private static final int ECONOMY_FULL_SYNC_MS = 1800000;

    public static RWFApplication getInstance() {
        return (RWFApplication) AppContext.getInstance();
    }

    // AppContext hooks

    @Override
    protected int getClientAppId() {
        return CLIENT_APP_ID;
    }

    @Override
    protected String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    protected FragmentFactory getFragmentFactory() {
        return new RWFFragmentFactory();
    }

    @Override
    protected String getServerUrl(boolean isSecure) {
        return isSecure ? "https://" + gwfServerAddress : gwfServerUrl();
    }

    @Override
    protected int getPropertiesResId() {
        return R.raw.rwf_game;
    }

    @Override
    protected int getSecondaryPropertiesResId() {
        return R.raw.rwf_servers;
    }

    @Override
    protected int getTertiaryPropertiesResId() {
        return R.raw.rwf_ads;
    }

    /**
     * No crash service is linked: exceptions are logged and counted by the tracker.
     */
    @Override
    protected void initCrashReporter() {
        Log.i(TAG, "Crash reports go to the log and the tracker");
    }

    @Override
    public void reportException(Exception exception) {
        Log.e(TAG, "Exception reported (user " + userIdentifier + ")", exception);
        Analytics.getTracker().trackCount("errors", "exception", exception.getClass().getSimpleName(), null, null, "1", null);
    }

    @Override
    public void trackPage(String name) {
        Analytics.getTracker().trackCount("page_view", name, null, null, null, "1", null);
    }

    @Override
    public void trackEvent(String category, String action) {
        Analytics.getTracker().trackCount(category, action, null, null, null, "1", null);
    }

    @Override
    public void recordScreen(String name) {
        log("screen", name);
    }

    /**
     * Sets up the Gamebox API (app ids and the DAPI server's URL), which the install tracker and
     * the ads call; the ads themselves start with a signed-in user (startAds).
     */
    @Override
    protected void initAds() {
        AdHelper.init(getApplicationContext(), Integer.toString(getMeldelixAppId()), getClientAppId());
    }

    @Override
    protected String getIdentifier() {
        return getPackageName();
    }

    /**
     * The managers of this game: its game states and preferences, and its missions.
     */
    @Override
    public void onBeforeInit() {
        ServiceLocator.setSettingsManager(new GameStateHandler());
        ServiceLocator.setResourceManager(new MissionParser());
    }

    /**
     * Registers the game's screens over the framework's, then opens the database and starts the
     * managers.
     */
    @Override
    protected void initServices() {
        registerGameActivities();
        ServiceLocator.getDataManager().init(this, DATABASE_NAME, DATABASE_VERSION_KEY, DATABASE_VERSION);
    }

    /**
     * Starts the ads and, for a signed-in user, the economy; runs at start and again after each
     * login.
     */
    @Override
    public void onAppStarted() {
        super.onAppStarted();
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (ServiceLocator.getUserManager().isLoggedIn() && user != null) {
            EconomyController.getInstance().start(this, user, getDefaultPurchase());
        }
    }

    @Override
    public PurchaseRecord getDefaultPurchase() {
        return new PurchaseRecord(getMeldelixAppId(), ECONOMY_SKU_ID, ECONOMY_RECEIPT_KEY, isDevelopmentBuild(),
            ECONOMY_STARTUP_RETRIES, ECONOMY_PLAYER_SYNC_MS, ECONOMY_FULL_SYNC_MS);
    }

    @Override
    protected String getSupportSalt() {
        // The support page takes plain parameters (buildSupportParams).
        return null;
    }

    @Override
    protected String getAdsNetworkKey() {
        return null;
    }

    @Override
    protected String getTrackingId() {
        return Integer.toString(getMeldelixAppId());
    }

    @Override
    protected String getTrackingEndpoint() {
        return gwfServerUrl();
    }

    @Override
    protected String getTrackingSecret() {
        return null;
    }

    @Override
    protected String getAnalyticsKey() {
        return null;
    }

    @Override
    protected String getAnalyticsAppId() {
        return null;
    }

    @Override
    protected String getOfflinePrefix() {
        return "";
    }

    @Override
    protected String getOfflineSuffix() {
        return "";
    }

    @Override
    public AppStoreSku getAppStoreSku() {
        return AppStoreSku.GooglePlayStoreFree;
    }

    // Features of this game

    @Override
    public List<String> getAdSlotNames() {
        List<String> slots = new ArrayList<String>();
        for (String slot : new String[] {bannerSlotName, interstitialSlotName, prestitialSlotName, incentivizedSlotName}) {
            if (slot != null) {
                slots.add(slot);
            }
        }
        return slots;
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    @Override
    public boolean usesFacebookLogin() {
        return true;
    }

    @Override
    public boolean isInstabotEnabled() {
        return true;
    }

    @Override
    public boolean isLeaderboardEnabled() {
        return true;
    }

    @Override
    public boolean isMfsEnabled() {
        return true;
    }

    /**
     * Off: with it on, the login screen hides its options and shows the account upgrade
     * (UserLoginFragment.shouldShowGwfLogin); the options offer the email and Facebook login.
     */
    @Override
    public boolean isGwfLoginEnabled() {
        return false;
    }

    // Screens

    /**
     * The game's own screens in place of the framework's: the launcher, the game list, the game
     * (its score screen, which also opens from a new game), the gem store, avatars, leaderboards
     * and the pre-game tutorial.
     */
    private static void registerGameActivities() {
        ActivityRegistry registry = ActivityRegistry.getInstance();
        registry.setMainActivity(RWFMainActivity.class);
        registry.setGameListActivity(RWFGameListActivity.class);
        registry.setGameEntryActivity(RWFGameScoreActivity.class);
        registry.setGameActivity(RWFGameScoreActivity.class);
        registry.setStoreActivity(RWFGemStoreActivity.class);
        registry.setAvatarActivity(RWFAvatarActivity.class);
        registry.setLeaderboardActivity(LeaderboardActivity.class);
        registry.setActivity(ActivityType.FTUE, RWFPreGameFTUEActivity.class);
    }

    /**
     * The game's fragments where the framework's screens ask the factory: the game list pages
     * (profile, games, new game), chat and settings.
     */
    static class RWFFragmentFactory extends FragmentFactory {

        @Override
        public GameListFragment createGameListFragment() {
            return new RWFGameListFragment();
        }

        @Override
        public GameCreateFragment createGameCreateFragment() {
            return new RWFGameCreateFragment();
        }

        /** The leaderboard screen's root (LeaderboardActivity asks for the default fragment). */
        @Override
        public BaseFragment createDefaultFragment() {
            return new LeaderboardFragment();
        }

        @Override
        public BaseFragment createFallbackFragment() {
            return new RWFProfileFragment();
        }

        @Override
        public ChatFragment createChatFragment() {
            return new RWFChatFragment();
        }

        @Override
        public SettingsFragment createSettingsFragment() {
            return new RWFSettingsFragment();
        }
    }
}
