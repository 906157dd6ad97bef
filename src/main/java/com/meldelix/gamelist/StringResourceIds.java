/*
 * Maps symbolic names to fixed int identifiers for the program's user-facing text, such as dialog
 * titles and messages, error texts, list labels, login prompts and store labels. The class holds
 * no logic and no instance state, and every member is a public static final int set from a
 * literal, so callers read the values directly without creating an object or calling a method.
 * Because each field is a compile-time constant, javac copies its value into every class that uses
 * it, so a changed number only reaches callers that are recompiled. Fields are listed roughly by
 * name, while the numbers follow their own order.
 */
package com.meldelix.gamelist;

/**
 * Final, so it cannot be subclassed, and it declares no constructor, so Java supplies a default
 * one that nothing here needs. The values span 2131492864 (abc_action_mode_done) to 2131493524
 * (store_coinpack_purchase_message_custom). Since they are constants, they can also serve as case
 * labels in a switch.
 */
public final class StringResourceIds {
    /**
     * The abc_ block uses 2131492864 through 2131492876. abc_action_mode_done holds the lowest
     * value of the whole table yet is listed fourth, so listing order says nothing about numeric
     * order.
     */
    public static final int abc_action_bar_home_description = 2131492865;
    public static final int abc_action_bar_up_description = 2131492866;
    public static final int abc_action_menu_overflow_description = 2131492867;
    public static final int abc_action_mode_done = 2131492864;
    public static final int abc_activity_chooser_view_see_all = 2131492874;
    public static final int abc_activitychooserview_choose_application = 2131492873;
    public static final int abc_searchview_description_clear = 2131492870;
    public static final int abc_searchview_description_query = 2131492869;
    public static final int abc_searchview_description_search = 2131492868;
    public static final int abc_searchview_description_submit = 2131492871;
    public static final int abc_searchview_description_voice = 2131492872;
    public static final int abc_shareactionprovider_share_with = 2131492876;
    public static final int abc_shareactionprovider_share_with_application = 2131492875;
    /**
     * These capitalised names follow the lower-case abc_ names, so the list is not sorted by
     * character code. Their values run 2131493498 to 2131493508: ThisWeek is 498, LastWeek 499 and
     * AllTime 500, the reverse of the order in which they are listed.
     */
    public static final int LeaderboardAllTime = 2131493500;
    public static final int LeaderboardButtonTitleMeters = 2131493502;
    public static final int LeaderboardButtonTitleScore = 2131493501;
    public static final int LeaderboardButtonTitleStars = 2131493503;
    /**
     * Numerically the time-left cells run DaysLeft 504, OneDayLeft 505, HoursLeft 506, MinutesLeft
     * 507 and SecondsLeft 508, so the single-day case sits between the plural-day and hour cases.
     */
    public static final int LeaderboardGameListCellDaysLeft = 2131493504;
    public static final int LeaderboardGameListCellHoursLeft = 2131493506;
    public static final int LeaderboardGameListCellMinutesLeft = 2131493507;
    public static final int LeaderboardGameListCellOneDayLeft = 2131493505;
    public static final int LeaderboardGameListCellSecondsLeft = 2131493508;
    public static final int LeaderboardLastWeek = 2131493499;
    public static final int LeaderboardThisWeek = 2131493498;
    public static final int application_copyright = 2131492930;
    public static final int application_label_free = 2131492926;
    public static final int application_label_paid = 2131492927;
    public static final int application_name = 2131492925;
    public static final int application_upgrade_message = 2131492929;
    public static final int application_upgrade_title = 2131492928;
    /**
     * The store confirmation sequence is numbered in flow order: confirm title 454, confirm
     * message 455, verifying 456, complete title 457, complete message 458.
     */
    public static final int att_store_purchase_complete_message = 2131493458;
    public static final int att_store_purchase_complete_title = 2131493457;
    public static final int att_store_purchase_confirm_message = 2131493455;
    public static final int att_store_purchase_confirm_title = 2131493454;
    public static final int att_store_verifying = 2131493456;
    /**
     * Like every entry, this is only an int and not the text itself. Its value 2131492911 sits
     * next to client_id at 910 and the txt_ entries at 912 to 914, far from its alphabetical
     * neighbours.
     */
    public static final int btn_continue = 2131492911;
    public static final int build_details_message = 2131493305;
    public static final int build_details_title = 2131493304;
    /**
     * The chat_view_ entries use 2131493351 to 2131493364. Send is 351 and date_format_day is 364,
     * and the game_status entries run 358 to 363.
     */
    public static final int chat_view_date_format_day = 2131493364;
    public static final int chat_view_game_status_draw = 2131493361;
    public static final int chat_view_game_status_invite_declined = 2131493358;
    public static final int chat_view_game_status_move_opponent = 2131493363;
    public static final int chat_view_game_status_move_user = 2131493362;
    public static final int chat_view_game_status_won_opponent = 2131493360;
    public static final int chat_view_game_status_won_user = 2131493359;
    public static final int chat_view_keyboard_back = 2131493352;
    public static final int chat_view_list_item_timestamp = 2131493356;
    public static final int chat_view_message_hint = 2131493354;
    public static final int chat_view_message_sending = 2131493353;
    public static final int chat_view_rematch = 2131493355;
    public static final int chat_view_rematch_title = 2131493357;
    public static final int chat_view_send = 2131493351;
    /**
     * This is an int identifier like the rest, with value 2131492910. It does not hold a client id
     * itself.
     */
    public static final int client_id = 2131492910;
    /**
     * The com_facebook_ entries fill 2131492885 to 2131492909. Within them, the requesterror
     * entries take 905 to 909 and the loginview entries take 886 to 891.
     */
    public static final int com_facebook_choose_friends = 2131492900;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131492885;
    public static final int com_facebook_internet_permission_error_message = 2131492904;
    public static final int com_facebook_internet_permission_error_title = 2131492903;
    public static final int com_facebook_loading = 2131492902;
    public static final int com_facebook_loginview_cancel_action = 2131492891;
    public static final int com_facebook_loginview_log_in_button = 2131492887;
    public static final int com_facebook_loginview_log_out_action = 2131492890;
    public static final int com_facebook_loginview_log_out_button = 2131492886;
    public static final int com_facebook_loginview_logged_in_as = 2131492888;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131492889;
    public static final int com_facebook_logo_content_description = 2131492892;
    public static final int com_facebook_nearby = 2131492901;
    public static final int com_facebook_picker_done_button_text = 2131492899;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131492897;
    public static final int com_facebook_placepicker_subtitle_format = 2131492896;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131492898;
    public static final int com_facebook_requesterror_password_changed = 2131492907;
    public static final int com_facebook_requesterror_permissions = 2131492909;
    public static final int com_facebook_requesterror_reconnect = 2131492908;
    public static final int com_facebook_requesterror_relogin = 2131492906;
    public static final int com_facebook_requesterror_web_login = 2131492905;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131492893;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131492894;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131492895;
    /**
     * The contact_list_ entries use 2131493306 to 2131493314, with contact_list_title lowest at
     * 306, even though it is listed last among them.
     */
    public static final int contact_list_empty = 2131493307;
    public static final int contact_list_invite_email_send_body = 2131493311;
    public static final int contact_list_invite_email_send_body_appendix_username = 2131493312;
    public static final int contact_list_invite_email_send_message = 2131493309;
    public static final int contact_list_invite_email_send_send = 2131493313;
    public static final int contact_list_invite_email_send_subject = 2131493310;
    public static final int contact_list_invite_email_send_title = 2131493308;
    public static final int contact_list_item_username_unknown = 2131493314;
    public static final int contact_list_title = 2131493306;
    /**
     * The default_ entries take 880 to 884. interstitial_loading_message, listed much further
     * down, holds 883 between them, so one prefix does not own a contiguous range.
     */
    public static final int default_click_through_message = 2131492884;
    public static final int default_w2e_confirm_dismiss_message = 2131492880;
    public static final int default_w2e_confirm_dismiss_resume_button = 2131492882;
    public static final int default_w2e_confirm_dismiss_stop_button = 2131492881;
    /**
     * The typeface-named fields, together with facebook_contact_list_tabs_text_size, form one
     * contiguous run from 2131492915 to 2131492924 even though they are scattered through the
     * list. This one is 924 and dialog_title_typeface is 923. They remain plain ints, not font
     * objects.
     */
    public static final int dialog_button_typeface = 2131492924;
    /**
     * At 2131493475 this entry sits beside gwf_sync_cancel at 474, not near the other dialog_
     * fields at 923 and 924.
     */
    public static final int dialog_confirm_cancel = 2131493475;
    public static final int dialog_title_typeface = 2131492923;
    /**
     * Every error_message_ value lies between 2131492937 (general_title) and 2131493069
     * (password_dont_match). The entries are grouped by feature: active-game limit 024 to 026,
     * chat 007 to 010, remote service 948 to 965, user create and login 966 to 993.
     */
    public static final int error_message_active_game_limit_reached_info = 2131493026;
    public static final int error_message_active_game_limit_reached_message = 2131493025;
    public static final int error_message_active_game_limit_reached_title = 2131493024;
    /**
     * Most title/message pairs put the title one below the message, as here with chat send failure
     * title 007 and message 008. The pattern is not universal, so one id cannot be derived from
     * another by adding one.
     */
    public static final int error_message_chat_send_message_empty = 2131493009;
    public static final int error_message_chat_send_message_invalid = 2131493010;
    public static final int error_message_chat_view_message_send_failed_message = 2131493008;
    public static final int error_message_chat_view_message_send_failed_title = 2131493007;
    public static final int error_message_client_updated_message = 2131492939;
    public static final int error_message_client_updated_title = 2131492938;
    /**
     * The insufficient-contact-details pair is title 048 and message 049, next to the user account
     * save-validation pair at 050 and 051.
     */
    public static final int error_message_contact_list_game_start_insufficient_contact_details_message = 2131493049;
    public static final int error_message_contact_list_game_start_insufficient_contact_details_title = 2131493048;
    public static final int error_message_crashlog_send_message = 2131492947;
    public static final int error_message_crashlog_send_title = 2131492946;
    public static final int error_message_database_reset_message = 2131492943;
    public static final int error_message_database_reset_title = 2131492942;
    /**
     * The Facebook attach group runs unknown_error 002, title 003, already_attached_to_facebook
     * 004 and already_attached_to_user 005, with user_search_id_not_found at 006.
     */
    public static final int error_message_facebook_attach_failed_already_attached_title = 2131493003;
    public static final int error_message_facebook_attach_failed_already_attached_to_facebook = 2131493004;
    public static final int error_message_facebook_attach_failed_already_attached_to_user = 2131493005;
    public static final int error_message_facebook_attach_failed_unknown_error = 2131493002;
    public static final int error_message_facebook_logout_on_merge_error_title = 2131492952;
    public static final int error_message_facebook_post_failed_message = 2131492954;
    public static final int error_message_facebook_post_failed_title = 2131492953;
    public static final int error_message_facebook_user_search_id_not_found = 2131493006;
    /**
     * The game-creation errors take 014 to 030: server_timeout 014, invalid_opponent 015, the
     * opponent_invalid variants 016 to 018, and the invitee and limit cases 019 to 028.
     */
    public static final int error_message_game_create_game_count_maximum_reached = 2131493022;
    public static final int error_message_game_create_invalid_opponent = 2131493015;
    public static final int error_message_game_create_invitee_has_old_version = 2131493021;
    public static final int error_message_game_create_invitee_too_many_games = 2131493020;
    public static final int error_message_game_create_invitee_too_many_games_title = 2131493019;
    public static final int error_message_game_create_matchmaking_game_already_searching = 2131493027;
    public static final int error_message_game_create_matchmaking_game_count_maximum_reached = 2131493023;
    public static final int error_message_game_create_opponent_invalid_none = 2131493017;
    public static final int error_message_game_create_opponent_invalid_self = 2131493016;
    public static final int error_message_game_create_opponent_invalid_type = 2131493018;
    public static final int error_message_game_create_search_limit_reached = 2131493028;
    public static final int error_message_game_create_server_timeout = 2131493014;
    public static final int error_message_game_create_user_not_found_message = 2131493030;
    public static final int error_message_game_create_user_not_found_title = 2131493029;
    /**
     * The draw-impossible pair is 058 and 059, with make_current_failed at 060 directly after it.
     */
    public static final int error_message_game_draw_impossible_message = 2131493059;
    public static final int error_message_game_draw_impossible_title = 2131493058;
    public static final int error_message_game_list_game_oss_recover_failed = 2131493013;
    public static final int error_message_game_make_current_failed = 2131493060;
    /**
     * At 2131492937 this is the lowest of all error_message_ values, directly followed by the
     * client_updated pair at 938 and 939.
     */
    public static final int error_message_general_title = 2131492937;
    public static final int error_message_gwf_rename_username_empty = 2131493064;
    public static final int error_message_gwf_sync_failed_cancel = 2131493054;
    public static final int error_message_gwf_sync_failed_message = 2131493053;
    public static final int error_message_gwf_sync_failed_more_info = 2131493055;
    public static final int error_message_gwf_sync_failed_title = 2131493052;
    /**
     * There are two separate pairs here: connection_required, with title 032 and message 033, and
     * connection_check, with title 034 and message 035.
     */
    public static final int error_message_internet_connection_check_message = 2131493035;
    public static final int error_message_internet_connection_check_title = 2131493034;
    public static final int error_message_internet_connection_required_message = 2131493033;
    public static final int error_message_internet_connection_required_title = 2131493032;
    public static final int error_message_low_memory_message = 2131492945;
    public static final int error_message_low_memory_title = 2131492944;
    /**
     * The move-send failure pair is 011 and 012, but the related move_send_invalid is 031, well
     * apart from it.
     */
    public static final int error_message_move_send_failed_message = 2131493012;
    public static final int error_message_move_send_failed_title = 2131493011;
    public static final int error_message_move_send_invalid = 2131493031;
    public static final int error_message_purchase_user_identification_failed = 2131492994;
    /**
     * The remote service entries span 948 to 965. The three timeout entries run plain 948, title
     * 949, message 950, and the command-level codes come before the HTTP-style ones such as
     * bad_request at 961.
     */
    public static final int error_message_remote_internal_server_error = 2131492964;
    public static final int error_message_remote_invalid_server_version = 2131492965;
    public static final int error_message_remote_precondition_failed = 2131492963;
    public static final int error_message_remote_service_bad_request = 2131492961;
    public static final int error_message_remote_service_command_access_unauthorized = 2131492956;
    public static final int error_message_remote_service_command_merge_in_progress = 2131492957;
    public static final int error_message_remote_service_command_timeout = 2131492948;
    public static final int error_message_remote_service_command_timeout_message = 2131492950;
    public static final int error_message_remote_service_command_timeout_title = 2131492949;
    public static final int error_message_remote_service_command_unknown_error = 2131492955;
    public static final int error_message_remote_service_command_unknown_server_error = 2131492951;
    public static final int error_message_remote_service_forbidden = 2131492960;
    public static final int error_message_remote_service_not_found = 2131492959;
    public static final int error_message_remote_service_parse_failure = 2131492958;
    public static final int error_message_remote_service_unauthorized = 2131492962;
    public static final int error_message_server_updated_message = 2131492941;
    public static final int error_message_server_updated_title = 2131492940;
    /**
     * The store errors run in pairs from 038 to 047: billing_cannot_connect,
     * billing_not_supported, coinpack_purchase_failed, coinproduct_unlock_failed, and
     * coins_insufficient last.
     */
    public static final int error_message_store_billing_cannot_connect_message = 2131493039;
    public static final int error_message_store_billing_cannot_connect_title = 2131493038;
    public static final int error_message_store_billing_not_supported_message = 2131493041;
    public static final int error_message_store_billing_not_supported_title = 2131493040;
    public static final int error_message_store_coinpack_purchase_failed_message = 2131493043;
    public static final int error_message_store_coinpack_purchase_failed_title = 2131493042;
    public static final int error_message_store_coinproduct_unlock_coins_insufficient_message = 2131493047;
    public static final int error_message_store_coinproduct_unlock_coins_insufficient_title = 2131493046;
    public static final int error_message_store_coinproduct_unlock_failed_message = 2131493045;
    public static final int error_message_store_coinproduct_unlock_failed_title = 2131493044;
    public static final int error_message_terms_of_service_load_failed_message = 2131493037;
    public static final int error_message_terms_of_service_load_failed_title = 2131493036;
    /**
     * The account-settings field errors take load_failed 065, username_empty 066, email_invalid
     * 067, password_contains_spaces 068 and password_dont_match 069, which is the top of the error
     * range.
     */
    public static final int error_message_user_account_settings_email_invalid = 2131493067;
    public static final int error_message_user_account_settings_load_failed = 2131493065;
    public static final int error_message_user_account_settings_password_contains_spaces = 2131493068;
    public static final int error_message_user_account_settings_password_dont_match = 2131493069;
    public static final int error_message_user_account_settings_save_validation_error_message = 2131493051;
    public static final int error_message_user_account_settings_save_validation_error_title = 2131493050;
    public static final int error_message_user_account_settings_username_empty = 2131493066;
    /**
     * change_email_password_empty is 992, between the login entries ending at 991 and
     * merge_invalid_email_or_password at 993.
     */
    public static final int error_message_user_change_email_password_empty = 2131492992;
    /**
     * The user_create_ cases come in triples ordered plain, title, message: username_taken 967,
     * 968, 969; username_too_long 970, 971, 972; password_incorrect 973, 974, 975. email_taken
     * stands alone at 966.
     */
    public static final int error_message_user_create_email_taken = 2131492966;
    public static final int error_message_user_create_password_incorrect = 2131492973;
    public static final int error_message_user_create_password_incorrect_message = 2131492975;
    public static final int error_message_user_create_password_incorrect_title = 2131492974;
    public static final int error_message_user_create_username_taken = 2131492967;
    public static final int error_message_user_create_username_taken_message = 2131492969;
    public static final int error_message_user_create_username_taken_title = 2131492968;
    public static final int error_message_user_create_username_too_long = 2131492970;
    public static final int error_message_user_create_username_too_long_message = 2131492972;
    public static final int error_message_user_create_username_too_long_title = 2131492971;
    public static final int error_message_user_lapsed_game_create_no_selection = 2131493001;
    /**
     * The login errors fill 976 to 991, starting with the deauthorized pair at 976 and 977.
     * general_failure is 988, after the account_not_activated triple at 985 to 987.
     */
    public static final int error_message_user_login_account_general_failure = 2131492988;
    public static final int error_message_user_login_account_not_activated = 2131492985;
    public static final int error_message_user_login_account_not_activated_message = 2131492987;
    public static final int error_message_user_login_account_not_activated_title = 2131492986;
    public static final int error_message_user_login_deauthorized_message = 2131492977;
    public static final int error_message_user_login_deauthorized_title = 2131492976;
    public static final int error_message_user_login_email_invalid = 2131492989;
    public static final int error_message_user_login_email_not_found = 2131492979;
    public static final int error_message_user_login_password_incorrect = 2131492980;
    public static final int error_message_user_login_password_incorrect_message = 2131492982;
    public static final int error_message_user_login_password_incorrect_title = 2131492981;
    /**
     * password_not_set is 984, but its title is 990 and its message 991, with other entries in
     * between. This shows that name-based neighbours are not numeric neighbours.
     */
    public static final int error_message_user_login_password_not_set = 2131492984;
    public static final int error_message_user_login_password_not_set_message = 2131492991;
    public static final int error_message_user_login_password_not_set_title = 2131492990;
    public static final int error_message_user_login_password_required_title = 2131492983;
    public static final int error_message_user_login_username_taken = 2131492978;
    /**
     * The merge entries split into two places: invalid_email_or_password at 993, and failed title
     * 061, message 062 and locked 063.
     */
    public static final int error_message_user_merge_failed_message = 2131493062;
    public static final int error_message_user_merge_failed_title = 2131493061;
    public static final int error_message_user_merge_invalid_email_or_password = 2131492993;
    public static final int error_message_user_merge_locked_message = 2131493063;
    /**
     * The user_search_ errors run email_not_found 995, username_not_found 996 with title 997 and
     * message 998, username_empty 999, and username_self 1000.
     */
    public static final int error_message_user_search_email_not_found = 2131492995;
    public static final int error_message_user_search_username_empty = 2131492999;
    public static final int error_message_user_search_username_not_found = 2131492996;
    public static final int error_message_user_search_username_not_found_message = 2131492998;
    public static final int error_message_user_search_username_not_found_title = 2131492997;
    public static final int error_message_user_search_username_self = 2131493000;
    /**
     * Apart from the outlier tabs_text_size at 915, the facebook_ entries lie between 2131493315
     * (contact list title) and 2131493382 (invalid_username_search).
     */
    public static final int facebook_account_create_message = 2131493380;
    public static final int facebook_account_create_title = 2131493379;
    /**
     * The attachment and fan entries alternate in pairs: name 369, url 370, then fan message 371,
     * fan url 372, after become_a_fan message 367 and url 368.
     */
    public static final int facebook_attachment_fan_message = 2131493371;
    public static final int facebook_attachment_fan_url = 2131493372;
    public static final int facebook_attachment_name = 2131493369;
    public static final int facebook_attachment_url = 2131493370;
    public static final int facebook_become_a_fan_message = 2131493367;
    public static final int facebook_become_a_fan_url = 2131493368;
    /**
     * The Facebook contact list entries use 315 to 350. Sections take 316 and 321 to 325, and the
     * game-start dialogs take 326 to 330.
     */
    public static final int facebook_contact_list_back = 2131493338;
    public static final int facebook_contact_list_empty = 2131493318;
    public static final int facebook_contact_list_game_start_additional_message = 2131493329;
    public static final int facebook_contact_list_game_start_additional_message_plural = 2131493330;
    public static final int facebook_contact_list_game_start_additional_title = 2131493328;
    public static final int facebook_contact_list_game_start_message = 2131493327;
    public static final int facebook_contact_list_game_start_title = 2131493326;
    public static final int facebook_contact_list_invite_email_send_body = 2131493332;
    public static final int facebook_contact_list_invite_email_send_subject = 2131493331;
    public static final int facebook_contact_list_item_detail_game_active = 2131493341;
    public static final int facebook_contact_list_item_detail_invite = 2131493340;
    /**
     * Numerically, the played_ details follow increasing age, even though the listing scrambles
     * them: never 342, now 343, minutes 344, hours 345, today 346, yesterday 347, days 348, one
     * week 349, over two weeks 350.
     */
    public static final int facebook_contact_list_item_detail_played_days_ago = 2131493348;
    public static final int facebook_contact_list_item_detail_played_hours_ago = 2131493345;
    public static final int facebook_contact_list_item_detail_played_minutes_ago = 2131493344;
    public static final int facebook_contact_list_item_detail_played_never = 2131493342;
    public static final int facebook_contact_list_item_detail_played_now = 2131493343;
    public static final int facebook_contact_list_item_detail_played_one_week_ago = 2131493349;
    public static final int facebook_contact_list_item_detail_played_over_two_weeks_ago = 2131493350;
    public static final int facebook_contact_list_item_detail_played_today = 2131493346;
    public static final int facebook_contact_list_item_detail_played_yesterday = 2131493347;
    public static final int facebook_contact_list_loading = 2131493317;
    public static final int facebook_contact_list_no_active_friends_message = 2131493320;
    public static final int facebook_contact_list_no_active_friends_title = 2131493319;
    public static final int facebook_contact_list_section_detail = 2131493324;
    public static final int facebook_contact_list_section_invite = 2131493321;
    public static final int facebook_contact_list_section_play = 2131493316;
    public static final int facebook_contact_list_section_players_active = 2131493322;
    public static final int facebook_contact_list_section_players_new = 2131493323;
    public static final int facebook_contact_list_section_start_a_game_now = 2131493325;
    public static final int facebook_contact_list_sort_activity = 2131493339;
    public static final int facebook_contact_list_sort_alphabetical = 2131493337;
    /**
     * Despite its facebook_contact_list_ prefix, this value is 2131492915, inside the typeface run
     * and far from the other contact list values around 2131493315.
     */
    public static final int facebook_contact_list_tabs_text_size = 2131492915;
    public static final int facebook_contact_list_title = 2131493315;
    public static final int facebook_contact_list_user_facebook_invite_message = 2131493335;
    public static final int facebook_contact_list_user_facebook_invite_success = 2131493336;
    public static final int facebook_contact_list_user_facebook_invite_title = 2131493334;
    public static final int facebook_contact_list_user_facebook_url_title = 2131493333;
    public static final int facebook_default_picture_addition = 2131493376;
    public static final int facebook_invalid_username_search = 2131493382;
    public static final int facebook_invite_message = 2131493378;
    public static final int facebook_invite_title = 2131493377;
    /**
     * logging_out 365 and posting 366 sit just before the become_a_fan pair at 367 and 368.
     */
    public static final int facebook_logging_out = 2131493365;
    public static final int facebook_posting = 2131493366;
    public static final int facebook_screen_new_friend = 2131493381;
    public static final int facebook_share_message = 2131493373;
    public static final int facebook_username_change_prompt_message = 2131493375;
    public static final int facebook_username_change_prompt_title = 2131493374;
    /**
     * The dropdown items run 143 to 150 in menu-like order: game_create 143, leaderboard 144,
     * achievements 145, profile 146, store 147, account settings 148, options 149, help 150.
     */
    public static final int feature_button_dropdown_item_achievements = 2131493145;
    public static final int feature_button_dropdown_item_game_create = 2131493143;
    public static final int feature_button_dropdown_item_help = 2131493150;
    public static final int feature_button_dropdown_item_leaderboard = 2131493144;
    public static final int feature_button_dropdown_item_options = 2131493149;
    public static final int feature_button_dropdown_item_profile = 2131493146;
    public static final int feature_button_dropdown_item_store = 2131493147;
    public static final int feature_button_dropdown_item_user_account_settings = 2131493148;
    /**
     * The game_create_ entries span 2131493222 (title) to 2131493257 (instabot description).
     * pass_and_play usernames at 258 and 259 and game_start at 260 to 263 follow directly after
     * them.
     */
    public static final int game_create_deferred_round_invite = 2131493254;
    public static final int game_create_deferred_round_invite_no_name = 2131493255;
    public static final int game_create_list_item_contact_list_confirm_message = 2131493237;
    public static final int game_create_list_item_contact_list_confirm_title = 2131493236;
    public static final int game_create_list_item_contact_list_description = 2131493238;
    public static final int game_create_list_item_contact_list_title = 2131493235;
    public static final int game_create_list_item_facebook_contact_list_friends_description = 2131493227;
    public static final int game_create_list_item_facebook_contact_list_no_friends_description = 2131493228;
    public static final int game_create_list_item_facebook_contact_list_not_logged_in_desctiption = 2131493229;
    public static final int game_create_list_item_facebook_contact_list_title = 2131493226;
    public static final int game_create_list_item_facebook_loading = 2131493230;
    public static final int game_create_list_item_instabot_description = 2131493257;
    public static final int game_create_list_item_instabot_title = 2131493256;
    public static final int game_create_list_item_pass_and_play_description = 2131493240;
    public static final int game_create_list_item_pass_and_play_title = 2131493239;
    public static final int game_create_list_item_random_opponent_description = 2131493232;
    public static final int game_create_list_item_random_opponent_title = 2131493231;
    public static final int game_create_list_item_sms_invite_description = 2131493252;
    public static final int game_create_list_item_sms_invite_title = 2131493251;
    /**
     * The suggested-friend list items take 241 (title) through 250, with the engagement-high
     * variants at 244 to 246 listed in the reverse of their numeric order.
     */
    public static final int game_create_list_item_suggested_friend_engagement_high_fallback_description = 2131493246;
    public static final int game_create_list_item_suggested_friend_engagement_high_played_this_week_description = 2131493245;
    public static final int game_create_list_item_suggested_friend_engagement_high_played_today_description = 2131493244;
    public static final int game_create_list_item_suggested_friend_engagement_low_description = 2131493243;
    public static final int game_create_list_item_suggested_friend_opponent_recent_description = 2131493248;
    public static final int game_create_list_item_suggested_friend_player_new_description = 2131493249;
    public static final int game_create_list_item_suggested_friend_player_recent_description = 2131493247;
    public static final int game_create_list_item_suggested_friend_title = 2131493241;
    public static final int game_create_list_item_suggested_friend_user_inactive_description = 2131493250;
    public static final int game_create_list_item_suggested_friend_user_new_description = 2131493242;
    public static final int game_create_list_item_username_description = 2131493234;
    public static final int game_create_list_item_username_title = 2131493233;
    public static final int game_create_random_opponent_success_message = 2131493224;
    public static final int game_create_random_opponent_success_title = 2131493223;
    public static final int game_create_search_box_hint = 2131493253;
    public static final int game_create_title = 2131493222;
    public static final int game_creating = 2131493225;
    /**
     * The draw dialogs come in three title/message pairs: offer 298 and 299, available 300 and
     * 301, offered 302 and 303.
     */
    public static final int game_draw_available_message = 2131493301;
    public static final int game_draw_available_title = 2131493300;
    public static final int game_draw_offer_message = 2131493299;
    public static final int game_draw_offer_title = 2131493298;
    public static final int game_draw_offered_message = 2131493303;
    public static final int game_draw_offered_title = 2131493302;
    /**
     * The invitation pair is 264 and 265, directly after game_start_fallback_message at 263.
     */
    public static final int game_invitation_message = 2131493265;
    public static final int game_invitation_title = 2131493264;
    /**
     * The game_list_ entries mostly lie between refreshing at 151 and
     * facebook_friend_one_description_short at 218. Other prefixes are interleaved inside that
     * range, such as gems_list at 189 and 190.
     */
    public static final int game_list_game_launching = 2131493152;
    /**
     * The abbreviations are numbered from largest unit to smallest: days 168, hours 169, minutes
     * 170, seconds 171.
     */
    public static final int game_list_item_abbrev_days = 2131493168;
    public static final int game_list_item_abbrev_hours = 2131493169;
    public static final int game_list_item_abbrev_minutes = 2131493170;
    public static final int game_list_item_abbrev_seconds = 2131493171;
    /**
     * The dashboard entries take 194 to 201: settings 194, help 195, then the download and
     * switch-game title/message pairs.
     */
    public static final int game_list_item_dashboard_download_game_message = 2131493197;
    public static final int game_list_item_dashboard_download_game_title = 2131493196;
    public static final int game_list_item_dashboard_help = 2131493195;
    public static final int game_list_item_dashboard_settings = 2131493194;
    public static final int game_list_item_dashboard_switch_game_invite_message = 2131493201;
    public static final int game_list_item_dashboard_switch_game_invite_title = 2131493200;
    public static final int game_list_item_dashboard_switch_game_message = 2131493199;
    public static final int game_list_item_dashboard_switch_game_title = 2131493198;
    public static final int game_list_item_deferred_round_invite = 2131493191;
    public static final int game_list_item_deferred_round_wait = 2131493192;
    public static final int game_list_item_delete = 2131493177;
    /**
     * The last-move details are numbered by increasing age after last_move at 161 and nudge at
     * 162: moments 163, seconds 164, minutes 165, hours 166, days 167. no_moves is 160, just
     * before them.
     */
    public static final int game_list_item_detail_last_move = 2131493161;
    public static final int game_list_item_detail_last_move_days_ago = 2131493167;
    public static final int game_list_item_detail_last_move_hours_ago = 2131493166;
    public static final int game_list_item_detail_last_move_minutes_ago = 2131493165;
    public static final int game_list_item_detail_last_move_moments_ago = 2131493163;
    public static final int game_list_item_detail_last_move_nudge = 2131493162;
    public static final int game_list_item_detail_last_move_seconds_ago = 2131493164;
    public static final int game_list_item_detail_no_moves = 2131493160;
    /**
     * The Facebook game-list items run title 208, message 209, relogin pair 210 and 211, then the
     * description variants 212 to 219.
     */
    public static final int game_list_item_facebook_facebook_friend_one_description = 2131493217;
    public static final int game_list_item_facebook_facebook_friend_one_description_short = 2131493218;
    public static final int game_list_item_facebook_facebook_friends_description = 2131493215;
    public static final int game_list_item_facebook_facebook_friends_description_short = 2131493216;
    public static final int game_list_item_facebook_loading_description = 2131493214;
    public static final int game_list_item_facebook_login_description = 2131493212;
    public static final int game_list_item_facebook_login_description_short = 2131493213;
    public static final int game_list_item_facebook_message = 2131493209;
    public static final int game_list_item_facebook_no_facebook_friends_description = 2131493219;
    public static final int game_list_item_facebook_relogin_description = 2131493211;
    public static final int game_list_item_facebook_relogin_title = 2131493210;
    public static final int game_list_item_facebook_title = 2131493208;
    public static final int game_list_item_game_create_create = 2131493159;
    public static final int game_list_item_legal_info = 2131493193;
    public static final int game_list_item_mfs_message = 2131493186;
    public static final int game_list_item_mfs_title = 2131493185;
    public static final int game_list_item_move_title = 2131493174;
    public static final int game_list_item_move_title_game = 2131493173;
    public static final int game_list_item_move_waiting_title = 2131493172;
    public static final int game_list_item_nudge = 2131493175;
    public static final int game_list_item_nudge_fallback = 2131493176;
    public static final int game_list_item_rematch = 2131493178;
    public static final int game_list_item_searching_detail = 2131493207;
    public static final int game_list_item_searching_title = 2131493206;
    public static final int game_list_item_sms_message = 2131493184;
    public static final int game_list_item_sms_title = 2131493183;
    /**
     * The spin entries run spin 179, description 180, single 181, none 182, then the sms pair at
     * 183 and 184.
     */
    public static final int game_list_item_spin = 2131493179;
    public static final int game_list_item_spin_description = 2131493180;
    public static final int game_list_item_spin_none_description = 2131493182;
    public static final int game_list_item_spin_single_description = 2131493181;
    public static final int game_list_item_store_description = 2131493188;
    public static final int game_list_item_suggested_friend_title = 2131493205;
    public static final int game_list_item_tile_letter_typeface = 2131492916;
    public static final int game_list_item_tile_value_typeface = 2131492917;
    public static final int game_list_item_welcome_description = 2131493158;
    public static final int game_list_item_welcome_title = 2131493157;
    public static final int game_list_product_info = 2131493202;
    public static final int game_list_refreshing = 2131493151;
    /**
     * The section headers are numbered move_user 154, move_opponent 155, game_over 156.
     * section_leaderboard is 187, away from them.
     */
    public static final int game_list_section_game_over = 2131493156;
    public static final int game_list_section_leaderboard = 2131493187;
    public static final int game_list_section_move_opponent = 2131493155;
    public static final int game_list_section_move_user = 2131493154;
    public static final int game_list_user_inventory_updating = 2131493153;
    /**
     * The welcome prompt pair is 203 and 204. The welcome list item pair is 157 and 158, so the
     * two welcome groups are not adjacent.
     */
    public static final int game_list_welcome_prompt_message = 2131493204;
    public static final int game_list_welcome_prompt_title = 2131493203;
    /**
     * The move entries run sending 289, confirm title 290, confirm message 291.
     */
    public static final int game_move_confirm_message = 2131493291;
    public static final int game_move_confirm_title = 2131493290;
    public static final int game_move_sending = 2131493289;
    /**
     * The notification texts run game_over 266, move_user 267, chat_message_received 268.
     */
    public static final int game_notification_chat_message_received = 2131493268;
    public static final int game_notification_game_over = 2131493266;
    public static final int game_notification_move_user = 2131493267;
    /**
     * The game_over_ entries span 277 (rematch) to 288 (out_of_sync). The draw triple takes 285 to
     * 287, ordered plain, title, message.
     */
    public static final int game_over_draw = 2131493285;
    public static final int game_over_draw_message = 2131493287;
    public static final int game_over_draw_title = 2131493286;
    public static final int game_over_invite_declined_opponent = 2131493280;
    public static final int game_over_invite_declined_title = 2131493279;
    public static final int game_over_invite_declined_user = 2131493278;
    public static final int game_over_out_of_sync = 2131493288;
    public static final int game_over_rematch = 2131493277;
    public static final int game_over_resigned_opponent = 2131493282;
    public static final int game_over_resigned_user = 2131493281;
    public static final int game_over_won_opponent = 2131493284;
    public static final int game_over_won_user = 2131493283;
    /**
     * The rematch entries take title 292, message 293, multiple 294, single 295, with the resign
     * pair following at 296 and 297.
     */
    public static final int game_rematch_message = 2131493293;
    public static final int game_rematch_message_multiple = 2131493294;
    public static final int game_rematch_message_single = 2131493295;
    public static final int game_rematch_title = 2131493292;
    public static final int game_resign_message = 2131493297;
    public static final int game_resign_title = 2131493296;
    /**
     * The game_start_ entries run title 260, message 261, start 262, fallback_message 263.
     */
    public static final int game_start_fallback_message = 2131493263;
    public static final int game_start_message = 2131493261;
    public static final int game_start_start = 2131493262;
    public static final int game_start_title = 2131493260;
    /**
     * The game_status_ entries run see_who_won 269, won_user 270, won_opponent 271, draw 272,
     * move_user 273, move_opponent 274, then the invite_declined pair.
     */
    public static final int game_status_draw = 2131493272;
    public static final int game_status_invite_declined_opponent = 2131493276;
    public static final int game_status_invite_declined_user = 2131493275;
    public static final int game_status_move_opponent = 2131493274;
    public static final int game_status_move_user = 2131493273;
    public static final int game_status_see_who_won = 2131493269;
    public static final int game_status_won_opponent = 2131493271;
    public static final int game_status_won_user = 2131493270;
    /**
     * This pair, 189 and 190, sits inside the game_list_ range between store_description at 188
     * and deferred_round_invite at 191.
     */
    public static final int gems_list_item_opponent_name = 2131493189;
    public static final int gems_list_item_start_time = 2131493190;
    /**
     * The general_ entries are contiguous from 482 to 489: yes, no, notice, ok, cancel, retry,
     * loading, later. The alphabetical listing mixes that order.
     */
    public static final int general_cancel = 2131493486;
    public static final int general_later = 2131493489;
    public static final int general_loading = 2131493488;
    public static final int general_no = 2131493483;
    public static final int general_notice = 2131493484;
    public static final int general_ok = 2131493485;
    public static final int general_retry = 2131493487;
    public static final int general_yes = 2131493482;
    /**
     * The gift inbox buttons take 519 to 521, just before the rate-me pair at 522 and 523.
     */
    public static final int gift_inbox_button_accept = 2131493519;
    public static final int gift_inbox_button_select_all = 2131493520;
    public static final int gift_inbox_button_unselect_all = 2131493521;
    /**
     * The gwf_rename entries use 466 to 469 and the gwf_sync entries use 470 to 474. The rename
     * error is kept apart among the error values at 2131493064.
     */
    public static final int gwf_rename_message = 2131493467;
    public static final int gwf_rename_rename = 2131493468;
    public static final int gwf_rename_renaming = 2131493469;
    public static final int gwf_rename_title = 2131493466;
    public static final int gwf_sync_cancel = 2131493474;
    public static final int gwf_sync_connect = 2131493473;
    public static final int gwf_sync_email_title = 2131493471;
    public static final int gwf_sync_password_title = 2131493472;
    public static final int gwf_sync_title = 2131493470;
    /**
     * At 883 this value falls inside the default_ run from 880 to 884.
     */
    public static final int interstitial_loading_message = 2131492883;
    /**
     * Two of the contiguous typeface values: edit text 921 and select header 920.
     */
    public static final int login_edit_text_typeface = 2131492921;
    public static final int login_select_header_typeface = 2131492920;
    /**
     * show is 220 and hide is 221, the values directly after the Facebook game-list items.
     */
    public static final int news_view_toggle_hide = 2131493221;
    public static final int news_view_toggle_show = 2131493220;
    /**
     * The nudge pair is title 459 and message 460, followed directly by the suggested_friend
     * entries starting at 461.
     */
    public static final int nudge_notification_message = 2131493460;
    public static final int nudge_notification_title = 2131493459;
    /**
     * Each category header comes just before its items: general at 396 precedes 397 to 403, and
     * notifications at 404 precedes 405 to 414. done is last at 415.
     */
    public static final int options_list_category_general_title = 2131493396;
    public static final int options_list_category_notifications_title = 2131493404;
    public static final int options_list_item_done = 2131493415;
    public static final int options_list_item_music_title = 2131493400;
    public static final int options_list_item_music_volume_title = 2131493399;
    /**
     * Within notifications, the interval title 407 precedes its descriptions instantly 408 and
     * frequently 409, and ringtone title 410 precedes silent 411 and unknown 412.
     */
    public static final int options_list_item_notification_interval_description_frequently = 2131493409;
    public static final int options_list_item_notification_interval_description_instantly = 2131493408;
    public static final int options_list_item_notification_interval_title = 2131493407;
    public static final int options_list_item_notification_ringtone_silent = 2131493411;
    public static final int options_list_item_notification_ringtone_title = 2131493410;
    public static final int options_list_item_notification_ringtone_unknown = 2131493412;
    public static final int options_list_item_notifications_description = 2131493406;
    public static final int options_list_item_notifications_title = 2131493405;
    public static final int options_list_item_sound_effects_title = 2131493398;
    public static final int options_list_item_sound_effects_volume_title = 2131493397;
    public static final int options_list_item_suggested_friends_description = 2131493403;
    public static final int options_list_item_suggested_friends_title = 2131493402;
    public static final int options_list_item_tutorial_title = 2131493401;
    public static final int options_list_item_vibration_description = 2131493414;
    public static final int options_list_item_vibration_title = 2131493413;
    /**
     * The fallback names are user 480 and opponent 481, the reverse of the listing order.
     */
    public static final int other_opponent_username_fallback = 2131493481;
    public static final int other_user_username_fallback = 2131493480;
    /**
     * The pass-and-play names are user 258 and opponent 259.
     */
    public static final int pass_and_play_opponent_username = 2131493259;
    public static final int pass_and_play_user_username = 2131493258;
    /**
     * The patcher pair is 478 and 479, after the permissions pair at 476 and 477.
     */
    public static final int patcher_game_files_updating = 2131493478;
    public static final int patcher_game_files_updating_progress = 2131493479;
    public static final int permissions_push_notification_message = 2131493477;
    public static final int permissions_push_notification_title = 2131493476;
    /**
     * The plural forms come in one/other pairs, where the other form is always one above its one
     * form. The units rise from seconds 490 and 491 through minutes and hours to days 496 and 497,
     * the reverse of this listing.
     */
    public static final int plurals_days_one = 2131493496;
    public static final int plurals_days_other = 2131493497;
    public static final int plurals_hours_one = 2131493494;
    public static final int plurals_hours_other = 2131493495;
    public static final int plurals_minutes_one = 2131493492;
    public static final int plurals_minutes_other = 2131493493;
    public static final int plurals_seconds_one = 2131493490;
    public static final int plurals_seconds_other = 2131493491;
    /**
     * The labels run pull 877, release 878, refreshing 879 numerically, which differs from their
     * listing order.
     */
    public static final int pull_to_refresh_pull_label = 2131492877;
    public static final int pull_to_refresh_refreshing_label = 2131492879;
    public static final int pull_to_refresh_release_label = 2131492878;
    /**
     * section_header_title_typeface is 918 and tabs_text_typeface further down is 919, both inside
     * the 915 to 924 run.
     */
    public static final int section_header_title_typeface = 2131492918;
    /**
     * The settings entries start at settings_title 383 and then take title/description pairs in
     * the order store, options, user account settings, help, news, legal, ending at 395.
     */
    public static final int settings_list_item_help_description = 2131493391;
    public static final int settings_list_item_help_title = 2131493390;
    public static final int settings_list_item_legal_description = 2131493395;
    public static final int settings_list_item_legal_title = 2131493394;
    public static final int settings_list_item_news_description = 2131493393;
    public static final int settings_list_item_news_title = 2131493392;
    public static final int settings_list_item_options_description = 2131493387;
    public static final int settings_list_item_options_title = 2131493386;
    public static final int settings_list_item_store_description = 2131493385;
    public static final int settings_list_item_store_title = 2131493384;
    public static final int settings_list_item_user_account_settings_description = 2131493389;
    public static final int settings_list_item_user_account_settings_title = 2131493388;
    public static final int settings_title = 2131493383;
    /**
     * Apart from message_custom, the store_ entries lie between userdata_loading at 429 and
     * product_sale_on_sale at 453.
     */
    public static final int store_bank = 2131493430;
    public static final int store_coinpack_purchase_buy = 2131493438;
    /**
     * At 2131493524 this is the highest value in the table, well away from the other coinpack
     * purchase entries at 434 to 439.
     */
    public static final int store_coinpack_purchase_message_custom = 2131493524;
    public static final int store_coinpack_purchase_message_default = 2131493435;
    public static final int store_coinpack_purchase_message_item_coins = 2131493437;
    public static final int store_coinpack_purchase_message_item_default = 2131493436;
    public static final int store_coinpack_purchase_title = 2131493434;
    public static final int store_coinpack_purchasing = 2131493439;
    /**
     * The unlock dialog entries run description 440, coin_cost 441, ok 442, get_coins 443, bank
     * 444, then unlocking 445 and list item price 446.
     */
    public static final int store_coinproduct_unlock_dialog_bank = 2131493444;
    public static final int store_coinproduct_unlock_dialog_coin_cost = 2131493441;
    public static final int store_coinproduct_unlock_dialog_description = 2131493440;
    public static final int store_coinproduct_unlock_dialog_get_coins = 2131493443;
    public static final int store_coinproduct_unlock_dialog_ok = 2131493442;
    public static final int store_coinproduct_unlocking = 2131493445;
    public static final int store_product_sale_more = 2131493451;
    public static final int store_product_sale_off = 2131493452;
    public static final int store_product_sale_on_sale = 2131493453;
    /**
     * The purchase-complete pair is 447 and 448. The close button is 449 and store_title is 450,
     * with the sale entries at 451 to 453 after them.
     */
    public static final int store_purchase_close_button = 2131493449;
    public static final int store_purchase_complete_message = 2131493448;
    public static final int store_purchase_complete_title = 2131493447;
    public static final int store_tab_coinpacks = 2131493431;
    public static final int store_tab_coinproductpackages = 2131493433;
    public static final int store_tab_coinproducts = 2131493432;
    public static final int store_title = 2131493450;
    public static final int store_userdata_loading = 2131493429;
    public static final int store_view_list_item_price = 2131493446;
    /**
     * The suggested friend dialog runs title 461, message 462, no_game_message 463, no 464, yes
     * 465.
     */
    public static final int suggested_friend_message = 2131493462;
    public static final int suggested_friend_no = 2131493464;
    public static final int suggested_friend_no_game_message = 2131493463;
    public static final int suggested_friend_title = 2131493461;
    public static final int suggested_friend_yes = 2131493465;
    public static final int tabs_text_typeface = 2131492919;
    /**
     * The terms entries are contiguous from 931 to 936: header_title, new_title, new_message,
     * title, view, accept.
     */
    public static final int terms_of_service_accept = 2131492936;
    public static final int terms_of_service_header_title = 2131492931;
    public static final int terms_of_service_new_message = 2131492933;
    public static final int terms_of_service_new_title = 2131492932;
    public static final int terms_of_service_title = 2131492934;
    public static final int terms_of_service_view = 2131492935;
    /**
     * The txt_ values are split: auth failure 914, no_network 913 and no_response 912 sit low,
     * while the mfs entries take 509 to 518 and rate_me takes 522 and 523.
     */
    public static final int txt_facebook_auth_failure = 2131492914;
    public static final int txt_facebook_mfs_invite_body = 2131493511;
    public static final int txt_facebook_mfs_sub_title = 2131493510;
    public static final int txt_facebook_mfs_title = 2131493509;
    /**
     * The mfs dialog entries run reward title 512, details 513, okay 514, invite_more 515, then
     * invite 516 and the abandon pair at 517 and 518.
     */
    public static final int txt_mfs_abandon_dialog_earn_more = 2131493517;
    public static final int txt_mfs_abandon_dialog_recruit = 2131493518;
    public static final int txt_mfs_invite_dialog_button_invite = 2131493516;
    public static final int txt_mfs_reward_dialog_button_invite_more = 2131493515;
    public static final int txt_mfs_reward_dialog_button_okay = 2131493514;
    public static final int txt_mfs_reward_dialog_details = 2131493513;
    public static final int txt_mfs_reward_dialog_title = 2131493512;
    public static final int txt_no_network = 2131492913;
    public static final int txt_no_response = 2131492912;
    public static final int txt_rate_me_popup_message = 2131493523;
    public static final int txt_rate_me_popup_title = 2131493522;
    /**
     * At 922 this is the last login-related typeface value in the contiguous run.
     */
    public static final int typeface_login_button_base = 2131492922;
    /**
     * The account settings entries run 416 to 428: section headers and fields 416 to 422, the
     * save-changes dialog 423 to 426, then facebook_logout 427 and save 428.
     */
    public static final int user_account_settings_facebook_logout = 2131493427;
    public static final int user_account_settings_save = 2131493428;
    public static final int user_account_settings_save_changes_message = 2131493424;
    public static final int user_account_settings_save_changes_save = 2131493425;
    public static final int user_account_settings_save_changes_saving = 2131493426;
    public static final int user_account_settings_save_changes_title = 2131493423;
    public static final int user_account_settings_section_account_email_title = 2131493417;
    public static final int user_account_settings_section_account_settings_phone_title = 2131493419;
    public static final int user_account_settings_section_account_title = 2131493416;
    public static final int user_account_settings_section_account_username_title = 2131493418;
    public static final int user_account_settings_section_password_password_confirm_title = 2131493422;
    public static final int user_account_settings_section_password_password_title = 2131493421;
    public static final int user_account_settings_section_password_title = 2131493420;
    /**
     * The lapsed-user entries use 132 to 139. Its played_ descriptions run today 136, yesterday
     * 137, this week 138, recently 139.
     */
    public static final int user_lapsed_game_create = 2131493134;
    public static final int user_lapsed_list_item_description_played_recently = 2131493139;
    public static final int user_lapsed_list_item_description_played_this_week = 2131493138;
    public static final int user_lapsed_list_item_description_played_today = 2131493136;
    public static final int user_lapsed_list_item_description_played_yesterday = 2131493137;
    public static final int user_lapsed_list_item_title = 2131493135;
    public static final int user_lapsed_message = 2131493133;
    public static final int user_lapsed_title = 2131493132;
    /**
     * The user_login_ entries span 2131493070 (account_presence_title) to 2131493119
     * (corrupted_current_user), followed directly by the merge entries from 120.
     */
    public static final int user_login_account_presence_title = 2131493070;
    public static final int user_login_corrupted_current_user = 2131493119;
    public static final int user_login_detect_with_friends_game_message_facebook = 2131493071;
    public static final int user_login_detect_with_friends_game_message_gwf = 2131493072;
    public static final int user_login_detect_with_friends_game_message_gwf_with_password = 2131493073;
    /**
     * The gwf login fields spread over 084 to 108: the create password and username titles at 084
     * and 085, hints and buttons 086 to 090, and the details block 091 to 101.
     */
    public static final int user_login_gwf_cancel = 2131493108;
    public static final int user_login_gwf_create_details_title = 2131493091;
    public static final int user_login_gwf_create_password_title = 2131493084;
    public static final int user_login_gwf_create_username_title = 2131493085;
    public static final int user_login_gwf_details_birthday_hint = 2131493093;
    /**
     * The COPPA failure pair is title 099 and message 100, inside the details validation block
     * that starts with invalid_title at 095.
     */
    public static final int user_login_gwf_details_coppa_fail_message = 2131493100;
    public static final int user_login_gwf_details_coppa_fail_title = 2131493099;
    public static final int user_login_gwf_details_invalid_birthday = 2131493098;
    public static final int user_login_gwf_details_invalid_ok_button = 2131493101;
    public static final int user_login_gwf_details_invalid_password = 2131493097;
    public static final int user_login_gwf_details_invalid_title = 2131493095;
    public static final int user_login_gwf_details_invalid_username = 2131493096;
    public static final int user_login_gwf_details_password_hint = 2131493094;
    public static final int user_login_gwf_details_username_hint = 2131493092;
    public static final int user_login_gwf_email_hint = 2131493105;
    public static final int user_login_gwf_login = 2131493107;
    public static final int user_login_gwf_message = 2131493106;
    public static final int user_login_gwf_password_hint = 2131493086;
    public static final int user_login_gwf_password_ok = 2131493088;
    public static final int user_login_gwf_title = 2131493104;
    public static final int user_login_gwf_username_cancel = 2131493090;
    public static final int user_login_gwf_username_hint = 2131493087;
    public static final int user_login_gwf_username_ok = 2131493089;
    /**
     * upgrading is 074 and logging_in is 075, just before the select screen entries from 076 to
     * 083.
     */
    public static final int user_login_logging_in = 2131493075;
    /**
     * register_username takes title 117 and message 118, after the trouble-logging-in pair at 115
     * and 116.
     */
    public static final int user_login_register_username_message = 2131493118;
    public static final int user_login_register_username_title = 2131493117;
    public static final int user_login_select_facebook = 2131493077;
    public static final int user_login_select_facebook_detail = 2131493078;
    public static final int user_login_select_gwf = 2131493080;
    public static final int user_login_select_gwf_button = 2131493082;
    public static final int user_login_select_gwf_detail = 2131493083;
    public static final int user_login_select_gwf_email_hint = 2131493081;
    public static final int user_login_select_separator_text = 2131493079;
    public static final int user_login_select_title = 2131493076;
    /**
     * The zauth entries are split: the select pair is 102 and 103, and the login screen entries
     * run title 109 through cancel 114.
     */
    public static final int user_login_select_zauth = 2131493102;
    public static final int user_login_select_zauth_detail = 2131493103;
    public static final int user_login_trouble_trouble_logging_in_message = 2131493116;
    public static final int user_login_trouble_trouble_logging_in_title = 2131493115;
    public static final int user_login_upgrading = 2131493074;
    public static final int user_login_zauth_cancel = 2131493114;
    public static final int user_login_zauth_email_hint = 2131493110;
    public static final int user_login_zauth_login = 2131493113;
    public static final int user_login_zauth_message = 2131493112;
    public static final int user_login_zauth_password_hint = 2131493111;
    public static final int user_login_zauth_title = 2131493109;
    /**
     * The merge entries run suggest 120 and 121, success 122 to 124, merging 125, credentials 126
     * to 129, and confirm 130 and 131.
     */
    public static final int user_merge_confirm_message = 2131493131;
    public static final int user_merge_confirm_title = 2131493130;
    public static final int user_merge_credentials = 2131493126;
    public static final int user_merge_credentials_next = 2131493127;
    public static final int user_merge_email_hint = 2131493128;
    public static final int user_merge_merging = 2131493125;
    public static final int user_merge_password_hint = 2131493129;
    public static final int user_merge_success_message = 2131493123;
    public static final int user_merge_success_ok = 2131493124;
    public static final int user_merge_success_title = 2131493122;
    public static final int user_merge_suggest_message = 2131493121;
    public static final int user_merge_suggest_title = 2131493120;
    /**
     * The user search entries are title 140, search 141 and searching 142, directly before the
     * feature dropdown entries starting at 143.
     */
    public static final int user_search_search = 2131493141;
    public static final int user_search_searching = 2131493142;
    public static final int user_search_title = 2131493140;
}
