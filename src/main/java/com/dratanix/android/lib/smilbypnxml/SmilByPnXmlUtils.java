/*
 * Builds XML resource names from a country and an alternative-source type, merges station lists
 * read from those resources into the station database, deletes the stations of hidden countries,
 * and queries the station provider with filters and sorting. checkAndUpdateDbSmilByPnRadioStation
 * drives the loading: for each enabled type it builds a resource name, lets SmilByPnXmlRead fill a
 * fresh list, and hands that list to updateDbSmilByPnRadioStationList.
 * getAllDbSmilByPnRadioStationOfCountryNotHiddenArray runs that check first, then copies the rows
 * of the filtered cursor into an array. Type and bitrate filters come from
 * SmilByPnXmlSelectUtilOnOffButtons preferences, and the sort keys come from two int preferences.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.content.Context;
import android.database.Cursor;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgProvider;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationColumns;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.ArrayList;
import java.util.Locale;

public class SmilByPnXmlUtils {

	public static final String TAG = "SmilByPnXmlUtils";

	/**
	 * Values for the setShowTo argument of checkAndUpdateDbSmilByPnRadioStation. A non-negative
	 * value makes the call do nothing when the country's mShow already equals it. Negative values
	 * always go on, and only they let deletions set the returned flag.
	 */
	public static final int SET_SHOW_TO_NO_SAVE = 0;
	public static final int SET_SHOW_TO_SHOW_HIDE_CALLED = -1;
	public static final int SET_SHOW_TO_NEW_VERSION = -2;
	public static final int SET_SHOW_TO_UPDATE_CHECK = 2; // When checking for updates

	/**
	 * Sort codes stored in the two sort preferences: name codes sit in the low nibble and bitrate
	 * codes in the next one. The two switches further down map each code to an ORDER BY column and
	 * direction.
	 */
	public static final int SORT_NONE = 0x0000;
	public static final int SORT_NAME_ASC = 0x0001;
	public static final int SORT_NAME_DESC = 0x0002;
	public static final int SORT_BITRATE_ASC = 0x0010;
	public static final int SORT_BITRATE_DESC = 0x0020;
	
	public static final String PREF_NAME_SORT_1 = "SelectRadioStationSettingsSortOrder1IntPref";
	public static final String PREF_NAME_SORT_2 = "SelectRadioStationSettingsSortOrder2IntPref";	
	
	public static final int PREF_DEFAULT_SORT_1 = SORT_NAME_ASC;
	public static final int PREF_DEFAULT_SORT_2 = SORT_BITRATE_ASC;
	
	/**
	 * Replaces every space and hyphen with an underscore, then lower-cases the result in the
	 * default locale; for example "New Zealand-North" becomes "new_zealand_north".
	 */
	public static String String2ResourceString(String inStr) {
		String outStr = inStr;
		byte [] checkChars = {' ', '-'}; /* replace these characters */
		int checkix, ix;
		ix = -1;
		for (checkix = 0; checkix < checkChars.length; ) {
			// After a hit, ix points at the new underscore, so the next search resumes just past
			// it. After a miss, indexOf returns -1, so ix+1 restarts the search for the next
			// character at position 0.
			ix = outStr.indexOf(checkChars[checkix], ix+1);
			if (ix >= 0) {
				outStr = outStr.substring(0, ix) + "_" + outStr.substring(ix + 1); // "_" instead of the character.
			}
			else {
				checkix++; // Next character, search again from beginning
			}
		}
		outStr = outStr.toLowerCase(Locale.getDefault()); // Convert to lower case

		return outStr;
	}

	/**
	 * Maps a single bitrate bit to a fixed-width label, and 255 (all eight bits) to the ALL label.
	 * Any other value, including a combination such as 3, gets the unknown label.
	 */
	public static String altBaudrate2Str(int altBaudrate) {
		String str;
		switch(altBaudrate) {
		case (  1): str = "[ 32 Kbps]"; break;
		case (  2): str = "[ 64 Kbps]"; break;
		case (  4): str = "[ 96 Kbps]"; break;
		case (  8): str = "[128 Kbps]"; break;
		case ( 16): str = "[160 Kbps]"; break;
		case ( 32): str = "[192 Kbps]"; break;
		case ( 64): str = "[224 Kbps]"; break;
		case (128): str = "[256 Kbps]"; break;
		case (255): str = "[ALL Kbps]"; break; 
		default: str = "[??? Kbps]"; 
		}
		return str;
	}

	/**
	 * Example: a country named "United Kingdom", province "" and type 2 give
	 * "bypn_united_kingdom_aacplus"; type 16 is not listed and gives
	 * "bypn_united_kingdom_filter_16". A null country gives the empty string.
	 */
	public static String getXmlResourceName(DbSmilByPnCountry inSmilByPnCountry, String inProvince, int inAltType) {
		// Build resource name for country and altType
		String resName;

		if (inSmilByPnCountry == null) {
			Log.e(TAG, "getXmlResourceName(): inSmilByPnCountry == null");

			resName = "";
		}
		else {
			resName = String2ResourceString(inSmilByPnCountry.xCountryName);
			// The province is appended exactly as passed, without the underscore and lower-case
			// conversion, and it must not be null because equals is called on it.
			if (!inProvince.equals("")) {
				resName += "_(" + inProvince + ")";
			}

			resName = "bypn" + "_" + resName;

			switch (inAltType) {
			case 1:
				resName += "_mp3";
				break;
			case 2:
				resName += "_aacplus";
				break;
			case 4:
				resName += "_wma";
				break;
			case 8:
				resName += "_ogg";
				break;
			case 32:
				resName += "_ra";
				break;
			case 64:
				resName += "_qt";
				break;
			case 128:
				resName += "_flash";
				break;
			case 256:
				resName += "_webpl";
				break;
			default:
				resName += "_filter_" + inAltType;
			}
		}

		return resName;
	}

	/**
	 * Merges stations parsed for one country and type into the database. An empty input list
	 * writes nothing, not even the version stamp. Each parsed station is matched to a stored one
	 * by equal mCountryRsId and equal absolute mCountryRsSubId. An unmatched station is inserted,
	 * and a matched one is either updated or left alone.
	 */
	public static void updateDbSmilByPnRadioStationList(Context context, DbSmilByPnCountry dbSmilByPnCountry, int inAltType,
			ArrayList<DbSmilByPnRadioStation>dbSmilByPnRadioStationList) {

		if (dbSmilByPnRadioStationList.size() > 0) {
			ArrayList<DbSmilByPnRadioStation>allAltTypeRsList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationListOfCountryNrAndAltType(
					context, dbSmilByPnCountry.mCountryNr, inAltType);

			for (DbSmilByPnRadioStation dbSmilByPnRadioStation : dbSmilByPnRadioStationList) {
				DbSmilByPnRadioStation dbSmilByPnRadioStationCursor = null;

				if (allAltTypeRsList != null && allAltTypeRsList.size() > 0) {
					// Search for a matching radio station in the database list
					for (DbSmilByPnRadioStation theDbSmilByPnRadioStation : allAltTypeRsList) { 
						if (theDbSmilByPnRadioStation.mCountryRsId == dbSmilByPnRadioStation.mCountryRsId &&
								Math.abs(theDbSmilByPnRadioStation.mCountryRsSubId) == Math.abs(dbSmilByPnRadioStation.mCountryRsSubId)) {
							dbSmilByPnRadioStationCursor = theDbSmilByPnRadioStation;
							break;
						}
						// The early exit depends on the stored list being in ascending
						// mCountryRsId order; past the wanted id no match can follow.
						if (theDbSmilByPnRadioStation.mCountryRsId > dbSmilByPnRadioStation.mCountryRsId) {
							break;
						}
					}
				}

				if (dbSmilByPnRadioStationCursor == null) {
					// Not found, must be new
					DbSmilByPnRadioStationUtils.dbAddNewDbSmilByPnRadioStation(context, dbSmilByPnRadioStation);
				}
				else {
					// Identical stations are not written. When the parsed version is at least the
					// stored mUpdateVersion, the parsed copy replaces the row but keeps the stored
					// user fields. When the stored row is newer, it is rewritten only if its mShow
					// differs or it has no active alt source, and then it takes the parsed mShow
					// and mAltSource.
					if (!dbSmilByPnRadioStation.IsSame(dbSmilByPnRadioStationCursor, false)) {
						if (dbSmilByPnRadioStation.mUpdateVersion >= dbSmilByPnRadioStationCursor.mUpdateVersion) {
							// Prevent older version overwriting newer version.
							// Save mShow field so user show/hide info is kept.
							dbSmilByPnRadioStation.mShow = dbSmilByPnRadioStationCursor.mShow;
							// Save mAltSourceActive field so user editing info is kept.
							dbSmilByPnRadioStation.mAltSourceActive = dbSmilByPnRadioStationCursor.mAltSourceActive;
							// A parsed station carries mId -1 until it is stored; taking the
							// stored row's id lets the update address that row.
							if (dbSmilByPnRadioStation.mId == -1) {
								dbSmilByPnRadioStation.mId = dbSmilByPnRadioStationCursor.mId;
							}
							DbSmilByPnRadioStationUtils.dbUpdateDbSmilByPnRadioStation(context, dbSmilByPnRadioStation);
						}
						else {
							if (dbSmilByPnRadioStationCursor.mShow != dbSmilByPnRadioStation.mShow ||
									dbSmilByPnRadioStationCursor.mAltSourceActive == 0) {
								// Update if show/hide field not same or
								// no active alt source is set.
								dbSmilByPnRadioStationCursor.mShow = dbSmilByPnRadioStation.mShow;
								dbSmilByPnRadioStationCursor.mAltSource = dbSmilByPnRadioStation.mAltSource;
								if (dbSmilByPnRadioStationCursor.mId == -1) {
									dbSmilByPnRadioStationCursor.mId = dbSmilByPnRadioStation.mId;
								}
								DbSmilByPnRadioStationUtils.dbUpdateDbSmilByPnRadioStation(context, dbSmilByPnRadioStationCursor);
							}
						}
					}
				}
			}

			// The cached list for this country and type is dropped so that the re-read returns the
			// rows just written. The cache key packs both values, e.g. country 5 with type 2 gives
			// 5 + (2 << 16) = 131077. Every row not already carrying the current version code then
			// gets it, and the version comparison above uses it on the next merge.
			if (allAltTypeRsList != null) {
				// Remove from cache
				DbSmilByPnRadioStationUtils.removeFromCacheDbRadioStationOfCountryNrAndAltTypeList(dbSmilByPnCountry.mCountryNr + (inAltType << 16));

				// Stamp all radio stations of this altType with the current version
				allAltTypeRsList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationListOfCountryNrAndAltType(
						context, dbSmilByPnCountry.mCountryNr, inAltType);
				int currVersionCode = PNVersionHandler.getVersionCode(context);

				for (DbSmilByPnRadioStation dbSmilByPnRadioStation : allAltTypeRsList) {
					if (dbSmilByPnRadioStation.mUpdateVersion != currVersionCode) {
						dbSmilByPnRadioStation.mUpdateVersion = currVersionCode; 
						DbSmilByPnRadioStationUtils.dbUpdateDbSmilByPnRadioStation(context, dbSmilByPnRadioStation);
					}
				}
			}
		}
	}

	/**
	 * Returns true only when setShowTo is negative and at least one station of a hidden country
	 * was deleted. With mShow 0, all stations of the country are deleted. With mShow 1 and
	 * SET_SHOW_TO_UPDATE_CHECK, or mShow 2 and SET_SHOW_TO_NEW_VERSION, every enabled type is read
	 * and merged, and mShow is saved as 2. Example: mShow 1 with the update check reads once; the
	 * next update check finds 2 == 2 and skips.
	 */
	public static boolean checkAndUpdateDbSmilByPnRadioStation(Context context,
			DbSmilByPnCountry dbSmilByPnCountry, int setShowTo) {
		boolean removedAtLeastOneRadioStation = false;

		// Read radios per altType from the country xml resource into the database,
		// or remove radios of a hidden country

		int oldShow = dbSmilByPnCountry.mShow;

		// The name must be refreshed here because getXmlResourceName builds the resource name from
		// xCountryName.
		dbSmilByPnCountry.xCountryName = DbSmilByPnCountryUtils.getCountry(context, dbSmilByPnCountry.mCountryNr);

		Log.w(TAG, "Checking nr=" + dbSmilByPnCountry.mCountryNr + ",country=" + dbSmilByPnCountry.xCountryName + " start");
		if (setShowTo >= 0 && oldShow == setShowTo) {
		}
		else {
			// A country with no files and a non-zero mShow falls through this branch and nothing
			// is done.
			if ((dbSmilByPnCountry.mHaveFiles == 0) ||
					dbSmilByPnCountry.mShow == 0) {
				if (dbSmilByPnCountry.mShow == 0) {
					// Hidden country -> remove radios

					ArrayList<DbSmilByPnRadioStation> rsList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationListOfCountryNr(
							context, dbSmilByPnCountry.mCountryNr);

					Log.w(TAG, "Removing country=" + dbSmilByPnCountry.xCountryName + " " +
							(rsList != null && rsList.size() > 0 ? rsList.size() : 0) + " start");

					if (rsList != null) {
						for (DbSmilByPnRadioStation dbRadioStation : rsList) {
							// Delete permanent
							DbSmilByPnRadioStationUtils.dbDeleteDbSmilByPnRadioStation(context, dbRadioStation);
							// Deletions count toward the result only for negative setShowTo, so
							// the non-negative modes always return false.
							if (setShowTo < 0) {
								removedAtLeastOneRadioStation = true; 
							}
						}
					}

					// Update cache
					DbSmilByPnRadioStationUtils.removeFromCacheDbSmilByPnRadioStationOfCountryNrList(dbSmilByPnCountry.mCountryNr);

					Log.w(TAG, "Removing country=" + dbSmilByPnCountry.xCountryName + " done");
				}
			}
			else {
				if ((dbSmilByPnCountry.mShow == 1 && setShowTo == SET_SHOW_TO_UPDATE_CHECK) ||
						(dbSmilByPnCountry.mShow == 2 && setShowTo == SET_SHOW_TO_NEW_VERSION)) {
					// Read radios for each altType


					int altType;

					int alts = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltTypes();
					// The test (altType - 1) & altType == 0 keeps only the powers of two 1, 2 and
					// 4; for 3 it gives 2 & 3 = 2, which is skipped. Each kept type must also be
					// set in the alts preference bitmask, so alts 5 reads types 1 (mp3) and 4
					// (wma).
					for (altType = 1; altType <= 4; altType++) {
						Log.w(TAG, "Updating altType=" + altType + " country=" + dbSmilByPnCountry.xCountryName + " start");
						if (((altType - 1) & altType) == 0 &&
								(alts & altType) != 0) {

							String resName = getXmlResourceName(dbSmilByPnCountry, "", altType);
							ArrayList<DbSmilByPnRadioStation> smilByPnRadioStationList = new ArrayList<DbSmilByPnRadioStation>();

							// The reader receives the new empty list, and the list is merged right
							// after, so this construction is where the list gets filled; the
							// reader object itself is not kept.
							new SmilByPnXmlRead(context,
									dbSmilByPnCountry,
									resName,
									0,
									altType,
									null,
									smilByPnRadioStationList);

							updateDbSmilByPnRadioStationList(context, dbSmilByPnCountry, altType, smilByPnRadioStationList);
						}
						Log.w(TAG, "Updating altType=" + altType + " country=" + dbSmilByPnCountry.xCountryName + " done");
					}

					// Save new show state of country
					dbSmilByPnCountry.mShow = 2;
			        
			        // Storing mShow 2 makes later calls with SET_SHOW_TO_UPDATE_CHECK skip this
			        // country, while SET_SHOW_TO_NEW_VERSION still reloads it.
			        DbSmilByPnCountryUtils.dbUpdateDbSmilByPnCountry(context, dbSmilByPnCountry);
				}
			}
		}

		Log.w(TAG, "Checking country=" + dbSmilByPnCountry.xCountryName + " done");

		return removedAtLeastOneRadioStation;
	}

	/**
	 * Returns null for a null country, when no type is enabled, or when no bitrate range is
	 * selected. Otherwise it returns a provider cursor over the country's shown stations with
	 * country_rs_sub_id below 1, filtered by type and bitrate and sorted by the preferences. The
	 * caller owns and must close that cursor.
	 */
	public static Cursor getAllDbSmilByPnRadioStationCursorOfCountryNotHidden(Context context, DbSmilByPnCountry dbSmilByPnCountry) {
		Cursor cursor = null;

		if (dbSmilByPnCountry == null) {
			Log.e(TAG, "getAllSmilByPnRadioStationCursorOfCountryNotHidden(): dbSmilByPnCountry == null");
		}
		else {
			String extraWhereCountryRsSubId = " AND country_rs_sub_id<1";
			String extraWhereAltType = "";
			int wWhereCnt = 0;
			int altType;
			// Only specified altSources
			int alts = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltTypes();
			// Uses the same power-of-two test as the loading loop, producing for example
			// "alt_type=1 OR alt_type=4".
			for (altType = 1; altType <= 4; altType++) { // 2^X filters
				// Bit 0,1,2,.. only and corresponding bit in alts set?
				if (((altType - 1) & altType) == 0 &&
						(alts & altType) != 0) {
					if (wWhereCnt != 0) {
						extraWhereAltType += " OR ";
					}
					wWhereCnt++;

					extraWhereAltType += "alt_type=" + altType;
				}
			}

			if (wWhereCnt == 0) {
				// No filter check box checked -> nothing to do
	
				cursor = null;
			}
			else {
				// Several alternatives are wrapped in parentheses so that the OR does not bind
				// with the surrounding AND terms of the selection.
				if (wWhereCnt == 1) {
					extraWhereAltType = " AND " + extraWhereAltType;
				}
				else {
					extraWhereAltType = " AND (" + extraWhereAltType + ")";
				}

				// Build WHERE part on alt_bitrate from the preferred baudrates
				wWhereCnt = 0;
				String extraWhereAltBaudrate = "";
				int altBaudrate;
				int prefAltBaudrates = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltBaudrates();
				// 255 means all eight bitrate bits are set, so no bitrate clause is needed; a
				// count of -1 marks that case for the check below.
				if (prefAltBaudrates == 255) {
					// All bitrate selected -> no where on alt_bitrate
					wWhereCnt = -1;
				}
				else {
					// -1: start, -2: outside a selected range, else first baudrate of the current selected range
					int bitsShiftLeft = -1;
					// Walks the eight bitrate bits and turns runs of set bits into half-open
					// ranges. Example 0x83 (bits 1, 2 and 128): bit 4 is clear, so a range from 1
					// up to the rate of bit 4 is added. Bit 128 then opens a range that has no
					// upper limit. A leading range starts at 1 rather than at the lowest step, so
					// rates below that step are included. With 0 nothing is added and the count
					// stays 0.
					for (altBaudrate = 1; altBaudrate <= 128; altBaudrate <<= 1) {
						if (bitsShiftLeft == -1) {
							if ((altBaudrate & prefAltBaudrates) == 0) {
								// Range from lowest up to this baudrate
								if (altBaudrate != 1) { // Lowest baudrate selected?
									int frKbps = 1;
									int toKbps = SmilByPnXmlSelectUtilOnOffButtons.getAltBaudrate(altBaudrate);
									wWhereCnt++;

									extraWhereAltBaudrate += "(" + "alt_bitrate" + ">=" + frKbps + " AND " + "alt_bitrate" + "<" + toKbps + ")";
								}
								bitsShiftLeft = -2;
							}
						}
						else {
							if (bitsShiftLeft == -2) {
								if ((altBaudrate & prefAltBaudrates) != 0) {
									bitsShiftLeft = altBaudrate;
								}
							}
							else {
								if ((altBaudrate & prefAltBaudrates) == 0) {
									// Range from start of selected range up to this baudrate
									int frKbps = SmilByPnXmlSelectUtilOnOffButtons.getAltBaudrate(bitsShiftLeft);
									int toKbps = SmilByPnXmlSelectUtilOnOffButtons.getAltBaudrate(altBaudrate);

									// Add Where
									if (wWhereCnt != 0) {
										extraWhereAltBaudrate += " OR ";
									}
									wWhereCnt++;

									extraWhereAltBaudrate += "(" + "alt_bitrate" + ">=" + frKbps + " AND " + "alt_bitrate" + "<" + toKbps + ")";
									bitsShiftLeft = -2;
								}
							}
						}
					}
					// A range still open after the highest baudrate has no upper limit.
					if (bitsShiftLeft > 0) {
						extraWhereAltBaudrate += ((wWhereCnt++ != 0) ? " OR " : "") + "(" + "alt_bitrate" + ">=" + SmilByPnXmlSelectUtilOnOffButtons.getAltBaudrate(bitsShiftLeft) + ")";
					}
				}
	
				// A count of -1 skips the bitrate clause entirely, while 0 means nothing was
				// selected, so no query is made.
				if (wWhereCnt >= 0) {
					if (wWhereCnt == 0) {
						// No baudrate range -> nothing to show
	
						return null;
					}
	
					if (wWhereCnt == 1) {
						extraWhereAltBaudrate = " AND " + extraWhereAltBaudrate;
					}
					else {
						extraWhereAltBaudrate = " AND (" +extraWhereAltBaudrate + ")";
					}
				}
	
				String extraWhereLikeName = "";
				String searchName = "";
				if (!searchName.equals("")) {
					extraWhereLikeName = " AND name LIKE '%" + searchName + "%'";
				}

				// Get sort order(s)
				String sortOrder = "";

				// The first preference is the primary sort key and the second is appended after a
				// comma. An unknown value adds no key. The comma is added only when a first key
				// is present.
				int sort = PnUtilPref.getIntPref(context,
						PREF_NAME_SORT_1,
						PREF_DEFAULT_SORT_1);

				switch (sort) {
				case SmilByPnXmlUtils.SORT_NAME_ASC:
				case SmilByPnXmlUtils.SORT_NAME_DESC:
					sortOrder += "name";
					sortOrder += (sort == SmilByPnXmlUtils.SORT_NAME_ASC ? " ASC" : " DESC");
					break;
				case SmilByPnXmlUtils.SORT_BITRATE_ASC:
				case SmilByPnXmlUtils.SORT_BITRATE_DESC:
					sortOrder += "alt_bitrate";
					sortOrder += (sort == SmilByPnXmlUtils.SORT_BITRATE_ASC ? " ASC" : " DESC");
					break;
				case SmilByPnXmlUtils.SORT_NONE:
				default:
					break;
				}

				sort = PnUtilPref.getIntPref(context,
						PREF_NAME_SORT_2,
						PREF_DEFAULT_SORT_2);

				switch (sort) {
				case SmilByPnXmlUtils.SORT_NAME_ASC:
				case SmilByPnXmlUtils.SORT_NAME_DESC:
					if (sortOrder.length() > 0) sortOrder += ", ";
					sortOrder += "name";
					sortOrder += (sort == SmilByPnXmlUtils.SORT_NAME_ASC ? " ASC" : " DESC");
					break;
				case SmilByPnXmlUtils.SORT_BITRATE_ASC:
				case SmilByPnXmlUtils.SORT_BITRATE_DESC:
					if (sortOrder.length() > 0) sortOrder += ", ";
					sortOrder += "alt_bitrate";
					sortOrder += (sort == SmilByPnXmlUtils.SORT_BITRATE_ASC ? " ASC" : " DESC");
					break;
				case SmilByPnXmlUtils.SORT_NONE:
				default:
					break;
				}

					// Get all records from the data provider
					cursor = context.getContentResolver().query(DbSmilByPnOrgProvider.CONTENT_URI,
							DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS,
							"show_or_hide" + "=" + 1 +
							" AND " + "country_nr" + "=" + dbSmilByPnCountry.mCountryNr +
							extraWhereCountryRsSubId + extraWhereAltType + extraWhereAltBaudrate + extraWhereLikeName,
							null, sortOrder);
			}
		}

		return cursor;
	}

	/**
	 * Returns null when the country is missing or has a different number, or when the cursor is
	 * null or empty; it never returns an empty array. The update check runs first so that stations
	 * from the resources are present before the query. The cursor is closed on every path where
	 * one exists.
	 */
	public static DbSmilByPnRadioStation [] getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(Context context, int inCountryNr) {
		Cursor cursor = null;
		DbSmilByPnRadioStation [] smilByPnRadioStationList = null;

		DbSmilByPnCountry dbSmilByPnCountry = DbSmilByPnCountryUtils.getDbSmilByPnCountryByCountryNr(context, inCountryNr);
		if (dbSmilByPnCountry == null || dbSmilByPnCountry.mCountryNr != inCountryNr) {
			Log.e(TAG, "inCountryNr=" + inCountryNr + " is not found in DbSmilByPnCountry(), only found=" +
					(dbSmilByPnCountry == null ? "NuLL" : dbSmilByPnCountry.mCountryNr));
		}
		else {
			checkAndUpdateDbSmilByPnRadioStation(context, dbSmilByPnCountry, SmilByPnXmlUtils.SET_SHOW_TO_UPDATE_CHECK);
			cursor = getAllDbSmilByPnRadioStationCursorOfCountryNotHidden(context, dbSmilByPnCountry);

			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			else {
				smilByPnRadioStationList = new DbSmilByPnRadioStation[cursor.getCount()];

				// Rewinds to before the first row so that the moveToNext loop fills slots 0 to
				// getCount()-1, one per row.
				if (!cursor.isBeforeFirst()) {
					cursor.moveToPosition(-1);
				}
	
				int rsIx = 0;
	
				while (cursor.moveToNext()) {
					smilByPnRadioStationList[rsIx] = new DbSmilByPnRadioStation(cursor);

					rsIx++;
				}

				if (!cursor.isClosed())
					cursor.close();
			}
		}

		return smilByPnRadioStationList;
	}

}
