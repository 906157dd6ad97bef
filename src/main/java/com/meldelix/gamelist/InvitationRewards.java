/*
 * Holds the Facebook ids that earned an invitation reward, together with the reward amount; a null
 * id list is stored as an empty list.
 */
package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.List;

public class InvitationRewards {
    protected final List<Long> fbIds = new ArrayList<Long>();
    protected final long reward;

    public InvitationRewards(final List<Long> fbIds, final long rewards) {
        if (fbIds != null) {
            this.fbIds.addAll(fbIds);
        }
        this.reward = rewards;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Long> getFbIds() {
        return fbIds;
    }

    public long getReward() {
        return reward;
    }
}
