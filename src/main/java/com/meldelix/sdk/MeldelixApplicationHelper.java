package com.meldelix.sdk;

import android.content.Context;

/**
 * Helpers for the MeldelixApplication class that specify the kind of access over those items exposed for application initialization
 */
public class MeldelixApplicationHelper {

	/**
	 * Goes through MeldelixApplicationImpl, whose setMeldelixURL is package-private. The cast throws
	 * ClassCastException if INSTANCE is another implementation.
	 */
	public static void setMeldelixURL(String url) {
		((MeldelixApplicationImpl)MeldelixApplication.INSTANCE).setMeldelixURL(url);
	}
	
	public static String getMeldelixURL() {
		return MeldelixApplication.INSTANCE.getMeldelixURL();
	}
	
	public static String getAppId() {
		return MeldelixApplication.INSTANCE.getAppId();
	}
	
	public static int getClientId() {
		return MeldelixApplication.INSTANCE.getClientId();
	}

	public static Context getContext() {
		return MeldelixApplication.INSTANCE.getContext();
	}
	
	public static SessionManager getSessionManager() {
		return MeldelixApplication.INSTANCE.getSessionManager();
	}
	
	public static boolean isDebugMode() {
		return MeldelixApplication.INSTANCE.isDebugMode();
	}

	/**
	 * Throws if already initialized with a different appId or clientId.
	 */
	public static void init(Context context, String applicationId, int clientId) {
		MeldelixApplication.INSTANCE.init(context, applicationId, clientId);
	}
	
	/**
	 * Reset MeldelixApplication to default
	 */
	public static void reset() {
		// Clears the init state and the session manager, so init can run again with new IDs.
		MeldelixApplicationImpl.INSTANCE.reset();
	}
}
