/*
 * Gives code a named int for each drawable in res/drawable by copying the build's R.drawable ids
 * into fields of the same name, so each value is whatever id the resource build assigns. A
 * drawable that is renamed or removed breaks compilation here rather than failing when the app
 * runs. The class holds only constants and cannot be instantiated.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;

/**
 * Drawable ids by name. No number of these was fixed before, so they are the ids aapt gives the
 * drawables in res/drawable.
 */
public final class DrawableIds {

    /**
     * Each field name matches its drawable's resource name exactly, so a drawable that is renamed
     * in res/drawable needs the field here renamed too, along with every place that reads it.
     */
    public static final int facebook_contact_image_default = R.drawable.facebook_contact_image_default;
    public static final int fb_image_background = R.drawable.fb_image_background;
    public static final int game_create_list_icon_instabot = R.drawable.game_create_list_icon_instabot;
    public static final int game_create_list_item_contact_list = R.drawable.game_create_list_item_contact_list;
    public static final int game_create_list_item_facebook_contact_list = R.drawable.game_create_list_item_facebook_contact_list;
    public static final int game_create_list_item_pass_and_play = R.drawable.game_create_list_item_pass_and_play;
    public static final int game_create_list_item_random_opponent = R.drawable.game_create_list_item_random_opponent;
    public static final int game_create_list_item_username = R.drawable.game_create_list_item_username;
    /**
     * These ids are not stable across builds, so they must not be saved or sent anywhere to be
     * read back by a later build; save the field name instead.
     */
    public static final int game_list_icon_mfs = R.drawable.game_list_icon_mfs;
    public static final int game_list_icon_sms = R.drawable.game_list_icon_sms;
    public static final int game_list_item_chat_bubble_right_9p = R.drawable.game_list_item_chat_bubble_right_9p;
    public static final int game_list_item_chat_error = R.drawable.game_list_item_chat_error;
    public static final int icon_leaderboard_meters = R.drawable.icon_leaderboard_meters;
    public static final int icon_leaderboard_score = R.drawable.icon_leaderboard_score;
    public static final int icon_leaderboard_star = R.drawable.icon_leaderboard_star;
    public static final int lettertile = R.drawable.lettertile;
    public static final int lettertile_out_of_sync = R.drawable.lettertile_out_of_sync;
    /**
     * The menupanel_ ids come in first, middle, last and only forms, each with tab, shaded or side
     * variants; adding a drawable to that set means adding its field here as well.
     */
    public static final int menupanel_list_item_first_tab_left = R.drawable.menupanel_list_item_first_tab_left;
    public static final int menupanel_list_item_first_tab_left_shaded = R.drawable.menupanel_list_item_first_tab_left_shaded;
    public static final int menupanel_list_item_first_tab_right = R.drawable.menupanel_list_item_first_tab_right;
    public static final int menupanel_list_item_last = R.drawable.menupanel_list_item_last;
    public static final int menupanel_list_item_last_tab_shaded = R.drawable.menupanel_list_item_last_tab_shaded;
    public static final int menupanel_list_item_middle = R.drawable.menupanel_list_item_middle;
    public static final int menupanel_list_item_middle_tab_shaded = R.drawable.menupanel_list_item_middle_tab_shaded;
    public static final int menupanel_list_item_only_tab_left = R.drawable.menupanel_list_item_only_tab_left;
    public static final int menupanel_list_item_only_tab_right = R.drawable.menupanel_list_item_only_tab_right;
    public static final int navigation_bar_no_slider = R.drawable.navigation_bar_no_slider;
    /**
     * notification_icon is an ordinary drawable like the rest; nothing here treats it differently.
     */
    public static final int notification_icon = R.drawable.notification_icon;
    public static final int settings_list_item_help = R.drawable.settings_list_item_help;
    public static final int settings_list_item_legal = R.drawable.settings_list_item_legal;
    public static final int settings_list_item_news = R.drawable.settings_list_item_news;
    public static final int settings_list_item_options = R.drawable.settings_list_item_options;
    public static final int settings_list_item_store = R.drawable.settings_list_item_store;
    public static final int settings_list_item_user_account_settings = R.drawable.settings_list_item_user_account_settings;
    public static final int subheader_leaderboard_slider = R.drawable.subheader_leaderboard_slider;
    /**
     * The invalid and valid input images form a pair, so both ids come from the same R class as
     * every other field.
     */
    public static final int user_login_create_details_invalid_input_image = R.drawable.user_login_create_details_invalid_input_image;
    public static final int user_login_create_details_valid_input_image = R.drawable.user_login_create_details_valid_input_image;

    /**
     * A private constructor leaves the fields as the only way in.
     */
    private DrawableIds() {
    }
}
