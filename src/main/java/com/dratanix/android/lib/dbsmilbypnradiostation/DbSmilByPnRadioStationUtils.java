/*
 * Static helpers for radio station records held by the DbSmilByPnOrgProvider content provider,
 * plus three in-memory caches of records already read. Records become ContentValues for insert and
 * update, and cursor rows become DbSmilByPnRadioStation objects when read back. Lookups check a
 * cache first, query the provider on a miss, and cache only non-empty results. Writes evict only
 * the id-cache entry, so per-country lists stay stale until the remove methods or
 * clearAllDbSmilByPnRadioStationMaps drop them. The remaining helpers build display titles, guess
 * a playlist type from a URL, and add or strip a three-character "#x#" playlist prefix on
 * alternative source strings.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNDatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DbSmilByPnRadioStationUtils
{
  public static final String TAG = "DbSmilByPnRadioStationUtils";
  
  /**
   * Seven consecutive request codes, 0x9173 to 0x9179; each value must stay distinct from the
   * others.
   */
  public static final int SMILBYPN_CREATE_INET_STREAM_REQUESTCODE = 0x9173;
  public static final int SMILBYPN_SELECT_RADIO_STATION_PLAYLIST_REQUESTCODE = 0x9174;
  public static final int SMILBYPN_SELECT_RADIO_STATION_INET_STREAM_REQUESTCODE = 0x9175;
  public static final int SMILBYPN_SELECT_RADIO_STATION_EDIT_SHOW_HIDE_REQUESTCODE = 0x9176;
  public static final int SMILBYPN_SELECT_RADIO_STATION_EDIT_SHOW_HIDE_ALT_TYPES_REQUESTCODE = 0x9177;
  public static final int SMILBYPN_SELECT_RADIO_STATION_EDIT_SHOW_HIDE_ALT_BAUDRATES_REQUESTCODE = 0x9178;
  public static final int SMILBYPN_SELECT_RADIO_STATION_SETTINGS_SORT_ORDER_REQUESTCODE = 0x9179;

  /**
   * Station per row id, filled by getAllDbSmilByPnRadioStationCursorOfId; update, add and delete
   * each remove the entry for the id they touched.
   */
  private static HashMap<Long,DbSmilByPnRadioStation> mDbSmilByPnRadioStationOfIdMap = new HashMap<Long,DbSmilByPnRadioStation>();
  /**
   * Station lists per country number, filled only when a query returns at least one row; no write
   * method here evicts them.
   */
  private static SparseArray<ArrayList<DbSmilByPnRadioStation>> mDbSmilByPnRadioStationOfCountryNrLists = new SparseArray<ArrayList<DbSmilByPnRadioStation>>();
  /**
   * Station lists keyed by countryNr + (altType << 16), built in
   * getAllDbSmilByPnRadioStationListOfCountryNrAndAltType.
   */
  private static SparseArray<ArrayList<DbSmilByPnRadioStation>> mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists = new SparseArray<ArrayList<DbSmilByPnRadioStation>>();

  /**
   * Only the single flag values 1, 2, 4, 8 and 16 have labels; a combination such as 3 (1 | 2) or
   * any other value gives "[???]".
   */
  public static String altType2Str(int altType)
  {
    switch (altType) {
      case  1: return "[MP3]";
      case  2: return "[AAC+]";
      case  4: return "[WMA]";
      case  8: return "[OGG]";
      case 16: return "[FRAC]";
    }
    return "[???]";
  }

  /**
   * Writes 16 columns, matching the initial capacity; mId is not among them, because the row id
   * travels in the URI for update and delete and comes back from insert.
   */
  public static ContentValues createContentValues(DbSmilByPnRadioStation smilByPn) {
    ContentValues values = new ContentValues(16);
    values.put("from_web_url", smilByPn.mFromWebUrl);
    values.put("genre", smilByPn.mGenre);
    values.put("home_page", smilByPn.mHomePage);
    values.put("name", smilByPn.mName);
    values.put("location", smilByPn.mLocation);
    values.put("province", smilByPn.mProvince);
    values.put("country_nr", smilByPn.mCountryNr);
    values.put("country_rs_id", smilByPn.mCountryRsId);
    values.put("country_rs_sub_id", smilByPn.mCountryRsSubId);
    values.put("alt_type", smilByPn.mAltType);
    values.put("alt_bitrate", smilByPn.mAltBitrate);
    values.put("alt_source_active", smilByPn.mAltSourceActive);
    values.put("alt_source", smilByPn.mAltSource);
    values.put("format_comment", smilByPn.mFormatComment);
    values.put("show_or_hide", smilByPn.mShow);
    values.put("update_version", smilByPn.mUpdateVersion);
    return values;
  }

  /**
   * Needed after changes that affect country lists, since the write methods only evict single
   * entries from the id cache.
   */
  public static void clearAllDbSmilByPnRadioStationMaps()
  {
    mDbSmilByPnRadioStationOfIdMap.clear();
    mDbSmilByPnRadioStationOfCountryNrLists.clear();
    mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists.clear();
  }

  /**
   * The next getAllDbSmilByPnRadioStationCursorOfId call for this id queries the provider again.
   */
  public static void removeFromCacheDbSmilByPnRadioStationById(long id)
  {
    if (mDbSmilByPnRadioStationOfIdMap.containsKey(id)) {
      mDbSmilByPnRadioStationOfIdMap.remove(id);
    }
  }

  /**
   * Drops one country's list so the next getAllDbSmilByPnRadioStationListOfCountryNr call
   * re-queries.
   */
  public static void removeFromCacheDbSmilByPnRadioStationOfCountryNrList(int countryNr)
  {
    if (mDbSmilByPnRadioStationOfCountryNrLists.get(countryNr) != null) {
      mDbSmilByPnRadioStationOfCountryNrLists.remove(countryNr);
    }
  }

  /**
   * Drops the cached list stored under the given key, so the next lookup for that key queries the
   * provider again.
   */
  public static void removeFromCacheDbRadioStationOfCountryNrAndAltTypeList(int countryNr)
  {
    if (mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists.get(countryNr) != null) {
      mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists.remove(countryNr);
    }
  }

  /**
   * Updates the row addressed by mId and returns mId, or -1 when context is null; the updated row
   * count is not checked, so mId is returned even if no row matched.
   */
  public static long dbUpdateDbSmilByPnRadioStation(Context context,DbSmilByPnRadioStation dbSmilByPnRadioStation)
  {
    ContentValues values = createContentValues(dbSmilByPnRadioStation);
    if (context != null)
    {
      Uri dbUri = ContentUris.withAppendedId(DbSmilByPnOrgProvider.CONTENT_URI,dbSmilByPnRadioStation.mId);
      if (dbUri != null) {
        ContentResolver resolver = context.getContentResolver();
        resolver.update(dbUri, values, null, null);
        // Evicted after the write so a later id lookup re-reads the stored row instead of
        // returning an object cached before the update.
        removeFromCacheDbSmilByPnRadioStationById(dbSmilByPnRadioStation.mId);
        return dbSmilByPnRadioStation.mId;
      }
    }

    return -1;
  }

  /**
   * Inserts a new row, writes the id parsed from the returned URI into the object's mId and
   * returns it; returns -1 if context is null or the provider returns no URI.
   */
  public static long dbAddNewDbSmilByPnRadioStation(Context context,DbSmilByPnRadioStation dbSmilByPnRadioStation)
  {
    ContentValues values = createContentValues(dbSmilByPnRadioStation);
    if (context != null) {
      ContentResolver resolver = context.getContentResolver();
      Uri uri = resolver.insert(DbSmilByPnOrgProvider.CONTENT_URI, values);
      if (uri != null) {
        // TODO: if greater than 2^31 ???
        dbSmilByPnRadioStation.mId = (int)ContentUris.parseId(uri);
        removeFromCacheDbSmilByPnRadioStationById(dbSmilByPnRadioStation.mId);
        return dbSmilByPnRadioStation.mId;
      }
    }

    return -1;
  }

  /**
   * Deletes only when mId is not negative; context is used without a null check, so it must be
   * non-null. The object keeps its old mId afterwards.
   */
  public static void dbDeleteDbSmilByPnRadioStation(Context context,DbSmilByPnRadioStation dbSmilByPnRadioStation)
  {
    if (dbSmilByPnRadioStation.mId >= 0)
    {
      Uri dbUri = ContentUris.withAppendedId(DbSmilByPnOrgProvider.CONTENT_URI,dbSmilByPnRadioStation.mId);
      if (dbUri != null) {
        ContentResolver resolver = context.getContentResolver();
        // The row is chosen by the id appended to the URI, so the selection string is left empty.
        resolver.delete(dbUri, "", null);
        removeFromCacheDbSmilByPnRadioStationById(dbSmilByPnRadioStation.mId);
      }
    }
  }

  /**
   * Answers from the id cache when possible, otherwise queries the single-row URI. Exactly one row
   * builds and caches a station; zero rows return null without caching, so the query repeats next
   * time; more than one row is logged and returns null.
   */
  public static DbSmilByPnRadioStation getAllDbSmilByPnRadioStationCursorOfId(Context context,long id)
  {
    DbSmilByPnRadioStation dbSmilByPnRadioStation = null;

    if (mDbSmilByPnRadioStationOfIdMap.containsKey(id)) {
      dbSmilByPnRadioStation = mDbSmilByPnRadioStationOfIdMap.get(id);
    } else {
      Uri uri = ContentUris.withAppendedId(DbSmilByPnOrgProvider.CONTENT_URI,id);
      if (uri != null) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS, null, null, null);
        if (cursor != null) {
          if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            dbSmilByPnRadioStation = new DbSmilByPnRadioStation(cursor);
            mDbSmilByPnRadioStationOfIdMap.put(id, dbSmilByPnRadioStation);
          } else if (cursor.getCount() > 1) {
            Log.e(TAG,"getAllSmilByPnRadioStationCursorOfId() found "+cursor.getCount()+" > 1 of id="+id);
          }
          if (!cursor.isClosed()) cursor.close();
        }
      }
    }

    return dbSmilByPnRadioStation;
  }

  /**
   * Converts rows in cursor order and always closes a non-null cursor, so callers must not use it
   * afterwards; a null or empty cursor yields an empty list.
   */
  public static ArrayList<DbSmilByPnRadioStation> getDbSmilByPnRadioStationListFromCursor(Cursor cursor)
  {
    ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList = new ArrayList<DbSmilByPnRadioStation>();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          DbSmilByPnRadioStation smilByPnRadioStation = new DbSmilByPnRadioStation(cursor);
          dbSmilByPnRadioStationList.add(smilByPnRadioStation);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return dbSmilByPnRadioStationList;
  }

  /**
   * Same as getDbSmilByPnRadioStationListFromCursor, including closing the given cursor.
   */
  public static ArrayList<DbSmilByPnRadioStation> getAllDbSmilByPnRadioStationInListFromOldCursor(Cursor cursor)
  {
    ArrayList<DbSmilByPnRadioStation> list = getDbSmilByPnRadioStationListFromCursor(cursor);
    return list;
  }

  /**
   * Reads every row on each call; this path neither reads nor fills the caches.
   */
  public static ArrayList<DbSmilByPnRadioStation> getAllDbSmilByPnRadioStationInList(Context context)
  {
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(DbSmilByPnOrgProvider.CONTENT_URI, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS, null, null, null);

    return getDbSmilByPnRadioStationListFromCursor(cursor);
  }

  /**
   * No rows are read and the cursor is closed at once, so the call matters only for what the
   * provider does while serving a query.
   */
  public static void triggerDbToUpgrade(ContentResolver resolver)
  {
    Cursor scCursor = resolver.query(DbSmilByPnOrgProvider.CONTENT_URI, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS, "alt_source_active>0", null, null);
    if (scCursor != null) scCursor.close();
  }

  /**
   * Returns the cached list itself, so changes made by a caller show up in later calls. A null
   * cursor or zero rows returns null instead of an empty list, and nothing is cached, so the next
   * call queries again.
   */
  public static ArrayList<DbSmilByPnRadioStation> getAllDbSmilByPnRadioStationListOfCountryNr(Context context,int countryNr)
  {
    ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList = mDbSmilByPnRadioStationOfCountryNrLists.get(countryNr);
    if (dbSmilByPnRadioStationList == null) {
      Uri uri = DbSmilByPnOrgProvider.CONTENT_URI;
      String args = "country_nr="+countryNr;
      Cursor cursor = PNDatabaseUtils.query(context, uri, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS, args, null, null);
      if (cursor == null) {
        Log.e(TAG,"getAllSmilByPnRadioStationListOfCountryNr("+countryNr+") is null");
      } else {
        if (cursor.getCount() == 0) {
          // The isClosed guards matter because getDbSmilByPnRadioStationListFromCursor has already
          // closed the cursor on the non-empty path.
          if (!cursor.isClosed()) cursor.close();
          Log.e(TAG,"getAllSmilByPnRadioStationListOfCountryNr("+countryNr+") count is 0");
        } else {
          dbSmilByPnRadioStationList = getDbSmilByPnRadioStationListFromCursor(cursor);
          mDbSmilByPnRadioStationOfCountryNrLists.put(countryNr,dbSmilByPnRadioStationList);
          if (!cursor.isClosed()) cursor.close();
        }
      }
    }

    return dbSmilByPnRadioStationList;
  }

  /**
   * Like the country lookup, but filtered by alt type as well and ordered by country_rs_id.
   * Example: country 49 with alt type 2 uses key 49 + 131072 = 131121. Keys stay distinct only
   * while countryNr is between 0 and 65535.
   */
  public static ArrayList<DbSmilByPnRadioStation> getAllDbSmilByPnRadioStationListOfCountryNrAndAltType(Context context,int countryNr,int altType)
  {
    // cache key: alt type in the upper 16 bits, country number in the lower bits
    int altTypeCountryNr = countryNr + (altType << 16);
    ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList = mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists.get(altTypeCountryNr);
    if (dbSmilByPnRadioStationList == null) {
      Uri uri = DbSmilByPnOrgProvider.CONTENT_URI;
      String args = "country_nr="+countryNr+" and alt_type="+altType;
      Cursor cursor = PNDatabaseUtils.query(context, uri, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS, args, null, "country_rs_id");
      if (cursor == null) {
        Log.e(TAG,"getAllSmilByPnRadioStationListOfCountryNrAndAltType("+countryNr+","+altType+"["+altTypeCountryNr+"]) is null");
      } else {
        if (cursor.getCount() == 0) {
          if (!cursor.isClosed()) cursor.close();
          Log.e(TAG,"getAllSmilByPnRadioStationListOfCountryNrAndAltType("+countryNr+","+altType+"["+altTypeCountryNr+"]) count is 0");
        } else {
          dbSmilByPnRadioStationList = getDbSmilByPnRadioStationListFromCursor(cursor);
          mDbSmilByPnRadioStationOfCountryNrAndAltTypeLists.put(altTypeCountryNr,dbSmilByPnRadioStationList);
          if (!cursor.isClosed()) cursor.close();
        }
      }
    }

    return dbSmilByPnRadioStationList;
  }

  /**
   * The bitrate is shifted right by 10, so 131072 becomes 128 and the result is "[128 Kb/s] name".
   * Nonzero values under 1024 show as "[0 Kb/s]", and zero returns the name unchanged.
   */
  public static String getTitleName(String name,int altBitrate)
  {
    if (altBitrate != 0) {
      int bitrate = altBitrate >> 10;
      return "["+bitrate+" Kb/s] "+name;
    }
    return name;
  }

  /**
   * A null station gives "UNKNOWN"; with addBitrate false, 0 is passed, so no bitrate prefix is
   * added.
   */
  public static String getDbSmilByPnRadioStationTitleName(DbSmilByPnRadioStation dbSmilByPnRadioStation,boolean addBitrate)
  {
    return (dbSmilByPnRadioStation != null) ? getTitleName(dbSmilByPnRadioStation.mName,addBitrate ? dbSmilByPnRadioStation.mAltBitrate : 0) : "UNKNOWN";
  }

  /**
   * Reads the cursor's current row, so the cursor must already be positioned; a null cursor gives
   * null.
   */
  public static String getTitleFromCursor(Cursor c,int titleIx,int altBitrateIx,boolean addBitrate)
  {
    return (c != null) ? getTitleName(c.getString(titleIx), addBitrate ? c.getInt(altBitrateIx) : 0) : null;
  }

  /**
   * Uses the low byte of inExtraType. Only when inType is -1 and that byte is 0 does it sniff the
   * upper-cased URL, which must then be non-null.
   */
  public static int getPlayListType(int inExtraType,int inType,String inUrlStr)
  {
    int type = (inExtraType & 0xff);
    if ((inType == -1) && (type == 0)) {
      String upperUrlString = inUrlStr.toUpperCase(Locale.getDefault());
      // The checks run in order and the first match wins; ".ASP" also matches ".ASPX". For example
      // "a.php?f=pls" becomes "A.PHP?F=PLS", which gives type 2. A URL matching nothing is logged
      // and stays 0.
      if (upperUrlString.contains(".M3U")) {
        type = 1;
      } else if (upperUrlString.contains(".PLS")) {
        type = 2;
      } else if (upperUrlString.contains(".ASX")) {
        type = 4;
      } else if (upperUrlString.contains(".ASP")) {
        type = 4;
      } else if (upperUrlString.contains(".WAX")) {
        type = 4;
      } else if (upperUrlString.contains(".PHP")) {
        if (upperUrlString.contains("=M3U")) {
          type = 1;
        } else if (upperUrlString.contains("=PLS")) {
          type = 2;
        } else {
          type = 8;
        }
      } else {
        Log.e(TAG,"SmilByPnRadioStationPlaylistData: upperUrlString='"+upperUrlString+"'");
      }
    }
    return type;
  }

  public static String getAltSourceAndCheckIfPlaylist(String altSource)
  {
    if (altSource.length() > 8) {
      if ((altSource.charAt(0) == '#') && (altSource.charAt(2) == '#')) {
        switch (altSource.charAt(1)) {
          case 'm':
          case 'p':
          case 'a':
          case 'h':
          default:
        }
      } else {
        int altPlaylistType = getPlayListType(0,-1,altSource);
        switch (altPlaylistType) {
          case 1: altSource = "#m#"+altSource;
            break;
          case 2: altSource = "#p#"+altSource;
            break;
          case 4: altSource = "#a#"+altSource;
            break;
          case 8: altSource = "#h#"+altSource;
            break;
          default:
        }
      }
    }
      
    return altSource;
  }
  
  /**
   * Reverses getAltSourceAndCheckIfPlaylist: the first three characters are removed only for the
   * letters m, p, a and h, so a "#x#" prefix with any other letter is kept.
   */
  public static String getAltSourceEditSource(String altSource)
  {
    if (altSource.length() > 8) {
      if ((altSource.charAt(0) == '#') && (altSource.charAt(2) == '#')) {
        switch (altSource.charAt(1)) {
          case 'm':
          case 'p':
          case 'a':
          case 'h':
            altSource = altSource.substring(3);
        }
      }
    }
      
    return altSource;
  }
  
  /**
   * Resolves the playable source. A long unprefixed string is returned as-is; a prefixed one is
   * read as a playlist and its first entry is returned. Null comes back for short strings, unknown
   * prefix letters, empty playlists, or an error number above 20.
   */
  public static String getAltSource(DbSmilByPnRadioStation dbSmilByPnRadioStation)
  {
    String st=null;
    if (dbSmilByPnRadioStation.mAltSource.length() > 8) {
      if ((dbSmilByPnRadioStation.mAltSource.charAt(0) == '#') && (dbSmilByPnRadioStation.mAltSource.charAt(2) == '#')) {
        // playlist type codes for the "#x#" prefixes
        int pltType;
        switch (dbSmilByPnRadioStation.mAltSource.charAt(1)) {
          // Each code's low byte equals what getPlayListType gives for the matching prefix; for
          // example 4097 & 0xff = 1 for 'm'.
          case 'm': pltType = 4097; break;
          case 'p': pltType = 4098; break;
          case 'a': pltType = 4100; break;
          case 'h': pltType = 4104; break;
          
          default:
            return null;
        }
        DbSmilByPnRadioStationPlaylistData pl = new DbSmilByPnRadioStationPlaylistData(pltType,pltType,dbSmilByPnRadioStation.mAltSource.substring(3),new PnPlaylistData(1));
        PnPlaylistData plData = pl.mPnPlaylist.mPnPlaylistData;
        // reading the playlist fills plData
        new DbSmilByPnRadioStationReadPlaylist(pl.mPnPlaylist);
        if (plData.mAltSourceList.size() > 0) {
          // Entries are used only when mLastErrNr is 20 or less; above that, the first entry is
          // only logged.
          if (plData.mLastErrNr <= 20) {
            st = plData.mAltSourceList.get(0);
          } else {
            Log.e(TAG,"Invalid errNr="+plData.mLastErrNr+", altSource='"+plData.mAltSourceList.get(0)+"',urlStr='"+pl.mPnPlaylist.mUrlStr+"'");
          }
        } else {
          Log.e(TAG,"Found no altSource, pl size="+plData.mAltSourceList.size()+",errNr="+plData.mLastErrNr+",urlStr='"+pl.mPnPlaylist.mUrlStr+"'");
        }
      } else {
        st = dbSmilByPnRadioStation.mAltSource;
      }
    } else {
      Log.e(TAG,"length("+dbSmilByPnRadioStation.mAltSource.length()+") < 8, mAltSource='"+dbSmilByPnRadioStation.mAltSource+"'");
    }
      
    return st;
  }
  
}
