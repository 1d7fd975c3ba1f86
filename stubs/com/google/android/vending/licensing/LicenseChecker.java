/*
 * Stand-in for the Play licensing library's checker (the library is not served by a registry
 * here): it always refuses. checkAccess answers every check with dontAllow; there is no store app
 * to ask and no key. It holds only the members the clock screen calls.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    /** The reason given with every refusal: no licence could be had. */
    public static final int REASON_NO_LICENSE = 1;

    public LicenseChecker(Context context) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(REASON_NO_LICENSE);
    }
}
