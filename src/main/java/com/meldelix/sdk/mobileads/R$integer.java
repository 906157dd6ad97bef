package com.meldelix.sdk.mobileads;

/**
 * Integer resource ids; values must match the packaged resources.
 */
public final class R$integer {
    public static final int ad_placeholder = 0x7f0b0001;
    public static final int ad_container = 0x7f0b0002;
}
