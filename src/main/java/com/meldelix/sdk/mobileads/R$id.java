package com.meldelix.sdk.mobileads;

/**
 * View id constants looked up by findViewById in the inflated layouts.
 */
public final class R$id {
    public static final int redirectButton = 0x7f070242;
    public static final int powerBar = 0x7f07021f;
    public static final int timerAnimationLayout = 0x7f070277;
    public static final int timerLabelLayout = 0x7f070275;
    public static final int timerLabel = 0x7f070276;
    public static final int timerAnimationView = 0x7f070278;
}
