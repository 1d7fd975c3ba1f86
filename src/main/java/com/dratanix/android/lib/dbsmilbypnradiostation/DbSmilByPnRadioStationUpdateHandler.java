/*
 * Serializes all stored radio stations into one text string and parses such a string back into a
 * list, using DbSmilByPnRadioStation's getParseStr and its String constructor. Records are simply
 * concatenated, and each one starts with its own version marker.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.content.Context;

import java.util.ArrayList;

public class DbSmilByPnRadioStationUpdateHandler {
	
	//-------------------------------------------------------------------------------------------------
	public static String getDbSmilByPnRadioStationParseString(Context aContext) 
	{
		String parseString = "";
		ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationInList(aContext);
		for(DbSmilByPnRadioStation dbSmilByPnRadioStation:dbSmilByPnRadioStationList)
		{
			if (dbSmilByPnRadioStation != null)
			{
				// Null entries are skipped, and an empty station list gives the empty string.
				parseString += dbSmilByPnRadioStation.getParseStr();
			}
		}
		return parseString;
	}

	//-------------------------------------------------------------------------------------------------
	public static ArrayList<DbSmilByPnRadioStation> getDbSmilByPnRadioStationListFromParseStr(String dbSmilByPnSmilByPnRadioStationParseStr) 
	{
		ArrayList<DbSmilByPnRadioStation> mSmilByPnUpdateFromDbSmilByPnList = new ArrayList<DbSmilByPnRadioStation>();
		int newStartIx = 0; 
		do{
			try{
				// Each pass parses from the current offset, and mParseIx is the length of the
				// record just read, so adding it moves to the next record's version marker. The
				// loop ends at the first exception, including the one raised at the end of the
				// string, and records already read are kept.
				DbSmilByPnRadioStation dbSmilByPnRadioStation = new DbSmilByPnRadioStation(dbSmilByPnSmilByPnRadioStationParseStr.substring(newStartIx));
				newStartIx += dbSmilByPnRadioStation.mParseIx;
				mSmilByPnUpdateFromDbSmilByPnList.add(dbSmilByPnRadioStation);
			}
			catch(Exception e)
			{
				newStartIx = -1;
			}
		}while(newStartIx != -1);	
		return mSmilByPnUpdateFromDbSmilByPnList;
	}


}
