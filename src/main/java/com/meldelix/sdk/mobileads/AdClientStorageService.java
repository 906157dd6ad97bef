package com.meldelix.sdk.mobileads;

import java.util.Map;

import org.json.JSONObject;

/**
 * A key/value store the ad engine keeps on the client (e.g. how often a line item was served),
 * sent back with every ad selection. Values expire.
 */
interface AdClientStorageService extends AdService {

	/**
	 * The values that have not expired.
	 */
	Map<String, String> getValues();

	/**
	 * Applies the engine's operations: {"set": {name: {value, expiration}}, "incrBy": {name:
	 * {value, expiration}}}, expirations in seconds.
	 */
	void update(JSONObject operations);
}
