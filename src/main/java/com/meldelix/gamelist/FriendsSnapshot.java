package com.meldelix.gamelist;

import android.support.v4.util.LongSparseArray;

import java.util.Set;

/**
 * Plain holder that keeps the given sets and array as passed, so later changes to them show
 * through. hasMore is taken from the hasFriends argument.
 */
public class FriendsSnapshot {
    public Set<Long> friendIds;
    public Set<Long> invitedIds;
    public Set<Long> sentIds;
    public Set<Long> activeGameIds;
    public LongSparseArray<SubmitResult> gamesDict;
    public Set<Long> hiddenIds;
    public boolean hasMore;

    public FriendsSnapshot(Set<Long> friendIdSet, Set<Long> invitedIds, Set<Long> sentIds, final Set<Long> activeEntities, final LongSparseArray<SubmitResult> gamesDict, Set<Long> hiddenIds, boolean hasFriends) {
        this.friendIds = friendIdSet;
        this.invitedIds = invitedIds;
        this.sentIds = sentIds;
        this.activeGameIds = activeEntities;
        this.gamesDict = gamesDict;
        this.hiddenIds = hiddenIds;
        this.hasMore = hasFriends;
    }
}
