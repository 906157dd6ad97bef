package com.meldelix.sdk.mobileads;

/**
 * Layout resource ids; values must match the packaged resources.
 */
public final class R$layout {
    public static final int redirect = 0x7f030091;
    public static final int power_bar = 0x7f030086;
    /** Layout for the timer animation */
    public static final int timer = 0x7f0300a0;
    public static final int progress = 0x7f03008f;
}
