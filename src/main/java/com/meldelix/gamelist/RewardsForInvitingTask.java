/*
 * Fetches invitation rewards and turns the reply into an InvitationRewards that holds the rewarded
 * Facebook ids and the reward amount.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RewardsForInvitingTask extends ApiRequest {

    public RewardsForInvitingTask(Context context, RequestCallback callback) {
        super(context, callback);
    }

    @Override
    protected TaskParameters createParameters() {
        return new RewardsForInvitingRequest(this);
    }

    @Override
    protected Object parseJsonObject(JsonObject object) {
        return parseRewards(object);
    }

    protected InvitationRewards parseRewards(JsonObject json) {
        // fb_ids_rewarded_for
        JsonArray array = json.getAsJsonArray("fb_ids_rewarded_for");
        // Both fb_ids_rewarded_for and reward must be present, and each array element must read as
        // a long.
        List<Long> userIds = new ArrayList<Long>(array.size());
        // Walks the array from last to first, so [10, 20, 30] is stored as [30, 20, 10].
        for (int i = array.size() - 1; i >= 0; i--) {
            userIds.add(array.get(i).getAsLong());
        }
        // reward
        long reward = json.get("reward").getAsLong();
        return new InvitationRewards(userIds, reward);
    }
}
