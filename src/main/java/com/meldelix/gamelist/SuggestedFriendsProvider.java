/*
 * Picks friends to suggest as opponents, up to a configured count. It counts the user's games by
 * whose turn it is and places that total in a low or high engagement band from config ranges.
 * Friends are sorted into new (created in the last 14 days), low or high buckets by their active
 * game count. The user's band, whether the list is for the moves list, and the number of games
 * awaiting the user's move decide a list of buckets, which is shuffled. One friend is drawn from
 * each bucket until the count is met, skipping the current user and current opponents, and every
 * outcome is reported to analytics.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend.WFSuggestedFriendCategory;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SuggestedFriendsProvider extends AuthenticatedRequestBase {

    public void clearCache() {
    }

    @Override
    public void setAppContext(Context context) {
        super.setAppContext(context);
    }

    public List<WFSuggestedFriend> getSuggestedFriends(int k, boolean movesList) {
        int highMin = WFAppConfig.getUserHighEngagementMin();
        int highMax = WFAppConfig.getUserHighEngagementMax();
        int lowMin = WFAppConfig.getUserLowEngagementMin();
        int lowMax = WFAppConfig.getUserLowEngagementMax();

        // Fourteen days in milliseconds is 1,209,600,000, which fits in an int, so the int product
        // does not overflow.
        Date lastActive = new Date(System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000);

        List<WFUser> friends = ServiceLocator.getUserManager().getFriendUsers();
        List<WFSuggestedFriend> high = new ArrayList<>();
        List<WFSuggestedFriend> low = new ArrayList<>();
        List<WFSuggestedFriend> neww = new ArrayList<>();
        List<WFSuggestedFriend> results = new ArrayList<>(k);

        List<SuggestionBucket> result = new ArrayList<>();
        HashSet<Long> exclude = new HashSet<>();
        
        // To determine which bucket of suggestions to return, we need to look a the number of "moves" the
        // user and their opponents have in the moves list. Basically any "action".
        int moves = 0;
        int opponentsTurns = 0;
        WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
        if (currentUser != null) {
            exclude.add(currentUser.getUserId());
        }
        
        // Only these 100 games are counted; games in other display states add to neither counter,
        // and their opponents stay eligible.
        List<WFGame> gameList = ServiceLocator.getGameManager().getGames(100);
        for (WFGame game : gameList) {
            if (game.getDisplayState() == WFGameDisplayState.MOVE_USER) {
                moves++;
                exclude.add(game.getOpponentId());
            } else if (game.getDisplayState() == WFGameDisplayState.MOVE_OPPONENT) {
                opponentsTurns++;
                exclude.add(game.getOpponentId());
            }
        }
        int totalMoves = moves + opponentsTurns;
        boolean isUserHigh = totalMoves >= highMin && totalMoves <= highMax;
        // Suggestions stop here when the total is above highMax, or when it is inside the high
        // band and high-user suggestions are off. With highMin 10 and highMax 20, a total of 25
        // stops, 15 stops only with that flag off, and 3 goes on.
        boolean isHigh = totalMoves <= highMax && (WFAppConfig.isSuggestedFriendsForHighUsersEnabled() || !isUserHigh);

        if (!isHigh) {
            Analytics.getTracker().trackEvent("suggested_friends", movesList ? "moves_list" : "game_create", "failed", "above_highly", null, "0", null, 100);
        }
        else {
            for (WFUser user : friends) {
                if (user != null) {
                    // Each friend lands in at most one bucket, checked in the order new, low,
                    // high. Friends outside both ranges are never suggested, and where the ranges
                    // overlap the earlier bucket wins.
                    if (user.getCreatedAt() != null && user.getCreatedAt().after(lastActive)) {
                        neww.add(new WFSuggestedFriend(user, WFSuggestedFriendCategory.NewUser));
                    }
                    else if (user.getNumActiveGames() >= lowMin && user.getNumActiveGames() <= lowMax) {
                        low.add(new WFSuggestedFriend(user, WFSuggestedFriendCategory.LowEngagement));
                    }
                    else if (user.getNumActiveGames() >= highMin && user.getNumActiveGames() <= highMax) {
                        high.add(new WFSuggestedFriend(user, WFSuggestedFriend.WFSuggestedFriendCategory.HighEngagement));
                    }
                }
            }
            
            // Now look at the variable set to determine which kind of suggestion to send   
            int count = 0;
            // The low band is tested first, so a total that falls in both bands is treated as low.
            if (totalMoves >= lowMin && totalMoves <= lowMax) {
                if (movesList) {
                    // when we send this in the moves list, its personal. Curate carefully based on # of moves
                    switch (moves) {            
                        // Listing a bucket twice gives it two draws, and each draw is a different
                        // friend because picks join the exclude set. Here, high gets two draws and
                        // low one; with two or more games awaiting the user, the default case
                        // draws once from high.
                        case 0:
                            count = WFAppConfig.getUserLowEngagementNoGames();
                            result.add(new SuggestionBucket(low));
                            result.add(new SuggestionBucket(high));
                            result.add(new SuggestionBucket(high));
                            break;
                        case 1:
                            count = WFAppConfig.getUserLowEngagementOneGame();
                            result.add(new SuggestionBucket(high));
                            result.add(new SuggestionBucket(high));
                            break;
                        default:
                            count = WFAppConfig.getUserLowEngagementManyGames();
                            result.add(new SuggestionBucket(high));
                            break;
                    }
                } else {
                    count = 1;
                    result.add(new SuggestionBucket(low));
                    // Outside the moves list one friend is wanted, and this high bucket only
                    // accepts friends with game activity in the last day (86,400,000 ms); friends
                    // with no last game date are skipped.
                    result.add(new SuggestionBucket(high, new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)));
                }
            }
            else if (isUserHigh) {
                if (movesList) {
                    // when we send this in the moves list, its personal. Curate carefully based on # of moves
                    switch (moves) {                
                        case 0:
                            count = WFAppConfig.getUserHighEngagementNoGames();
                            result.add(new SuggestionBucket(low));
                            result.add(new SuggestionBucket(low));
                            result.add(new SuggestionBucket(neww));
                            result.add(new SuggestionBucket(neww));
                            break;
                        case 1:
                            count = WFAppConfig.getUserHighEngagementOneGame();
                            result.add(new SuggestionBucket(low));
                            result.add(new SuggestionBucket(low));
                            break;
                        default:
                            count = WFAppConfig.getUserHighEngagementManyGames();
                            result.add(new SuggestionBucket(low));
                            break;
                    }
                } else {
                    count = 1;
                    result.add(new SuggestionBucket(low));
                    result.add(new SuggestionBucket(neww));
                }
            }

            // A count of 0 means neither band matched, for example a total below both band
            // minimums.
            if (count != 0) {
                // Shuffling the bucket order makes it random which bucket fills a count of 1, such
                // as low or new for a high user outside the moves list.
                Collections.shuffle(result);
                // get the random potential users to play against
                for (SuggestionBucket bucket : result) {
                    // An empty or used-up bucket returns null and the next one is tried, so fewer
                    // than count friends may come back.
                    WFSuggestedFriend suggestion = pickUnseenFriend(bucket.friends, exclude, bucket.lastActiveAfter);
                    if (suggestion == null) {
                        continue;
                    }
                    results.add(suggestion);
                    // Each bucket gives at most one friend, so results never exceed the number of
                    // buckets, which is at most four.
                    if (results.size() == count) {
                        break;
                    }
                }
                int n = results.size();
                if (n == 0) {
                    Analytics.getTracker().trackEvent("suggested_friends", movesList ? "moves_list" : "game_create", "failed", "no_matches", null, "0", null, 100);
                }
                else {
                    Analytics.getTracker().trackEvent("suggested_friends", movesList ? "moves_list" : "game_create", "succeeded", null, null, Integer.toString(n), null, 100);
                }                    
            }
            else {
                Analytics.getTracker().trackEvent("suggested_friends", movesList ? "moves_list" : "game_create", "failed", "user_not_categorized", null, "0", null, 100);
            }
        }
        // Empty when the user is above the band, is not in any band, or no bucket had an eligible
        // friend.
        return results;
    }

    /**
     * Shuffles the bucket, then takes the first friend who is not excluded and, when a cutoff is
     * given, was last active after it. The pick is added to excluded so a later draw from the same
     * bucket yields someone else.
     */
    private static WFSuggestedFriend pickUnseenFriend(List<WFSuggestedFriend> friends, HashSet<Long> excluded, Date lastActiveAfter) {
        WFSuggestedFriend f = null;

        // Each bucket list is created inside getSuggestedFriends, so shuffling it in place has no
        // effect outside that call.
        Collections.shuffle(friends);

        for (WFSuggestedFriend friend : friends) {
            if (!excluded.contains(friend.getUser().getUserId())) {
                if (lastActiveAfter != null && (friend.getUser().getLastGameActiveDate() == null || !friend.getUser().getLastGameActiveDate().after(lastActiveAfter))) {
                    continue;
                }
                f = friend;
                break;
            }
        }
        // we have a random friend; so lets exclude it from the next suggestion in this batch
        if (f != null) {
            excluded.add(f.getUser().getUserId());
        }

        return f;
    }
}
