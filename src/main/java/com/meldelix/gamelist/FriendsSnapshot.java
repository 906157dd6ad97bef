package com.meldelix.gamelist;

import android.support.v4.util.LongSparseArray;

import java.util.Set;

/**
 * Plain holder that keeps the given sets and array as passed, so later changes to them show
 * through. hadFriends is taken from the hasFriends argument.
 */
public class FriendsSnapshot {
    public Set<Long> friendIdSet;
    public Set<Long> invitedIds;
    public Set<Long> sentIds;
    public Set<Long> activeEntities;
    public LongSparseArray<SubmitResult> gamesDict;
    public Set<Long> hiddenIds;
    public boolean hadFriends;

    public FriendsSnapshot(Set<Long> friendIdSet, Set<Long> invitedIds, Set<Long> sentIds, final Set<Long> activeEntities, final LongSparseArray<SubmitResult> gamesDict, Set<Long> hiddenIds, boolean hasFriends) {
        this.friendIdSet = friendIdSet;
        this.invitedIds = invitedIds;
        this.sentIds = sentIds;
        this.activeEntities = activeEntities;
        this.gamesDict = gamesDict;
        this.hiddenIds = hiddenIds;
        this.hadFriends = hasFriends;
    }
}
