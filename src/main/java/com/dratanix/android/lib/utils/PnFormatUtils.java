/*
 * Holds date and time pattern strings, plus a check for the device's 12- or 24-hour clock setting.
 */
package com.dratanix.android.lib.utils;

import android.content.Context;
import android.text.format.DateFormat;

public class PnFormatUtils {

    public static final String DM12 = "E h:mm aa";
    public static final String DM24 = "E kk:mm";
    
    public static final String M12_HMMAA = "h:mm aa";
    public static final String M12_HMM = "h:mm";
    public static final String M24_KKMM = "kk:mm";

    /**
     * @return true if time format is 24 hour, false otherwise.
     */
    public static boolean get24HourMode(final Context context) {
        // Delegates to the platform, which reads the user's 24-hour time preference through the
        // given context.
        return DateFormat.is24HourFormat(context);
    }

}
