/* Stand-in for the Play licensing library (LVL): there is no licence server here, so a check
 * always refuses (dontAllow with Policy.NOT_LICENSED), later on the main looper.
 */
package com.google.android.vending.licensing;

import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /** Policy.NOT_LICENSED */
    private static final int NOT_LICENSED = 0x0231;

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
    }
}
