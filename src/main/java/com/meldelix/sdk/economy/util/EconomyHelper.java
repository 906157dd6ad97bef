package com.meldelix.sdk.economy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing helpers shared by the economy.
 */
public class EconomyHelper {

	/**
	 * Reads a metadata field that the server sends either as an object or as JSON text.
	 *
	 * @return The object, or null if the key is missing, null or not an object
	 */
	public static JSONObject parseJsonMetaData(JSONObject json, String key) {
		Object value = json.opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String && ((String) value).length() > 0) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				EconomyLog.w("EconomyHelper", "Metadata " + key + " is not a JSON object: " + value);
			}
		}
		return null;
	}
}
