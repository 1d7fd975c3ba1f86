/*
 * Stand-in for the Play licensing library's LicenseChecker (the library is not served by a
 * registry here): it ALWAYS refuses. checkAccess answers every check with dontAllow, as the
 * library does for an unlicensed user; there is no store app to ask, no public key, no salt and
 * no policy. The real checker takes a Policy and the encoded public key in its constructor; this
 * one takes only the Context and holds only the members the clock screen calls.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    /** The reason the library passes with an unlicensed answer (Policy.NOT_LICENSED). */
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
