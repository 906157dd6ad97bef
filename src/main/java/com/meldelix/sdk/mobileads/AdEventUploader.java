package com.meldelix.sdk.mobileads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Runs all upload logic on its looper's thread. The state fields are read and written only from
 * handleMessage and posted runnables, so they rely on that single thread. Flow: IDLE goes to
 * UPLOADING. A request during an upload marks PENDING, and that triggers one forced upload when
 * the current upload completes.
 */
class AdEventUploader extends Handler {

	static final String LOG_TAG = AdEventUploader.class.getSimpleName();
	
	private static final int MSG_SHUTDOWN = 0;
	private static final int MSG_UPLOAD_EVENTS = 1;
	private static final int MSG_PAUSE = 2;
	private static final int MSG_RESUME = 3;

	public static final String BUNDLE_KEY_FORCED = "bundleForcedKey";
	
	private AdRemoteService mRemoteService = null;
	AdLocalStorage mStore = null;
	AdConfiguration mConfig = null;
	
	private boolean mDead;
	private State mState;
	private boolean mPaused;
	private boolean mPendingUpload;
	
	/**
	 * Only HTTP and INTERNAL failures keep events for another attempt. Events failing in any other
	 * domain are deleted.
	 */
	static boolean isRetryErrorDomain(MeldelixError.Domain e) {
		return (e == MeldelixError.Domain.HTTP || e == MeldelixError.Domain.INTERNAL);
	}
	
	enum State {
		IDLE,
		UPLOADING,
		PENDING
	}

	AdEventUploader(AdRemoteService remote, AdLocalStorage store, AdConfiguration config, Looper looper) {
		super(looper);
		mRemoteService = remote;
		mStore = store;
		mDead = false;
		mConfig = config;
		
		this.setState(State.IDLE);
	}
	
	void pause() {
		Message msg = obtainMessage(MSG_PAUSE);
		sendMessage(msg);
	}
	
	void resume() {
		Message msg = obtainMessage(MSG_RESUME);
		sendMessage(msg);
	}
	
	void sendEventsImmediately() {
		
		Bundle data = new Bundle();
		data.putBoolean(BUNDLE_KEY_FORCED, true);
		
		Message msg = obtainMessage(MSG_UPLOAD_EVENTS);
		msg.setData(data);
		
		// This clears queued and delayed uploads, so only this forced one remains.
		removeMessages(MSG_UPLOAD_EVENTS);
		sendMessage(msg);
	}
	
	void shutdown() {
		// remove any pending uploads
		removeMessages(MSG_UPLOAD_EVENTS);
		
		// then we ensure that we don't accept any more
		mDead = true;
		
		// and lastly, schedule a shutdown that will only happen after any uploads
		// on the queue are finished
		Message msg = obtainMessage(MSG_SHUTDOWN);
		sendMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Once mDead is set or a shutdown is queued, every message is ignored, including ones
		// already waiting in the queue.
		if (mDead == true || msg == null || hasMessages(MSG_SHUTDOWN)) {
			return;
		}
		
		// get the flag from the bundle (if exists) and mask out any duplicates in the
		// queue
		Bundle data = msg.getData();
		boolean forced = (data != null) ? data.getBoolean(BUNDLE_KEY_FORCED) : false;
		// This drops every other queued message of the same kind, delayed ones included. For
		// example, three queued uploads collapse into this one.
		removeMessages(msg.what);
		
		switch(msg.what) {
			case MSG_UPLOAD_EVENTS:
				// A forced send bypasses the pause. Only unforced sends are deferred.
				if (mPaused && forced == false) {
					// if we're paused and this isn't a forced send, delay it until we are
					// resumed
					mPendingUpload = true;
				} else {
					// ensure that we aren't already uploading events
					if (mState == State.UPLOADING || mState == State.PENDING) {
						// A second upload is never started in parallel. PENDING records the
						// request for when the current upload finishes.
						setState(State.PENDING);
					} else {
						setState(State.UPLOADING);
						uploadEvents();
					}
				}
				break;
			
			case MSG_PAUSE:
				mPaused = true;
				break;
				
			case MSG_RESUME:
				mPaused = false;
				
				// if a send request came in while paused, fire it off now
				if (mPendingUpload) {
					mPendingUpload = false;
					
					removeMessages(MSG_UPLOAD_EVENTS);
					sendMessage(obtainMessage(MSG_UPLOAD_EVENTS));
				}
				
				break;

			default:
				break;
		}
	}
	
	private void uploadEvents() {
	
		// get the events that aren't currently being sent
		final List<AdEvent> events = mStore.getNonPendingEvents();
		
		// A null or empty result takes the success path, so the next periodic upload still gets
		// scheduled.
		if (events != null && events.size() > 0) {
			AdLog.d(LOG_TAG, String.format("Found %d events to send", events.size()));
			
			// set them all to be pending first so that other transactions will pause
			// until we handle the success/fail result from the remote report call
			mStore.setEventsPending(events);
			
			try {
				mRemoteService.reportEvents(events, new ReportEventsListener() {

					@Override
					public void onReportedEvents(List<AdEvent> events) {
						handleUploadEventsSuccess(events);
					}

					@Override
					public void onFailedToReportEvents(List<AdEvent> events, MeldelixError e) {
						AdLog.e(LOG_TAG, "report fail! (" + e.getCode() + "): " + e.getMessage());
						handleUploadEventsFailure(events, e);
					}
				
				});
			} catch(Exception e) {
				// A synchronous failure is turned into an INTERNAL error, so the events are
				// retried.
				AdLog.e(LOG_TAG, "Failed to report " + events.size() + " events to remote service", e);
				handleUploadEventsFailure(events, new MeldelixError(MeldelixError.Domain.INTERNAL, 0, e.getLocalizedMessage()));
			}
			
		} else {
			AdLog.d(LOG_TAG, "No events to send right now");
			handleUploadEventsSuccess(events);			
		}
	}
	
	/**
	 * The completion is posted so it runs on the handler's thread even if the listener is called
	 * elsewhere.
	 */
	final void handleUploadEventsSuccess(final List<AdEvent> events) {
		// ensure this gets executed from /this/thread
		this.post(new Runnable() {
			
			public void run() {
				// remove them from storage
				mStore.deleteEvents(events);
				
				// if someone else wants to upload something while we were busy, do it now
				// otherwise, schedule another upload now that this one finished
				if (getState() == State.PENDING) {
					// This send is forced, so it runs even while paused. State goes to IDLE so
					// that message switches it to UPLOADING.
					setState(State.IDLE);
					sendEventsImmediately();
				} else {
					setState(State.IDLE);
					// The delay is getEventRetryInterval seconds converted to milliseconds. A
					// false return means the looper is exiting.
					if (!sendMessageDelayed(obtainMessage(MSG_UPLOAD_EVENTS), mConfig.getEventRetryInterval() * 1000)) {
						AdLog.e(LOG_TAG, "Could not schedule next upload after a successful upload");
					}
				}
			}
		});
	}
	
	final void handleUploadEventsFailure(final List<AdEvent> events, final MeldelixError e) {
		// ensure this gets executed from /this/thread
		
		this.post(new Runnable() {

			@Override
			public void run() {
				// only HTTP and internal errors are retried
				if (isRetryErrorDomain(e.getDomain())) {
					List<AdEvent> deleteEvents = new ArrayList<AdEvent>();

					// incrementing the attempt count, so walk through the events array
					// backwards, which makes the removal easier
					ListIterator<AdEvent> iterator = events.listIterator(events.size());
					// Exhausted events are removed from the caller's list itself, so the count
					// update and reset below see only events still eligible for retry.
					while(iterator.hasPrevious()) {
						AdEvent ev = iterator.previous();
						ev.incrementAttemptCount();

						// With a limit of 3, an event at 2 attempts reaches 3 here and is deleted.
						if (ev.getAttemptCount() >= mConfig.getEventRetryLimit()) {
							deleteEvents.add(ev);
							iterator.remove();
						}
					}
					
					// persist the updated attempt count
					mStore.updateEventAttemptCount(events);

					// delete the ones that ran out of retries
					mStore.deleteEvents(deleteEvents);
					
					// reset still pending events back to available
					mStore.resetEvents(events);
				} else {
					// not retryable: delete them from storage
					mStore.deleteEvents(events);
				}
				
				// if someone else wants to upload something while we were busy, do it now
				// otherwise, schedule another upload now that this one finished
				if (getState() == State.PENDING) {
					setState(State.IDLE);
					sendEventsImmediately();
				} else {
					setState(State.IDLE);
					if (!sendMessageDelayed(obtainMessage(MSG_UPLOAD_EVENTS), mConfig.getEventRetryInterval() * 1000)) {
						AdLog.e(LOG_TAG, "Could not schedule next upload after a failure");
					}					
				}
			}
			
		});
	}	
	
	/**
	 * Gives a log label for a message code. Unknown codes give "UNKNOWN".
	 */
	private String getMessageWhatString(int what) {
		String strMsg = "UNKNOWN";
		switch(what) {
			case MSG_SHUTDOWN:
				strMsg = "SHUTDOWN";
				break;
			case MSG_UPLOAD_EVENTS:
				strMsg = "UPLOAD_EVENTS";
				break;
			case MSG_PAUSE:
				strMsg = "PAUSE";
				break;
			case MSG_RESUME:
				strMsg = "RESUME";
				break;
		}
		return strMsg;
	}
	
	/**
	 * This is read and written only on the handler's thread, with no synchronization.
	 */
	final State getState() {
		return mState;
	}
	
	final void setState(State state) {
		mState = state;
	}
}
