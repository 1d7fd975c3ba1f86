/*
 * Names the provider's columns and fixes their order: the string constants give column names,
 * SMILBYPN_QUERY_COLUMNS lists them as a query projection, and the index constants give each
 * column's position within that projection for reading a Cursor.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.provider.BaseColumns;

/* ******************************************************************** */
/**
 * Klasse mit den Spalten Informationen von dem Cursor
 */
public class DbSmilByPnOrgColumns implements BaseColumns {
    /**
     * Default sort order for this table
    */
    public static final String DEFAULT_SORT_ORDER = "head_title ASC";

    /**
     * Equals the BaseColumns._ID name.
     */
    public static final String ID = "_id";                             /**< unique id for the dataset, assigned by the database */
    public static final String SOURCE = "body_seq_media_src";
    public static final String TITLE = "head_title";
    public static final String GENERATOR = "head_generator";
    public static final String IS_NETWORK_FEED = "head_is_network_feed";
    public static final String ITEM_COUNT = "head_item_count";
    public static final String DATA = "file_path";
    public static final String MIME_TYPE = "file_mime_type";
    public static final String DATE_MODIFIED = "file_date_modified";
    public static final String SIZE = "file_size";

    /**
     * Each index must equal its name's position in SMILBYPN_QUERY_COLUMNS; DbSmilByPnOrg's Cursor
     * constructor reads by these numbers, so reordering the array without renumbering would swap
     * fields.
     */
    public static final int SMILBYPN_ID_INDEX = 0;
    public static final int SMILBYPN_SOURCE_INDEX = 1;
    public static final int SMILBYPN_TITLE_INDEX = 2;
    public static final int SMILBYPN_GENERATOR_INDEX = 3;
    public static final int SMILBYPN_IS_NETWORK_FEED_INDEX = 4;
    public static final int SMILBYPN_ITEM_COUNT_INDEX = 5;
    public static final int SMILBYPN_DATA_INDEX = 6;
    public static final int SMILBYPN_MIME_TYPE_INDEX = 7;
    public static final int SMILBYPN_DATE_MODIFIED_INDEX = 8;
    public static final int SMILBYPN_SIZE_INDEX = 9;

    /**
     * The provider's onUpgrade queries with this projection when the stored schema is older than
     * version 3 and passes the cursor to DbSmilByPnOrgUtils.getSmilByPnListFromCursor.
     */
    public static final String[] SMILBYPN_QUERY_COLUMNS = {
                    DbSmilByPnOrgColumns.ID,
                    DbSmilByPnOrgColumns.SOURCE,
                    DbSmilByPnOrgColumns.TITLE,
                    DbSmilByPnOrgColumns.GENERATOR,
                    DbSmilByPnOrgColumns.IS_NETWORK_FEED,
                    DbSmilByPnOrgColumns.ITEM_COUNT,
                    DbSmilByPnOrgColumns.DATA,
                    DbSmilByPnOrgColumns.MIME_TYPE,
                    DbSmilByPnOrgColumns.DATE_MODIFIED,
                    DbSmilByPnOrgColumns.SIZE
    };
}
