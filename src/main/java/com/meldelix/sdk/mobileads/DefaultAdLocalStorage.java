/*
 * Persists incentivized credits, ad events and client storage values in a ZMobileAdsDatabase,
 * guarding every access with one lock. Each operation opens the database, performs one action,
 * marks the transaction successful only when the result passes its check (reads always pass), and
 * closes it in a finally block. start creates the database lazily and then clears the pending flag
 * on events. Events move between non-pending and pending through setEventsPending and resetEvents,
 * and deleteEvents and updateEventAttemptCount act on events by their state and ids.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.ClientStorageValue;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DefaultAdLocalStorage. Default implementation of AdLocalStorage
 * 
 */
class DefaultAdLocalStorage implements AdLocalStorage {

	// Instance of the database
	private ZMobileAdsDatabase mDb;

	// Synchronization lock
	private final Object mSynchLock = new Object();

	// ================================================================================
	// Inherited from AdLocalStorage
	// ================================================================================

	@Override
	public void start(Context context, AdsDelegate adsDelegate) {

		// Create the database if not alive
		if (mDb == null) {
			// A second start reuses the existing database instead of creating another.
			mDb = new ZMobileAdsDatabase(context);
		}

		// resets all events to non-pending
		// see {@link DefaultAdLocalStorage#resetAllEvents()}
		resetAllEvents();
	}

	/**
	 * After this, mDb is null until start runs again and recreates it.
	 */
	@Override
	public void destroy() {

		synchronized (mSynchLock) {
			mDb = null;
		}
	}

	/**
	 * The delegate is ignored; storage needs only the context given to start.
	 */
	@Override
	public void setAdsDelegate(AdsDelegate adsDelegate) {

		// does not hold a reference to the AdsDelegate
	}

	@Override
	public void pause() {

		// do nothing
	}

	@Override
	public void resume() {

		// do nothing
	}

	@Override
	public void addCredit(IncentivizedCredit newCredit) {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				long result = mDb.insertIncentivizedCredit(newCredit);

				// A non-negative row id counts as a successful insert; otherwise the transaction
				// is closed without being marked successful.
				if (result >= 0) {
					mDb.setTransactionSuccessful();
				}
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public void deleteCredit(IncentivizedCredit oldCredit) {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				long result = mDb.deleteIncentivizedCredit(oldCredit);

				// A count of zero means no row matched, so nothing is marked successful.
				if (result != 0) {
					mDb.setTransactionSuccessful();
				}
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public List<IncentivizedCredit> getCredits() {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				List<IncentivizedCredit> result = mDb.getAllIncentivizedCredits();
				// Reads are marked successful unconditionally; the list is returned before the
				// finally block closes the database.
				mDb.setTransactionSuccessful();

				return result;
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public void updateCredit(IncentivizedCredit updatedCredit) {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				long result = mDb.updateIncentivizedCredit(updatedCredit);

				if (result != 0) {
					mDb.setTransactionSuccessful();
				}
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public void addEvent(AdEvent event) {

		// Null events and events that already carry an id are ignored; on success the returned row
		// id becomes the event id, so an insert returning 42 gives the event id 42.
		if (event != null && event.getId() == null) { // Verify that the event
			// does not have an ID
			synchronized (mSynchLock) {
				try {
					mDb.open();
					long result = mDb.insertEvent(event);

					if (result != -1) {
						event.setId(result);
						mDb.setTransactionSuccessful();
					}
				} finally {
					mDb.close();
				}
			}
		}
	}

	@Override
	public void deleteEvents(List<AdEvent> events) {

		synchronized (mSynchLock) {
			try {
				mDb.open();

				// mDb will tell us how many records were deleted from the
				// database
				int result = mDb.deletePendingEvents(events);

				// If the number of deleted records is equivalent to the number
				// of
				// events
				// passed in, then we consider this transaction successful.
				if (result == events.size()) {
					// For example, three events with only two rows deleted leaves the transaction
					// unmarked.
					mDb.setTransactionSuccessful();
				}
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public List<AdEvent> getNonPendingEvents() {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				List<AdEvent> events = mDb.getAllNonPendingEvents();
				mDb.setTransactionSuccessful();

				return events;
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public void setEventsPending(List<AdEvent> events) {

		// A null list is skipped, so the database is not opened at all.
		if (events != null) {
			synchronized (mSynchLock) {
				try {
					mDb.open();
					mDb.updatePendingOnEvents(events, true);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.close();
				}
			}
		}
	}

	@Override
	public void resetEvents(List<AdEvent> events) {

		if (events != null) {
			synchronized (mSynchLock) {
				try {
					mDb.open();
					mDb.updatePendingOnEvents(events, false);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.close();
				}
			}
		}
	}

	@Override
	public void resetAllEvents() {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				// Passes null rather than a list, unlike resetEvents, which skips null itself.
				mDb.updatePendingOnEvents(null, false);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.close();
			}

		}
	}

	@Override
	public void updateEventAttemptCount(List<AdEvent> events) {
		// Events without an id are inserted through addEvent; the lock is reentrant, so holding it
		// here does not block that call, and each insert opens and closes the database on its own.
		// For example, three events with one lacking an id give one insert and then one batch
		// update for the other two.
		List<AdEvent> idEvents = new ArrayList<AdEvent>(events.size());
		Iterator<AdEvent> iterator = events.iterator();

		synchronized (mSynchLock) {
			while (iterator.hasNext()) {
				AdEvent evt = iterator.next();
				if (evt.getId() == null) {
					addEvent(evt); // This will add a new event
				} else {
					idEvents.add(evt); // Batch all events that have an id and
					// process them
				}
			}

			// If every event lacked an id, the batch is empty and the database is not opened
			// again.
			if (!idEvents.isEmpty()) {
				try {
					mDb.open();
					int result = mDb.updateEventAttemptCount(idEvents);

					if (result != 0) {
						mDb.setTransactionSuccessful();
					}
				} finally {
					mDb.close();
				}
			}
		}
	}

	@Override
	public Map<String, ClientStorageValue> getClientStorageValues() {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				// Returned as a map keyed by string, built by the database from its stored client
				// values.
				Map<String, ClientStorageValue> result = mDb.getClientStorageValuesIntoMaps();
				mDb.setTransactionSuccessful();

				return result;
			} finally {
				mDb.close();
			}
		}
	}

	@Override
	public void updateClientStorageData(Map<String, ClientStorageValue> data) {

		synchronized (mSynchLock) {
			try {
				mDb.open();
				// The whole map is written in one transaction, which is marked successful without
				// checking a result.
				mDb.updateClientStorageData(data);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.close();
			}
		}
	}

}
