/*
 * Gives the text appearance styles of the game list rows names in this package, each taken from
 * the R.style field of the same name in the app's R class.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;

/**
 * Text appearance styles of the game list rows by name; they are the ids aapt gives the styles
 * in res/values/styles.xml.
 */
public final class TextAppearanceIds {

    /**
     * A style renamed or removed in the resources must be renamed or removed here too, or this
     * class no longer compiles.
     */
    public static final int game_list_item_custom_message = R.style.game_list_item_custom_message;
    public static final int game_list_item_detail = R.style.game_list_item_detail;
    public static final int game_list_item_facebook_login_message = R.style.game_list_item_facebook_login_message;
    public static final int game_list_item_mfs_message = R.style.game_list_item_mfs_message;
    public static final int game_list_item_searching_detail = R.style.game_list_item_searching_detail;
    public static final int game_list_item_searching_title = R.style.game_list_item_searching_title;
    public static final int game_list_item_sms_message = R.style.game_list_item_sms_message;
    public static final int game_list_item_store_message = R.style.game_list_item_store_message;
    public static final int game_list_item_title = R.style.game_list_item_title;
    public static final int game_list_item_title_game_over = R.style.game_list_item_title_game_over;

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private TextAppearanceIds() {
    }
}
