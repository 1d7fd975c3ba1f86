package com.dratanix.android.lib.dbalarm;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to a database of alarms. Each alarm has a time, a day of
 * week, enabling, some settings, and an alarm extension type with an optional database cursor id.
 */
public class DbAlarmProvider extends ContentProvider {

	// URI match codes
	private static final int ALARMS = 1;
	/**
	 * Item match code. The "#" pattern only accepts a numeric last segment, so the id handlers can
	 * read it from path segment 1.
	 */
	private static final int ALARMS_ID = 2;

	// database table
	private static final String ALARM_DATABASE_TABLE = "alarms";
	private static final String ALARM_PROVIDER_NAME = ".alarm";
	/**
	 * Not final. The DatabaseHelper constructor replaces it with the host package name plus
	 * ".alarm", and CONTENT_URI is rebuilt with it. Both are only valid after the provider has
	 * been created.
	 */
	public static String PROVIDER_ALARMDB = "com.dratanix.android.lib.alarm";
	private static final String ALARM_URI_NAME = "alarm";
	public static Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_ALARMDB + "/" + ALARM_URI_NAME);
	/**
	 * No placeholder. query() appends the raw path segment after this, and delete() appends the
	 * parsed row id.
	 */
	private static final String WHERE_ID_MATCH = "_id="; 
	private static final String WHERE_ID_MATCH_SARGS = WHERE_ID_MATCH + "?"; 

	/**
	 * Shared by every provider instance. Each DatabaseHelper construction adds its two URI
	 * patterns here again.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// Instance variables
	private SQLiteOpenHelper mOpenHelper;
	private ContentResolver mContentResolver = null;

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		// Database information
		private static final String DATABASE_NAME="pn_alarms.db";
		/**
		 * Bumping this runs onUpgrade(), which rereads the old rows, drops the table and recreates
		 * it through onCreate().
		 */
		private static final int DATABASE_VERSION=5;
		private static final int UPGRADE_RADIO1_Q_DATABASE_VERSION = 5;	// Radio1 and double time for Quick alarms
		private static final int UPGRADE_TIMER_DATABASE_VERSION = 4;	// Only a few columns were added for Timer

		// Instance variables
		private Context mContext = null;
		/**
		 * Null on a fresh install. onUpgrade() fills it with the old rows, so the following
		 * onCreate() writes those rows back instead of the presets.
		 */
		private ArrayList<DbAlarm> mDbAlarmList = null;  
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
			mDbAlarmList = null;
			// Example: package "a.b" gives authority "a.b.alarm". The authorities must be
			// registered with that name for the matcher to work.
			String pnAlarmProviderName = mContext.getPackageName()+ALARM_PROVIDER_NAME;
			if (!PROVIDER_ALARMDB.equals(pnAlarmProviderName)) {
				PROVIDER_ALARMDB = pnAlarmProviderName; // Set the external
														// package name
				CONTENT_URI = Uri.parse("content://" + PROVIDER_ALARMDB + "/"
						+ ALARM_URI_NAME);
			}
			// The patterns are registered under the authority computed just above, so URIs built
			// on the default authority never match.
			sURLMatcher.addURI(PROVIDER_ALARMDB, ALARM_URI_NAME, ALARMS);
			sURLMatcher.addURI(PROVIDER_ALARMDB, ALARM_URI_NAME +"/#", ALARMS_ID);
		}
		
		/**
		 * Replaces every single quote with a backquote so a label can sit inside a quoted SQL
		 * literal. The length and character positions stay the same. Example: "Bob's" becomes
		 * "Bob`s".
		 */
		private String ChangeBlip2SlashBlip(String str) {
			String ss = str;
			int ix = ss.indexOf('\'');
			if (ix >= 0) {
				int sIx = 0;	// position to start
				String cs = "";
				while ((ix=ss.indexOf('\'',sIx)) >= 0) {
					// Swapping one character for one keeps later indexOf() positions valid in both
					// strings.
					cs += ss.substring(sIx,ix) + '`';	// To keep length & ix the same
					sIx = ix+1;
				}
				cs += ss.substring(sIx);
				ss = cs;
			}
			return ss;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + ALARM_DATABASE_TABLE + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "time INTEGER, " 
					+ "daysofweek INTEGER, "
					+ "alarmcalendertime INTEGER, " 
					+ "alarmkillertime INTEGER, "
					+ "enabled INTEGER, " 
					+ "vibrate INTEGER, " 
					+ "volumepct100 INTEGER, " 
					+ "alarmtype INTEGER, "
					+ "alarmcursorid LONG, "
					+ "message TEXT, " 
					+ "label TEXT, " 
					+ "stream_type INTEGER, "
					+ "wifi_on INTEGER, "
					+ "volume_autoinc INTEGER"
					+ ");");

			// Column list shared by all inserts below. The values in each VALUES tuple must stay
			// in this exact order.
			String initial_entries = 
				"INSERT INTO " + ALARM_DATABASE_TABLE + " (" 
				+ "time, daysofweek, "
				+ "alarmcalendertime, alarmkillertime, "
				+ "enabled, vibrate, "
				+ "volumepct100, alarmtype, "
				+ "alarmcursorid, message, "
				+ "label, stream_type, "
				+ "wifi_on, volume_autoinc) VALUES ";

			// Fewer than 10 rerun rows, or none at all, give the 11 default presets. Any rerun
			// rows would then be lost.
			if (mDbAlarmList == null || mDbAlarmList.size() < 10) {	// Add 11 presets
				final int muvol = 7000;
				final int avol = 7000;
				// Alarm type -1 and cursor id -222: no alarm type and no cursor used
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + muvol + ", " + -1 + ", "
						+ -222 + ", '', '', " + AudioManager.STREAM_MUSIC + ", 0, 0);" );// Timer preset music 1
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + muvol + ", " + -1 + ", "
						+ -222 + ", '', '', " + AudioManager.STREAM_MUSIC + ", 0, 0);" );// Timer preset music 2
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + muvol + ", " + -1 + ", "
						+ -222 + ", '', '', " + AudioManager.STREAM_MUSIC + ", 0, 0);" );// Timer preset music 3
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + muvol + ", " + -1 + ", "
						+ -222 + ", '', '', " + AudioManager.STREAM_MUSIC + ", 0, 0);" );// Timer preset music 4
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + muvol + ", " + -1 + ", "
						+ -222 + ", '', '', " + AudioManager.STREAM_MUSIC + ", 0, 0);" );// Timer preset music 5
				db.execSQL(initial_entries + "(0, 0, 0, 0, 0, 0, " + avol + ", " + -1 + ", "
                        + -222 + ", '', '', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 1
				db.execSQL(initial_entries + "(0, 0, 0, 3600000, 0, 0, " + avol + ", " + -1 + ", "
                        + -222 + ", '', '', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 2
				db.execSQL(initial_entries + "(0, 0, 0, 3600000, 0, 0, " + avol + ", " + -1 + ", "
                        + -222 + ", '', '', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 3
				db.execSQL(initial_entries + "(0, 0, 0, 3600000, 0, 0, " + avol + ", " + -1 + ", "
                        + -222 + ", '', '', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 4
				db.execSQL(initial_entries + "(0, 0, 0, 3600000, 0, 0, " + avol + ", " + -1 + ", "
                        + -222 + ", '', '', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 5
				// Daysofweek 127 has all seven low bits set, and this is the only preset created
				// enabled.
				db.execSQL(initial_entries + "(1234, 127, 0, 3600000, 1, 5, " + avol + ", " + -1 + ", "
                        + -222 + ", '', 'lb1', " + AudioManager.STREAM_ALARM + ", 0, 0);" );// Timer preset alarm 6
			} else {	// Update from an earlier database version
				for (DbAlarm dbAlarm : mDbAlarmList) {
					// Rows are re-inserted without _id, so SQLite numbers them from 1 in list
					// order. The list order therefore decides the new ids.
					db.execSQL(initial_entries + 
						"(" + dbAlarm.mTime + "," + dbAlarm.mDaysOfWeek.getCoded() + "," + dbAlarm.mCalenderTime + "," + 
						dbAlarm.mDbAlarmConfig.mKillerTime + "," + (dbAlarm.mEnabled?1:0) + "," + (dbAlarm.mDbAlarmConfig.mVibrateIsOn?1:0) + "," +
						dbAlarm.mDbAlarmConfig.mVolumePct100 + "," + dbAlarm.mAlarmType + "," + dbAlarm.mAlarmCursorId + "," +
						"'','" + ChangeBlip2SlashBlip(dbAlarm.mLabel) + "'," + dbAlarm.mDbAlarmConfig.mStreamType + "," +
						dbAlarm.mDbAlarmConfig.mWiFiOn + "," + dbAlarm.mDbAlarmConfig.mVolumeAutoInc + ");" );
				}	// for (DbAlarm dbAlarm : mDbAlarmList) {
			}
		}	// public void onCreate(SQLiteDatabase db) {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int currentVersion) {
			Log.v("Upgrading alarms database from version " + oldVersion + " to "
					+ currentVersion + ", which will destroy all old data");
	    	// The old rows are read before the table is dropped. The projection has to match the
	    	// old schema, or the query fails.
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    	qb.setTables("alarms");
	    	Cursor oldDbCursor;
	    	switch (oldVersion) {
	    	// Only a version 5 table has the full column set. Every older version is read with the
	    	// version 4 projection.
	    	case UPGRADE_RADIO1_Q_DATABASE_VERSION: 
	    		oldDbCursor = qb.query(db, DbAlarmColumns.ALARM_QUERY_COLUMNS, null, null, null, null, "_id ASC");
	    		break;
	    	default:
	    		oldDbCursor = qb.query(db, DbAlarmColumns.ALARM_QUERY_COLUMNS_VER4, null, null, null, null, "_id ASC");
	    		break;
	    	}
	    	
	    	if (oldDbCursor != null) {
	    		// Set the notify for any client that has saved a cursor to this table
	    		oldDbCursor.setNotificationUri(mContext.getContentResolver(), CONTENT_URI);
	    		// Version 3 or older adds the timer presets, version 4 adds the quick-alarm
	    		// copies, and version 5 is copied unchanged. Each handler closes the cursor.
	    		if (oldVersion < UPGRADE_TIMER_DATABASE_VERSION) {
	    			mDbAlarmList = DbAlarmUpdateHandler.upgradeAlarmListForTimer(mContext, oldDbCursor);
	    		} else if (oldVersion < UPGRADE_RADIO1_Q_DATABASE_VERSION) {
	    			mDbAlarmList = DbAlarmUpdateHandler.upgradeAlarmListForRadio2toQuick(mContext, oldDbCursor);
	    		} else {
	    			mDbAlarmList = DbAlarmUpdateHandler.getAlarmListFromCursor(mContext, oldDbCursor, true);
	    		}
	    	} else {
	    		mDbAlarmList = null; 
	    	}
			// onCreate() recreates the table and refills it from mDbAlarmList, or from the presets
			// when the list is null or short.
			db.execSQL("DROP TABLE IF EXISTS alarms");
			onCreate(db);
		}
	}

    /**
     * Constructs a DbAlarmProvider object.
     */
    public DbAlarmProvider() {
    	super();
    }

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// With no context nothing is set up, and any later call fails on the null helper.
		if (context != null) {
			mOpenHelper = new DatabaseHelper(context);
			mContentResolver = context.getContentResolver();
		}
		return true;
	}

	// --------------------------------------------------------------
	// = Methods from ContentProvider ==========================
	// --------------------------------------------------------------
	
    /**
     * The parameters to query correspond directly to SQLiteDatabase's version
     * of query
     * 
     * @see android.content.ContentProvider#query(android.net.Uri,
     *      java.lang.String[], java.lang.String, java.lang.String[],
     *      java.lang.String)
     */
	@Override
	public Cursor query(Uri url, String[] projectionIn,
			String selection, String[] selectionArgs, String sort) {
		if (url == null) throw new IllegalArgumentException("URL is null");	// Not allowed
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor ret = null;
    	// Only the match code decides the table and id filter. The selection and sort are passed
    	// on as given.
    	int match = sURLMatcher.match(url);
		switch (match) {
		case ALARMS: {	// Get all of the fields of the table
			qb.setTables(ALARM_DATABASE_TABLE);
			break;
		}
		case ALARMS_ID: {
			List<String> pathSegment = url.getPathSegments();
			if (pathSegment != null) {
				qb.setTables(ALARM_DATABASE_TABLE);
				qb.appendWhere(WHERE_ID_MATCH);	// "_id="
				// Segment 1 is the numeric id that the "#" pattern guarantees. Segment 0 is
				// "alarm".
				qb.appendWhere(pathSegment.get(1));
	      	} else throw new IllegalArgumentException("pathSegment==null");	// Not allowed
	      	break;
		}
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
	    }
	      
		// Notifications are registered on the exact URI asked for, so observers of an item are
		// notified by item-URI changes.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db == null) throw new IllegalArgumentException("query: SQLiteDatabase is null");
		ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
		if (ret == null) {
	        Log.v("Alarms.query: failed");
		} else {
			ret.setNotificationUri(mContentResolver, url);
		}
		return ret;
	}

    /**
     * Performs update operations
     * @param	url
     * @param	values
     * @param	where
     * @param	whereArgs
     * @return	The number of rows updated
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		if (url == null) throw new IllegalArgumentException("URL is null");	// Not allowed
    	int count = 0;	// the number of rows updated
	    
	    int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db == null) throw new IllegalArgumentException("query: SQLiteDatabase is null");
	    switch (match) {
	    // Only single rows can be updated. The caller's where and whereArgs are always replaced by
	    // an _id match.
	    case ALARMS_ID:
	      List<String> pathSegment = url.getPathSegments();
	      if (pathSegment != null) {
	    	  whereArgs = new String[1];
	    	  whereArgs[0] = pathSegment.get(1);
	    	  count = db.update(ALARM_DATABASE_TABLE, values, WHERE_ID_MATCH_SARGS, whereArgs);
		      Log.v("*** notifyChange() rowId: " + whereArgs[0] + " url " + url);
	          mContentResolver.notifyChange(url, null);	// Quickest way	        	  
	        } else {
	        	throw new IllegalArgumentException("pathSegment==null");	// Not allowed
	        }
	      break;

	    case ALARMS:
	    default:
	      throw new UnsupportedOperationException("Cannot update URL: " + url);
	    }

	    return count;
    }	// public int update(Uri url, ContentValues values, String where, String[] whereArgs) {

    /**
     * Inserts a new row in the database
	 * @param	url
	 * @param	initialValues
	 * @return	the URI for the newly created row
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
		if (url == null) throw new IllegalArgumentException("URL is null");	// Not allowed
	    // Inserting into an id URI is refused. The new id always comes from SQLite.
	    if (sURLMatcher.match(url) != ALARMS) {	// No id allowed
	      throw new IllegalArgumentException("Cannot insert into URL: " + url);
	    }

	    ContentValues values = new ContentValues(initialValues);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db == null) throw new IllegalArgumentException("query: SQLiteDatabase is null");
	    // "message" is the null-column hack, so an empty ContentValues still inserts a row.
	    long rowId = db.insert(ALARM_DATABASE_TABLE, "message", values);
	    // A negative row id means the insert failed. It is turned into an exception instead of an
	    // invalid URI.
	    if (rowId < 0) {
	      throw new SQLException("Failed to insert row into " + url);
	    }
	    Log.v("Added alarm rowId = " + rowId);
	    Uri newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);
	    // Notify any watchers of the change
	    mContentResolver.notifyChange(newUrl, null);	// Quickest way	        	  
	    return newUrl;
    }

    /**
     * Remove row(s) from the database and notify all observers
     * @param	url
     * @param	where
     * @param	whereArgs
     * @return	The number of rows deleted
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
		int count = 0;
		if (url == null) throw new IllegalArgumentException("URL is null");	// Not allowed
	   					
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db == null) throw new IllegalArgumentException("query: SQLiteDatabase is null");
		switch (sURLMatcher.match(url)) {
	    case ALARMS:
	      	count = db.delete(ALARM_DATABASE_TABLE, where, whereArgs);
	    	break;

	    case ALARMS_ID:
	      	String segment;
	      	List<String> pathSegment = url.getPathSegments();
	      	if (pathSegment != null) {
	        	segment = pathSegment.get(1);
	        } else segment = null;
	    	if ( segment == null) {
	    		throw new IllegalArgumentException("pathSegment==null");	// Not allowed
	        }
	    	// A non-numeric segment throws NumberFormatException here before the database is
	    	// touched.
	    	long rowId = Long.parseLong(segment);
	    	// With no caller filter, the id is bound as an argument. Otherwise the id is added as
	    	// a literal and ANDed with the caller's clause, which keeps its own whereArgs.
	    	if (TextUtils.isEmpty(where)) {
	    		where = WHERE_ID_MATCH_SARGS;
	    		whereArgs = new String[1];
	    		whereArgs[0] = pathSegment.get(1);
	    	} else {
	    		where = WHERE_ID_MATCH + rowId + " AND (" + where + ")";
	    	}
	    	count = db.delete(ALARM_DATABASE_TABLE, where, whereArgs);
	        break;

	    default:
	      throw new IllegalArgumentException("Cannot delete from URL: " + url);
	    }

	    // Observers are notified even when count is 0.
	    mContentResolver.notifyChange(url, null);	// Quickest way	        	  
		return count;	// The number of rows deleted
    }

	/**
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri url) {
	    int match = sURLMatcher.match(url);
	    String type;
	    switch (match) {
	    case ALARMS:
	      type = "vnd.android.cursor.dir/alarms";
	      break;

	    case ALARMS_ID:
	      type = "vnd.android.cursor.item/alarms";
	      break;

	    default:
	      throw new IllegalArgumentException("Unknown URL");
	    }
	    return type;
	}

}
