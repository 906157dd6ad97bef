package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * The root layout of InterstitialActivity: a black full-screen area under the ad.
 */
class InterstitialContainerLayout extends RelativeLayout
{
    InterstitialContainerLayout(Context context)
    {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
