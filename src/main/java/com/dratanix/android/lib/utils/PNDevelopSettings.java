package com.dratanix.android.lib.utils;

import android.content.Context;

/**
 * PNDevelopSettings -
 *  handle/control various development-time settings for 
 *   whatever the application is doing
 */
public class PNDevelopSettings {

	/** 
	 * DEVELOPER_PASSWORD - this isn't a secure password - not meant to be
	 * It just identifies settings.
	 */
	private static final String DEVELOPER_PASSWORD = "a";

	/**
	 * getPassword - get the DEVELOPER_PASSWORD
	 * @return the password to unlock debug development settings
	 */
	public static String getPassword() {
		// Not a secret; it only tells development settings apart from normal ones.
		return DEVELOPER_PASSWORD;
	}

	
	/** 
	 * PnMediaPlayerService - use Internet A (MediaPlayer) source type 
	 * preference name 
	 */
	public static final String PREF_NAME_USE_INET_SRC_TYPE = 
		"PnMediaPlayerServiceUseInetSrcTypeIntPref";

	/** 
	 * PnMediaPlayerService - use Internet A (MediaPlayer) source type,
	 *  default 
	 */
	public static final int PREF_DEFAULT_USE_INET_SRC_TYPE = 
		PNPlayerSrcType.SRC_TYPE_USE_STD;

	/** 
	 * PnMediaPlayerService - use Internet A (MediaPlayer) source type 
	 * @param context 
	 * @return returns stored pref or default of PREF_DEFAULT_USE_INET_SRC_TYPE
	 */
	public static int getUseInetSrcType( final Context context ){
		// Returns SRC_TYPE_USE_STD (16) when nothing has been stored yet.
		return PnUtilPref.getIntPref(	context, 
				PNDevelopSettings.PREF_NAME_USE_INET_SRC_TYPE,
				PNDevelopSettings.PREF_DEFAULT_USE_INET_SRC_TYPE);
	}// getUseInetSrcType

	/** 
	 * PnMediaPlayerService - use Internet A (MediaPlayer) source type 
	 * @param context 
	 * @param srcType - set storedpref to srcType
	 */
	public static void setUseInetSrcType( final Context context, 
			final int srcType ){
		 // Any int is stored as given; nothing here checks it against the PNPlayerSrcType values.
		 PnUtilPref.setIntPref(	context, 
				 PNDevelopSettings.PREF_NAME_USE_INET_SRC_TYPE,
				 srcType );
	}// setUseInetSrcType

} // PNDevelopSettings
