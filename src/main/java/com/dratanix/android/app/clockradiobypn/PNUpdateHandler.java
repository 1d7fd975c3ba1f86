/*
 * Runs migration steps at startup according to the previously installed version code, optionally
 * reporting percentage progress through a handler. Each step is guarded either by a version
 * threshold or by the old and new codes differing, so the steps run in a fixed order and are
 * skipped when not needed. An old code of 0 also sends a settings update request with the current
 * version code.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.dratanix.android.lib.dbalarm.DbAlarmUpdateHandler;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlRadioStationDbUpdateHandler;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectUtilOnOffButtons;
import com.dratanix.android.lib.utils.PNUpdateSettingsHandler;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnGeneralVolumeUtils;

public class PNUpdateHandler {
    private static final String FREE_PACKAGE_NAME = "com.dratanix.android.app.clockradiobypn";
    public static final String TAG = "ClockRadioByPN_"+PNUpdateHandler.class.getSimpleName();
    public static void update(Context aContext, Handler aProgressHandler, int aOldVersionCode, int aNewVersionCode) {
        
        // Example: an old code of 0 or 11000 runs this step, while 11700 skips it.
        if (aOldVersionCode == 0 || aOldVersionCode < 11700) {
            if (aProgressHandler != null) {
                // A bare number is taken as a percentage by the receiving handler's default
                // branch.
                aProgressHandler.sendEmptyMessage(5); /* 5% */
            }
            
            SmilByPnXmlSelectUtilOnOffButtons.setPrefAltTypes(aContext, 1);
        }
        
        if (aOldVersionCode < 150030200) {
            if (aProgressHandler != null) {
                aProgressHandler.sendEmptyMessage(10); /* 10% */
            }
            PnGeneralVolumeUtils.updateGeneralVolume(aContext,aOldVersionCode);
        }        
        // Any change of version, up or down, runs the database upgrades and the alarm check.
        if (aOldVersionCode != aNewVersionCode) {
            if (aProgressHandler != null) {
                aProgressHandler.sendEmptyMessage(15); /* 15% */
            }
            ContentResolver contentResolver = aContext.getContentResolver();
            DbSmilByPnCountryUtils.triggerDbToUpgrade(contentResolver);
            
            if (aProgressHandler != null) {
                aProgressHandler.sendEmptyMessage(35); /* 35% */
            }
            DbSmilByPnRadioStationUtils.triggerDbToUpgrade(contentResolver);
        
            if (aProgressHandler != null) {
                aProgressHandler.sendEmptyMessage(70); /* 70% */
            }
            // The cursor is only opened and closed so the alarms provider is accessed; no rows are
            // read.
            Cursor aCursor = DbAlarmUtils.getAllAlarmsCursor(contentResolver);
            if (aCursor != null) {
                aCursor.close();
            }
            
            if (aProgressHandler != null) {
                aProgressHandler.sendEmptyMessage(95);  /* 95% */
            }
            // The handler is passed along with -2, the same value as the receiving handler's
            // MESSAGE_MAX_CODE. If at least one station is reported as removed, alarms are checked
            // for removed streams.
            if (SmilByPnXmlRadioStationDbUpdateHandler.checkIfAtLeasOneRadioStationIsRemoved(aContext, aProgressHandler, -2)) {
                DbAlarmUpdateHandler.checkRemovedInternetStreams(aContext);
            }
        }
        if (aOldVersionCode == 0) {
            // The package name is passed as the url argument of the request.
            String urlStr = aContext.getPackageName();
            int verCode = PNVersionHandler.getVersionCode();
            PNUpdateSettingsHandler.sendUpdateRequestSettings(aContext,TAG,FREE_PACKAGE_NAME,verCode,urlStr);
        }
    }
}
