/*
 * Parses a PLS playlist one line at a time, turning each File entry found after the [playlist]
 * header into an alternative stream source through the inherited addEntry. Parsing state is kept
 * in mFoundPlayListTag and the inherited mLineIx and mAltSourceIndex, so one instance serves one
 * playlist. Results and errors accumulate in the shared PnPlaylistData.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import com.dratanix.android.lib.utils.Log;

import java.util.Locale;

public class PlaylistPLS extends PnPlaylist {
	
	public static final String TAG = "PlaylistPLS";
	/**
	 * Set once the [playlist] header is seen; until then File lines are not treated as entries.
	 */
	public boolean mFoundPlayListTag = false;
	 
	/**
	 * mLineIx starts at 1, so the 10- and 60-line checks compare against 1-based counts.
	 */
	public PlaylistPLS(int inType, String inUrl, PnPlaylistData inPnPlaylistData) {
		
		super(inType,TYPE_PLS, inUrl, inPnPlaylistData);

		mAltSourceIndex=0;
		mLineIx=1;
	}

	/**
	 * Returns 0 to keep reading, 1 once mReadNrOfAltSource entries have been added, or the negated
	 * mLastErrNr after recording an error, e.g. -52 for a line longer than 1000 characters. Empty
	 * lines return 0 and change nothing.
	 */
	public int parsePLSLine(String pStr)
	{
		int retValue=0;
		
		if (pStr.length()>1000){
			mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_TLL,PnPlaylistData.ERR_TOO_LONG_LINE,": length="+pStr.length());
			Log.e(TAG, "parsePLSLine: length("+pStr.length()+") > 1000, url='"+ mUrlStr +"'");
			return -mPnPlaylistData.mLastErrNr; 
		}
		if (pStr.length() > 0 && pStr.charAt(0)!='#' )
		{
			String lTmpLowCase=pStr.toLowerCase(Locale.getDefault());
			if (lTmpLowCase.startsWith("[playlist]")){
				mFoundPlayListTag=true;
			} else if (lTmpLowCase.startsWith("file")
					&& mFoundPlayListTag) {
				int lTmpInd;
				lTmpInd=pStr.indexOf('=');
				
				if (lTmpInd>0) {
					pStr=pStr.substring(lTmpInd+1);
					if (addEntry(pStr) == false ) {
						retValue = -mPnPlaylistData.mLastErrNr;
						Log.v(TAG, "parsePLSLine: NOT! added line='"+pStr+"'");
						return retValue; 
					}
					mAltSourceIndex+=1;
					// enough alternative sources read
					if (mAltSourceIndex>=mPnPlaylistData.mReadNrOfAltSource) 	return 1;
				} else {
					Log.v(TAG, "parsePLSLine: File '=' NOT found, added line='"+pStr+"'");
				}
			} else if (mFoundPlayListTag) {
				// Known PLS keys are skipped. Any other line after the header is recorded as an NF
				// warning and still tried as a URL. The prefix tests also match numbered keys such
				// as Title1.
				if(!lTmpLowCase.startsWith("numberofentries") &&
				   !lTmpLowCase.startsWith("title") &&
				   !lTmpLowCase.startsWith("length") &&
				   !lTmpLowCase.startsWith("version")){
					mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_NF,PnPlaylistData.ERR_NOT_FORMAT,": Warning : found no 'File' tag");
					Log.w(TAG, "parsePLSLine: found no 'File' tag, try anyway, line='"+pStr+"', url='"+mUrlStr+"'");
					if (addEntry(pStr) == false ) {
						retValue = -mPnPlaylistData.mLastErrNr;
						Log.v(TAG, "parsePLSLine: Missing Invalid line tag, line='"+pStr+"'");
						return retValue; 
					}
					mAltSourceIndex+=1;
					// enough alternative sources read
					if (mAltSourceIndex>=mPnPlaylistData.mReadNrOfAltSource) 	return 1;
				}
			} else if (mLineIx > 10) {
				mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_NPT, PnPlaylistData.ERR_FOUND_NO_PLAYLIST_TAG, ": [playlist] not found in 10 lines!");
				Log.e(TAG, "parsePLSLine: [playlist] not found in 10 lines!, url='"+mUrlStr+"'");
				return -mPnPlaylistData.mLastErrNr; 
			}
			// This runs after the line was handled, so an entry on a line counted above 60 is
			// still added before the error is returned.
			if (mLineIx>60) {
				mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_TML, PnPlaylistData.ERR_TOO_MANY_LINES, ": lineIx="+mLineIx+">60");
				Log.e(TAG, "parsePLSLine: lineIx("+mLineIx+") > 60, url='"+mUrlStr+"'");
				return -mPnPlaylistData.mLastErrNr; 
			}
		} else if (pStr.length()>0) {
			// Non-empty '#' comment lines step mLineIx back by one; empty lines leave it
			// unchanged.
			mLineIx-=1;
		}
		return 0;
	}

}
