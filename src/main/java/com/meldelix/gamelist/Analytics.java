package com.meldelix.gamelist;

// Simple service locator
public class Analytics {
	/**
	 * Each getter returns that class's getInstance() result. Nothing is created or cached here.
	 */
	public static SessionManager getTracker() {
		return SessionManager.getInstance();
	}
	
	public static ConfigManager getConfigManager() {
		return ConfigManager.getInstance();
	}
	
	public static ImageLoader2 getSessionService() {
		return ImageLoader2.getInstance();
	}
	
	public static StorageManager getStorage() {
		return StorageManager.getInstance();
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
}
