/*
 * Pairs a list of candidate friends with an optional cutoff; with lastActiveAfter set, only
 * friends active after it can be picked, and null means no cutoff.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFSuggestedFriend;

import java.util.Date;
import java.util.List;

final class SuggestionBucket {
    public final List<WFSuggestedFriend> friends;
    public final Date lastActiveAfter;

    public SuggestionBucket(List<WFSuggestedFriend> friends) {
        this(friends, null);
    }

    public SuggestionBucket(List<WFSuggestedFriend> friends, Date lastActiveAfter) {
        this.friends = friends;
        this.lastActiveAfter = lastActiveAfter;
    }
}
