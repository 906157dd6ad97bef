/*
 * Builds the suggested-friend prompt: a reason picked by the friend's category, then the generic
 * suggested-friend message, with the friend's display name in front when one is known.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFSuggestedFriend;

/**
 * Text of the suggested-friend prompt: why this friend is suggested, by the friend's category.
 */
public class SuggestedFriendText {

    public static String getMessage(Context context, WFSuggestedFriend friend) {
        // With no friend or no category there is no reason to give, so only the generic message
        // comes back, with no name.
        if (friend == null || friend.getCategory() == null) {
            return context.getString(StringResourceIds.suggested_friend_message);
        }
        final int description;
        switch (friend.getCategory()) {
            case NewUser:
                description = StringResourceIds.game_create_list_item_suggested_friend_player_new_description;
                break;
            case LowEngagement:
                description = StringResourceIds.game_create_list_item_suggested_friend_engagement_low_description;
                break;
            // HighEngagement and any category not listed share the high-engagement fallback text.
            case HighEngagement:
            default:
                description = StringResourceIds.game_create_list_item_suggested_friend_engagement_high_fallback_description;
                break;
        }
        final String name = friend.getUser() != null ? friend.getUser().getDisplayName() : null;
        final String reason = context.getString(description);
        // Without a user or display name the prompt starts at the reason, as "reason message"
        // rather than "Name: reason message".
        if (name == null) {
            return reason + " " + context.getString(StringResourceIds.suggested_friend_message);
        }
        return name + ": " + reason + " " + context.getString(StringResourceIds.suggested_friend_message);
    }
}
