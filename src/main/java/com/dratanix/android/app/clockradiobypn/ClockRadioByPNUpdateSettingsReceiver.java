/*
 * Lets this app exchange its alarms, radio station data and preferences with another package
 * through four broadcast actions. UPDATE_SEARCH and UPDATE_APP_INFO hand this app's name, icon and
 * version details to PNUpdateSettingsHandler. UPDATE_REQUEST_SETTINGS turns the local alarm,
 * country and radio station data, plus the preferences, into parse strings and passes them to
 * PNUpdateSettingsHandler.updateRequestSettings. UPDATE_SEND_SETTINGS reads parse strings from the
 * intent extras and writes each one into the local databases and preferences.
 * getSettingsParseString and updateSettingsFromVersion share one positional text format, so any
 * field added, removed or reordered in one must be changed the same way in the other.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dratanix.android.lib.dbalarm.DbAlarmUpdateHandler;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUpdateHandler;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUpdateHandler;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlRadioStationDbUpdateHandler;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNUpdateSettingsHandler;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnUtilPref;

public class ClockRadioByPNUpdateSettingsReceiver extends BroadcastReceiver {
    /**
     * Used as the log tag and also passed into every PNUpdateSettingsHandler call, so a change
     * here changes the value those calls receive.
     */
    public static final String TAG = "ClockRadioByPNSaveSettingsReceiver";

    /**
     * An intent carries a single action, so at most one of the independent if blocks below runs.
     * Each check calls equals on the string literal, so a null action matches nothing and nothing
     * happens.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.dratanix.android.app.clockradiobypn.UPDATE_SEARCH".equals(intent.getAction())){
            String appName = context.getString(R.string.clockradiobypn_app_name);
            // The launcher icon is decoded again on every UPDATE_SEARCH broadcast and handed over
            // together with the app name and version.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
            // The version code and version name are both read through PNVersionHandler and sent
            // along with the search reply.
            int versionCode = PNVersionHandler.getVersionCode(context);
            String versionName = PNVersionHandler.getVersionName(context);
            PNUpdateSettingsHandler.updateSearch(context, intent, TAG, appName, versionCode, versionName, bitmap);
        }
        if("com.dratanix.android.app.clockradiobypn.UPDATE_APP_INFO".equals(intent.getAction())){
            // Only the fixed string "action_app_info_clockradio" and the log tag go to
            // updateAppInfo; no local data is read for this action.
            PNUpdateSettingsHandler.updateAppInfo(context, intent, TAG, "action_app_info_clockradio");
        }
        if("com.dratanix.android.app.clockradiobypn.UPDATE_REQUEST_SETTINGS".equals(intent.getAction())){
            // The request has to come from a different package. A missing fromPackageName, or one
            // equal to this app's own package name, ends the broadcast here before any data is
            // read.
            String gotFromPackageName = intent.getStringExtra("fromPackageName");
            String myPackageName = context.getPackageName();
            if(gotFromPackageName==null || gotFromPackageName.equals(myPackageName)){
                Log.w(TAG, "UPDATE_REQUEST_SETTINGS gotFromPackageName("+gotFromPackageName+") is same as ("+myPackageName+")packageName");
                return;//don't do anything
            }
            // The request also has to name this package as its target. A null or different
            // reqPackageName makes the broadcast return without doing anything.
            String gotReqPackageName = intent.getStringExtra("reqPackageName");
            if(gotReqPackageName == null || !gotReqPackageName.equals(myPackageName)){
                Log.w(TAG, "UPDATE_REQUEST_SETTINGS Wrong gotReqPackageName("+gotReqPackageName+")!=("+myPackageName+")this apps packageName!");
                return;//don't do anything
            }

            Log.i(TAG, "UPDATE_REQUEST_SETTINGS Found correct gotReqPackageName("+gotReqPackageName+")");

            // Each part starts as an empty string. The UPDATE_SEND_SETTINGS branch skips empty
            // parts, so a part that is never filled reaches the other side as "no data for this
            // part".
            String alarmParseStr="";
            String smilByPnParseStr="";
            String smilByPnCountryParseStr="";
            String smilByPnRadioStationParseStr="";
            String settingsParseStr="";

            // A null cursor leaves alarmParseStr empty. Otherwise the cursor is closed right after
            // getAlarmParseString returns, so that call has to read everything it needs from the
            // cursor before it returns.
            Cursor alarmCursor = DbAlarmUtils.getAllAlarmsCursor(context.getContentResolver());
            if(alarmCursor != null){
                alarmParseStr=DbAlarmUpdateHandler.getAlarmParseString(context,alarmCursor);
                alarmCursor.close();
            }

            // The country and radio station strings are built by their DB handlers straight from
            // the context, with no cursor managed in this method.
            smilByPnCountryParseStr=DbSmilByPnCountryUpdateHandler.getDbSmilByPnCountryParseString(context);
            smilByPnRadioStationParseStr=DbSmilByPnRadioStationUpdateHandler.getDbSmilByPnRadioStationParseString(context);

            // With unset preferences the settings string begins "#v#2;3,3,0,3600000,..." and holds
            // 43 comma-terminated values.
            settingsParseStr = getSettingsParseString(context);

            // The arguments go in the order alarm, country, smilByPn, radio station, settings.
            // Country comes before smilByPn, so this order has to match the handler's parameter
            // list.
            PNUpdateSettingsHandler.updateRequestSettings(context, intent, TAG, alarmParseStr, smilByPnCountryParseStr, smilByPnParseStr, smilByPnRadioStationParseStr, settingsParseStr);
        }
        if("com.dratanix.android.app.clockradiobypn.UPDATE_SEND_SETTINGS".equals(intent.getAction())){
            // Only the target package is checked for this action. fromPackageName is read below
            // for logging only and is not compared with this package.
            String gotReqPackageName = intent.getStringExtra("reqPackageName");
            String myPackageName = context.getPackageName();
            if(gotReqPackageName == null || !gotReqPackageName.equals(myPackageName)){
                Log.w(TAG, "UPDATE_SEND_SETTINGS Wrong gotReqPackageName("+gotReqPackageName+")!=("+myPackageName+")this apps packageName!");
                return;//don't do anything
            }

            String gotFromPackageName = intent.getStringExtra("fromPackageName");
            // -1 is the default when the extra is missing. The sender's version code has to be
            // present before any data is written. Only the alarm update uses it, alongside
            // reqVersion.
            int gotFromVersionCode = intent.getIntExtra("fromVerCode",-1);
            Log.i(TAG, "UPDATE_SEND_SETTINGS received, from VerCode:"+gotFromVersionCode+" package:'"+gotFromPackageName+"'");
            if(gotFromVersionCode == -1)
                return;//don't do anything
            //Version of receiver apk
            int gotReqVersion= intent.getIntExtra("reqVersion", -1);
            // A missing reqVersion also stops the branch before any write. Every update call below
            // is given this value as the version to parse against.
            if(gotReqVersion == -1)
                return;//don't do anything
            String smilByPnCountryParseStr = intent.getStringExtra("smilByPnCountryParseStr");
            // Each part is applied on its own, and only when its extra is present and not empty.
            // The parts are written in the order country, smilByPn, radio stations, alarms,
            // settings, so an exception in a later part leaves the earlier parts already written.
            if(smilByPnCountryParseStr!=null && !smilByPnCountryParseStr.equals("")){
                Log.i(TAG, "UPDATE_SEND_SETTINGS smilByPnCountryParseStr='"+smilByPnCountryParseStr+"'");
                DbSmilByPnCountryUpdateHandler.updateDbSmilByPnCountrysFromVersion(context, gotReqVersion, smilByPnCountryParseStr);
            }

            String smilByPnParseStr = intent.getStringExtra("smilByPnParseStr");
            if(smilByPnParseStr!=null && !smilByPnParseStr.equals("")){
                Log.i(TAG, "UPDATE_SEND_SETTINGS smilByPnParseStr='"+smilByPnParseStr+"'");
                // The smilByPn and radio station strings both go through
                // SmilByPnXmlRadioStationDbUpdateHandler, each with its own method.
                SmilByPnXmlRadioStationDbUpdateHandler.updateSmilByPnsFromVersion(context, gotReqVersion, smilByPnParseStr);
            }
            String smilByPnRadioStationParseStr = intent.getStringExtra("smilByPnRadioStationParseStr");
            if(smilByPnRadioStationParseStr!=null && !smilByPnRadioStationParseStr.equals("")){
                Log.i(TAG, "UPDATE_SEND_SETTINGS smilByPnRadioStationParseStr='"+smilByPnRadioStationParseStr+"'");
                SmilByPnXmlRadioStationDbUpdateHandler.updateDbSmilByPnRadioStationsFromVersion(context, gotReqVersion, smilByPnRadioStationParseStr);
            }

            String alarmParseStr = intent.getStringExtra("alarmParseStr");
            if(alarmParseStr!=null && !alarmParseStr.equals("")){
                Log.i(TAG, "UPDATE_SEND_SETTINGS alarmParseStr='"+alarmParseStr+"'");
                // This is the only update that also gets gotFromVersionCode, the sender's version
                // code, in addition to reqVersion.
                DbAlarmUpdateHandler.updateAlarmsFromVersion(context, gotReqVersion, gotFromVersionCode, alarmParseStr);
            }

            String settingsParseStr = intent.getStringExtra("settingsParseStr");
            if(settingsParseStr!=null && !settingsParseStr.equals("")){
                Log.i(TAG, "UPDATE_SEND_SETTINGS settingsParseStr='"+settingsParseStr+"'");
                // The return value, the index just past the last field read or -1 on a format
                // problem, is ignored here. Prefs written before a failure are not rolled back.
                updateSettingsFromVersion(context, gotReqVersion, settingsParseStr);
            }
        }

    }

    /**
     * This marker has to be at index 0 of the settings string, and the revision number that
     * follows runs up to the first ';'.
     */
    private static final String PARSE_SETTINGS_VER_STR="#v#";
    /**
     * Revision 2 adds the two screen saver fields at the end. The reader accepts any revision,
     * reads those two fields only when the revision is at least 2, and otherwise resets them to
     * defaults.
     */
    private static final int PARSE_SETTINGS_VERSION_REV=2;

    /**
     * Builds "#v#<revision>;" followed by one value per preference, each followed by a comma,
     * including the last one. updateSettingsFromVersion finds the end of every value, the last
     * included, by looking for the next ',', so the trailing comma must stay.
     */
    private String getSettingsParseString(Context context) {
        StringBuilder sb = new StringBuilder();
        // With PARSE_SETTINGS_VERSION_REV = 2 the header is "#v#2;", so the first value starts at
        // index 5.
        sb.append(PARSE_SETTINGS_VER_STR).append(PARSE_SETTINGS_VERSION_REV);sb.append(";");
        // The second argument is the value written when the preference is unset. These defaults (3
        // here) decide what a device that never changed a setting sends.
        sb.append(PnUtilPref.getIntPref(context, "GeneralSettingsTabChoicesIntPref", 3)); sb.append(","); //Tab choices int,
        sb.append(PnUtilPref.getIntPref(context, "PnMediaPlayerServiceStreamTypeVolumeIntPref", 3)); sb.append(","); //PnMediaPlayerServiceStreamTypeVolume int,
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsRadioIsTimedIntPref", 0)); sb.append(","); //RadioMode IsTimed int,
        // Long values are written as plain decimal (3600000 by default) and read back with
        // Long.parseLong. Each field must be int or long in both methods, in the same position.
        sb.append(PnUtilPref.getLongPref(context, "TimeSettingsRadioKillerTimeLongPref", 3600000L)); sb.append(","); //RadioMode KillerTime long,
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleShuffleModeIntPref", 0)); sb.append(","); //RadioMode singleShuffleMode int
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiShuffleModeIntPref", 2)); sb.append(","); //RadioMode multiShuffleMode int
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsRadioSingleRepeatModeIntPref", 1)); sb.append(","); //RadioMode singleRepeatMode int
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsRadioMultiRepeatModeIntPref", 2)); sb.append(","); //RadioMode multiRepeatMode int
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsDockLockSelectIntPref", 0)); sb.append(","); //Lock DOCKType int
        // The dock screen saver timeout and move delay are both long fields, read back as the 10th
        // and 11th values.
        sb.append(PnUtilPref.getLongPref(context, "TimeSettingsDockScreenSaverTimeoutLongPref", 120000L)); sb.append(","); //DOCK screen saver to
        sb.append(PnUtilPref.getLongPref(context, "TimeSettingsDockScreenSaverMoveDelayLongPref", 60000L)); sb.append(","); //DOCK screen saver movedelay
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsNotDockLockSelectIntPref", 1)); sb.append(","); //NONdock Lock type
        // The battery level is sent as a plain int (15 by default). The reader stores whatever
        // integer arrives, with no range check.
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsNotDockLockBatteryLevelAboveIntPref", 15)); sb.append(","); //Lock NONdock BatteryLevelAbove int
        sb.append(PnUtilPref.getLongPref(context, "TimeSettingsNotDockScreenSaverTimeoutLongPref", 40000L)); sb.append(","); //NONDOCK screen saver timeout long
        sb.append(PnUtilPref.getLongPref(context, "TimeSettingsNotDockScreenSaverMoveDelayLongPref", 60000L)); sb.append(","); //NONDOCK screen saver movedelay long
        // The snooze time is the 16th value and a long, 300000 by default.
        sb.append(PnUtilPref.getLongPref(context, "AlarmSettingsSnoozeTimeLongPref", 300000L)); sb.append(","); //Snooze time long,
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyVolumeUpIntPref", 3)); sb.append(","); //VOLUME UP int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyVolumeDnIntPref", 4)); sb.append(","); //Volume DOWN int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyCameraIntPref", 2)); sb.append(","); // CAMERA int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyFocusIntPref", 0)); sb.append(","); // FOCUS int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeySearchIntPref", 1)); sb.append(","); // SEARCH int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyBackIntPref", 0)); sb.append(","); // BACK int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyMenuIntPref", 0)); sb.append(","); // MENU int
        sb.append(PnUtilPref.getIntPref(context, "AlarmSettingsAdvancedKeyDPadCenterIntPref", 0)); sb.append(","); // D-Pad/Center int
        // The five flags from here on are stored as int preferences, 1 or 0, not as booleans, and
        // are read back with Integer.parseInt.
        sb.append(PnUtilPref.getIntPref(context, "prefIsAlarm", 1)); sb.append(","); // RingtoneManager.TYPE_ALARM                 true/false
        sb.append(PnUtilPref.getIntPref(context, "prefIsRingtone", 1)); sb.append(","); // RingtoneManager.TYPE_RINGTONE             true/false
        sb.append(PnUtilPref.getIntPref(context, "prefIsNotification", 1)); sb.append(","); // RingtoneManager.TYPE_NOTIFICATION         true/false
        sb.append(PnUtilPref.getIntPref(context, "prefIsMusic", 1)); sb.append(","); // MediaStore.Audio.Media.IS_MUSIC         true/false
        sb.append(PnUtilPref.getIntPref(context, "prefIsPodcast", 1)); sb.append(","); // MediaStore.Audio.Media.IS_PODCAST       true/false
        // 55 is the default for the combined alarm types value. It is copied as a single int.
        sb.append(PnUtilPref.getIntPref(context, "prefIsAlarmTypes", 55)); sb.append(","); // All Alarm types
        sb.append(PnUtilPref.getIntPref(context, "prefShowAlarmTypeIcon", 1)); sb.append(","); // show/hide alarmtypeicon
        sb.append(PnUtilPref.getIntPref(context, "prefShowTrackCheckBoxButtons", 0)); sb.append(","); // show/hide trackcheckboxbuttons
        // The picker preferences from here through the inet stream flag are values 33 to 41. Value
        // 41 is the last one a revision 1 string carries.
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsTrackChooseSilentIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsArtistSelectIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsAlbumSelectIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistSelectIntPref", 0)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseArtistIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseAlbumIntPref", 1)); sb.append(",");
        sb.append(PnUtilPref.getIntPref(context, "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", 1)); sb.append(",");
        // The two screen saver values are the revision 2 additions, values 42 and 43. 819 and 0
        // are the same defaults the reader restores for older revisions.
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsScreenSaverShowIntPref", 819)); sb.append(","); //ScreenSaver Tab choices int
        sb.append(PnUtilPref.getIntPref(context, "TimeSettingsScreenSaverSelectColorIntPref", 0)); sb.append(",");
        // The result always ends with ',' because every append is followed by a comma.
        return sb.toString();
    }

    //returns start index of next parse data field
    private int updateSettingsFromVersion(Context context, int gotReqVersion, String settingsParseStr) {
        // Returns -1 when the marker is missing (indexOf gives -1) and also when it is found
        // anywhere other than index 0. Nothing is written in either case.
        int startIx=settingsParseStr.indexOf(PARSE_SETTINGS_VER_STR);
        if(startIx==-1)
            return startIx;
        if(startIx!=0)
            return -1;
        //Now set values
        startIx+=PARSE_SETTINGS_VER_STR.length();
        // For "#v#2;3,..." startIx is 3 after skipping the marker, the ';' is at index 4, and the
        // revision text is "2".
        int endIx= settingsParseStr.indexOf(';', startIx);
        if(endIx==-1)
            return -1;
        // A revision that is not numeric, such as "#v#x;", throws NumberFormatException here. No
        // preference has been written yet at that point.
        int settingsVersion = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // Steps past the ';'. In the example startIx becomes 5, the first character of the first
        // value.
        startIx=endIx; startIx++;//startIx is used as ParseIndex
        // Every field repeats the same four steps: find the next ',' from startIx, parse the text
        // between them, store the preference, then move startIx one past that comma. A missing
        // comma returns -1 and keeps the preferences already stored.
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        // In "#v#2;3,3,..." the first value is the text between index 5 and the comma at index 6,
        // that is "3". An empty or non-numeric value throws NumberFormatException after the
        // earlier values have been stored.
        int intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "GeneralSettingsTabChoicesIntPref", intVal);//Tab choices int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "PnMediaPlayerServiceStreamTypeVolumeIntPref", intVal);//PnMediaPlayerServiceStreamTypeVolume int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsRadioIsTimedIntPref", intVal);//RadioMode IsTimed int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        // The 4th value is the first long field, so it needs Long.parseLong. It would also take
        // values too large for an int.
        long longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setLongPref(context, "TimeSettingsRadioKillerTimeLongPref", longVal);//RadioMode KillerTime long
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsRadioSingleShuffleModeIntPref", intVal);//RadioMode singleShuffleMode int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsRadioMultiShuffleModeIntPref", intVal);//RadioMode multiShuffleMode int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsRadioSingleRepeatModeIntPref", intVal);//RadioMode singleRepeatMode int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsRadioMultiRepeatModeIntPref", intVal);//RadioMode multiRepeatMode int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsDockLockSelectIntPref", intVal);//Lock DOCKType int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        // The 10th value, the dock screen saver timeout, is a long and is read the same way as the
        // other long fields.
        PnUtilPref.setLongPref(context, "TimeSettingsDockScreenSaverTimeoutLongPref", longVal);//DOCK screen saver to
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setLongPref(context, "TimeSettingsDockScreenSaverMoveDelayLongPref", longVal);//DOCK screen saver movedelay
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "TimeSettingsNotDockLockSelectIntPref", intVal);//NONdock Lock type
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // The 13th value is stored as received. Any string that parses as an int is accepted.
        PnUtilPref.setIntPref(context, "TimeSettingsNotDockLockBatteryLevelAboveIntPref", intVal);//Lock NONdock BatteryLevelAbove int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setLongPref(context, "TimeSettingsNotDockScreenSaverTimeoutLongPref", longVal);//NONDOCK screen saver timeout long
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setLongPref(context, "TimeSettingsNotDockScreenSaverMoveDelayLongPref", longVal);//NONDOCK screen saver movedelay long
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        longVal = Long.parseLong(settingsParseStr.substring(startIx, endIx));
        // The 16th value, the snooze time, is the last long field. Every field after it is an int.
        PnUtilPref.setLongPref(context, "AlarmSettingsSnoozeTimeLongPref", longVal);//Snooze time long
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyVolumeUpIntPref", intVal); //VOLUME UP int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyVolumeDnIntPref", intVal);//Volume DOWN int,
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyCameraIntPref", intVal); // CAMERA int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyFocusIntPref", intVal); // FOCUS int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeySearchIntPref", intVal); // SEARCH int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyBackIntPref", intVal); // BACK int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyMenuIntPref", intVal); // MENU int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmSettingsAdvancedKeyDPadCenterIntPref", intVal); // D-Pad/Center int
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // Values 25 to 29 are the five 1/0 flags, in the same order getSettingsParseString writes
        // them.
        PnUtilPref.setIntPref(context, "prefIsAlarm", intVal); // RingtoneManager.TYPE_ALARM                 true/false
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefIsRingtone", intVal); // RingtoneManager.TYPE_RINGTONE             true/false
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefIsNotification", intVal); // RingtoneManager.TYPE_NOTIFICATION         true/false
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefIsMusic", intVal); // MediaStore.Audio.Media.IS_MUSIC         true/false
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefIsPodcast", intVal); // MediaStore.Audio.Media.IS_PODCAST       true/false
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // The 30th value is stored as one int, with no check against the individual flags stored
        // before it.
        PnUtilPref.setIntPref(context, "prefIsAlarmTypes", intVal); // All Alarm types
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefShowAlarmTypeIcon", intVal); // show/hide alarmtypeicon
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "prefShowTrackCheckBoxButtons", intVal); // show/hide trackcheckboxbuttons
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // Values 33 to 41 are the picker preferences, in the order they are written in
        // getSettingsParseString.
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsTrackChooseSilentIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsArtistSelectIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsAlbumSelectIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsPlaylistSelectIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsPlaylistChooseArtistIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsPlaylistChooseAlbumIntPref", intVal);
        startIx=endIx; startIx++;
        endIx = settingsParseStr.indexOf(',', startIx);
        if(endIx==-1)
            return -1;
        intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
        // Value 41 is the last one common to all revisions. After this step startIx points just
        // past its comma.
        PnUtilPref.setIntPref(context, "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", intVal);
        startIx=endIx; startIx++;

        // A revision 2 or later string carries two more values. Any values after those, or after
        // value 41 in an older string, are not read at all.
        if(settingsVersion>=2) {
            endIx = settingsParseStr.indexOf(',', startIx);
            if(endIx==-1)
                return -1;
            intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
            PnUtilPref.setIntPref(context, "TimeSettingsScreenSaverShowIntPref", intVal);//ScreenSaver Tab choices int
            startIx=endIx; startIx++;
            endIx = settingsParseStr.indexOf(',', startIx);
            if(endIx==-1)
                return -1;
            intVal = Integer.parseInt(settingsParseStr.substring(startIx, endIx));
            PnUtilPref.setIntPref(context, "TimeSettingsScreenSaverSelectColorIntPref", intVal);
            startIx=endIx; startIx++;
        } else {//older parse versions carry no screen saver fields, reset them to defaults
            // An older string has no screen saver values, so both preferences are set to the same
            // defaults (819 and 0) that getSettingsParseString uses when they are unset, instead
            // of keeping the local values.
            PnUtilPref.setIntPref(context, "TimeSettingsScreenSaverShowIntPref", 819);//ScreenSaver Tab choices int
            PnUtilPref.setIntPref(context, "TimeSettingsScreenSaverSelectColorIntPref", 0);
        }

        // Returns the index just past the last comma consumed. For a complete revision 2 string
        // this equals the string's length, since the string ends with a comma.
        return startIx;

    }


}
