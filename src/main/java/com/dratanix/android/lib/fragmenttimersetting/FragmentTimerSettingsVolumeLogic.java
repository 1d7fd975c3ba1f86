/*
 * Drives the timer volume screen. On resume it loads the timer alarm once, shows a single list row
 * whose seek bar starts from the alarm's stored volume, and registers itself as the seek bar
 * listener. Every seek bar change copies the row's volume into the cached alarm. It then writes
 * the whole alarm to the alarm content provider row addressed by the alarm's database id. Row
 * clicks change nothing.
 */
package com.dratanix.android.lib.fragmenttimersetting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmProvider;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.settings.SettingsAlarmList;
import com.dratanix.android.lib.settings.SettingsAlarmListAdapter;
import com.dratanix.android.lib.utils.Log;

public class FragmentTimerSettingsVolumeLogic implements SettingsAlarmListAdapter.OnSeekBarChangeListener {
	public static final String TAG = "FragmentTimerSettingsVolumeLogic";
	private static final boolean DEBUG = false;
	private Activity mActivity = null;
	private DbAlarm mTimerPlayingAlarm = null;
	private FragmentTimerSettingsVolumeView mFragmentTimerSettingsVolumeView = null;
	/*
	 * Timer alarm list items
	 */
	public static final int TIMER_SETTING_TIMER_VOLUME_POS_INDEX = 0;
	
	/**
	 * Evaluates to 1, the single volume row.
	 */
	public static final int NR_OF_TIMER_SETTINGS = TIMER_SETTING_TIMER_VOLUME_POS_INDEX + 1;

	FragmentTimerSettingsVolumeLogic(Activity lActivity, FragmentTimerSettingsVolumeView fragmentTimerSettingsVolumeView) {
		mActivity = lActivity;
		mFragmentTimerSettingsVolumeView = fragmentTimerSettingsVolumeView;
	}

	public void onActivityCreated() {
        String title = mActivity.getString(R.string.pn_menu_timer_settings_select_timer_volume);
		mActivity.setTitle(title);
	}
	
	/**
	 * Loads the timer alarm if needed and builds the volume list
	 * with a seek bar for the timer volume.
	 * 
	 * @return always true
	 */
	public boolean onResume() {

		/*
		 * Update internal alarm (timer alarm has id 6)
		 */
     	if (mTimerPlayingAlarm == null) {
    		// Loaded only once; seek bar changes then update this cached copy, so a later resume
    		// shows the last chosen volume without reloading.
    		mTimerPlayingAlarm = Alarms.getAlarm(mActivity, 6);
    	}

    	SettingsAlarmList[] lListArray = new SettingsAlarmList[NR_OF_TIMER_SETTINGS];
    	// The row's seek bar starts at the alarm's stored mVolumePct100 value.
    	lListArray[TIMER_SETTING_TIMER_VOLUME_POS_INDEX] = new SettingsAlarmList(
    			mActivity,
        		TIMER_SETTING_TIMER_VOLUME_POS_INDEX,
        		R.string.pn_settings_alarm_list_volume,
        		null,// title 2
        		R.drawable.pn_ic_settings_volume_off,	
        		R.drawable.pn_ic_settings_volume_on,	
        		mTimerPlayingAlarm.mDbAlarmConfig.mVolumePct100,
        		10000);

        SettingsAlarmListAdapter lAdapter = new SettingsAlarmListAdapter(mActivity, R.layout.settings_alarm_list_item, lListArray);
        lAdapter.setNotifyOnChange(true);
    	// This object receives onSeekBarChange for the row, which is how a volume change gets
    	// stored.
    	lAdapter.setOnSeekBarChangeListener(this);

    	/*
    	 * Set adapter to member view
    	 */
        
        mFragmentTimerSettingsVolumeView.mListView_list.setAdapter(lAdapter);

        return true;
	}
	
	/*
	 * Implements OnSeekBarChangeListener ...
	 */
	@Override
	public void onSeekBarChange(SettingsAlarmList list) {
		Log.d(TAG,"[onSeekBarChange]");
		
		// Requires onResume to have loaded the alarm first.
		mTimerPlayingAlarm.mDbAlarmConfig.mVolumePct100 = list.getVolumePct100();
		
		// The values are built from the whole cached alarm, so the update rewrites whatever fields
		// they hold, not only the volume.
		ContentValues values = DbAlarmUtils.createContentValues(mTimerPlayingAlarm);
        ContentResolver resolver = mActivity.getContentResolver();
		// Example: an alarm database id of 12 gives the provider's content URI with /12 appended,
		// addressing that single row.
		Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, mTimerPlayingAlarm.mDbAlarmConfig.mAlarmDbId);
		if (uri != null) {
			resolver.update(uri, values, null, null);
		}
		else {
			Log.e(TAG,"uri==null,mId=" + mTimerPlayingAlarm.mDbAlarmConfig.mAlarmDbId);
		}
	}
	
	public void onListItemClick(long id) {
		Log.w(TAG,"[onListItemClick]");
		int ix = (int) id;
		switch(ix) {
		case TIMER_SETTING_TIMER_VOLUME_POS_INDEX:
			// not used
			break;
		default:
	    	Log.e(TAG,"Invalid ix=" + ix);
	    	break;
		}
	}

	public void onDestroy() {
		
	}
}
