/*
 * Moves per-country show flags between the country database and a single string, and applies
 * incoming country lists to the stored rows. getDbSmilByPnCountryParseString joins each stored
 * row's parse string; updateDbSmilByPnCountrysFromVersion splits such a string back into entries
 * and passes them to the list updater. The updater matches each entry to a row by country number,
 * can only raise a row's show value, and does so only for rows that have files. Reading the rows
 * through DbSmilByPnCountryUtils first runs its version sync, and the updater clears that class's
 * caches when it finishes.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

import android.content.Context;

import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;

public class DbSmilByPnCountryUpdateHandler {

	public static final String TAG = "DbSmilByPnCountryUpdateHandler";
	
	/**
	 * Null entries are skipped, so an empty database gives an empty string.
	 */
	public static String getDbSmilByPnCountryParseString(Context inContext) {
		String dbSmilByPnCountryParseStr = "";
		ArrayList<DbSmilByPnCountry> dbSmilByPnCountryList = DbSmilByPnCountryUtils.getAllDbSmilByPnCountryToList(inContext);
		for(DbSmilByPnCountry sc: dbSmilByPnCountryList) {
			if (sc != null) {
				dbSmilByPnCountryParseStr += sc.getParseStr();
			}
		}
		
		
		
		return dbSmilByPnCountryParseStr;
	}
	

	/**
	 * An empty incoming list or an empty database changes nothing, and inReqVersionCode only
	 * affects logging.
	 */
	public static void updateDbSmilByPnCountrysFromSmilByPnCountryList(Context inContext, int inReqVersionCode, 
							ArrayList<DbSmilByPnCountry> inFromSmilByPnCountryXmlList) {
		int foundIx = -1;
		
		ArrayList<DbSmilByPnCountry> allDbSmilByPnCountryList = DbSmilByPnCountryUtils.getAllDbSmilByPnCountryToList(inContext);

		if (inFromSmilByPnCountryXmlList.size() > 0) {
			if (allDbSmilByPnCountryList.size() <= 0) {
				Log.e(TAG, "updateDbSmilByPnCountrysFromSmilByPnCountryList(): allDbSmilByPnCountryList.size" + 
								allDbSmilByPnCountryList.size() + " <= 0");
			} else {
				// for each XML country, find the matching database entry and update its show flag
				DbSmilByPnCountry dbSmilByPnCountry = null;
				for(DbSmilByPnCountry fromSmilByPnCountryXml: inFromSmilByPnCountryXmlList) {
					foundIx++;
					
					// Tries the same index first. Example: incoming numbers 1,2,5 against stored
					// 1,2,3,5 match at index 0 and 1, then 3 differs from 5, so the scan finds 5
					// at index 3 and the next entry is tried at index 4.
					dbSmilByPnCountry = foundIx < allDbSmilByPnCountryList.size()
							? allDbSmilByPnCountryList.get(foundIx) : null;
					if (foundIx < allDbSmilByPnCountryList.size() && 
							fromSmilByPnCountryXml.mCountryNr == dbSmilByPnCountry.mCountryNr) {
						// same position in both lists
					} else {
						// find in list
						foundIx = -1;
						dbSmilByPnCountry = null;
						int i = 0;
						for(DbSmilByPnCountry sc: allDbSmilByPnCountryList) {
							if (fromSmilByPnCountryXml.mCountryNr == sc.mCountryNr) {
								foundIx = i;
								dbSmilByPnCountry = sc;
								break;
							}
							i++;
						}
					}
					
					if (foundIx < 0 || dbSmilByPnCountry == null) {
						Log.e(TAG, "updateSmilByPnCountrysFromSmilByPnCountryList(): nr=" + fromSmilByPnCountryXml.mCountryNr + 
									", foundIx(" + foundIx + ")<0, dbSmilByPnCountry(" + (dbSmilByPnCountry == null) + ") == null");
					} else {
						// ok found
						if ((fromSmilByPnCountryXml.mUpdateVersion != dbSmilByPnCountry.mUpdateVersion) ||
								inReqVersionCode != 0) {
							Log.e(TAG, "updateDbSmilByPnCountrysFromSmilByPnCountryList(): nr=" + 
									fromSmilByPnCountryXml.mCountryNr + ", mUpdateVersion[" +
									fromSmilByPnCountryXml.mUpdateVersion + "," + dbSmilByPnCountry.mUpdateVersion + "," + inReqVersionCode + "]");
						}
						
						// Example: stored show 0, incoming 1, files present, so the row becomes 1
						// and is written; stored 1, incoming 0, so nothing changes.
						if (dbSmilByPnCountry.mHaveFiles > 0 && 
								dbSmilByPnCountry.mShow < fromSmilByPnCountryXml.mShow) {
							dbSmilByPnCountry.mShow = fromSmilByPnCountryXml.mShow;
							DbSmilByPnCountryUtils.dbUpdateDbSmilByPnCountry(inContext, dbSmilByPnCountry);
						}
					}
				} // end for fromSmilByPnCountryXml
				
				
				DbSmilByPnCountryUtils.clearAllDbSmilByPnCountryMaps();
				
			}
		}
		
	}

	/**
	 * Each entry is built from the string's remainder at sIx and reports in mParseIx how far it
	 * read; the first constructor exception ends the loop and keeps the entries parsed so far.
	 */
	private static ArrayList<DbSmilByPnCountry> getDbSmilByPnCountryFromParseStr(
			String dbSmilByPnCountryParseStr) {
		ArrayList<DbSmilByPnCountry> fromDbSmilByPnCountryList = new ArrayList<DbSmilByPnCountry>();
		int sIx = 0;
		do {
			try {
				DbSmilByPnCountry s =
							new DbSmilByPnCountry(dbSmilByPnCountryParseStr.substring(sIx));
				sIx += s.mParseIx;
				fromDbSmilByPnCountryList.add(s);
			} catch (Exception e) {
				sIx = -1; // done no more to parse
			}
		} while (sIx != -1); 
		
		return fromDbSmilByPnCountryList;
	}

	public static void updateDbSmilByPnCountrysFromVersion(Context inContext, int inReqVersionCode, String inSmilByPnCountryParseStr) {
		ArrayList<DbSmilByPnCountry> fromSmilByPnCountryList = getDbSmilByPnCountryFromParseStr(inSmilByPnCountryParseStr);
		
		updateDbSmilByPnCountrysFromSmilByPnCountryList(inContext, inReqVersionCode, fromSmilByPnCountryList);
	}
}
