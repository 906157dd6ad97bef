package com.meldelix.sdk.economy.remoteservice;

import org.json.JSONObject;

/**
 * Receives the answer to a request of RemoteService, on a background thread.
 */
public interface RemoteRequestListener {

	/**
	 * @param response The JSON object the server answered with
	 */
	public void onSuccess(JSONObject response);

	/**
	 * @param statusCode The HTTP status, or BaseRequest.SC_INTERNAL_CLIENT_ERROR (600) when the
	 *            server could not be reached or its answer could not be read
	 * @param message The server's error message, or what went wrong
	 * @param response The JSON body of the error, or null
	 */
	public void onError(int statusCode, String message, JSONObject response);
}
