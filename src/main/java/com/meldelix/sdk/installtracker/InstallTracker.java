package com.meldelix.sdk.installtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meldelix.sdk.ApiCall;
import com.meldelix.sdk.MeldelixLogger;
import com.meldelix.sdk.ResponseListener;
import com.meldelix.sdk.TaskResult;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the app's install and use: the install (the first launch, with the referrer that the
 * install referrer broadcast left), launches, opens, the user's network IDs, the end of the
 * tutorial and payments. Events are kept in the app's preferences until the Gamebox API (the URL
 * set with MeldelixApplicationHelper) has taken them, so events made offline go with the next.
 */
public class InstallTracker {

	private static final String LOG_TAG = "InstallTracker";

	private static final String API_TRACK = "install.track";
	private static final int MAX_PENDING_EVENTS = 100;

	private static final String PREFS_NAME = "meldelix_install_tracker";
	private static final String KEY_INSTALL_ID = "install_id";
	private static final String KEY_INSTALLED = "installed";
	private static final String KEY_PENDING = "pending_events";

	// where the install referrer receiver keeps the referrer
	private static final String REFERRER_PREFS_NAME = "InstallReferrer";
	private static final String KEY_REFERRER = "install_referrer";

	private static InstallTracker sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private boolean mSending = false;

	/**
	 * One tracker per application.
	 */
	public static synchronized InstallTracker getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new InstallTracker(appContext);
		}
		return sInstance;
	}

	private InstallTracker(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!mPrefs.contains(KEY_INSTALL_ID)) {
			mPrefs.edit().putString(KEY_INSTALL_ID, UUID.randomUUID().toString()).commit();
		}
	}

	/**
	 * The app was started. The first launch also reports the install.
	 */
	public void appLaunch(String appId) {
		synchronized (this) {
			// the referrer may arrive after the first launch: each launch carries the one saved
			String referrer = mContext.getSharedPreferences(REFERRER_PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
			if (!mPrefs.getBoolean(KEY_INSTALLED, false)) {
				addEvent(event("install", appId, "referrer", referrer));
				mPrefs.edit().putBoolean(KEY_INSTALLED, true).commit();
			}
			addEvent(event("launch", appId, "referrer", referrer));
		}
		send();
	}

	public void appOpen(String appId) {
		addEvent(event("open", appId));
		send();
	}

	/**
	 * The user is known on network snid as snuid.
	 */
	public void networkMap(String appId, String snid, String snuid) {
		addEvent(event("network_map", appId, "snid", snid, "snuid", snuid));
		send();
	}

	/**
	 * The user finished (or skipped) the first-time tutorial.
	 */
	public void ftueComplete(String appId, String snid, String snuid) {
		addEvent(event("ftue_complete", appId, "snid", snid, "snuid", snuid));
		send();
	}

	public void paymentReceived(String appId, double amount) {
		addEvent(event("payment", appId, "amount", amount));
		send();
	}

	/**
	 * An event: its type, the app, the time, then the event's own fields as name, value pairs
	 * (null values left out).
	 */
	private static JSONObject event(String type, String appId, Object... fields) {
		JSONObject event = new JSONObject();
		try {
			event.put("type", type);
			event.put("appId", appId);
			event.put("time", System.currentTimeMillis());
			for (int i = 0; i < fields.length; i += 2) {
				event.putOpt((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return event;
	}

	/**
	 * Adds the event to the pending ones; the oldest are dropped beyond MAX_PENDING_EVENTS.
	 */
	private synchronized void addEvent(JSONObject event) {
		JSONArray pending = getPending();
		JSONArray kept = new JSONArray();
		for (int i = Math.max(0, pending.length() + 1 - MAX_PENDING_EVENTS); i < pending.length(); i++) {
			kept.put(pending.opt(i));
		}
		kept.put(event);
		mPrefs.edit().putString(KEY_PENDING, kept.toString()).commit();
	}

	private JSONArray getPending() {
		try {
			return new JSONArray(mPrefs.getString(KEY_PENDING, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Sends the pending events in one call, unless a call is under way; the events it sent are
	 * dropped once the API has taken them, and any added meanwhile are sent next.
	 */
	private synchronized void send() {
		final JSONArray events = getPending();
		if (mSending || events.length() == 0) {
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("installId", mPrefs.getString(KEY_INSTALL_ID, null));
			params.put("events", events);
		} catch (JSONException e) {
			MeldelixLogger.log(Log.ERROR, LOG_TAG, "Unable to construct install tracking call: " + e.toString());
			return;
		}

		mSending = true;
		new ApiCall(API_TRACK, params, null).execute(new ResponseListener<JSONObject>() {
			@Override
			public void onComplete(TaskResult<JSONObject> result) {
				boolean taken = result.getError() == null && result.getResult() != null && !result.getResult().has("error");
				synchronized (InstallTracker.this) {
					mSending = false;
					if (taken) {
						removeSent(events);
					} else {
						MeldelixLogger.log(Log.WARN, LOG_TAG, "Install tracking events kept for later: " + (result.getError() != null ? result.getError() : result.getResult()));
					}
				}
				if (taken) {
					send();
				}
			}
		});
	}

	/**
	 * Drops the sent events from the front of the pending ones (some of them may have been dropped
	 * for room meanwhile).
	 */
	private void removeSent(JSONArray sent) {
		JSONArray pending = getPending();
		String last = sent.opt(sent.length() - 1).toString();
		int from = 0;
		for (int i = 0; i < pending.length(); i++) {
			if (pending.opt(i).toString().equals(last)) {
				from = i + 1;
				break;
			}
		}
		JSONArray kept = new JSONArray();
		for (int i = from; i < pending.length(); i++) {
			kept.put(pending.opt(i));
		}
		mPrefs.edit().putString(KEY_PENDING, kept.toString()).commit();
	}
}
