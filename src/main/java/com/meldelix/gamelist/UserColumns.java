/*
 * Holds the names of the users table's columns as one static array of strings.
 */
package com.meldelix.gamelist;

/**
 * The columns of the users table (WFUserDao), in the order defineColumns adds them after "pk".
 */
public class UserColumns {
    /**
     * Thirty-two names, with "pk" at index 0 and "user_id" at index 1. Inserting or moving a name
     * shifts the index of every name after it, so any code reading columns by position must change
     * in step.
     */
    public static final String[] columns = {
            "pk",
            "user_id",
            "email_address",
            "name",
            "phone_number",
            "created_at",
            "last_signed_eula_date",
            "encoded_authentication",
            "custom_data",
            "user_xp",
            "user_level",
            "user_coin",
            "extended_user_data",
            "recent_opponents",
            "last_sync_game_date",
            "last_sync_chat_message_id",
            "last_sync_move_id",
            "last_game_active_date",
            "facebook_id",
            "facebook_feed",
            "facebook_invite_feed",
            "facebook_name",
            "facebook_is_new_game_started",
            "facebook_is_new_display_count",
            "facebook_is_new_first_display_date",
            "twitter_invite_text",
            "twitter_invite_brag",
            "twitter_brag_text",
            "twitter_brag_link",
            "custom_server_dialog",
            "word_game_active_game_count",
            "dapi_session_token"
    };
}
