package com.meldelix.gamelist;

// Simple service locator
public class Analytics {
	/**
	 * Each getter returns that class's getInstance() result. Nothing is created or cached here.
	 */
	public static SessionManager getTracker() {
		return SessionManager.getInstance();
	}
	
	public static AppContext getConfigManager() {
		return AppContext.getInstance();
	}
	
	public static ImageLoader2 getSessionService() {
		return ImageLoader2.getInstance();
	}
	
	/**
	 * The app's stored key-value settings: the same instance as getSessionService.
	 */
	public static ImageLoader2 getStorage() {
		return ImageLoader2.getInstance();
	}
	
	public static AdManager getNetwork() {
		return AdManager.getInstance();
	}
	
	public static FeatureManager getUserService() {
		return FeatureManager.getInstance();
	}

	public static NotificationHelper getImageLoader() {
		return NotificationHelper.getInstance();
	}

	public static SessionService getAdService() {
		return SessionService.getInstance();
	}

	/**
	 * Declared as ContextCallback, but returns VibrationHelper's instance.
	 */
	public static ContextCallback getShareService() {
		return VibrationHelper.getInstance();
	}

	/**
	 * The tracker under the names some callers use: events, and the app's lifecycle, which drives
	 * the tracker's sessions.
	 */
	public static SessionManager getInstance() {
		return SessionManager.getInstance();
	}

	public static SessionManager getLifecycleService() {
		return SessionManager.getInstance();
	}

	/**
	 * The Facebook session manager.
	 */
	public static AdManager getFacebook() {
		return AdManager.getInstance();
	}

	public static AdManager getFacebookService() {
		return AdManager.getInstance();
	}

	public static DeviceInfo getDevice() {
		return DeviceInfo.CURRENT;
	}

	/**
	 * The notification service, the same instance as getImageLoader.
	 */
	public static NotificationHelper getNotifications() {
		return NotificationHelper.getInstance();
	}

	/**
	 * Feature flags and config switches, the same instance as getUserService.
	 */
	public static FeatureManager getConfigService() {
		return FeatureManager.getInstance();
	}

	/**
	 * The sound service, which plays the app's sounds by id; the same instance as getAdService.
	 */
	public static SessionService getSoundService() {
		return SessionService.getInstance();
	}

	public static SessionService getSoundPlayer() {
		return SessionService.getInstance();
	}

	public static SessionService getScreenTracker() {
		return SessionService.getInstance();
	}

	/**
	 * The patcher of the game's asset files.
	 */
	public static AssetService getAssetService() {
		return AssetService.getInstance();
	}
}
