package com.dratanix.android.lib.fragmenttimesetting;

import android.app.Activity;
import android.os.Bundle;

import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Builds the settings list for the not-docked time settings screen and writes each choice straight
 * to preferences. The list is rebuilt on every onResume, so its rows always reflect the stored
 * values.
 */
public class FragmentTimeSettingsNotDockedLogic {
	public static final String TAG = "FragmentTimeSettingsNotDockedLogic";
	// *****************************************************************************************************************
	// Defines
	public static final int NR_OF_TIME_SETTING_NOT_DOCKS = 9;
	// *****************************************************************************************************************
	// Variables
	private Activity mActivity;
	private FragmentTimeSettingsNotDockedView mFragmentTimeSettingsNotDockedView = null;
	// *****************************************************************************************************************
	// Private variables
	private SettingsData mSettingsDataScreenSaverTimeOut = null;
	private SettingsData mSettingsDataScreenSaverMoveDelay = null;
	// *****************************************************************************************************************
	// Preference name for the lock select
	public static final String PREF_NAME_LOCK_SELECT = "TimeSettingsNotDockLockSelectIntPref";
	// *****************************************************************************************************************
	// Preference default values
	public static final int PREF_DEFAULT_LOCK_SELECT = 1;
	
	// *****************************************************************************************************************
	// Defines
	public static final int LOCK_SELECT_ALWAYS_LOCK = 0;
	public static final int LOCK_SELECT_ONLY_LOCK_PLAYER_ON = 1;
	/**
	 * The stored lock values are 0, 1 and 2. The radio rows compare against these values, not
	 * against the TIME_SETTING_*_INDEX row positions.
	 */
	public static final int LOCK_SELECT_NEVER_LOCK = 1 << 1;
	// *****************************************************************************************************************
	// ** lock settings **
	// 
	// TIME_SETTING_ALWAYS_LOCK_INDEX		// Setting radio button Always Lock
	// TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX	// Setting radio button Only Lock When Player is ON
	// TIME_SETTING_NEVER_LOCK_INDEX		// Setting radio button Never Lock
	public static final int TIME_SETTING_ALWAYS_LOCK_INDEX = 0;
	public static final int TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX = 1;
	public static final int TIME_SETTING_NEVER_LOCK_INDEX = 2;
	
	// *****************************************************************************************************************
	// Defines
	public static final int SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT = 0;
	public static final int SCREEN_SAVER_TYPE_FIXED_MOVEMENT = 1;
	public static final int SCREEN_SAVER_TYPE_FADE_MOVEMENT = 1 << 1;
	/**
	 * Stored type values are 0 to 3, while the matching rows sit at indexes 3 to 6. A stored value
	 * must never be used as a row index.
	 */
	public static final int SCREEN_SAVER_TYPE_SLIDE_MOVEMENT = 3;
	// *****************************************************************************************************************
	// ** Screen Saver Type settings **
	// 
	// TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX	// Setting radio button for Screen Saver Type Center No Movement
	// TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX		// Setting radio button for Screen Saver Type Fixed Movement
	// TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX		// Setting radio button for Screen Saver Type Fade Movement
	// TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX		// Setting radio button for Screen Saver Type Slide Movement
	// TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX		// Screen Saver Timeout
	// TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX	// Screen Saver Movement Delay
	public static final int TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX = 3;
	public static final int TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX = 4;
	public static final int TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX = 5;
	public static final int TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX = 6;
	/**
	 * The timeout and move delay rows must stay at indexes 7 and 8. The same index is sent to the
	 * time picker and comes back in onResume to pick which preference to save.
	 */
	public static final int TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX = 7;
	public static final int TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX = 8;
	
	public static final String PREF_NAME_SCREEN_SAVER_TYPE = "TimeSettingsNotDockScreenSaverTypeIntPref";
	
	/**
	 * Defaults to fixed movement, so the timeout and move delay rows are shown until the user
	 * picks center no movement.
	 */
	public static final int PREF_DEFAULT_SCREEN_SAVER_TYPE = SCREEN_SAVER_TYPE_FIXED_MOVEMENT;
	// *****************************************************************************************************************
	// Preference value screen saver timeout in milliseconds
	public static final int PREF_DEFAULT_SCREEN_SAVER_TIMEOUT = 40000;
	/**
	 * Stored as a long preference even though the default is an int, so 40000 ms (40 s) is widened
	 * when read.
	 */
	public static final String PREF_NAME_SCREEN_SAVER_TIMEOUT = "TimeSettingsNotDockScreenSaverTimeoutLongPref";
	// *****************************************************************************************************************
	// Defines for screen saver move delay in milliseconds
	public static final int PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY = 60000;
	/**
	 * The default 60000 ms is one minute.
	 */
	public static final String PREF_NAME_SCREEN_SAVER_MOVE_DELAY = "TimeSettingsNotDockScreenSaverMoveDelayLongPref";
	
	// *****************************************************************************************************************
	// ** Battery settings **
	// 
	// 
	public static final String PREF_NAME_BATTERY_LEVEL_ABOVE = "TimeSettingsNotDockLockBatteryLevelAboveIntPref";
	// *****************************************************************************************************************
	// Preference values for battery level above in %
	public static final int PREF_DEFAULT_BATTERY_LEVEL_ABOVE = 15;

	//******************************************************************************************************************
	//
	FragmentTimeSettingsNotDockedLogic(Activity inActivity, FragmentTimeSettingsNotDockedView inTabAlarmView) {
		mActivity = inActivity;
		mFragmentTimeSettingsNotDockedView = inTabAlarmView; 
	}
	
	/**
	 * Only sets the activity title. The list itself is built in onResume.
	 */
	public void onActivityCreated() {
		
		String lTitle = mActivity.getString(R.string.pn_menu_fragment_time_settings_not_docked_settings);
		mActivity.setTitle(lTitle);
		
	}
	
	/**
	 * Every radio button in the group fires onChanged. Only the one whose bit 1 is set (switched
	 * on) writes its value, so a button being switched off never overwrites the choice.
	 */
	private void updateNotDockLockSelect(int inMode, int inSelectValue) {
		// Bit 1 of the mode is set when the radio button is on
		if ((inMode & 1) != 0) {
			PnUtilPref.setIntPref(mActivity, PREF_NAME_LOCK_SELECT, inSelectValue);
		}
	}

	private void updateScreenSaverType(int inMode, int inSelectValue) {
		// Bit 1 of the mode is set when the radio button is on
		if ((inMode & 1) != 0) {
			PnUtilPref.setIntPref(mActivity, PREF_NAME_SCREEN_SAVER_TYPE, inSelectValue);
		}
	}

	/**
	 * Sets or clears bit 8 of the row's mode and leaves all other mode bits as they are. This must
	 * only be called after onResume has assigned the row, otherwise the field is still null.
	 */
	private void updateScreenSaverTimeOut(int inModeHidden) {
		int lMode = mSettingsDataScreenSaverTimeOut.getMode();
		// Bit 8 of the mode hides the setting
		if ((inModeHidden & 8) != 0) {
			mSettingsDataScreenSaverTimeOut.setMode(lMode | 8);
		} else {
			mSettingsDataScreenSaverTimeOut.setMode(lMode & ~8);
		}
	}

	private void updateScreenSaverMoveDelay(int inModeHidden) {
		int lMode = mSettingsDataScreenSaverMoveDelay.getMode();
		// Bit 8 of the mode hides the setting
		if ((inModeHidden & 8) != 0) {
			mSettingsDataScreenSaverMoveDelay.setMode(lMode | 8);
		} else {
			mSettingsDataScreenSaverMoveDelay.setMode(lMode & ~8);
		}
	}

	/**
	 * Handles a value returned from the time picker first, then rebuilds the whole list. This
	 * order lets the new list read the just-saved preference. It always returns true.
	 */
	public boolean onResume(PnBaseActivityData inPnBaseActivityData) {
		if (inPnBaseActivityData != null && inPnBaseActivityData.mReturnBundle != null) {
			int lReturnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");
			switch (lReturnResult) {
			// 160 is the same request code passed to goToNewFragment in onListItemClick, so only
			// results from that picker are handled here.
			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST:
				// Returned from the select time list
				long lTime = inPnBaseActivityData.mReturnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1);
				// -1 is the default used when the key is missing. A negative result is ignored and
				// nothing is saved.
				if (lTime >= 0) {
					// Valid time
					int lIx = inPnBaseActivityData.mReturnBundle.getInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, -1);
					switch (lIx) {
					case TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX:
						long lScreenSaverTimeout = PnUtilPref.getLongPref(mActivity , PREF_NAME_SCREEN_SAVER_TIMEOUT, PREF_DEFAULT_SCREEN_SAVER_TIMEOUT);
						// Now save preference value if it are changed to avoid unnecessary write to file
						if (lScreenSaverTimeout != lTime) {
							PnUtilPref.setLongPref(mActivity, PREF_NAME_SCREEN_SAVER_TIMEOUT, lTime);
						}
						break;
					case TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX:

						long lScreenSaverMoveDelay = PnUtilPref.getLongPref(mActivity , PREF_NAME_SCREEN_SAVER_MOVE_DELAY, PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY);
						// Now save preference value if it are changed to avoid unnecessary write to file
						if (lScreenSaverMoveDelay != lTime) {
							PnUtilPref.setLongPref(mActivity, PREF_NAME_SCREEN_SAVER_MOVE_DELAY, lTime);
						}
						break;
					default:
						Log.e(TAG, "Unknown ix=" + lIx);
						break;
					}
				}
				break;
			default:
				Log.e(TAG, "[onResume] Invalid returnResult=" + lReturnResult);
				break;
			}
		}

		// ****************
		// The time settings list is created here as a "static" list
		// ****************
		SettingsData [] lListArray = new SettingsData[NR_OF_TIME_SETTING_NOT_DOCKS];
		// Radio rows carry bit 1 as their on state, added below. Text rows can carry bit 8 to hide
		// them.
		final int lModeRadioButton = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;
		final int lModeTextParameter = SettingsData.MODE_LIST_CHOICE_IC_RT;
		int lImageRightOff = R.drawable.pn_settings_ic_more;
		int lIx;
		
		// ****************
		// Lock select when Non Docked section
		// ****************
		int lLockSel = PnUtilPref.getIntPref(mActivity, PREF_NAME_LOCK_SELECT, PREF_DEFAULT_LOCK_SELECT);
		// ** Now create the array of settings **
		lIx = TIME_SETTING_ALWAYS_LOCK_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_always_lock), null, (lModeRadioButton | ((lLockSel == LOCK_SELECT_ALWAYS_LOCK) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateNotDockLockSelect(ioSettingsData.getMode(), LOCK_SELECT_ALWAYS_LOCK);
			}
		});
		
		lIx = TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_only_lock_when_player_is_on), null, (lModeRadioButton | ((lLockSel == LOCK_SELECT_ONLY_LOCK_PLAYER_ON) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateNotDockLockSelect(ioSettingsData.getMode(), LOCK_SELECT_ONLY_LOCK_PLAYER_ON);
			}
		});
		
		lIx = TIME_SETTING_NEVER_LOCK_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_never_lock), null, (lModeRadioButton | ((lLockSel == LOCK_SELECT_NEVER_LOCK) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateNotDockLockSelect(ioSettingsData.getMode(), LOCK_SELECT_NEVER_LOCK);
			}
		});
		
		// ****************
		// Screen saver types when non docked
		// ****************
		int lScreenSaverType = PnUtilPref.getIntPref(mActivity, PREF_NAME_SCREEN_SAVER_TYPE, PREF_DEFAULT_SCREEN_SAVER_TYPE);
		// ** Create Screen Saver Type settings for non dock section **
		lIx = TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_center_no_movement), null, (lModeRadioButton | ((lScreenSaverType == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateScreenSaverType(ioSettingsData.getMode(), SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT);
				// Center no movement hides both the timeout and move delay rows. The other three
				// types show them again.
				updateScreenSaverTimeOut(8);
				updateScreenSaverMoveDelay(8);
			}
		});
		
		lIx = TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_fixed_movement), null, (lModeRadioButton | ((lScreenSaverType == SCREEN_SAVER_TYPE_FIXED_MOVEMENT) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateScreenSaverType(ioSettingsData.getMode(), SCREEN_SAVER_TYPE_FIXED_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});
		
		lIx = TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_fade_movement), null, (lModeRadioButton | ((lScreenSaverType == SCREEN_SAVER_TYPE_FADE_MOVEMENT) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateScreenSaverType(ioSettingsData.getMode(), SCREEN_SAVER_TYPE_FADE_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});
		
		lIx = TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_slide_movement), null, (lModeRadioButton | ((lScreenSaverType == SCREEN_SAVER_TYPE_SLIDE_MOVEMENT) ? 1 : 0)), -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		lListArray[lIx].setOnChangedListener(new SettingsData.OnChangedListener() {
			@Override
			public void onChanged(SettingsData ioSettingsData) {
				updateScreenSaverType(ioSettingsData.getMode(), SCREEN_SAVER_TYPE_SLIDE_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});
		
		// ** Configure the screen saver timeout **
		lIx = TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX;
		// The starting visibility must follow the same rule as the type listeners: hidden exactly
		// when the stored type is center no movement.
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_timeout), null, (((lScreenSaverType == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT) ? 8 : 0x0) | lModeTextParameter), -1, -1, lImageRightOff, -1);
		
		// ** Configure the screen saver move delay **
		lIx = TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX;
		lListArray[lIx] = new SettingsData(lIx, mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_move_delay), null, (((lScreenSaverType == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT) ? 8 : 0x0) | lModeTextParameter), -1, -1, lImageRightOff, -1);

		
		// ** Now setup the pointers in each radio button **
		int lStartIx = 0;
		// Links rows 0→1→2→0 into a ring, which the settings data uses to walk the rest of a radio
		// group. Each group must close on itself and must not link into the other group.
		int lStopIx = TIME_SETTING_NEVER_LOCK_INDEX;
		for (lIx = lStartIx; lIx <= lStopIx; lIx++) {
			if (lIx == lStopIx) {
				// Setup the circle (reference to the first radio button) for the radio button settings
				lListArray[lIx].setRadioBtnNext(lListArray[lStartIx]);
			} else {
				lListArray[lIx].setRadioBtnNext(lListArray[lIx + 1]);
			}
		}
		// The second ring covers rows 3→4→5→6→3, the screen saver types.
		lStartIx = TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX;
		lStopIx = TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX;
		for (lIx = lStartIx; lIx <= lStopIx; lIx++) {
			if (lIx == lStopIx) {
				// Setup the circle (reference to the first radio button) for the radio button settings
				lListArray[lIx].setRadioBtnNext(lListArray[lStartIx]);
			} else {
				lListArray[lIx].setRadioBtnNext(lListArray[lIx + 1]);
			}
		}
		
		// ** Create adapter for the list that will display the Settings List
		mSettingsDataScreenSaverTimeOut = lListArray[TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX];
		mSettingsDataScreenSaverMoveDelay = lListArray[TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX];
		
		
		SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
		// Lets the adapter refresh its rows when their mode changes, for example when rows are
		// hidden or shown.
		lAdapter.setNotifyOnChange(true);
		mFragmentTimeSettingsNotDockedView.mListView_list.setAdapter (lAdapter);

		return true;
	}
	
	/**
	 * Radio rows need nothing here, since their state changes arrive through onChanged. Only the
	 * two time rows open the picker.
	 */
	public void onListItemClick(long inIx) {
		Log.w(TAG, "[onListItemClick]");
		int lIx = (int) inIx;
		switch (lIx) {
		case TIME_SETTING_ALWAYS_LOCK_INDEX:
			// Radio button for always lock is selected 
			break;
		case TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX:
			// Radio button Lock when Player is ON is selected
			break;
		case TIME_SETTING_NEVER_LOCK_INDEX:
			// Radio button Never Lock is selected.
			break;
		case TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX:
			// Radio button for  Screen Saver Type Center No Movement is selected
			break;
		case TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX:
			// Radio button for Screen Saver Type Fixed Movement is selected
			break;
		case TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX:
			// Radio button for Screen Saver Type  Fade Movement is selected
			break;
		case TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX:
			// Radio button for Screen Saver Type Slide Movement is selected
			break;

		case TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX:
			// Screen Saver Timeout is selected

			long lScreenSaverTimeout = PnUtilPref.getLongPref(mActivity , PREF_NAME_SCREEN_SAVER_TIMEOUT, PREF_DEFAULT_SCREEN_SAVER_TIMEOUT);
			// The bitfield selects which set of preset times the picker offers. The current value
			// is also passed in to build the entries and values.
			long lBitfieldTimeout = FragmentSelectTimeListUtils.SCREEN_SAVER_TIMEOUT;
			String lEntries[] = FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), lScreenSaverTimeout, lBitfieldTimeout);
			String lValues[] = FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), lScreenSaverTimeout, lBitfieldTimeout);
			
			// Save different parameters for FragmentSelectTimeListLogic that shall be present as arguments
			//    when calling the onResume() function.
			Bundle lSendBundle = new Bundle();
			lSendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, lScreenSaverTimeout);
			// The row index is sent so the picker can hand it back. onResume uses it to tell the
			// timeout apart from the move delay.
			lSendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, lIx);
			lSendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_menu_fragment_time_settings_settings_screen_saver_timeout);
			lSendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, lEntries);
			lSendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, lValues);

			// The request code 160 must match the case handled in onResume. A nonzero return means
			// the picker did not open and only gets logged.
			int lRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST,
					-9, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_NOT_DOCKED,
					null, lSendBundle, TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX");
			if (lRet != 0) {
				Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + lRet);
			}
			break;

		case TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX:
			// Screen Saver Move Delay is selected

			long lScreenSaverMoveDelay = PnUtilPref.getLongPref(mActivity , PREF_NAME_SCREEN_SAVER_MOVE_DELAY, PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY);
			long lBitfieldMoveDelay = FragmentSelectTimeListUtils.SCREEN_SAVER_MOVE_DELAY;
			String lEntriesMD[] = FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), lScreenSaverMoveDelay, lBitfieldMoveDelay);
			String lValuesMD[] = FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), lScreenSaverMoveDelay, lBitfieldMoveDelay);
			
			// Save different parameters for FragmentSelectTimeListLogic that shall be present as arguments
			//    when calling the onResume() function.
			Bundle lSendBundleMD = new Bundle();
			lSendBundleMD.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, lScreenSaverMoveDelay);
			lSendBundleMD.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, lIx);
			lSendBundleMD.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_menu_fragment_time_settings_settings_screen_saver_move_delay);
			lSendBundleMD.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, lEntriesMD);
			lSendBundleMD.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, lValuesMD);

			int lRetMD = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST,
					-9, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_NOT_DOCKED,
					null, lSendBundleMD, TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX");
			if (lRetMD != 0) {
				Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + lRetMD);
			}
			break;

		default:
			Log.e(TAG, "Invalid ix=" + lIx);
			break;
		}
	}

	public void onDestroy() {
		
	}
}
