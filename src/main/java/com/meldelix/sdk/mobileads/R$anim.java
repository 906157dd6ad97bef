package com.meldelix.sdk.mobileads;

/**
 * Animation resource ids; each value must match the packaged resources.
 */
public final class R$anim {
    public static final int fade_in = 0x7f040006;
    public static final int fade_out = 0x7f040007;
    public static final int timer_rotate = 0x7f04000b;
}
