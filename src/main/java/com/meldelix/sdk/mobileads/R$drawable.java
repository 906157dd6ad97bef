package com.meldelix.sdk.mobileads;

/**
 * Drawable resource ids; values must match the packaged resources.
 */
public final class R$drawable {
    public static final int exitbutton = 0x7f02014e;
    public static final int progress_color = 0x7f020226;
    public static final int round_shape_button = 0x7f020236;
    /** Background of the timer animation. */
    public static final int timer_circle = 0x7f020267;
    public static final int btn_close_off = 0x7f0200d3;
    public static final int btn_close_on = 0x7f0200d4;
}
