/*
 * Holds one targeting value of a single kind (string, string list, double, long or nested map),
 * chosen by the constructor used, and writes it out under a given name. addToJSON puts it into a
 * JSONObject, recursing into nested maps. addToRentavikString appends name=value text, which
 * AdTargetingParameters uses when it joins entries.
 */
package com.meldelix.sdk.mobileads;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTargetingValue {

	private static final String LOG_TAG = AdTargetingValue.class.getSimpleName();
	
	private static final String SEPARATOR_SUB = ";";
	private static final String DELIMITER_STRING = "'";
	private static final String DELIMITER_KEYVALUE = "=";
	
	/**
	 * Set only by the constructors; it decides which field below is read, while the others keep
	 * their defaults.
	 */
	private Type mType;
	
	private String mStringValue;
	private List<String> mStringListValue;
	private double mDoubleValue;
	private long mLongValue;
	private Map<String, AdTargetingValue> mMapValue;
	
	public AdTargetingValue(String value) {
		mStringValue = value;
		mType = Type.STRING;
	}
	
	public AdTargetingValue(List<String> value) {
		mStringListValue = value;
		mType = Type.STRING_LIST;
	}
	
	public AdTargetingValue(double value) {
		mDoubleValue = value;
		mType = Type.DOUBLE;
	}
	
	public AdTargetingValue(long value) {
		mLongValue = value;
		mType = Type.LONG;
	}
	
	public AdTargetingValue(Map<String, AdTargetingValue> value) {
		mMapValue = value;
		mType = Type.STRING_MAP;
	}
	
	void addToJSON(String name, JSONObject parent) throws JSONException {
		switch (mType) {
			case STRING:
				parent.put(name, mStringValue);
				break;
			case STRING_LIST:
				parent.put(name, new JSONArray(mStringListValue));
				break;
			case DOUBLE:
				parent.put(name, mDoubleValue);
				break;
			case LONG:
				parent.put(name, mLongValue);
				break;
			// Builds a nested object by recursing on each entry; a null map still yields an empty
			// object stored under name.
			case STRING_MAP:
				JSONObject object = new JSONObject();
				if (mMapValue != null) {
					Iterator<Entry<String, AdTargetingValue>> iterator = mMapValue.entrySet()
							.iterator();
					while(iterator.hasNext()) {
						Entry<String, AdTargetingValue> current = iterator.next();
						current.getValue().addToJSON(current.getKey(), object);
					}
				}
				parent.put(name, object);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Always writes name= first, then the value by kind: "x" gives name='x', ["a","b"] gives
	 * name='a';'b', and 1.5 gives name=1.5. A null or empty list, or a map value, adds nothing
	 * after the equals sign.
	 */
	void addToRentavikString(String name, StringBuilder builder) {
		builder.append(name);
		builder.append(DELIMITER_KEYVALUE);
		switch (mType) {
			case STRING:
				builder.append(DELIMITER_STRING);
				builder.append(mStringValue);
				builder.append(DELIMITER_STRING);
				break;
			case STRING_LIST:
				if (mStringListValue != null && mStringListValue.size() > 0) {
					Iterator<String> iterator = mStringListValue.iterator();
					while(iterator.hasNext()) {
						String l = iterator.next();
						builder.append(DELIMITER_STRING);
						builder.append(l);
						builder.append(DELIMITER_STRING);
						builder.append(SEPARATOR_SUB);
					}
					// Removes the semicolon after the last quoted item.
					builder.deleteCharAt(builder.length() - 1);
				}
				break;
			case DOUBLE:
				builder.append(mDoubleValue);
				break;
			case LONG:
				builder.append(mLongValue);
				break;
			default:
				break;
		}
	}

	/**
	 * The kind of value held.
	 */
	enum Type {
		STRING,
		STRING_LIST,
		DOUBLE,
		LONG,
		STRING_MAP
	}
}
