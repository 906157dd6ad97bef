package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.ClientStorageValue;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;
import java.util.Map;

/**
 * Persistent storage of the SDK: incentivized credits, events waiting for upload and the client
 * storage values.
 */
interface AdLocalStorage extends AdService {

	void addCredit(IncentivizedCredit newCredit);

	void deleteCredit(IncentivizedCredit oldCredit);

	List<IncentivizedCredit> getCredits();

	void updateCredit(IncentivizedCredit updatedCredit);

	/**
	 * Stores a new event and gives it its database id.
	 */
	void addEvent(AdEvent event);

	/**
	 * Deletes the events, which must be pending.
	 */
	void deleteEvents(List<AdEvent> events);

	/**
	 * The events not being uploaded now.
	 */
	List<AdEvent> getNonPendingEvents();

	/**
	 * Marks the events as being uploaded.
	 */
	void setEventsPending(List<AdEvent> events);

	/**
	 * Makes the events available for upload again.
	 */
	void resetEvents(List<AdEvent> events);

	/**
	 * Makes every event available for upload again, e.g. those left pending by an earlier run.
	 */
	void resetAllEvents();

	void updateEventAttemptCount(List<AdEvent> events);

	Map<String, ClientStorageValue> getClientStorageValues();

	void updateClientStorageData(Map<String, ClientStorageValue> data);
}
