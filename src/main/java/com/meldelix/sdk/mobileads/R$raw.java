package com.meldelix.sdk.mobileads;

/**
 * Raw resource ids; zmraid, mraid_ext and mraid_internal are the ones copied to the files
 * directory before MRAID ads run.
 */
public final class R$raw {
    public static final int select_ads_resp_rentavik_ban = 0x7f06000d;
    public static final int mraid_internal = 0x7f06000b;
    public static final int w2e_congrats_default = 0x7f060010;
    public static final int zmraid = 0x7f06001a;
    public static final int format = 0x7f060004;
    public static final int mraid_ext = 0x7f06000a;
    public static final int default_settings = 0x7f060003;
    public static final int select_ads_resp_rentavik_i12 = 0x7f06000e;
    public static final int w2e_congrats = 0x7f06000f;
}
