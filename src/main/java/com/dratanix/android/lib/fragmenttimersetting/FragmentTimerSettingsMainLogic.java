/*
 * Drives the timer settings main list. On the first onResume it loads and caches the timer alarm.
 * Each resume applies any alarm type and cursor id returned by a picker fragment to that alarm,
 * then rebuilds a two-row settings list. A click on the first row opens a picker seeded with the
 * alarm's current type and cursor id; a click on the second opens the volume screen, and both pass
 * this screen's fragment index as request code. onResume must run before any click, because clicks
 * read the cached alarm.
 */
package com.dratanix.android.lib.fragmenttimersetting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentTimerSettingsMainLogic {
	public static final String TAG = "FragmentTimerSettingsMainLogic";
	private Activity mActivity = null;
	private FragmentTimerSettingsMainView mFragmentTimerSettingsMainView = null;
	private DbAlarm mTimerPlayingAlarm = null;
	
	/*
	 * Timer alarm list items
	 */
	public static final int TIMER_SETTING_SELECT_TIMER_SIGNAL_INDEX = 0;
	public static final int TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX = 1;

	/**
	 * Evaluates to 2 and sizes both the settings array and the parallel arrays built in onResume.
	 */
	public static final int NR_OF_TIMER_SETTINGS = TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX + 1;

	FragmentTimerSettingsMainLogic(Activity lActivity, FragmentTimerSettingsMainView fragmentTimerSettingsMainView) {
		mActivity = lActivity;
		mFragmentTimerSettingsMainView = fragmentTimerSettingsMainView;
	}

	public void onActivityCreated() {
        String title = mActivity.getString(R.string.pn_menu_general_settings_timer);
		mActivity.setTitle(title);
	}
	
	/**
	 * Reads any result returned from a previously started picker fragment,
	 * stores a changed timer signal in the timer alarm and rebuilds
	 * the settings list.
	 * 
	 * @param inPnBaseActivityData data returned from the previously
	 * started fragment, may be null.
	 * @return always true
	 */
	public boolean onResume(PnBaseActivityData inPnBaseActivityData) {
		
     	int returnResult,lAlarmId,lAlarmType;
     	long lAlarmCursorId;

		/*
		 * Update internal alarm (timer alarm has id 6)
		 */
     	if (mTimerPlayingAlarm == null) {
    		// Loaded once and then reused, so later resumes compare picker results against this
    		// in-memory copy, which holds any type and cursor id stored earlier.
    		mTimerPlayingAlarm = Alarms.getAlarm(mActivity, 6);
    	}

		if (inPnBaseActivityData != null) {
			if (inPnBaseActivityData.mReturnBundle != null) {
		     	// A bundle without returnResult reads as 0, which lands in the default branch
		     	// unless a picker constant equals 0.
		     	returnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");
		    	switch (returnResult) {
	    		case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM:
	    		case PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST:
		    	case PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST:
		    	case PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST:
		    	case PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK:
	    			// The alarm id comes from the data object itself, while type and cursor id
	    			// come from the returned bundle and fall back to -1 when absent.
	    			lAlarmId = inPnBaseActivityData.mDbAlarmId;
	    			lAlarmType = inPnBaseActivityData.mReturnBundle.getInt("alarmType", -1);
	    			lAlarmCursorId = inPnBaseActivityData.mReturnBundle.getLong("alarmCursorId", -1L);
	    			Log.d(TAG,"[onResume] FRAGMENT_IX_PICKER_..: lAlarmId=" + lAlarmId + 
	    					  ",lAlarmType=" + lAlarmType +
	    					  ",lAlarmCursorId=" + lAlarmCursorId);
	    			// A negative alarm id ignores the result; the list is still rebuilt below.
	    			if (lAlarmId >= 0) {
		    			// On an id mismatch only a toast is shown and nothing is written.
		    			if (mTimerPlayingAlarm.mDbAlarmConfig.mAlarmDbId != lAlarmId) {
		    				String toastText = "Timer Settings: " + "FRAGMENT_IX_PICKER_" + (mTimerPlayingAlarm.mDbAlarmConfig.mAlarmDbId) + " != " + lAlarmId;
		    				Toast toast = Toast.makeText(mActivity,toastText,Toast.LENGTH_SHORT);
		    				PNToastMaster.setToast(toast);
		    				toast.show();
		    			}
		    			else {
		    				/*
		    				 * Set info, but only if we have a change
		    				 */
		    				if ((mTimerPlayingAlarm.mAlarmType != lAlarmType) ||
		    					(mTimerPlayingAlarm.mAlarmCursorId != lAlarmCursorId)){
		    					// Example: cached type 2 with cursor id 15 against a result of
		    					// type 2 with cursor id 40 differ in cursor id, so both fields are
		    					// overwritten and setAlarm stores the alarm; an identical result
		    					// writes nothing.
		    					mTimerPlayingAlarm.mAlarmType = lAlarmType;
		    					mTimerPlayingAlarm.mAlarmCursorId = lAlarmCursorId;
		    					Alarms.setAlarm(mActivity, mTimerPlayingAlarm);
		    				}
		    			}
	    			}
	    			break;
	    		// Any other result code is only logged, and the list is rebuilt as usual.
	    		default:
	    			Log.e(TAG,"[onResume] Invalid returnResult=" + returnResult);
	    			break;
		    	}
			}
		}
		
		/*
		 * Make the ListAdapter
		 */
    	SettingsData[] lListArray = new SettingsData[NR_OF_TIMER_SETTINGS];
    	
    	// These arrays are parallel and share the loop counter below, so each needs at least
    	// NR_OF_TIMER_SETTINGS entries or the loop throws ArrayIndexOutOfBoundsException.
    	int[] ix = {
    			TIMER_SETTING_SELECT_TIMER_SIGNAL_INDEX,
    			TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX};
    	
    	int[] titleResId       = {R.string.pn_menu_timer_settings_select_timer_channel_tune, 
    			                  R.string.pn_menu_timer_settings_select_timer_volume,
    			                  };
    	int[] modeLC           = {SettingsData.MODE_LIST_CHOICE_IC_RT, 
    			                  SettingsData.MODE_LIST_CHOICE_IC_RT, 
    			                  }; 
    	int[] imageRightOffResId = {
    			                  R.drawable.pn_settings_ic_more,
    			                  R.drawable.pn_settings_ic_more,
    			                  }; 

        for (int i=0;i<NR_OF_TIMER_SETTINGS;i++) {
        	lListArray[i] = new SettingsData(
	    		ix[i], 
	    		mActivity.getString(titleResId[i]),
	            null,// subTitle
	    		modeLC[i], 
	    		-1,
	    		-1, 
	    		imageRightOffResId[i], 
	    		-1);
	    }

        // A new adapter is built and set on every resume, replacing the previous one.
        SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
        // The fragment puts the ListView into the holder in onActivityCreated, which runs before
        // onResume.
        mFragmentTimerSettingsMainView.mListView_fragment_timer_settings_main_list.setAdapter(lAdapter);

		return true;
	}

	/**
	 * The id is cast to int and compared with the row index constants; any other value is logged
	 * and ignored.
	 */
	protected void onListItemClick(long id) {
		Log.w(TAG,"[onListItemClick]");
		int ix = (int) id;
		int ret;
		int fragmentIndex;
		switch(ix) {
		case TIMER_SETTING_SELECT_TIMER_SIGNAL_INDEX:
			fragmentIndex = 99;
			// The bundle carries the alarm's current type and cursor id under the same keys that
			// onResume reads back from a returned bundle.
			Bundle sendBundle = new Bundle(); 
    		sendBundle.putInt("alarmType",mTimerPlayingAlarm.mAlarmType); 
    		sendBundle.putLong("alarmCursorId",
    				           mTimerPlayingAlarm.mAlarmCursorId); 
			// A nonzero return is only logged.
			ret = PnBaseActivityUtils.goToNewFragment(
					mActivity,
					fragmentIndex, 
					mTimerPlayingAlarm.mDbAlarmConfig.mAlarmDbId, // alarmId
					-1,//alarmVersion 
					-9, // alarmOnOff 
					-9, // alarmButtonPushed 
					PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_MAIN,//requestCode
					null,//stringBigDataParam
					sendBundle, // inputBundle
					TAG, // callingFunctionName
					"onListItemClick(): TIMER_SETTING_SELECT_TIMER_SIGNAL_INDEX"); // msgPrefix

			if (ret != 0) {
				Log.e(TAG,"onListItemClick(): TIMER_SETTING_SELECT_TIMER_SIGNAL_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			break;
		case TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX:
			// No alarm id or bundle is sent here; the volume screen's logic loads the timer alarm
			// itself.
			ret = PnBaseActivityUtils.goToNewFragment(
					mActivity,
					PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_VOLUME, 
					-9, // alarmId
					-9, // alarmVersion 
					-9, // alarmOnOff 
					-9, // alarmButtonPushed 
					PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_MAIN,//requestCode
					null,//stringBigDataParam
					null, // inputBundle
					TAG, // callingFunctionName
					"onListItemClick(): TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX"); // msgPrefix
			if (ret != 0) {
				Log.e(TAG,"onListItemClick(): TIMER_SETTING_SELECT_TIMER_VOLUME_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			break;
		default:
	    	Log.e(TAG,"Invalid ix=" + ix);
	    	break;
		}
	}

	/**
	 * There is nothing to release; the cached alarm goes away with this object.
	 */
	public void onDestroy() {
		
	}
}
