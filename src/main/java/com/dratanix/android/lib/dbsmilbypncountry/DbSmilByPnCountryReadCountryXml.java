/*
 * Fills a caller's list with DbSmilByPnCountry entries read from the app's xml resource named
 * countries, doing all the work in the constructor. Each co start tag yields an entry from its nr
 * and ver attributes. That entry is added to the list only when the matching end tag is reached.
 * Parse errors are logged, not thrown, and the parser is closed once opened.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dratanix.android.lib.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DbSmilByPnCountryReadCountryXml {

	public static final String TAG = "DbSmilByPnCountryReadCountryXml";

	public DbSmilByPnCountryReadCountryXml(Context context, ArrayList<DbSmilByPnCountry> smilByPnCountryList) {
		String resourceName = "countries";
		int resid;
		XmlResourceParser myxml = null;
		DbSmilByPnCountry myLastDbSmilByPnCountry = null;
		int myCountryId;
		int myUpdateVersion; 

		// read nodes
		// <co nr="..." ver="...">...</co>
		//     where "nr"== PN country nr

		smilByPnCountryList.clear();

		// getIdentifier returns 0 when no such resource exists; the list then stays empty.
		resid = context.getResources().getIdentifier(resourceName, "xml", context.getPackageName());
		if (resid <= 0)
		{
			Log.d(TAG, "SmilByPnCountryReadCountryXml: " + "Invalid resid:" + resid + "('" + resourceName + ".xml')");
		}
		else
		{
			myxml = context.getResources().getXml(resid);
			try 
			{
				// Steps past START_DOCUMENT so the loop begins at the first real event.
				myxml.next();
				int eventType = myxml.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if (eventType == XmlPullParser.START_TAG) 
					{
						if (myxml.getName().equalsIgnoreCase("co")) 
						{
							// A missing attribute makes Integer.parseInt throw
							// NumberFormatException, which the generic catch logs; reading stops,
							// and entries added earlier stay in the list.
							myCountryId = Integer.parseInt(myxml.getAttributeValue(null, "nr"));
							myUpdateVersion = Integer.parseInt(myxml.getAttributeValue(null, "ver"));

							// Nodes with a country number of zero or less, or a negative version,
							// are skipped. Version 0 marks a country for removal.
							if((myUpdateVersion >= 0) && (myCountryId > 0))
							{
								myLastDbSmilByPnCountry = new DbSmilByPnCountry(myCountryId, myUpdateVersion);
							}
							else
							{
								myLastDbSmilByPnCountry = null;
							}
						} 
					} 
					else if (eventType == XmlPullParser.END_TAG) 
					{ 
						// End of a country node: add the parsed entry to the list
						if (myxml.getName().equalsIgnoreCase("co")) 
						{
							// Null when the node was rejected, so skipped nodes add nothing.
							if(myLastDbSmilByPnCountry != null)
							{
								smilByPnCountryList.add(myLastDbSmilByPnCountry);
								myLastDbSmilByPnCountry = null;
							}
						} 
					} 

					eventType = myxml.next();
				}
			} 
			catch (XmlPullParserException e) 
			{
				Log.e(TAG, "SmilByPnCountryReadCountryXml(XmlPullParser): " + "err='" + e.getMessage() + "'");
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "SmilByPnCountryReadCountryXml(IO): " + "err='" + e.getMessage() + "'");
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "SmilByPnCountryReadCountryXml(Exception): " + "err='" + e.getMessage() + "'", e);
			} 
			finally 
			{
				if(myxml!=null)
				{
					myxml.close();
				}
			}
		}
	}
}
