/*
 * Drives the radio volume screen: it sets the title, builds a one-row list whose seek bar shows
 * the volume of an alarm record, and writes each seek bar change back through the alarm content
 * provider. onResume loads that record into mRadioPlayingAlarm and onSeekBarChange edits and
 * stores it, so onResume must run before any change arrives.
 */
package com.dratanix.android.lib.fragmenttimesetting;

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

public class FragmentTimeSettingsRadioVolumeLogic implements SettingsAlarmListAdapter.OnSeekBarChangeListener {

    private static final boolean DEBUG = false;

    public static final String TAG = "FragmentTimeSettingsRadioVolumeLogic";

    private Activity mActivity;
    private FragmentTimeSettingsRadioVolumeView mFragmentTimeSettingsRadioVolumeView;

    private DbAlarm mRadioPlayingAlarm = null;

    /**
     * Matches the single entry built in onResume.
     */
    public static final int NR_OF_TIME_SETTINGS = 1;

    /**
     * Used both as the row index given to SettingsAlarmList and as the case matched in
     * onListItemClick.
     */
    public static final int TIME_SETTING_RADIO_VOLUME_POS_INDEX = 0;

    FragmentTimeSettingsRadioVolumeLogic( Activity activity, FragmentTimeSettingsRadioVolumeView fragmentTimeSettingsRadioVolumeView ) {
        mActivity = activity;
        mFragmentTimeSettingsRadioVolumeView = fragmentTimeSettingsRadioVolumeView;
    }

    public void onActivityCreated() {
        String title  = mActivity.getString(R.string.pn_menu_fragment_time_settings_select_radio_volume);

        mActivity.setTitle(title);
    }

    public boolean onResume() {
        // alarm entry 1 holds the settings of the playing radio
        mRadioPlayingAlarm = Alarms.getAlarm(mActivity, 1);

        // One row only; its seek bar starts at the loaded alarm's mVolumePct100.
        SettingsAlarmList[] settingsAlarmList_array = {
                new SettingsAlarmList(mActivity,TIME_SETTING_RADIO_VOLUME_POS_INDEX, R.string.pn_settings_alarm_list_volume, null, R.drawable.pn_ic_settings_volume_off, R.drawable.pn_ic_settings_volume_on, mRadioPlayingAlarm.mDbAlarmConfig.mVolumePct100, 10000),
        };

        SettingsAlarmListAdapter settingsAlarmListAdapter = new SettingsAlarmListAdapter( mActivity, R.layout.settings_alarm_list_item, settingsAlarmList_array );
        // Asks the adapter to refresh the list when its data changes.
        settingsAlarmListAdapter.setNotifyOnChange(true);
        // Routes seek bar moves on the row to onSeekBarChange below.
        settingsAlarmListAdapter.setOnSeekBarChangeListener(this);

        mFragmentTimeSettingsRadioVolumeView.mListView_list.setAdapter(settingsAlarmListAdapter);

        // The fragment reads this result to decide whether to clear its options flag.
        return true;
    }

    public void onDestroy() {
    }

    public void onListItemClick(long id) {
        Log.w(TAG,"[onListItemClick]");

        // Row ids are compared with TIME_SETTING_RADIO_VOLUME_POS_INDEX; the volume row (0) has no
        // click action because its seek bar carries the edit.
        int ix = (int)id;

        switch( ix) {

            case TIME_SETTING_RADIO_VOLUME_POS_INDEX:
                break;
            default:
                Log.e(TAG,"Invalid ix=" + ix);
        }
    }

    @Override
    public void onSeekBarChange(SettingsAlarmList settingsAlarmList) {
        Log.d(TAG, "[onSeekBarChange]");

        // The in-memory config is updated first so that createContentValues includes the new
        // volume.
        mRadioPlayingAlarm.mDbAlarmConfig.mVolumePct100 = settingsAlarmList.getVolumePct100();

        ContentValues ringtone_value = DbAlarmUtils.createContentValues(mRadioPlayingAlarm);

        ContentResolver contentResolver = mActivity.getContentResolver();

        // The row is addressed by id, e.g. mAlarmDbId 1 gives CONTENT_URI followed by "/1", so
        // update needs no selection arguments.
        Uri uri = ContentUris.withAppendedId(DbAlarmProvider.CONTENT_URI, mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId);

        if (uri != null) {
            contentResolver.update(uri, ringtone_value, null, null);
        } else {
            Log.e(TAG, "uri==null,mId=" + mRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId);
        }
    }
}
