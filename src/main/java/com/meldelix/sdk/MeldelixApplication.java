package com.meldelix.sdk;

import android.content.Context;

/**
 * The application's SDK state: its IDs, the API address and the sessions. MeldelixApplicationHelper
 * is the public way in.
 */
public interface MeldelixApplication {

	MeldelixApplication INSTANCE = MeldelixApplicationImpl.INSTANCE;

	String getMeldelixURL();

	String getAppId();

	int getClientId();

	Context getContext();

	SessionManager getSessionManager();

	boolean isDebugMode();

	void init(Context context, String appId, int clientId);
}
