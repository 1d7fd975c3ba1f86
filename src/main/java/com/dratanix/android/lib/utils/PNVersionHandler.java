/*
 * Caches this app's PackageInfo and label in static fields that every caller in the process
 * shares. init loads the cache and stores the installed version code in an int preference, and the
 * Activity overload then reports the old and new codes. Getters that take a Context fill the cache
 * lazily. The no-argument getters return -1 or null until init or a Context getter has loaded it.
 */
package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PNVersionHandler {
	/**
	 * Fallback used before any version code has been stored, so the first init reads 0 as the old
	 * code and stores the real code.
	 */
	private static final int PREF_DEFAULT_VERSION_CODE = 0;
	private static final String PREF_NAME_VERSION_CODE = "PNVersionHandlerVersionCodeIntPref";
    /** The PackageInfo instance retrieved by a previous call to getPackageInfo() */
	private static PackageInfo mPackageInfo = null;
	/**
	 * Label cache: once it is non-null, getApplicationName returns it without asking
	 * PackageManager again.
	 */
	private static String mApplicationLabel = null;
	
	/**
	 * Returns null when the activity or its PackageManager is null, or when the package lookup
	 * throws (the stack trace is printed). Otherwise it returns the PackageInfo fetched with
	 * GET_META_DATA.
	 */
	private static PackageInfo getPackageInfo(Activity activity) {
		PackageInfo retPackageInfo = null;
	    if (activity != null) {
	        try {
	            String packageName = activity.getPackageName();
	            PackageManager pm = activity.getPackageManager();
	            if(pm != null) {
	            	retPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
	            }
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	    }
	    return retPackageInfo;
	}
	
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo retPackageInfo = null;
	    if (context != null) {
	        try {
	            String packageName = context.getPackageName();
	            PackageManager pm = context.getPackageManager();
	            if(pm != null) {
	            	retPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
	            }
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	    }
	    return retPackageInfo;
	}

    /**
     * Implemented by an Activity passed to init(Activity) so that it receives the stored and
     * installed version codes.
     */
    public static interface  OnVersionCodeChanged  {    
        public  abstract  void  onVersionCodeChanged( int inOldVersionCode, int inNewVersionCode);
    } //OnVersionCodeChanged
   
    /**
     * Same as init(Activity) but with no callback. Each call reloads mPackageInfo and asks
     * getApplicationName for the label, which is kept if already cached.
     */
    public static void init(Context context) {
    	mPackageInfo = getPackageInfo(context);
    	mApplicationLabel = PNVersionHandler.getApplicationName(context);
        //check if version code has been changed
        int currentVersionCode = mPackageInfo.versionCode;
        // Previously stored code, or PREF_DEFAULT_VERSION_CODE when none is stored.
        int oldVersionCode = PnUtilPref.getIntPref(context, PNVersionHandler.PREF_NAME_VERSION_CODE, PNVersionHandler.PREF_DEFAULT_VERSION_CODE);
        // The preference is written only when the installed code differs from the stored one.
        if (currentVersionCode != oldVersionCode) {
        	PnUtilPref.setIntPref(context, PNVersionHandler.PREF_NAME_VERSION_CODE, currentVersionCode);
        }
    }


    /** 
     * Call this method to compare the latest known version code with 
     * the one actually installed and store the installed one.
     * This is supposed to be called at app startup time.
     * If the activity implements
     * {@link PNVersionHandler.OnVersionCodeChanged#onVersionCodeChanged(int, int)},
     * it is called with the old and the current version code.
     * @param activity
     */
    public static void init(Activity activity) {
    	mPackageInfo = getPackageInfo(activity);
    	// The application context is used for the label and preference calls, not the activity
    	// itself.
    	Context context = activity.getApplicationContext();
    	mApplicationLabel = PNVersionHandler.getApplicationName(context);
        //check if version code has been changed
        int currentVersionCode = mPackageInfo.versionCode;
        int oldVersionCode = PnUtilPref.getIntPref(context, PNVersionHandler.PREF_NAME_VERSION_CODE, PNVersionHandler.PREF_DEFAULT_VERSION_CODE);
        if (currentVersionCode != oldVersionCode) {
        	PnUtilPref.setIntPref(context, PNVersionHandler.PREF_NAME_VERSION_CODE, currentVersionCode);
        }
        // The callback fires on every init, even when both codes are equal. For example, on a
        // first run with version 12 it receives (0, 12), and on a later start it receives (12,
        // 12).
        if(activity instanceof PNVersionHandler.OnVersionCodeChanged) {
        	PNVersionHandler.OnVersionCodeChanged act = (PNVersionHandler.OnVersionCodeChanged) activity;
			act.onVersionCodeChanged(oldVersionCode, currentVersionCode);
        }
    }
    
    /**
     * @return the current version code
     */
    public static int getVersionCode() {
    	// -1 until the cache has been filled by init or a Context getter.
    	return (mPackageInfo == null) ? -1 : mPackageInfo.versionCode;
    }

    /**
     * @return the current version code
     */
    public static int getVersionCode(Context context) {
    	// Loads lazily; once set, mPackageInfo is not reloaded here, only by init.
    	if(mPackageInfo == null ) {
    		mPackageInfo = PNVersionHandler.getPackageInfo(context);
    		if(mPackageInfo == null) {
    			return -1;
    		}
    	}
    	return (mPackageInfo.versionCode);
    }
    
    /**
     * @return the current version name
     */
    public static String getVersionName() {
    	return (mPackageInfo == null) ? null : mPackageInfo.versionName;
    }

    /**
     * @return the current version name
     */
    public static String getVersionName(Context context) {
    	if(mPackageInfo == null) { 
    		mPackageInfo = PNVersionHandler.getPackageInfo(context); 
    		if(mPackageInfo == null) { 
    			return null; 
    		} 
    	} 
    	return (mPackageInfo.versionName); 
    }
    /**
     * @return the current package name
     */
    public static String getPackageName(Context context) {
    	if(mPackageInfo == null ) {
    		mPackageInfo = PNVersionHandler.getPackageInfo(context);
    		if(mPackageInfo == null) {
    			return null;
    		}
    	}
    	return (mPackageInfo.packageName);
    }
    
    /**
     * Returns the cached label if there is one. Otherwise it resolves the label through
     * PackageManager and caches it. With a null context and no cache, or a failed lookup, it
     * returns null.
     */
    public static String getApplicationName(Context context) {
        String ret = null;
    	if(PNVersionHandler.mApplicationLabel != null) {
    		ret = PNVersionHandler.mApplicationLabel;
    	} else if(context != null) {
    		String packageName = context.getPackageName();
    		PackageManager pm = context.getPackageManager();
    		ApplicationInfo ai = null;
    		if(pm != null) {
    			try {
    				ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
    		}
    		if(ai != null) {
    			// getApplicationLabel returns a CharSequence, which is cast to String here.
    			PNVersionHandler.mApplicationLabel = (String) pm.getApplicationLabel(ai);
    		}
    		ret = PNVersionHandler.mApplicationLabel;
    	}
    	return ret;
    }
}
