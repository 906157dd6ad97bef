/*
 * Keeps named client storage values in an in-memory map that mirrors the local storage's table:
 * start reloads the map from the table, getValues hands out the current strings, and update
 * applies operations sent by the server. Every access holds the map's lock and first drops expired
 * entries, so readers never get a value that has expired. The entries an update changed are
 * written back to the local storage in one call after the lock is released.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;

import com.meldelix.sdk.mobileads.model.ClientStorageValue;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default AdClientStorageService: the values live in memory and in the local storage's
 * client_storage_service table, so they outlast the session until they expire.
 */
class DefaultAdClientStorageService implements AdClientStorageService {

	private static final String LOG_TAG = DefaultAdClientStorageService.class.getSimpleName();
	private static final String OPERATION_SET = "set";
	private static final String OPERATION_INCR_BY = "incrBy";

	private final DefaultAdLocalStorage mLocalStorage;
	private final AdConfiguration mConfiguration;
	private final Map<String, ClientStorageValue> mValues = new HashMap<String, ClientStorageValue>();

	DefaultAdClientStorageService(DefaultAdLocalStorage localStorage, AdConfiguration configuration) {
		mLocalStorage = localStorage;
		mConfiguration = configuration;
	}

	@Override
	public void start(Context context, AdsDelegate adsDelegate) {
		// The local storage is started before this service, so its table can be read here.
		synchronized (mValues) {
			// Clearing first makes a repeated start replace the map instead of merging old entries
			// into it.
			mValues.clear();
			mValues.putAll(mLocalStorage.getClientStorageValues());
			purgeExpired();
		}
	}

	@Override
	public void destroy() {
		synchronized (mValues) {
			mValues.clear();
		}
	}

	@Override
	public void setAdsDelegate(AdsDelegate adsDelegate) {
		// does not use the delegate
	}

	@Override
	public void pause() {
		// nothing runs periodically here
	}

	@Override
	public void resume() {
		// nothing runs periodically here
	}

	@Override
	public Map<String, String> getValues() {
		// A fresh map of plain strings is returned, so callers can use it without holding the
		// lock.
		Map<String, String> values = new HashMap<String, String>();
		synchronized (mValues) {
			purgeExpired();
			for (Map.Entry<String, ClientStorageValue> entry : mValues.entrySet()) {
				values.put(entry.getKey(), entry.getValue().getValue());
			}
		}
		return values;
	}

	@Override
	public void update(JSONObject operations) {
		if (operations == null) {
			return;
		}
		// Read once, so every value set or incremented by this call gets the same expiration
		// setting.
		int expiration = mConfiguration.getClientSideStorageValueExpiration();
		// Collects only the entries this call touched, so only they are written back; a name both
		// set and incremented appears once, with its final value.
		Map<String, ClientStorageValue> changed = new HashMap<String, ClientStorageValue>();
		synchronized (mValues) {
			purgeExpired();
			// Sets run before increments, so when one operation object carries both for a name,
			// the increment applies to the freshly set value.
			JSONObject sets = operations.optJSONObject(OPERATION_SET);
			if (sets != null) {
				for (Iterator<String> it = sets.keys(); it.hasNext();) {
					String name = it.next();
					try {
						ClientStorageValue value = new ClientStorageValue();
						value.set(sets.getJSONObject(name), expiration);
						mValues.put(name, value);
						changed.put(name, value);
					} catch (JSONException e) {
						AdLog.e(LOG_TAG, "Invalid client storage set for " + name, e);
					}
				}
			}
			JSONObject increments = operations.optJSONObject(OPERATION_INCR_BY);
			if (increments != null) {
				for (Iterator<String> it = increments.keys(); it.hasNext();) {
					String name = it.next();
					ClientStorageValue value = mValues.get(name);
					// An increment of an unknown name, or one just purged as expired, starts from
					// a new value.
					if (value == null) {
						value = new ClientStorageValue();
					}
					try {
						value.incrBy(increments.getJSONObject(name), expiration);
						mValues.put(name, value);
						changed.put(name, value);
					} catch (JSONException e) {
						AdLog.e(LOG_TAG, "Invalid client storage increment for " + name, e);
					} catch (NumberFormatException e) {
						AdLog.e(LOG_TAG, "Client storage value is no number: " + name, e);
					}
				}
			}
		}
		// The database write happens outside the lock, so readers are not blocked by it; with
		// nothing changed the local storage is not touched.
		if (!changed.isEmpty()) {
			mLocalStorage.updateClientStorageData(changed);
		}
	}

	/**
	 * Drops the expired values from memory; the table keeps them until they are set again.
	 */
	private void purgeExpired() {
		// One timestamp serves the whole pass, so every value is judged against the same moment.
		Date now = new Date();
		for (Iterator<ClientStorageValue> it = mValues.values().iterator(); it.hasNext();) {
			if (it.next().shouldBePurged(now)) {
				it.remove();
			}
		}
	}
}
