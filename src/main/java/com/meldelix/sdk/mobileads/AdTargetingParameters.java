/*
 * Holds a mutable set of named targeting values and renders them either into a JSON object or into
 * a single comma-separated name=value string. Each entry's AdTargetingValue formats itself, while
 * this class only iterates the map and adds separators. merge builds a combined copy in which the
 * argument's entries override same-named ones.
 */
package com.meldelix.sdk.mobileads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTargetingParameters {
	private static final String SEPARATOR_MAIN = ",";
	
	private Map<String, AdTargetingValue> mParameters;
	
	AdTargetingParameters() {
		mParameters = new HashMap<String, AdTargetingValue>();
	}
	
	/**
	 * Returns this itself when other is null; otherwise it returns a new map where other's value
	 * wins on a shared key, so {age=1} merged with {age=2} gives {age=2}. The AdTargetingValue
	 * objects themselves are shared, not copied.
	 */
	AdTargetingParameters merge(AdTargetingParameters other) {
		// the merged result goes into a new instance so neither source is modified
		AdTargetingParameters merged = this;
		if (other != null) {
			merged = new AdTargetingParameters();
			merged.mParameters.putAll(this.mParameters);
			merged.mParameters.putAll(other.mParameters);
		}
		return merged;
	}
	
	void add(String key, AdTargetingValue value) {
		mParameters.put(key, value);
	}
	
	void remove(String key) {
		mParameters.remove(key);
	}
	
	void removeAll() {
		mParameters.clear();
	}
	
	void addToJSON(JSONObject parent) throws JSONException {
		Set<String> mutableKeys = mParameters.keySet();
		if (mutableKeys != null) {
			String key;
			Iterator<String> iterator = mutableKeys.iterator();
			while(iterator.hasNext()) {
				key = iterator.next();
				AdTargetingValue value = mParameters.get(key);
				value.addToJSON(key, parent);
			}
		}
	}
	
	String convertToRentavikString() {
		return convertToRentavikString(mParameters);
	}
	
	/**
	 * Joins entries as name=value pairs with commas in HashMap order, so {a:"x", b:3L} gives
	 * a='x',b=3 or b=3,a='x'. Null or empty input gives an empty string.
	 */
	public static String convertToRentavikString(Map<String, AdTargetingValue> params) {
		if (params == null) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			Set<String> mutableKeys = params.keySet();
			if (mutableKeys != null && mutableKeys.size() != 0) {
				String key;
				Iterator<String> iterator = mutableKeys.iterator();
				while(iterator.hasNext()) {
					key = iterator.next();
					AdTargetingValue value = params.get(key);
					value.addToRentavikString(key, builder);
					builder.append(SEPARATOR_MAIN);
				}
				// Drops the comma after the last pair; this branch always has at least one pair,
				// so exactly one trailing comma exists.
				builder.deleteCharAt(builder.length() - 1);
				return builder.toString();
			} else {
				return "";
			}
		}
	}
}
