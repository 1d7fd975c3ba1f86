/*
 * Builds and drives the screen-saver settings list: one color row that opens another fragment and
 * seven check-box rows, each tied to one bit of an int preference. onResume reads the stored mask,
 * turns each bit into a row mode, attaches change listeners and installs a fresh adapter on the
 * view's list. Each change goes through updatePref, which flips the bit, saves the whole mask and
 * redraws the list. Two rows gate a dependent row by setting or clearing mode bit 8 on it.
 * onResume must run before any listener or click, since both use mListArray and mAdapter.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentTimeSettingsScreenSaverMainLogic {
	public static final String TAG = "FragmentTimeSettingsScreenSaverMainLogic";

	public static final String PREF_NAME_SHOW = "TimeSettingsScreenSaverShowIntPref";

	/**
	 * Row data indexed by the *_INDEX constants; it is replaced with a new array on every
	 * onResume, so listeners and clicks see only the latest rows.
	 */
	private SettingsData mListArray[] = null;
	private SettingsListAdapter mAdapter = null;
	private Activity mActivity;
	private FragmentTimeSettingsScreenSaverMainView mFragmentTimeSettingsScreenSaverMainView;

	/**
	 * Bit mask of SHOW_* flags, -1 until onResume loads it from PREF_NAME_SHOW; every change saves
	 * the whole mask, never a single bit.
	 */
	private int mPrefShow = -1;

	/**
	 * Array size and row order; the switch in onListItemClick treats the clicked id as one of
	 * these indices, so adding a row needs a new index, a larger count here and a case there.
	 */
	static public final int NR_OF_TIME_SCREEN_SAVER_SETTINGS = 8;
	static public final int TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX = 0;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_TIME_INDEX = 1;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_DATE_INDEX = 2;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_BATTERY_INDEX = 3;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX = 4;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX = 5;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX = 6;
	static public final int TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX = 7;

	static public final int SHOW_TIME = 0x0001;
	static public final int SHOW_DATE = 0x0002;
	static public final int SHOW_BATTERY = 0x0004;
	static public final int SHOW_ALARM_TIME = 0x0010;
	static public final int SHOW_ALARM_TUNE = 0x0020;
	static public final int SHOW_PLAYER_TUNE = 0x0100;
	static public final int SHOW_PLAYER_TUNE_IF_ON = 0x0200;
	
	/**
	 * Used when nothing is stored yet: 0x0001|0x0002|0x0010|0x0020|0x0100|0x0200 = 0x0333, so
	 * every check-box row but battery starts checked.
	 */
	static public final int PREF_DEFAULT_SHOW = SHOW_TIME|SHOW_DATE|SHOW_ALARM_TIME|SHOW_ALARM_TUNE|SHOW_PLAYER_TUNE|SHOW_PLAYER_TUNE_IF_ON;



	/**
	 * Only stores references; no list or adapter exists until onResume, so updatePref must not be
	 * reached before then.
	 */
	FragmentTimeSettingsScreenSaverMainLogic(
			Activity activity,
			FragmentTimeSettingsScreenSaverMainView fragmentTimeSettingsScreenSaverMainView) {
		mActivity = activity;
		mFragmentTimeSettingsScreenSaverMainView = fragmentTimeSettingsScreenSaverMainView;
	}

	/**
	 * Sets only the activity title; building the list waits for onResume.
	 */
	public void onActivityCreated() {
		String title = mActivity
				.getString(R.string.pn_menu_fragment_time_screen_saver_settings);

		mActivity.setTitle(title);

	}

	
	/**
	 * Sets or clears the given flag, saves the full mask and asks the adapter to redraw. Example:
	 * mask 0x0333 with onOff false and SHOW_DATE gives 0x0333 & ~0x0002 = 0x0331. It uses
	 * mAdapter, so onResume must have run first.
	 */
	private void updatePref(boolean onOff, int pref){
		if (onOff) {
			mPrefShow |= pref;
		} else {
			mPrefShow &= ~pref;
		}
		
		PnUtilPref.setIntPref(mActivity, PREF_NAME_SHOW, mPrefShow);
		
		// Refresh the list so the change is shown
		mAdapter.notifyDataSetChanged();
		
	
	}

	// Settings mode bits: 0x48000000 title row, 0x52000000 check box row, 1 checked, 8 disabled
	public boolean onResume() {

		// Rebuilt on every resume from the stored mask, so the rows always start from what was
		// last saved.
		mListArray = new SettingsData[NR_OF_TIME_SCREEN_SAVER_SETTINGS];
		int mode;
		
		// Falls back to PREF_DEFAULT_SHOW when the key has never been written.
		mPrefShow = PnUtilPref.getIntPref(mActivity,PREF_NAME_SHOW,PREF_DEFAULT_SHOW);
		


	

		// Select color
		mode = SettingsData.MODE_LIST_CHOICE_IC_RT;
		// No checked bit and no listener: this row acts only through onListItemClick, which opens
		// the color fragment.
		mListArray[TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_select_color),
				null, mode, -1, -1,
				R.drawable.pn_settings_ic_more, -1);

		// Show time
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_TIME)!=0?1:0);
		// Bit 1 of the mode is the checked state, copied from the matching flag; for example mask
		// 0x0333 has SHOW_TIME set, so this row starts checked.
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_TIME_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_TIME_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_time),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		// The listener reads the checked bit after the toggle and writes it to SHOW_TIME; the
		// date, battery, alarm tune and "if on" rows follow the same pattern with their own flag.
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_TIME_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					public void onChanged(SettingsData picker) {
						updatePref((picker.getMode() & 1) != 0, SHOW_TIME);
					}
				});

		// Show date
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_DATE)!=0?1:0);
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_DATE_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_DATE_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_date),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_DATE_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					public void onChanged(SettingsData picker) {
						updatePref((picker.getMode() & 1) != 0, SHOW_DATE);
					}
				});

		// Show battery
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_BATTERY)!=0?1:0);
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_BATTERY_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_BATTERY_INDEX,
				mActivity.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_battery),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_BATTERY_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					public void onChanged(SettingsData picker) {
						updatePref((picker.getMode() & 1) != 0, SHOW_BATTERY);
					}
				});

		// Show alarm time
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_ALARM_TIME)!=0?1:0);
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_alarm_time),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					// Recomputes the alarm tune row's bit 8 from this row's new checked bit,
					// clearing it when checked and setting it otherwise, then saves
					// SHOW_ALARM_TIME. The tune row's own checked bit and its saved flag are left
					// unchanged.
					public void onChanged(SettingsData picker) {
							// Alarm tune is only enabled while alarm time is checked
							int mode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX].getMode();
							int currentMode = picker.getMode();
							if ((currentMode & 1) != 0) {
								mode &= ~8;
							} else {
								mode |= 8;
							}	
							mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX]
									.setMode(mode);
							
						updatePref((picker.getMode() & 1) != 0, SHOW_ALARM_TIME);
	
					}
				});

		// Show alarm tune
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_ALARM_TUNE)!=0?1:0);
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_alarm_tune),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					public void onChanged(SettingsData picker) {
						updatePref((picker.getMode() & 1) != 0, SHOW_ALARM_TUNE);
					}
				});
		
		// Show player tune
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT | ((mPrefShow&SHOW_PLAYER_TUNE)!=0?1:0);
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_player_tune),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					// Same gating as the alarm pair: bit 8 on the "if on" row follows this row's
					// checked bit, and only SHOW_PLAYER_TUNE is saved.
					public void onChanged(SettingsData picker) {
							// "Player tune if on" is only enabled while player tune is checked
							int mode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX].getMode();
							int currentMode = picker.getMode();
							if ((currentMode & 1) != 0) {
								mode &= ~8;
							} else {
								mode |= 8;
							}
							mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX]
									.setMode(mode);
								
						updatePref((picker.getMode() & 1) != 0, SHOW_PLAYER_TUNE);
					}
				});

		
		// Show player tune if on
		mode = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT
				| (((mPrefShow&SHOW_PLAYER_TUNE)==0)?8:0)
				| (((mPrefShow&SHOW_PLAYER_TUNE_IF_ON)!=0)?1:0);
		// Bit 8 is set when SHOW_PLAYER_TUNE is clear, so the row starts disabled to match its
		// parent. Example: mask 0x0233 has 0x0100 clear and 0x0200 set, so both 8 and 1 are added
		// to the check-box mode.
		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX] = new SettingsData(
				TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX,
				mActivity
						.getString(R.string.pn_menu_fragment_time_screen_saver_settings_show_player_tune_if_on),
				null, mode, -1, -1,
				R.drawable.pn_settings_btn_check_off,
				R.drawable.pn_settings_btn_check_on);

		mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX]
				.setOnChangedListener(new SettingsData.OnChangedListener() {
					public void onChanged(SettingsData picker) {
						updatePref((picker.getMode() & 1) != 0, SHOW_PLAYER_TUNE_IF_ON);
					}
				});
		
		
		
		// A new adapter each resume wraps the fresh array; updatePref relies on this field to
		// redraw.
		mAdapter = new SettingsListAdapter(mActivity, mListArray);
		// mListView_list must already be set on the view holder, or this call fails.
		mFragmentTimeSettingsScreenSaverMainView.mListView_list
				.setAdapter(mAdapter);

		return true;
	}

	/**
	 * The id is cast to an int and used as a row index; most check-box cases do nothing here
	 * because their listeners already save the change.
	 */
	public void onListItemClick(long id) {

		Log.w(TAG, "[onListItemClick]");
		int ix = (int) id;
		int retErr;

		switch (ix) {

		case TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX:

			// Asks the shared helper to show the color fragment; a non-zero return is only logged
			// and the screen stays as it is.
			retErr = PnBaseActivityUtils.goToNewFragment(
					mActivity,
					PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_SCR_SAVER_COLOR,
					-9,
					-9,
					-9,
					-9,
					-9,
					null,
					null,
					TAG,
					"onListItemClick(): TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX");
			if (retErr != 0) {
				Log.e(TAG,
						"onListItemClick(): TIME_SCREEN_SAVER_SETTING_SELECT_COLOR_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret="
								+ retErr);
			}

			break;

		case TIME_SCREEN_SAVER_SETTING_SHOW_TIME_INDEX:
			break;

		case TIME_SCREEN_SAVER_SETTING_SHOW_DATE_INDEX:
			break;

		case TIME_SCREEN_SAVER_SETTING_SHOW_BATTERY_INDEX:
			break;

		case TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX: {
			// Repeats the listener's gating using the alarm time row's current mode, then saves
			// SHOW_ALARM_TIME; since updatePref writes the full mask, running after the listener
			// leaves the same stored value.
			int mode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX]
					.getMode();
			int currentAlarmTimeMode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TIME_INDEX]
					.getMode();
			if ((currentAlarmTimeMode & 1) != 0) {
				mode &= ~8;
			} else {
				mode |= 8;
			}
			mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX]
					.setMode(mode);
			updatePref((currentAlarmTimeMode & 1) != 0, SHOW_ALARM_TIME);
		}
			break;
		case TIME_SCREEN_SAVER_SETTING_SHOW_ALARM_TUNE_INDEX:
			break;

		case TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX: 

			// Same as the alarm case, for the player tune row and its "if on" row.
			int mode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX]
					.getMode();
			int currentPlayerTuneMode = mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_INDEX]
					.getMode();
			if ((currentPlayerTuneMode & 1) != 0) {
				mode &= ~8;
			} else {
				mode |= 8;
			}
			mListArray[TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX]
					.setMode(mode);
			updatePref((currentPlayerTuneMode & 1) != 0, SHOW_PLAYER_TUNE);
			break;
		case TIME_SCREEN_SAVER_SETTING_SHOW_PLAYER_TUNE_IF_ON_INDEX:			
			break;

		default:
			// Any id outside 0 to 7 is only logged.
			Log.e(TAG, "Invalid ix=" + ix);
			break;
		}

	}

	public void onDestroy() {

	}
}
