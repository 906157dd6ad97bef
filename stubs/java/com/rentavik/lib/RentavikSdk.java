/* Stand-in for the Rentavik ad network SDK: its entry point; init only marks the SDK as started (no network). */
package com.rentavik.lib;

import android.content.Context;

public final class RentavikSdk {

    private static boolean sInit;

    private RentavikSdk() {
    }

    public static synchronized boolean wasInit() {
        return sInit;
    }

    public static synchronized void init(final Context context) {
        sInit = true;
    }
}
