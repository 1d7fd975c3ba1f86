/*
 * Holds one radio station parsed from the smilbypn XML: the station record, its alternate playlist
 * settings, its playlist data and a saved flag. When a station is read again, isAltPlayListSame
 * and IsSameDbSmilByPnRadioStation compare it with the stored copy. A match can merge the fields
 * the XML does not carry through updateDataNotInXml. updateAltSource starts reading alternate
 * sources only when the extra type asks for them and none are loaded yet.
 */
package com.dratanix.android.lib.smilbypnxml;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationPlaylistData;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationReadPlaylist;
import com.dratanix.android.lib.dbsmilbypnradiostation.PnPlaylistData;

import java.util.Locale;

public class SmilByPnXml
{
	/**
	 * Built by the constructor from the station arguments; the alt type, bitrate and format
	 * comment are set on it afterwards.
	 */
	public DbSmilByPnRadioStation mDbSmilByPnRadioStation = null;

	public int mAltPlayListExtraType = 0;
	public String mAltPlayList = null;
	public int mAltPlayListErrNr = 0;
	
	/**
	 * Dereferenced without a null check by updateDataNotInXml and updateAltSource, so it must be
	 * non-null before either is called.
	 */
	public PnPlaylistData mPnPlaylistData = null;
	
	/**
	 * Set by Saved() and cleared by ResetSaved(); the constructor clears it, so every new object
	 * starts as not saved.
	 */
	public boolean mIsSaved = false;
	
	public static final String XML_TAG_BYPN = "smilbypn";
	public static final String XML_TAG_COUNTRY = "co";
	public static final String XML_TAG_RADIO_STATION = "r";
	public static final String XML_TAG_TEST = "t";
	public static final String XML_TAG_ERROR = "e";
	public static final String XML_TAG_ALT_PLAYLIST = "p";
	public static final String XML_TAG_ALT_SOURCE = "s";
	public static final String XML_TAG_CITY = "c";

	public static final String XML_TAG_PL_IS_SRC = "ps";
	public static final String XML_TAG_SRC_IS_PL_ASX = "sa";
	public static final String XML_TAG_SRC_IS_PL_M3U = "sm";
	public static final String XML_TAG_SRC_IS_PL_PHP = "sh";
	public static final String XML_TAG_SRC_IS_PL_PLS = "sp";
	
	public static final String XML_ATTR_ID = "i";
	public static final String XML_ATTR_HOMEPAGE = "h";
	public static final String XML_ATTR_STATE = "s";
	
	public static final String XML_ATTR_NAME = "n";
	public static final String XML_ATTR_ALT_BITRATE = "b";
	public static final String XML_ATTR_ERROR = "e";
	public static final String XML_ATTR_INDEX = "x";

	public SmilByPnXml(String fromWebUrl, String genre, String homePage, String name, String location, String province,
			int countryNr, int countryRsId, int countryRsSubId, boolean show, int altType, int altBitrate, String comment,
			int altPlayListExtraType, String altPlayList, int altPlayListErrNr, PnPlaylistData inPnPlaylistData)
	{
		mDbSmilByPnRadioStation = new DbSmilByPnRadioStation(fromWebUrl, genre, homePage, name, location, province,
				countryNr, countryRsId, countryRsSubId, show);
		
		mDbSmilByPnRadioStation.mAltType = altType;
		mDbSmilByPnRadioStation.mAltBitrate = altBitrate;
		mDbSmilByPnRadioStation.mFormatComment = comment;

		mAltPlayListExtraType = altPlayListExtraType;
		mAltPlayList = altPlayList;
		mAltPlayListErrNr = altPlayListErrNr;
		
		mPnPlaylistData = inPnPlaylistData;
		
		ResetSaved();
  	}
	
	public void Saved()
	{
		mIsSaved = true;
	}
	
	public void ResetSaved()
	{
		mIsSaved = false;
	}
	
	/**
	 * Copies from newSmXml the web URL, genre, format comment, playlist data and alternate
	 * playlist, which always overwrite. The extra type is adopted only while this object's value
	 * is still 0, so a nonzero type already set is kept. The error number always ends equal to
	 * newSmXml's, because the compare-then-assign is the same as a plain assignment.
	 */
	public void updateDataNotInXml(SmilByPnXml newSmXml)
	{
		
		mDbSmilByPnRadioStation.mFromWebUrl = newSmXml.mDbSmilByPnRadioStation.mFromWebUrl;
		mDbSmilByPnRadioStation.mGenre = newSmXml.mDbSmilByPnRadioStation.mGenre;
		mDbSmilByPnRadioStation.mFormatComment = newSmXml.mDbSmilByPnRadioStation.mFormatComment;
		
		mPnPlaylistData.updateDataNotInXml(newSmXml.mPnPlaylistData);
		
		mAltPlayList = newSmXml.mAltPlayList;
		if (mAltPlayListExtraType == 0 && mAltPlayListExtraType != newSmXml.mAltPlayListExtraType) {
			mAltPlayListExtraType = newSmXml.mAltPlayListExtraType;
		}
		if (mAltPlayListErrNr != newSmXml.mAltPlayListErrNr) {
			mAltPlayListErrNr = newSmXml.mAltPlayListErrNr;
		}
	}
	
	public boolean isAltPlayListSame(String newAltPlayList)
	{
		boolean rc = true;
		
		if (mAltPlayList.length() != 0) {
		
			if (mAltPlayList.equalsIgnoreCase(newAltPlayList)) {
				rc = true;
			}
			else {
				// a .pls and a .m3u playlist with the same base name count as the same
				String lowCaseAltPlayList = mAltPlayList.toLowerCase(Locale.getDefault());
	
				// Only the first occurrence is swapped, and only at index above 0. A playlist that
				// starts with ".pls" falls through to the .m3u check.
				int ix = lowCaseAltPlayList.indexOf(".pls");
				if (ix > 0) {
					if (lowCaseAltPlayList.length() > (ix+4)) {
						// The index comes from the lower-cased copy but slices the original
						// string, so the rest of the name keeps its case; the final compare
						// ignores case anyway.
						lowCaseAltPlayList = mAltPlayList.substring(0, ix) + ".m3u" + mAltPlayList.substring(ix+4);
					}
					else {
						lowCaseAltPlayList = mAltPlayList.substring(0, ix) + ".m3u";
					}
					rc = lowCaseAltPlayList.equalsIgnoreCase(newAltPlayList);
				}
				else {
					ix = lowCaseAltPlayList.indexOf(".m3u");
					if (ix > 0) {
						if (lowCaseAltPlayList.length() > (ix+4)) {
							lowCaseAltPlayList = mAltPlayList.substring(0, ix) + ".pls" + mAltPlayList.substring(ix+4);
						}
						else {
							lowCaseAltPlayList = mAltPlayList.substring(0, ix) + ".pls";
						}
						rc = lowCaseAltPlayList.equalsIgnoreCase(newAltPlayList);
					}
					else {
						// Neither extension found and no exact match, so the playlists count as
						// different.
						rc = false;
					}
				}
				
			}

		} 

		return rc;
	}
	
	/**
	 * Station equality is decided by DbSmilByPnRadioStation.IsSame with true as its second
	 * argument. On a match, and only if updateDataNotInXml is set, the non-XML fields are pulled
	 * from newSmXml.
	 */
	public boolean IsSameDbSmilByPnRadioStation(SmilByPnXml newSmXml, boolean updateDataNotInXml)
	{
		boolean rc = true;
		
		if (mDbSmilByPnRadioStation.IsSame(newSmXml.mDbSmilByPnRadioStation, true)) {
			if (updateDataNotInXml) {
				updateDataNotInXml(newSmXml);
			}
		}
		else {
			rc = false;
		}
		
		return rc;
	}
	
	public void updateAltSource(int inReadNrOfAltSource)
	{
		DbSmilByPnRadioStationPlaylistData pl;
		
		// Requires bit 0x1000 and a nonzero low byte. Example: 0x1003 proceeds, 0x1000 and 0x0003
		// do not.
		if ((mAltPlayListExtraType & 0x1000) != 0 && (mAltPlayListExtraType & 0xFF) != 0) {
			
			// An already filled alt source list is never read again, so repeated calls do nothing.
			if (mPnPlaylistData.mAltSourceList.size() == 0) {
			
				mPnPlaylistData.mReadNrOfAltSource = inReadNrOfAltSource;

				pl = new DbSmilByPnRadioStationPlaylistData(mAltPlayListExtraType, mAltPlayListExtraType, mAltPlayList, mPnPlaylistData);
				// The reader object is not kept; all of its work happens in its constructor on
				// pl.mPnPlaylist.
				new DbSmilByPnRadioStationReadPlaylist(pl.mPnPlaylist);
			}
		}
	}
	
}
