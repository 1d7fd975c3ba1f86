package com.dratanix.android.lib.dbalarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;

import java.util.ArrayList;

/**
 * Converts alarm lists between cursors, parse strings and the provider. It also repairs presets
 * during database and app version upgrades.
 */
public class DbAlarmUpdateHandler {
	
	// Constants ===========================================================
    public static final String TAG = "DbAlarmUpdateHandler";
    
    // Methods =============================================================
    /**
     * Helper method to return a ArrayList of all set alarms in a cursor
     * @param context The application to pass into the DbAlarm class
     * @param cursor Method closes the cursor
     * @return A ArrayList of DbAlarms. List can be size 0. 
     */
	public static ArrayList<DbAlarm> getAlarmListFromCursor(Context context, Cursor cursor, boolean isVer5) {
		ArrayList<DbAlarm> alarmList = new ArrayList<DbAlarm>();
        if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            do {
	            	// The isVer5 flag tells DbAlarm which column layout the cursor has. It must
	            	// match the projection used for the query.
	            	DbAlarm alarm = new DbAlarm(context, cursor, isVer5);
	                alarmList.add(alarm);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();	// Done with cursor close it
        }
        return alarmList;
	}	// public static ArrayList<DbAlarm> getAlarmListFromCursor(Context context, Cursor cursor, boolean isVer5) {
	
    /**
     * Helper method to upgrade an old alarm list for the timer presets.
     * If the first 5 alarms have the ids 1..5, a copy of alarm 5 is inserted after it and
     * 4 copies of the first alarm are inserted after the first alarm, all of these on the music stream.
     * @param context The application to pass into the DbAlarm class
     * @param cursor Method will close cursor
     * @return A ArrayList of DbAlarms. List can be size 0. 
     */
	public static ArrayList<DbAlarm> upgradeAlarmListForTimer(Context context, Cursor cursor) {
		ArrayList<DbAlarm> alarmList = getAlarmListFromCursor(context, cursor, false);
		boolean ok = false;
		// The check passes only if the list holds at least five rows with ids 1 to 5 in order. A
		// gap or a short list leaves the list unchanged.
		for (int i = 0; i < alarmList.size(); i++) {
			int id = i + 1;
			if (alarmList.get(i).mDbAlarmConfig.mAlarmDbId != id) {
				break;
			}
			if (id >= 5) { // The first 5 ids are in sequence
				ok = true;
				break;
			}
		}
		if (ok) {
			// -1: a new alarm id is made for the copy
			DbAlarm custom3OrUsedTimer = alarmList.get(4);
			// Inserting the copy at index 5 first keeps indexes 0 to 4 stable. The four inserts
			// after index 0 that follow then push it to index 9.
			DbAlarm aTimer = new DbAlarm(custom3OrUsedTimer, -1);
			alarmList.add(5, aTimer);
			
			int streamType = AudioManager.STREAM_MUSIC;
			DbAlarm radio1 = alarmList.get(0);
			// The source alarm is switched to the music stream as well, so all five leading
			// entries play on music.
			radio1.mDbAlarmConfig.mStreamType = streamType;
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(1, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(2, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(3, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(4, aTimer);
		}
		return alarmList;
	}	// public static ArrayList<DbAlarm> upgradeAlarmListForTimer(Context context, Cursor cursor) {
	
    /**
     * Helper method to upgrade an old alarm list for the quick alarms.
     * If the first 6 alarms have the ids 1..6, 4 copies of the first alarm are inserted after it,
     * all of these on the music stream.
     * @param context The application to pass into the DbAlarm class
     * @param cursor Method will close cursor
     * @return A ArrayList of DbAlarms. List can be size 0. 
     */
	public static ArrayList<DbAlarm> upgradeAlarmListForRadio2toQuick(Context context, Cursor cursor) {
		ArrayList<DbAlarm> alarmList = getAlarmListFromCursor(context, cursor, false);
		boolean ok = false;
		// Requires ids 1 to 6 in order. Only then are the four music copies added after entry 0,
		// so the old rows from id 2 onward become ids 6 and up on re-insert.
		for (int i = 0; i < alarmList.size(); i++) {
			int id = i + 1;
			DbAlarm alarm = alarmList.get(i);
			if (alarm.mDbAlarmConfig.mAlarmDbId != id) {
				break;
			}
			if (id >= 6) { // The first 6 ids are in sequence
				ok = true;
				break;
			}
		}
		if (ok) {
			// -1: a new alarm id is made for the copy
			DbAlarm aTimer;
			int streamType = AudioManager.STREAM_MUSIC;
			DbAlarm radio1 = alarmList.get(0);
			radio1.mDbAlarmConfig.mStreamType = streamType;
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(1, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(2, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(3, aTimer); 
			aTimer = new DbAlarm(radio1, -1);
			aTimer.mDbAlarmConfig.mStreamType = streamType;
			alarmList.add(4, aTimer);
		}
		return alarmList;
	}	// public static ArrayList<DbAlarm> upgradeAlarmListForRadio2toQuick(Context context, Cursor cursor) {
		
    /**
     * Helper method to build a ParseStr from a database cursor
     * @param context The application to pass into the DbAlarm class
     * @param cursor Method closes the cursor
     * @return A string that contains all the set cursor alarms in a ParseStr format. String can be size 0. 
     */
	public static String getAlarmParseString(Context context, Cursor cursor) {
		String alarmParseStr = "";
        if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            do {
	                DbAlarm alarm = new DbAlarm(context, cursor, true);
	                // Parse strings are concatenated directly. getAlarmListFromParseStr() relies
	                // on each DbAlarm's mParseIx to find where the next one starts.
	                if (alarm != null) alarmParseStr += alarm.getParseStr(context);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();	// Done with cursor close it
        }
        return alarmParseStr;
	} // public static String getAlarmParseString(Context context, Cursor cursor) {

    /**
     * Helper method to return a ArrayList of all alarms in a ParseStr
     * @param context The application to pass into the DbAlarm class
     * @param alarmParseStr The alarms in ParseStr format
     * @return A ArrayList of DbAlarms. List can be size 0. 
     */
	public static ArrayList<DbAlarm> getAlarmListFromParseStr(Context context, String alarmParseStr) {
		ArrayList<DbAlarm> fromAlarmList = new ArrayList<DbAlarm>();
		int sIx = 0;
		// Ends at the first exception, such as the end of the string or a malformed entry. Entries
		// already parsed are kept, and an empty or unparsable string gives an empty list.
		do {
			try {
				DbAlarm a = new DbAlarm(context, alarmParseStr.substring(sIx));
				sIx += a.mParseIx;
				fromAlarmList.add(a);
			} catch (Exception e) {
				sIx = -1;
			}
		} while (sIx != -1);	// do The loop for the DbAlarm preset array
		return fromAlarmList;
	}
	
    /**
     * Method to update all of the app alarms from a ParseStr of alarms. 
     * @param context The application to pass into the DbAlarm class
     * @param reqVersionCode Requested Version Code to update to (latest version)
     * @param fromVersionCode (Older) Version code to convert from
     * @param alarmParseStr The alarms in ParseStr format
     */
	public static void updateAlarmsFromVersion(Context context, int reqVersionCode, int fromVersionCode, String alarmParseStr) {
    	ArrayList<DbAlarm> fromAlarmList = getAlarmListFromParseStr(context, alarmParseStr);
    	if (fromAlarmList.size() > 0) {
    		ContentResolver resolver = context.getContentResolver();
    		// Handle any Update mId changes that may have occurred
    		int addToId = fromVersionCode < 10905 ? 4 : 0;	// Id offset for the standard timer alarms
    		int oldCustomLast = fromVersionCode < 10905 ? 6 : 10;
			for (int i = 0; i < fromAlarmList.size(); i++) {
				DbAlarm alarm = fromAlarmList.get(i);
				ContentValues values = DbAlarmUtils.createContentValues(alarm);
				if (i == 0) {	// The first alarm keeps its own id
					Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, alarm.mDbAlarmConfig.mAlarmDbId);
			    	if (uri != null) {
			    		resolver.update(uri, values, null, null);
			    	} else {
			            Log.e(TAG, "uri==null, mId=" + alarm.mDbAlarmConfig.mAlarmDbId);
			    	}
				} else if (i >= oldCustomLast && (reqVersionCode != 0 || i >= oldCustomLast + 1)) {
					if (reqVersionCode != 0) {	// 0 is strictly an update from version to latest version
						// Disable all variable timer alarms
						alarm.mEnabled = false;
					}
					// The values are built again after this, so the inserted values use it.
					alarm.mDbAlarmConfig.mAlarmDbId = -1;	// A new alarm id is made on insert
					values = DbAlarmUtils.createContentValues(alarm);
					resolver.insert(DbAlarmProvider.CONTENT_URI, values);
				} else { // else update the standard timer alarms
		    		Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, (alarm.mDbAlarmConfig.mAlarmDbId + addToId));
			    	if (uri != null) {
						resolver.update(uri, values, null, null);
			    	} else {
			            Log.e(TAG, "uri==null, addToId=" + addToId + ", mId=" + alarm.mDbAlarmConfig.mAlarmDbId + ",mId+addToId=" + (alarm.mDbAlarmConfig.mAlarmDbId + addToId));
			    	}
				}
			}
		
			// We have updated cursor now reset up all MCursor etc.
			DbAlarmCursorUtils.clearAllCursorMaps();
			Alarms.setNextAlert(context, true);
		}	// if (fromAlarmList.size() > 0) {
    } // public static void updateAlarmsFromVersion(Context context, int reqVersionCode, int fromVersionCode, String alarmParseStr) {
    
    /**
     * Method to check and disable alarms with internet streams that have been removed during a database update
     * @param context The application to pass into the DbAlarm class
     */
    public static void checkRemovedInternetStreams(Context context) {
		Cursor cursor = DbAlarmUtils.getAllAlarmsCursor(context.getContentResolver());
		ArrayList<DbAlarm> alarmList = getAlarmListFromCursor(context, cursor, true);
        // getAlarmListFromCursor() already closes the cursor, so this only matters if that did not
        // happen. A null cursor would throw here.
        if (!cursor.isClosed()) cursor.close();	// Done with cursor close it
        
    	for (DbAlarm dbAlarm : alarmList) {
    		// Only bits 16 to 23 are kept. Example: 0x010203 gives 0x10000, which is the internet
    		// stream layer.
    		int alarmType = dbAlarm.mAlarmType & 0xff0000;	// Main layer of the alarm type
    		if (alarmType == 0x10000) {	// Internet stream alarm
    			DbSmilByPnRadioStation dbSmilByPnRadioStation = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(context, dbAlarm.mAlarmCursorId);
    			if (dbSmilByPnRadioStation == null) {
    				// Remove this entry by setting it to no alarm type and no cursor used
    				dbAlarm.mAlarmType = -1;
    				dbAlarm.mAlarmCursorId = -222L;
    				ContentValues values = DbAlarmUtils.createContentValues(dbAlarm);
    				ContentResolver resolver = context.getContentResolver();
		    		Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, dbAlarm.mDbAlarmConfig.mAlarmDbId);
		        	if (uri != null) {
	        			resolver.update(uri, values, null, null);
		        		// Ids of 7 or more are announced by broadcast with the changed alarm
		        		// attached. Lower ids show a toast instead.
		        		if (dbAlarm.mDbAlarmConfig.mAlarmDbId >= 7) {
		        			// Send a removed Internet stream from alarm broadcast so the quick alarm button can be updated
			            	Intent removedISFromAlarm = new Intent(Alarms.getActionRemoveINetStreamString(context));
			        		removedISFromAlarm.putExtra("intent.extra.alarm", dbAlarm);
			    			context.sendBroadcast(removedISFromAlarm);
			        	} else {
			        		String errMsg = "Removed internet stream from alarm label='" + dbAlarm.mLabel + "' mId=" + dbAlarm.mDbAlarmConfig.mAlarmDbId;
				            Toast toast = Toast.makeText(context, errMsg, Toast.LENGTH_LONG);	// popup Toast
			                PNToastMaster.setToast(toast);
				            toast.show();
				            Log.w(TAG, errMsg);
			        	}
		        	} else {
		                Log.e(TAG, "checkRemovedInternetStreams(): uri==null, mId=" + dbAlarm.mDbAlarmConfig.mAlarmDbId);
		        	}
    			}	// if (dbSmilByPnRadioStation == null) {	// Station not found
    	    }	// if (alarmType == internet stream) {
    	}
    }
}
