/*
 * Serves the country table through an Android ContentProvider, using a collection URI and a
 * single-row URI that ends in a numeric id. onCreate builds the DatabaseHelper, whose constructor
 * sets the authority from the app package name, rebuilds CONTENT_URI and registers both URI
 * patterns in the shared static matcher. No URI matches before onCreate has run. query, update,
 * insert and delete each pick their SQL by the matched pattern. Writes notify observers, and query
 * attaches its URI to the returned cursor. On upgrade, the helper copies the rows out, drops the
 * table and re-inserts them.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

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
import android.net.Uri;
import android.text.TextUtils;

import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DbSmilByPnCountryProvider extends ContentProvider {

	private static final String SMILBYPN_DATABASE_TABLE = "smilbypncountry";
	private static final String SMILBYPN_URI_NAME = "smilbypncountry";
	private static final String SMILBYPN_PROVIDER_NAME = ".alarmsmilbypncountrydb";
	
	private static final String WHERE_ID_MATCH = DbSmilByPnCountryColumns.ID + "=";
	private static final String WHERE_ID_MATCH_SARGS = DbSmilByPnCountryColumns.ID + "=?";

	private ContentResolver mContentResolver = null;

	private static final int SMILBYPNS = 1;
	private static final int SMILBYPN_ID = 2;

	/**
	 * Filled by the DatabaseHelper constructor rather than a static block; until then every match
	 * returns NO_MATCH.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Public and non-final: DatabaseHelper replaces it with the package name plus
	 * SMILBYPN_PROVIDER_NAME, so its value before the provider is created can differ from the one
	 * in use afterwards.
	 */
	public static String PROVIDER_SMILBYPNDB = "com.dratanix.android.lib" + SMILBYPN_PROVIDER_NAME;
	public static Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_SMILBYPNDB + "/" + SMILBYPN_URI_NAME);

	private SQLiteOpenHelper mOpenHelper;
	
	public static final String TAG = "DbSmilByPnCountryProvider";

	@Override
	public boolean onCreate() {
		Context context = getContext();
		if(context != null) {
			mOpenHelper = new DatabaseHelper(context);
			// Used by setNotificationUri and notifyChange in the methods below; it stays null if
			// getContext returns null.
			mContentResolver = context.getContentResolver();
		}
		return (true);
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sort) {
		if(url == null) {
			throw new IllegalArgumentException("URL is null");
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = sURLMatcher.match(url);
		switch(match) {
		case SMILBYPNS:
			qb.setTables(SMILBYPN_DATABASE_TABLE);
			break;
		case SMILBYPN_ID:
			// The pattern smilbypncountry/# only matches digits, so segment 1 is the numeric row
			// id and can be appended to the WHERE clause unquoted.
			List<String> pathSegment = url.getPathSegments();
			if(pathSegment == null) {
				throw new IllegalArgumentException("pathSegment==null");
			}
			qb.setTables(SMILBYPN_DATABASE_TABLE);
			qb.appendWhere(WHERE_ID_MATCH);
			qb.appendWhere(pathSegment.get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if(db == null) {
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
		}
		// For single-row URIs the query builder ANDs the caller's selection with the id clause;
		// groupBy and having are not used.
		Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
		if(ret == null) {
			Log.v(TAG, "query: failed");
		} else {
			// Lets the cursor watch the queried URI, so notifyChange calls from the write methods
			// reach it.
			ret.setNotificationUri(mContentResolver, url);
		}
		return ret;
	}

	@Override
	public String getType(Uri url) {
		int match = sURLMatcher.match(url);
		String ret;
		switch(match) {
		case SMILBYPNS:
			ret = "vnd.android.cursor.dir/SMILBYPNS_COUNTRY";
			break;
		case SMILBYPN_ID:
			ret = "vnd.android.cursor.item/SMILBYPNS_COUNTRY";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return (ret);
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count;
		if(url == null) {
			throw new IllegalArgumentException("URL is null");
		}
		int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if(db == null) {
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
		}
		switch(match) {
		// Only single-row updates are supported; the caller's where and whereArgs are replaced by
		// an id match and so have no effect.
		case SMILBYPN_ID:
			List<String> pathSegment = url.getPathSegments();
			if(pathSegment == null) {
				throw new IllegalArgumentException("pathSegment==null");
			}
			String rowId = pathSegment.get(1);
			where = WHERE_ID_MATCH_SARGS;
			whereArgs = new String[] { rowId };
			count = db.update(SMILBYPN_DATABASE_TABLE, values, where, whereArgs);
			Log.v(TAG, "*** notifyChange() rowId: "+ rowId + " url " + url);
			mContentResolver.notifyChange(url, null);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		return (count);
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		Uri newUrl = null;
		if(url == null) {
			throw new IllegalArgumentException("URL is null");
		}
		int match = sURLMatcher.match(url);
		switch(match) {
		case SMILBYPNS:
			// Copies initialValues into a new ContentValues before inserting.
			ContentValues values = new ContentValues(initialValues);
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			if(db == null) {
				throw new IllegalArgumentException("query: SQLiteDatabase is null");
			}
			long rowId = db.insert(SMILBYPN_DATABASE_TABLE, null, values);
			// SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException
			// here.
			if(rowId < 0) {
				throw new SQLException("Failed to insert row into " + url);
			}
			Log.v(TAG, "Added rowId = " + rowId);
			newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);
			mContentResolver.notifyChange(newUrl, null);
			break;
		default:
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		return (newUrl);
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count;
		if(url == null) {
			throw new IllegalArgumentException("URL is null");
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if(db == null) {
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
		}
		switch(sURLMatcher.match(url)) {
		// For the collection URI the caller's where is used as given; a null where deletes every
		// row.
		case SMILBYPNS:
			count = db.delete(SMILBYPN_DATABASE_TABLE, where, whereArgs);
			break;
		case SMILBYPN_ID:
			List<String> pathSegment = url.getPathSegments();
			if(pathSegment == null) {
				throw new IllegalArgumentException("pathSegment==null");
			}
			String rowId = pathSegment.get(1);
			// An id too long for a long makes Long.parseLong throw NumberFormatException before
			// anything is deleted.
			long id = Long.parseLong(rowId);
			// Without a caller clause the id is bound as an argument. With one, the id is written
			// into the SQL and the caller's whereArgs are kept for its placeholders.
			if(TextUtils.isEmpty(where)) {
				where = WHERE_ID_MATCH_SARGS;
				whereArgs = new String[] { pathSegment.get(1) };
			} else {
				where = WHERE_ID_MATCH + id + " AND (" + where + ")";
			}
			count = db.delete(SMILBYPN_DATABASE_TABLE, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		// Notifies observers even when no row was deleted.
		mContentResolver.notifyChange(url, null);
		return (count);
	}

	/**
	 * Opens pn_smilbypn_country.db at version 1 and carries the rows read in onUpgrade over to
	 * onCreate through mDbSmilByPnCountryList.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

 		private static final String DATABASE_NAME = "pn_smilbypn_country.db";
		private static final int DATABASE_VERSION = 1;

		private Context mContext = null; 
		private ArrayList<DbSmilByPnCountry> mDbSmilByPnCountryList = null;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
			mDbSmilByPnCountryList = null;

			// The authority becomes the package name plus SMILBYPN_PROVIDER_NAME; CONTENT_URI is
			// rebuilt only when that differs from the current value.
			String packageAuthority = mContext.getPackageName() + SMILBYPN_PROVIDER_NAME;
			if(!PROVIDER_SMILBYPNDB.equals(packageAuthority)) 
			{
				PROVIDER_SMILBYPNDB = packageAuthority;
				CONTENT_URI = Uri.parse("content://" + PROVIDER_SMILBYPNDB + "/" + SMILBYPN_URI_NAME);
			}
			// Each new helper adds both patterns to the static matcher again.
			sURLMatcher.addURI(PROVIDER_SMILBYPNDB, SMILBYPN_URI_NAME, SMILBYPNS);
			sURLMatcher.addURI(PROVIDER_SMILBYPNDB, SMILBYPN_URI_NAME + "/#", SMILBYPN_ID);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is INTEGER PRIMARY KEY, so SQLite assigns it as the rowid; rows re-inserted
			// below get new ids.
			db.execSQL("CREATE TABLE " + SMILBYPN_DATABASE_TABLE + " ("
					   + DbSmilByPnCountryColumns.ID + " INTEGER PRIMARY KEY,"
					   + DbSmilByPnCountryColumns.COUNTRY_NR + " INTEGER, "
					   + DbSmilByPnCountryColumns.SHOW_OR_HIDE + " INTEGER, "
					   + DbSmilByPnCountryColumns.HAVE_FILES + " INTEGER, "
					   + DbSmilByPnCountryColumns.UPDATE_VERSION + " INTEGER"
					   + ");");

			String insertMe = "INSERT INTO " + SMILBYPN_DATABASE_TABLE 
				+ " (" + DbSmilByPnCountryColumns.COUNTRY_NR + ", " + DbSmilByPnCountryColumns.SHOW_OR_HIDE 
				+ ", " + DbSmilByPnCountryColumns.HAVE_FILES
				+ ", " + DbSmilByPnCountryColumns.UPDATE_VERSION + ") "
				+ "VALUES ";

			// Null on first creation because the constructor clears it; only onUpgrade fills it
			// before calling onCreate.
			if(mDbSmilByPnCountryList != null) 
			{
				String execStr = "";

				for (DbSmilByPnCountry s : mDbSmilByPnCountryList)
				{
					// One INSERT per carried row, built from its four int fields; the old _id is
					// left out.
					execStr = insertMe + "(" + s.mCountryNr + "," + s.mShow + "," + s.mHaveFiles + "," + s.mUpdateVersion + ");";

					db.execSQL(execStr);
				}
			}
		}

		// Recreates the table, re-inserting the rows read into mDbSmilByPnCountryList
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
			Log.v("Upgrading smilbypncountry database from version " + oldVersion + " to " + currentVersion + ", which will destroy all old data");
			// The old rows are read before the table is dropped and recreated.
			Cursor oldDbCursor;
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				
			qb.setTables(SMILBYPN_DATABASE_TABLE);
			// Reads every row of the existing table using the standard column order.
			oldDbCursor = qb.query(db, DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS, null, null, null, null, null);
			if(oldDbCursor == null) {
				mDbSmilByPnCountryList = null;
			} 
			else 
			{
				oldDbCursor.setNotificationUri(mContext.getContentResolver(), CONTENT_URI);
				mDbSmilByPnCountryList = DbSmilByPnCountryUtils.getDbSmilByPnCountryListFromCursor(oldDbCursor);
			}

			// Recreating lets onCreate insert whatever list was read above.
			db.execSQL("DROP TABLE IF EXISTS " + SMILBYPN_DATABASE_TABLE);
			onCreate(db);
		}
	}
}
