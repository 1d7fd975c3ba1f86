/*
 * Names the columns of the radio station table, fixes the projection order used when reading it,
 * and holds ready-made sort and selection fragments. The _INDEX constants are positions in
 * SMILBYPN_QUERY_COLUMNS, and DbSmilByPnRadioStation's Cursor constructor reads by those
 * positions, so the array and the constants must change together.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.provider.BaseColumns;

public class DbSmilByPnRadioStationColumns implements BaseColumns {

	/**
	 * Same value as the inherited BaseColumns._ID, which the projection below uses.
	 */
	public static final String ID					= "_id";
	public static final String FROM_WEB_URL			= "from_web_url";
	public static final String GENRE				= "genre";
	public static final String HOME_PAGE			= "home_page";
	public static final String NAME					= "name";
	public static final String LOCATION				= "location";
	public static final String PROVINCE				= "province";
	public static final String COUNTRY_NR			= "country_nr";
	public static final String COUNTRY_RS_ID		= "country_rs_id";
	public static final String COUNTRY_RS_SUB_ID	= "country_rs_sub_id";
	public static final String ALT_TYPE				= "alt_type";
	public static final String ALT_BITRATE 			= "alt_bitrate";
	public static final String ALT_SOURCE_ACTIVE 	= "alt_source_active";
	public static final String ALT_SOURCE			= "alt_source";
	public static final String FORMAT_COMMENT		= "format_comment";
	public static final String SHOW_OR_HIDE			= "show_or_hide";
	public static final String UPDATE_VERSION		= "update_version";
	
	
	/**
	 * Sorts by station name, then by alternative bitrate among stations with equal names.
	 */
	public static final String DEFAULT_SORT_ORDER 	= DbSmilByPnRadioStationColumns.NAME + " ASC, " +
													  DbSmilByPnRadioStationColumns.ALT_BITRATE + " ASC";
	/**
	 * Evaluates to alt_source_active>0, so both ALT_SOURCE_ACTIVE (1) and
	 * ALT_SOURCE_INTERNAL_EDITED (2) match.
	 */
	public static final String WHERE_ALT_SOURCE_IS_ACTIVE = DbSmilByPnRadioStationColumns.ALT_SOURCE_ACTIVE + ">" + DbSmilByPnRadioStation.ALT_SOURCE_NOT_ACTIVE; 
	/**
	 * Ends with = so the caller appends the country number; for example, adding 31 gives
	 * country_nr=31. The two variants below also require show_or_hide to be 0 or 1 respectively.
	 */
	public static final String WHERE_COUNTRY_NR_IS = DbSmilByPnRadioStationColumns.COUNTRY_NR + "=";
	public static final String WHERE_HIDE_AND_COUNTRY_NR_IS = DbSmilByPnRadioStationColumns.SHOW_OR_HIDE + "=" + "0" + " AND " + DbSmilByPnRadioStationColumns.COUNTRY_NR + "=";
	public static final String WHERE_SHOW_AND_COUNTRY_NR_IS = DbSmilByPnRadioStationColumns.SHOW_OR_HIDE + "=" + "1" + " AND " + DbSmilByPnRadioStationColumns.COUNTRY_NR + "=";
	
	
	  /**
	   * The order of this array is the column order of any cursor queried with it, so position k
	   * here must equal the matching SMILBYPN_..._INDEX value below.
	   */
	  public static final String[] SMILBYPN_QUERY_COLUMNS = {
		  _ID					, 					// 0
		  FROM_WEB_URL			, 					// 1
		  GENRE					, 					// 2
		  HOME_PAGE				, 					// 3
		  NAME					, 					// 4
		  LOCATION				, 					// 5
		  PROVINCE				, 					// 6
		  COUNTRY_NR			,					// 7
		  COUNTRY_RS_ID			,					// 8
		  COUNTRY_RS_SUB_ID		,					// 9
		  ALT_TYPE				, 					// 10
		  ALT_BITRATE			, 					// 11
		  ALT_SOURCE_ACTIVE		, 					// 12
		  ALT_SOURCE			,	    			// 13
		  FORMAT_COMMENT		,					// 14
		  SHOW_OR_HIDE			,					// 15
		  UPDATE_VERSION						// 16
	  };

	  /**
	   * Zero because _ID is first in the projection. Each constant below follows the same rule for
	   * its column.
	   */
	  public static final int SMILBYPN_ID_INDEX					= 0;
	  public static final int SMILBYPN_FROM_WEB_URL_INDEX			= 1;
	  public static final int SMILBYPN_GENRE_INDEX					= 2;
	  public static final int SMILBYPN_HOME_PAGE_INDEX				= 3;
	  public static final int SMILBYPN_NAME_INDEX					= 4;
	  public static final int SMILBYPN_LOCATION_INDEX				= 5;
	  public static final int SMILBYPN_PROVINCE_INDEX				= 6;
	  public static final int SMILBYPN_COUNTRY_NR_INDEX				= 7;
	  public static final int SMILBYPN_COUNTRY_RS_ID_INDEX			= 8;
	  public static final int SMILBYPN_COUNTRY_RS_SUB_ID_INDEX		= 9;
	  public static final int SMILBYPN_ALT_TYPE_INDEX				= 10;
	  public static final int SMILBYPN_ALT_BITRATE_INDEX			= 11;
	  public static final int SMILBYPN_ALT_SOURCE_ACTIVE_INDEX		= 12;
	  public static final int SMILBYPN_ALT_SOURCE_INDEX				= 13;
	  public static final int SMILBYPN_FORMAT_COMMENT_INDEX			= 14;
	  public static final int SMILBYPN_SHOW_OR_HIDE_INDEX			= 15;
	  public static final int SMILBYPN_UPDATE_VERSION_INDEX			= 16;
}
