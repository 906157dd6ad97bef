package com.meldelix.sdk.mobileads;

/**
 * String resource ids for default texts; the values must match the compiled string resources.
 */
public final class R$string {
    public static final int default_click_through_message = 0x7f0c0014;
    /** Default text shown when confirming user intent to dismiss a W2E ad. */
    public static final int default_w2e_confirm_dismiss_message = 0x7f0c0010;
    public static final int default_w2e_confirm_dismiss_resume_button = 0x7f0c0012;
    /** Default text on the stop button of the dialog confirming user intent to dismiss a W2E ad. */
    public static final int default_w2e_confirm_dismiss_stop_button = 0x7f0c0011;
    /** Default text on the interstitial loading screen. */
    public static final int interstitial_loading_message = 0x7f0c0013;
}
