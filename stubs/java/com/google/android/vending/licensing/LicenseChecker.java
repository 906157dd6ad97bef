/* Stand-in for the Play licensing library (LVL): there is no licence server here, and the app
 * only destroys a checker (which it never creates), so only onDestroy stands.
 */
package com.google.android.vending.licensing;

public class LicenseChecker {

    public synchronized void onDestroy() {
    }
}
