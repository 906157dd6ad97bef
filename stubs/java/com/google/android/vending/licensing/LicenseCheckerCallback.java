/* Stand-in for the Play licensing library (LVL): the callback of LicenseChecker.checkAccess, which only refuses. */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void dontAllow(int reason);
}
