/* Stand-in for the Rentavik ad network SDK: the web view that runs MRAID ads. */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MraidView extends WebView {

    public MraidView(final Context context) {
        super(context);
    }
}
