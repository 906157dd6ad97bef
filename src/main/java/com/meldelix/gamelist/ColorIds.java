/*
 * Defines a flat table of 178 int constants, one per name, declared in alphabetical order of name,
 * with no methods or state beyond the static fields. As public static final ints set from
 * literals, they are compile-time constants, so a class that reads them keeps its own copy of each
 * value until it is recompiled. The values are all distinct and form two unbroken runs: 2131296256
 * through 2131296424 (169 values) and 2131296467 through 2131296475 (9 values). Numeric order does
 * not follow name order, so declaration order gives no hint of the next free value.
 */
package com.meldelix.gamelist;

/**
 * Final, but with Java's implicit public constructor; an instance would hold nothing, since every
 * field is static.
 */
public final class ColorIds
{
	/**
	 * abc_search_url_text_holo holds 2131296467, the lowest value of the upper run. Its three
	 * neighbours sit at the bottom of the lower run: normal 2131296256, selected 2131296257 and
	 * pressed 2131296258. Selected has the smaller value of the last two even though pressed comes
	 * first by name.
	 */
	public static final int abc_search_url_text_holo = 2131296467;
    public static final int abc_search_url_text_normal = 2131296256;
    public static final int abc_search_url_text_pressed = 2131296258;
    public static final int abc_search_url_text_selected = 2131296257;
    public static final int background_tab_pressed = 2131296259;
    public static final int black = 2131296261;
    public static final int blue_detail_text = 2131296293;
    /**
     * The chat_ entries fill 2131296325 through 2131296331 as one block, but
     * chat_move_spacer_background, first by name, holds the block's highest value, 2131296331.
     */
    public static final int chat_move_spacer_background = 2131296331;
    public static final int chat_view_footer_background = 2131296325;
    public static final int chat_view_list_item_alt_grey = 2131296328;
    public static final int chat_view_list_item_timestamp = 2131296326;
    public static final int chat_view_list_item_timestamp_background = 2131296327;
    public static final int chat_view_list_text_timestamp = 2131296330;
    public static final int chat_view_list_text_timestamp_failed = 2131296329;
    public static final int com_facebook_blue = 2131296274;
    public static final int com_facebook_loginview_text_color = 2131296278;
    public static final int com_facebook_picker_search_bar_background = 2131296272;
    public static final int com_facebook_picker_search_bar_text = 2131296273;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131296276;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131296275;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131296277;
    public static final int contact_list_header_background = 2131296413;
    public static final int dark_blue = 2131296283;
    public static final int dark_green = 2131296265;
    public static final int dark_grey_full_opacity = 2131296267;
    public static final int dark_navy_blue = 2131296288;
    public static final int dark_yellow = 2131296281;
    public static final int dark_yellow_opacity_30 = 2131296271;
    /**
     * The dialog_ colors are contiguous at 2131296419 through 2131296424, in the value order
     * background, title text, title button text, body text, button divider, title divider.
     * dialog_background_transparent, at 2131296403, lies outside that block.
     */
    public static final int dialog_background = 2131296419;
    public static final int dialog_background_transparent = 2131296403;
    public static final int dialog_body_text_color = 2131296422;
    public static final int dialog_button_divider_color = 2131296423;
    public static final int dialog_title_button_text_color = 2131296421;
    public static final int dialog_title_divider = 2131296424;
    public static final int dialog_title_text_color = 2131296420;
    public static final int dimming_opacity_75 = 2131296260;
    public static final int edit_text_hint = 2131296287;
    public static final int entry_field = 2131296317;
    public static final int facebook_contact_list_divider = 2131296409;
    public static final int facebook_contact_list_item_background_border = 2131296342;
    public static final int facebook_contact_list_item_background_default = 2131296343;
    /**
     * In every _top/_bottom pair in this class, the top value is one less than the bottom. Here
     * top is 2131296344 and bottom 2131296345, and the same holds for the feature_button,
     * game_list_item, menupanel and user_login_select pairs.
     */
    public static final int facebook_contact_list_item_background_selected_gradient_bottom = 2131296345;
    public static final int facebook_contact_list_item_background_selected_gradient_top = 2131296344;
    public static final int facebook_contact_list_item_detail_active_game = 2131296333;
    public static final int facebook_contact_list_item_detail_active_game_selected = 2131296332;
    /**
     * Six of the nine upper-run values belong to this contact-list group: game_active 2131296468,
     * invite_now 2131296469, the three played_* names 2131296470 to 2131296472, and name
     * 2131296473. Across all nine fields of that run, values rise in the same order as the names.
     */
    public static final int facebook_contact_list_item_detail_game_active = 2131296468;
    public static final int facebook_contact_list_item_detail_invite = 2131296335;
    public static final int facebook_contact_list_item_detail_invite_now = 2131296469;
    public static final int facebook_contact_list_item_detail_invite_selected = 2131296334;
    public static final int facebook_contact_list_item_detail_played_less_than_two_hours_ago = 2131296470;
    /**
     * Each played_* color also has _default and _default_selected variants in the lower run, and
     * there the selected variant takes the smaller value. For played_now, default_selected is
     * 2131296336 and default is 2131296337; the less and more pairs follow at
     * 2131296338/2131296339 and 2131296340/2131296341.
     */
    public static final int facebook_contact_list_item_detail_played_less_than_two_hours_ago_default = 2131296339;
    public static final int facebook_contact_list_item_detail_played_less_than_two_hours_ago_default_selected = 2131296338;
    public static final int facebook_contact_list_item_detail_played_more_than_two_hours_ago = 2131296471;
    public static final int facebook_contact_list_item_detail_played_more_than_two_hours_ago_default = 2131296341;
    public static final int facebook_contact_list_item_detail_played_more_than_two_hours_ago_default_selected = 2131296340;
    public static final int facebook_contact_list_item_detail_played_now = 2131296472;
    public static final int facebook_contact_list_item_detail_played_now_default = 2131296337;
    public static final int facebook_contact_list_item_detail_played_now_default_selected = 2131296336;
    public static final int facebook_contact_list_item_name = 2131296473;
    public static final int facebook_item_text = 2131296318;
    public static final int feature_button_dropdown_item_background = 2131296405;
    public static final int feature_button_dropdown_item_background_selected_gradient_bottom = 2131296407;
    public static final int feature_button_dropdown_item_background_selected_gradient_top = 2131296406;
    public static final int feature_button_dropdown_item_background_stroke = 2131296404;
    public static final int game_create_list_item_background = 2131296346;
    public static final int game_create_list_item_description = 2131296348;
    public static final int game_create_list_item_title = 2131296347;
    /**
     * The delete, nudge and rematch groups each use seven values in a row, ordered pressed top,
     * pressed bottom, pressed stroke, default top, default bottom, default stroke, then textcolor.
     * For delete that is 2131296384 through 2131296390, even though default sorts ahead of pressed
     * by name.
     */
    public static final int game_list_item_delete_default_gradient_bottom = 2131296388;
    public static final int game_list_item_delete_default_gradient_top = 2131296387;
    public static final int game_list_item_delete_default_stroke = 2131296389;
    public static final int game_list_item_delete_pressed_gradient_bottom = 2131296385;
    public static final int game_list_item_delete_pressed_gradient_top = 2131296384;
    public static final int game_list_item_delete_pressed_stroke = 2131296386;
    public static final int game_list_item_delete_textcolor = 2131296390;
    public static final int game_list_item_detail = 2131296372;
    public static final int game_list_item_game_over_detail = 2131296374;
    public static final int game_list_item_game_over_title = 2131296373;
    /**
     * move_opponent_nudge, at 2131296383, directly follows the nudge textcolor, 2131296382, so the
     * nudge entries and this one span 2131296376 through 2131296383.
     */
    public static final int game_list_item_move_opponent_nudge = 2131296383;
    public static final int game_list_item_nudge_default_gradient_bottom = 2131296380;
    public static final int game_list_item_nudge_default_gradient_top = 2131296379;
    public static final int game_list_item_nudge_default_stroke = 2131296381;
    public static final int game_list_item_nudge_pressed_gradient_bottom = 2131296377;
    public static final int game_list_item_nudge_pressed_gradient_top = 2131296376;
    public static final int game_list_item_nudge_pressed_stroke = 2131296378;
    public static final int game_list_item_nudge_textcolor = 2131296382;
    public static final int game_list_item_rematch_default_gradient_bottom = 2131296395;
    public static final int game_list_item_rematch_default_gradient_top = 2131296394;
    public static final int game_list_item_rematch_default_stroke = 2131296396;
    public static final int game_list_item_rematch_pressed_gradient_bottom = 2131296392;
    public static final int game_list_item_rematch_pressed_gradient_top = 2131296391;
    public static final int game_list_item_rematch_pressed_stroke = 2131296393;
    public static final int game_list_item_rematch_textcolor = 2131296397;
    public static final int game_list_item_time_detail = 2131296375;
    public static final int grey = 2131296289;
    public static final int grey_full_opacity = 2131296268;
    public static final int gwf_rename_background = 2131296323;
    public static final int gwf_sync_background = 2131296324;
    public static final int leaderboard_tabs_text = 2131296412;
    public static final int leaderboard_time_remaining = 2131296311;
    public static final int lettertile_letter = 2131296282;
    public static final int lettertile_letter_game_over = 2131296290;
    public static final int lettertile_letter_value = 2131296291;
    public static final int lettertile_letter_value_game_over = 2131296292;
    public static final int light_blue = 2131296285;
    public static final int light_green = 2131296264;
    public static final int light_grey = 2131296279;
    public static final int light_grey_full_opacity = 2131296266;
    public static final int light_yellow_opacity_63 = 2131296269;
    public static final int login_detail_gwf = 2131296314;
    public static final int login_detail_text = 2131296313;
    public static final int login_subheader_text = 2131296310;
    public static final int login_trouble_logging_in_description_color = 2131296417;
    public static final int login_trouble_logging_in_title_color = 2131296418;
    public static final int login_welcome_text = 2131296312;
    /**
     * menupanel_description and menupanel_title hold the last two upper-run values, 2131296474 and
     * 2131296475. Their _default, _disabled and _selected siblings sit in the lower run in the
     * order disabled, selected, default: 2131296352 to 2131296354 for the title and 2131296355 to
     * 2131296357 for the description.
     */
    public static final int menupanel_description = 2131296474;
    public static final int menupanel_description_default = 2131296357;
    public static final int menupanel_description_disabled = 2131296355;
    public static final int menupanel_description_selected = 2131296356;
    public static final int menupanel_list_item_border_default = 2131296358;
    /**
     * The dashboard entries run from 2131296363 to 2131296371. The border comes first, then the
     * default, disabled and selected gradient pairs, then button_text at 2131296370 and
     * xpromo_badge at 2131296371.
     */
    public static final int menupanel_list_item_dashboard_border_default = 2131296363;
    public static final int menupanel_list_item_dashboard_button_text = 2131296370;
    public static final int menupanel_list_item_dashboard_default_gradient_bottom = 2131296365;
    public static final int menupanel_list_item_dashboard_default_gradient_top = 2131296364;
    public static final int menupanel_list_item_dashboard_disabled_gradient_bottom = 2131296367;
    public static final int menupanel_list_item_dashboard_disabled_gradient_top = 2131296366;
    public static final int menupanel_list_item_dashboard_selected_gradient_bottom = 2131296369;
    public static final int menupanel_list_item_dashboard_selected_gradient_top = 2131296368;
    public static final int menupanel_list_item_dashboard_xpromo_badge = 2131296371;
    public static final int menupanel_list_item_default = 2131296359;
    public static final int menupanel_list_item_disabled = 2131296360;
    public static final int menupanel_list_item_selected_gradient_bottom = 2131296362;
    public static final int menupanel_list_item_selected_gradient_top = 2131296361;
    public static final int menupanel_title = 2131296475;
    public static final int menupanel_title_default = 2131296354;
    public static final int menupanel_title_disabled = 2131296352;
    public static final int menupanel_title_selected = 2131296353;
    public static final int mfs_item_text = 2131296322;
    public static final int navy_blue = 2131296263;
    public static final int red = 2131296284;
    public static final int settings_list_item_background = 2131296349;
    public static final int settings_list_item_description = 2131296351;
    public static final int settings_list_item_title = 2131296350;
    public static final int sms_item_text = 2131296321;
    public static final int spin_item_text = 2131296320;
    public static final int store_bank_container_dialog_background = 2131296402;
    public static final int store_coinproduct_unlock_dialog_background = 2131296401;
    public static final int store_item_text = 2131296319;
    public static final int store_view_list_item_background = 2131296400;
    public static final int store_view_list_item_price = 2131296398;
    public static final int store_view_list_item_price_sale = 2131296399;
    public static final int tab_divider = 2131296411;
    public static final int tab_indicator = 2131296410;
    public static final int transparent = 2131296286;
    public static final int tutorial_background = 2131296408;
    public static final int user_login_background = 2131296294;
    public static final int user_login_edit_text_color = 2131296315;
    public static final int user_login_edit_text_hint_color = 2131296316;
    public static final int user_login_primary_button_text_color = 2131296415;
    public static final int user_login_secondary_button_text_color = 2131296414;
    /**
     * The user_login_select_* groups take twelve straight values, 2131296298 to 2131296309. Each
     * group has four, ordered normal top, normal bottom, pressed top, pressed bottom, with
     * facebook first, then gwf, then zauth.
     */
    public static final int user_login_select_facebook_normal_bottom = 2131296299;
    public static final int user_login_select_facebook_normal_top = 2131296298;
    public static final int user_login_select_facebook_pressed_bottom = 2131296301;
    public static final int user_login_select_facebook_pressed_top = 2131296300;
    public static final int user_login_select_gwf_normal_bottom = 2131296303;
    public static final int user_login_select_gwf_normal_top = 2131296302;
    public static final int user_login_select_gwf_pressed_bottom = 2131296305;
    public static final int user_login_select_gwf_pressed_top = 2131296304;
    public static final int user_login_select_zauth_normal_bottom = 2131296307;
    public static final int user_login_select_zauth_normal_top = 2131296306;
    public static final int user_login_select_zauth_pressed_bottom = 2131296309;
    public static final int user_login_select_zauth_pressed_top = 2131296308;
    /**
     * The three trouble_background states are 2131296295 to 2131296297 in the order default,
     * pressed, selected, right after user_login_background at 2131296294.
     */
    public static final int user_login_trouble_background_default = 2131296295;
    public static final int user_login_trouble_background_pressed = 2131296296;
    public static final int user_login_trouble_background_selected = 2131296297;
    public static final int user_login_trouble_logging_in_divider = 2131296416;
    public static final int white = 2131296262;
    public static final int yellow = 2131296280;
    /**
     * yellow_opacity_30, at 2131296270, is the last field declared; the largest value, 2131296475,
     * belongs to menupanel_title. No field here uses 2131296425 through 2131296466.
     */
    public static final int yellow_opacity_30 = 2131296270;
    
}
