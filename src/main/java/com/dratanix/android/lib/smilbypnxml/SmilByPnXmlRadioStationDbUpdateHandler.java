/*
 * Writes parsed radio station records into the station content provider and checks stored stations
 * country by country, reporting progress to an optional Handler. Both version entry points parse a
 * string into a station list and pass it to the shared list updater. Older org-format records are
 * first converted into station records. The updater inserts some stations directly, then hands the
 * rest to SmilByPnXmlUtils in groups of equal country number and alt type. The removal check runs
 * SmilByPnXmlUtils.checkAndUpdateDbSmilByPnRadioStation for every stored country.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrg;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgProvider;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgUpdateHandler;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUpdateHandler;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;

public class SmilByPnXmlRadioStationDbUpdateHandler
{

	public static final String TAG = "SmilByPnXmlRadioStationDbUpdateHandler";

	/**
	 * The list passed in is consumed. Entries are removed as they are handled, and the list is
	 * always empty on return. oldProVersionCode is not read here.
	 */
	public static void updateDbSmilByPnRadioStationsFromDbSmilByPnRadioStationList(Context context, int oldProVersionCode, ArrayList<DbSmilByPnRadioStation> fromDbSmilByPnRadioStationList)
	{
		if (fromDbSmilByPnRadioStationList.size() > 0) {
			
			DbSmilByPnRadioStation smilByPnRadioStation;
			
			ContentResolver resolver = context.getContentResolver();
			ContentValues values;
			
			int i = 0;

			// stations with alt source active 2 and alt type 1 are inserted directly and taken out of the list
			while (i < fromDbSmilByPnRadioStationList.size()) {
				smilByPnRadioStation = fromDbSmilByPnRadioStationList.get(i);
				
				if (smilByPnRadioStation.mAltSourceActive == 2) {
					if (smilByPnRadioStation.mAltType == 1) {
						values = DbSmilByPnRadioStationUtils.createContentValues(smilByPnRadioStation);
						// The content values are built before the id is reset, so the reset only
						// affects the in-memory object.
						smilByPnRadioStation.mId = -1;
						resolver.insert(DbSmilByPnOrgProvider.CONTENT_URI, values);
						// Removing at i shifts the next entry into index i, which is why i is not
						// advanced.
						fromDbSmilByPnRadioStationList.remove(i);
						// do not increase i see we have updated index i
					}
					else {
						i++;
					}
				}
				else {
					i++;
				}
			}
			
			if (fromDbSmilByPnRadioStationList.size() > 0) {
				
				ArrayList<DbSmilByPnRadioStation> smilByPnRadioStationListCountryAltType = new ArrayList<DbSmilByPnRadioStation>();
				DbSmilByPnCountry smilByPnCountry;			
				
				int countryNr = 0;
				int altType = -1;
				
				i = 0;
				// The first remaining station sets the group key. Matching stations are removed,
				// and the scan continues past the others. When the scan reaches the end, the group
				// is written and the scan restarts at 0. Example: [(A,0),(B,0),(A,0)] writes both
				// A entries first, then B. The loop ends only once the list is empty.
				while (i < fromDbSmilByPnRadioStationList.size()) {
					smilByPnRadioStation = fromDbSmilByPnRadioStationList.get(i);
					
					if (altType < 0) {
						countryNr = smilByPnRadioStation.mCountryNr;
						altType = smilByPnRadioStation.mAltType;
						smilByPnRadioStationListCountryAltType.add(smilByPnRadioStation);
						fromDbSmilByPnRadioStationList.remove(i);
					}
					else {
						if (countryNr == smilByPnRadioStation.mCountryNr &&
								altType == smilByPnRadioStation.mAltType) {
							smilByPnRadioStationListCountryAltType.add(smilByPnRadioStation);
							fromDbSmilByPnRadioStationList.remove(i);
						}
						else {
							i++;
						}
					}
					
					// This check also fires when the removal just emptied the list, so the last
					// group is never skipped.
					if (i >= fromDbSmilByPnRadioStationList.size()) { // update Db handling all countries or country altType selection changed
						smilByPnCountry = DbSmilByPnCountryUtils.getDbSmilByPnCountryByCountryNr(context, countryNr);
						smilByPnCountry.xCountryName = DbSmilByPnCountryUtils.getCountry(context, countryNr);

						SmilByPnXmlUtils.updateDbSmilByPnRadioStationList(context, smilByPnCountry, altType, smilByPnRadioStationListCountryAltType);

						// altType -1 marks no open group, so the next iteration starts a new one
						// from the first station left.
						countryNr = 0;
						altType = -1;
						i = 0; // to handle next countryAltType
						smilByPnRadioStationListCountryAltType.clear();
					}
				}
				
			}

		}

	}

	
	
	/**
	 * reqVersionCode is passed through as the updater's oldProVersionCode.
	 */
	public static void updateDbSmilByPnRadioStationsFromVersion(Context context, int reqVersionCode, String smilByPnRadioStationParseStr)
	{
		ArrayList<DbSmilByPnRadioStation> fromDbSmilByPnRadioStationList = DbSmilByPnRadioStationUpdateHandler.getDbSmilByPnRadioStationListFromParseStr(smilByPnRadioStationParseStr);
		
		updateDbSmilByPnRadioStationsFromDbSmilByPnRadioStationList(context, reqVersionCode, fromDbSmilByPnRadioStationList);
	}
	
	/**
	 * Parses the org-format string and converts those records to station records before the shared
	 * update.
	 */
	public static void updateSmilByPnsFromVersion(Context context, int reqVersionCode, String smilByPnParseStr)
	{
		ArrayList<DbSmilByPnOrg> smilByPnList = DbSmilByPnOrgUpdateHandler.getSmilByPnListFromParseStr(smilByPnParseStr);

		ArrayList<DbSmilByPnRadioStation> smilByPnRadioStationList = DbSmilByPnOrgUpdateHandler.upgrade2RadioStationFromSmilByPnList(smilByPnList);
		
		updateDbSmilByPnRadioStationsFromDbSmilByPnRadioStationList(context, reqVersionCode, smilByPnRadioStationList);
	}
	
	
	/**
	 * Returns true if the check reports a change for at least one country. Every country is still
	 * checked, with no early exit. With a null progressHandler it runs silently.
	 */
	public static boolean checkIfAtLeasOneRadioStationIsRemoved(Context context, Handler progressHandler, int setShowTo)
	{
		boolean rc = false;
		
		Message sendMsg;
		
		if (progressHandler != null) {
			sendMsg = progressHandler.obtainMessage(-1, context.getString(R.string.pn_reading_countries_with_3points));
			// Sends message code -1 with arg1 96 while the country list is loaded.
			sendMsg.arg1 = 96;
			progressHandler.sendMessage(sendMsg);						
		}
		
		ArrayList<DbSmilByPnCountry> smilByPnCountryList = DbSmilByPnCountryUtils.getAllDbSmilByPnCountryToList(context);
		
		int ix = -1;
		if (progressHandler != null) {
			if (smilByPnCountryList.size() > 0) {
				sendMsg = progressHandler.obtainMessage(-2, context.getString(R.string.pn_checking_with_3points));
				sendMsg.arg1 = 0;
				// The total is the country count plus one, so the final step after the loop
				// completes it. Example: 3 countries give arg2 4, per-country arg1 values 1, 2 and
				// 3, and a final empty message with code 4.
				sendMsg.arg2 = 	smilByPnCountryList.size() + 1;

				progressHandler.sendMessage(sendMsg);

				// ix stays -1 when there is no handler or no country, which suppresses all later
				// progress messages.
				ix = 0;
			}
		}

		Log.v(TAG,"checkIfAtLeasOneRadioStationIsRemoved() ix=" + ix + " of " + smilByPnCountryList.size());

		String checkingStr = context.getString(R.string.pn_checking) + " ";
		
		for (DbSmilByPnCountry smilByPnCountry : smilByPnCountryList) {
			
			smilByPnCountry.xCountryName = DbSmilByPnCountryUtils.getCountry(context,smilByPnCountry.mCountryNr);

    		if (ix >= 0 && progressHandler != null) {
    			sendMsg = progressHandler.obtainMessage(-1, checkingStr + smilByPnCountry.xCountryName);
    			ix++;
    			sendMsg.arg1 = ix;
    			progressHandler.sendMessage(sendMsg);
    		}

    		Log.v(TAG,"checkIfAtLeasOneRadioStationIsRemoved() ix=" + ix);

			if (SmilByPnXmlUtils.checkAndUpdateDbSmilByPnRadioStation(context, smilByPnCountry, setShowTo)) {
				rc = true;
			}
			
		}
		
		// After the loop, ix equals the country count plus one. It is sent as the message code,
		// followed by code -99.
		if (ix >= 0 && progressHandler != null) {
			ix++;
			progressHandler.sendEmptyMessage(ix);
			progressHandler.sendEmptyMessage(-99);
		}
		
		return(rc);
	}
	
}
