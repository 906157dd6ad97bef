/*
 * Hands out the shared managers used across the client through static getters. Most getters create
 * their object on first call and return that same object afterwards. Seven setters let startup
 * code install other implementations. A later set call replaces the stored object for all
 * subsequent callers, but objects already handed out stay in use. Several getters are aliases for
 * an existing manager, and getInstance and getPlayerProgress check that the installed manager is a
 * specific subclass.
 */
package com.meldelix.gamelist;

/**
 * The ServiceLocator class contains accessors to the singleton manager instances used throughout the client.
 */
public class ServiceLocator {

  private static AccountManager userManager = null;

  private static GameManager2 gameManager = null;

  private static ChatManager chatManager = null;

  private static AppSyncManager dataManager = null;

  private static LeaderboardCache friendManager = null;

  private static AppBaseManager statsManager = null;

  private static ServerManager serverManager = null;

  private static FileManager fileManager = null;

  private static OptionalFeature pushManager = null;

  private static MissionManager storeManager = null;

  private static AnalyticsManager analyticsManager = null;

  private static SuggestedFriendsProvider contentManager = null;

  private static FacebookRequestManager networkManager = null;

  private static PlaceholderState placeholderState = null;

  private static ServerRequestManager configManager = null;

  private static SettingsManager settingsManager = null;

  private static WFJsonConverter resourceManager = null;

  private static RWFAudioManager audioManager = null;

  private static HttpHeaderInterceptor headerInterceptor = null;

  /**
   * Holds the last value passed to setHighFrequencyPolling. It starts false, and this class does
   * not set the tracker interval until that method is called.
   */
  private static boolean highFrequencyPolling = false;

  /**
   * Return config manager instance.
   * @return ServerRequestManager singleton
   */
  public static ServerRequestManager getConfigManager() {
    // Builds a ServerRequestManager on first call unless setConfigManager already stored one.
    // Storing null makes the next call build a fresh one; the other lazy getters with setters
    // behave the same way.
    if (configManager == null) {
      configManager = new ServerRequestManager();
    }

    return configManager;
  }

  public static SettingsManager getSettingsManager() {
    if (settingsManager == null) {
      settingsManager = new SettingsManager();
    }

    return settingsManager;
  }

  public static FileManager getFileManager() {
    if (fileManager == null) {
      fileManager = new FileManager();
    }

    return fileManager;
  }

  public static WFJsonConverter getResourceManager() {
    if (resourceManager == null) {
      resourceManager = new WFJsonConverter();
    }

    return resourceManager;
  }

  public static AccountManager getUserManager() {
    if (userManager == null) {
      // The default user manager is a PlayerProgress, which getPlayerProgress depends on.
      userManager = new PlayerProgress();
    }

    return userManager;
  }

  public static ChatManager getChatManager() {
    if (chatManager == null) {
      chatManager = new ChatManager();
    }

    return chatManager;
  }

  public static GameManager2 getGameManager() {
    if (gameManager == null) {
      // The default game manager is a RunningGameManager, which getInstance depends on.
      gameManager = new RunningGameManager();
    }

    return gameManager;
  }

  public static AppSyncManager getDataManager() {
    if (dataManager == null) {
      dataManager = new AppSyncManager();
    }

    return dataManager;
  }

  public static LeaderboardCache getFriendManager() {
    if (friendManager == null) {
      friendManager = new LeaderboardCache();
    }

    return friendManager;
  }

  public static AppBaseManager getStatsManager() {
    if (statsManager == null) {
      statsManager = new AppBaseManager();
    }

    return statsManager;
  }

  public static OptionalFeature getPushManager() {
    if (pushManager == null) {
      pushManager = new OptionalFeature();
    }

    return pushManager;
  }

  public static RWFAudioManager getAudioManager() {
    if (audioManager == null) {
      // Taken from RWFAudioManager's own getInstance rather than constructed, then cached here;
      // getAnalyticsManager works the same way.
      audioManager = RWFAudioManager.getInstance();
    }

    return audioManager;
  }

  public static HttpHeaderInterceptor getHeaderInterceptor() {
    if (headerInterceptor == null) {
      headerInterceptor = new HttpHeaderInterceptor();
    }

    return headerInterceptor;
  }

  public static ServerManager getServerManager() {
    if (serverManager == null) {
      serverManager = new ServerManager();
    }

    return serverManager;
  }

  public static AnalyticsManager getAnalyticsManager() {
    if (analyticsManager == null) {
      analyticsManager = AnalyticsManager.getInstance();
    }

    return analyticsManager;
  }

  public static MissionManager getStoreManager() {
    if (storeManager == null) {
      storeManager = new MissionManager();
    }

    return storeManager;
  }

  /**
   * The running game's manager: the game manager of this app, which keeps the open game's session
   * and the stored game states. getGameManager returns the same object.
   */
  public static RunningGameManager getInstance() {
    // Calling getGameManager first ensures the default exists, so the cast below reads a non-null
    // field. If setGameManager installed another GameManager2 type, this throws
    // IllegalStateException rather than a ClassCastException.
    if (!(getGameManager() instanceof RunningGameManager)) {
      throw new IllegalStateException("The game manager is not a RunningGameManager");
    }
    return (RunningGameManager) gameManager;
  }

  /**
   * The mission manager, the same instance as getStoreManager.
   */
  public static MissionManager getMissionManager() {
    // Because this delegates, a setStoreManager replacement changes what this returns as well.
    return getStoreManager();
  }

  /**
   * The user manager with the player's coins and level progress: the same instance as
   * getUserManager.
   */
  public static PlayerProgress getPlayerProgress() {
    // Same guard as getInstance. A user manager installed through setUserManager that is not a
    // PlayerProgress makes this throw.
    if (!(getUserManager() instanceof PlayerProgress)) {
      throw new IllegalStateException("The user manager is not a PlayerProgress");
    }
    return (PlayerProgress) userManager;
  }

  /**
   * The player's first-time experience state (getState().isReady()): the same instance as
   * getAnalyticsManager.
   */
  public static AnalyticsManager getSessionManager() {
    return getAnalyticsManager();
  }

  /**
   * The game server's settings (server URL and game type): the request manager.
   */
  public static ServerRequestManager getGwfService() {
    // Both this and getSocialManager delegate to getConfigManager, so setConfigManager replaces
    // what all three return.
    return getConfigManager();
  }

  /**
   * The requests about the user's Facebook friends on the game server: the request manager.
   */
  public static ServerRequestManager getSocialManager() {
    return getConfigManager();
  }

  public static SyncManager getSyncService() {
    // Not cached here: SyncManager.getInstance runs on every call, as do AdManager.getInstance and
    // the DeviceInfo.CURRENT read below.
    return SyncManager.getInstance();
  }

  /**
   * What the tracker adds to each upload (the user's authorization): the header interceptor.
   */
  public static ConnectionConfigurer getTrackerStorage() {
    // Returns the shared header interceptor, typed only as its ConnectionConfigurer interface.
    return getHeaderInterceptor();
  }

  /**
   * The Facebook login: the Facebook session manager.
   */
  public static AdManager getLoginService() {
    return AdManager.getInstance();
  }

  public static DeviceInfo getDeviceService() {
    return DeviceInfo.CURRENT;
  }

  public static SuggestedFriendsProvider getContentManager() {
    if (contentManager == null) {
      contentManager = new SuggestedFriendsProvider();
    }

    return contentManager;
  }

  public static FacebookRequestManager getNetworkManager() {
    if (networkManager == null) {
      networkManager = new FacebookRequestManager();
    }

    return networkManager;
  }

  /**
   * Only seven managers can be replaced: user, game, data, settings, config, resource and store.
   * The others always use the object their getter creates or fetches.
   */
  public static void setUserManager(AccountManager userManager) {
    ServiceLocator.userManager = userManager;
  }

  /**
   * Installing a GameManager2 that is not a RunningGameManager makes getInstance throw.
   */
  public static void setGameManager(GameManager2 gameManager) {
    ServiceLocator.gameManager = gameManager;
  }

  public static void setDataManager(AppSyncManager dataManager) {
    ServiceLocator.dataManager = dataManager;
  }

  public static void setSettingsManager(SettingsManager settingsManager) {
    ServiceLocator.settingsManager = settingsManager;
  }

  public static void setConfigManager(ServerRequestManager configManager) {
    ServiceLocator.configManager = configManager;
  }

  public static void setResourceManager(WFJsonConverter resourceManager) {
    ServiceLocator.resourceManager = resourceManager;
  }

  public static void setStoreManager(MissionManager storeManager) {
    ServiceLocator.storeManager = storeManager;
  }

  /**
   * Stores the flag, then sets the tracker's interval to 200 when it is on and to 5 when it is
   * off. Both values are passed to setInterval unchanged.
   */
  public static void setHighFrequencyPolling(boolean active){
    highFrequencyPolling = active;
    if(highFrequencyPolling){
      Analytics.getTracker().setInterval(200);
    } else {
      Analytics.getTracker().setInterval(5);
    }
  }

  public static boolean isHighFrequencyPolling(){
    return highFrequencyPolling;
  }

}
