/*
 * Receives the result of a license check, stores it in two integer preferences and broadcasts a
 * license-state-changed intent so listeners can react. Each callback first returns without doing
 * anything when the activity is finishing. The allowed preference gets 0 for allow, 1 for
 * dontAllow, or 0x10000 plus the error code for applicationError. The checked preference is set to
 * 1 in all three cases.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.content.Intent;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class FragmentTimeLicenseCheckerCallback implements LicenseCheckerCallback {
    public static final String TAG = "FragmentTimeLicenseCheckerCallback";

    private Activity mActivity;

    /**
     * Package-private; the activity kept here supplies the preferences and the broadcast, so it
     * must not be null.
     */
    FragmentTimeLicenseCheckerCallback(Activity inActivity) {
        mActivity = inActivity;
    }

    @Override
    public void allow(int inReason) {
        // A finishing activity gets no preference writes and no broadcast, so the stored state
        // stays as before and this result is dropped.
        if (mActivity.isFinishing()) {
            Log.w(TAG, "[allow] isFinishing(), reason=" + inReason);
            return;
        }
        Log.w(TAG, "[allow] reason=" + inReason);
        // 0 here marks allowed; dontAllow writes 1 instead, and that value is the only difference
        // between the two paths.
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseAllowedIntPref", 0);
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseCheckedIntPref", 1);
        Intent lIntentLicenseStateChanged = new Intent("com.dratanix.android.lib.utils.LICENSE_STATE_CHANGED");
        mActivity.sendBroadcast(lIntentLicenseStateChanged);
    }

    @Override
    public void dontAllow(int inReason) {
        if (mActivity.isFinishing()) {
            Log.w(TAG, "[dontAllow] isFinishing(), reason=" + inReason);
            return;
        }
        Log.w(TAG, "[dontAllow] reason=" + inReason);
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseAllowedIntPref", 1);
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseCheckedIntPref", 1);
        Intent lIntentLicenseStateChanged = new Intent("com.dratanix.android.lib.utils.LICENSE_STATE_CHANGED");
        mActivity.sendBroadcast(lIntentLicenseStateChanged);
    }

    @Override
    public void applicationError(int errorCode) {
        if (mActivity.isFinishing()) {
            Log.w(TAG, "[applicationError] isFinishing(), errorCode=" + errorCode);
            return;
        }
        // For example, error code 3 is stored as 0x10003, which is 65539.
        Log.w(TAG, "[applicationError] errorCode=" + errorCode);
        // Application errors are stored offset by 0x10000 to keep them apart from the allow states
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseAllowedIntPref", (int) 0x10000 + errorCode);
        PnUtilPref.setIntPref(mActivity, "ClockRadioByPNProLicenseCheckedIntPref", 1);
        Intent lIntentLicenseStateChanged = new Intent("com.dratanix.android.lib.utils.LICENSE_STATE_CHANGED");
        mActivity.sendBroadcast(lIntentLicenseStateChanged);
    }
}
