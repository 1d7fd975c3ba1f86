/*
 * Element name co and attribute names nr and ver for the country XML.
 */
package com.dratanix.android.lib.dbsmilbypncountry;

public class DbSmilByPnCountryXml {
	public static final String XML_TAG_COUNTRY = "co";

	public static final String XML_ATTR_NR = "nr";
	public static final String XML_ATTR_VERSION = "ver";
}
