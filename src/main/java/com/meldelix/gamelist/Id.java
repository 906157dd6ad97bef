/*
 * Twelve int constants and nothing else, taking every value from 2131427328 through 2131427339
 * exactly once; as compile-time constants they are copied into any class that reads them, so
 * readers must be recompiled when one changes.
 */
package com.meldelix.gamelist;

public final class Id {
	public static final int abc_max_action_buttons = 2131427328;
	public static final int ad_container = 2131427330;
	public static final int ad_placeholder = 2131427329;
	public static final int email_length_max = 2131427332;
	public static final int email_length_min = 2131427333;
	public static final int password_length_max = 2131427336;
	public static final int password_length_min = 2131427337;
	public static final int phone_length_max = 2131427338;
	public static final int phone_length_min = 2131427339;
	public static final int tag_view_holder = 2131427331;
	public static final int username_length_max = 2131427334;
	public static final int username_length_min = 2131427335;

}
