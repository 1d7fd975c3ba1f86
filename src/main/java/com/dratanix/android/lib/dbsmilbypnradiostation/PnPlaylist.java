/*
 * Base for playlist parsers: it records the source URL and the shared PnPlaylistData, derives the
 * playlist type from the given type codes, and checks and stores candidate stream URLs. A subclass
 * such as PlaylistPLS keeps mAltSourceIndex and mLineIx while reading lines. It calls addEntry for
 * each candidate and advances mAltSourceIndex after each success, because addEntry checks the new
 * entry against that index.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import com.dratanix.android.lib.utils.Log;

public class PnPlaylist {
	
	public static final String TAG = "PnPlaylist";

	/**
	 * Format types are single bits in the low byte. TYPE_AND masks that byte, and
	 * TYPE_EXTRA_IS_SRC (0x1000) sits above it as a flag.
	 */
	public static final int TYPE_UNK=0x0;
	public static final int TYPE_M3U=0x01;
	public static final int TYPE_PLS=0x02;
	public static final int TYPE_ASX=0x04;
    public static final int TYPE_PHP=0x08;
    public static final int TYPE_AND=0x0ff;
	public static final int TYPE_EXTRA_IS_SRC=0x010 <<8;

	public int mType;
	public int mExtraType;
	public String mExtraTypeStr;
	public String mUrlStr;
	public PnPlaylistData mPnPlaylistData;
	
	/**
	 * The position in mAltSourceList where the next added entry must land. Subclasses advance it;
	 * addEntry does not.
	 */
	public int mAltSourceIndex=0;
	public int mLineIx=0;

	public PnPlaylist(int inType,int pType,String pUrl, PnPlaylistData pPnPlaylistData){
		mUrlStr=pUrl;
		mPnPlaylistData=pPnPlaylistData;
		updateExtraType(inType, pType) ;
	}
	
	/**
	 * When inType >= 0, the full code goes to mExtraType and its name to mExtraTypeStr. mType then
	 * takes the low byte of pType, or of inType when pType is negative; e.g. (0x1002, 0x02) gives
	 * "SrcPLS" and mType 2. Unlisted codes are named in hex, e.g. 0x3 gives "0x3".
	 */
	protected void updateExtraType(int inType,int pType) {
		if (inType >= 0){
			switch (inType) {
			case TYPE_M3U: 
				mExtraTypeStr="M3U";
				break;
			case TYPE_PLS:
				mExtraTypeStr="PLS";
				break;
			case TYPE_ASX:
				mExtraTypeStr="ASX";
				break;
			case TYPE_PHP: 
				mExtraTypeStr="PHP";
				break;
			case TYPE_EXTRA_IS_SRC|TYPE_M3U:
				mExtraTypeStr="SrcM3U";
				break;
			case TYPE_EXTRA_IS_SRC|TYPE_PLS:
				mExtraTypeStr="SrcPLS";
				break;
			case TYPE_EXTRA_IS_SRC|TYPE_ASX:
				mExtraTypeStr="SrcASX";
				break;
			case TYPE_EXTRA_IS_SRC|TYPE_PHP: 
				mExtraTypeStr="SrcPHP";
				break;
			case TYPE_EXTRA_IS_SRC: 
				mExtraTypeStr="AltSrc";
				break;
			default:
				mExtraTypeStr="0x"+Integer.toHexString(inType);
			}
			mExtraType=inType;
			mType    = (pType>=0)?(pType & TYPE_AND):(inType & TYPE_AND);
		} else if (pType>=0){
			mType=pType & TYPE_AND;
		} else {
			Log.e(TAG, "updateExtraType("+inType+","+pType+"): both less then 0 :(");
		}
	}
	
	protected boolean addEntry(String pStr){
		String lStr;
		int lIx=pStr.length();
		// ignore trailing whitespace
		while(lIx>0 && Character.isWhitespace(pStr.charAt(lIx-1))) lIx-=1;
		if (lIx<7) {
			mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_TSU, PnPlaylistData.ERR_TO_SHORT_URL, ": To short url, line='"+pStr+"'");
			Log.e(TAG, "addStreamPlayListEntry: To short url, url='"+mUrlStr+"', line='"+pStr+"'");
			return false;
		}
		// The prefix test runs on the untrimmed string, so leading whitespace makes it fail.
		if (pStr.startsWith("http://") || pStr.startsWith("https://") || pStr.startsWith("mms://")) {
			if (lIx < pStr.length()) pStr=pStr.substring(0,lIx);
			mPnPlaylistData.mAltSourceList.add(pStr);
			mPnPlaylistData.mAltSourceErrNrList.add(0);
			// The read-back at mAltSourceIndex matches only when the list held exactly
			// mAltSourceIndex entries before the add; otherwise NAL is recorded.
			lStr=mPnPlaylistData.mAltSourceList.get(mAltSourceIndex);
			if (lStr.equals(pStr) == false)
	    	{
		    	mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_NAL, PnPlaylistData.ERR_NOT_ADDED_TO_LIST, 
		    			": index="+mAltSourceIndex+",added='"+mPnPlaylistData.mAltSourceList.get(mAltSourceIndex)+"' != line='"+pStr+"'");
		    	Log.e(TAG, "addStreamPlayListEntry: index="+mAltSourceIndex+",added='"+mPnPlaylistData.mAltSourceList.get(mAltSourceIndex)
		    			+"' != line='"+pStr+"'"
		    			+", url='"+mUrlStr+"'");
		    	return false;	    		
	    	}
		} else {
			lStr=pStr;
			// Only the first 6 characters go into the stored error text; the log gets the whole
			// line.
			if (pStr.length()>6) lStr=pStr.substring(0, 6);
	    	mPnPlaylistData.addErrNr(PnPlaylistData.ERRNR_UUP, PnPlaylistData.ERR_UNKNOWN_URL_PROTOCOL, ": Unknown url protocol, line='"+lStr+"'");
			Log.e(TAG, "addStreamPlayListEntry: Unknown url protocol, url='"+mUrlStr+"', line='"+pStr+"'");
			return false;
		}
		return true;
	}

}
