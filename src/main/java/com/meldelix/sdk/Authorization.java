package com.meldelix.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorization class for public and private functions
 */
public class Authorization {	
	// Log tag
	private static final String LOG_TAG = "Authorization";

	// API Calls
    private static final String API_REGISTER_DEVICE = "auth.registerDevice";
    private static final String API_ISSUE_TOKEN = "auth.issueToken";
    private static final String API_ERROR_KEY = "error";
    
	// Default parameters keys for plugin to Meldelix
	private static final String ZID_KEY = "zid";
	private static final String USER_KEY = "userId";
	private static final String APP_KEY = "appId";
	private static final String PASSWORD_KEY = "password";
	private static final String EXPIRES_KEY = "expires";
	private static final String TOKEN_KEY = "token";
	private static final String PLUGIN_DATA_KEY = "data";

	/**
	 * Private Constructor: Class cannot be created
	 */
	private Authorization() {}
	
	
	/*****************************************************************************************
	 * Return a session for the anonymous user. Either re-uses the previously registered
	 * anonymous user id or registers the device to get a new one, then issues a token.
	 * @return the session or the error
	 */
	protected static TaskResult<Session> authenticateAnonymousUser() {
		TaskResult<Session> result;
				
		// Try and check if the anonymous user ID was saved from a previous login, if so re-use that
		String anonymousUserId = MeldelixApplicationImpl.INSTANCE.getAnonymousUserId();
		// An id saved earlier only needs a fresh token, so this path skips the lock and concurrent
		// callers can issue tokens in parallel.
		if (anonymousUserId != null) {
			
			// We have an id, so run request a new token only
			String appId = MeldelixApplicationImpl.INSTANCE.getAppId();
			String deviceId = MeldelixApplicationImpl.INSTANCE.getDeviceId();
			result = issueToken(anonymousUserId, appId, deviceId);
			
		} else {

			// We need to get a new token. For this we need exclusive access so we can either 
			// register the device OR issue a token.
			synchronized (Authorization.class) {
				// Read the id again under the lock. Another thread may have registered and saved
				// an id while this one waited, and registering twice would create a second
				// anonymous user.
				anonymousUserId = MeldelixApplicationImpl.INSTANCE.getAnonymousUserId();
				if (anonymousUserId != null) {
					
					// We now have an id, so simply request a new token
					String appId = MeldelixApplicationImpl.INSTANCE.getAppId();
					String deviceId = MeldelixApplicationImpl.INSTANCE.getDeviceId();
					result = issueToken(anonymousUserId, appId, deviceId);
				} else {
					
					// We do not have an id, so we register the device. Assuming we'll get an ID, then
					// use the result to request a token.
					String deviceId = MeldelixApplicationImpl.INSTANCE.getDeviceId();
					ApiCall call = registerDeviceTask(deviceId);
					TaskResult<JSONObject> registerResult = call.execute();
					try {
						// verifyResult writes any error found in the body onto registerResult, so
						// the error check must come after this call, not before it.
						JSONObject response = verifyResult(registerResult, LOG_TAG, "registerToken");
						if (registerResult.getError() == null) {

							// Save the user id for future use
							JSONObject pluginData = response.getJSONObject(PLUGIN_DATA_KEY);	
							// The id is saved before the token request. If issuing the token
							// fails, the next attempt still takes the token-only path and skips
							// registration.
							anonymousUserId = pluginData.getString(USER_KEY);
							MeldelixApplicationImpl.INSTANCE.setAnonymousUserId(anonymousUserId);
							
							// Now request a change of auth token if the result was good
							String appId = MeldelixApplicationImpl.INSTANCE.getAppId();
							result = issueToken(anonymousUserId, appId, MeldelixApplicationImpl.INSTANCE.getDeviceId());
							
						} else {
							// Registration failed, so the call's error is passed through and no
							// session is returned.
							result = new TaskResult<Session>(null, registerResult.getError());
						}
						
					} catch (JSONException e) {
						String message = "Unable to parse API response when connecting anonymous user: " + e.toString();
						MeldelixLogger.log(Log.ERROR, LOG_TAG, message);
						// Code -1 in the INTERNAL domain marks a response that arrived but lacked
						// the expected fields.
						result = new TaskResult<Session>(null, new MeldelixError(MeldelixError.Domain.INTERNAL, -1, "Unable to parse API response"));
					}
				}
			}
		}
		
		return result;
	}
	

	/*****************************************************************************************
	 * Runs a task in a separate thread to generate an anonymous session.
	 * @param listener
	 */
	protected static void authenticateAnonymousUser(ResponseListener<Session> listener) {
		Runnable authenticateRunnable = new AuthenticateAnonymousRunnable(listener);
		TaskPool.INSTANCE.execute(authenticateRunnable);
	}
	
	
	/*****************************************************************************************
	 * Check to see if there is an Meldelix error or exception thrown in the API call. Any error
	 * found in the response is set on the result.
	 * @param result
	 * @return the response object, or null if the call itself failed
	 * @throws JSONException 
	 */
	protected static JSONObject verifyResult(TaskResult<JSONObject> result, String logTag, String methodName) throws JSONException {
		JSONObject response = null;
		
		// A failed call is only logged here. The response stays null and the existing error is
		// kept.
		if (result.getError() != null) {

			// Log the error of the call
			String errorMessage = "Error from Meldelix API (" + methodName + "): " + result.getError();
			MeldelixLogger.log(Log.ERROR, logTag, errorMessage);
			
		} else {

			// Check for an error in the response body
			response = result.getResult();
			if ( response == null) {
				// Both checks below record their error on the caller's result object, not only in
				// the log.
				result.setError(new MeldelixError(MeldelixError.Domain.PLUGIN, 1, "Meldelix API response is null (" + methodName + ")"));
				MeldelixLogger.log(Log.ERROR, logTag, result.getError().getMessage());
			} else if (response.has(API_ERROR_KEY)) {
				// Create a new error and set the result error
				result.setError(new MeldelixError(MeldelixError.Domain.PLUGIN, 1, "Error from Meldelix API (" + methodName + "): " + 
						response.getJSONObject(API_ERROR_KEY).toString()));
				MeldelixLogger.log(Log.ERROR, logTag, result.getError().getMessage());
			}
		}
		
		// This is non-null whenever the call itself succeeded, even if the body held an error.
		// Callers must check result.getError() before using it.
		return response;
	}
	
	/*****************************************************************************************
	 * Create the task for registering a new device and user
	 * @param deviceId
	 * @return new task call instance
	 */
	private static ApiCall registerDeviceTask(String deviceId) {
		// This stays null if the parameters cannot be built.
		ApiCall call = null;
		
		JSONObject params = new JSONObject();
		try {
			// The device id is sent as the password here and again when issuing a token, so both
			// requests must use the same device id.
			params.put(PASSWORD_KEY, deviceId);
			call = new ApiCall(API_REGISTER_DEVICE, params, null);
		} catch (JSONException e) {
			MeldelixLogger.log(Log.ERROR, LOG_TAG, "Unable to construct call to register device for anonymous user: " + e.toString());
		}
		
		return call;
	}

	
	/*****************************************************************************************
	 * Create the task for getting a new auth token for a user
	 * @param userId
	 * @param appId
	 * @param password
	 * @return new task call instance
	 */
	private static ApiCall issueTokenTask(String userId, String appId, String password) {
		ApiCall call = null;
		
		JSONObject params = new JSONObject();
		try {
			params.put(USER_KEY, userId);
			params.put(APP_KEY, appId);
			params.put(PASSWORD_KEY, password);
			call = new ApiCall(API_ISSUE_TOKEN, params, null);
		} catch (JSONException e) {
			MeldelixLogger.log(Log.ERROR, LOG_TAG, "Unable to construct call to issue token for anonymous user: " + e.toString());
		}
		
		return call;
	}
	

	/*****************************************************************************************
	 * Creates the session instance
	 * @param userId
	 * @param pluginData
	 * @return the assembled session
	 */
	private static TaskResult<Session> assembleResult(String userId, JSONObject pluginData) {
		
		TaskResult<Session> result;
		Session session = null;
		
		// Try and parse the rest of the data to assemble the session
		try {
			String token = pluginData.getString(TOKEN_KEY);
			String zid = pluginData.getString(ZID_KEY);
			long expire = pluginData.getLong(EXPIRES_KEY);
			session = new Session(24, zid, userId, token, expire);
			result = new TaskResult<Session>(session, null);
		} catch (Exception e) {
			String errorMsg = "Unable to assemble successful result when connecting anonymous user: " + e.toString();
			MeldelixError error = new MeldelixError(MeldelixError.Domain.PLUGIN, 0, errorMsg);
			MeldelixLogger.log(Log.ERROR, LOG_TAG, error.getMessage());
			// Only the constructor can fail after session is assigned, so an error result here
			// always carries a null session.
			result = new TaskResult<Session>(session, error);
		}

		return result;
	}
	
	/*****************************************************************************************
	 * Runs the API call and attempts to build the appropriate result object.
	 * @param userId
	 * @param appId
	 * @param deviceId
	 * @return A new session with updated auth token or a failed session with error.
	 */
	private static TaskResult<Session> issueToken(String userId, String appId, String deviceId) {
		TaskResult<Session> sessionResult;
		
		ApiCall call = issueTokenTask(userId, appId, deviceId);
		TaskResult<JSONObject> tokenResult = call.execute();
		try {
			JSONObject response = verifyResult(tokenResult, LOG_TAG, "issueToken");
			// Same ordering as registration: verifyResult must run first so that a body error is
			// already set on tokenResult.
			if (tokenResult.getError() == null) {
				JSONObject pluginData = response.getJSONObject(PLUGIN_DATA_KEY);
				sessionResult = assembleResult(userId, pluginData);
			} else {
				sessionResult = new TaskResult<Session>(null, tokenResult.getError());
			}
		} catch (JSONException e) {
			String errorMessage = "Unable to parse API response when connecting anonymous user: " + e.toString();
			MeldelixLogger.log(Log.ERROR, LOG_TAG, errorMessage);
			sessionResult = new TaskResult<Session>(null, new MeldelixError(MeldelixError.Domain.INTERNAL, -1, "Unable to parse API response"));
		}
		
		return sessionResult;
	}
	
	
}
