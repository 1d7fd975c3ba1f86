/*
 * Exposes one SQLite table of station records through Android's content provider interface. Each
 * record holds text fields (name, genre, home page, location, province, source fields) and integer
 * fields (country numbers, type, bitrate, show/hide flag, update version). The provider's onCreate
 * builds the nested helper, which points the public authority and content URI at the host package
 * and registers a table pattern and a row-by-id pattern. Query, insert, delete and update match
 * the URI, open the database through the helper and notify observers of the URI. On a schema
 * upgrade the helper reads existing rows in a form chosen by the old version, converting rows
 * below version 3, then drops and rebuilds the table.
 */
package com.dratanix.android.app.clockradiobypn.db.smilbypnradiostation;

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

import com.dratanix.android.app.clockradiobypn.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DbSmilByPnOrgProvider extends ContentProvider {
	/**
	 * Static and shared by every provider instance. It matches nothing until a helper has
	 * registered the two patterns.
	 */
	private final static UriMatcher uriMatcher;
	
	private SQLiteOpenHelper dbHelper;
	
	private ContentResolver contentResolver = null;
	
	/**
	 * Public and mutable: the helper constructor replaces this and contentUri with package-based
	 * values. Code that reads them earlier sees the defaults.
	 */
	public static String authority = "com.dratanix.android.lib.alarmsmilbypndb";
	public static Uri contentUri = Uri.parse("content://" + authority + "/smilbypn");
	
	private final static int TABLE_STATION = 1;
	private final static int TABLE_STATION_ROW = 2;
	
	static {
		// URIs are registered by OrgDbHelper once the package-specific authority is known
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}
	
	private static class OrgDbHelper extends SQLiteOpenHelper {
		private final static String DB_NAME = "pn_smilbypn.db";
		/**
		 * The upgrade path compares versions with 3, the current layout.
		 */
		private final static int DB_VERSION = 3;
		
		private Context context = null;
		
		/**
		 * Rows in the current layout, waiting for onCreate to reinsert them after an upgrade.
		 */
		private ArrayList<RadioStation> stations = null;
		/**
		 * Rows read in the pre-3 layout. They are cleared once converted into stations.
		 */
		private ArrayList<StationLegacyEntry> legacyStations = null;
		
		public OrgDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
			
			legacyStations = null;

			// The authority follows the package name of the hosting app
			String localAuthority = this.context.getPackageName() + ".alarmsmilbypndb";
			if (!authority.equals(localAuthority)) {
				authority = localAuthority;
				contentUri = Uri.parse("content://" + authority + "/smilbypn");
			}
			uriMatcher.addURI(authority, "smilbypn", TABLE_STATION);
			uriMatcher.addURI(authority, "smilbypn/#", TABLE_STATION_ROW);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlString = "CREATE TABLE smilbypn "
					+ "("
					+ "_id INTEGER PRIMARY KEY,"
					+ "from_web_url TEXT, "
					+ "genre TEXT, "
					+ "home_page TEXT, "
					+ "name TEXT, "
					+ "location TEXT, "
					+ "province TEXT, "
					+ "country_nr INTEGER, "
					+ "country_rs_id INTEGER, "					
					+ "country_rs_sub_id INTEGER, "
					+ "alt_type INTEGER, "
					+ "alt_bitrate INTEGER, "
					+ "alt_source_active INTEGER, "
					+ "alt_source TEXT, "
					+ "format_comment TEXT, "
					+ "show_or_hide INTEGER, "
					+ "update_version INTEGER"
					+ ");";
			
			db.execSQL(sqlString);
			
			// Only onUpgrade fills stations, so a fresh install creates an empty table.
			if (stations != null) {
				for (RadioStation entry : stations) {
					sqlString = "INSERT INTO smilbypn "
							+ "(from_web_url, genre, home_page, name, location, province, country_nr, country_rs_id, country_rs_sub_id, alt_type, alt_bitrate, alt_source_active, alt_source, format_comment, show_or_hide, update_version) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	
					// The sixteen values are bound as arguments in column order. Text such as a
					// name that contains a quote is stored as given.
					db.execSQL(sqlString, new Object[] {
							entry.fromWebUrl,
							entry.genre,
							entry.homePage,
							entry.name,
							entry.location,
							entry.province,
							entry.countryNr,
							entry.countryRsId,
							entry.countryRsSubId,
							entry.altType,
							entry.altBitrate,
							entry.altSourceActive,
							entry.altSource,
							entry.formatComment,
							entry.showOrHide,
							entry.updateVersion });
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.log("Upgrading smilbypn database from version "
	               	+ oldVersion + " to " + newVersion + ", which will destroy all old data");
			
			// An old version of 0 means there is no earlier table to read, so the table is rebuilt
			// empty.
			if (oldVersion != 0) {
				SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables("smilbypn");
				Cursor cursor;
				
		        // On an upgrade from 2 to 3, rows are read with the legacy StationColumns
		        // projection, converted by StationEntryConverter and then reinserted by onCreate.
		        if (oldVersion < 3) {
		        	// Versions before 3 use the legacy layout and are converted to the current one
		        	cursor = queryBuilder.query(db, StationColumns.projection, null, null, null, null, null);
		        
		        	if (cursor != null) {
		        		cursor.setNotificationUri(context.getContentResolver(), contentUri);
		        		legacyStations = LegacyStationReader.read(cursor);
		        		
		        		// A target below 3 leaves stations null, so the rebuilt table starts
		        		// empty.
		        		if (newVersion < 3)
		        			stations = null;
		        		else {	
		        			stations = StationEntryConverter.convert(legacyStations);
		        			
		        			legacyStations = null;
		        		}
		        	}
		        	else {
		        		// With no cursor, there is nothing to carry over.
		        		stations = null;
		        		legacyStations = null;
		        	}
		        }
		        else {
		        	// Tables already at version 3 or higher are read with StationQueryColumns, and
		        	// AudioFormatNames.read supplies the list directly in the current form.
		        	cursor = queryBuilder.query(db, StationQueryColumns.projection, null, null, null, null, null);
		        	legacyStations = null;
		        	stations = AudioFormatNames.read(cursor);
		        }
			}
			else {
				legacyStations = null;
				stations = null;
			}
	        
			// The table is dropped only after the rows are held in memory. onCreate then rebuilds
			// it and inserts the stations list.
			String sqlString = "DROP TABLE IF EXISTS smilbypn";
		       
	        db.execSQL(sqlString);
	        
	        onCreate(db);
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleteCount = 0;
		
		if(uri == null)
			throw new IllegalArgumentException("URL is null");
			
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null)
			throw new IllegalArgumentException("delete: SQLiteDatabase is null");
	
		// For a row URI, getPathSegments gives ["smilbypn", "<id>"], so get(1) is the id.
		switch(uriMatcher.match(uri)) {
		case TABLE_STATION:
			deleteCount = db.delete("smilbypn", selection, selectionArgs);
			
			break;

		case TABLE_STATION_ROW:
			List<String> pathSegment = uri.getPathSegments();
			
			if(pathSegment==null)
				throw new IllegalArgumentException("pathSegment==null");
			
			String rowId = pathSegment.get(1);

			// Without a caller selection, the id is bound as the only argument. With one, the
			// parsed id is ANDed with it and the caller's arguments pass through: "show_or_hide=0"
			// on row 4 becomes "_id=4 AND (show_or_hide=0)".
			if (TextUtils.isEmpty(selection)) {
		                selection = "_id=?";
		                selectionArgs = new String[] {pathSegment.get(1) };
			} 
			else
		                selection = "_id=" + Long.parseLong(rowId) + " AND (" + selection + ")";	
			 
			deleteCount = db.delete("smilbypn", selection, selectionArgs);
			break;
	
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
	
		// Observers of the requested URI are notified even when deleteCount is 0.
		contentResolver.notifyChange(uri, null);

		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		
		// Table URIs map to the dir MIME type and single rows to the item type. Other URIs throw.
		switch(uriMatcher.match(uri)){
		case TABLE_STATION:
			type = "vnd.android.cursor.dir/SMILBYPNS";
			break;
		case TABLE_STATION_ROW:
			type = "vnd.android.cursor.item/SMILBYPNS";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if(uri == null)
			throw new IllegalArgumentException("URL is null");
		
		// Only the table URI accepts inserts.
		if(uriMatcher.match(uri)!=TABLE_STATION)
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		
		ContentValues v = new ContentValues(values);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null)
			throw new IllegalArgumentException("insert: SQLiteDatabase is null");
		
		long rowId = db.insert("smilbypn", null, v);
		// SQLiteDatabase.insert returns -1 on failure, and that becomes an SQLException.
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + uri);
		
		Logger.log("DbSmilByPnOrgProvider", "Added rowId = " + rowId);
		
		// The returned and notified URI is the package-specific contentUri with the new id
		// appended, such as .../smilbypn/12 for row 12.
		Uri resultUri = ContentUris.withAppendedId(contentUri, rowId);
 		
		contentResolver.notifyChange(resultUri, null);
		
		return resultUri;
	}

	@Override
	public boolean onCreate() {
	    Context context = getContext();
	    
	    // Without a context, dbHelper and contentResolver stay null, although the method still
	    // reports success.
	    if (context != null) {
	      dbHelper = new OrgDbHelper(context);
	      
	      contentResolver = context.getContentResolver();
	    }
	    	    
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		if(uri == null)
			throw new IllegalArgumentException("URL is null");
		
		switch(uriMatcher.match(uri)){
		case TABLE_STATION:
			qb.setTables("smilbypn");
			break;
			
		case TABLE_STATION_ROW:
			List<String> pathSegment = uri.getPathSegments();
			
			if(pathSegment==null)
				throw new IllegalArgumentException("pathSegment==null");
			
			qb.setTables("smilbypn");
			// SQLiteQueryBuilder ANDs this id clause with any caller selection, limiting a row URI
			// to its own row.
			qb.appendWhere("_id=");
			qb.appendWhere(pathSegment.get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db == null)
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
		
		Cursor c = qb.query(
				db, 
				projection, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				sortOrder);
		
		// The cursor watches the requested URI, so the notifyChange calls in the write methods
		// reach it.
		if (c == null)
			Logger.log("DbSmilByPnOrgProvider", "query: failed");
		else
			c.setNotificationUri(contentResolver, uri);
	   		
		return c;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rowId = 0;
		
		if(uri == null)
			throw new IllegalArgumentException("URL is null");
		
		int match = uriMatcher.match(uri);
		
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    if (db == null)
	    	throw new IllegalArgumentException("update: SQLiteDatabase is null");
		
		String primaryKey;
		String id = "";
		
		List<String> pathSegment;
		
		// Updates are accepted only on row URIs. The caller's selection and arguments are replaced
		// by an _id match on the path id.
		switch (match) {
		case TABLE_STATION_ROW:
			pathSegment = uri.getPathSegments();
			
            if(pathSegment==null)
            	throw new IllegalArgumentException("pathSegment==null");
            
			primaryKey = "_id";
            id = pathSegment.get(1);
            
            selection = primaryKey + "=?";
            selectionArgs = new String[] { id };
            break;
            
		default:
	        throw new UnsupportedOperationException("Cannot update URL: " + uri);
	    }
	    
	    // The value stored is the count of rows changed, which is 0 or 1 because _id is the
	    // primary key.
	    rowId = db.update("smilbypn", values, selection, selectionArgs);
	    
		Logger.log("DbSmilByPnOrgProvider", "*** notifyChange() rowId: " + selectionArgs[0] + " url " + uri);
		
	    contentResolver.notifyChange(uri, null);
	    
	    return rowId;

	}
}
