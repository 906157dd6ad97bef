package com.meldelix.sdk.economy.util;

import com.meldelix.sdk.economy.remoteservice.RemoteService;

import org.json.JSONObject;

/**
 * Sends tracking counts of the economy to the server's track endpoint.
 */
public class EconomyTrack {
	private static final String LOG_TAG = "EconomyTrack";

	/**
	 * @param counter The counter's name
	 * @param parameters The count and its taxonomy, as EconomyTrackHelper builds them
	 */
	public static void logCount(String counter, JSONObject parameters) {
		EconomyLog.d(LOG_TAG, "logCount " + counter + ": " + parameters);
		RemoteService.getInstance().sendTrackCount(parameters);
	}
}
