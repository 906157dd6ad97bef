/* Stand-in for the Rentavik ad network SDK: the full-screen overlay of an MraidView. */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.component.networkcomponent.rentavik.html.ScriptInterstitialOverlay;

public class MraidFullscreenOverlay extends ScriptInterstitialOverlay<MraidView> {

    public MraidFullscreenOverlay(final MraidView view) {
        super(view);
    }
}
