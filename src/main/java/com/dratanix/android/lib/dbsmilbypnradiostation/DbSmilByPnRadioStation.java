/*
 * Holds one radio station record and moves it between four forms: a database row read by the
 * Cursor constructor in DbSmilByPnRadioStationColumns order, an Android Parcel, a delimited text
 * record built by getParseStr and read by the String constructor, and a copy of another instance.
 * IsSame compares two records either fully or on identity fields only. Every constructor fills
 * mParseIx. The String constructor sets it to the number of characters consumed, which callers use
 * to step through concatenated records, and the other constructors set PARSE_IX_OK.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratanix.android.lib.utils.PNVersionHandler;

public final class DbSmilByPnRadioStation implements Parcelable {
	
	/**
	 * Values of mAltSourceActive. Anything above ALT_SOURCE_NOT_ACTIVE counts as active in
	 * DbSmilByPnRadioStationColumns.WHERE_ALT_SOURCE_IS_ACTIVE.
	 */
	public static final int 	ALT_SOURCE_NOT_ACTIVE 		= 0;
	public static final int 	ALT_SOURCE_ACTIVE 			= 1;
	public static final int 	ALT_SOURCE_INTERNAL_EDITED	= 2;
	public static final char	ALT_SOURCE_PARSE_CHAR_START = '#';
	public static final char	ALT_SOURCE_PARSE_CHAR_ASX 	= 'a';
	public static final char	ALT_SOURCE_PARSE_CHAR_M3U 	= 'm';
	public static final char	ALT_SOURCE_PARSE_CHAR_PLS 	= 'p';
	public static final char	ALT_SOURCE_PARSE_CHAR_PHP 	= 'h';
	public static final char	ALT_SOURCE_PARSE_CHAR_STOP 	= '#';
	/**
	 * Each marker is the start char, a type letter and the stop char, so these four are #a#, #m#,
	 * #p# and #h#.
	 */
	public static final String 	ALT_SOURCE_AS_ASX_PARSE_STR = "" + ALT_SOURCE_PARSE_CHAR_START + ALT_SOURCE_PARSE_CHAR_ASX + ALT_SOURCE_PARSE_CHAR_STOP;
	public static final String 	ALT_SOURCE_AS_M3U_PARSE_STR = "" + ALT_SOURCE_PARSE_CHAR_START + ALT_SOURCE_PARSE_CHAR_M3U + ALT_SOURCE_PARSE_CHAR_STOP;
	public static final String 	ALT_SOURCE_AS_PLS_PARSE_STR = "" + ALT_SOURCE_PARSE_CHAR_START + ALT_SOURCE_PARSE_CHAR_PLS + ALT_SOURCE_PARSE_CHAR_STOP;
	public static final String 	ALT_SOURCE_AS_PHP_PARSE_STR = "" + ALT_SOURCE_PARSE_CHAR_START + ALT_SOURCE_PARSE_CHAR_PHP + ALT_SOURCE_PARSE_CHAR_STOP;
	
	/**
	 * Values for mAltType. Each nonzero value is a distinct power of two, from 1 up to 256.
	 */
	public static final int		ALT_TYPE_UNKNOWN			= 0;
	public static final int		ALT_TYPE_MP3				= 1;
	public static final int		ALT_TYPE_AACPLUS			= 2;
	public static final int		ALT_TYPE_WMA				= 4;
	public static final int		ALT_TYPE_OGG				= 8;
	public static final int		ALT_TYPE_FRAC				= 16;
	public static final int		ALT_TYPE_RA					= 32;
	public static final int		ALT_TYPE_QT					= 64;
	public static final int		ALT_TYPE_FLASH				= 128;
	public static final int		ALT_TYPE_WEBPL				= 256;
	
	/**
	 * The mParseIx value for records that were not built from a parse string.
	 */
	public static final int		PARSE_IX_OK					= 0x00FFFFFF;
	
	//public
	public int 					mId;
	public int					mCountryNr;
	public String				mFromWebUrl;
	public String				mHomePage;
	public String 				mName;
	public String 				mLocation;
	public String 				mProvince;
	public String 				mGenre;
	public int					mCountryRsId;
	public int					mCountryRsSubId;
	public int					mAltType;
	public int 					mAltBitrate;
	public int 					mAltSourceActive;
	public String 				mAltSource;
	public String				mFormatComment;
	public int					mShow;
	public int					mUpdateVersion;
	public int					mParseIx;


	public int describeContents() {
		return 0;
	}
	/**
	 * Writes every field except mParseIx. The Parcel constructor must read them back in exactly
	 * this order and with these types, or the values shift into the wrong fields.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mFromWebUrl);
		out.writeString(mGenre);
		out.writeString(mHomePage);
		out.writeString(mName);
		out.writeString(mLocation);
		out.writeString(mProvince);
		out.writeInt(mCountryNr);
		out.writeInt(mCountryRsId);
		out.writeInt(mCountryRsSubId);
		out.writeInt(mAltType);
		out.writeInt(mAltBitrate);
		out.writeInt(mAltSourceActive);
		out.writeString(mAltSource);
		out.writeString(mFormatComment);
		out.writeInt(mShow);
		out.writeInt(mUpdateVersion);
	}
	public static final Parcelable.Creator<DbSmilByPnRadioStation> CREATOR = new Parcelable.Creator<DbSmilByPnRadioStation>() {
		public DbSmilByPnRadioStation createFromParcel(Parcel in) {
			return new DbSmilByPnRadioStation(in);
		}
		public DbSmilByPnRadioStation[] newArray(int size) {
			return new DbSmilByPnRadioStation[size];
		}
	};
	/**
	 * Reads in the same order as writeToParcel. mParseIx is not in the parcel, so it is reset to
	 * PARSE_IX_OK.
	 */
	public DbSmilByPnRadioStation(Parcel in) {
		mId 				= in.readInt();
		mFromWebUrl			= in.readString();
		mGenre				= in.readString();
		mHomePage			= in.readString();
		mName				= in.readString();
		mLocation			= in.readString();
		mProvince			= in.readString();
		mCountryNr			= in.readInt();
		mCountryRsId		= in.readInt();
		mCountryRsSubId		= in.readInt();
		mAltType			= in.readInt();
		mAltBitrate			= in.readInt();
		mAltSourceActive	= in.readInt();
		mAltSource			= in.readString();
		mFormatComment		= in.readString();
		mShow				= in.readInt();
		mUpdateVersion		= in.readInt();
		mParseIx			= PARSE_IX_OK;
	}

	
    /**
     * The cursor must be positioned on a row and carry the columns of
     * DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS in that order, because values are read
     * by fixed index.
     */
    public DbSmilByPnRadioStation(Cursor cursor)
    {
    	mId 				= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_ID_INDEX);
    	mFromWebUrl			= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_FROM_WEB_URL_INDEX);
    	mGenre				= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_GENRE_INDEX);
    	mHomePage			= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_HOME_PAGE_INDEX);
    	mName				= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_NAME_INDEX);
    	mLocation			= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_LOCATION_INDEX);
    	mProvince			= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_PROVINCE_INDEX);
        mCountryNr			= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_COUNTRY_NR_INDEX);
        mCountryRsId		= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_COUNTRY_RS_ID_INDEX);
        mCountryRsSubId		= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_COUNTRY_RS_SUB_ID_INDEX);
        mAltType			= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_ALT_TYPE_INDEX);
        mAltBitrate			= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_ALT_BITRATE_INDEX);
        mAltSourceActive	= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_ALT_SOURCE_ACTIVE_INDEX);
        mAltSource			= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_ALT_SOURCE_INDEX);
        mFormatComment		= cursor.getString(DbSmilByPnRadioStationColumns.SMILBYPN_FORMAT_COMMENT_INDEX);
        mShow				= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_SHOW_OR_HIDE_INDEX);
        mUpdateVersion		= cursor.getInt(DbSmilByPnRadioStationColumns.SMILBYPN_UPDATE_VERSION_INDEX);
        mParseIx			= PARSE_IX_OK;
    }
    
    /**
     * Copies field by field, so String fields share the same objects. mParseIx is reset rather
     * than copied.
     */
    public DbSmilByPnRadioStation(DbSmilByPnRadioStation copy)
    {
    	mId 				= copy.mId;
    	mFromWebUrl			= copy.mFromWebUrl;
    	mGenre				= copy.mGenre;
    	mHomePage			= copy.mHomePage;
    	mName				= copy.mName;
    	mLocation			= copy.mLocation;
    	mProvince			= copy.mProvince;
        mCountryNr			= copy.mCountryNr;
        mCountryRsId		= copy.mCountryRsId;
        mCountryRsSubId		= copy.mCountryRsSubId;
        mAltType			= copy.mAltType;
        mAltBitrate			= copy.mAltBitrate;
        mAltSourceActive	= copy.mAltSourceActive;
        mAltSource			= copy.mAltSource;
        mFormatComment		= copy.mFormatComment;
        mShow				= copy.mShow;
        mUpdateVersion		= copy.mUpdateVersion;
        mParseIx			= PARSE_IX_OK;
    }


	/**
	 * Name, location, home page and alternative bitrate must always match. When ignoreContent is
	 * false, the remaining stored fields other than mId, mShow and mUpdateVersion must match too,
	 * with the country sub ids compared by absolute value, so -3 and 3 count as equal. Every
	 * string field compared is dereferenced on this object, so it must be non-null.
	 */
	public boolean IsSame(DbSmilByPnRadioStation copy, boolean ignoreContent) 
	{
		return (	(mAltBitrate 		== copy.mAltBitrate) &&
					(mName.equals(copy.mName) 			 ) &&
					(mLocation.equals(copy.mLocation) 	 ) &&
					(mHomePage.equals(copy.mHomePage) 	 ) &&
					(	(ignoreContent)									||
						((mCountryNr 		== copy.mCountryNr)  		&&
						 (mAltType 			== copy.mAltType)    		&&
						 (mCountryRsId 		== copy.mCountryRsId)		&&
						 (Math.abs(mCountryRsSubId)== Math.abs(copy.mCountryRsSubId))&&
						 (mAltSource.equals(copy.mAltSource)		)	&&
						 (mProvince.equals(copy.mProvince)     		)	&&
						 (mFromWebUrl.equals(copy.mFromWebUrl)		)	&&	
						 (mGenre.equals(copy.mGenre)			 	)	&&
						 (mFormatComment.equals(copy.mFormatComment)  	))
					)
				);
	}

	
	/**
	 * Builds a station that is not yet in the database, marked by mId -1. City and state go to
	 * mLocation and mProvince, the alternative-source fields start empty or inactive, show maps to
	 * 1 or 0, and mUpdateVersion records PNVersionHandler.getVersionCode().
	 */
	public DbSmilByPnRadioStation(
			String fromWebUrl,
			String genre,
			String homePage,
			String name,
			String city,
			String state,
			int    CountryNr,
			int	   CountryRsId,
			int	   CountryRsSubId,
			boolean show)
	{
		mId 				= -1;
		mFromWebUrl			= fromWebUrl;
		mGenre				= genre;
		mHomePage			= homePage;
		mName				= name;
		mLocation			= city;
		mProvince			= state;
        mCountryNr			= CountryNr;
        mCountryRsId		= CountryRsId;
        mCountryRsSubId		= CountryRsSubId;
        mAltType			= ALT_TYPE_UNKNOWN;
        mAltBitrate			= 0;
        mAltSourceActive	= ALT_SOURCE_NOT_ACTIVE;
        mAltSource			= "";
        mFormatComment		= "";
        mShow				= show ? 1 : 0;
        mUpdateVersion		= PNVersionHandler.getVersionCode();
        mParseIx			= PARSE_IX_OK;
	}
	
	
	/**
	 * Separator after each free-text field. The loader splits on its first occurrence, so text
	 * fields must not contain it. Numeric fields are followed by commas instead.
	 */
	private static final String PARSE_STR_END = "§!§!§";
	private static final String PARSE_VER_STR = "#v#";
	private static final int    PARSE_VERSION_REV1 = 1;
	/**
	 * Record layout: #v#1; then the id with a comma, then web URL, genre, home page, name,
	 * location and province each followed by the separator, then country number, the two country
	 * ids, alt type, bitrate and alt source active each followed by a comma, then alt source and
	 * format comment with separators, then show and update version each ending in a comma. For
	 * example, id 5, url u and genre g start the record as #v#1;5,u§!§!§g§!§!§. A null text field
	 * is concatenated as the text null and reads back as that string.
	 */
	public String getParseStr() 
	{
		String parseVersionStr = PARSE_VER_STR + PARSE_VERSION_REV1 + ";"; 
		return (parseVersionStr 	+ mId 				+ "," + mFromWebUrl + PARSE_STR_END + 
								 	  mGenre			+ PARSE_STR_END + 		
								   	  mHomePage			+ PARSE_STR_END + 							
								   	  mName				+ PARSE_STR_END + 					
								      mLocation			+ PARSE_STR_END + 			
								      mProvince			+ PARSE_STR_END +  				
								 "" + mCountryNr		+ "," +
							     "" + mCountryRsId		+ "," +
							     "" + mCountryRsSubId	+ "," +
							     "" + mAltType			+ "," +
							     "" + mAltBitrate		+ "," + 			
							     "" + mAltSourceActive	+ "," +
							          mAltSource		+ PARSE_STR_END + 
							          mFormatComment 	+ PARSE_STR_END +
							     "" + mShow				+ "," +
							     "" + mUpdateVersion	+ ","
							     );
	}


	/**
	 * Parses one record from the start of the string into the fields and keeps its length in
	 * mParseIx. A malformed record throws, either this Exception when LoadParseStr returns -1 or a
	 * NumberFormatException from a numeric field.
	 */
	public DbSmilByPnRadioStation(String loadParseStr) throws Exception 
	{
		int parseIx = LoadParseStr(loadParseStr);
		mParseIx = parseIx; 
		if (mParseIx == -1)
		{
			throw new Exception("loadParseString");
		}		
	}

	
	// Returns the index just past the parsed record, or -1 on failure
	private int LoadParseStr(String loadParseStr) 
	{
		int startIx = 0;
		int ix 		= 0;
		int endIx	= 0;
		//parse version												// "#v#<parseVersion>;"
		ix = loadParseStr.indexOf(PARSE_VER_STR);
		// The version marker must sit at index 0, so the string passed in must begin exactly at a
		// record. Any text before the marker fails the parse.
		if (ix == -1)
			return ix;
		else if (ix != 0)
			return -1;
		startIx += PARSE_VER_STR.length();
		endIx = loadParseStr.indexOf(';', startIx);
		if (endIx == -1)
			return endIx;
		// The version is parsed, so a non-numeric version throws NumberFormatException. The layout
		// read below is the same whatever value it has.
		int parseVersion = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;										
		endIx = loadParseStr.indexOf(',', startIx);					// "<ID>,
		if (endIx == -1)
			return endIx;
		mId = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;
		// Each text field is cut at the next separator, and startIx then skips the separator's
		// full length to reach the start of the following field.
		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<FROMWEBURL>

		if (endIx == -1)
			return endIx;
		mFromWebUrl= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();
		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<GENRE>
		if (endIx == -1)
			return endIx;
		mGenre =  loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<HOMEPAGE>
		if (endIx == -1)
			return endIx;
		mHomePage= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<NAME>
		if (endIx == -1)
			return endIx;
		mName= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<LOCATION>
		if (endIx == -1)
			return endIx;
		mLocation= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<PROVINCE>
		if (endIx == -1)
			return endIx;
		mProvince= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		// Numeric fields end at the next comma and go through Integer.parseInt, so an empty or
		// non-numeric value throws instead of returning -1.
		endIx = loadParseStr.indexOf(',', startIx);					// "<COUNTRYNR>,
		if (endIx == -1)
			return endIx;
		mCountryNr = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<COUNTRYRSID>,
		if (endIx == -1)
			return endIx;
		mCountryRsId = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<COUNTRYRSSUBID>,
		if (endIx == -1)
			return endIx;
		mCountryRsSubId = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<ALTTYPE>,
		if (endIx == -1)
			return endIx;
		mAltType = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<ALT_BITRATE>,
		if (endIx == -1)
			return endIx;
		mAltBitrate = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<ALT_SOURCE_ACTIVE>,
		if (endIx == -1)
			return endIx;
		mAltSourceActive = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		
		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<ALT_SOURCE>
		if (endIx == -1)
			return endIx;
		mAltSource= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(PARSE_STR_END, startIx);		// "<FORMATCOMMENT>
		if (endIx == -1)
			return endIx;
		mFormatComment= loadParseStr.substring(startIx, endIx);
		startIx = endIx + PARSE_STR_END.length();

		endIx = loadParseStr.indexOf(',', startIx);					// "<SHOWORHIDE>,
		if (endIx == -1)
			return endIx;
		mShow = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		startIx = endIx + 1;

		endIx = loadParseStr.indexOf(',', startIx);					// "<UPDATEVERSION>,
		if (endIx == -1)
			return endIx;
		mUpdateVersion = Integer.parseInt(loadParseStr.substring(startIx, endIx));
		
		// Because offsets are counted from the record's start, this is the record's length. For
		// example, a record of 120 characters returns 120, which is where the next record begins
		// in a concatenated string.
		return endIx + 1;		
	}
	
	
}
