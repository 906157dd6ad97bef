package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.mobileads.model.AdEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad engine as the SDK's services see it: ad selection for slots, event upload and the user
 * attributes kept on the server. Global context parameters go with every request.
 */
interface AdRemoteService extends AdService {

	/**
	 * Selects ads for the slots. The listener hears on the main thread, with one result per slot.
	 *
	 * @param targetingParameters local targeting added to the global context; may be null
	 */
	void selectAds(List<String> adSlotNames, String requestId, AdTargetingParameters targetingParameters, SelectAdsListener listener);

	/**
	 * Uploads the events. The listener hears on a background thread.
	 */
	void reportEvents(List<AdEvent> events, ReportEventsListener listener);

	/**
	 * Sends the changed attributes and asks for the server's values of the keys (of every
	 * attribute it holds for the user when all is true). The listener hears on a background
	 * thread.
	 */
	void syncUserAttributes(Map<String, String> changes, Set<String> keys, boolean all, UserAttributesListener listener);

	void addGlobalContextParameter(String key, AdTargetingValue value);

	void removeGlobalContextParameter(String key);

	void removeAllGlobalContextParameters();

	void setReportService(AdReportService reportService);

	/**
	 * Credits the server grants outside the app (e.g. offers completed on an offer wall) come in
	 * with select results and go to this queue.
	 */
	void setIncentivizedCreditQueue(IncentivizedCreditQueue creditQueue);

	/**
	 * Receives the outcome of syncUserAttributes.
	 */
	interface UserAttributesListener {
		/**
		 * @param attributes the server's values as strings ("true", "false" or text)
		 */
		void onSyncedUserAttributes(Map<String, Object> attributes);

		void onFailedToSyncUserAttributes(MeldelixError error);
	}
}
