package com.meldelix.sdk.mobileads.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEvent extends DatabaseModel {
	/**
	 * Forty '0' characters, one per bit position. Causes that set no bit use this mask.
	 */
	public static final String UNFULFILLED_BITMASK_NONE = "0000000000000000000000000000000000000000";

	/**
	 * Each cause mask is 40 characters with a single '1'. This one is at index 16, and the
	 * following masks move it to indices 17 through 21, then 23.
	 */
	private static final String UNFULFILLED_BITMASK_C17 = "0000000000000000100000000000000000000000";
	private static final String UNFULFILLED_BITMASK_C18 = "0000000000000000010000000000000000000000";
	private static final String UNFULFILLED_BITMASK_C19 = "0000000000000000001000000000000000000000";
	private static final String UNFULFILLED_BITMASK_C20 = "0000000000000000000100000000000000000000";
	private static final String UNFULFILLED_BITMASK_C21 = "0000000000000000000010000000000000000000";
	private static final String UNFULFILLED_BITMASK_C22 = "0000000000000000000001000000000000000000";
	private static final String UNFULFILLED_BITMASK_C24 = "0000000000000000000000010000000000000000";

	/**
	 * This must equal the length of the mask strings above; combined masks are always built to
	 * this length.
	 */
	private static final int UNFULFILLED_BITMASK_LENGTH = 40;

	public static final String LOG_TAG = AdEvent.class.getSimpleName();

	/**
	 * An enum describing the causes of failures. Each cause is associated
	 * with a string representation which can be passed to the server
	 * and with an unfulfilled bitmask.
	 */
	public static enum FailureCause {
		InvalidAd                  ("INVALID_AD",                  UNFULFILLED_BITMASK_C17),
 		NoAd                       ("NO_AD",                       UNFULFILLED_BITMASK_NONE),
		LoadFail                   ("CREATIVE_LOAD_FAILED",        UNFULFILLED_BITMASK_C18),
		DisplayFail                ("DISPLAY_FAILED",              UNFULFILLED_BITMASK_C19),
		Offline                    ("OFFLINE",                     UNFULFILLED_BITMASK_C20),
		ContentUnsupported         ("CONTENT_UNSUPPORTED",         UNFULFILLED_BITMASK_C21),
		SelectAdFail               ("SELECT_ADS_FAILED",           UNFULFILLED_BITMASK_C22),
        AdAbandoned                ("AD_ABANDONED",                UNFULFILLED_BITMASK_NONE),
        UnableToRotate             ("UNABLE_TO_ROTATE",			   UNFULFILLED_BITMASK_NONE),
		UnfilledFromServer     ("UNFILLED_FROM_SERVER",            UNFULFILLED_BITMASK_C24);

		/**
		 * The name associated with each cause
		 */
		public final String causeString;
		private final String unfulfilledBitmask;

		/**
		 * Construct a FailureCause enum
		 * @param mnemonic the mnemonic to use for the cause
		 * @param unfulfilledBitmask the bitmask bits set by this cause
		 */
		private FailureCause(String mnemonic, String unfulfilledBitmask) {
			this.causeString = mnemonic;
			this.unfulfilledBitmask = unfulfilledBitmask;
		}

		/**
		 * Combine this cause's bitmask with an existing one, bit by bit.
		 */
		public String getUnfulfilledBitmask(String existingBitmask) {
			// With a null existing mask, this cause's own mask is returned. Otherwise the result
			// is a character-wise OR, always 40 long. Any character other than '1' counts as 0,
			// and a longer existing mask is cut to 40. For example, InvalidAd combined with a mask
			// holding '1' at index 17 gives '1' at 16 and 17.
			StringBuilder newBitmask = new StringBuilder(UNFULFILLED_BITMASK_LENGTH);
			if (existingBitmask == null) {
				newBitmask.append(this.unfulfilledBitmask);
			} else {
				for (int i = 0; i < UNFULFILLED_BITMASK_LENGTH; ++i) {
					if (this.unfulfilledBitmask.length() > i && this.unfulfilledBitmask.charAt(i) == '1') {
						newBitmask.append('1');
					} else if (existingBitmask.length() > i && existingBitmask.charAt(i) == '1') {
						newBitmask.append('1');
					} else {
						newBitmask.append('0');
					}
				}
			}
			return newBitmask.toString();
		}
	}

	/**
	 * Sorting with this puts events with the fewest upload attempts first.
	 */
	public static Comparator<AdEvent> ATTEMPT_COMPARATOR = new Comparator<AdEvent>() {

		@Override
		public int compare(AdEvent first, AdEvent second) {
			if (first.getAttemptCount() > second.getAttemptCount()) {
				return 1;
			} else if (first.getAttemptCount() < second.getAttemptCount()) {
				return -1;
			}
			return 0;
		}
	};

	/**
	 * The database id (set only if saved to db)
	 */
	private Long mId;

	/**
	 * Number of times this ad event has been attempted to be uploaded
	 */
	private int mAttempts = 0;

	/**
	 * Fields is a JSONObject which contains the fields associated with this
	 * event.
	 */
	private JSONObject mFields = new JSONObject();

	/**
	 * Constructs a new Event object and adds the event type to the object
	 * @param type the type of event
	 */
	public AdEvent(String type) {
		// The timestamp is wall-clock milliseconds at construction.
		this(type, System.currentTimeMillis());
	}


	/**
	 * The value passed here is stored under "timestamp".
	 */
	public AdEvent(String type, long lapsedTime) {
		this(type, lapsedTime, null);
	}

	/**
	 * Constructs a new Event with data object and adds the event type and any data provided to the event object
	 * @param type the type of event
	 * @param data the data to populate this event with
	 */
	public AdEvent(String type, JSONObject data) {
		this(type, System.currentTimeMillis(), data);
	}

	public AdEvent(String type, long lapsedTime, JSONObject data) {
		try {
			// Data is copied first so the "type" and "timestamp" put after it overwrite any keys
			// of the same name in data. A JSONException leaves whatever fields were set before it.
			if (data != null) {
				copyJSON(data, mFields);
			}
			mFields.put("type", type);
			mFields.put("timestamp", lapsedTime);
		} catch (JSONException e) {
		}
	}

	/**
	 * Constructor that allows an AdEvent object to be given a database id -
	 * it is used only for objects that have been saved to the sqlite database.
	 * @param cursor a cursor pointing to an event row read from the adevent database
	 * @throws JSONException thrown if cursor contains data that isn't valid JSON
	 */
	public AdEvent(Cursor cursor) throws JSONException {
		// type and timestamp come back inside customFields, since serializeToDb stores the whole
		// field object there. The attempt count has its own column.
		mId = getLong(cursor, "_id");
		mAttempts = getInt(cursor, "attempts");
		String data = getString(cursor, "customFields");
		if (data != null) {
			mFields = new JSONObject(data);
		} else {
			mFields = new JSONObject();
		}
	}

	/**
	 * Set a named field for this event.  Event fields allow for custom value
	 * to be associated with an ad event. Setting values using a key already
	 * set will erase the previous value.
	 * @param key name of the field. This will be the name of the particular
	 *			field in the JSON object already present.
	 * @param value string value to associate with the field
	 * @return reference to this object for chaining
	 */
	public AdEvent set(String key, String value) {
		// A null value is ignored, so an existing value under the key is kept, not removed.
		if (value != null) {
			try {
				mFields.put(key, value);
			} catch (JSONException e) {
			}
		}
		return this;
	}

	/**
	 * Set a named field for this event.  Event fields allow for custom value
	 * to be associated with an ad event. Setting values using a key already
	 * set will erase the previous value.
	 * @param key name of the field. This will be the name of the particular
	 *			field in the JSON object already present.
	 * @param value boolean value to associate with the field
	 * @return reference to this object for chaining
	 */
	public AdEvent set(String key, boolean value) {
		try {
			mFields.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Set a named field for this event.  Event fields allow for custom value
	 * to be associated with an ad event. Setting values using a key already
	 * set will erase the previous value.
	 * @param key name of the field. This will be the name of the particular
	 *			field in the JSON object already present.
	 * @param value long value to associate with the field
	 * @return reference to this object for chaining
	 */
	public AdEvent set(String key, long value) {
		try {
			mFields.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Check to see if a specified field exists for the current event
	 *
	 * @param name Name of the field to check
	 * @return true if field exists, false otherwise
	 */
	public boolean hasKey(String name) {
		return mFields.has(name);
	}

	/**
	 * Get a string data associated with a name for this event
	 * @param key name of field to get
	 * @return the string value of the field
	 */
	public String getString(String key) {
		// A missing key gives "" here, false from getBoolean and 0 from getLong.
		return this.mFields.optString(key);
	}

	/**
	 * Get a boolean data associated with a name for this event
	 * @param key name of field to get
	 * @return the boolean value of the field
	 */
	public boolean getBoolean(String key) {
		return this.mFields.optBoolean(key);
	}

	/**
	 * Get a long data associated with a name for this event
	 * @param key name of field to get
	 * @return the long value of the field
	 */
	public long getLong(String key) {
		return this.mFields.optLong(key);
	}

	/**
	 * Converts the event object into a JSONObject
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonEvent = new JSONObject();
		try {
			copyJSON(mFields, jsonEvent);
			// attempts is added after the copy, so it overrides any custom field named "attempts".
			// It lives only in this JSON and in its own column, not in mFields.
			jsonEvent.put("attempts", mAttempts);
		} catch (JSONException e) {
		}
		return jsonEvent;
	}

	/**
	 * Take the event and transform it into a set of ContentValues
	 * @return ContentValues to save in database
	 */
	@Override
	public ContentValues serializeToDb() {
		ContentValues cv = new ContentValues();
		// mId is null until the event has been saved or given an id, so an unsaved event writes a
		// null _id.
		cv.put("_id", mId);
		cv.put("attempts", mAttempts);
		cv.put("customFields", mFields.toString());
		return cv;
	}

	/**
	 * Takes the event object and returns a json-like description
	 */
	@Override
	public String toString() {
		return String.valueOf(toJSONObject());
	}

	/**
	 * Get the database id of the event - if set. Used when uploading the event
	 * in order to remove them from the database.
	 * @return the database id or null
	 */
	public Long getId() {
		return mId;
	}

	/**
	 * Set the database id for this event
	 *
	 * @param id the database id of this event
	 * @return reference to object for chaining
	 */
	public AdEvent setId(long id) {
		mId = id;
		return this;
	}

	/**
	 * Increment the attempted number of times we've tried to upload this
	 * event
	 */
	public void incrementAttemptCount() {
		// There is no upper bound. Callers decide when an event has been tried too often.
		mAttempts++;
	}

	/**
	 * Get the number of times we've tried to submit this event to the server
	 * including repeated attempts
	 *
	 * @return number of times this event has been attempted to submit
	 */
	public int getAttemptCount() {
		return mAttempts;
	}

	/**
	 * Internal helper method to copy the data stored in one JSONObject into
	 * another JSONObject
	 * @param from the JSONObject to copy data from
	 * @param to the JSONObject to copy data too
	 * @throws JSONException thrown if copying the data results in invalid json
	 */
	private static void copyJSON(JSONObject from, JSONObject to) throws JSONException {
		@SuppressWarnings("unchecked")
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The copy is shallow. Nested JSONObject or JSONArray values are shared between the
			// two objects.
			to.put(key, from.get(key));
		}
	}
}
