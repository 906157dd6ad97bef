/*
 * Holds the SDK's process-wide state as an enum singleton: app and client IDs, application
 * context, session manager, API URL, debug flag and two persisted IDs. init checks its arguments
 * and creates the session manager and preferences if they are missing. It then loads or generates
 * a device ID and writes it back. Finally it either writes an anonymous user ID that was set
 * before init or loads the stored one. reset unregisters the platform receiver and returns every
 * field except the debug flag to its default, so a later init starts again from scratch.
 */
package com.meldelix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/* package */enum MeldelixApplicationImpl implements MeldelixApplication {
	
	INSTANCE;

    private static final String LOG_TAG = MeldelixApplication.class.getSimpleName();

	/**
	 * Marks the not-initialized state; init rejects it as a client ID, so an initialized instance
	 * never holds it.
	 */
	private static final int UNDEFINED_CLIENT_ID = -1;
	private static final String MELDELIX_DEVICE_ID = "meldelix_device_id";
	private static final String DEFAULT_API_URL = "https://api.gamebox.example";
	private static final String MELDELIX_API_DATA = "meldelix_api_data";
	private static final String MELDELIX_ANONYMOUS_USER = "meldelix_anonymous_user";
	
	private String mAppId;
	private int mClientId = UNDEFINED_CLIENT_ID;
	private Context mContext;
	private String mDeviceId;
	/**
	 * True when setAnonymousUserId ran before preferences were opened; init then writes the
	 * pending value instead of reading the stored one.
	 */
	private boolean mIsAnonymousUserIdDirty = false; 
	private String mAnonymousUserId;
	private String mMeldelixURL = DEFAULT_API_URL;
	private SessionManager mSessionManager;
	private SharedPreferences mPrefs;

	private boolean mDebugMode = false;
	
	@Override
	public String getMeldelixURL() {
		return mMeldelixURL;
	}
	
	@Override
	public String getAppId() {
		
		// mAppId is null before init and after reset, so callers such as Session.generateApiToken
		// fail here for non-anonymous networks until init has run.
		if (mAppId == null) {
			throw new IllegalStateException("Unable to retreive Gamebox application ID, the Gamebox API must be initialized first");
		}
		
		return mAppId;
	}

	@Override
	public int getClientId() {
		return mClientId;
	}
	
	@Override
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public SessionManager getSessionManager() {
		return mSessionManager;
	}

	@Override
	public boolean isDebugMode() {
		return mDebugMode;
	}
	
	@Override
	public synchronized void init(Context context, String appId, int clientId) {
		
		if (context == null)
		{
			throw new NullPointerException("context == null");
		}
		
		if (appId == null)
		{
			throw new NullPointerException("appId == null");
		}
		
		if (appId.length() == 0)
		{
			throw new IllegalArgumentException("appId is length 0");
		}
		
		if (clientId == UNDEFINED_CLIENT_ID)
		{
			throw new IllegalArgumentException("clientId == " + UNDEFINED_CLIENT_ID);
		}

		// Repeating init with the same pair is allowed and reruns the remaining steps; for example
		// init(ctx, "a", 5) followed by init(ctx, "b", 5) throws, while a second ("a", 5) does
		// not.
		if (mAppId != null && (clientId != mClientId || !appId.equals(mAppId)))
		{
			throw new IllegalStateException("MeldelixApplication is already initialized with appId: " + mAppId + " clientId: " + mClientId);
		}
		
		// Stores the application context rather than the caller's, so the singleton does not hold
		// a shorter-lived context such as an activity.
		mContext = context.getApplicationContext();
		mAppId = appId;
		mClientId = clientId;
		
		// A manager installed earlier through setSessionManager, or made by an earlier init, is
		// kept.
		if (mSessionManager == null) {
			mSessionManager = new DefaultSessionManager();
		}
		
		// read in saved data
		if (mPrefs == null)
			mPrefs = context.getSharedPreferences(MELDELIX_API_DATA, Context.MODE_PRIVATE);
		
		// read the saved device ID, if any; otherwise a new one is made below
		if (mDeviceId == null && mPrefs.contains(MELDELIX_DEVICE_ID)) {
			// A non-string value under the key makes getString throw ClassCastException; mDeviceId
			// then stays null and a new ID is generated below.
			try {
				mDeviceId = mPrefs.getString(MELDELIX_DEVICE_ID, null);
			} catch (ClassCastException e) {
				MeldelixLogger.log(Log.WARN, LOG_TAG, "Exception retrieving Gamebox device ID as String, new device ID will be generated: " + e.toString());
			}
		}
		
		// Produces 32 lowercase hex characters, which is the 36-character UUID string with its
		// four hyphens removed. An ID given through setDeviceId before init skips both the lookup
		// and this step.
		if (mDeviceId == null)
			mDeviceId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
		
		// save this device ID
		storeDeviceId();
		
		// store an anonymous user ID set before init, else read the saved one
		if (mIsAnonymousUserIdDirty)
		{
			// Writes the value set before init and clears the dirty flag; the stored value is not
			// read, so the in-memory one wins.
			storeAnonymousUserId();
		}
		else {
			try {
				// Yields null when nothing has been stored under the key.
				mAnonymousUserId = mPrefs.getString(MELDELIX_ANONYMOUS_USER, null);
			} catch (ClassCastException e) {
				MeldelixLogger.log(Log.WARN, LOG_TAG, "Exception retrieving state of device registration for anonymous user: " + e.toString());
			}
		}

		// handle events from platform
		Events.INSTANCE.registerReceiver(context);
	}
	
    /**
     * Reached through MeldelixApplicationHelper.reset. The receiver is unregistered only if init
     * had stored a context. Clearing mPrefs makes the next init look the preferences up again.
     */
    synchronized void reset() {

    	// reset platform
    	if (mContext != null)
    	{
    		Events.INSTANCE.unregisterReceiver(mContext);
    	}
    	
    	// reset state
        mPrefs = null;
        mContext = null;
        mAppId = null;
        mClientId = UNDEFINED_CLIENT_ID;
        mDeviceId = null;
        mAnonymousUserId = null;
        mIsAnonymousUserIdDirty = false;
        mMeldelixURL = DEFAULT_API_URL;
        
        // The sessions held by the old manager go with it; the next init creates a new
        // DefaultSessionManager.
        mSessionManager = null;
    }

	String getAnonymousUserId() {
		return mAnonymousUserId;
	}
	
	/**
	 * Throws until init has loaded or generated an ID or setDeviceId has supplied one, and again
	 * after reset.
	 */
	String getDeviceId() {
		
		if (mDeviceId == null) {
			throw new IllegalStateException("Unable to retreive Gamebox device ID, the Gamebox API must be initialized first");
		}
		
		return mDeviceId;
	}
	
	SharedPreferences getSharedPreferences() {
		
		if (mPrefs == null) {
			throw new IllegalStateException("Unable to retreive Gamebox preferences, the Gamebox API must be initialized first");
		}
		
		return mPrefs;
	}

	/**
	 * Before init the value is only kept in memory and flagged dirty; a null ID removes the stored
	 * key instead of writing it.
	 */
	synchronized void setAnonymousUserId(String anonymousUserId) {
		
		mAnonymousUserId = anonymousUserId;              
		storeAnonymousUserId();
	}
	
	synchronized void setDeviceId(String deviceId) {
		
		if (deviceId == null)
		{
			throw new NullPointerException("deviceId == null");
		}
		
		// Setting the same ID again is accepted; only a different one is refused.
		if (mDeviceId != null && !mDeviceId.equals(deviceId))
		{
			throw new IllegalStateException("deviceId has already been set to " + mDeviceId);
		}
		
		mDeviceId = deviceId;
	}
	
	synchronized void setSessionManager(SessionManager sessionManager) {
		
		if (sessionManager == null)
		{
			throw new NullPointerException("sessionManager == null");
		}
		
		// Passing the same instance again changes nothing. Any different manager is refused once
		// one exists, including the default that init creates.
		if (mSessionManager != null && mSessionManager != sessionManager)
		{
			throw new IllegalStateException("sessionManager has already been initialized");
		}
		
		mSessionManager = sessionManager;
	}
	
	synchronized void setMeldelixURL(String url) {
		
		mMeldelixURL = url;
	}
	
	synchronized void setDebugMode(boolean enabled) {
		mDebugMode = enabled;
	}
	
	/**
	 * Called under the instance lock from init and setAnonymousUserId. commit() writes
	 * synchronously before the dirty flag is cleared.
	 */
	private void storeAnonymousUserId() {
		
		if (mPrefs != null)
		{
	        SharedPreferences.Editor editor = mPrefs.edit();
	        if (mAnonymousUserId == null)
	        {
	                editor.remove(MELDELIX_ANONYMOUS_USER);
	        } else
	                editor.putString(MELDELIX_ANONYMOUS_USER, mAnonymousUserId);
	        editor.commit();

	        mIsAnonymousUserIdDirty = false;
	    }
		else
		{
			mIsAnonymousUserIdDirty = true;
		}	
	}
	
	/**
	 * Reads mPrefs without a null check; its only caller is init, after mPrefs has been set.
	 */
	private void storeDeviceId() {
		
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(MELDELIX_DEVICE_ID, mDeviceId);
        editor.commit();
	}
}
