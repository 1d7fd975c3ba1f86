package com.dratanix.android.lib.dbalarm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.text.format.DateFormat;

import com.dratanix.android.lib.utils.PnFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DbAlarmUtils {

	public static final String PREF_NAME_STREAM_TYPE_VOLUME = "PnMediaPlayerServiceStreamTypeVolumeIntPref";
	public static final int PREF_DEFAULT_STREAM_TYPE_VOLUME = AudioManager.STREAM_MUSIC;
	// Format for formatDayAndTime
	public static final String DM12 = "E h:mm aa";
	public static final String DM24 = "E kk:mm";

	/**
	 * Stored in place of a ringtone to mean the alarm plays no sound.
	 */
	public static final String ALARM_ALERT_SILENT = "silent";

	  /**
     * Create a cursor for querying all rows in the alarm table
     * @return cursor over database i.e. all alarms
     */
    public static Cursor getAllAlarmsCursor(ContentResolver cr) {
        return cr.query(DbAlarmProvider.CONTENT_URI,
                DbAlarmColumns.ALARM_QUERY_COLUMNS,
                null, null, null);
    }
    
	/**
     * Create a cursor for querying the normal alarms (_id > 10)
     * @return cursor over database i.e. normal alarms sorted by time
     */
    public static Cursor getAlarmsCursor(ContentResolver cr) {
        // The _id>10 filter leaves out the rows kept at low ids, so only normal alarms are listed,
        // ordered by their packed hour-minute value.
        return cr.query(DbAlarmProvider.CONTENT_URI,
                DbAlarmColumns.ALARM_QUERY_COLUMNS,
                "_id>10",
                null,
                "time ASC");
    }
    
    // Read attributes of all alarm objects
    public static ArrayList<DbAlarm> getAlarmsList(Context cntxt) {
    	ArrayList<DbAlarm> alarmList = new ArrayList<DbAlarm>();
    	
    	// A null context or resolver gives an empty list instead of an exception, so callers can
    	// iterate without checking.
    	if (cntxt == null) { return alarmList; }
    	ContentResolver cr = cntxt.getContentResolver();
    	if (cr == null) { return alarmList; }
    	Cursor cursor = DbAlarmUtils.getAlarmsCursor(cr);
    	if (cursor != null) {
    	    if (cursor.moveToFirst()) {
    	        do {
        			// Each DbAlarm reads its row at the cursor's current position, so it must be
        			// built before moveToNext.
        			DbAlarm dbAlarm = new DbAlarm(cntxt, cursor, true);
        			alarmList.add(dbAlarm);
    	        } while (cursor.moveToNext());
    	    }
    	    // The cursor is closed only after every row has been read into a DbAlarm.
    	    cursor.close();
    	}
    	
		return alarmList;
    }
    
    /**
     * Create a cursor for querying filtered rows in the alarm table. For use when scheduling
     * alarms since disabled alarms do not need to be scheduled.
     * @return cursor over database i.e. enabled alarms
     */
    public static Cursor getFilteredAlarmsCursor(ContentResolver cr) {
        // This filter repeats the _id>10 rule of getAlarmsCursor and adds enabled=1, since
        // disabled alarms need no scheduling.
        return cr.query(DbAlarmProvider.CONTENT_URI,
                DbAlarmColumns.ALARM_QUERY_COLUMNS,
                "(_id>10 and enabled=1)",
                null, null);
    }

    /**
     * return a ContentValues for the specified DbAlarm
     * @param alarm DbAlarm for the ContentValues
     * @return ContentValues for the DbAlarm 
     */
    public static ContentValues createContentValues(DbAlarm alarm) {

        long alarmcalendertime = 0;
        
        // Only one-shot alarms store an absolute fire time; repeating alarms keep 0 here, and
        // their next time comes from time and daysofweek.
        if (!alarm.mDaysOfWeek.isRepeatSet()) {
        	alarmcalendertime = calculateAlarm(alarm);
        }

        // The capacity of 13 matches the thirteen columns put below; add a column there and raise
        // this as well.
        ContentValues values = new ContentValues(13);
        
        values.put("enabled", alarm.mEnabled ? 1 : 0);
        values.put("time", alarm.mTime);
        values.put("alarmcalendertime", alarmcalendertime);
        values.put("alarmkillertime", alarm.mDbAlarmConfig.mKillerTime);
        values.put("daysofweek", alarm.mDaysOfWeek.getCoded());
        values.put("vibrate", alarm.mDbAlarmConfig.mVibrateIsOn);
        values.put("volumepct100", alarm.mDbAlarmConfig.mVolumePct100);
        values.put("alarmtype", alarm.mAlarmType);
        values.put("alarmcursorid", alarm.mAlarmCursorId);
        values.put("label", alarm.mLabel);
        values.put("stream_type", alarm.mDbAlarmConfig.mStreamType);
        values.put("wifi_on", alarm.mDbAlarmConfig.mWiFiOn);
        values.put("volume_autoinc", alarm.mDbAlarmConfig.mVolumeAutoInc);
        
        return values;
    }
    
    /**
     * mTime packs hour and minute as hour*100+minute, so 730 splits into hour 7 and minute 30, and
     * 1945 into 19 and 45.
     */
    public static long calculateAlarm(DbAlarm alarm) {
    	return calculateAlarm(alarm.mTime/100, alarm.mTime%100, alarm.mDaysOfWeek).getTimeInMillis();
    }
    
    public static Calendar calculateAlarm(int hour, int minute,
            DbAlarmDaysOfWeek daysOfWeek)
    {
        // start with now
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int nowHour = c.get(Calendar.HOUR_OF_DAY); 		//0-23
        int nowMinute = c.get(Calendar.MINUTE);			//0-59
        // if alarm is behind current time, advance one day
        if (hour < nowHour  ||
            hour == nowHour && minute <= nowMinute) {
            // An alarm set for exactly the current minute counts as past and moves to tomorrow, so
            // a newly enabled alarm never fires at once.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Hour and minute are set after the day advance, so the roll-forward keeps the target time
        // and only changes the date.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        // The repeat mask may push the date further, to the next selected weekday counted from the
        // already advanced date; 0 or less keeps the date.
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) c.add(Calendar.DAY_OF_WEEK, addDays);
        return c;
    }

    /**
     * Format the next alarm time for hour, minute and days of week according to locale
     */
    public static String formatTime(Context context, int hour, int minute,
            DbAlarmDaysOfWeek daysOfWeek) {
        Calendar c = calculateAlarm(hour, minute, daysOfWeek);
        return formatTime(context, c);
    }

    /**
     * Format hour, minute according to locale using "kk:mm" or "h:mm aa" format
     */
    public static String formatTime(final Context context, Calendar c) {
        String format = PnFormatUtils.get24HourMode(context) ? "kk:mm" : "h:mm aa";
        // A null calendar gives an empty string; the 24-hour setting is still read before the
        // check.
        return c == null ? "" : (String)DateFormat.format(format, c);
    }
    
    /**
     * Format day of week and hour:minute according to locale using
     *  DM24 or DM12
     */
    public static String formatDayAndTime(final Context context, Calendar c) {
        String format = PnFormatUtils.get24HourMode(context) ? DM24 : DM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }
    
    /**
     * Get maximum volume value of the given stream type (position value is from 0 to this value)
     */
    public static int getMaxVolumePos(Context context, int streamType) {
    	// Get AudioManager for this application    	
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(streamType);
    }
}
