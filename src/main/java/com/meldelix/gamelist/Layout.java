/*
 * Holds 136 named int constants with no methods or state. The values rise strictly in declaration
 * order, so alphabetical name order and numeric order agree and no two names share a value. They
 * run from 2130903040 to 2130903216 with holes, so 177 possible numbers hold only 136 names and a
 * value cannot be found by counting lines from a known one. As compile-time constants they are
 * copied into every reading class, which must be recompiled to see a changed value.
 */
package com.meldelix.gamelist;

/**
 * Final, with no state beyond these static fields; Java still supplies a public no-argument
 * constructor because none is declared.
 */
public final class Layout {
	/**
	 * The twenty-three abc_ constants fill 2130903040 through 2130903062 with no hole, starting
	 * the range.
	 */
	public static final int abc_action_bar_decor = 2130903040;
	public static final int abc_action_bar_decor_include = 2130903041;
	public static final int abc_action_bar_decor_overlay = 2130903042;
	public static final int abc_action_bar_home = 2130903043;
	public static final int abc_action_bar_tab = 2130903044;
	public static final int abc_action_bar_tabbar = 2130903045;
	public static final int abc_action_bar_title_item = 2130903046;
	public static final int abc_action_bar_view_list_nav_layout = 2130903047;
	public static final int abc_action_menu_item_layout = 2130903048;
	public static final int abc_action_menu_layout = 2130903049;
	public static final int abc_action_mode_bar = 2130903050;
	public static final int abc_action_mode_close_item = 2130903051;
	public static final int abc_activity_chooser_view = 2130903052;
	public static final int abc_activity_chooser_view_include = 2130903053;
	public static final int abc_activity_chooser_view_list_item = 2130903054;
	public static final int abc_expanded_menu_layout = 2130903055;
	public static final int abc_list_menu_item_checkbox = 2130903056;
	public static final int abc_list_menu_item_icon = 2130903057;
	public static final int abc_list_menu_item_layout = 2130903058;
	public static final int abc_list_menu_item_radio = 2130903059;
	public static final int abc_popup_menu_item_layout = 2130903060;
	public static final int abc_search_dropdown_item_icons_2line = 2130903061;
	public static final int abc_search_view = 2130903062;
	/**
	 * The numbers jump here from 2130903062 to 2130903069, leaving six values unassigned in this
	 * class between the two lines.
	 */
	public static final int action_bar_default = 2130903069;
	public static final int action_bar_default_title = 2130903070;
	/**
	 * action_bar_search skips three numbers, 2130903071 to 2130903073, and alert_dialog_fragment
	 * below skips two more, 2130903075 and 2130903076.
	 */
	public static final int action_bar_search = 2130903074;
	public static final int alert_dialog_fragment = 2130903077;
	public static final int asset_manager_progress_notification = 2130903078;
	/**
	 * After a gap of five, 2130903079 through 2130903083, the values from chat_view at 2130903084
	 * through fragment_container_activity at 2130903118 climb by exactly one per line, 35 lines in
	 * all.
	 */
	public static final int chat_view = 2130903084;
	public static final int chat_view_list_item_left = 2130903085;
	public static final int chat_view_list_item_move = 2130903086;
	public static final int chat_view_list_item_rematch = 2130903087;
	public static final int chat_view_list_item_right = 2130903088;
	public static final int chat_view_list_item_timestamp = 2130903089;
	public static final int com_facebook_friendpickerfragment = 2130903090;
	public static final int com_facebook_login_activity_layout = 2130903091;
	public static final int com_facebook_picker_activity_circle_row = 2130903092;
	public static final int com_facebook_picker_checkbox = 2130903093;
	public static final int com_facebook_picker_image = 2130903094;
	public static final int com_facebook_picker_list_row = 2130903095;
	public static final int com_facebook_picker_list_section_header = 2130903096;
	public static final int com_facebook_picker_search_box = 2130903097;
	public static final int com_facebook_picker_title_bar = 2130903098;
	public static final int com_facebook_picker_title_bar_stub = 2130903099;
	public static final int com_facebook_placepickerfragment = 2130903100;
	public static final int com_facebook_placepickerfragment_list_row = 2130903101;
	public static final int com_facebook_search_bar_layout = 2130903102;
	public static final int com_facebook_usersettingsfragment = 2130903103;
	public static final int contact_list = 2130903104;
	public static final int contact_list_item = 2130903105;
	public static final int contact_list_section = 2130903106;
	public static final int coppa_terms_of_service = 2130903107;
	public static final int custom_server_dialog_fragment = 2130903108;
	public static final int default_header = 2130903109;
	public static final int drawable_tab = 2130903110;
	public static final int empty_view = 2130903111;
	public static final int facebook_contact_list = 2130903112;
	public static final int facebook_contact_list_item = 2130903113;
	public static final int facebook_contact_list_section = 2130903114;
	public static final int facebook_list_fragment = 2130903115;
	public static final int facebook_mfs_abandonment_dialog = 2130903116;
	public static final int facebook_mfs_invite_dialog = 2130903117;
	public static final int fragment_container_activity = 2130903118;
	/**
	 * After 2130903118 the numbers skip 2130903119 and 2130903120, so game_create takes
	 * 2130903121.
	 */
	public static final int game_create = 2130903121;
	public static final int game_create_list_item = 2130903122;
	public static final int game_list = 2130903123;
	/**
	 * game_list at 2130903123 is followed by 2130903125, skipping 2130903124; from here through
	 * game_list_item_welcome at 2130903145 the run is unbroken, 21 lines.
	 */
	public static final int game_list_item_custom_dialog = 2130903125;
	public static final int game_list_item_facebook = 2130903126;
	public static final int game_list_item_facebook_sms = 2130903127;
	public static final int game_list_item_game_cell = 2130903128;
	public static final int game_list_item_game_create = 2130903129;
	public static final int game_list_item_game_create_header = 2130903130;
	public static final int game_list_item_header = 2130903131;
	public static final int game_list_item_incentivized = 2130903132;
	public static final int game_list_item_instabot = 2130903133;
	public static final int game_list_item_leaderboard = 2130903134;
	public static final int game_list_item_legal = 2130903135;
	public static final int game_list_item_move_waiting = 2130903136;
	public static final int game_list_item_multiple_fb_invite = 2130903137;
	public static final int game_list_item_section_header = 2130903138;
	public static final int game_list_item_settings = 2130903139;
	public static final int game_list_item_sms = 2130903140;
	public static final int game_list_item_spin = 2130903141;
	public static final int game_list_item_store = 2130903142;
	public static final int game_list_item_suggested_friend = 2130903143;
	public static final int game_list_item_tile_container = 2130903144;
	public static final int game_list_item_welcome = 2130903145;
	/**
	 * The gap before gift_inbox is the widest in the class, eight numbers from 2130903146 to
	 * 2130903153.
	 */
	public static final int gift_inbox = 2130903154;
	public static final int gift_inbox_cell = 2130903155;
	public static final int gwf_rename = 2130903156;
	public static final int gwf_sync = 2130903157;
	public static final int gwf_web = 2130903158;
	/**
	 * main_activity starts another short run at 2130903163 after a jump over 2130903159 through
	 * 2130903162.
	 */
	public static final int main_activity = 2130903163;
	public static final int mfs_blank_activity = 2130903164;
	public static final int mfs_reward_dialog = 2130903165;
	public static final int news_view = 2130903166;
	/**
	 * options follows news_view after a gap of two, 2130903167 and 2130903168.
	 */
	public static final int options = 2130903169;
	public static final int options_activity = 2130903170;
	public static final int options_preference_layout = 2130903171;
	/**
	 * player_image_tile at 2130903173 skips one number; the preference_ entries through
	 * preference_widget_seekbar then climb by one to 2130903181.
	 */
	public static final int player_image_tile = 2130903173;
	public static final int power_bar = 2130903174;
	public static final int preference = 2130903175;
	public static final int preference_bottom = 2130903176;
	public static final int preference_category = 2130903177;
	public static final int preference_middle = 2130903178;
	public static final int preference_only = 2130903179;
	public static final int preference_top = 2130903180;
	public static final int preference_widget_seekbar = 2130903181;
	/**
	 * progress skips 2130903182, and then the run continues by one through redirect at 2130903185.
	 */
	public static final int progress = 2130903183;
	public static final int pull_to_refresh_header = 2130903184;
	public static final int redirect = 2130903185;
	/**
	 * section_header skips four numbers, 2130903186 through 2130903189.
	 */
	public static final int section_header = 2130903190;
	public static final int settings = 2130903191;
	public static final int settings_list_item = 2130903192;
	public static final int store = 2130903193;
	public static final int store_coinproduct_unlock_dialog = 2130903194;
	public static final int store_offer = 2130903195;
	public static final int store_view_list_item = 2130903196;
	public static final int support_simple_spinner_dropdown_item = 2130903197;
	public static final int terms_of_service = 2130903198;
	/**
	 * timer and tutorial_dialog each skip one number, 2130903199 and 2130903201.
	 */
	public static final int timer = 2130903200;
	public static final int tutorial_dialog = 2130903202;
	/**
	 * The last fourteen constants fill 2130903203 through 2130903216 with no hole; web_fragment
	 * holds the highest value in the class.
	 */
	public static final int user_account_settings = 2130903203;
	public static final int user_details_gwf = 2130903204;
	public static final int user_lapsed = 2130903205;
	public static final int user_lapsed_list_item = 2130903206;
	public static final int user_lapsed_list_item_tile_container = 2130903207;
	public static final int user_login = 2130903208;
	public static final int user_login_select = 2130903209;
	public static final int user_login_trouble = 2130903210;
	public static final int user_password_gwf = 2130903211;
	public static final int user_search = 2130903212;
	public static final int user_search_cell = 2130903213;
	public static final int user_search_dropdown_item = 2130903214;
	public static final int web_activity = 2130903215;
	public static final int web_fragment = 2130903216;

}
