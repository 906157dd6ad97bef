/*
 * Handles a rewarded-ad credit from the ads manager by tracking it, looking up the catalog's
 * reward items for the credit's ad slot, and applying the first one with a JSON receipt. When the
 * slot has no items, it tracks completion and reports the credit as processed straight away. The
 * listener receives this delegate and the credit. JSON errors go to the AppContext.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AdCreditDelegate implements AdsDelegate {

    final AppContext appContext;

    AdCreditDelegate(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void processCredit(IncentivizedCredit credit) {
        try {
            Analytics.getTracker().trackCountWithGenus("ad_tracking", "w2eCredit", "zade",
                credit.getImpressionId(), Analytics.getSessionService().getSessionId(), credit.getAdSlotName(), null,
                "2.2.2", true);

            List<Item> adItems = EconomyManager.getSharedManager().getCatalog()
                .getZadeRewardAdItemsForSlot(credit.getAdSlotName());

            if (adItems != null && !adItems.isEmpty()) {
                JSONObject receipt = new JSONObject();
                receipt.put("ad_provider", "zade");
                receipt.put("ad_receipt", credit.toJsonString());

                // Only the first item is applied when a slot lists several.
                Item item = adItems.get(0);
                EconomyManager.getSharedManager().applyIncentive(item, receipt, new IncentiveApplyListener(this, credit));
            } else {
                // Without a reward item, the ads manager is still told the credit is done.
                this.trackCompleted(credit);
            }
        } catch (JSONException e) {
            // A receipt error skips both the incentive and onProcessedCredit.
            this.appContext.reportException(e);
        }
    }

    final void trackCompleted(IncentivizedCredit credit) {
        Analytics.getTracker().trackCountWithGenus("ad_tracking", "w2eCompleted", "zade",
            credit.getImpressionId(), Analytics.getSessionService().getSessionId(), credit.getAdSlotName(), null,
            "2.2.2", true);

        MeldelixAdsManager.onProcessedCredit(credit);
    }

}
