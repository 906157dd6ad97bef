package com.meldelix.sdk.mobileads;

/**
 * Attributes that can be used with a com.meldelix.sdk.mobileads.view.BannerView.
 */
public final class R$attr {
    /** A string that identifies the advertising slot for a BannerView. */
    public static final int slotId = 0x7f01007a;
}
