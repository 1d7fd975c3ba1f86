/*
 * Names the alarm table's columns, its fixed row ids, sort orders and filters, and the projection
 * arrays that the *_INDEX constants index into. Two row layouts exist: the older one with a volume
 * position at index 7 and twelve columns, and the current one with a pct100 volume at 7 plus
 * stream type, WiFi and auto increment.
 */
package com.dratanix.android.lib.dbalarm;

import android.provider.BaseColumns;

/** db columns collection */
@SuppressWarnings("javadoc")
public class DbAlarmColumns implements BaseColumns {

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "time ASC";

    /**
     * Sorts by row id instead of by time.
     */
    public static final String ID_SORT_ORDER = "_id ASC";

    /**
     * Rows 1 to 10 are the fixed slots below, so this filter keeps only rows with a higher id; ID
     * is a compile-time constant, so using it before its declaration still gives its value.
     */
    public static final String WHERE_NOT_CUSTOM = DbAlarmColumns.ID + ">10";

    /**
     * Same id filter, further limited to rows whose enabled column is 1.
     */
    public static final String WHERE_ENABLED = "(" + DbAlarmColumns.ID + ">10 and " + DbAlarmColumns.ENABLED + "=1)";

    public static final String ID = BaseColumns._ID;
    public static final String TIME = "time";
    public static final String DAYS_OF_WEEK = "daysofweek";
    public static final String ALARM_TIME = "alarmcalendertime";
    public static final String ALARM_KILLER_TIME = "alarmkillertime";
    public static final String ENABLED = "enabled";
    public static final String VIBRATE = "vibrate";
    public static final String ALARM_TYPE = "alarmtype";
    public static final String ALARM_CURSOR_ID = "alarmcursorid";
    public static final String VER4_VOLUME_POS = "volumepos";
    public static final String VOLUME_PCT100 = "volumepct100";
    public static final String MESSAGE = "message";
    public static final String LABEL = "label";
    public static final String STREAM_TYPE = "stream_type";
    public static final String WIFI_ON = "wifi_on";
    public static final String VOLUME_AUTOINC = "volume_autoinc";

    /**
     * Fixed row ids 1 to 10; ID_CUSTOM_LAST equals the highest of them.
     */
    public static final int ID_RADIO_1 = 1;
    public static final int ID_RADIO_2 = 2;
    public static final int ID_RADIO_3 = 3;
    public static final int ID_RADIO_4 = 4;
    public static final int ID_RADIO_QUICK = 5;
    public static final int ID_TIMER = 6;
    public static final int ID_CUSTOM_0 = 7;
    public static final int ID_CUSTOM_1 = 8;
    public static final int ID_CUSTOM_2 = 9;
    public static final int ID_CUSTOM_3 = 10;
    /** last custom id per db version */
    public static final int ID_CUSTOM_LAST_DB_VER_3 = 5;
    /**
     * Highest fixed id in older database versions, where fewer fixed rows existed.
     */
    public static final int ID_CUSTOM_LAST_DB_VER_4 = 6;
    public static final int ID_CUSTOM_LAST = 10;

    /**
     * Older projection; its order must match the index constants, with VER4_VOLUME_POS at index 7
     * and no columns after LABEL.
     */
    static final String[] ALARM_QUERY_COLUMNS_VER4 = { ID, TIME, DAYS_OF_WEEK, ALARM_TIME, ALARM_KILLER_TIME, ENABLED, VIBRATE,
            VER4_VOLUME_POS, ALARM_TYPE, ALARM_CURSOR_ID, MESSAGE, LABEL, };

    /**
     * Current projection; positions 0 to 14 match the *_INDEX constants below, so columns may not
     * be reordered without changing them.
     */
    static final String[] ALARM_QUERY_COLUMNS = { ID, TIME, DAYS_OF_WEEK, ALARM_TIME, ALARM_KILLER_TIME, ENABLED, VIBRATE,
            VOLUME_PCT100, ALARM_TYPE, ALARM_CURSOR_ID, MESSAGE, LABEL, STREAM_TYPE, WIFI_ON, VOLUME_AUTOINC, };

    /**
     * Positions 0 to 11 are valid for both projections; 12 to 14 exist only in the current one.
     */
    public static final int ALARM_ID_INDEX = 0;
    public static final int ALARM_TIME_INDEX = 1;
    public static final int ALARM_DAYS_OF_WEEK_INDEX = 2;
    public static final int ALARM_CALENDER_TIME_INDEX = 3;
    public static final int ALARM_KILLER_TIME_INDEX = 4;
    public static final int ALARM_ENABLED_INDEX = 5;
    public static final int ALARM_VIBRATE_INDEX = 6;
    public static final int ALARM_VOLUME_PCT100_INDEX = 7;
    public static final int ALARM_TYPE_INDEX = 8;
    public static final int ALARM_CURSOR_ID_INDEX = 9;
    public static final int ALARM_MESSAGE_INDEX = 10;
    public static final int ALARM_LABEL_INDEX = 11;
    public static final int ALARM_STREAM_TYPE_INDEX = 12;
    public static final int ALARM_WIFI_ON_INDEX = 13;
    public static final int ALARM_VOLUME_AUTOINC_INDEX = 14;

    /**
     * Same position as ALARM_VOLUME_PCT100_INDEX; which meaning applies depends on the projection
     * used for the query.
     */
    public static final int VER4_ALARM_VOLUME_POS_INDEX = 7;

    // track
    /** track: silent placeholder. */
    public static final long TRACK_MERGED_SILENT_ID = (-111);

}
