/*
 * Holds one alarm's settings, split between its own public fields and a DbAlarmConfig, and
 * converts them between four forms: a row of the alarm table, an Android Parcel, a copy of another
 * alarm, and a text export string. The cursor constructor reads columns through the index
 * constants in DbAlarmColumns; for the older row layout it turns a volume position into a pct100
 * value and fills the newer settings with defaults. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. getParseStr writes a "#v#3;" comma list closed by a
 * terminator, and LoadParseStr reads that format and older revisions back, matching radio station
 * references to local station ids. mParseIx records where parsing stopped, or PARSE_IX_OK when the
 * alarm was not parsed.
 */
package com.dratanix.android.lib.dbalarm;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.DbAlarmConfig;

import java.util.ArrayList;

/** db permanent part with Parseable & Parcelable */
public final class DbAlarm implements Parcelable {
    /**
     * Marker that must open every import string, at index 0; the revision number and a ';' follow
     * it.
     */
    private static final String PARSE_VER_STR = "#v#";
    private static final int PARSE_VERSION_REV1 = 1;
    private static final int PARSE_VERSION_REV2 = 2;
    private static final int PARSE_VERSION_REV3 = 3;
    /**
     * Closes the label, the last field, so a label may contain commas; in revision 2 strings it
     * also closes the alt source field.
     */
    private static final String PARSE_STR_END = "§!§!§";
    /**
     * mParseIx value for alarms built from a cursor, Parcel or copy; a parsed alarm instead stores
     * the index just past its terminator.
     */
    public static final int PARSE_IX_OK = 0x00FFFFFF;

    /**
     * Either -1 or a type value; when bits 16 to 23 (mask 0x00FF0000) are not all zero, export and
     * import refer to the station by country fields instead of mAlarmCursorId.
     */
    public int mAlarmType;
    /**
     * Local station row id; on import it is replaced by the id of the matching local station when
     * the string carries a station reference.
     */
    public long mAlarmCursorId;
    public boolean mEnabled;
    public int mTime;
    public DbAlarmDaysOfWeek mDaysOfWeek;
    public long mCalenderTime;
    public String mLabel;

    /**
     * Index returned by LoadParseStr, or PARSE_IX_OK for alarms not built from a parse string.
     */
    public int mParseIx;

    /** app alarm config */
    public DbAlarmConfig mDbAlarmConfig = new DbAlarmConfig();

    /**
     * ctor
     *
     * @param context
     *            context
     * @param cursorAlarm
     *            from native db
     * @param version5
     *            view native db version
     */
    public DbAlarm(final Context context, final Cursor cursorAlarm, boolean version5) {
        // The cursor must sit on a row whose columns follow ALARM_QUERY_COLUMNS, or
        // ALARM_QUERY_COLUMNS_VER4 when version5 is false; indexes 0 to 6 and 8 to 11 mean the
        // same in both layouts.
        mDbAlarmConfig.mAlarmDbId = cursorAlarm.getInt(DbAlarmColumns.ALARM_ID_INDEX);
        mEnabled = cursorAlarm.getInt(DbAlarmColumns.ALARM_ENABLED_INDEX) == 1;
        mTime = cursorAlarm.getInt(DbAlarmColumns.ALARM_TIME_INDEX);
        mDaysOfWeek = new DbAlarmDaysOfWeek(cursorAlarm.getInt(DbAlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
        mCalenderTime = cursorAlarm.getLong(DbAlarmColumns.ALARM_CALENDER_TIME_INDEX);
        mDbAlarmConfig.mKillerTime = cursorAlarm.getLong(DbAlarmColumns.ALARM_KILLER_TIME_INDEX);
        mDbAlarmConfig.mVibrateIsOn = cursorAlarm.getInt(DbAlarmColumns.ALARM_VIBRATE_INDEX) == 1;
        mAlarmType = cursorAlarm.getInt(DbAlarmColumns.ALARM_TYPE_INDEX);
        mAlarmCursorId = cursorAlarm.getLong(DbAlarmColumns.ALARM_CURSOR_ID_INDEX);
        mLabel = cursorAlarm.getString(DbAlarmColumns.ALARM_LABEL_INDEX);
        // Only the current layout has columns 12 to 14; in the older one index 7 holds a volume
        // position, not a pct100 value.
        if (version5) {
            mDbAlarmConfig.mVolumePct100 = cursorAlarm.getInt(DbAlarmColumns.ALARM_VOLUME_PCT100_INDEX);
            mDbAlarmConfig.mStreamType = cursorAlarm.getInt(DbAlarmColumns.ALARM_STREAM_TYPE_INDEX);
            mDbAlarmConfig.mWiFiOn = cursorAlarm.getInt(DbAlarmColumns.ALARM_WIFI_ON_INDEX);
            mDbAlarmConfig.mVolumeAutoInc = cursorAlarm.getInt(DbAlarmColumns.ALARM_VOLUME_AUTOINC_INDEX);
        } else {
            int volumePos = cursorAlarm.getInt(DbAlarmColumns.VER4_ALARM_VOLUME_POS_INDEX);
            // Converts the stored position to the pct100 scale; the stream, WiFi and auto
            // increment values did not exist in that layout, so they are given fixed defaults.
            mDbAlarmConfig.mVolumePct100 = recalcedVolumePct100(context, volumePos);
            mDbAlarmConfig.mStreamType = AudioManager.STREAM_ALARM;
            mDbAlarmConfig.mWiFiOn = 0;
            mDbAlarmConfig.mVolumeAutoInc = 0;
        }

        mParseIx = PARSE_IX_OK;
    } // ct

    /**
     * ctor: for import
     *
     * @param context
     *            context
     * @param loadParseStr
     *            to import
     * @throws Exception
     *             import error
     */
    public DbAlarm(final Context context, String loadParseStr) throws Exception {

        // A missing delimiter gives -1 and this exception; a non-numeric field makes
        // Integer.parseInt or Long.parseLong throw a NumberFormatException, which also leaves the
        // constructor.
        mParseIx = LoadParseStr(context, loadParseStr);
        if (mParseIx == -1) {
            throw (new Exception("loadParseString"));
        }
    } // ct loadParseStr

    /**
     * ctor: parcelable layered
     *
     * @param in
     *            src
     */
    public DbAlarm(final Parcel in) {
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // shifts every later field.
        mDbAlarmConfig.mAlarmDbId = in.readInt();
        mEnabled = in.readInt() == 1;
        mTime = in.readInt();
        mDaysOfWeek = new DbAlarmDaysOfWeek(in.readInt());
        mCalenderTime = in.readLong();
        mDbAlarmConfig.mKillerTime = in.readLong();
        mDbAlarmConfig.mVibrateIsOn = in.readInt() == 1;
        mAlarmType = in.readInt();
        mAlarmCursorId = in.readLong();
        mDbAlarmConfig.mVolumePct100 = in.readInt();
        mLabel = in.readString();
        mDbAlarmConfig.mStreamType = in.readInt();
        mDbAlarmConfig.mWiFiOn = in.readInt();
        mDbAlarmConfig.mVolumeAutoInc = in.readInt();

        mParseIx = PARSE_IX_OK;
    } // parcelable ct

    /**
     * ctor from other dbAlarm
     *
     * @param srcDbAlarm
     *            source
     * @param alarmDbId
     *            new alarm db id
     */
    public DbAlarm(final DbAlarm srcDbAlarm, int alarmDbId) {
        // The days of week object is rebuilt from its coded value, so the copy never shares the
        // source's instance; only the db id differs from the source.
        mDbAlarmConfig.mAlarmDbId = alarmDbId;
        mEnabled = srcDbAlarm.mEnabled;
        mTime = srcDbAlarm.mTime;
        mDaysOfWeek = new DbAlarmDaysOfWeek(srcDbAlarm.mDaysOfWeek.getCoded());
        mCalenderTime = srcDbAlarm.mCalenderTime;
        mDbAlarmConfig.mKillerTime = srcDbAlarm.mDbAlarmConfig.mKillerTime;
        mDbAlarmConfig.mVibrateIsOn = srcDbAlarm.mDbAlarmConfig.mVibrateIsOn;
        mAlarmType = srcDbAlarm.mAlarmType;
        mAlarmCursorId = srcDbAlarm.mAlarmCursorId;
        mDbAlarmConfig.mVolumePct100 = srcDbAlarm.mDbAlarmConfig.mVolumePct100;
        mLabel = srcDbAlarm.mLabel;
        mDbAlarmConfig.mStreamType = srcDbAlarm.mDbAlarmConfig.mStreamType;
        mDbAlarmConfig.mWiFiOn = srcDbAlarm.mDbAlarmConfig.mWiFiOn;
        mDbAlarmConfig.mVolumeAutoInc = srcDbAlarm.mDbAlarmConfig.mVolumeAutoInc;

        mParseIx = PARSE_IX_OK;
    } // ct

    // override Parcelable

    /* describe */
    public int describeContents() {
        // No file descriptors are written to the Parcel.
        return 0;
    }

    /**
     * PercentPos100 from pos
     *
     * @param context
     *            ctx
     * @param volumePos
     *            pos
     * @return percentPos100
     */
    @SuppressWarnings("static-method")
    private int recalcedVolumePct100(Context context, int volumePos) {
        // Scales a position against the music stream's maximum to a 0 to 10000 range; for example
        // position 5 of max 15 gives 50000 / 15 = 3333 after integer division, and a max of 0 or
        // less yields 7000.
        int volumePct100;
        int maxPos = DbAlarmUtils.getMaxVolumePos(context, AudioManager.STREAM_MUSIC);
        if (maxPos <= 0) {
            volumePct100 = 7000;
        } else {
            volumePct100 = (volumePos * 10000) / maxPos;
        }

        return volumePct100;
    }

    /**
     * write parcelable
     *
     * @param dest
     *            dest
     * @param flags
     *            flags
     */
    @SuppressWarnings("hiding")
    public void writeToParcel(final Parcel dest, int flags) {
        // Booleans go out as 1 or 0, and the Parcel constructor turns only 1 back into true.
        dest.writeInt(mDbAlarmConfig.mAlarmDbId);
        dest.writeInt(mEnabled ? 1 : 0);
        dest.writeInt(mTime);
        dest.writeInt(mDaysOfWeek.getCoded());
        dest.writeLong(mCalenderTime);
        dest.writeLong(mDbAlarmConfig.mKillerTime);
        dest.writeInt(mDbAlarmConfig.mVibrateIsOn ? 1 : 0);
        dest.writeInt(mAlarmType);
        dest.writeLong(mAlarmCursorId);
        dest.writeInt(mDbAlarmConfig.mVolumePct100);
        dest.writeString(mLabel);
        dest.writeInt(mDbAlarmConfig.mStreamType);
        dest.writeInt(mDbAlarmConfig.mWiFiOn);
        dest.writeInt(mDbAlarmConfig.mVolumeAutoInc);
    }

    // parcelable CREATOR

    /** creator: with src as Parcel. */
    public static final Parcelable.Creator<DbAlarm> CREATOR = new Parcelable.Creator<DbAlarm>() {
        // Rebuilds the alarm through the Parcel constructor, which sets mParseIx to PARSE_IX_OK.
        public DbAlarm createFromParcel(final Parcel in) {
            return new DbAlarm(in);
        }

        /**
         * creator
         *
         * @param size
         *            size
         * @return DbAlarm
         */
        public DbAlarm[] newArray(int size) {
            return new DbAlarm[size];
        }
    };

    // redactor

    /**
     * get with '.. default' text
     *
     * @param context
     *            context
     * @return label = default text on empty
     */
    public String getLabelOrDefault(final Context context) {
        // A null or empty label falls back to the platform's dialog alert title string; the stored
        // mLabel is not changed.
        if ((mLabel == null) || (mLabel.length() == 0)) {
            return context.getString(android.R.string.dialog_alert_title);
        }
        return mLabel;
    }

    /**
     * get db alarm as parse str for export.
     *
     * @param context
     *            cntx
     * @return stored parse str
     */
    public String getParseStr(final Context context) {
        boolean useNewParse;

        String codedString;
        // Uses the same test as the revision 3 branch in LoadParseStr: for example type 0x00010000
        // takes the station layout, while -1 or 0x0000FFFF writes the raw cursor id.
        if ((mAlarmType == -1) || ((mAlarmType & (0x00FF << 16)) == 0)) {
            useNewParse = false; // use old parse as exist
        } else { // use new parse
            useNewParse = true;
        }

        if (useNewParse) {
            // Looks up the station row by mAlarmCursorId so its country number, id and sub id can
            // be exported in place of the device-local row id.
            DbSmilByPnRadioStation radioStation = //
                    DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(context, mAlarmCursorId);
            // Field order: db id, enabled, vibrate, time, coded days, calendar time, killer time,
            // type, country nr, rs id, rs sub id, volume pct100, stream type, WiFi, auto
            // increment, label; a null label is written as the text null by string concatenation.
            codedString = PARSE_VER_STR + PARSE_VERSION_REV3 + ";" + mDbAlarmConfig.mAlarmDbId + "," + (mEnabled ? 1 : 0) + ","
                    + (mDbAlarmConfig.mVibrateIsOn ? 1 : 0) + "," + mTime + "," + mDaysOfWeek.getCoded() + "," + mCalenderTime
                    + "," + mDbAlarmConfig.mKillerTime + "," + mAlarmType + "," + radioStation.mCountryNr + ","
                    + radioStation.mCountryRsId + "," + radioStation.mCountryRsSubId + "," + mDbAlarmConfig.mVolumePct100 + ","
                    + mDbAlarmConfig.mStreamType + "," + mDbAlarmConfig.mWiFiOn + "," + mDbAlarmConfig.mVolumeAutoInc + "," + mLabel
                    + PARSE_STR_END;
        } else { // using old parse
            // Also tagged revision 3; the loader tells the two layouts apart only by the alarm
            // type bits, so the type must be written before the station fields.
            codedString = PARSE_VER_STR + PARSE_VERSION_REV3 + ";" + mDbAlarmConfig.mAlarmDbId + "," + (mEnabled ? 1 : 0) + ","
                    + (mDbAlarmConfig.mVibrateIsOn ? 1 : 0) + "," + mTime + "," + mDaysOfWeek.getCoded() + "," + mCalenderTime
                    + "," + mDbAlarmConfig.mKillerTime + "," + mAlarmType + "," + mAlarmCursorId + "," + mDbAlarmConfig.mVolumePct100
                    + "," + mDbAlarmConfig.mStreamType + "," + mDbAlarmConfig.mWiFiOn + "," + mDbAlarmConfig.mVolumeAutoInc + ","
                    + mLabel + PARSE_STR_END;
        }

        return codedString;
    }

    /**
     * set db alarm from other db to import.
     *
     * @param context
     *            cntx
     * @param loadParseStr
     *            db alarm parse
     * @return index after parsed str, -1 on error
     */
    private int LoadParseStr(final Context context, String loadParseStr) {

        String parseStr = loadParseStr;

        int startIx = 0;
        int endIx = -1;
        boolean parseOk = false;

        // Runs once; any missing delimiter breaks out with parseOk false so the method returns -1,
        // while fields parsed before the break stay set.
        do { // 1 loop
            // start
            endIx = parseStr.indexOf(PARSE_VER_STR);
            // Fails when the marker is absent (-1) or appears anywhere but at the start.
            if (endIx != 0) {
                break;
            }
            startIx = endIx + PARSE_VER_STR.length();

            // ver
            endIx = parseStr.indexOf(';', startIx);
            if (endIx == -1) {
                break;
            }
            int saveParseVersion = Integer.parseInt(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;
            // cursor db
            ArrayList<DbSmilByPnRadioStation> cursors = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationInList(context);

            // alarmDbId
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mDbAlarmConfig.mAlarmDbId = Integer.parseInt(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;

            // enabled
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mEnabled = Integer.parseInt(parseStr.substring(startIx, endIx)) != 0;
            startIx = endIx + 1;

            // vibrate
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mDbAlarmConfig.mVibrateIsOn = Integer.parseInt(parseStr.substring(startIx, endIx)) != 0;
            startIx = endIx + 1;

            // time
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mTime = Integer.parseInt(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;

            // daysOfWeek
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            int daysOfWeekCoded = Integer.parseInt(parseStr.substring(startIx, endIx));
            mDaysOfWeek = new DbAlarmDaysOfWeek(daysOfWeekCoded);
            startIx = endIx + 1;

            // calender time
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mCalenderTime = Long.parseLong(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;

            // killer time
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mDbAlarmConfig.mKillerTime = Long.parseLong(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;

            // alarm type
            endIx = parseStr.indexOf(',', startIx);
            if (endIx == -1) {
                break;
            }
            mAlarmType = Integer.parseInt(parseStr.substring(startIx, endIx));
            startIx = endIx + 1;

            // Revision 2 stores an alt source string closed by the terminator, then continues with
            // the volume position and the label after it.
            if (saveParseVersion == PARSE_VERSION_REV2) {

                // altSource compact import
                endIx = parseStr.indexOf(PARSE_STR_END, startIx);
                if (endIx == -1) {
                    break;
                }
                String alSource = parseStr.substring(startIx, endIx);
                mAlarmCursorId = -1;
                // The loop does not stop at a match, so when several stations share the alt source
                // the last one wins.
                for (DbSmilByPnRadioStation cursor : cursors) { // like setAltSource
                    if (alSource.equals(cursor.mAltSource)) {
                        mAlarmCursorId = cursor.mId;
                    }
                }
                // Without a local match the alarm keeps its other settings but has its type reset
                // to -1 and cursor id set to 0.
                if (mAlarmCursorId == -1) { // unfound import cursor -> reset alarm type
                    mAlarmType = -1;
                    mAlarmCursorId = 0;
                }
                startIx = endIx + PARSE_STR_END.length();
            } else if ((saveParseVersion == PARSE_VERSION_REV3) && (mAlarmType != -1) && ((mAlarmType & (0x00FF << 16)) != 0)) {
                int countryNr;
                int countryRsId;
                int countryRsSubId;

                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                countryNr = Integer.parseInt(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                countryRsId = Integer.parseInt(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                countryRsSubId = Integer.parseInt(parseStr.substring(startIx, endIx));
                mAlarmCursorId = -1;
                for (DbSmilByPnRadioStation cursor : cursors) { // like setAltSource
                    // Sub ids match by absolute value, so a stored -3 matches a local 3; as above,
                    // the last matching station wins.
                    if ((countryNr == cursor.mCountryNr) && (countryRsId == cursor.mCountryRsId)
                            && (Math.abs(countryRsSubId) == Math.abs(cursor.mCountryRsSubId))) {
                        mAlarmCursorId = cursor.mId;
                    }
                }
                if (mAlarmCursorId == -1) { // unfound import cursor -> reset alarm type
                    mAlarmType = -1;
                    mAlarmCursorId = 0;
                }
                // Moves past the comma after the sub id.
                startIx = endIx + 1;
            } else { // simple import
                // cursor Id
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                mAlarmCursorId = Long.parseLong(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;
            }

            // Revision 3 carries volume pct100, stream type, WiFi and auto increment; older
            // revisions carry only a volume position, converted as in the cursor constructor.
            if (saveParseVersion == PARSE_VERSION_REV3) {
                // volume pct100
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                mDbAlarmConfig.mVolumePct100 = Integer.parseInt(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                mDbAlarmConfig.mStreamType = Integer.parseInt(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;

                // wifi
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                mDbAlarmConfig.mWiFiOn = Integer.parseInt(parseStr.substring(startIx, endIx));
                startIx = endIx + 1;

                // volume autoinc
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                // endIx is left on the comma after the last numeric field in either branch, so the
                // shared step below moves to the label start.
                mDbAlarmConfig.mVolumeAutoInc = Integer.parseInt(parseStr.substring(startIx, endIx));
            } else { // simple import
                // volume pct
                endIx = parseStr.indexOf(',', startIx);
                if (endIx == -1) {
                    break;
                }
                int volumePos = Integer.parseInt(parseStr.substring(startIx, endIx));
                mDbAlarmConfig.mVolumePct100 = recalcedVolumePct100(context, volumePos);
                mDbAlarmConfig.mStreamType = AudioManager.STREAM_ALARM;
                mDbAlarmConfig.mWiFiOn = 0;
                mDbAlarmConfig.mVolumeAutoInc = 0;
            }
            // Shared step past the last comma before the label.
            startIx = endIx + 1;

            // label
            endIx = parseStr.indexOf(PARSE_STR_END, startIx);
            if (endIx == -1) {
                break;
            }
            // The label is all text up to the terminator, commas included; a label containing the
            // terminator itself would be cut at that point.
            mLabel = parseStr.substring(startIx, endIx);
            // Points just past the terminator; anything after it in the string is not read.
            endIx += PARSE_STR_END.length();
            // success
            parseOk = true;
        } while (false);

        if (parseOk) {
            // Returns a non-negative index on success, which the import constructor stores in
            // mParseIx.
            return endIx;
        }

        return -1;
    }
}
