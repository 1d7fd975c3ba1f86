/*
 * Backs the screen that edits an alarm's gradual volume increase. It reads a start volume and one
 * packed int from the incoming bundle, shows four seek-bar rows plus a summary row, and packs the
 * edited values back when OK is pressed. The owning fragment must call onActivityCreated before
 * onResume, because onResume reads the fields it sets and rebuilds the rows and the adapter on
 * every call. Seek bar moves come back through onSeekBarChange, which updates the fields and the
 * summary. OK and Cancel both navigate to the main set-alarm fragment, but only OK puts volume
 * values into the returned bundle.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dratanix.android.lib.settings.SettingsAlarmList;
import com.dratanix.android.lib.settings.SettingsAlarmListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSetAlarmEditVolumeAutoLogic implements SettingsAlarmListAdapter.OnSeekBarChangeListener {
public static final String TAG = "FragmentSetAlarmEditVolumeAutoLogic";

/**
 * Bundle keys used both to read the input in onActivityCreated and to write the result in
 * returnResultOk.
 */
public static final String NAME_VOLUME_AUTO_INC = "volumeAutoInc";
public static final String NAME_VOLUME_PCT_100 = "volumePct100";

/**
 * Packed word: bits 0-15 hold the end volume, bits 16-25 the interval and bits 26-31 the step. 0
 * means the increase is off, and -1, the read default, means the key was missing.
 */
private int mVolumeAutoInc = 0;
/**
 * Start volume on a 0-10000 scale, matching the seek bar maximum; getSummary divides it by 100 to
 * print whole percent.
 */
private int mVolumePct100 = 0;
/**
 * These are unpacked parts of mVolumeAutoInc that the seek bars edit. They are written back into
 * the word only in returnResultOk.
 */
private int mVolumeIncEndPct100 = 0;
private int mVolumeIncInterval = 0;
private int mVolumeIncStep = 0;

///////////////////////////////////////////////////////////////////////////////////////////

private Activity mActivity = null;
private FragmentSetAlarmEditVolumeAutoView mFragmentSetAlarmEditVolumeAutoView = null;


/**
 * Row positions in mListArray; onSeekBarChange tells rows apart by comparing against these slots.
 */
public static final int LIST_COUNT = 5;
public static final int LIST_VOLUME_PCT_100_INDEX = 0;
public static final int LIST_VOLUME_END_PCT_100_INDEX = 1;
public static final int LIST_VOLUME_INC_STEP_INDEX = 2;
public static final int LIST_VOLUME_INC_INTERVAL_INDEX = 3;
public static final int LIST_SUMMARY_INDEX = 4;
private SettingsAlarmList[] mListArray = null;
private SettingsAlarmListAdapter mAdapter = null;


///////////////////////////////////////////////////////////////////////////////////////////

 FragmentSetAlarmEditVolumeAutoLogic(Activity activity,
		FragmentSetAlarmEditVolumeAutoView fragmentSetAlarmEditVolumeAutoView){
		
	// Stores the activity and the view wrapper only; nothing is read from them until onResume.
	mActivity = activity;
	mFragmentSetAlarmEditVolumeAutoView = fragmentSetAlarmEditVolumeAutoView;
}

///////////////////////////////////////////////////////////////////////////////////////////

public static String getSummary(Context context, int inVolumePct100, int inmVolumeIncEndPct100, int inVolumeIncStep, int inVolumeIncInterval) {
	String summary;
	
	// A zero step or a zero interval means no increase, so the localized off text is shown.
	// Example: start 5000, end 8000, step 5 and interval 30 give "Vol:50-80%, increase 5% every 30
	// second(s)". An interval of 90 gives "every 1.30 minute(s)", because 90/60 is 1 and 90%60 is
	// 30, so the part after the dot counts seconds and is not a decimal fraction.
	if (inVolumeIncStep == 0 || inVolumeIncInterval == 0)
		summary = context.getString(R.string.pn_off);
	else 
	if (inVolumeIncInterval <= 60)
		summary = "Vol:" + (inVolumePct100/100) +
			"-" + (inmVolumeIncEndPct100/100) + "%," +
			" increase " + inVolumeIncStep + "% every " + inVolumeIncInterval + " second(s)";
	else
		summary = "Vol:" + (inVolumePct100/100) +
			"-" + (inmVolumeIncEndPct100/100) + "%," +
			" increase " + inVolumeIncStep + "% every " + (inVolumeIncInterval/60) +
				"." + (inVolumeIncInterval%60) + " minute(s)";
	
	return summary;
}

///////////////////////////////////////////////////////////////////////////////////////////

private void updateSummary(SettingsAlarmList list) {
	// Built from the fields, not from the row values, so onSeekBarChange must store into the
	// fields before it calls updatePrefs.
	final String summary = getSummary(mActivity, mVolumePct100, mVolumeIncEndPct100, mVolumeIncStep, mVolumeIncInterval);
	list.setSummary(summary);
	
}

private void updatePrefs() {
	
	// Rewrites the summary row's text, then notifies the adapter so the list redraws.
	updateSummary(mListArray[LIST_SUMMARY_INDEX]);
	mAdapter.notifyDataSetChanged();
}

///////////////////////////////////////////////////////////////////////////////////////////

public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
	
    // A missing key yields -1, which onResume treats as bad input and answers with a cancel.
    mVolumeAutoInc = inPnBaseActivityData.mSendBundle.getInt(NAME_VOLUME_AUTO_INC, -1);
    mVolumePct100 = inPnBaseActivityData.mSendBundle.getInt(NAME_VOLUME_PCT_100, -1);
    // Clearing the array marks the input as new, so the next onResume unpacks mVolumeAutoInc again
    // instead of keeping earlier edits.
    mListArray = null;
}

///////////////////////////////////////////////////////////////////////////////////////////

public boolean onResume() {
	// Returns false on bad input after returnResultCancel has already started navigating back.
	boolean ret = true;

	if (mVolumeAutoInc == -1 || mVolumePct100 < 0) {
		ret = false;
		returnResultCancel();
	} else {
	    // Unpacks the word: the 10-bit interval limits it to 0-1023 and the 6-bit step to 0-63,
	    // matching the seek bar maxima below.
	    // Only the first resume after new input unpacks; later resumes keep the user's edits.
	    if (mListArray == null) {
		    // Example: the word 337518400 unpacks to interval 30, step 5 and end 8000.
		    mVolumeIncInterval = (mVolumeAutoInc >> 16) & 0x000003ff;
		    mVolumeIncStep = (mVolumeAutoInc >> 26) & 0x0000003f;
		    mVolumeIncEndPct100 = (mVolumeAutoInc) & 0x0000ffff;
		    // an end volume below the start volume is replaced by a default
		    if (mVolumeIncEndPct100 < mVolumePct100) {
		    	// Example: start 5000 with end 3000 gets end 8000. Start 7500 with a lower end
		    	// also gets 8000, from the +500 rule.
		    	if (mVolumePct100 < 7000) // defaults to increase to 80%
		    		mVolumeIncEndPct100 = 8000;
		    	else
		    		// only increase by 5%
		    		mVolumeIncEndPct100 = mVolumePct100 + 500; 
		    }
	    }
	    // Rows are rebuilt on every resume from the fields, so earlier edits survive through the
	    // fields rather than through the old rows.
	    mListArray = new SettingsAlarmList[LIST_COUNT];
		mListArray[LIST_VOLUME_PCT_100_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_PCT_100_INDEX, R.string.pn_settings_alarm_list_volume,
				null, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, mVolumePct100, 10000);
		mListArray[LIST_VOLUME_END_PCT_100_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_END_PCT_100_INDEX, R.string.pn_settings_alarm_list_volume,
				null, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, mVolumeIncEndPct100, 10000);

		// The step and interval rows use the same row type as the volume rows, but with plus and
		// minus icons and raw values that are not volumes.
		mListArray[LIST_VOLUME_INC_STEP_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_INC_STEP_INDEX, R.string.pn_settings_alarm_list_volume,
		        null, android.R.drawable.btn_minus, android.R.drawable.btn_plus, mVolumeIncStep, 63);
        mListArray[LIST_VOLUME_INC_INTERVAL_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_INC_INTERVAL_INDEX, R.string.pn_settings_alarm_list_volume,
                null, android.R.drawable.btn_minus, android.R.drawable.btn_plus, mVolumeIncInterval, 1023);

		// The "??" text is replaced by updatePrefs at the end of this branch, before this method
		// returns.
		mListArray[LIST_SUMMARY_INDEX] = new SettingsAlarmList(mActivity, LIST_VOLUME_INC_STEP_INDEX, 0,
		        "??", -1, -1, -1, -1);
		
	    // Create the adapter that will return a view for each list
	    mAdapter = new SettingsAlarmListAdapter(mActivity, R.layout.settings_alarm_list_item, mListArray);
	    mAdapter.setNotifyOnChange(true);
	    // Routes every seek bar move in these rows to onSeekBarChange.
	    mAdapter.setOnSeekBarChangeListener(this);

	    // Bind to our new adapter.

	    mFragmentSetAlarmEditVolumeAutoView.mListView_edit_volume_auto_list.setAdapter(mAdapter);
	    mFragmentSetAlarmEditVolumeAutoView.mListView_edit_volume_auto_list.setItemsCanFocus(true);
	    
	    // Listeners are set again on each resume; setOnClickListener replaces the previous one, so
	    // only one handler per button is active.
	    mFragmentSetAlarmEditVolumeAutoView.mButton_edit_volume_auto_ok.setOnClickListener(new View.OnClickListener() {

	       @Override
		public void onClick(View v) {
				returnResultOk();
	          }
	       });

	    mFragmentSetAlarmEditVolumeAutoView.mButton_edit_volume_auto_cancel.setOnClickListener(new View.OnClickListener() {

	       @Override
		public void onClick(View v) {
				returnResultCancel();
	          }
	       });

	    updatePrefs();
	}
	return ret;
}


///////////////////////////////////////////////////////////////////////////////////////////

private void returnResultOk(){
	 int ret;
    
	// if any errors, then no update 
	if (mVolumePct100 == 0 || mVolumeIncEndPct100 < mVolumePct100)
		Log.w(TAG, "mVolumePct100 == 0 || mVolumeIncEndPct100(" + mVolumeIncEndPct100 + ") < (" + mVolumePct100 + ")mVolumePct100");
	else {
		// A zero interval or step stores 0, which unpacks as off.
		if (mVolumeIncInterval == 0 || mVolumeIncStep == 0) {
			mVolumeAutoInc = 0;
			Log.w(TAG, "mVolumeIncInterval(" + mVolumeIncInterval + ") == 0 || mVolumeIncStep(" + mVolumeIncStep + ") == 0");
		}
		else {
	        // Packs the three fields. Example: end 8000, interval 30 and step 5 give 8000 +
	        // 30·65536 + 5·67108864 = 337518400. The masks drop any bits beyond each field's
	        // width.
	        mVolumeAutoInc = mVolumeIncEndPct100 & 0x0000ffff;
	        mVolumeAutoInc |= (mVolumeIncInterval << 16) & 0x03ff0000;
	        mVolumeAutoInc |= (mVolumeIncStep << 26) & 0xfc000000;
		}
		
		Bundle returnBundle = new Bundle();
		// Marks the bundle with this screen's fragment index so the receiver can tell which screen
		// answered.
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO);
		returnBundle.putInt(NAME_VOLUME_PCT_100, mVolumePct100);
		returnBundle.putInt(NAME_VOLUME_AUTO_INC, mVolumeAutoInc);
		ret = PnBaseActivityUtils.goToNewFragment(mActivity,
		        PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
				-9,
				-9,
				-9,
				-9,
				-9,
				returnBundle, null,
		        TAG, "returnResultOk()");
		// A non-zero return from goToNewFragment is only logged; no retry or fallback follows.
		if (ret != 0){
			Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
	}
}
///////////////////////////////////////////////////////////////////////////////////////////

public void returnResultCancel(){
	 int ret;
	// Carries only the returnResult marker and no volume keys, so the main screen receives no new
	// values.
	Bundle returnBundle = new Bundle();
	returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_EDIT_VOL_AUTO);
	ret = PnBaseActivityUtils.goToNewFragment(this.mActivity,
			PnBaseActivityUtils.FRAGMENT_IX_SET_ALARM_MAIN,
			-9,
			-9,
			-9,
			-9,
			-9,
			returnBundle, null,
	        TAG, "returnResultOk()");
	if (ret != 0){
		Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
	}
}

///////////////////////////////////////////////////////////////////////////////////////////

public void onDestroy() {
	
}

///////////////////////////////////////////////////////////////////////////////////////////

@Override
public void onSeekBarChange(SettingsAlarmList list) {
	
	// Rows are matched by reference, not by list position. A move on the summary row, or on any
	// other row, falls through to the error log.
	if (list == mListArray[LIST_VOLUME_PCT_100_INDEX]){
		Log.w(TAG, "mVolumePct100=" + list.getVolumePct100() + "(old:" + mVolumePct100 + ")");
		mVolumePct100 = list.getVolumePct100();
		
	}
	else if (list == mListArray[LIST_VOLUME_END_PCT_100_INDEX]){
		Log.w(TAG, "mVolumeIncEndPct100=" + list.getVolumePct100() + "(old:" + mVolumeIncEndPct100 + ")");
		mVolumeIncEndPct100 = list.getVolumePct100();
	}
	else if (list == mListArray[LIST_VOLUME_INC_STEP_INDEX]){
	    Log.w(TAG, "mVolumeIncStep=" + list.getVolumePct100() + "(old:" + mVolumeIncStep + ")");
		// For the step and interval rows, getVolumePct100 returns the raw seek value, up to 63 or
		// 1023, not a volume.
		mVolumeIncStep = list.getVolumePct100();
	}
	else if (list == mListArray[LIST_VOLUME_INC_INTERVAL_INDEX]){
	    Log.w(TAG, "mVolumeIncInterval=" + list.getVolumePct100() + "(old:" + mVolumeIncInterval + ")");
		mVolumeIncInterval = list.getVolumePct100();
	}
	else {
		Log.e(TAG, "Unknown list item??");
	}
	
	// Runs in every branch, including the unknown one, so the summary always reflects the current
	// fields.
	updatePrefs();
}
}
