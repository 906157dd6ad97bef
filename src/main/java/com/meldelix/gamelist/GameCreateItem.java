/*
 * Lists the rows that can appear on the game create screen. Each one carries a title string id, a
 * description string id, an icon drawable id and the view type that GameCreateListAdapter uses to
 * choose and bind a row layout. The adapter reads the package-visible fields directly rather than
 * through the getters.
 */
package com.meldelix.gamelist;

public enum GameCreateItem {
    /**
     * The header uses -1 for its description and icon; the adapter binds only its title, so these
     * ids are never resolved.
     */
    SectionHeader(StringResourceIds.game_create_title, -1, -1, GameCreateViewType.SectionHeader),
    /**
     * This description id is used only when the network is not logged in; otherwise
     * GameCreateListAdapter.getDescription picks a friend count string instead.
     */
    FacebookFriends(StringResourceIds.game_create_list_item_facebook_contact_list_title, StringResourceIds.game_create_list_item_facebook_contact_list_no_friends_description, DrawableIds.game_create_list_item_facebook_contact_list, GameCreateViewType.GameCreateOption),
    RandomOpponent(StringResourceIds.game_create_list_item_random_opponent_title, StringResourceIds.game_create_list_item_random_opponent_description, DrawableIds.game_create_list_item_random_opponent, GameCreateViewType.GameCreateOption),
    /**
     * SuggestedFriend has its own view type but shares the Facebook contact list icon; the adapter
     * inflates the same option layout for every type other than the header.
     */
    SuggestedFriend(StringResourceIds.game_create_list_item_suggested_friend_title, StringResourceIds.game_create_list_item_suggested_friend_user_new_description, DrawableIds.game_create_list_item_facebook_contact_list, GameCreateViewType.SuggestedFriend),
    UserName(StringResourceIds.game_create_list_item_username_title, StringResourceIds.game_create_list_item_username_description, DrawableIds.game_create_list_item_username, GameCreateViewType.GameCreateOption),
    ContactList(StringResourceIds.game_create_list_item_contact_list_title, StringResourceIds.game_create_list_item_contact_list_description, DrawableIds.game_create_list_item_contact_list, GameCreateViewType.GameCreateOption),
    PassAndPlay(StringResourceIds.game_create_list_item_pass_and_play_title, StringResourceIds.game_create_list_item_pass_and_play_description, DrawableIds.game_create_list_item_pass_and_play, GameCreateViewType.GameCreateOption),
    SMSInvite(StringResourceIds.game_create_list_item_sms_invite_title, StringResourceIds.game_create_list_item_sms_invite_description, DrawableIds.game_list_icon_sms, GameCreateViewType.GameCreateOption),
    MFSInvite(StringResourceIds.game_list_item_mfs_title, StringResourceIds.game_list_item_mfs_message, DrawableIds.game_list_icon_mfs, GameCreateViewType.GameCreateOption),
    Instabot(StringResourceIds.game_create_list_item_instabot_title, StringResourceIds.game_create_list_item_instabot_description, DrawableIds.game_create_list_icon_instabot, GameCreateViewType.GameCreateOption);

    public int getTitleResourceId() {
        return titleResourceId;
    }
    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }
    public int getIconResourceId() {
        return iconResourceId;
    }
    public GameCreateViewType getViewType() {
        return viewType;
    }

    /**
     * Ordinals and these ids are read by the adapter when binding, so reordering constants changes
     * the view type numbers but not the bound content.
     */
    final int titleResourceId;
    final int descriptionResourceId;
    final int iconResourceId;
    final GameCreateViewType viewType;

    private GameCreateItem(int titleResourceId, int descriptionResourceId, int iconResourceId, GameCreateViewType viewType) {
        this.titleResourceId = titleResourceId;
        this.descriptionResourceId = descriptionResourceId;
        this.iconResourceId = iconResourceId;
        this.viewType = viewType;
    }
}
