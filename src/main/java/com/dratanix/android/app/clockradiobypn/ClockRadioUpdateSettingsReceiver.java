/*
 * Lets another package on the device query and overwrite this app's configuration through
 * broadcasts. One receiver handles four actions. A search ping and an app-info request are
 * answered through AppInfoOpener. A settings request is answered with the alarm table, the country
 * and radio station lists and a flat preference packet. An incoming settings packet is split back
 * into the stores and preferences. buildSettings and applySettings share one field order: the
 * packet is "#v#", a version number, ';', then one value per field, each closed by ','. Because of
 * that, a field added, removed or moved in one method has to change the same way in the other.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dratanix.android.app.clockradiobypn.alarms.AlarmStateManager;
import com.dratanix.android.app.clockradiobypn.db.alarm.AlarmCursors;
import com.dratanix.android.app.clockradiobypn.db.alarm.AlarmRecords;
import com.dratanix.android.app.clockradiobypn.db.smilbypncountry.SmilCountryStore;
import com.dratanix.android.app.clockradiobypn.db.smilbypnradiostation.SmilRadioStationStore;
import com.dratanix.android.app.clockradiobypn.smilbypn.SmilByPnStore;
import com.dratanix.android.app.clockradiobypn.utils.AppInfoOpener;
import com.dratanix.android.app.clockradiobypn.utils.DeviceInfo;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.PreferenceHelper;

/**
 * Answers search, app info and settings requests of other packages
 * and applies settings packets sent to this package.
 */
public class ClockRadioUpdateSettingsReceiver extends BroadcastReceiver {

    /**
     * Each action is tested with its own if rather than else-if, but the four action strings
     * differ, so at most one branch runs per broadcast. The two settings branches check the
     * package-name extras before touching any data. They return early when a check fails, so a
     * broadcast meant for another package changes nothing here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if ("com.dratanix.android.app.clockradiobypn.UPDATE_SEARCH".equals(intent.getAction())) {
            // answer UPDATE_SEARCH with this app's name, infos and launcher icon
            String title = context.getString(R.string.clockradiobypn_app_name);
            // read our application launcher icon to bitmap  
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // No package-name checks run on this path or on the app info path, unlike the two
            // settings actions below, so any broadcast with this action gets an answer.
            AppInfoOpener.replySearch(
            		context, 
            		intent,
                    "ClockRadioUpdateSettingsReceiver",
                    title, 
                    DeviceInfo.getVersionName(context), 
                    DeviceInfo.getVersionCode(context),
                    largeIcon
            );
        }
    	
        if ("com.dratanix.android.app.clockradiobypn.UPDATE_APP_INFO".equals(intent.getAction())) {
            // answer UPDATE_APP_INFO
            AppInfoOpener.replyAppInfo(
            		context, 
            		intent,
                    "ClockRadioUpdateSettingsReceiver",
                    "action_app_info_clockradio"
            );
        }

        // A settings request needs two extras: fromPackageName names the asker, and reqPackageName
        // names the app whose settings are wanted.
        if ("com.dratanix.android.app.clockradiobypn.UPDATE_REQUEST_SETTINGS".equals(intent.getAction())) {
            // answer UPDATE_REQUEST_SETTINGS with own applications settings
            String gotFromPackageName = intent.getStringExtra("fromPackageName"); 
            String packageName = context.getPackageName();
            // A missing sender, or a sender equal to this package, is rejected, so this app never
            // answers a request that names itself as the asker. The null test comes first so that
            // equals is never called on null.
            if ((gotFromPackageName==null) || gotFromPackageName.equals(packageName)) {
                // Invalid call. We ignore it.
                Logger.warn("ClockRadioUpdateSettingsReceiver", "UPDATE_REQUEST_SETTINGS gotFromPackageName("+gotFromPackageName+") is same as ("+packageName+")packageName");
                return;
            }
            String gotReqPackageName = intent.getStringExtra("reqPackageName");
            // Only a request that names exactly this package is served; a null reqPackageName
            // counts as a mismatch through the explicit null test.
            if ((gotReqPackageName==null) || !gotReqPackageName.equals(packageName)) {
                // The call was for another application. We ignore it.
                Logger.warn("ClockRadioUpdateSettingsReceiver", "UPDATE_REQUEST_SETTINGS Wrong gotReqPackageName("+gotReqPackageName+")!=("+packageName+")this apps packageName!");
                return;
            }
            Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_REQUEST_SETTINGS Found correct gotReqPackageName("+gotReqPackageName+")");

            // read alarms and gather to string for sending back parameter
            String alarms = "";
            // query content of alarms table as cursor
            Cursor cursor = AlarmCursors.queryAll(context.getContentResolver());
            // When queryAll gives null, the alarms slot of the reply stays the empty string
            // instead of the whole request being dropped. The cursor is closed right after
            // AlarmRecords has turned its rows into one string, so it is not held while the rest
            // of the reply is built.
            if (cursor!=null) {
                alarms = AlarmRecords.toParseString(context, cursor);
                // close the cursor
                cursor.close();
            }
        	// The reply arguments after the log tag are, in order: alarms, countries, an empty
        	// string that this code always passes, radio stations, and the preference packet from
        	// buildSettings.
        	AppInfoOpener.replySettings(
            		context, 
            		intent,
            		"ClockRadioUpdateSettingsReceiver",
            		alarms,
            		SmilCountryStore.toParseString(context), 
            		"",
            		SmilRadioStationStore.toParseString(context),
            		buildSettings(context) 
            );
        }

        // Unlike the request path, only reqPackageName is checked here; fromPackageName is read
        // but only logged, so a packet whose sender equals this package is still applied.
        if ("com.dratanix.android.app.clockradiobypn.UPDATE_SEND_SETTINGS".equals(intent.getAction())) {
            // apply the settings packet sent by another app
            String gotReqPackageName = intent.getStringExtra("reqPackageName");
            String packageName = context.getPackageName();
            if ((gotReqPackageName==null) || !gotReqPackageName.equals(packageName)) {
                // The call was for another application. We ignore it.
                Logger.warn("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS Wrong gotReqPackageName("+gotReqPackageName+")!=("+packageName+")this apps packageName!");
                return;
            }

            String fromPackageName = intent.getStringExtra("fromPackageName");
            // getIntExtra falls back to -1 when the extra is absent, and -1 is then treated as the
            // mark of an invalid packet below.
            int fromVerCode = intent.getIntExtra("fromVerCode", -1);
            Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS received, from VerCode:"+fromVerCode+" package:'"+fromPackageName+"'");
            // Both fromVerCode and reqVersion must be present; if either is missing, the whole
            // packet is ignored without a warning, leaving only the info line just written.
            if (fromVerCode!=-1) {
                int reqVersion = intent.getIntExtra("reqVersion", -1);
                // reqVersion is handed to each store's apply method; it is separate from the "#v#"
                // number inside settingsParseStr, which applySettings reads on its own.
                if (reqVersion!=-1) {
	            	// Valid transmission.
	            	//
	                // get the cb country list (if any)
	                String cbCountryListParseStr = intent.getStringExtra("smilByPnCountryParseStr");
	                // Each part is optional: a null or empty extra skips just that part, so a
	                // sender can, for example, update only the alarms. The parts are applied in a
	                // fixed order: countries, the smilByPn list, radio stations, alarms, then
	                // preferences. Each part is written before the next is parsed.
	                if ((cbCountryListParseStr!=null) && !cbCountryListParseStr.equals("")) {
	                    Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS smilByPnCountryParseStr='"+cbCountryListParseStr+"'");
	                    SmilCountryStore.applyParseString(context, reqVersion, cbCountryListParseStr);
	                }
	                // get the cb list (if any)
	                String cbPListParseStr = intent.getStringExtra("smilByPnParseStr");
	                if ((cbPListParseStr!=null) && !cbPListParseStr.equals("")) {
	                    Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS smilByPnParseStr='"+cbPListParseStr+"'");
	                    SmilByPnStore.applyParseString(context, reqVersion, cbPListParseStr);
	                }
	                // get the cb radiostation list (if any)
	                String cbRadioStationListParseStr = intent.getStringExtra("smilByPnRadioStationParseStr");
	                if ((cbRadioStationListParseStr!=null) && !cbRadioStationListParseStr.equals("")) {
	                    Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS smilByPnRadioStationParseStr='"+cbRadioStationListParseStr+"'");
	                    SmilByPnStore.applyRadioStationParseString(context, reqVersion, cbRadioStationListParseStr);
	                }
	                // get the alarms (if any)
	                String alarmsParseStr = intent.getStringExtra("alarmParseStr");
	                if ((alarmsParseStr!=null) && !alarmsParseStr.equals("")) {
	                    Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS alarmParseStr='"+alarmsParseStr+"'");
	                    // Only the alarm parser also receives fromVerCode; the other stores get
	                    // just reqVersion. updateNextAlarm runs only when alarms were replaced, so
	                    // the next-alarm state follows the new table while the other parts leave
	                    // it alone.
	                    AlarmRecords.applyParseString(context, reqVersion, fromVerCode, alarmsParseStr);
	                    // and update the alarm states
	                    AlarmStateManager.updateNextAlarm(context);
	                }
					// get the setting strings as whole packet
					String settingsParseStr = intent.getStringExtra("settingsParseStr");
					// applySettings stores fields one by one as it parses, so a packet cut short
					// still leaves its leading fields applied and the rest unchanged.
					if ((settingsParseStr!=null) && !settingsParseStr.equals("")) {
	                    Logger.info("ClockRadioUpdateSettingsReceiver", "UPDATE_SEND_SETTINGS settingsParseStr='"+settingsParseStr+"'");
	                    applySettings(context, reqVersion, settingsParseStr);
					}
                }
            }
        }
    }
	
    /**
     * Builds the packet by reading each preference and appending its value plus ',' after a
     * "#v#2;" header, in a fixed order of 43 fields; the numeric argument after each key is handed
     * to PreferenceHelper together with that key. Ints and longs are both written as plain decimal
     * text, so the packet carries no type markers and the reader must know each field's type by
     * its position. Example start: "#v#2;3,3,0,3600000," when the first four reads return 3, 3, 0
     * and 3600000.
     */
    private String buildSettings(Context context) {
        // return a full packet with all settings, each value followed by ','
        String settings = "";
		// Version 2 is the first that carries the trailing screen saver pair; applySettings reads
		// those two fields only when the packet version is 2 or more.
		settings += "#v#2;";
        // 0 - general settings: 
        //  1. TabPage
		settings += PreferenceHelper.getInt(context, "GeneralSettingsTabChoicesIntPref", 3)+",";
        //  2. AudioChannel
		settings += PreferenceHelper.getInt(context, "PnMediaPlayerServiceStreamTypeVolumeIntPref", 3)+",";
        // 1 - radio settings:
        // 3. times
        //  a. isTimed
		settings += PreferenceHelper.getInt(context, "TimeSettingsRadioIsTimedIntPref", 0)+",";
        //  b. KillerTime
		settings += PreferenceHelper.getLong(context, "TimeSettingsRadioKillerTimeLongPref", 3600000L)+",";
        // 4. PnMediaPlayerService
        //  a. SingleShuffleMode
		settings += PreferenceHelper.getInt(context, "TimeSettingsRadioSingleShuffleModeIntPref", 0)+",";
        //  b. MultiShuffleMode
		settings += PreferenceHelper.getInt(context, "TimeSettingsRadioMultiShuffleModeIntPref", 2)+",";
        //  c. SingleRepeatMode
		settings += PreferenceHelper.getInt(context, "TimeSettingsRadioSingleRepeatModeIntPref", 1)+",";
        //  d. MultiRepeatMode
		settings += PreferenceHelper.getInt(context, "TimeSettingsRadioMultiRepeatModeIntPref", 2)+",";
        // 5. time: Dock Settings:
        //  1. Lock select
		settings += PreferenceHelper.getInt(context, "TimeSettingsDockLockSelectIntPref", 0)+",";
        //  2. ScreenSaverTimeout
		settings += PreferenceHelper.getLong(context, "TimeSettingsDockScreenSaverTimeoutLongPref", 120000L)+",";
        //  3. MoveImageDelay
		settings += PreferenceHelper.getLong(context, "TimeSettingsDockScreenSaverMoveDelayLongPref", 60000L)+",";
        // 6. time: Not Dock Settings:
        //  1. Lock select
		settings += PreferenceHelper.getInt(context, "TimeSettingsNotDockLockSelectIntPref", 1)+",";
        //  2. BatteryLevelAbove
		settings += PreferenceHelper.getInt(context, "TimeSettingsNotDockLockBatteryLevelAboveIntPref", 15)+",";
        //  3. ScreenSaverTimeout
		settings += PreferenceHelper.getLong(context, "TimeSettingsNotDockScreenSaverTimeoutLongPref", 40000L)+",";
        //  4. MoveImageDelay
		settings += PreferenceHelper.getLong(context, "TimeSettingsNotDockScreenSaverMoveDelayLongPref", 60000L)+",";
        //
        // 2 - alarm options: snooze time
		settings += PreferenceHelper.getLong(context, "AlarmSettingsSnoozeTimeLongPref", 300000L)+",";
        //
        // 3 - alarm options: key settings
        //  1. VolumeUp
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyVolumeUpIntPref", 3)+",";
		//  2. VolumeDn
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyVolumeDnIntPref", 4)+",";
        //  3. Camera
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyCameraIntPref", 2)+",";
        //  4. Focus
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyFocusIntPref", 0)+",";
        //  5. Search
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeySearchIntPref", 1)+",";
        //  6. Back
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyBackIntPref", 0)+",";
        //  7. Menu
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyMenuIntPref", 0)+",";
        //  8. DPadCenter
		settings += PreferenceHelper.getInt(context, "AlarmSettingsAdvancedKeyDPadCenterIntPref", 0)+",";
        //----------------------------------------------------------------------------
        // 4 - more alarm options:
        //  1. isAlarm
		settings += PreferenceHelper.getInt(context, "prefIsAlarm", 1)+",";
		//  2. isRingtone
		settings += PreferenceHelper.getInt(context, "prefIsRingtone", 1)+",";
		//  3. isNotification
		settings += PreferenceHelper.getInt(context, "prefIsNotification", 1)+",";
        //  4. isMusic
		settings += PreferenceHelper.getInt(context, "prefIsMusic", 1)+",";
        //  5. isPodcast
		settings += PreferenceHelper.getInt(context, "prefIsPodcast", 1)+",";
        //  6. isAlarmTypes
		settings += PreferenceHelper.getInt(context, "prefIsAlarmTypes", 55)+",";
        //  7. isAlarmTypeIcon
		settings += PreferenceHelper.getInt(context, "prefShowAlarmTypeIcon", 1)+",";
        //  8. prefIsTrackCheckBoxButtons
		settings += PreferenceHelper.getInt(context, "prefShowTrackCheckBoxButtons", 0)+",";
        //
        // 5 - common pick options:
        //  1. AlarmTrackRandomRingtone
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", 1)+",";
        //  2. AlarmTrackSilent
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsTrackChooseSilentIntPref", 1)+",";
        //  3. AlarmArtist
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsArtistSelectIntPref", 1)+",";
        //  4. AlarmAlbum
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsAlbumSelectIntPref", 1)+",";
        //  5. AlarmPlaylist
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsPlaylistSelectIntPref", 0)+",";
        //  6. PlaylistRecentlyAdded
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", 1)+",";
        //  7. PlaylistArtist
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsPlaylistChooseArtistIntPref", 1)+",";
        //  8. PlaylistAlbum
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsPlaylistChooseAlbumIntPref", 1)+",";
        //  9. PlaylistInetStream
		settings += PreferenceHelper.getInt(context, "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", 1)+",";
		//-----------------------------------------
		// 6 - screen saver options (since packet version 2):
		//  1. Show
	    settings += PreferenceHelper.getInt(context, "TimeSettingsScreenSaverShowIntPref", 819)+",";
	    //  2. Color
	    settings += PreferenceHelper.getInt(context, "TimeSettingsScreenSaverSelectColorIntPref", 0)+",";
		// Every field, the last one included, ends with ','. applySettings relies on this because
		// it finds each value by searching for the next comma, so a final value without one would
		// not be read.
		return settings;
	}

	/**
	 * Walks the packet with two positions: indexStart marks where a value begins, and index marks
	 * the ',' that ends it, found by indexOf from indexStart. Each value is parsed and stored at
	 * once, so on a short packet the fields before the cut are already written and later
	 * preferences keep their old values. Returns -1 if the header or a required comma is missing,
	 * otherwise the position just after the last comma consumed. A non-numeric value makes
	 * parseInt or parseLong throw NumberFormatException, which is not caught here or in onReceive.
	 */
	private int applySettings(Context context, int reqVersion, String settings) {
		// Added to the header position, and then offset by one more when indexStart is set, it
		// moves the read past the three characters of "#v#".
		final int stringSequenceSize = 2; // #v#

		// The header must start the packet: indexOf gives -1 when it is absent and a positive
		// value when it sits later, and both cases return -1 before anything is stored.
		int index=settings.indexOf("#v#");
		if (index==-1) return index;
		else if (index!=0) return -1;
		//
		index+=stringSequenceSize;
        // Trace: with index 0, index becomes 2 and indexStart becomes 3, the first character after
        // "#v#". For "#v#2;3,..." the ';' search below lands on 4, and the substring is "2".
        int indexStart=index+1;
		// get end of int number
		index=settings.indexOf(';', indexStart);
		if (index==-1) return index;
		// This version comes from the packet itself, not from the reqVersion argument, and it only
		// decides how the screen saver fields at the end are handled. An empty or non-numeric
		// version text throws here, before any preference is written.
		int version = Integer.parseInt(settings.substring(indexStart, index));
		
        // 0 - general settings:
        //  1. TabPage
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        // Every field below repeats one step: start one past the previous comma, find the next
        // comma, stop with -1 if there is none, else parse the text between and store it under the
        // same key buildSettings read. Continuing the trace, indexStart 5 and the comma at 6 give
        // "3" for this key.
        PreferenceHelper.putInt(context, "GeneralSettingsTabChoicesIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //      AudioChannel
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "PnMediaPlayerServiceStreamTypeVolumeIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 1 - radio settings:
        // 3. times
        //  a. isTimed
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsRadioIsTimedIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 		b. KillerTime
        indexStart=index+1;
        // get end of long number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        // Read with Long.parseLong to match the long the builder wrote. A value beyond int range,
        // such as 3600000000, would make Integer.parseInt throw, so each field's parser must
        // follow its type in buildSettings.
        PreferenceHelper.putLong(context, "TimeSettingsRadioKillerTimeLongPref", Long.parseLong(settings.substring(indexStart, index)));
        // 4. PnMediaPlayerService
        //  a. SingleShuffleMode
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsRadioSingleShuffleModeIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  b. MultiShuffleMode
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsRadioMultiShuffleModeIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  c. SingleRepeatMode
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsRadioSingleRepeatModeIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  d. MultiRepeatMode
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsRadioMultiRepeatModeIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 5. time: Dock Settings:
        //  1. Lock select
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsDockLockSelectIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 		2. ScreenSaverTimeout
        indexStart=index+1;
        // get end of long number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putLong(context, "TimeSettingsDockScreenSaverTimeoutLongPref", Long.parseLong(settings.substring(indexStart, index)));
        // 3. MoveImageDelay
        indexStart=index+1;
        // get end of long number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putLong(context, "TimeSettingsDockScreenSaverMoveDelayLongPref", Long.parseLong(settings.substring(indexStart, index)));
        // 6. time: Not Dock Settings:
        //  1. Lock select
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsNotDockLockSelectIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 		2. BatteryLevelAbove
        indexStart=index+1;
        // get end of int number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putInt(context, "TimeSettingsNotDockLockBatteryLevelAboveIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        // 		3. ScreenSaverTimeout
        indexStart=index+1;
        // get end of long number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putLong(context, "TimeSettingsNotDockScreenSaverTimeoutLongPref", Long.parseLong(settings.substring(indexStart, index)));
        // 4. MoveImageDelay
        indexStart=index+1;
        // get end of long number
        index=settings.indexOf(',', indexStart);
        if (index==-1) return index;
        PreferenceHelper.putLong(context, "TimeSettingsNotDockScreenSaverMoveDelayLongPref", Long.parseLong(settings.substring(indexStart, index)));
        // 2 - alarm options:
	    // 		snooze time
	    indexStart=index+1;
	    // get end of long number
	    index=settings.indexOf(',', indexStart);
	    // From here the missing-comma case returns -1 directly; index already holds -1 at that
	    // point, so the result is the same as with the returns above.
	    if (index==-1) return -1;
        PreferenceHelper.putLong(context, "AlarmSettingsSnoozeTimeLongPref", Long.parseLong(settings.substring(indexStart, index)));
	    // 3 - alarm options: key settings
        //  1. VolumeUp
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyVolumeUpIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  2. VolumeDn
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyVolumeDnIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  3. Camera
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyCameraIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  4. Focus
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyFocusIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  5. Search
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeySearchIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  6. Back
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyBackIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  7. Menu
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyMenuIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  8. DPadCenter
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmSettingsAdvancedKeyDPadCenterIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //----------------------------------------------------------------------------
        // 4 - more alarm options:
        //  1. isAlarm
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsAlarm", Integer.parseInt(settings.substring(indexStart, index)));
        //  2. isRingtone
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsRingtone", Integer.parseInt(settings.substring(indexStart, index)));
        //  3. isNotification
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsNotification", Integer.parseInt(settings.substring(indexStart, index)));
        //  4. isMusic
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsMusic", Integer.parseInt(settings.substring(indexStart, index)));
        //  5. isPodcast
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsPodcast", Integer.parseInt(settings.substring(indexStart, index)));
        //  6. isAlarmTypes
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefIsAlarmTypes", Integer.parseInt(settings.substring(indexStart, index)));
        //  7. isAlarmTypeIcon
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefShowAlarmTypeIcon", Integer.parseInt(settings.substring(indexStart, index)));
        //  8. prefIsTrackCheckBoxButtons
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "prefShowTrackCheckBoxButtons", Integer.parseInt(settings.substring(indexStart, index)));
        //
        // 5 - common pick options:
        //  1. AlarmTrackRandomRingtone
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  2. AlarmTrackSilent
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsTrackChooseSilentIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  3. AlarmArtist
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsArtistSelectIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  4. AlarmAlbum
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsAlbumSelectIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  5. AlarmPlaylist
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsPlaylistSelectIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  6. PlaylistRecentlyAdded
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  7. PlaylistArtist
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsPlaylistChooseArtistIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  8. PlaylistAlbum
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsPlaylistChooseAlbumIntPref", Integer.parseInt(settings.substring(indexStart, index)));
        //  9. PlaylistInetStream
	    indexStart=index+1;
	    // get end of int number
	    index=settings.indexOf(',', indexStart);
	    if (index==-1) return -1;
        PreferenceHelper.putInt(context, "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", Integer.parseInt(settings.substring(indexStart, index)));

	    //-----------------------------------------
	    index++;
	    // The index++ just above moved past the last common comma, so the screen saver read starts
	    // at index itself instead of index+1. Packets of version 2 or more read Show and then
	    // Color. A missing comma in either leaves index at -1, which is returned, and a missing
	    // Color comma keeps the Show value already stored.
	    if (version>=2) {
		    // 6 - screen saver options:
		    indexStart=index;
		    // get end of int number
		    index=settings.indexOf(',', indexStart);
		    if (index!=-1) {
		        PreferenceHelper.putInt(context, "TimeSettingsScreenSaverShowIntPref", Integer.parseInt(settings.substring(indexStart, index)));
			    // 		Color select
			    indexStart=index+1;
			    // get end of int number
			    index=settings.indexOf(',', indexStart);
			    if (index!=-1) {
			        PreferenceHelper.putInt(context, "TimeSettingsScreenSaverSelectColorIntPref", Integer.parseInt(settings.substring(indexStart, index)));
			        // Steps past the Color comma so the returned position is one after the last
			        // field consumed; for a full version 2 packet from buildSettings this equals
			        // the packet length.
			        index++;
			    }
		    }
	    } else {
	        // older packets carry no screen saver options: reset them to defaults
	        PreferenceHelper.putInt(context, "TimeSettingsScreenSaverShowIntPref", 819);
	        // These are the same two numbers buildSettings pairs with these keys, so an older
	        // packet sets the screen saver pair to them instead of keeping the receiving device's
	        // own choice.
	        PreferenceHelper.putInt(context, "TimeSettingsScreenSaverSelectColorIntPref", 0);
	    }
		// Example: a version 1 packet of 41 fields returns the position one past its last comma,
		// which is its length when nothing follows. A version 2 packet missing the Color field
		// returns -1 but has already stored Show.
		return index;
	}

}
