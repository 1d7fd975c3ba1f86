/*
 * Keeps the country table behind DbSmilByPnCountryProvider in step with the bundled country XML
 * and gives cached access to its rows and to the countries' display names. Rows are read,
 * inserted, updated and deleted through the content resolver, and each write evicts that country
 * number from both SparseArray caches so the next read goes back to the database. Every getAll
 * method first runs checkAndUpdateDbSmilByPnCountry, which syncs the table with the XML only when
 * the version code stored in a preference differs from the current one. Country names come from
 * string resources named after the zero-padded country number.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.ArrayList;

public class DbSmilByPnCountryUtils {
	public static final String TAG = "DbSmilByPnCountryUtils";
	
	/**
	 * Holds the version code of the last completed XML sync; a stored value equal to the current
	 * code skips the sync.
	 */
	public static final String PREF_NAME_COUNTRY_UPDATE_VERSION_CODE =  "SmilByPnCountryUtilsCountryUpdateVersionCodeIntPref";
	public static final int PREF_DEFAULT_COUNTRY_UPDATE_VERSION_CODE = 0;
	
	public static final int SMILBYPN_SELECT_COUNTRY_EDIT_SHOW_HIDE_REQUESTCODE = 8480117;
	public static final int SMILBYPN_SELECT_COUNTRY_INET_STREAM_REQUESTCODE = 0x8174;
	
	/**
	 * Rows by country number, filled by getDbSmilByPnCountryByCountryNr and emptied per number by
	 * every write.
	 */
	private static SparseArray<DbSmilByPnCountry> mDbSmilByPnCountryOfCountryNrMap = new SparseArray<DbSmilByPnCountry>();
	/**
	 * Only names found in resources are stored here, so fallback names are rebuilt on each call.
	 */
	private static SparseArray<String> mCountryNameOfCountryNrMap = new SparseArray<String>();
	
	/**
	 * mId is not among the values because writes address the row by appending it to the URI.
	 */
	public static ContentValues createContentValues(DbSmilByPnCountry inSmilByPnCountry) {
		ContentValues values = new ContentValues(4);
		values.put("country_nr", inSmilByPnCountry.mCountryNr);
		values.put("show_or_hide", inSmilByPnCountry.mShow);
		values.put("have_files", inSmilByPnCountry.mHaveFiles);
		values.put("update_version", inSmilByPnCountry.mUpdateVersion);
		return values;
	}
	
	public static void clearAllDbSmilByPnCountryMaps() {
		mDbSmilByPnCountryOfCountryNrMap.clear();
		mCountryNameOfCountryNrMap.clear();
	}
	public static void removeFromCacheDbSmilByPnCountryByNr(int inCountryNr) {
		if (mDbSmilByPnCountryOfCountryNrMap.get(inCountryNr) != null) {
			mDbSmilByPnCountryOfCountryNrMap.remove(inCountryNr);
		}
	}

	public static void removeFromCacheCountryNameByNr(int inCountryNr) {
		if (mCountryNameOfCountryNrMap.get(inCountryNr) != null) {
			mCountryNameOfCountryNrMap.remove(inCountryNr);
		}
	}
	
	
	/**
	 * Targets the row with id mId and returns mId once the update call is made, without looking at
	 * how many rows changed.
	 */
	public static long dbUpdateDbSmilByPnCountry(Context inContext, DbSmilByPnCountry inSmilByPnCountry) {
		ContentValues values = DbSmilByPnCountryUtils.createContentValues(inSmilByPnCountry); 
		
		long rv = -1L;
		Uri uri = ContentUris.withAppendedId(DbSmilByPnCountryProvider.CONTENT_URI, inSmilByPnCountry.mId);
		if (uri != null) {
			ContentResolver cr = inContext.getContentResolver();
			cr.update(uri, values, null, null);
			
			// Evicting here makes the next lookup read the written values from the database
			// instead of the old cached object.
			removeFromCacheDbSmilByPnCountryByNr(inSmilByPnCountry.mCountryNr);
			removeFromCacheCountryNameByNr(inSmilByPnCountry.mCountryNr);
			rv = inSmilByPnCountry.mId;
		}
		
		return rv;
	}

	/**
	 * Takes the new row id from the returned URI and stores it in mId as an int; returns -1 and
	 * leaves mId alone when insert gives null.
	 */
	public static long dbAddNewDbSmilByPnCountry(Context inContext, DbSmilByPnCountry inSmilByPnCountry) {
		ContentValues values = DbSmilByPnCountryUtils.createContentValues(inSmilByPnCountry); 
		ContentResolver cr = inContext.getContentResolver();
		
		long rv = -1L;
		Uri uri = cr.insert(DbSmilByPnCountryProvider.CONTENT_URI, values);
		if (uri != null) {
			inSmilByPnCountry.mId = (int) ContentUris.parseId(uri);
			rv = inSmilByPnCountry.mId;
			
			removeFromCacheDbSmilByPnCountryByNr(inSmilByPnCountry.mCountryNr);
			removeFromCacheCountryNameByNr(inSmilByPnCountry.mCountryNr);
		}
		return rv;
	}

	/**
	 * Rows with a negative mId are not touched; both caches are evicted before the delete is sent.
	 */
	public static void dbDeleteDbSmilByPnCountry(Context inContext, DbSmilByPnCountry inSmilByPnCountry) {
		if (inSmilByPnCountry.mId >= 0) {
			
			removeFromCacheDbSmilByPnCountryByNr(inSmilByPnCountry.mCountryNr);
			removeFromCacheCountryNameByNr(inSmilByPnCountry.mCountryNr);

			Uri uri = ContentUris.withAppendedId(DbSmilByPnCountryProvider.CONTENT_URI, inSmilByPnCountry.mId);
			if (uri != null) {
				ContentResolver cr = inContext.getContentResolver();
				cr.delete(uri, "", null);
			}
		}
	}
	
	/**
	 * Cache first; on a miss it queries by country_nr. Only a single matching row is cached and
	 * returned; zero rows, or more than one (which is logged), return null.
	 */
	public static DbSmilByPnCountry getDbSmilByPnCountryByCountryNr(Context inContext, int inCountryNr) {
		DbSmilByPnCountry dbSmilByPnCountry = (DbSmilByPnCountry) mDbSmilByPnCountryOfCountryNrMap.get(inCountryNr);
		
		if (dbSmilByPnCountry == null) {
			int fqCountryNr = inCountryNr;
			ContentResolver cr = inContext.getContentResolver();
			Cursor cursor = cr.query(DbSmilByPnCountryProvider.CONTENT_URI, DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS,
										"country_nr=" + fqCountryNr, null, null);
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					dbSmilByPnCountry = new DbSmilByPnCountry(cursor);
					if (dbSmilByPnCountry != null) {
						
						mDbSmilByPnCountryOfCountryNrMap.put(inCountryNr, dbSmilByPnCountry);
					}
				} else if (cursor.getCount() > 1) {
					Log.e(TAG, "getSmilByPnCountryByCountryNr() found " + cursor.getCount() + 
								" > 1 of countryNr=" + inCountryNr);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return dbSmilByPnCountry;
	}	

	// falls back to "Country #nnn" if no string resource exists for this country number
	public static String getCountry(Context inContext, int inCountryNr) {
		String country = mCountryNameOfCountryNrMap.get(inCountryNr);
		
		if (country == null) {
			// Example: number 7 gives "007" and the resource name pn_country_nr_007; if no such
			// string exists the result is "Country #007". getIdentifier gives 0 for an unknown
			// name, and getString then throws, which the catch turns into null.
			String countryNrStr = String.format("%03d", inCountryNr);
			String resourceString = "pn_country_nr_" + countryNrStr;  
			int resId = inContext.getResources().getIdentifier(resourceString, "string", 
										inContext.getPackageName());
			try {
				country = inContext.getString(resId);
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, "getCountry(Resources.NotFoundException) countryNr " + inCountryNr + " not found ");
				country = null;
			} catch (Exception e) {
				Log.e(TAG, "getCountry(Exception) countryNr " + inCountryNr + " not found ");
				country = null;
			}
			
			// An empty resource string is treated like a missing one and gets the fallback name.
			if (country == null || country.equals("")) {
				Log.e(TAG, "getCountry(" + inCountryNr + "): countryNr not found country=null, resourceString='" + 
								resourceString + "'");
				
				country = "Country #" + countryNrStr; 
			} else {
				mCountryNameOfCountryNrMap.put(inCountryNr, country);
			}
		}
		return country;
	}
	
	/**
	 * Per XML entry: not in the table with version 0 is skipped; not in the table otherwise is
	 * inserted; in the table with version 0 is deleted; otherwise its version is set to the
	 * current code and it is written. The preference is written last, so an exception part way
	 * leaves it unchanged and the sync runs again on the next call.
	 */
	private static void checkAndUpdateDbSmilByPnCountry(Context inContext) {
		int updateVersionCode = PnUtilPref.getIntPref(inContext, PREF_NAME_COUNTRY_UPDATE_VERSION_CODE,
				DbSmilByPnCountryUtils.PREF_DEFAULT_COUNTRY_UPDATE_VERSION_CODE);
		int ourVersionCode = PNVersionHandler.getVersionCode();
		
		if (updateVersionCode != ourVersionCode) {
			// Clearing first makes the lookups in the loop read the table instead of objects
			// cached before the sync.
			clearAllDbSmilByPnCountryMaps();
			
			ArrayList<DbSmilByPnCountry> xmlCountryList = new ArrayList<DbSmilByPnCountry>();
			// fills xmlCountryList from the countries XML
			new DbSmilByPnCountryReadCountryXml(inContext, xmlCountryList);

			DbSmilByPnCountry smilByPnCountry = null;
			for(DbSmilByPnCountry xmlSmilByPnCountry: xmlCountryList) {
				smilByPnCountry = getDbSmilByPnCountryByCountryNr(inContext, xmlSmilByPnCountry.mCountryNr);
				if (smilByPnCountry == null) {
					// try to create new, unless the XML marks it for removal
					if (xmlSmilByPnCountry.mUpdateVersion == 0) {
						continue;
					}
					// Example: XML version 5 with current code 12 is stored as 12; XML version 20
					// stays 20.
					if (xmlSmilByPnCountry.mUpdateVersion < ourVersionCode) {
						xmlSmilByPnCountry.mUpdateVersion = ourVersionCode;
					}
					dbAddNewDbSmilByPnCountry(inContext, xmlSmilByPnCountry);
				} else {
					if (xmlSmilByPnCountry.mUpdateVersion == 0) {
						// remove this country from the database
						dbDeleteDbSmilByPnCountry(inContext, smilByPnCountry);
					} else {
						// update local with new xml version information
						smilByPnCountry.mUpdateVersion = ourVersionCode;
						// A row marked shown but without files is set hidden before it is written.
						if (smilByPnCountry.mHaveFiles == 0 && smilByPnCountry.mShow > 0) {
							// reset, change to hidden until files are in place
							smilByPnCountry.mShow = 0;
						}
						dbUpdateDbSmilByPnCountry(inContext, smilByPnCountry);
					}
				}
			}
			// Leaves both caches empty so reads after the sync come from the database.
			clearAllDbSmilByPnCountryMaps();

			PnUtilPref.setIntPref(inContext, PREF_NAME_COUNTRY_UPDATE_VERSION_CODE, ourVersionCode);
		}
	}

	/**
	 * Returns an empty list when the cursor is null or has no rows; the cursor is closed in both
	 * non-null cases.
	 */
	public static ArrayList<DbSmilByPnCountry> getDbSmilByPnCountryListFromCursor(Cursor cursor) {
		ArrayList<DbSmilByPnCountry> smilByPnCountryList = new ArrayList<DbSmilByPnCountry>();

		DbSmilByPnCountry smilByPnCountry;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					smilByPnCountry = new DbSmilByPnCountry(cursor);
					smilByPnCountryList.add(smilByPnCountry);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return smilByPnCountryList;
	}

	/**
	 * Returns null when the cursor is null, empty, cannot move to its first row, or yields a
	 * different number of rows than getCount reported.
	 */
	public static DbSmilByPnCountry[] getDbSmilByPnCountryArrayFromCursor(Cursor cursor) {
		DbSmilByPnCountry[] smilByPnCountryList = null;
		
		DbSmilByPnCountry smilByPnCountry;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				smilByPnCountryList = new DbSmilByPnCountry[cursor.getCount()];
				if (cursor.moveToFirst()) {
					int i = 0;
					do {
						smilByPnCountry = new DbSmilByPnCountry(cursor);
						smilByPnCountryList[i] = smilByPnCountry;
						i++;
					} while (cursor.moveToNext());
					if (i != smilByPnCountryList.length) {
						Log.e(TAG, "getSmilByPnCountryArrayFromCursor() i(" + i + ") != (" + smilByPnCountryList.length +
									")smilByPnCountryList.length");
						return null;
					}
				} else {
					Log.e(TAG, "getSmilByPnCountryArrayFromCursor() moveToFirst failed" +
							" getCount()(" + cursor.getCount() + ") , smilByPnCountryList.length(" + smilByPnCountryList.length + ")");
					smilByPnCountryList = null;
				}
			} else {
				Log.e(TAG, "getSmilByPnCountryArrayFromCursor() moveToFirst failed getCount()(" + 
						cursor.getCount() + ")");
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return smilByPnCountryList;
	}
	
	/**
	 * Runs the version sync, then returns every row as an array, or null when there are none.
	 */
	public static DbSmilByPnCountry[] getAllDbSmilByPnCountryToArray(Context inContext) {
		
		checkAndUpdateDbSmilByPnCountry(inContext);
		
		ContentResolver cr = inContext.getContentResolver();
		Cursor cursor = cr.query(DbSmilByPnCountryProvider.CONTENT_URI, 
								DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS, null, null, null);
		
		return getDbSmilByPnCountryArrayFromCursor(cursor);
	}	
	
	/**
	 * Runs the version sync, then returns every row as a list, empty when there are none.
	 */
	public static ArrayList<DbSmilByPnCountry> getAllDbSmilByPnCountryToList(Context inContext) {
		
		checkAndUpdateDbSmilByPnCountry(inContext);
		
		ContentResolver cr = inContext.getContentResolver();
		Cursor cursor = cr.query(DbSmilByPnCountryProvider.CONTENT_URI, 
								DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS, null, null, null);
		
		return getDbSmilByPnCountryListFromCursor(cursor);
	}	

	/**
	 * Same as the array query but keeps only rows whose show_or_hide is above zero.
	 */
	public static DbSmilByPnCountry[] getAllDbSmilByPnCountryNotHiddenInArray(Context inContext) {
		
		checkAndUpdateDbSmilByPnCountry(inContext);
		
		ContentResolver cr = inContext.getContentResolver();
		Cursor cursor = cr.query(DbSmilByPnCountryProvider.CONTENT_URI, 
								DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS, 
								"show_or_hide>0", null, null);
		
		return getDbSmilByPnCountryArrayFromCursor(cursor);
		
	}	
	
	/**
	 * Hands back the open cursor of rows with have_files equal to 1; the caller must close it.
	 */
	public static Cursor getAllDbSmilByPnCountryHaveFilesCursor(ContentResolver inContentResolver) {
		Cursor cursor = inContentResolver.query(DbSmilByPnCountryProvider.CONTENT_URI, 
								DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS, 
								"have_files=1", null, null);
		return cursor;
	}

	// trigger a database call so that a pending upgrade is run
	public static void triggerDbToUpgrade(ContentResolver inContentResolver) {
		Cursor scCursor = getAllDbSmilByPnCountryHaveFilesCursor(inContentResolver);
		if (scCursor != null) {
			scCursor.close();
		}
	}

}
