package com.meldelix.sdk.mobileads;

/** The ads app theme */
public final class R$style {
    /**
     * Style resource id; it must match the packaged resources.
     */
    public static final int MeldelixAdsAppTheme = 0x7f0d0084;
}
