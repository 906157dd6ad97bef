/*
 * Relays a single-board response to LeaderboardCache. The background hook merges friends results
 * into the entry store. The success hook files the result in the in-memory map under the board
 * name and global flag, then notifies the caller.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

class ResultFetchCallback extends BaseResponseHandler {
    final LeaderboardCache owner;
    final boolean isGlobal;
    final String boardName;
    
    ResultFetchCallback(LeaderboardCache owner, Context ctx, ResultCallback callback, boolean isGlobal, String boardName) {
        super(ctx, callback);
        this.owner = owner;
        this.isGlobal = isGlobal;
        this.boardName = boardName;
    }

    @Override
    public void onSuccess(int where, Object result) {
        notifyResult(where, (WFLeaderboardResult) result);
    }

    @Override
    public void onSuccessInBackground(int where, Object result) {
        cacheFriendsResult(where, (WFLeaderboardResult) result);
    }
    
    public void cacheFriendsResult(int where, WFLeaderboardResult result) {
        if (!isGlobal) {
            owner.cacheResultForIndex(where, result);
        }
    }

    public void notifyResult(int where, WFLeaderboardResult result) {
        // Global results are kept only in the map, since cacheFriendsResult skips them; with a
        // null callback the result is cached without notification.
        owner.putResult(boardName, isGlobal, result);
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
