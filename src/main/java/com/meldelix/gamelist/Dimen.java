/*
 * Holds 193 named int constants and no behaviour: no methods, no instance fields, nothing that
 * changes at run time. Checked one by one, the values cover every whole number from 2131361792
 * through 2131361984 exactly once, so no two names share a value and the span has no holes. Names
 * are listed alphabetically but values do not follow that order, so a constant's place in the list
 * says nothing about its number. Each field is a compile-time constant, so Java copies its value
 * into every class that reads it, and a changed value reaches those readers only once they are
 * recompiled too.
 */
package com.meldelix.gamelist;

/**
 * Being final it cannot be subclassed, but since it declares no constructor Java gives it a public
 * no-argument one, so it can still be instantiated; such an object carries no state, as every
 * member is static.
 */
public final class Dimen {
	/**
	 * The seventeen abc_ constants from here down fill the lowest block, 2131361792 through
	 * 2131361808, in an order that does not match their names.
	 */
	public static final int abc_action_bar_default_height = 2131361794;
	public static final int abc_action_bar_icon_vertical_padding = 2131361795;
	public static final int abc_action_bar_progress_bar_size = 2131361802;
	public static final int abc_action_bar_stacked_max_height = 2131361801;
	/**
	 * Fifth in name order yet holds 2131361793, one above the class minimum, so a value cannot be
	 * worked out by counting lines.
	 */
	public static final int abc_action_bar_stacked_tab_max_width = 2131361793;
	public static final int abc_action_bar_subtitle_bottom_margin = 2131361799;
	public static final int abc_action_bar_subtitle_text_size = 2131361797;
	public static final int abc_action_bar_subtitle_top_margin = 2131361798;
	public static final int abc_action_bar_title_text_size = 2131361796;
	public static final int abc_action_button_min_width = 2131361800;
	/**
	 * Holds 2131361792, the smallest value in this class.
	 */
	public static final int abc_config_prefDialogWidth = 2131361792;
	public static final int abc_dropdownitem_icon_width = 2131361808;
	public static final int abc_dropdownitem_text_padding_left = 2131361806;
	public static final int abc_dropdownitem_text_padding_right = 2131361807;
	public static final int abc_panel_menu_list_width = 2131361803;
	public static final int abc_search_view_preferred_width = 2131361805;
	public static final int abc_search_view_text_min_width = 2131361804;
	/**
	 * The three action_bar_ values, 2131361967, 2131361947 and 2131361966, sit near the top of the
	 * range and are not adjacent to the abc_ block above.
	 */
	public static final int action_bar_height = 2131361967;
	public static final int action_bar_search_edit_text_size = 2131361947;
	public static final int action_bar_title_padding_top = 2131361966;
	public static final int ad_container_height = 2131361859;
	/**
	 * These three badge values run backwards against their names: top_offset 2131361872,
	 * right_offset 2131361873, left_right_padding 2131361874.
	 */
	public static final int badge_left_right_padding = 2131361874;
	public static final int badge_right_offset = 2131361873;
	public static final int badge_top_offset = 2131361872;
	/**
	 * Apart from the two emoticons entries, the eighteen chat_ constants here fill 2131361928
	 * through 2131361945 with no gap; the lowest of them is
	 * chat_view_list_item_timestamp_background_corner_radius at 2131361928, not the first line.
	 */
	public static final int chat_list_rematch_text_size = 2131361931;
	public static final int chat_move_cell_primary_top_padding = 2131361929;
	/**
	 * The two emoticons values, 2131361984 here and 2131361983 for the width below, are the
	 * class's highest and second highest, set apart from the rest of the chat_ block.
	 */
	public static final int chat_view_emoticons_show_height = 2131361984;
	public static final int chat_view_emoticons_show_width = 2131361983;
	public static final int chat_view_game_status_text_size = 2131361938;
	public static final int chat_view_input_area_image_size = 2131361939;
	public static final int chat_view_list_item_image_size = 2131361936;
	public static final int chat_view_list_item_letter_text_size = 2131361937;
	public static final int chat_view_list_item_message_text_size = 2131361935;
	public static final int chat_view_list_item_message_timestamp_text_size = 2131361944;
	public static final int chat_view_list_item_message_top_margin = 2131361945;
	public static final int chat_view_list_item_move_spacer_height = 2131361930;
	public static final int chat_view_list_item_move_text_height = 2131361933;
	public static final int chat_view_list_item_move_text_size = 2131361934;
	public static final int chat_view_list_item_timestamp_background_corner_radius = 2131361928;
	public static final int chat_view_list_item_timestamp_timestamp_text_size = 2131361932;
	public static final int chat_view_message_text_size = 2131361940;
	public static final int chat_view_rematch_text_size = 2131361943;
	public static final int chat_view_rematch_title_text_size = 2131361942;
	public static final int chat_view_send_width = 2131361941;
	/**
	 * The thirteen constants from here through
	 * com_facebook_usersettingsfragment_profile_picture_width fill 2131361810 through 2131361822,
	 * directly above tab_top_margin at 2131361809.
	 */
	public static final int com_facebook_loginview_compound_drawable_padding = 2131361818;
	public static final int com_facebook_loginview_padding_bottom = 2131361817;
	public static final int com_facebook_loginview_padding_left = 2131361814;
	public static final int com_facebook_loginview_padding_right = 2131361815;
	public static final int com_facebook_loginview_padding_top = 2131361816;
	public static final int com_facebook_loginview_text_size = 2131361819;
	public static final int com_facebook_picker_divider_width = 2131361811;
	public static final int com_facebook_picker_place_image_size = 2131361810;
	/**
	 * The three preset sizes rise in the reverse of their name order: small 2131361820, normal
	 * 2131361821, large 2131361822.
	 */
	public static final int com_facebook_profilepictureview_preset_size_large = 2131361822;
	public static final int com_facebook_profilepictureview_preset_size_normal = 2131361821;
	public static final int com_facebook_profilepictureview_preset_size_small = 2131361820;
	public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131361813;
	public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131361812;
	public static final int detail_text_gwf_height = 2131361908;
	/**
	 * The three dialog_ values likewise descend as their names ascend: 2131361965, 2131361964,
	 * 2131361963.
	 */
	public static final int dialog_button_text_size = 2131361965;
	public static final int dialog_title_padding_top = 2131361964;
	public static final int dialog_title_text_size = 2131361963;
	/**
	 * Together with the section header margin and tabs layout height below, these contact list
	 * item constants fill 2131361957 through 2131361962, while the rounding radius and image cache
	 * dimension listed between them lie far away at 2131361968 and 2131361823.
	 */
	public static final int facebook_contact_list_item_image_width_height = 2131361958;
	public static final int facebook_contact_list_item_new_height = 2131361960;
	public static final int facebook_contact_list_item_new_text_size = 2131361961;
	public static final int facebook_contact_list_item_new_width = 2131361959;
	public static final int facebook_image_rounding_radius = 2131361968;
	public static final int facebook_profile_image_cache_dimension = 2131361823;
	public static final int facebook_section_header_left_top_margin = 2131361957;
	public static final int facebook_tabs_layout_height = 2131361962;
	public static final int feature_button_dropdown_item_background_corner_radius = 2131361877;
	public static final int feature_button_dropdown_item_background_stroke_width = 2131361876;
	public static final int game_create_header_bottom_margin = 2131361857;
	public static final int game_list_facebook_badge_text_size = 2131361868;
	public static final int game_list_facebook_description_text_size = 2131361855;
	public static final int game_list_facebook_icon_height_width = 2131361863;
	public static final int game_list_facebook_text_padding = 2131361867;
	public static final int game_list_facebook_title_text_size = 2131361856;
	/**
	 * The eight instabot constants fill 2131361975 through 2131361982 without a gap, just under
	 * the two chat emoticons values.
	 */
	public static final int game_list_instabot_description_text_size = 2131361982;
	public static final int game_list_instabot_image_margin_right = 2131361978;
	public static final int game_list_instabot_image_size = 2131361975;
	public static final int game_list_instabot_margin_bottom = 2131361977;
	public static final int game_list_instabot_margin_top = 2131361976;
	public static final int game_list_instabot_text_margin_left = 2131361979;
	public static final int game_list_instabot_text_margin_right = 2131361980;
	public static final int game_list_instabot_title_text_size = 2131361981;
	public static final int game_list_item_chat_left_right_padding = 2131361875;
	public static final int game_list_item_chat_margin_left = 2131361870;
	public static final int game_list_item_chat_margin_top = 2131361871;
	public static final int game_list_item_chat_text_size = 2131361869;
	/**
	 * The delete, nudge and rematch entries form three triples in one run from 2131361843 to
	 * 2131361851, each ordered corner radius, padding, right margin; the two detail constants
	 * listed in between take 2131361864 and 2131361862 instead.
	 */
	public static final int game_list_item_delete_corner_radius = 2131361843;
	public static final int game_list_item_delete_padding = 2131361844;
	public static final int game_list_item_delete_right_margin = 2131361845;
	public static final int game_list_item_detail_padding_bottom = 2131361864;
	public static final int game_list_item_detail_time_text_size = 2131361862;
	public static final int game_list_item_nudge_corner_radius = 2131361846;
	public static final int game_list_item_nudge_padding = 2131361847;
	public static final int game_list_item_nudge_right_margin = 2131361848;
	public static final int game_list_item_rematch_corner_radius = 2131361849;
	public static final int game_list_item_rematch_padding = 2131361850;
	public static final int game_list_item_rematch_right_margin = 2131361851;
	public static final int game_list_item_searching_detail_text_size = 2131361866;
	public static final int game_list_item_searching_title_text_size = 2131361865;
	public static final int game_list_item_section_header_top_margin = 2131361852;
	/**
	 * Sorted by value, the twelve tile constants from here to game_list_item_tile_width read
	 * container padding left, top, right, bottom, then tile width and height, then letter padding
	 * left, top, right, bottom, letter text size and tile value, spanning 2131361831 through
	 * 2131361842.
	 */
	public static final int game_list_item_tile_container_padding_bottom = 2131361834;
	public static final int game_list_item_tile_container_padding_left = 2131361831;
	public static final int game_list_item_tile_container_padding_right = 2131361833;
	public static final int game_list_item_tile_container_padding_top = 2131361832;
	public static final int game_list_item_tile_height = 2131361836;
	public static final int game_list_item_tile_letter_padding_bottom = 2131361840;
	public static final int game_list_item_tile_letter_padding_left = 2131361837;
	public static final int game_list_item_tile_letter_padding_right = 2131361839;
	public static final int game_list_item_tile_letter_padding_top = 2131361838;
	public static final int game_list_item_tile_letter_text_size = 2131361841;
	public static final int game_list_item_tile_value = 2131361842;
	public static final int game_list_item_tile_width = 2131361835;
	public static final int game_list_item_title_game_over_text_size = 2131361861;
	public static final int game_list_item_title_text_size = 2131361860;
	public static final int game_list_item_vertical_text_separation = 2131361858;
	public static final int game_list_legal_bottom_padding = 2131361854;
	public static final int game_list_legal_top_padding = 2131361853;
	public static final int gwf_rename_background_corner_radius = 2131361927;
	public static final int gwf_sync_background_corner_radius = 2131361926;
	public static final int header_height = 2131361825;
	public static final int height_button = 2131361898;
	public static final int login_button_padding_bottom = 2131361911;
	public static final int login_button_padding_top = 2131361910;
	public static final int login_content_area_side_margin = 2131361951;
	/**
	 * The four login_content_ values run horizontal padding 2131361883, top padding 2131361884,
	 * bottom padding 2131361885, vertical margin 2131361886, not in name order.
	 */
	public static final int login_content_bottom_padding = 2131361885;
	public static final int login_content_horizontal_padding = 2131361883;
	public static final int login_content_top_padding = 2131361884;
	public static final int login_content_vertical_margin = 2131361886;
	public static final int login_edit_text_font_size = 2131361894;
	public static final int login_edit_text_padding_bottom = 2131361896;
	public static final int login_edit_text_padding_top = 2131361895;
	public static final int login_header_text_size = 2131361891;
	public static final int login_margin_side_edit_text = 2131361893;
	public static final int login_subheader_text = 2131361953;
	public static final int login_trouble_horizontal_padding = 2131361888;
	public static final int login_trouble_vertical_padding = 2131361887;
	public static final int login_vertical_separation = 2131361889;
	public static final int login_vertical_separation_small = 2131361890;
	public static final int margin_left_connect_button = 2131361900;
	public static final int margin_right_connect_button = 2131361899;
	public static final int margin_top_button_layout = 2131361902;
	public static final int margin_top_edit_text = 2131361903;
	public static final int margin_top_gwf_button = 2131361907;
	public static final int menupanel_list_item_corner_radius = 2131361826;
	public static final int menupanel_list_item_corner_radius_middle = 2131361827;
	/**
	 * The options_list_item_ values start with title text size, 2131361969, on the last line of
	 * this group, then run description, margin bottom, left, right and top up to 2131361974.
	 */
	public static final int options_list_item_description_text_size = 2131361970;
	public static final int options_list_item_margin_bottom = 2131361971;
	public static final int options_list_item_margin_left = 2131361972;
	public static final int options_list_item_margin_right = 2131361973;
	public static final int options_list_item_margin_top = 2131361974;
	public static final int options_list_item_title_text_size = 2131361969;
	public static final int padding_bottom_button_layout = 2131361901;
	/**
	 * Holds 2131361824, just below header_height at 2131361825 and the two menupanel_ radii at
	 * 2131361826 and 2131361827, though the names lie far apart in the list.
	 */
	public static final int settings_header_top_margin = 2131361824;
	public static final int size_text_button = 2131361906;
	public static final int store_bank_container_background_corner_radius = 2131361828;
	public static final int store_coinproduct_unlock_dialog_background_corner_radius = 2131361830;
	public static final int store_view_list_item_background_corner_radius = 2131361829;
	/**
	 * Holds 2131361809, the value right after the abc_ block and right before the com_facebook_
	 * block, though its name sorts near the end.
	 */
	public static final int tab_top_margin = 2131361809;
	public static final int text_size = 2131361892;
	/**
	 * Mirrors the game_list_item_tile group in the same value order but without a letter text
	 * size, so its eleven constants fill 2131361915 through 2131361925.
	 */
	public static final int user_lapsed_list_item_tile_container_padding_bottom = 2131361918;
	public static final int user_lapsed_list_item_tile_container_padding_left = 2131361915;
	public static final int user_lapsed_list_item_tile_container_padding_right = 2131361917;
	public static final int user_lapsed_list_item_tile_container_padding_top = 2131361916;
	public static final int user_lapsed_list_item_tile_height = 2131361920;
	public static final int user_lapsed_list_item_tile_letter_padding_bottom = 2131361924;
	public static final int user_lapsed_list_item_tile_letter_padding_left = 2131361921;
	public static final int user_lapsed_list_item_tile_letter_padding_right = 2131361923;
	public static final int user_lapsed_list_item_tile_letter_padding_top = 2131361922;
	public static final int user_lapsed_list_item_tile_value = 2131361925;
	public static final int user_lapsed_list_item_tile_width = 2131361919;
	/**
	 * The user_login_ constants are spread across the range, from 2131361878 here up to 2131361956
	 * for user_login_legal_text_size, so a value cannot be read off a neighbouring line.
	 */
	public static final int user_login_background_corner_radius = 2131361878;
	public static final int user_login_content_side_margin = 2131361949;
	public static final int user_login_gwf_email_hint_text_size = 2131361909;
	public static final int user_login_header_bottom_margin = 2131361955;
	public static final int user_login_header_top_margin = 2131361954;
	public static final int user_login_inner_content_side_margin = 2131361950;
	public static final int user_login_legal_text_size = 2131361956;
	/**
	 * The three select values sit together: corner radius 2131361880, height 2131361881, half
	 * height 2131361882, with user_login_trouble_background_corner_radius just before at
	 * 2131361879.
	 */
	public static final int user_login_select_corner_radius = 2131361880;
	public static final int user_login_select_height = 2131361881;
	public static final int user_login_select_height_half = 2131361882;
	public static final int user_login_title_bottom_margin = 2131361904;
	public static final int user_login_title_top_margin = 2131361905;
	public static final int user_login_trouble_background_corner_radius = 2131361879;
	public static final int user_login_trouble_description_text_size = 2131361914;
	public static final int user_login_trouble_logging_in_title_text = 2131361952;
	public static final int user_login_trouble_text_top_spacing = 2131361913;
	public static final int user_login_trouble_top_spacing = 2131361912;
	public static final int user_name_search_pic_size = 2131361946;
	public static final int user_search_magnifying_glass_width_height = 2131361948;
	/**
	 * Holds 2131361897, one below height_button at 2131361898, although the two names sort at
	 * opposite ends.
	 */
	public static final int width_button = 2131361897;

}
