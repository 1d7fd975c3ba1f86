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
    public void startStoresTheInstalledVersionCodeInThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, PnUtilPref.getIntPref(context, "PNVersionHandlerVersionCodeIntPref", 0));
        PNVersionHandler.init(context);
        assertEquals(1, PnUtilPref.getIntPref(context, "PNVersionHandlerVersionCodeIntPref", 0));
    }
}
