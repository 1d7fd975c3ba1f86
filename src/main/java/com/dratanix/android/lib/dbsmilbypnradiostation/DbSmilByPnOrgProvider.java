package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;
import java.util.List;

/* ******************************************************************** */
/**  
 * Provide cursor for internet audioplaylist files
 *
 * This is the dataprovider for the smilbypn database. Each smilbypn - 
 * database corresponds to an Id and a list of neccessary informations
 * to fetch an extern smilbypn - database.
 */
public class DbSmilByPnOrgProvider extends ContentProvider {

    /**
     * Tag für die Log Ausgaben
     */
    public static final String TAG = "DbSmilByPnOrgProvider";

    /**
    * Der providername für den provider
    */
    private static final String SMILBYPN_PROVIDER_NAME = ".alarmsmilbypndb";

    /**
     * Not final: DatabaseHelper rewrites it to the host package name plus SMILBYPN_PROVIDER_NAME,
     * so one library can serve several apps.
     */
    public static String PROVIDER_SMILBYPNDB = "com.dratanix.android.lib.alarmsmilbypndb";

    /**
     * Der Name den Tabelle für die internen Smilbypns
     */
    private static final String SMILBYPN_DATABASE_TABLE = "smilbypn";

    private static final String SMILBYPN_URI_NAME = "smilbypn";

    // IDs for the Uris, to identify the kind of uri
    private static final int SMILBYPNS = 1;

    private static final int SMILBYPNS_ID = 2;

    private static final UriMatcher sURLMatcher = new UriMatcher(
                    UriMatcher.NO_MATCH);

    /**
     * Built from the default authority; DatabaseHelper rebuilds it when the authority changes, so
     * code that cached the old value keeps the stale URI.
     */
    public static Uri CONTENT_URI = Uri.parse ("content://" + PROVIDER_SMILBYPNDB + "/" + SMILBYPN_URI_NAME);

    public static final String SMILBYPN_DEFAULT_DATA = "internal";

    private ContentResolver mContentResolver = null;

    /**
      * The database that lies underneath this content provider
      */
    private SQLiteOpenHelper mOpenHelper;

    /**
     * Used with a raw id appended to the SQL text; WHERE_ID_MATCH_SARGS binds the id as an
     * argument instead.
     */
    private static final String WHERE_ID_MATCH = DbSmilByPnOrgColumns.ID + "=";
    private static final String WHERE_ID_MATCH_SARGS = DbSmilByPnOrgColumns.ID + "=?";


    /**
     This class helps open, create, and upgrade the database file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "pn_smilbypn.db";

        private static final int DATABASE_VERSION = 3;

        /**
         * Upgrades from below this version read the old column set and convert the rows to radio
         * stations; from this version on, the old rows are read with the radio station columns.
         */
        private static final int UPDATE_TO_RADIO_STATION_DATABASE_VERSION = 3; // first version with the radio station schema

        /**
         * Rows kept by onUpgrade so that onCreate can insert them again into the recreated table;
         * only the radio station list is inserted.
         */
        private ArrayList<DbSmilByPnOrg> mDbSmilByPnOrgList = null;
        private ArrayList<DbSmilByPnRadioStation> mDbSmilByPnRadioStationList = null;

        private Context mContext = null;

        public DatabaseHelper (Context context) {
            super (context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
            mDbSmilByPnOrgList = null;

            String packagePROVIDER_SMILBYPNDB = mContext.getPackageName () + SMILBYPN_PROVIDER_NAME;

            // The authority must match the host package, otherwise the URIs registered below never
            // match incoming requests.
            if  (!DbSmilByPnOrgProvider.PROVIDER_SMILBYPNDB.equals (packagePROVIDER_SMILBYPNDB)) {
                DbSmilByPnOrgProvider.PROVIDER_SMILBYPNDB = packagePROVIDER_SMILBYPNDB;

                CONTENT_URI = Uri.parse ("content://"
                              + PROVIDER_SMILBYPNDB + "/" + SMILBYPN_URI_NAME);
            }

            // Registered per helper instance on the shared static matcher, so creating a second
            // helper adds the same patterns again.
            sURLMatcher.addURI(PROVIDER_SMILBYPNDB, SMILBYPN_URI_NAME, SMILBYPNS);
            sURLMatcher.addURI(PROVIDER_SMILBYPNDB, SMILBYPN_URI_NAME + "/#", SMILBYPNS_ID);
        }

        @Override
        public void onCreate (SQLiteDatabase db) {
            // This schema is the radio station layout; the column names here must match the INSERT
            // below and DbSmilByPnRadioStationColumns.
            db.execSQL ("CREATE TABLE " + SMILBYPN_DATABASE_TABLE + " (" + "_id"  + " INTEGER PRIMARY KEY,"
                                          + "from_web_url"      + " TEXT, "
                                          + "genre"             + " TEXT, "
                                          + "home_page"         + " TEXT, "
                                          + "name"              + " TEXT, "
                                          + "location"          + " TEXT, "
                                          + "province"          + " TEXT, "
                                          + "country_nr"        + " INTEGER, "
                                          + "country_rs_id"     + " INTEGER, "
                                          + "country_rs_sub_id" + " INTEGER, "
                                          +  "alt_type"          + " INTEGER, "
                                          +  "alt_bitrate"       + " INTEGER, "
                                          +  "alt_source_active" + " INTEGER, "
                                          +  "alt_source"        + " TEXT, "
                                          +  "format_comment"    + " TEXT, "
                                          +  "show_or_hide"      + " INTEGER, "
                                          +  "update_version"    + " INTEGER"
                                          + ");");

            String insertMe = "INSERT INTO " + SMILBYPN_DATABASE_TABLE 
                    + " (" + "from_web_url"
                    + ", " + "genre"
                    + ", " + "home_page"
                    + ", " + "name"
                    + ", " + "location"
                    + ", " + "province"
                    + ", " + "country_nr"
                    + ", " + "country_rs_id"
                    + ", " + "country_rs_sub_id"
                    + ", " + "alt_type"
                    + ", " + "alt_bitrate"
                    + ", " + "alt_source_active"
                    + ", " + "alt_source"
                    + ", " + "format_comment"
                    + ", " + "show_or_hide"
                    + ", " + "update_version"
                    + ") VALUES ";

            // The list is null on a first install, so only an empty table is created; it is filled
            // only when onUpgrade has saved rows.
            if (null != mDbSmilByPnRadioStationList) {
                for (DbSmilByPnRadioStation s : mDbSmilByPnRadioStationList) {
                    // values are bound, so quotes inside names do not break the statement
                    db.execSQL(insertMe + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                               new Object[] {
                                     s.mFromWebUrl,
                                     s.mGenre,
                                     s.mHomePage,
                                     s.mName,
                                     s.mLocation,
                                     s.mProvince,
                                     s.mCountryNr,
                                     s.mCountryRsId,
                                     s.mCountryRsSubId,
                                     s.mAltType,
                                     s.mAltBitrate,
                                     s.mAltSourceActive,
                                     s.mAltSource,
                                     s.mFormatComment,
                                     s.mShow,
                                     s.mUpdateVersion
                               });
                }
            }
        }

        @Override
        public void onUpgrade (SQLiteDatabase db, int oldVersion, int currentVersion) {
            Log.v ("Upgrading " + SMILBYPN_DATABASE_TABLE +
                            " database from version " +
                            oldVersion + " to " +
                            currentVersion +
                            ", which will destroy all old data");

            /* we don't have yesterday database, there will be nothing to transform */
            if (0 == oldVersion) {
                // Version 0 means no previous database, so there is nothing to keep.
                mDbSmilByPnOrgList = null;
                mDbSmilByPnRadioStationList = null;
            } else {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder ();
                qb.setTables (SMILBYPN_DATABASE_TABLE);

                if (oldVersion < UPDATE_TO_RADIO_STATION_DATABASE_VERSION) {
                    // old schema: keep the entries and convert them if needed
                    Cursor oldDbCursor = qb.query (db, DbSmilByPnOrgColumns.SMILBYPN_QUERY_COLUMNS,
                                                  null, null,
                                                  null, null, null);

                    if (null != oldDbCursor) {
                        // Rows are read before the DROP below; after the drop the old data exist
                        // only in these lists.
                        oldDbCursor.setNotificationUri (mContext.getContentResolver (), CONTENT_URI);
                        mDbSmilByPnOrgList = DbSmilByPnOrgUtils.getSmilByPnListFromCursor (oldDbCursor);

                        if (currentVersion < UPDATE_TO_RADIO_STATION_DATABASE_VERSION) {
                            mDbSmilByPnRadioStationList = null;
                        } else {
                            // Old entries are converted to the new format; the old list is cleared
                            // because onCreate does not use it.
                            mDbSmilByPnRadioStationList = DbSmilByPnOrgUpdateHandler.upgrade2RadioStationFromSmilByPnList (mDbSmilByPnOrgList);
                            mDbSmilByPnOrgList = null;
                        }
                    } else {
                        mDbSmilByPnOrgList = null;
                        mDbSmilByPnRadioStationList = null;
                    }
                } else {
                    Cursor oldDbCursor = qb.query (db, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS,
                                                  null, null,
                                                  null, null, null);
                    mDbSmilByPnOrgList = null;
                    mDbSmilByPnRadioStationList = DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationInListFromOldCursor (oldDbCursor);
                }
            }

            // kill the old table and upgrade
            db.execSQL ("DROP TABLE IF EXISTS " + SMILBYPN_DATABASE_TABLE);
            onCreate (db);
        }
    }

    @Override
    public boolean onCreate () {
        Context context = getContext ();
        
        if (null != context) {
            // The helper constructor sets the authority and registers the URI patterns, so this
            // must run before any request is matched.
            mOpenHelper = new DatabaseHelper (context);
            mContentResolver = context.getContentResolver ();
        }

        return true;
    }

    /**
     * @param[in] uri : URI ( Uniform Resource Identifier )
     * @param[in] projectionIn : A list of the columns to return the query
     * @param[in] selection : A SQL statement describing which rows to return (passing NULL will return all rows for the given URI)
     * @param[in] selectionArgs : You may include ?s in prepareString, which will be replaced by the values from selectionArgs, in order that they appear in the selection
     * @return A cursor over the results of the query.
     */
    @Override
    public Cursor query (Uri uri, String[] projectionIn, String selection,
                    String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder ();

        if (null == uri) {
            throw new IllegalArgumentException ("URL is null");
        }

        int match = sURLMatcher.match (uri);

        switch (match) {
        case SMILBYPNS:
            qb.setTables (SMILBYPN_DATABASE_TABLE);
            break;

        case SMILBYPNS_ID:
            List<String> pathSegment = uri.getPathSegments ();
  
            if (null == pathSegment) {
                throw new IllegalArgumentException ("pathSegment==null");
            }

            qb.setTables (SMILBYPN_DATABASE_TABLE);
            qb.appendWhere (WHERE_ID_MATCH);
            // Segment 0 is the table name and segment 1 is the row id from the "/#" pattern. The
            // id is appended to the SQL text unbound; the matcher only lets digits through.
            qb.appendWhere (pathSegment.get (1));

            break;

        default:
            throw new IllegalArgumentException ("Unknown URL " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase ();

        if (null == db) {
            throw new IllegalArgumentException ("query: SQLiteDatabase is null");
        }

        Cursor ret = qb.query (db, projectionIn, selection,
                        selectionArgs, null, null, sort);

        if (null == ret) {
            Log.v (TAG, "query: failed");
        } else {
            ret.setNotificationUri (mContentResolver, uri);
        }

        return ret;
    }

    /**
     * @param[in] uri : URI ( Uniform Resource Identifier )
     * @return A static MIME type of what this content provider can return for the URI
     */
    @Override
    public String getType (Uri uri) {
        String contentType;

        int match = sURLMatcher.match (uri);

        switch (match) {
        case SMILBYPNS:
            contentType = "vnd.android.cursor.dir/SMILBYPNS";
            break;

        case SMILBYPNS_ID:
            contentType = "vnd.android.cursor.item/SMILBYPNS";
            break;

        default:
            throw new IllegalArgumentException ("Unknown URL");
        }

        return contentType;
    }

    /**
     * @param[in] uri : URI ( Uniform Resource Identifier )
     * @param[in] initialValues : A map which contains the initial column values for the row.
     * @return The URI of the newly inserted row.
     */
    @Override
    public Uri insert (Uri uri, ContentValues initialValues) {
        Uri url = null;

        if (null == uri) {
            throw new IllegalArgumentException ("URL is null");
        }

        int match = sURLMatcher.match (uri);

        if (SMILBYPNS != match) {
            throw new IllegalArgumentException ("Cannot insert into URL: " + uri);
        }

        // Copied so the caller's values are not changed by the insert.
        ContentValues values = new ContentValues (initialValues);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase ();

        if (null == db) {
            throw new IllegalArgumentException ("insert: SQLiteDatabase is null");
        }

        long rowId = db.insert (SMILBYPN_DATABASE_TABLE, null, values);

        // SQLiteDatabase.insert returns -1 on failure.
        if (rowId < 0) {
            throw new SQLException ("Failed to insert row into " + uri);
        }

        Log.v (TAG, "Added rowId = " + rowId);
        // The notification goes to the URI of the new row, built from CONTENT_URI as rewritten for
        // the host package.
        url = ContentUris.withAppendedId (CONTENT_URI, rowId);
        mContentResolver.notifyChange (url, null);

        return url;
    }



    /**
     * @param[in] uri : URI ( Uniform Resource Identifier )
     * @param[in] where : A filter to apply to rows for the delete
     * @param[in] whereArgs : You may include ?s in prepareString, which will be replaced by the values from selectionArgs, in order that they appear in the selection
     * @return the number of rows deleted
     */
    @Override
    public int delete (Uri uri, String where, String[] whereArgs) {
        int count;

        if (null == uri) {
            throw new IllegalArgumentException ("URL is null");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase ();

        if (null == db) {
            throw new IllegalArgumentException ("delete: SQLiteDatabase is null");
        }

        switch (sURLMatcher.match (uri)) {
        case SMILBYPNS: {
            count = db.delete (SMILBYPN_DATABASE_TABLE, where, whereArgs);
            break;
        }

        case SMILBYPNS_ID: {
            List<String> pathSegment = uri.getPathSegments ();

            if (null == pathSegment) {
                throw new IllegalArgumentException ("pathSegment==null");
            }

            String segment = pathSegment.get (1);

            // With no caller filter the id is bound as an argument; otherwise the parsed numeric
            // id is put first and the caller's filter is kept in brackets.
            if (TextUtils.isEmpty (where)) {
                where = WHERE_ID_MATCH_SARGS;

                String[] sArgs = {pathSegment.get (1)};
                whereArgs = sArgs;
            } else {
                String sb = "";
                long rowId = Long.parseLong (segment);
                sb = WHERE_ID_MATCH + rowId + " AND (" + where + ")";
                where = sb;
            }

            count = db.delete (SMILBYPN_DATABASE_TABLE, where, whereArgs);

            break;
        }

        default: {
            throw new IllegalArgumentException ("Cannot delete from URL: "
                            + uri);
        }
        }

        // Listeners of the given URI are notified even if no row was deleted.
        mContentResolver.notifyChange (uri, null);

        return count;
    }


    /**
     * @param[in] uri : URI ( Uniform Resource Identifier )
     * @param[in] values : A map from column names to new column values. null is a valid value that will be translated to NULL.
     * @param[in] where : not used, the row is selected by the id of the uri
     * @param[in] whereArgs : not used
     * @return the number of rows affected
     */
    @Override
    public int update (Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (null == uri) {
            throw new IllegalArgumentException ("URL is null");
        }

        int count;
        String finalWhere;
        String[] sArgs;

        int match = sURLMatcher.match (uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase ();

        if (null == db) {
            throw new IllegalArgumentException ("update: SQLiteDatabase is null");
        }

        switch (match) {
        case SMILBYPNS_ID: {
            List<String> pathSegment = uri.getPathSegments ();

            if (null == pathSegment) {
                throw new IllegalArgumentException ("pathSegment==null");
            }

            // The where and whereArgs parameters are ignored; only the id in the URI selects the
            // row.
            sArgs = new String[]{pathSegment.get (1)};
            finalWhere = WHERE_ID_MATCH_SARGS;

            count = db.update (SMILBYPN_DATABASE_TABLE, values, finalWhere, sArgs);

            Log.v (TAG, "*** notifyChange() rowId: " + sArgs [0] + " url " + uri);
            mContentResolver.notifyChange (uri, null);

            return count;
        }

        default: {
            throw new UnsupportedOperationException ("Cannot update URL: "
                            + uri);
        }
        }
    }
}
