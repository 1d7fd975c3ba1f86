/*
 * Checks that PNVersionHandler.init stores the installed version code in the preferences, where
 * nothing was stored before.
 */
package com.dratanix.android.lib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PNVersionHandlerTest {

    @Test
    public void startStoresTheInstalledVersionCodeInThePreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before init, the preference is missing, so the default 0 is returned.
        assertEquals(0, PnUtilPref.getIntPref(context, "PNVersionHandlerVersionCodeIntPref", 0));
        PNVersionHandler.init(context);
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // The build's version code must equal this fixed value, so this line changes whenever the
        // version code does.
        assertEquals(150030300, versionCode);
        assertEquals(versionCode, PnUtilPref.getIntPref(context, "PNVersionHandlerVersionCodeIntPref", 0));
    }
}
