/*
 * Reacts to incentivized ad events for the game list fragment. Each update makes a fresh session
 * id and puts the ad row in the list when the fragment allows it, and every event is tracked under
 * the current session id. Display and failure latency count from the fragment's request time,
 * dismissal from when the ad was displayed; failure and dismissal clear the session id.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.mobileads.IncentivizedAdDelegate;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.util.UUID;

public class IncentivizedAdListener
        implements IncentivizedAdDelegate {
    final GameListFragment fragment;
    /**
     * Set in onDisplayedAd and read in onDismissedAd to time how long the ad stayed shown.
     */
    private long displayedTime;

    public IncentivizedAdListener(GameListFragment gameListFragment) {
        this.fragment = gameListFragment;
    }

    @Override
    public void onAdUpdated(String string) {
        GameListFragment.setIncentivizedSessionId(this.fragment, UUID.randomUUID().toString());
        if (GameListFragment.getIncentivizedItem(this.fragment) != null && this.fragment.canShowIncentivizedAd()) {
            // The row is removed by type, then the stored item is inserted at its subPosition and
            // the adapter is told to redraw.
            GameListFragment.getListAdapter(this.fragment).removeItemByType(ListItemType.INCENTIVIZED_AD);
            GameListFragment.getListAdapter(this.fragment).insertItem(GameListFragment.getIncentivizedItem(this.fragment), GameListFragment.getIncentivizedItem(this.fragment).subPosition);
            GameListFragment.getIncentivizedAdOf(this.fragment).offerShown();
            GameListFragment.getListAdapter(this.fragment).notifyDataSetChanged();
        } else if (!this.fragment.canShowIncentivizedAd()) {
			GameListFragment.getIncentivizedAdOf(this.fragment).offerNotShown();
        }
		// Tracked on every update, after the id was replaced above, so the event carries the new
		// session.
		Analytics.getTracker().track("ad_tracking", "w2ePrompt", "zade", GameListFragment.getIncentivizedSessionId(this.fragment), Analytics.getSessionService().getSessionId(), AppContext.getInstance().getIncentivizedZoneId(), null, "2.2.2", true);
    }

    @Override
    public void onDisplayedAd(String string) {
        this.displayedTime = System.currentTimeMillis();
        Analytics.getTracker().track("ad_tracking", "w2eDisplayed", "zade", GameListFragment.getIncentivizedSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(System.currentTimeMillis() - GameListFragment.getIncentivizedRequestTime(this.fragment)), "2.2.2", true);
    }

    @Override
    public void onFailedToDisplayAd(String string) {
        Analytics.getTracker().track("ad_tracking", "w2eFailed", "zade", GameListFragment.getIncentivizedSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(System.currentTimeMillis() - GameListFragment.getIncentivizedRequestTime(this.fragment)), "2.2.2", true);
        GameListFragment.setIncentivizedSessionId(this.fragment, null);
    }

    @Override
    public void onDismissedAd(String string, boolean bl) {
        Analytics.getTracker().track("ad_tracking", "w2eDismissed", "zade", GameListFragment.getIncentivizedSessionId(this.fragment), Analytics.getSessionService().getSessionId(), string, Long.toString(System.currentTimeMillis() - this.displayedTime), "2.2.2", true);
        GameListFragment.setIncentivizedSessionId(this.fragment, null);
    }
}
