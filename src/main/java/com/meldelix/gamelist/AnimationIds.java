/*
 * Holds fixed integer resource ids for six fade and slide animations, for use wherever an
 * animation resource id is expected.
 */
package com.meldelix.gamelist;

public final class AnimationIds {
    public static final int abc_fade_in = 0x7f040000;

    public static final int abc_fade_out = 0x7f040001;

    public static final int abc_slide_in_bottom = 0x7f040002;

    public static final int abc_slide_in_top = 0x7f040003;

    public static final int abc_slide_out_bottom = 0x7f040004;

    public static final int abc_slide_out_top = 0x7f040005;
}
