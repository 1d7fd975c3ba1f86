/*
 * Collects what playlist parsing produces: alternative source URLs with their error numbers,
 * recorded errors with code text, and test comments with error numbers and indexes. Each group is
 * kept as parallel lists read by the same index. Parsers append through addErrNr and direct list
 * adds, and report failure by returning the negated mLastErrNr. updateDataNotInXml merges another
 * instance into this one, adding only entries not already present, and takes over its last error
 * number and read limit.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import java.util.ArrayList;

public class PnPlaylistData {

	public static final String TAG = "PnPlaylistData";

	/**
	 * Error code strings are put in front of the info text in mErrorList. Most are three
	 * characters, some padded with a trailing space.
	 */
	public final static String ERR_SOCKET_EXCEPTION = "SE ";
	public final static String ERR_PROTOCOL_EXCEPTION = "PE ";
	public final static String ERR_UNKNOWN_EXCEPTION = "UE ";
	public final static String ERR_BUFFER_OVERFLOW = "BO ";
	public static final String ERR_NOT_FORMAT = "NF ";

	public final static String ERR_TO_SHORT_URL = "TSU";
	public final static String ERR_UNKNOWN_URL_PROTOCOL = "UUP";
	public final static String ERR_NOT_ADDED_TO_LIST = "NAL";
	public final static String ERR_FOUND_NO_URL = "FNU";

/*
	TLL	Too Long Line
	TML Too Many Lines (>60)
	NPT Found no Playlist Tag ( [playlist] )
	UE Unknown Exception
	IAE IllegalArgumentException
	HHC Http host connection Exception
	NOMT NetworkOnMainThreadException
	STE Socket Timeout Exception
	CTE Connection Timeout Exception
	FNF File Not Found 	Exception
	IOE IO Exception

	UPE Unknown PlayList type Extension
	NF Found no File tag
	UUP Unknown url protocol
	TSU To Short URL
	NAL Not Added to List
	FNU Found No URL

	BO Buffer Overflow
	PE Protocol Exception
	SE Socket Exception
*/
	public final static int ERRNR_OK = 0;
	/**
	 * Error numbers are stored in mErrorNrList and mLastErrNr; parse methods return them negated.
	 */
	public static final int ERRNR_TLL = 52;
	public static final int ERRNR_TML = 13;
	public static final int ERRNR_NPT = 71;
	public static final int ERRNR_UE = 21;
	public static final int ERRNR_IAE = 23;
	public static final int ERRNR_HHC = 10;
	public static final int ERRNR_NOMT = 28;
	public static final int ERRNR_STE = 8;
	public static final int ERRNR_CTE = 11;
	public static final int ERRNR_FNF = 7;
	public static final int ERRNR_IOE = 24;
	public static final int ERRNR_UPE = 81;
	public static final int ERRNR_NF = 20;
	public static final int ERRNR_UUP = 42;
	public static final int ERRNR_NAL = 43;
	public static final int ERRNR_FNU = 12;
	public static final int ERRNR_TSU = 41;
	public static final int ERRNR_NLF = 15;
	public static final int ERRNR_BO  = 14;
	public static final int ERRNR_PE  = 25;
	public static final int ERRNR_SE  = 9;
	/**
	 * This has the same value as ERRNR_NF, the number recorded for the missing File tag warning.
	 */
	public final static int    ERRNR_ONLY_WARNINGS = 20;

	public static final int ERRNR_MUE = 26;

	public static final int ERRNR_UHE = 22;

	public static final int ERRNR_OOB = 27;

	public static final String ERR_TOO_LONG_LINE = "TLL";
	public static final String ERR_TOO_MANY_LINES = "TML";
	public static final String ERR_FOUND_NO_PLAYLIST_TAG = "NPT";

	public static final String ERR_ILLEGAL_ARGUMENT_EX = "IAE";
	public static final String ERR_SOCKET_TIMEOUT_EX = "STE";
	public static final String ERR_NO_LINE_FOUND = "NLF";

	public static final String ERR_UNKNOWN_HOST_EX = "UHE";
	public static final String ERR_MALFORMED_URL_EXCEPTION = "MUE";

	public static final String ERR_HTTP_HOST_CONNECTION_EX = "HHC";
	public static final String ERR_NETWORK_ON_MAIN_THREAD_EX = "NOMT";
	public static final String ERR_CONNECTION_TIMEOUT_EX = "CTE";
	public static final String ERR_IO_EXCEPTION = "IOE";
	public static final String ERR_STR_IX_OUT_OF_BOUNDS_EX = "OOB";
	public static final String ERR_FILE_NOT_FOUND_EX = "FNF";
	public static final String ERR_UNKNOWN_PLAYLIST_EXT = "UPE";

	/**
	 * mAltSourceList and mAltSourceErrNrList are appended in pairs, so one index reads a URL and
	 * its error number.
	 */
	public ArrayList<String> mAltSourceList;
	public ArrayList<Integer> mAltSourceErrNrList;
	/**
	 * mErrorList entries are code text plus info, paired by index with mErrorNrList.
	 */
	public ArrayList<String> mErrorList;
	public ArrayList<Integer> mErrorNrList;
	/**
	 * Three parallel lists: a test comment, its error number and, for merged entries, the entry's
	 * position in the instance it came from.
	 */
	public ArrayList<String> mTestCommentList;
	public ArrayList<Integer> mTestErrNrList;
	public ArrayList<Integer> mTestIndexList;
	public int mLastErrNr;
	/**
	 * The number of added sources after which PLS parsing stops with result 1.
	 */
	public int mReadNrOfAltSource;

	/**
	 * Stores the given lists themselves, so the caller and this instance share them.
	 */
	public PnPlaylistData(ArrayList<String> inAltSourceList, ArrayList<Integer> inAltSourceErrNrList,
			ArrayList<String> inErrorList, ArrayList<Integer> inErrorNrList, ArrayList<String> inTestCommentList,
			ArrayList<Integer> inTestErrNrList, ArrayList<Integer> inTestIndexList,
			int inLastErrNr, int inReadNrOfAltSource)
	{
		mAltSourceList=inAltSourceList;
		mAltSourceErrNrList=inAltSourceErrNrList;
		mErrorList=inErrorList;
		mErrorNrList=inErrorNrList;
		mTestCommentList=inTestCommentList;
		mTestErrNrList=inTestErrNrList;
		mTestIndexList=inTestIndexList;
		mLastErrNr=inLastErrNr;
		mReadNrOfAltSource=inReadNrOfAltSource;
	}

	public PnPlaylistData(int inReadNrOfAltSource)
	{
		this(new  ArrayList<String>(), new  ArrayList<Integer>(), new  ArrayList<String>(), new  ArrayList<Integer>(),
			 new  ArrayList<String>(), new  ArrayList<Integer>(), new  ArrayList<Integer>(), 0,
			 (inReadNrOfAltSource<0)?55:inReadNrOfAltSource);
	}

	/**
	 * Appends each entry that is absent here, in its original order. An entry counts as present
	 * when its error number and its text both match, with text compared ignoring case. A null text
	 * never matches, so it is always appended. Appended entries join the searched lists, so a
	 * repeat inside newPlData is added only once. Duplicates already here are left as they are.
	 */
	public void updateDataNotInXml(PnPlaylistData newPlData) {
		int newErrIx,oldErrIx;
		int newErrNr,oldErrNr;
		String newErrStr,oldErrStr;
		int newAltSourceErrNrIx,oldAltSourceErrNrIx;
		int newAltSourceErrNr,oldAltSourceErrNr;
		String newAltSourceStr,oldAltSourceStr;
		int newTestErrNrIx,oldTestErrNrIx;
		int newTestErrNr,oldTestErrNr;
		String newTestCommentStr,oldTestCommentStr;
		int oldTestIndexIx;
		int oldTestIndex;

		for (newErrIx=0;newErrIx < newPlData.mErrorNrList.size();newErrIx++) {
			newErrNr=newPlData.mErrorNrList.get(newErrIx);
			newErrStr=newPlData.mErrorList.get(newErrIx);
			for (oldErrIx=0;oldErrIx < mErrorNrList.size();oldErrIx++) {
				oldErrNr=mErrorNrList.get(oldErrIx);
				if (oldErrNr==newErrNr){
					oldErrStr=mErrorList.get(oldErrIx);
					if (newErrStr != null && newErrStr.equalsIgnoreCase(oldErrStr)) break;
				}
			}
			// The index reaches the size only when no break occurred, that is, when no match was
			// found.
			if (oldErrIx == mErrorNrList.size()) {
				mErrorList.add(newErrStr);
				mErrorNrList.add(newErrNr);
			}
		}
		for (newAltSourceErrNrIx=0; newAltSourceErrNrIx < newPlData.mAltSourceErrNrList.size(); newAltSourceErrNrIx++) {
			newAltSourceErrNr=newPlData.mAltSourceErrNrList.get(newAltSourceErrNrIx);
			newAltSourceStr=newPlData.mAltSourceList.get(newAltSourceErrNrIx);
			for (oldAltSourceErrNrIx=0;oldAltSourceErrNrIx < mAltSourceErrNrList.size();oldAltSourceErrNrIx++) {
				oldAltSourceErrNr=mAltSourceErrNrList.get(oldAltSourceErrNrIx);
				if (oldAltSourceErrNr==newAltSourceErrNr) {
					oldAltSourceStr=mAltSourceList.get(oldAltSourceErrNrIx);
					if (newAltSourceStr != null && newAltSourceStr.equalsIgnoreCase(oldAltSourceStr)) break;
				}
			}
			if (oldAltSourceErrNrIx == mAltSourceErrNrList.size() ) {
				mAltSourceList.add(newAltSourceStr);
				mAltSourceErrNrList.add(newAltSourceErrNr);
			}
		}
		for (newTestErrNrIx=0;newTestErrNrIx < newPlData.mTestErrNrList.size();newTestErrNrIx++) {
			newTestErrNr=newPlData.mTestErrNrList.get(newTestErrNrIx);
			newTestCommentStr=newPlData.mTestCommentList.get(newTestErrNrIx);
			// The labeled break leaves both loops, so oldTestErrNrIx stays below the size when a
			// match is found.
			oldTestSearch:
			for (oldTestErrNrIx=0;oldTestErrNrIx < mTestErrNrList.size();oldTestErrNrIx++) {
				oldTestErrNr=mTestErrNrList.get(oldTestErrNrIx);
				for (oldTestIndexIx=0;oldTestIndexIx < mTestIndexList.size();oldTestIndexIx++){
					oldTestIndex=mTestIndexList.get(oldTestIndexIx);
					// A match needs the same error number and an equal comment, and also some
					// stored test index equal to the new entry's position. For example, an entry
					// at position 2 needs a 2 somewhere in mTestIndexList.
					if (oldTestIndex == newTestErrNrIx && oldTestErrNr==newTestErrNr){
						oldTestCommentStr=mTestCommentList.get(oldTestErrNrIx);
						if (newTestCommentStr != null && newTestCommentStr.equalsIgnoreCase(oldTestCommentStr)) break oldTestSearch;
					}
				}
			}
			if (oldTestErrNrIx==mTestErrNrList.size()){
				mTestCommentList.add(newTestCommentStr);
				mTestErrNrList.add(newTestErrNr);
				mTestIndexList.add(newTestErrNrIx);
			}
		}
		// Both values are overwritten from newPlData, not merged.
		mLastErrNr=newPlData.mLastErrNr;
		mReadNrOfAltSource=newPlData.mReadNrOfAltSource;
	}

	/**
	 * Sets mLastErrNr and appends the pair; e.g. (52, "TLL", ": length=1200") stores 52 and "TLL:
	 * length=1200".
	 */
	public void addErrNr(int errNr, String errNrStr, String infoStr) {
		mLastErrNr=errNr;
		mErrorNrList.add(errNr);
		mErrorList.add(errNrStr+infoStr);
	}
}
