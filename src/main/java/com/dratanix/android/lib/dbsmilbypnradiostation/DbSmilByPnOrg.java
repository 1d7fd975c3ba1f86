/*
 * Holds one playlist entry's ten fields and moves them between a database cursor, an Android
 * Parcel and a flat text format. Four constructors fill the same fields: from a Parcel in
 * writeToParcel order, from a Cursor by the column indices in DbSmilByPnOrgColumns, from defaults
 * for an entry with no database row, or from a parse string. getParseStr writes the text format
 * that LoadParseStr reads back, and mParseIx tells a caller reading several concatenated records
 * where the next one starts.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratanix.android.lib.utils.PNVersionHandler;

/* ******************************************************************** */
/**
 * Eine Klasse, welche die daten aus einem Cursor, Parcel oder ParseString
 * enthält.
 */
public final class DbSmilByPnOrg implements Parcelable {
    public int mId;            /**< unique id for the dataset, assigned by the database */
    public String mSource;
    public String mTitle;
    public String mGenerator;
    public int mIsNetworkFeed;
    public int mItemCount;
    public String mData;
    public String mMimeType;
    public int mDateModified;
    public int mSize;
    /**
     * Only the parse-string constructor sets this to a real offset; every other constructor sets
     * PARSE_IX_OK.
     */
    public int mParseIx;       /**< index to tell the caller where to go on in parseStr */
    private final static String PARSE_VER_STR = "#v#";
    /**
     * Ends each text field in the parse string, while numeric fields end with a comma; a text
     * field must not contain this sequence, since the reader stops at its first occurrence.
     */
    private final static String PARSE_STR_END = "§!§!§";
    private final static int PARSE_VERSION_REV1 = 1;

    /**
     * Mime type given to entries built by the three-argument constructor.
     */
    public static final String FILE_TYPE_SMILBYPN = "smilbypn/smil";

    /**
     * Liefert den index zur weiteren abarbeitung nach LoadParseString
     */
    public static final int PARSE_IX_OK = 0x00ffffff;

    
    /*****************************************************************
     * parcelable interface member
     ****************************************************************/

    /**
     * parcelable member
     */
     @Override
     public int describeContents () {
         // No file descriptors are written, so no content flags are reported.
         return 0;
     }

    /**
     * parcelable member
     */
     @Override
     public void writeToParcel (Parcel parcel, int flags) {
         // The Parcel constructor must read in exactly this order; mParseIx is not written.
         parcel.writeInt (mId);
         parcel.writeString (mSource);
         parcel.writeString (mTitle);
         parcel.writeString (mGenerator);
         parcel.writeInt (mIsNetworkFeed);
         parcel.writeInt (mItemCount);
         parcel.writeString (mData);
         parcel.writeString (mMimeType);
         parcel.writeInt (mDateModified);
         parcel.writeInt (mSize);
     }

    /**
     * Creator needed by the parcelable interface.
     */
     public static final Parcelable.Creator<DbSmilByPnOrg> CREATOR = new Parcelable.Creator<DbSmilByPnOrg> () {

        /**
         * Create an instance from the given parcel.
         * 
         * @param parcel contains the data written by writeToParcel
         * @return the new instance
         */
        @Override
        public DbSmilByPnOrg createFromParcel (Parcel parcel) {
            return new DbSmilByPnOrg (parcel);
        }

        /**
         * Create a new array of this class.
         * 
         * @param size size of the array
         *
         * @return the new array
         */
        @Override
        public DbSmilByPnOrg[] newArray (int size) {
            return new DbSmilByPnOrg [size];
        }
     };

    /**
     * parcelable member, Konstruktor fuer ein Parcel 
     */
     public DbSmilByPnOrg (Parcel parcel) {
         mId            =  parcel.readInt ();
         mSource        =  parcel.readString ();
         mTitle         =  parcel.readString ();
         mGenerator     =  parcel.readString ();
         mIsNetworkFeed =  parcel.readInt ();
         mItemCount     =  parcel.readInt ();
         mData          =  parcel.readString ();
         mMimeType      =  parcel.readString ();
         mDateModified  =  parcel.readInt ();
         mSize          =  parcel.readInt ();
         // mParseIx does not travel in the Parcel, so it is reset to the marker value.
         mParseIx       = DbSmilByPnOrg.PARSE_IX_OK;
     }

    /*****************************************************************
     * constructors
     ****************************************************************/
    /**
     constructor from cursor
     */
    public DbSmilByPnOrg (Cursor cursor) {
        super ();
        // The index constants are positions in SMILBYPN_QUERY_COLUMNS, so the cursor must come
        // from a query with that projection or fields receive the wrong columns.
        mId = cursor.getInt (DbSmilByPnOrgColumns.SMILBYPN_ID_INDEX);
        mSource = cursor.getString (DbSmilByPnOrgColumns.SMILBYPN_SOURCE_INDEX);
        mTitle = cursor.getString (DbSmilByPnOrgColumns.SMILBYPN_TITLE_INDEX);
        mGenerator = cursor.getString (DbSmilByPnOrgColumns.SMILBYPN_GENERATOR_INDEX);
        mIsNetworkFeed = cursor.getInt (DbSmilByPnOrgColumns.SMILBYPN_IS_NETWORK_FEED_INDEX);
        mItemCount = cursor.getInt (DbSmilByPnOrgColumns.SMILBYPN_ITEM_COUNT_INDEX);
        mData = cursor.getString (DbSmilByPnOrgColumns.SMILBYPN_DATA_INDEX);
        mMimeType = cursor.getString (DbSmilByPnOrgColumns.SMILBYPN_MIME_TYPE_INDEX);
        mDateModified = cursor.getInt (DbSmilByPnOrgColumns.SMILBYPN_DATE_MODIFIED_INDEX);
        mSize = cursor.getInt (DbSmilByPnOrgColumns.SMILBYPN_SIZE_INDEX);
        mParseIx = DbSmilByPnOrg.PARSE_IX_OK;
    }

    /**
     constructor syntetic new DbSmilByPnOrg object for internal use only
     */
    public DbSmilByPnOrg (Context context, String source, String title) {
        super ();
        // -1 marks an entry without a database row, since the database assigns real ids.
        mId = -1;
        mSource         = source;
        mTitle          = title;
        // Generator text is the app's package name and version name joined by one space.
        mGenerator      = PNVersionHandler.getPackageName (context) + " " + PNVersionHandler.getVersionName (context);
        mIsNetworkFeed  = 1;
        mItemCount      = 1;
        mData           = DbSmilByPnOrgProvider.SMILBYPN_DEFAULT_DATA;
        mMimeType       = FILE_TYPE_SMILBYPN;
        mDateModified   = 0;
        mSize           = 0;
        mParseIx = DbSmilByPnOrg.PARSE_IX_OK;
    }

    /**
     constructor from parseStr
     */
    public DbSmilByPnOrg (String loadParseStr) throws Exception{
        super ();
        // LoadParseStr returns -1 for a missing marker or separator, which becomes an exception
        // here; a non-numeric number field instead throws NumberFormatException from inside
        // LoadParseStr, which passes through unchanged.
        mParseIx = LoadParseStr (loadParseStr);

        if (mParseIx == -1) {
            throw new Exception ("loadParseString");
        }
    }


    /*****************************************************************
    * getParseStr - Produce the string that will be written out as
    *               playlist file. This file could be read by using
    *               loadParseStr again.
    *
    * @return A string containing all values.
    ****************************************************************/
    public String getParseStr () {
        // Fields appear in the order LoadParseStr expects, and a null field is written as the text
        // "null" and reads back as that text. Example: id 5, source a, title T, generator G, 1, 1,
        // data internal, mime smilbypn/smil, 0, 0 gives
        // #v#1;5,a§!§!§T§!§!§G§!§!§1,1,internal§!§!§smilbypn/smil§!§!§0,0, and the final comma
        // lets the reader return the record's full length.
        String parseStr = PARSE_VER_STR 
                        + Integer.toString (PARSE_VERSION_REV1)
                        + ";"
                        + Integer.toString (mId)
                        + ","
                        + mSource
                        + PARSE_STR_END
                        + mTitle
                        + PARSE_STR_END
                        + mGenerator
                        + PARSE_STR_END
                        + Integer.toString (mIsNetworkFeed)
                        + ","
                        + Integer.toString (mItemCount)
                        + ","
                        + mData
                        + PARSE_STR_END
                        + mMimeType
                        + PARSE_STR_END
                        + Integer.toString (mDateModified)
                        + ","
                        + Integer.toString (mSize)
                        + ",";
    
        return parseStr;
    }

    /*****************************************************************
     * geparsten daten in klassenvariable kopieren
     *
     *
     * @return The parsing position index of parseStr.
     ****************************************************************/
    private int LoadParseStr (String parseStr) {
        // sIx is the start of the current field and eIx the index of its terminator; each step
        // searches from sIx, then moves sIx past the terminator. Fields are assigned as they are
        // read, so on a -1 return the earlier fields keep their new values.
        int sIx;
        int eIx = parseStr.indexOf (PARSE_VER_STR);

        if (eIx == -1) {
            return -1;
        }

        // indexOf finds the first marker anywhere, so a string whose first marker is not at offset
        // 0 is rejected even if a valid record follows later.
        if (eIx != 0) {                // das parsString muss mit PARSE_VER_STR beginnen
            return -1;
        }

        sIx = eIx + PARSE_VER_STR.length ();
        eIx = parseStr.indexOf (';', sIx);

        if (eIx == -1) {
            return -1;
        }

        // the version is only checked for being a number
        Integer.parseInt (parseStr.substring (sIx, eIx));
        sIx = eIx + 1;
        eIx = parseStr.indexOf (',', sIx);

        if (eIx == -1) {
            return -1;
        }

        mId = Integer.parseInt (parseStr.substring (sIx, eIx));
        sIx = eIx + 1;
        eIx = parseStr.indexOf (PARSE_STR_END, sIx);

        if (eIx == -1) {
            return -1;
        }

        // Text fields end at the next PARSE_STR_END, so commas inside them are kept; sIx then
        // skips the whole separator length.
        mSource = parseStr.substring (sIx, eIx);
        sIx = eIx + PARSE_STR_END.length ();
        eIx = parseStr.indexOf (PARSE_STR_END, sIx);

        if (eIx == -1) {
            return -1;
        }

        mTitle = parseStr.substring (sIx, eIx);
        sIx = eIx + PARSE_STR_END.length ();
        eIx = parseStr.indexOf (PARSE_STR_END, sIx);

        if (eIx == -1) {
            return -1;
        }

        mGenerator = parseStr.substring (sIx, eIx);
        sIx = eIx + PARSE_STR_END.length ();
        eIx = parseStr.indexOf (',', sIx);

        if (eIx == -1) {
            return -1;
        }

        mIsNetworkFeed = Integer.parseInt (parseStr.substring (sIx, eIx));
        sIx = eIx + 1;
        eIx = parseStr.indexOf (',', sIx);

        if (eIx == -1) {
            return -1;
        }

        mItemCount = Integer.parseInt (parseStr.substring (sIx, eIx));
        sIx = eIx + 1;
        eIx = parseStr.indexOf (PARSE_STR_END, sIx);

        if (eIx == -1) {
            return -1;
        }

        mData = parseStr.substring (sIx, eIx);
        sIx = eIx + PARSE_STR_END.length ();
        eIx = parseStr.indexOf (PARSE_STR_END, sIx);

        if (eIx == -1) {
            return -1;
        }

        mMimeType = parseStr.substring (sIx, eIx);
        sIx = eIx + PARSE_STR_END.length ();
        eIx = parseStr.indexOf (',', sIx);

        if (eIx == -1) {
            return -1;
        }

        mDateModified = Integer.parseInt (parseStr.substring (sIx, eIx));

        sIx = eIx + 1;
        eIx = parseStr.indexOf (',', sIx);

        if (eIx == -1) {
            return -1;
        }

        mSize = Integer.parseInt (parseStr.substring (sIx, eIx));

        // The offset just past the size field's comma equals the record length, since the record
        // starts at 0; getSmilByPnListFromParseStr adds it to its position to reach the next
        // record. In the getParseStr example this is the whole string's length.
        return eIx + 1;
    }
}
