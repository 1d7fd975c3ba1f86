package com.dratanix.android.lib.dbsmilbypnradiostation;

import com.dratanix.android.lib.utils.Log;

import java.util.Locale;

/**
 * PlaylistM3U   <BR/>
 * <BR/>
 * PlaylistM3U object <BR/>
 * <BR/>
 * The Porpoise: Read a M3U playlist file <BR/>
 */
public class PlaylistM3U extends PnPlaylist {
  public static final String TAG = "PlaylistM3U";

  public boolean mFoundPlayListTag = false;

  public PlaylistM3U( int inExtraType, String inUrlStr, PnPlaylistData inPnPlaylistData ) {
    super(inExtraType, 1, inUrlStr, inPnPlaylistData);
    //
    mAltSourceIndex = 0;
    mLineIx = 1;
  } // PlaylistM3U(...)

  /**
   * parseM3ULine  <BR/>
   * -add the line as entry, if it is not a '#' comment line <BR/>
   * <BR/>
   * Parameter:  <BR/>
   * -LINE, full line of text of the playlist  <BR/>
   * <BR/>
   *
   * @input String line, full line of the playlist
   * @return int
   *      1 when enough alternative sources were read, 0 to continue parsing,
   *      negative error number on failure
   */
  public int parseM3ULine( String line ) {
    // Lines longer than 1000 characters are rejected with error 52 before any entry is added.
    if (line.length() > 1000) {
      mPnPlaylistData.addErrNr(52, "TLL", ": length=" + line.length());
      Log.e(TAG, "parseM3ULine: length(" + line.length() + ") > 1000, url='" + mUrlStr + "'");
      return -mPnPlaylistData.mLastErrNr;
    }

    // A non-empty line that does not start with '#' is taken as a source URL. Empty lines are
    // ignored without counting.
    if (line.length() > 0 && line.charAt(0) != '#') {
      if (addEntry(line)) {
        mAltSourceIndex++;
        if ( mAltSourceIndex >= mPnPlaylistData.mReadNrOfAltSource )
          return 1;
        // The 60-line limit is checked only after an entry is added. Comment lines are excluded
        // because they decrement mLineIx.
        if (mLineIx > 60) {
          mPnPlaylistData.addErrNr(13, "TML", ": lineIx=" + mLineIx + ">60");
          Log.e(TAG, "parseM3ULine: lineIx(" + mLineIx + ") > 60, url='" + mUrlStr + "'");
          return -mPnPlaylistData.mLastErrNr;
        }
      }
      else {
        Log.v(TAG, "parseM3ULine: NOT! added line='" + line + "'");
        return -mPnPlaylistData.mLastErrNr;
      }
    }
    else if ( line.length() > 0 ) {
      // The '#EXTM3U' header is accepted on any line, and matching is case-insensitive.
      if ( line.toUpperCase( Locale.getDefault() ).startsWith( "#EXTM3U" ) ) {
        Log.v(TAG, "parseM3ULine: '#EXTM3U' is NOT on first line :(, line='" + line + "', url='" + mUrlStr + "'");
        mFoundPlayListTag = true;
      }
      // This undoes the caller's increment for comment lines only, so headers and metadata do not
      // count toward the limit.
      mLineIx--;    // Skip the check for allowed maximum lines (NOT >60)
    }
    //
    return 0;
  } // parseM3ULine(...)

}
