/*
 * Names the columns of the country table and fixes the order in which they are queried. Each
 * SMILBYPN_*_INDEX value is a position in SMILBYPN_QUERY_COLUMNS, and the Cursor constructor of
 * DbSmilByPnCountry reads by these positions.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

import android.provider.BaseColumns;

public class DbSmilByPnCountryColumns implements BaseColumns {

	public static final String ID = "_id"; 

	public static final String COUNTRY_NR = "country_nr";
	public static final String SHOW_OR_HIDE = "show_or_hide";
	public static final String HAVE_FILES = "have_files";
	public static final String UPDATE_VERSION = "update_version";

	public static final String DEFAULT_SORT_ORDER = COUNTRY_NR + " ASC";


	// Get the where text for identifying country_nr.
	public static final String WHERE_COUNTRY_NR_IS = COUNTRY_NR + "=";

	/**
	 * Show values above zero match, covering both SHOW_IS_ON and SHOW_IS_ON_AND_UPDATED.
	 */
	public static final String WHERE_SHOW = SHOW_OR_HIDE + ">0";
	public static final String WHERE_HAVE_FILES = HAVE_FILES + "=1";
      
   
	// The index of the columns.
    public static final int SMILBYPN_ID_INDEX = 0;
    public static final int SMILBYPN_COUNTRY_NR_INDEX = 1;
    public static final int SMILBYPN_SHOW_OR_HIDE_INDEX = 2;
    public static final int SMILBYPN_HAVE_FILES_INDEX = 3;
    public static final int SMILBYPN_UPDATE_VERSION_INDEX = 4;

	/**
	 * Must stay in the same order as the index constants above; reordering one without the other
	 * makes the Cursor constructor read the wrong fields.
	 */
	public static final String[] SMILBYPN_QUERY_COLUMNS = new String[] {
		DbSmilByPnCountryColumns.ID, 
		DbSmilByPnCountryColumns.COUNTRY_NR, 
		DbSmilByPnCountryColumns.SHOW_OR_HIDE, 
		DbSmilByPnCountryColumns.HAVE_FILES, 
		DbSmilByPnCountryColumns.UPDATE_VERSION
	};
}
