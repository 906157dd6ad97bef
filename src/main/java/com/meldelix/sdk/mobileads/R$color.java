package com.meldelix.sdk.mobileads;

/**
 * Color resource ids used by the ads views. The values must match the compiled resources, so edit
 * them only by regenerating.
 */
public final class R$color {
    public static final int dimming_opacity_75 = 0x7f090004;
    public static final int black = 0x7f090005;
    public static final int white = 0x7f090006;
    public static final int navy_blue = 0x7f090007;
    public static final int light_green = 0x7f090008;
    public static final int dark_green = 0x7f090009;
    public static final int light_grey_full_opacity = 0x7f09000a;
    public static final int dark_grey_full_opacity = 0x7f09000b;
    public static final int grey_full_opacity = 0x7f09000c;
    public static final int light_yellow_opacity_63 = 0x7f09000d;
    public static final int yellow_opacity_30 = 0x7f09000e;
    public static final int dark_yellow_opacity_30 = 0x7f09000f;
}
