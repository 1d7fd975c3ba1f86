/*
 * Exposes one SQLite table of per-country rows (a country number, a show/hide flag, a have-files
 * flag and an update version) through Android's content provider interface. The provider's
 * onCreate builds the nested helper. The helper's constructor moves the public authority and
 * content URI to the host package and registers two URI patterns: the whole table, and one row by
 * numeric id. Each query, insert, delete and update matches the URI against those patterns, opens
 * the database through the helper, runs the SQL and notifies observers of that URI. On a schema
 * upgrade the helper holds the rows in memory, drops the table and rebuilds it through onCreate.
 */
package com.dratanix.android.app.clockradiobypn.db.smilbypncountry;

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
public class DbSmilByPnCountryProvider extends ContentProvider {
	/**
	 * Static, so it is shared by every provider instance. It stays empty until a helper is
	 * constructed, and until then every match returns NO_MATCH, so each method throws or rejects
	 * the URI.
	 */
	private final static UriMatcher uriMatcher;
	
	private SQLiteOpenHelper dbHelper;
	
	private ContentResolver contentResolver = null;
	
	/**
	 * Public and mutable: the helper constructor replaces both this and contentUri. Code that
	 * reads them before the provider's onCreate runs sees the defaults.
	 */
	public static String authority = "com.dratanix.android.lib.alarmsmilbypncountrydb";
	public static Uri contentUri = Uri.parse("content://" + authority + "/smilbypncountry");
	
	private final static int TABLE_COUNTRY = 1;
	private final static int TABLE_COUNTRY_ROW = 2;
	
	static {
		// URIs are registered by CountryDbHelper once the package-specific authority is known
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}
	
	private static class CountryDbHelper extends SQLiteOpenHelper {
		private final static String DB_NAME = "pn_smilbypn_country.db";
		private final static int DB_VERSION = 1;
		
		private Context context = null;
		
		/**
		 * Carries rows from onUpgrade into the following onCreate. It is null on a fresh install,
		 * so that onCreate builds an empty table.
		 */
		private ArrayList<CountryEntry> entries = null;
		
		public CountryDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			
			this.context = context;
			this.entries = null;

			// The authority follows the package name of the hosting app
			String localAuthority = this.context.getPackageName() + ".alarmsmilbypncountrydb";
			if (!authority.equals(localAuthority)) {
				authority = localAuthority;
				contentUri = Uri.parse("content://" + authority + "/smilbypncountry");
			}
			uriMatcher.addURI(authority, "smilbypncountry", TABLE_COUNTRY);
			uriMatcher.addURI(authority, "smilbypncountry/#", TABLE_COUNTRY_ROW);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlString = "CREATE TABLE smilbypncountry "
					+ "("
					+ "_id INTEGER PRIMARY KEY,"
					+ "country_nr INTEGER, "
					+ "show_or_hide INTEGER, "
					+ "have_files INTEGER, "
					+ "update_version INTEGER"
					+ ");";
			
			db.execSQL(sqlString);
			
			// Only onUpgrade sets entries, so first-time creation skips the inserts.
			if (entries != null) {
				for (CountryEntry entry : entries) {
					// The four values are concatenated into the SQL as they print. _id is left
					// out, so SQLite assigns each reinserted row a new key in list order.
					sqlString = "INSERT INTO smilbypncountry "
							+ "(country_nr, show_or_hide, have_files, update_version) "
							+ "VALUES (" + entry.countryNr 
										+ "," + entry.showOrHide 
										+ "," + entry.haveFiles 
										+ "," + entry.updateVersion 
							+ ");";
	
					db.execSQL(sqlString);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.log("Upgrading smilbypncountry database from version "
	               	+ oldVersion + " to " + newVersion + ", which will destroy all old data");
			
	        // The old table's rows are read first, so that onCreate puts them back below.
	        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	        queryBuilder.setTables("smilbypncountry");
	        Cursor cursor = queryBuilder.query(db, CountryColumns.projection, null, null, null, null, null);
	        
	        if (cursor != null) {
	        	cursor.setNotificationUri(context.getContentResolver(), contentUri);
	        	// The list is kept in the helper field because onCreate, called after the drop
	        	// below, reads it from there.
	        	entries = CountryCursorReader.read(cursor);
	        }
	        else
	        	entries = null;
	        
			// The table is dropped and rebuilt, filled from the entries read above.
			String sqlString = "DROP TABLE IF EXISTS smilbypncountry";
		       
	        db.execSQL(sqlString);
	        
	        // Recreates the table with the same schema and reinserts every entry read above.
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
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
	
		switch(uriMatcher.match(uri)){
		case TABLE_COUNTRY:
			deleteCount = db.delete("smilbypncountry", selection, selectionArgs);
			break;

		case TABLE_COUNTRY_ROW:
			List<String> pathSegment = uri.getPathSegments();
			
			if(pathSegment==null)
				throw new IllegalArgumentException("pathSegment==null");
			
			long rowid = Long.parseLong(pathSegment.get(1));

			// Without a caller selection, the id is bound as the only argument. With one, it is
			// ANDed with the id and the caller's arguments pass through unchanged: "have_files=1"
			// becomes "_id=7 AND (have_files=1)".
			if (TextUtils.isEmpty(selection)) {
		                selection = "_id=?";
		                selectionArgs = new String[] {pathSegment.get(1) };
			} 
			else {
		                selection = "_id=" + rowid + " AND (" + selection + ")";	
			}
			 
			deleteCount = db.delete("smilbypncountry", selection, selectionArgs);
			break;
	
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
	
		// Observers are notified even when no row was deleted.
		contentResolver.notifyChange(uri, null);
		
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		
		// Table URIs get the dir MIME type and row URIs get the item type. Anything else throws.
		switch(uriMatcher.match(uri)){
		case TABLE_COUNTRY:
			type = "vnd.android.cursor.dir/SMILBYPNS_COUNTRY";
			break;
		case TABLE_COUNTRY_ROW:
			type = "vnd.android.cursor.item/SMILBYPNS_COUNTRY";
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
		
		// Inserts are accepted only on the table URI. A row URI throws here.
		if(uriMatcher.match(uri)!=TABLE_COUNTRY)
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		
		ContentValues v = new ContentValues(values);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null)
			throw new IllegalArgumentException("query: SQLiteDatabase is null");
		
		long rowId = db.insert("smilbypncountry", null, v);
		// SQLiteDatabase.insert returns -1 when the row could not be added, and that is turned
		// into an exception.
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + uri);
		
		Logger.log("DbSmilByPnCountryProvider", "Added rowId = " + rowId);
		
		Uri resultUri = ContentUris.withAppendedId(contentUri, rowId);
 		
		contentResolver.notifyChange(resultUri, null);
		
		return resultUri;
	}

	@Override
	public boolean onCreate() {
	    Context context = getContext();
	    
	    // When there is no context, dbHelper and contentResolver stay null, yet the method still
	    // returns true.
	    if (context != null) {
	      dbHelper = new CountryDbHelper(context);
	      
	      contentResolver = context.getContentResolver();
	    }
	    	    
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if(uri == null)
			throw new IllegalArgumentException("URL is null");

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		switch(uriMatcher.match(uri)){
		case TABLE_COUNTRY:
			qb.setTables("smilbypncountry");
			break;
			
		case TABLE_COUNTRY_ROW:
			List<String> pathSegment = uri.getPathSegments();
			
			if(pathSegment==null)
				throw new IllegalArgumentException("pathSegment==null");
			
			qb.setTables("smilbypncountry");
			// SQLiteQueryBuilder combines this id clause with the caller's selection using AND, so
			// a row URI never returns rows with another _id.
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
		
		// A non-null cursor is tied to the requested URI, so notifyChange calls on it from insert,
		// delete or update reach the cursor's observers.
		if (c == null)
			Logger.log("DbSmilByPnCountryProvider", "query: failed");
		else
			c.setNotificationUri(contentResolver, uri);
	   		
		return c;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if(uri == null)
			throw new IllegalArgumentException("URL is null");
		
		int match = uriMatcher.match(uri);
		
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    if (db == null)
	    	throw new IllegalArgumentException("query: SQLiteDatabase is null");
		
		int rowId = 0;
		String primaryKey;
		String id ="";
		List<String> pathSegment;
		
		// Only row URIs can be updated. The caller's selection and arguments are replaced by the
		// id from the path.
		switch (match) {
		case TABLE_COUNTRY_ROW:
            pathSegment = uri.getPathSegments();
            if(pathSegment==null)
            	throw new IllegalArgumentException("pathSegment==null");
            
            primaryKey = "_id";
            id = pathSegment.get(1);
            selection = primaryKey + "=?";
            selectionArgs = new String[]{id};
            break;
            
		default:
	        throw new UnsupportedOperationException("Cannot update URL: " + uri);
	    }
	    
	    // Despite its name, rowId holds the number of rows changed. Because _id is the primary
	    // key, this is 0 or 1.
	    rowId = db.update("smilbypncountry", values, selection, selectionArgs);
	    
		Logger.log("DbSmilByPnCountryProvider", "*** notifyChange() rowId: " + selectionArgs[0] + " url " + uri);
		
	    contentResolver.notifyChange(uri, null);
	    	
	    return rowId;	    
	}
}
