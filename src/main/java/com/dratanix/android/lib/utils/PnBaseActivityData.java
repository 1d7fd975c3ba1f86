/*
 * Holds the integer codes and bundles an activity passes between screens. onCreate fills them from
 * saved instance state if present, otherwise from the launching intent's extras, using -1 and null
 * when a value is missing. onSaveInstanceState writes the same keys, so saving and restoring
 * round-trips every field.
 */
package com.dratanix.android.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PnBaseActivityData {
	public int mGenSettCode;
	public int mDbAlarmId;
	public int mDbAlarmIdIs;
	public int mReturnCode;
	public int mBackCode;
	public int mFragmentIndex;
	public Bundle mReturnBundle;
    public Bundle mSendBundle;

    /**
     * Saved state takes priority over the intent, so values changed before a recreation survive
     * it. Always returns true.
     */
    public boolean onCreate(String TAG, Bundle inSavedInstanceState, Activity inActivity) {
    	if(inSavedInstanceState != null) { 
    		Log.d(TAG, "[onActivityCreated] inSavedInstanceState != null"); 
    		mFragmentIndex = inSavedInstanceState.getInt("fragmentIndex", -1); 
    		mDbAlarmId = inSavedInstanceState.getInt("dbAlarmId", -1); 
    		mDbAlarmIdIs = inSavedInstanceState.getInt("dbAlarmIdIs", -1); 
    		mGenSettCode = inSavedInstanceState.getInt("generalSettingCode", -1); 
    		mBackCode = inSavedInstanceState.getInt("backCode", -1); 
    		mReturnCode = inSavedInstanceState.getInt("returnCode", -1); 
    		mReturnBundle = inSavedInstanceState.getBundle("returnBundle"); 
    		mSendBundle = inSavedInstanceState.getBundle("sendBundle"); 
    	} else {
    		Intent intent = inActivity.getIntent(); 
    		if (intent == null) { 
    			// With no intent, only four fields are reset; mFragmentIndex, mDbAlarmId,
    			// mDbAlarmIdIs and mReturnCode keep their current values, which are 0 on a new
    			// instance.
    			Log.d(TAG, "[onActivityCreated] intent = null"); 
    			mGenSettCode = -1; 
    			mBackCode = -1; 
    			mSendBundle = null; 
    			mReturnBundle = null; 
    		} else { 
    			String action = intent.getAction(); 
    			if (action == null) { 
    				Log.d(TAG, "[onActivityCreated] Action = null"); 
    			} else { 
    				Log.d(TAG, "[onActivityCreated] Action = '" + action + "'"); 
    			} 
    			// These extra keys match the bundle keys used for saved state, so a launching
    			// intent and a saved bundle are read the same way.
    			mFragmentIndex = intent.getIntExtra("fragmentIndex", -1); 
        		mDbAlarmId = intent.getIntExtra("dbAlarmId", -1); 
        		mDbAlarmIdIs = intent.getIntExtra("dbAlarmIdIs", -1); 
    			mGenSettCode = intent.getIntExtra("generalSettingCode", -1); 
    			mBackCode = intent.getIntExtra("backCode", -1); 
    			mReturnCode = intent.getIntExtra("returnCode", -1); 
    			mReturnBundle = intent.getBundleExtra("returnBundle"); 
    			mSendBundle = intent.getBundleExtra("sendBundle"); 
    		} 
    	} 
    		
    	return true;
    }
    
    /**
     * Writes all eight fields under the keys onCreate reads; a null bundle is stored as null and
     * comes back as null. Always returns true.
     */
    public boolean onSaveInstanceState(String logTAG, Bundle outState) {
    	Log.w(logTAG, "onSaveInstanceState: " + "(" + mFragmentIndex + ")" + "mDbAlarmId=" + mDbAlarmId + ",mDbAlarmIdIs=" + mDbAlarmIdIs 
    			+ ",mGenSettCode=" + mGenSettCode
    			+ ",mBackCode=" + mBackCode
    			+ ",mReturnCode=" + mReturnCode
    			+ ",mReturnBundle=" + (mReturnBundle != null)
    			+ ",mSendBundle=" + (mSendBundle != null)
    			);
    	outState.putInt("fragmentIndex", mFragmentIndex);
    	outState.putInt("dbAlarmId", mDbAlarmId);
        outState.putInt("dbAlarmIdIs", mDbAlarmIdIs);
    	outState.putInt("generalSettingCode", mGenSettCode);
    	outState.putInt("backCode", mBackCode);
    	outState.putInt("returnCode", mReturnCode);
       	outState.putBundle("returnBundle", mReturnBundle);
       	outState.putBundle("sendBundle", mSendBundle);
    	return true;
    }

}
