/*
 * Loads radio stations for one country from an xml resource by walking its pull-parser events
 * once, front to back. Ancestor nodes set state (province, city) that every later station
 * inherits, an r start tag resets the per-station values, its child tags fill them, and the r end
 * tag turns them into a SmilByPnXml whose database row is appended to the caller's list. At the
 * end, getAltSource picks the source each station will play from its special extra type or from
 * its playlist data.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.PnPlaylistData;
import com.dratanix.android.lib.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one country's station file, the xml resource resName, and appends one station per
 * r node to dbSmilByPnRadioStationList, all work happening in the constructor. The format is the
 * one SmilByPnXmlSave writes:
 * smilbypn > co (n=country nr, s=province) > c (n=city) > r (i=id, b=kbit/s, n=name, h=homepage,
 * [extra]) > p | ps | sm | sp | sa | sh (playlist), s (stream), e (error), t (test note).
 * The stations get the given country's number and altType, sub id 0 and show on.
 */
public class SmilByPnXmlRead {

	public static final String TAG = "SmilByPnXmlRead";

	/**
	 * readNrOfAltSource goes into each station's PnPlaylistData; smilByPnXmlList, when not null,
	 * also collects the stations with their playlist data.
	 */
	public SmilByPnXmlRead(Context context, DbSmilByPnCountry dbSmilByPnCountry, String resName, int readNrOfAltSource,
			int altType, ArrayList<SmilByPnXml> smilByPnXmlList, ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList) {
		// getIdentifier returns 0 when no xml resource has that name, so a missing file only logs
		// and leaves both lists unchanged.
		int resid = context.getResources().getIdentifier(resName, "xml", context.getPackageName());
		if (resid <= 0) {
			Log.d(TAG, "SmilByPnXmlRead: Invalid resid:" + resid + "('" + resName + ".xml')");
		} else {
			XmlResourceParser myxml = context.getResources().getXml(resid);
			try {
				read(myxml, dbSmilByPnCountry.mCountryNr, readNrOfAltSource, altType, smilByPnXmlList, dbSmilByPnRadioStationList);
			} finally {
				// The parser is closed even if read throws something it does not catch.
				myxml.close();
			}
		}
	}

	/**
	 * Reads from the parser's current position to the end of the document; errors are logged and
	 * keep the stations read so far.
	 */
	static void read(XmlPullParser myxml, int countryNr, int readNrOfAltSource, int altType,
			ArrayList<SmilByPnXml> smilByPnXmlList, ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList) {
		// These locals live across the whole loop: province and city carry over from their co and
		// c nodes to every station below them until the next such node.
		String province = "";
		String city = "";
		int radioStationId = 0;
		int altBitrate = 0;
		String name = null;
		String homePage = null;
		int extraType = 0;
		String altPlayList = null;
		int altPlayListErrNr = 0;
		PnPlaylistData pnPlaylistData = null;

		try {
			int eventType = myxml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = myxml.getName();
					if (tag.equals(SmilByPnXml.XML_TAG_COUNTRY)) {
						province = myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_STATE);
					} else if (tag.equals(SmilByPnXml.XML_TAG_CITY)) {
						city = myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_NAME);
					} else if (tag.equals(SmilByPnXml.XML_TAG_RADIO_STATION)) {
						// The i and b attributes are required; a missing or non-numeric value
						// throws NumberFormatException, which the generic catch logs and which
						// stops the read there. The bit rate is then shifted left by 10, so
						// b="128" gives 128 << 10 = 131072.
						radioStationId = Integer.parseInt(myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_ID));
						// The file holds kbit/s; the writer divides by 1024.
						altBitrate = Integer.parseInt(myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_ALT_BITRATE)) << 10;
						name = myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_NAME);
						homePage = myxml.getAttributeValue(null, SmilByPnXml.XML_ATTR_HOMEPAGE);
						extraType = getIntAttribute(myxml, "extra");
						// Reset on every r, so a station without a playlist child keeps a null
						// playlist and error 0 rather than the previous station's.
						altPlayList = null;
						altPlayListErrNr = 0;
						pnPlaylistData = new PnPlaylistData(readNrOfAltSource);
					} else if (tag.equals(SmilByPnXml.XML_TAG_ALT_PLAYLIST)) {
						altPlayListErrNr = getIntAttribute(myxml, SmilByPnXml.XML_ATTR_ERROR);
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next() at the bottom of the loop steps past.
						altPlayList = myxml.nextText();
					} else if (getSpecialExtraType(tag) != 0) {
						// A special playlist tag overrides the extra type taken from the r node's
						// extra attribute.
						extraType = getSpecialExtraType(tag);
						altPlayListErrNr = getIntAttribute(myxml, SmilByPnXml.XML_ATTR_ERROR);
						altPlayList = myxml.nextText();
					} else if (tag.equals(SmilByPnXml.XML_TAG_ALT_SOURCE)) {
						// s, e and t nodes are read only inside an r: pnPlaylistData is created
						// only by the r start tag.
						pnPlaylistData.mAltSourceErrNrList.add(getIntAttribute(myxml, SmilByPnXml.XML_ATTR_ERROR));
						pnPlaylistData.mAltSourceList.add(myxml.nextText());
					} else if (tag.equals(SmilByPnXml.XML_TAG_ERROR)) {
						pnPlaylistData.mErrorNrList.add(getIntAttribute(myxml, SmilByPnXml.XML_ATTR_ERROR));
						pnPlaylistData.mErrorList.add(myxml.nextText());
					} else if (tag.equals(SmilByPnXml.XML_TAG_TEST)) {
						pnPlaylistData.mTestIndexList.add(getIntAttribute(myxml, SmilByPnXml.XML_ATTR_INDEX));
						pnPlaylistData.mTestErrNrList.add(getIntAttribute(myxml, SmilByPnXml.XML_ATTR_ERROR));
						pnPlaylistData.mTestCommentList.add(myxml.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (myxml.getName().equals(SmilByPnXml.XML_TAG_RADIO_STATION)) {
						// The station is built only at the r end tag, once all its child nodes
						// have been added to pnPlaylistData.
						SmilByPnXml smXml = new SmilByPnXml("", "", homePage, name, city, province,
								countryNr, radioStationId, 0, true, altType, altBitrate, "",
								extraType, altPlayList, altPlayListErrNr, pnPlaylistData);
						// The source is set on the row after construction, from the values the
						// SmilByPnXml now holds.
						smXml.mDbSmilByPnRadioStation.mAltSource = getAltSource(smXml);
						dbSmilByPnRadioStationList.add(smXml.mDbSmilByPnRadioStation);
						if (smilByPnXmlList != null) {
							smilByPnXmlList.add(smXml);
						}
					}
				}
				eventType = myxml.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "read(XmlPullParser): err='" + e.getMessage() + "'");
		} catch (IOException e) {
			Log.e(TAG, "read(IO): err='" + e.getMessage() + "'");
		} catch (Exception e) {
			Log.e(TAG, "read(Exception): err='" + e.getMessage() + "'", e);
		}
	}

	private static int getIntAttribute(XmlPullParser myxml, String attrName) {
		String value = myxml.getAttributeValue(null, attrName);
		// An absent attribute counts as 0; a present one that is not an integer throws
		// NumberFormatException.
		return (value == null ? 0 : Integer.parseInt(value));
	}

	/**
	 * The extra types the writer writes as their own tag instead of p with an "extra" attribute;
	 * 0 for any other tag.
	 */
	private static int getSpecialExtraType(String tag) {
		// Each special type is 4096 plus one distinct bit (1, 2, 4 or 8), with 4096 itself for a
		// playlist that is the source.
		if (tag.equals(SmilByPnXml.XML_TAG_PL_IS_SRC)) return 4096;
		if (tag.equals(SmilByPnXml.XML_TAG_SRC_IS_PL_M3U)) return 4097;
		if (tag.equals(SmilByPnXml.XML_TAG_SRC_IS_PL_PLS)) return 4098;
		if (tag.equals(SmilByPnXml.XML_TAG_SRC_IS_PL_ASX)) return 4100;
		if (tag.equals(SmilByPnXml.XML_TAG_SRC_IS_PL_PHP)) return 4104;
		return 0;
	}

	/**
	 * The station's source as DbSmilByPnRadioStationUtils.getAltSource reads it: a playlist that
	 * is the source gets its "#x#" prefix (4097 m3u, 4098 pls, 4100 asx, 4104 php), 4096 is used
	 * as it is, and a plain playlist gives its first stream, or itself marked by its extension
	 * when it lists none.
	 */
	private static String getAltSource(SmilByPnXml smXml) {
		switch (smXml.mAltPlayListExtraType) {
		case 4096:
			return smXml.mAltPlayList;
		case 4097:
			return DbSmilByPnRadioStation.ALT_SOURCE_AS_M3U_PARSE_STR + smXml.mAltPlayList;
		case 4098:
			return DbSmilByPnRadioStation.ALT_SOURCE_AS_PLS_PARSE_STR + smXml.mAltPlayList;
		case 4100:
			return DbSmilByPnRadioStation.ALT_SOURCE_AS_ASX_PARSE_STR + smXml.mAltPlayList;
		case 4104:
			return DbSmilByPnRadioStation.ALT_SOURCE_AS_PHP_PARSE_STR + smXml.mAltPlayList;
		default:
			// A plain playlist's first listed s stream wins over the playlist URL itself.
			if (smXml.mPnPlaylistData.mAltSourceList.size() > 0) {
				return smXml.mPnPlaylistData.mAltSourceList.get(0);
			}
			return DbSmilByPnRadioStationUtils.getAltSourceAndCheckIfPlaylist(smXml.mAltPlayList);
		}
	}
}
