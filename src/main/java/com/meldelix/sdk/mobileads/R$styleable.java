package com.meldelix.sdk.mobileads;

/**
 * The BannerView array holds the R$attr.slotId value at index 0, which is what BannerView_slotId
 * points to.
 */
public final class R$styleable {
    /**
     * <p>This symbol is the offset where the slotId
     * attribute's value can be found in the {@link #BannerView} array.
     */
    public static final int BannerView_slotId = 0;
    /** Attributes that can be used with a com.meldelix.sdk.mobileads.view.BannerView.
           @see #BannerView_slotId
         */
    public static final int[] BannerView = {
        0x7f01007a
    };
}
