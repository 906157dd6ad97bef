/*
 * Gives each named view element one int identifier, so other code can refer to an element by a
 * readable field name instead of a bare number. Some fields get their value in the declaration.
 * The rest are blank finals filled in by the single static initializer at the end. The two kinds
 * behave differently for callers: the first are compile-time constants copied into the code that
 * reads them, while the second are read from this class at run time and force it to initialize
 * first. There are no methods; the class only publishes values.
 */
package com.meldelix.rwf;

/**
 * Declared final so no subclass can be made. Every member is static, so an instance would hold no
 * state, and callers reach each value as ResourceIds.name. The listing is ordered by name using
 * character codes, with uppercase before lowercase, not by value. For example, action_bar_root
 * (2131165216) comes after action_bar_popup_indicator (2131165275).
 */
public final class ResourceIds {
  /**
   * A blank final with no initializer here. Java requires the static block below to assign it
   * exactly once, so dropping its assignment there, or assigning it twice, stops compilation. It
   * is not a constant variable, so callers read it at run time and cannot use it as a switch case
   * label.
   */
  public static final int AlertDialogFragment_button_divider;
  public static final int AlertDialogFragment_editText;
  public static final int AlertDialogFragment_messageTextView;
  public static final int AlertDialogFragment_negativeButton;
  public static final int AlertDialogFragment_negativeDivider;
  public static final int AlertDialogFragment_neutralButton;
  public static final int AlertDialogFragment_neutralDivider;
  public static final int AlertDialogFragment_positiveButton;
  public static final int AlertDialogFragment_titleTextView;
  public static final int AlertDialogFragment_title_divider;
  /**
   * The lowercase f is part of the name as declared. It sits after the AlertDialogFragment_ fields
   * because uppercase F has a lower character code than lowercase f. Its value 2131165290 falls
   * inside the unbroken run 2131165287 to 2131165297 that it shares with those ten siblings.
   */
  public static final int AlertDialogfragment_progressBar;
  /**
   * Its value 2131165728 is assigned in the static block, right before seekbar's 2131165729, so
   * the container and the seekbar id sit next to each other numerically even though they are
   * declared far apart.
   */
  public static final int PreferenceWidgetSeekbar_container;
  /**
   * The first field with an inline value. A static final int initialized with a constant
   * expression is a constant variable: javac copies 2131165218 into every class that reads it, and
   * such reads do not trigger initialization of this class. If this number is changed, classes
   * compiled against the old value keep it until they are recompiled themselves.
   */
  public final static int action_bar = 2131165218;
  public final static int action_bar_activity_content = 2131165205;
  public final static int action_bar_back_arrow = 2131165273;
  public final static int action_bar_container = 2131165217;
  /**
   * Unlike its action_bar_ neighbours, this one is blank and assigned 2131165282 in the static
   * block. Code that switches over action bar ids can use action_bar_title (2131165224) as a case
   * label but must compare this one with an if test.
   */
  public static final int action_bar_edit_text;
  public final static int action_bar_overlay_layout = 2131165221;
  public static final int action_bar_popup_indicator;
  public final static int action_bar_root = 2131165216;
  public static final int action_bar_search_button;
  public final static int action_bar_subtitle = 2131165225;
  public final static int action_bar_title = 2131165224;
  public static final int action_bar_title_layout;
  public static final int action_bar_title_text;
  public final static int action_context_bar = 2131165219;
  public final static int action_menu_divider = 2131165206;
  public final static int action_menu_presenter = 2131165207;
  public final static int action_mode_close_button = 2131165226;
  public final static int activity_chooser_view_content = 2131165227;
  public static final int ad_container;
  /**
   * A short generic name in the same int space as the view ids. Here it is only a number,
   * 2131165195, next to never (2131165193) and ifRoom (2131165194). Nothing in this class compares
   * or orders these values.
   */
  public final static int always = 2131165195;
  public static final int asset_manager_progress_notification_icon;
  public static final int asset_manager_progress_notification_progress;
  public static final int asset_manager_progress_notification_text;
  /**
   * beginning, middle and end take the consecutive values 2131165201, 2131165202 and 2131165203.
   * none at 2131165200 sits just before them, all declared inline.
   */
  public final static int beginning = 2131165201;
  public static final int button_bottom;
  public static final int button_container;
  public static final int button_invite;
  public static final int button_middle;
  public static final int button_no;
  public static final int button_top;
  public static final int button_yes;
  public static final int chat_list_rematch_button;
  /**
   * This pair splits across the two styles: the rematch text is inline at 2131165356, while
   * chat_list_rematch_button is blank and gets 2131165357 in the static block. A switch over these
   * two ids could label only the text case.
   */
  public static final int chat_list_rematch_text = 2131165356;
  public static final int chat_view;
  public static final int chat_view_footer_chat;
  public static final int chat_view_input_area_image = 2131165342;
  public static final int chat_view_list;
  public static final int chat_view_list_item_divider;
  public static final int chat_view_list_item_image;
  public static final int chat_view_list_item_image_arrow;
  /**
   * The only inline chat_view_list_item_ field. The image container is 2131165346, and its
   * children image, letter and image_arrow get 2131165347 to 2131165349 from the static block.
   */
  public static final int chat_view_list_item_image_container = 2131165346;
  public static final int chat_view_list_item_letter;
  public static final int chat_view_list_item_message;
  public static final int chat_view_list_item_move_primary;
  public static final int chat_view_list_item_move_secondary;
  public static final int chat_view_list_item_move_spacer;
  public static final int chat_view_list_item_timestamp;
  public static final int chat_view_list_item_timestamp_timestamp;
  public static final int chat_view_message;
  public static final int chat_view_send;
  public final static int checkbox = 2131165235;
  public static final int close_button;
  public final static int collapseActionView = 2131165197;
  /**
   * Every com_facebook_ field below is inline. Their values lie between 2131165359 and 2131165379,
   * a run that picker_subtitle (2131165374) also falls inside, so all of them can be used as
   * switch case labels.
   */
  public final static int com_facebook_login_activity_progress_bar = 2131165361;
  public final static int com_facebook_picker_activity_circle = 2131165360;
  public final static int com_facebook_picker_checkbox = 2131165363;
  public final static int com_facebook_picker_checkbox_stub = 2131165367;
  public final static int com_facebook_picker_divider = 2131165371;
  public final static int com_facebook_picker_done_button = 2131165370;
  public final static int com_facebook_picker_image = 2131165364;
  public final static int com_facebook_picker_list_section_header = 2131165368;
  public final static int com_facebook_picker_list_view = 2131165359;
  public final static int com_facebook_picker_profile_pic_stub = 2131165365;
  public final static int com_facebook_picker_row_activity_circle = 2131165362;
  public final static int com_facebook_picker_search_text = 2131165376;
  public final static int com_facebook_picker_title = 2131165366;
  public final static int com_facebook_picker_title_bar = 2131165373;
  public final static int com_facebook_picker_title_bar_stub = 2131165372;
  public final static int com_facebook_picker_top_bar = 2131165369;
  public final static int com_facebook_search_bar_view = 2131165375;
  public final static int com_facebook_usersettingsfragment_login_button = 2131165379;
  public final static int com_facebook_usersettingsfragment_logo_image = 2131165377;
  public final static int com_facebook_usersettingsfragment_profile_name = 2131165378;
  public static final int contact_list;
  public static final int contact_list_item_name;
  public static final int contact_list_section_title;
  public final static int default_activity_button = 2131165230;
  /**
   * Declared by a plain generic name. Its value 2131165481 places it numerically among the
   * game_list_item_ ids, right after game_list_item_offer_subtext (2131165480).
   */
  public final static int description = 2131165481;
  public final static int dialog = 2131165198;
  public final static int dialog_image = 2131165404;
  public static final int dialog_message;
  public static final int dialog_title;
  /**
   * The five dialog_tutorial_ fields are inline and fill 2131165818 to 2131165822 with no gap.
   * container_bubble is lowest and character_image highest, which differs from their name order.
   */
  public final static int dialog_tutorial_character_image = 2131165822;
  public final static int dialog_tutorial_container_bubble = 2131165818;
  public final static int dialog_tutorial_content_area = 2131165819;
  public final static int dialog_tutorial_no_more_help_button = 2131165821;
  public final static int dialog_tutorial_okay_button = 2131165820;
  /**
   * dialog_window (2131165401) starts a numeric run: dialog_title 2131165402 and dialog_message
   * 2131165403 come from the static block, dialog_image 2131165404 is inline, and button_no,
   * button_yes, close_button and button_invite follow at 2131165405 to 2131165408.
   */
  public final static int dialog_window = 2131165401;
  public final static int disableHome = 2131165192;
  public static final int divider;
  public final static int dropdown = 2131165199;
  public final static int edit_query = 2131165238;
  public final static int empty_cell = 2131165391;
  public final static int end = 2131165203;
  public final static int expand_activities_button = 2131165228;
  public final static int expanded_menu = 2131165234;
  /**
   * A blank final like most facebook_ fields outside the com_facebook_ family. It gets 2131165445
   * in the static block, between text_facebook_message (2131165444) and facebook_single_clickbox
   * (2131165446).
   */
  public static final int facebook_clickbox;
  public static final int facebook_contact_list_item_detail;
  public static final int facebook_contact_list_item_image;
  public static final int facebook_contact_list_item_name;
  public static final int facebook_contact_list_item_new;
  public static final int facebook_contact_list_section_detail;
  public static final int facebook_contact_list_section_title;
  public final static int facebook_icon = 2131165441;
  /**
   * The _106 suffix names a separate id, not one computed from facebook_icon. facebook_icon is
   * 2131165441 and this is 2131165447, so code must pick one field or the other; nothing here maps
   * between them.
   */
  public final static int facebook_icon_106 = 2131165447;
  public static final int facebook_icon_badge;
  public static final int facebook_list_view;
  public static final int facebook_single_clickbox;
  public static final int facebook_tabs;
  public static final int facebook_view_pager;
  public static final int game_create_list;
  public static final int game_create_list_item_description;
  public static final int game_create_list_item_extras;
  public static final int game_create_list_item_icon;
  public static final int game_create_list_item_title;
  public static final int game_list;
  /**
   * Inline at 2131165420, while game_list itself is blank and assigned 2131165421, one higher, in
   * the static block.
   */
  public final static int game_list_content = 2131165420;
  public static final int game_list_item_activity_indicator;
  public static final int game_list_item_chat_count;
  public static final int game_list_item_custom_dialog_details;
  public static final int game_list_item_custom_dialog_image;
  public static final int game_list_item_custom_dialog_title;
  public static final int game_list_item_delete;
  public static final int game_list_item_detail;
  public static final int game_list_item_detail_time;
  public final static int game_list_item_facebook_title = 2131165443;
  public final static int game_list_item_facebook_title_106 = 2131165449;
  public static final int game_list_item_game_create_button;
  public static final int game_list_item_game_create_button_container;
  /**
   * The three header ids are inline and consecutive but not in name order: store is 2131165476,
   * create is 2131165475 and leaderboard is 2131165477.
   */
  public static final int game_list_item_game_create_header_create = 2131165475;
  public static final int game_list_item_header_leaderboard = 2131165477;
  public static final int game_list_item_header_store = 2131165476;
  public static final int game_list_item_legal_builddetails;
  public static final int game_list_item_legal_logo;
  public static final int game_list_item_legal_text_link;
  public static final int game_list_item_legal_trademark;
  public static final int game_list_item_mfs_title;
  public static final int game_list_item_move_user_indicator;
  public static final int game_list_item_nudge;
  public static final int game_list_item_offer_subtext;
  public static final int game_list_item_offer_text;
  public static final int game_list_item_pending_gifts_count;
  public static final int game_list_item_rematch;
  /**
   * Inline at 2131165463, just after game_list_item_tile_container (2131165462) and before
   * game_list_item_move_user_indicator (2131165464), which comes from the static block.
   */
  public final static int game_list_item_right_content = 2131165463;
  public static final int game_list_item_section_header;
  public final static int game_list_item_settings_title = 2131165500;
  public final static int game_list_item_sms_title = 2131165455;
  public final static int game_list_item_sms_title_106 = 2131165460;
  public final static int game_list_item_spin_title = 2131165503;
  /**
   * store_title (2131165507) is inline, between store_icon_badge (2131165506) and
   * text_store_message (2131165508). Both of those are assigned in the static block, so only this
   * one of the three is a constant variable.
   */
  public static final int game_list_item_store_title = 2131165507;
  public static final int game_list_item_suggested_friend_description;
  public static final int game_list_item_suggested_friend_title;
  public static final int game_list_item_tile;
  public final static int game_list_item_tile_container = 2131165462;
  public static final int game_list_item_tile_letter;
  public static final int game_list_item_tile_value;
  public static final int game_list_item_title;
  /**
   * The wrapper is inline at 2131165478, directly before the offer text and subtext ids 2131165479
   * and 2131165480 that the static block assigns.
   */
  public static final int game_list_item_wrapper = 2131165478;
  public static final int game_list_newsview;
  public static final int game_list_newsview_dismiss;
  public static final int gift_inbox_accept_button;
  public static final int gift_inbox_cell_checkbox;
  public static final int gift_inbox_cell_details;
  public static final int gift_inbox_cell_details_2;
  public static final int gift_inbox_cell_main_image;
  public static final int gift_inbox_list;
  public static final int gift_inbox_progress;
  public static final int gift_inbox_select_all_button;
  /**
   * The gwf_rename_ fields take 2131165620 to 2131165624. title (2131165620) and info (2131165622)
   * are inline, and username, rename and cancel are assigned in the static block, so they
   * alternate between the two styles.
   */
  public static final int gwf_rename_cancel;
  public static final int gwf_rename_info = 2131165622;
  public static final int gwf_rename_rename;
  public static final int gwf_rename_title = 2131165620;
  public static final int gwf_rename_username;
  public static final int gwf_sync_cancel;
  public static final int gwf_sync_connect;
  public static final int gwf_sync_email;
  public static final int gwf_sync_password;
  /**
   * The only inline gwf_sync_ field, at 2131165628. email, password, connect and cancel follow at
   * 2131165629 to 2131165632 from the static block.
   */
  public static final int gwf_sync_title = 2131165628;
  public static final int gwf_web_view;
  public static final int home = 2131165204;
  public static final int homeAsUp = 2131165189;
  public static final int icon = 2131165232;
  public final static int ifRoom = 2131165194;
  public static final int image;
  public static final int invite_more_button;
  /**
   * lapser_window (2131165845) is inline and sits directly below the user_lapsed_ range.
   * user_lapsed_title is 2131165846 and user_lapsed_message 2131165847 (inline), with
   * user_lapsed_list and the rest from 2131165848 onward.
   */
  public static final int lapser_window = 2131165845;
  public static final int large = 2131165215;
  public static final int layout_container;
  public static final int layout_tile;
  /**
   * listMode and tabMode take 2131165185 and 2131165186, just above normal (2131165184). That is
   * the lowest value declared in this class.
   */
  public final static int listMode = 2131165185;
  public static final int list_item = 2131165231;
  public final static int mfs_icon = 2131165493;
  public static final int mfs_icon_badge;
  public final static int middle = 2131165202;
  public final static int never = 2131165193;
  public static final int news_view_news;
  public final static int none = 2131165200;
  public static final int normal = 2131165184;
  public static final int offer_accept;
  public static final int offer_decline;
  public static final int offer_image;
  public static final int offer_item_name;
  public static final int offer_item_quantity;
  public static final int offer_loading_spinner;
  public static final int offer_title;
  public static final int offer_window;
  public static final int ok_button;
  public static final int panel_container;
  /**
   * The only picker id without the com_facebook_ prefix, yet its value 2131165374 lies inside that
   * family's run, between com_facebook_picker_title_bar (2131165373) and
   * com_facebook_search_bar_view (2131165375).
   */
  public final static int picker_subtitle = 2131165374;
  public final static int player_tile_letter = 2131165725;
  public static final int player_tile_value = 2131165726;
  /**
   * Inline at 2131165727, directly after player_tile_value (2131165726). The seekbar container and
   * seekbar follow at 2131165728 and 2131165729 from the static block.
   */
  public static final int powerBar = 2131165727;
  public static final int progress_bar;
  public static final int progress_circular = 2131165208;
  public static final int progress_horizontal = 2131165209;
  public static final int progress_indeterminate;
  /**
   * The four ptr_ fields are inline and fill 2131165210 to 2131165213: content, text_opaque_bg,
   * text, then progress.
   */
  public static final int ptr_content = 2131165210;
  public static final int ptr_progress = 2131165213;
  public final static int ptr_text = 2131165212;
  public final static int ptr_text_opaque_bg = 2131165211;
  public static final int radio = 2131165237;
  public static final int redirectButton = 2131165762;
  /**
   * Every search_ field here is inline. Together with submit_area (2131165247) they fill
   * 2131165239 to 2131165249 without a gap. search_bar is lowest and search_voice_btn highest.
   */
  public static final int search_badge = 2131165240;
  public static final int search_bar = 2131165239;
  public static final int search_button = 2131165241;
  public static final int search_close_btn = 2131165246;
  public static final int search_edit_frame = 2131165242;
  public static final int search_go_btn = 2131165248;
  public static final int search_mag_icon = 2131165243;
  public static final int search_plate = 2131165244;
  public static final int search_src_text = 2131165245;
  public static final int search_voice_btn = 2131165249;
  public static final int section_header_title;
  public static final int seekbar;
  public final static int settings_icon = 2131165498;
  public static final int settings_icon_badge;
  public static final int settings_list;
  public static final int settings_list_item_description;
  public static final int settings_list_item_icon;
  public static final int settings_list_item_icon_badge;
  public static final int settings_list_item_title;
  public static final int settings_newsview;
  public static final int settings_newsview_dismiss;
  public static final int shortcut = 2131165236;
  public static final int showCustom = 2131165191;
  public static final int showHome = 2131165188;
  public static final int showTitle = 2131165190;
  public static final int single_facebook_icon_badge;
  public static final int small = 2131165214;
  public static final int sms_clickbox;
  /**
   * sms_icon (2131165453) and sms_icon_106 (2131165458) are independent ids five apart. The
   * matching badges are sms_icon_badge (2131165454, assigned in the static block) and
   * sms_icon_badge_106 (2131165459, inline).
   */
  public static final int sms_icon = 2131165453;
  public static final int sms_icon_106 = 2131165458;
  public static final int sms_icon_badge;
  public static final int sms_icon_badge_106 = 2131165459;
  public static final int sms_single_clickbox;
  public static final int spin_icon = 2131165501;
  public static final int spin_icon_badge = 2131165502;
  public static final int split_action_bar = 2131165220;
  public static final int store_bank_coin_value;
  public static final int store_coinpacks_storeview;
  /**
   * The unlock dialog ids fill 2131165781 to 2131165790. Only banner (2131165782),
   * product_container (2131165783) and this bank_and_cost_container (2131165786) are inline; the
   * rest, from cancel at 2131165781 to get_coins at 2131165790, come from the static block.
   */
  public static final int store_coinproduct_unlock_dialog_bank_and_cost_container = 2131165786;
  public static final int store_coinproduct_unlock_dialog_bank_coin_value;
  public static final int store_coinproduct_unlock_dialog_banner = 2131165782;
  public static final int store_coinproduct_unlock_dialog_cancel;
  public static final int store_coinproduct_unlock_dialog_get_coins;
  public static final int store_coinproduct_unlock_dialog_ok;
  public static final int store_coinproduct_unlock_dialog_product_container = 2131165783;
  public static final int store_coinproduct_unlock_dialog_product_description;
  public static final int store_coinproduct_unlock_dialog_product_icon;
  public static final int store_coinproduct_unlock_dialog_unlock_coin_cost_value;
  public static final int store_coinproductpackages_storeview;
  public static final int store_coinproducts_storeview;
  /**
   * store_icon is inline at 2131165505, and store_icon_badge is assigned 2131165506 in the static
   * block, so a check on the badge id cannot be a switch case.
   */
  public static final int store_icon = 2131165505;
  public static final int store_icon_badge;
  public static final int store_ok;
  public static final int store_storeview_viewflipper;
  public static final int store_tab_coinpacks;
  public static final int store_tab_coinproductpackages;
  public static final int store_tab_coinproducts;
  public static final int store_view_list_item_description;
  public static final int store_view_list_item_hot;
  public static final int store_view_list_item_image;
  /**
   * The only inline store_view_list_item_ field, at 2131165799. image, new, hot, sale,
   * description, price_old, price and price_coin follow at 2131165800 to 2131165807.
   */
  public static final int store_view_list_item_image_container = 2131165799;
  public static final int store_view_list_item_new;
  public static final int store_view_list_item_price;
  public static final int store_view_list_item_price_coin;
  public static final int store_view_list_item_price_old;
  public static final int store_view_list_item_sale;
  public static final int submit_area = 2131165247;
  public static final int tabMode = 2131165186;
  public static final int tab_text_view = 2131165390;
  /**
   * The terms_of_service_ ids are split into two numeric groups: content 2131165383 and progress
   * 2131165384, then title 2131165808 and accept 2131165809.
   */
  public static final int terms_of_service_accept;
  public static final int terms_of_service_content;
  public static final int terms_of_service_progress;
  public static final int terms_of_service_title;
  public static final int text_facebook_message;
  public static final int text_message;
  public static final int text_mfs_message;
  public static final int text_single_facebook_message;
  public static final int text_sms_message;
  public static final int text_sms_message_106 = 2131165461;
  public static final int text_spin_message = 2131165504;
  public static final int text_store_message;
  public static final int text_title;
  public static final int text_waiting_message;
  /**
   * The four timer fields are inline and fill 2131165813 to 2131165816 in the order labelLayout,
   * label, animationLayout, animationView, not in their declared name order.
   */
  public static final int timerAnimationLayout = 2131165815;
  public static final int timerAnimationView = 2131165816;
  public static final int timerLabel = 2131165814;
  public static final int timerLabelLayout = 2131165813;
  public static final int title = 2131165233;
  public static final int top_action_bar = 2131165222;
  public static final int trouble_icon = 2131165870;
  public static final int up = 2131165223;
  public static final int useLogo = 2131165187;
  /**
   * The account settings ids are not contiguous: root 2131165823, username 2131165824, phone
   * 2131165825, email 2131165827, facebook_logout 2131165828, password 2131165830,
   * password_confirm 2131165832, save 2131165833.
   */
  public static final int user_account_settings;
  public static final int user_account_settings_facebook_logout;
  public static final int user_account_settings_save;
  public static final int user_account_settings_section_account_settings_email;
  public static final int user_account_settings_section_account_settings_phone;
  public static final int user_account_settings_section_account_settings_username;
  public static final int user_account_settings_section_password_password;
  public static final int user_account_settings_section_password_password_confirm;
  public static final int user_details_gwf;
  public static final int user_lapsed_close;
  public static final int user_lapsed_game_create;
  public static final int user_lapsed_list;
  /**
   * One of two inline user_lapsed_list_item_ fields. The tile container is 2131165858 and this
   * indicator 2131165859, directly after checkbox at 2131165857.
   */
  public static final int user_lapsed_list_item_activity_indicator = 2131165859;
  public static final int user_lapsed_list_item_checkbox;
  public static final int user_lapsed_list_item_description;
  public static final int user_lapsed_list_item_tile;
  public static final int user_lapsed_list_item_tile_container = 2131165858;
  public static final int user_lapsed_list_item_tile_letter;
  public static final int user_lapsed_list_item_tile_value;
  public static final int user_lapsed_list_item_title;
  public static final int user_lapsed_message = 2131165847;
  public static final int user_lapsed_title;
  public static final int user_list_item_detail;
  public static final int user_list_item_name;
  public static final int user_list_tile;
  public static final int user_list_tile_container;
  public static final int user_list_tile_letter;
  public static final int user_login_content;
  public static final int user_login_copyright;
  public static final int user_login_gwf_create_password;
  public static final int user_login_gwf_details_birthdate;
  public static final int user_login_gwf_details_birthdate_valid_image;
  /**
   * The buttons container is inline at 2131165842, between birthdate_valid_image (2131165841) and
   * cancel (2131165843). The whole gwf_details run spans 2131165834 to 2131165844.
   */
  public static final int user_login_gwf_details_buttons_container = 2131165842;
  public static final int user_login_gwf_details_cancel;
  public static final int user_login_gwf_details_ok;
  public static final int user_login_gwf_details_password;
  public static final int user_login_gwf_details_password_valid_image;
  public static final int user_login_gwf_details_title_first_line;
  public static final int user_login_gwf_details_title_second_line;
  public static final int user_login_gwf_details_username;
  public static final int user_login_gwf_details_username_valid_image;
  public static final int user_login_gwf_password_buttons_container = 2131165874;
  public static final int user_login_gwf_password_cancel;
  public static final int user_login_gwf_password_ok;
  public static final int user_login_gwf_title_first_line;
  public static final int user_login_gwf_title_second_line;
  public static final int user_login_legal;
  public static final int user_login_scroll;
  public static final int user_login_select;
  public static final int user_login_select_facebook;
  public static final int user_login_select_gwf_email;
  /**
   * The only inline user_login_select_ field, at 2131165867. select_facebook is 2131165866,
   * select_gwf_login 2131165868 and select_gwf_email 2131165869, all from the static block.
   */
  public static final int user_login_select_gwf_input = 2131165867;
  public static final int user_login_select_gwf_login;
  public static final int user_login_trouble;
  public static final int user_password_gwf;
  public static final int user_search_magnifying_glass;
  public static final int username_list_view;
  public static final int web_fragment_root;
  public static final int web_view;
  /**
   * The last declared field. The highest value in the class is gwf_web_view's 2131165885, which
   * still fits in an int with 16317762 to spare below Integer.MAX_VALUE (2147483647).
   */
  public static final int withText = 2131165196;

  static {
    // Runs once when the class is initialized. The first read of any blank-final field from
    // another class triggers that; reads of inline fields do not. Each statement stores a literal
    // and none reads another field, so the order of assignments does not affect the results. Two
    // inline fields with the same number could not both label cases of one switch, because Java
    // rejects duplicate case labels.
    AlertDialogFragment_button_divider = 2131165292;
    AlertDialogFragment_editText = 2131165289;
    AlertDialogFragment_messageTextView = 2131165291;
    AlertDialogFragment_negativeButton = 2131165293;
    AlertDialogFragment_negativeDivider = 2131165294;
    AlertDialogFragment_neutralButton = 2131165295;
    AlertDialogFragment_neutralDivider = 2131165296;
    AlertDialogFragment_positiveButton = 2131165297;
    AlertDialogFragment_titleTextView = 2131165287;
    AlertDialogFragment_title_divider = 2131165288;
    AlertDialogfragment_progressBar = 2131165290;
    // Assigning 2131165728 here and not inline means code comparing view ids against
    // PreferenceWidgetSeekbar_container sees this class initialize first.
    PreferenceWidgetSeekbar_container = 2131165728;
    action_bar_edit_text = 2131165282;
    action_bar_popup_indicator = 2131165275;
    action_bar_search_button = 2131165283;
    action_bar_title_layout = 2131165270;
    action_bar_title_text = 2131165274;
    // ad_container gets 2131165422, right after game_list (2131165421) and before the newsview
    // dismiss button at 2131165432.
    ad_container = 2131165422;
    asset_manager_progress_notification_icon = 2131165298;
    asset_manager_progress_notification_progress = 2131165300;
    asset_manager_progress_notification_text = 2131165299;
    button_bottom = 2131165389;
    button_container = 2131165649;
    button_invite = 2131165408;
    button_middle = 2131165388;
    button_no = 2131165405;
    button_top = 2131165387;
    button_yes = 2131165406;
    // The rematch button gets 2131165357, one above the inline chat_list_rematch_text
    // (2131165356).
    chat_list_rematch_button = 2131165357;
    chat_view = 2131165340;
    chat_view_footer_chat = 2131165341;
    chat_view_list = 2131165345;
    chat_view_list_item_divider = 2131165352;
    chat_view_list_item_image = 2131165347;
    chat_view_list_item_image_arrow = 2131165349;
    chat_view_list_item_letter = 2131165348;
    chat_view_list_item_message = 2131165350;
    chat_view_list_item_move_primary = 2131165353;
    chat_view_list_item_move_secondary = 2131165354;
    chat_view_list_item_move_spacer = 2131165355;
    chat_view_list_item_timestamp = 2131165351;
    chat_view_list_item_timestamp_timestamp = 2131165358;
    chat_view_message = 2131165343;
    chat_view_send = 2131165344;
    close_button = 2131165407;
    contact_list = 2131165380;
    contact_list_item_name = 2131165381;
    contact_list_section_title = 2131165382;
    // dialog_message (2131165403) and dialog_title (2131165402) fit between the inline
    // dialog_window (2131165401) and dialog_image (2131165404).
    dialog_message = 2131165403;
    dialog_title = 2131165402;
    divider = 2131165451;
    facebook_clickbox = 2131165445;
    facebook_contact_list_item_detail = 2131165396;
    facebook_contact_list_item_image = 2131165395;
    facebook_contact_list_item_name = 2131165397;
    facebook_contact_list_item_new = 2131165394;
    facebook_contact_list_section_detail = 2131165399;
    facebook_contact_list_section_title = 2131165398;
    facebook_icon_badge = 2131165442;
    facebook_list_view = 2131165400;
    facebook_single_clickbox = 2131165446;
    facebook_tabs = 2131165392;
    facebook_view_pager = 2131165393;
    game_create_list = 2131165415;
    game_create_list_item_description = 2131165419;
    game_create_list_item_extras = 2131165417;
    game_create_list_item_icon = 2131165416;
    game_create_list_item_title = 2131165418;
    game_list = 2131165421;
    game_list_item_activity_indicator = 2131165512;
    game_list_item_chat_count = 2131165471;
    game_list_item_custom_dialog_details = 2131165440;
    game_list_item_custom_dialog_image = 2131165437;
    game_list_item_custom_dialog_title = 2131165439;
    game_list_item_delete = 2131165465;
    game_list_item_detail = 2131165469;
    game_list_item_detail_time = 2131165470;
    // The create button is 2131165473 and its container 2131165474, so the container's value is
    // the larger of the two here.
    game_list_item_game_create_button = 2131165473;
    game_list_item_game_create_button_container = 2131165474;
    game_list_item_legal_builddetails = 2131165491;
    game_list_item_legal_logo = 2131165489;
    game_list_item_legal_text_link = 2131165488;
    game_list_item_legal_trademark = 2131165490;
    game_list_item_mfs_title = 2131165495;
    game_list_item_move_user_indicator = 2131165464;
    game_list_item_nudge = 2131165467;
    game_list_item_offer_subtext = 2131165480;
    game_list_item_offer_text = 2131165479;
    game_list_item_pending_gifts_count = 2131165472;
    game_list_item_rematch = 2131165466;
    game_list_item_section_header = 2131165497;
    game_list_item_suggested_friend_description = 2131165509;
    game_list_item_suggested_friend_title = 2131165510;
    game_list_item_tile = 2131165511;
    game_list_item_tile_letter = 2131165513;
    game_list_item_tile_value = 2131165514;
    game_list_item_title = 2131165468;
    game_list_newsview = 2131165433;
    game_list_newsview_dismiss = 2131165432;
    // The gift_inbox_ values run from progress 2131165612 up to cell_details_2 at 2131165619, with
    // the list at 2131165613.
    gift_inbox_accept_button = 2131165615;
    gift_inbox_cell_checkbox = 2131165617;
    gift_inbox_cell_details = 2131165618;
    gift_inbox_cell_details_2 = 2131165619;
    gift_inbox_cell_main_image = 2131165616;
    gift_inbox_list = 2131165613;
    gift_inbox_progress = 2131165612;
    gift_inbox_select_all_button = 2131165614;
    gwf_rename_cancel = 2131165624;
    gwf_rename_rename = 2131165623;
    gwf_rename_username = 2131165621;
    gwf_sync_cancel = 2131165632;
    gwf_sync_connect = 2131165631;
    gwf_sync_email = 2131165629;
    gwf_sync_password = 2131165630;
    gwf_web_view = 2131165885;
    image = 2131165229;
    invite_more_button = 2131165651;
    layout_container = 2131165627;
    layout_tile = 2131165851;
    mfs_icon_badge = 2131165494;
    news_view_news = 2131165652;
    // Accept and decline are 2131165796 and 2131165797. The offer group ends with the loading
    // spinner at 2131165798, just before the inline store item image container at 2131165799.
    offer_accept = 2131165796;
    offer_decline = 2131165797;
    offer_image = 2131165793;
    offer_item_name = 2131165794;
    offer_item_quantity = 2131165795;
    offer_loading_spinner = 2131165798;
    offer_title = 2131165792;
    offer_window = 2131165791;
    ok_button = 2131165650;
    panel_container = 2131165435;
    progress_bar = 2131165634;
    progress_indeterminate = 2131165438;
    section_header_title = 2131165764;
    seekbar = 2131165729;
    settings_icon_badge = 2131165499;
    settings_list = 2131165765;
    settings_list_item_description = 2131165771;
    settings_list_item_icon = 2131165768;
    settings_list_item_icon_badge = 2131165769;
    settings_list_item_title = 2131165770;
    settings_newsview = 2131165767;
    settings_newsview_dismiss = 2131165766;
    single_facebook_icon_badge = 2131165448;
    sms_clickbox = 2131165452;
    sms_icon_badge = 2131165454;
    sms_single_clickbox = 2131165457;
    // The store bank coin value gets 2131165779, just below store_ok (2131165780) and the unlock
    // dialog run starting at 2131165781.
    store_bank_coin_value = 2131165779;
    store_coinpacks_storeview = 2131165776;
    store_coinproduct_unlock_dialog_bank_coin_value = 2131165788;
    store_coinproduct_unlock_dialog_cancel = 2131165781;
    store_coinproduct_unlock_dialog_get_coins = 2131165790;
    store_coinproduct_unlock_dialog_ok = 2131165789;
    store_coinproduct_unlock_dialog_product_description = 2131165785;
    store_coinproduct_unlock_dialog_product_icon = 2131165784;
    store_coinproduct_unlock_dialog_unlock_coin_cost_value = 2131165787;
    store_coinproductpackages_storeview = 2131165778;
    store_coinproducts_storeview = 2131165777;
    store_icon_badge = 2131165506;
    store_ok = 2131165780;
    store_storeview_viewflipper = 2131165775;
    store_tab_coinpacks = 2131165772;
    store_tab_coinproductpackages = 2131165774;
    store_tab_coinproducts = 2131165773;
    store_view_list_item_description = 2131165804;
    store_view_list_item_hot = 2131165802;
    store_view_list_item_image = 2131165800;
    store_view_list_item_new = 2131165801;
    store_view_list_item_price = 2131165806;
    store_view_list_item_price_coin = 2131165807;
    store_view_list_item_price_old = 2131165805;
    store_view_list_item_sale = 2131165803;
    // accept gets 2131165809, one above terms_of_service_title (2131165808), while the content and
    // progress ids assigned below are 2131165383 and 2131165384.
    terms_of_service_accept = 2131165809;
    terms_of_service_content = 2131165383;
    terms_of_service_progress = 2131165384;
    terms_of_service_title = 2131165808;
    text_facebook_message = 2131165444;
    text_message = 2131165386;
    text_mfs_message = 2131165496;
    text_single_facebook_message = 2131165450;
    text_sms_message = 2131165456;
    text_store_message = 2131165508;
    text_title = 2131165385;
    text_waiting_message = 2131165492;
    user_account_settings = 2131165823;
    user_account_settings_facebook_logout = 2131165828;
    user_account_settings_save = 2131165833;
    user_account_settings_section_account_settings_email = 2131165827;
    user_account_settings_section_account_settings_phone = 2131165825;
    user_account_settings_section_account_settings_username = 2131165824;
    user_account_settings_section_password_password = 2131165830;
    user_account_settings_section_password_password_confirm = 2131165832;
    user_details_gwf = 2131165862;
    user_lapsed_close = 2131165850;
    user_lapsed_game_create = 2131165849;
    user_lapsed_list = 2131165848;
    // checkbox (2131165857) and description (2131165856) sit just below the inline tile container
    // at 2131165858.
    user_lapsed_list_item_checkbox = 2131165857;
    user_lapsed_list_item_description = 2131165856;
    user_lapsed_list_item_tile = 2131165852;
    user_lapsed_list_item_tile_letter = 2131165853;
    user_lapsed_list_item_tile_value = 2131165854;
    user_lapsed_list_item_title = 2131165855;
    user_lapsed_title = 2131165846;
    user_list_item_detail = 2131165883;
    user_list_item_name = 2131165882;
    user_list_tile = 2131165879;
    user_list_tile_container = 2131165878;
    user_list_tile_letter = 2131165880;
    user_login_content = 2131165626;
    user_login_copyright = 2131165864;
    user_login_gwf_create_password = 2131165873;
    // The birthdate field and its validity image take 2131165840 and 2131165841, just after
    // password 2131165838 and its image 2131165839.
    user_login_gwf_details_birthdate = 2131165840;
    user_login_gwf_details_birthdate_valid_image = 2131165841;
    user_login_gwf_details_cancel = 2131165843;
    user_login_gwf_details_ok = 2131165844;
    user_login_gwf_details_password = 2131165838;
    user_login_gwf_details_password_valid_image = 2131165839;
    user_login_gwf_details_title_first_line = 2131165834;
    user_login_gwf_details_title_second_line = 2131165835;
    user_login_gwf_details_username = 2131165836;
    user_login_gwf_details_username_valid_image = 2131165837;
    user_login_gwf_password_cancel = 2131165875;
    user_login_gwf_password_ok = 2131165876;
    user_login_gwf_title_first_line = 2131165871;
    user_login_gwf_title_second_line = 2131165872;
    user_login_legal = 2131165865;
    user_login_scroll = 2131165625;
    user_login_select = 2131165860;
    user_login_select_facebook = 2131165866;
    user_login_select_gwf_email = 2131165869;
    user_login_select_gwf_login = 2131165868;
    user_login_trouble = 2131165863;
    user_password_gwf = 2131165861;
    user_search_magnifying_glass = 2131165881;
    username_list_view = 2131165877;
    web_fragment_root = 2131165884;
    // web_view gets 2131165633, unrelated to gwf_web_view, which the static block assigns
    // 2131165885 near the end of the block.
    web_view = 2131165633;
  }
}
