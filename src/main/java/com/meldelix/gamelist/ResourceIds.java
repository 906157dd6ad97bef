/*
 * Named int ids held as static final fields, so code can refer to each value by name; the class
 * has these fields only and no methods. Most fields take their value in the declaration. client_id
 * and the three txt_ ids are blank finals, each assigned exactly once in the static initializer,
 * which runs when the class is first initialized. The declarations are ordered by name, not by
 * value, so scanning the list does not show the numeric order.
 */
package com.meldelix.gamelist;

public final class ResourceIds {

    public static final int abc_action_bar_home_description = 0x7f0c0001;

    public static final int abc_action_bar_up_description = 0x7f0c0002;

    public static final int abc_action_menu_overflow_description = 0x7f0c0003;

    public static final int abc_action_mode_done = 0x7f0c0000;

    public static final int abc_activity_chooser_view_see_all = 0x7f0c000a;

    public static final int abc_activitychooserview_choose_application = 0x7f0c0009;

    public static final int abc_searchview_description_clear = 0x7f0c0006;

    public static final int abc_searchview_description_query = 0x7f0c0005;

    public static final int abc_searchview_description_search = 0x7f0c0004;

    public static final int abc_searchview_description_submit = 0x7f0c0007;

    public static final int abc_searchview_description_voice = 0x7f0c0008;

    public static final int abc_shareactionprovider_share_with = 0x7f0c000c;

    public static final int abc_shareactionprovider_share_with_application = 0x7f0c000b;

    public static final int btn_continue = 0x7f0c002f;

    public static final int client_id;

    public static final int com_facebook_choose_friends = 0x7f0c0024;

    public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0c0015;

    public static final int com_facebook_internet_permission_error_message = 0x7f0c0028;

    public static final int com_facebook_internet_permission_error_title = 0x7f0c0027;

    public static final int com_facebook_loading = 0x7f0c0026;

    public static final int com_facebook_loginview_cancel_action = 0x7f0c001b;

    public static final int com_facebook_loginview_log_in_button = 0x7f0c0017;

    public static final int com_facebook_loginview_log_out_action = 0x7f0c001a;

    public static final int com_facebook_loginview_log_out_button = 0x7f0c0016;

    public static final int com_facebook_loginview_logged_in_as = 0x7f0c0018;

    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0c0019;

    public static final int com_facebook_logo_content_description = 0x7f0c001c;

    public static final int com_facebook_nearby = 0x7f0c0025;

    public static final int com_facebook_picker_done_button_text = 0x7f0c0023;

    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f0c0021;

    public static final int com_facebook_placepicker_subtitle_format = 0x7f0c0020;

    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f0c0022;

    public static final int com_facebook_requesterror_password_changed = 0x7f0c002b;

    public static final int com_facebook_requesterror_permissions = 0x7f0c002d;

    public static final int com_facebook_requesterror_reconnect = 0x7f0c002c;

    public static final int com_facebook_requesterror_relogin = 0x7f0c002a;

    public static final int com_facebook_requesterror_web_login = 0x7f0c0029;

    public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f0c001d;

    public static final int com_facebook_usersettingsfragment_logged_in = 0x7f0c001e;

    public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f0c001f;

    public static final int txt_facebook_auth_failure;

    public static final int txt_no_network;

    public static final int txt_no_response;

    static {
        // Because these four are assigned here rather than in their declarations, they are not
        // constant expressions: other classes read them at run time instead of inlining their
        // values, and they cannot be used as switch case labels.
        client_id = 0x7f0c002e;
        txt_facebook_auth_failure = 0x7f0c0032;
        txt_no_network = 0x7f0c0031;
        txt_no_response = 0x7f0c0030;
    }

}
