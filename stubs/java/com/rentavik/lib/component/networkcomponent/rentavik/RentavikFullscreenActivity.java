/* Stand-in for the Rentavik ad network SDK: the SDK's full-screen ad screen and its registry of decorators. */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RentavikFullscreenActivity extends Activity {

    /** The full-screen ad screen now open, if any; nothing here opens one. */
    public static WeakReference<Activity> sActiveActivity;

    private static final Map<String, Object> sDecorators = new HashMap<String, Object>();

    public static synchronized void addDecorator(final String adProvider, final Object decorator) {
        sDecorators.put(adProvider, decorator);
    }
}
