/*
 * Stand-in for the Play licensing library's callback interface (the library is not served by a
 * registry here): the three answers a licence check gives.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
