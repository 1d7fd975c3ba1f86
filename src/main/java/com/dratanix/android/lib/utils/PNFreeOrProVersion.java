package com.dratanix.android.lib.utils;

import android.content.Context;

/**
 * Free or pro is decided only by the package name, not by the license state constants below.
 */
public class PNFreeOrProVersion {

	/** LICENSED - Do we have an unchecked ok to this version */
	public static final int LICENSED = 0;

	/** NOT_LICENSED = Do we have an unchecked notok to this version */
	public static final int NOT_LICENSED = 1;

	/** 
	 * Do we have an ok to this version, but app is signed with a bad key 
	 * (pirated)
	 */
	public static final int LICENSED_OLD_KEY = 2;

	/** the licensing check failed somehow */
	public static final int LICENSE_UNKNOWN = -1;

	/** default license state if there is no stored prefs */
	public static final int PREF_DEFAULT_LICENSE_STATE = LICENSE_UNKNOWN;

	/** stored prefs name for saving license success */
	public static final String PREF_NAME_LICENSE_STATE = 
		"ClockRadioByPNProLicenseAllowedIntPref";

	/** stored prefs name for saving number of times license has been checked */
	public static final String PREF_NAME_LICENSE_CHECKED = 
		"ClockRadioByPNProLicenseCheckedIntPref";

	/** license request code */
	public static final int LICENSE_REQUEST_CODE = 789232378;

	/** vendor error code start */
	public static final int LICENSE_APPLICATION_ERROR_CODE_START = 65536;  // 2^16
	
	/** license state changed, world.  Act on it.  */
	public static final String LICENSE_STATE_CHANGED_ACTION = 
		"com.dratanix.android.lib.utils.LICENSE_STATE_CHANGED";

	
	/**
	 * IsAFreeVersion - find out if this is a free versionName
	 * of the package.
	 * @param context - context to nail down which app we are talking about
	 * @return true if this is a free versionName of the package.
	 */
	public static boolean IsAFreeVersion(final Context context){

		final String packageName = PNVersionHandler.getPackageName(context);

		// Without a package name the app is taken to be free.
		if(packageName == null)  return true; 

		// Only this exact package name counts as pro; any other name is free.
		if(packageName.equals("com.dratanix.android.app.clockradiobypn.pro")) 
			return false;

		// IsAFreeVersion and IsAProVersion always return opposite values for the same context.
		return true; // default to free
	}

	/**
	 * IsAProVersion - find out if this is a pro versionName
	 * of the package.
	 * @param context - context to nail down which app we are talking about
	 * @return true if this is a pro versionName of the package.
	 */
	public static boolean IsAProVersion(final Context context){

		final String packageName = PNVersionHandler.getPackageName(context);

		if(packageName == null)  return false; // default to free

		if(packageName.equals("com.dratanix.android.app.clockradiobypn.pro")) 
			return true;
		else
			return false;
	}


}
