/*
 * Holds one country row of five integers (row id, country number, show state, have-files flag,
 * update version) and moves it between a database cursor, an Android Parcel and a text form.
 * getParseStr writes the text form, and the String constructor reads it back through LoadParseStr,
 * which also sets mParseIx. Every other constructor sets mParseIx to PARSE_IX_OK. compare orders
 * entries by xCountryName, ignoring case. It returns -1 when the first name is null and 1 when
 * only the second is.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratanix.android.lib.utils.PNVersionHandler;

import java.util.Comparator;

// represents a country entry that can be stored as a parse string
// of concatenated integer values
public final class DbSmilByPnCountry implements Parcelable, Comparator {
	
	/**
	 * Index just past the last character LoadParseStr read, or PARSE_IX_OK for entries built from
	 * a Parcel, a Cursor or field values.
	 */
	public int mParseIx;

	public static final int PARSE_IX_OK = 0x00FFFFFF;
	private static final int PARSE_VERSION_REV1 = 1;
	/**
	 * Marker that must open a parse string at index 0; LoadParseStr returns -1 when it is absent
	 * or appears later.
	 */
	private static final String PARSE_VER_STR = "#v#";

	public int mId;
	public int mCountryNr;
	/**
	 * One of the SHOW_IS_ constants; WHERE_SHOW matches any value above zero, so both ON states
	 * count as shown.
	 */
	public int mShow;
	public int mHaveFiles;
	/**
	 * Set from PNVersionHandler.getVersionCode() by the boolean constructor, or from the XML ver
	 * attribute through the two-int constructor.
	 */
	public int mUpdateVersion;
	
	public static final int SHOW_IS_OFF = 0;
	public static final int SHOW_IS_ON = 1;
	public static final int SHOW_IS_ON_AND_UPDATED = 2;

	/**
	 * Not stored in the database, the Parcel or the parse string; it stays null unless set
	 * separately, and only compare reads it.
	 */
	public String xCountryName;

	public int compare(Object o1, Object o2)
	{
		DbSmilByPnCountry l1 = (DbSmilByPnCountry)o1;
		DbSmilByPnCountry l2 = (DbSmilByPnCountry)o2;
    
		if(l1.xCountryName==null)
		{
			return -1;
		}
    
		if(l2.xCountryName==null)
		{
			return 1;
		}
    
		return l1.xCountryName.compareToIgnoreCase(l2.xCountryName);
	}

	// for implementing the Parcelable interface
	public int describeContents() {
		return 0;
	}

	// for implementing the Parcelable interface
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mId);
		parcel.writeInt(mCountryNr);
		parcel.writeInt(mShow);
		parcel.writeInt(mHaveFiles);
		parcel.writeInt(mUpdateVersion);
	} 

	// for implementing the Parcelable interface
	public static final Parcelable.Creator<DbSmilByPnCountry> CREATOR = new Parcelable.Creator<DbSmilByPnCountry>() {
		public DbSmilByPnCountry createFromParcel(Parcel parcel) {
			return new DbSmilByPnCountry(parcel);
		}
		public DbSmilByPnCountry[] newArray(int size) {
			return new DbSmilByPnCountry[size];
		}

	};

	// start of constructors
	public DbSmilByPnCountry(Parcel parcel) {
		mId = parcel.readInt();
		mCountryNr = parcel.readInt();
		mShow = parcel.readInt();
		mHaveFiles = parcel.readInt();
		mUpdateVersion = parcel.readInt();
		mParseIx = PARSE_IX_OK;
	}

	/**
	 * Reads by fixed column index, so the cursor must come from a query with
	 * SMILBYPN_QUERY_COLUMNS or another projection in that order.
	 */
	public DbSmilByPnCountry(Cursor cursor) {
		mId = cursor.getInt(DbSmilByPnCountryColumns.SMILBYPN_ID_INDEX);
		mCountryNr = cursor.getInt(DbSmilByPnCountryColumns.SMILBYPN_COUNTRY_NR_INDEX);
		mShow = cursor.getInt(DbSmilByPnCountryColumns.SMILBYPN_SHOW_OR_HIDE_INDEX);
		mHaveFiles = cursor.getInt(DbSmilByPnCountryColumns.SMILBYPN_HAVE_FILES_INDEX);
		mUpdateVersion = cursor.getInt(DbSmilByPnCountryColumns.SMILBYPN_UPDATE_VERSION_INDEX);
		mParseIx = PARSE_IX_OK;
	}

	public DbSmilByPnCountry(int theCountryNr, boolean theShow, boolean haveFiles) {
		mId = -1;				// not known yet
		mCountryNr = theCountryNr;
		mShow = theShow ? SHOW_IS_ON : SHOW_IS_OFF;
		mHaveFiles = haveFiles ? 1 : 0;
		mUpdateVersion = PNVersionHandler.getVersionCode();
		mParseIx = PARSE_IX_OK;
	}

	/**
	 * Used for entries read from the countries XML: always shown, marked as having files, with the
	 * given update version.
	 */
	public DbSmilByPnCountry(int theCountryNr, int theUpdateVersion) {
		mId = -1;				// not known yet
		mCountryNr = theCountryNr;
		mShow = SHOW_IS_ON;
		mHaveFiles = 1;
		mUpdateVersion = theUpdateVersion;
		mParseIx = PARSE_IX_OK;
	}

	/**
	 * Throws when LoadParseStr returns -1; a non-numeric field makes Integer.parseInt throw
	 * NumberFormatException out of this constructor instead.
	 */
	public DbSmilByPnCountry(String parseString) throws Exception {
		mParseIx = LoadParseStr(parseString);

		if(mParseIx == -1)
		{
			throw new Exception("loadParseString");
		}
	}

	/**
	 * Writes the version marker, then the five fields each followed by a comma; e.g. id -1,
	 * country 49, show 1, files 1, version 5 gives "#v#1;-1,49,1,1,5,".
	 */
	public String getParseStr() {
		String parseString = "";

		parseString += PARSE_VER_STR;
		parseString += PARSE_VERSION_REV1;
		parseString += ';';
		parseString += mId;
		parseString += ',';
		parseString += mCountryNr;
		parseString += ',';
		parseString += mShow;
		parseString += ',';
		parseString += mHaveFiles;
		parseString += ',';
		parseString += mUpdateVersion;
		parseString += ',';

		return parseString;
	}

	/**
	 * Walks the string field by field with indexOf and returns -1 as soon as a separator is
	 * missing. For "#v#1;-1,49,1,1,5," the semicolon is at index 4 and the last comma at 16, so it
	 * returns 17. Any characters after that comma are not read.
	 */
	private int LoadParseStr(String parseString) {
		int startIx;
		int endIx;

		endIx = parseString.indexOf(PARSE_VER_STR);
		if(endIx==-1)
		{
			return endIx;
		}
		else if(endIx!=0)
		{
			return -1;
		}

		startIx = endIx + PARSE_VER_STR.length();

		endIx = parseString.indexOf(';', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		// parse version (not used further)
		Integer.parseInt(parseString.substring(startIx, endIx));

		startIx = endIx + 1;
		endIx = parseString.indexOf(',', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		// Fields are assigned as they are parsed, so fields before a missing separator keep their
		// new values when -1 is returned.
		mId = Integer.parseInt(parseString.substring(startIx, endIx));

		startIx = endIx + 1;
		endIx = parseString.indexOf(',', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		mCountryNr = Integer.parseInt(parseString.substring(startIx, endIx));

		startIx = endIx + 1;
		endIx = parseString.indexOf(',', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		mShow = Integer.parseInt(parseString.substring(startIx, endIx));

		startIx = endIx + 1;
		endIx = parseString.indexOf(',', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		mHaveFiles = Integer.parseInt(parseString.substring(startIx, endIx));

		startIx = endIx + 1;
		endIx = parseString.indexOf(',', startIx);
		if(endIx==-1)
		{
			return endIx;
		}
		mUpdateVersion = Integer.parseInt(parseString.substring(startIx, endIx));

		// Steps past the final comma so the result counts every character consumed.
		endIx = endIx + 1;

		return endIx;
	}
}
