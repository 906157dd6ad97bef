package com.meldelix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's notifications (a session changed or expired). Once init has registered the receiver,
 * a notification travels as an app-local broadcast and reaches the listeners on the main thread;
 * before that, or with data that is not Serializable, the listeners get it at once on the
 * sender's thread.
 */
public enum Events {
	INSTANCE;

	public enum EventType {
		SESSION_EXPIRED,
		SESSION_CHANGED
	}

	private static final String ACTION_EVENT = "com.meldelix.sdk.action.EVENT";
	private static final String EXTRA_EVENT_TYPE = "com.meldelix.sdk.extra.EVENT_TYPE";
	private static final String EXTRA_EVENT_DATA = "com.meldelix.sdk.extra.EVENT_DATA";

	private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();
	private final BroadcastReceiver mReceiver = new EventReceiver();
	private Context mContext;

	public void addListener(EventListener listener) {
		mListeners.addIfAbsent(listener);
	}

	public void removeListener(EventListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Registering again while registered does nothing.
	 */
	public synchronized void registerReceiver(Context context) {
		if (mContext == null) {
			mContext = context.getApplicationContext();
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(ACTION_EVENT));
		}
	}

	public synchronized void unregisterReceiver(Context context) {
		if (mContext != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
			mContext = null;
		}
	}

	public void sendNotification(EventType eventType, Object eventData) {
		Context context;
		synchronized (this) {
			context = mContext;
		}

		if (context != null && (eventData == null || eventData instanceof Serializable)) {
			Intent intent = new Intent(ACTION_EVENT);
			intent.putExtra(EXTRA_EVENT_TYPE, eventType);
			intent.putExtra(EXTRA_EVENT_DATA, (Serializable) eventData);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			dispatch(eventType, eventData);
		}
	}

	private void dispatch(EventType eventType, Object eventData) {
		for (EventListener listener : mListeners) {
			listener.onEventReceived(eventType, eventData);
		}
	}

	/**
	 * Hands the SDK's broadcasts on to the listeners.
	 */
	private static class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EventType eventType = (EventType) intent.getSerializableExtra(EXTRA_EVENT_TYPE);
			if (eventType != null) {
				INSTANCE.dispatch(eventType, intent.getSerializableExtra(EXTRA_EVENT_DATA));
			}
		}
	}
}
