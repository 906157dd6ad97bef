/*
 * Relays a leaderboard batch response to LeaderboardCache. The background hook writes each board's
 * entries to the entry store through cacheBatch. The success hook files each board's result in the
 * in-memory map and then notifies the caller.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

class BatchFetchCallback extends BaseResponseHandler {
    final LeaderboardCache owner;
    
    BatchFetchCallback(LeaderboardCache owner, Context ctx, ResultCallback callback) {
        super(ctx, callback);
        this.owner = owner;
    }

    @Override
    public void onSuccess(int where, Object result) {
        onBatchComplete(where, (WFLeaderboardBatchResult) result);
    }

    @Override
    public void onSuccessInBackground(int where, Object result) {
        onBatchResult(where, (WFLeaderboardBatchResult) result);
    }
    
    public void onBatchResult(int where, WFLeaderboardBatchResult result) {
        owner.cacheBatch(where, result);
    }

    public void onBatchComplete(int where, WFLeaderboardBatchResult result) {
        for (WFLeaderboardResult lbResult : result.getLeaderboardResults()) {
            // Every board in a batch is filed under its "friends_" key, since fetchBatch always
            // sends the friend ids from getUserIds.
            owner.putResult(lbResult.getBoardName(), false, lbResult);
        }
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
