/*
 * Kinds of game list rows, each tied to a layout resource and an enabled flag that ListItem
 * copies. ListItem also copies the ordinal, so reordering the constants changes the type numbers.
 */
package com.meldelix.gamelist;

public enum ListItemType {
    CUSTOM_DIALOG(Layout.game_list_item_custom_dialog),
    FACEBOOKSMS(Layout.game_list_item_facebook_sms),
    FACEBOOK(Layout.game_list_item_facebook),
    WELCOME(Layout.game_list_item_welcome),
    /**
     * Types passed false are not enabled: MOVE_WAITING, HEADER, HEADER_RIGHT, LEGAL and HIDDEN.
     */
    MOVE_WAITING(Layout.game_list_item_move_waiting, false),

    INSTABOT(Layout.game_list_item_instabot),

    GAME_CREATE_HEADER(Layout.game_list_item_game_create_header),
    HEADER(Layout.game_list_item_section_header, false),
    /**
     * Shares the section header layout with HEADER and differs only by type.
     */
    HEADER_RIGHT(Layout.game_list_item_section_header, false),
    GAME_CELL(Layout.game_list_item_game_cell),
    SUGGESTED_FRIEND(Layout.game_list_item_suggested_friend),
    LEGAL(Layout.game_list_item_legal, false),
    LEADERBOARD_CONTENT(Layout.game_list_item_leaderboard),
    SETTINGS(Layout.game_list_item_settings),
    STORE(Layout.game_list_item_store),
    SPIN(Layout.game_list_item_spin),
    SMS_INVITE(Layout.game_list_item_sms),
    MFS_INVITE(Layout.game_list_item_multiple_fb_invite),
    
    INCENTIVIZED_AD(Layout.game_list_item_incentivized),

    /**
     * HIDDEN has layout id 0.
     */
    HIDDEN(0, false);

    private ListItemType(int resLayoutId, boolean isEnabled) {
        this.layoutId = resLayoutId;
        this.mIsEnabled = isEnabled;
    }

    /**
     * Types built with one argument are enabled.
     */
    private ListItemType(int resLayoutId) {
        this(resLayoutId, true);
    }

    public int getLayoutId() {
        return layoutId;
    }

    final int layoutId;

    public final boolean mIsEnabled;
}
