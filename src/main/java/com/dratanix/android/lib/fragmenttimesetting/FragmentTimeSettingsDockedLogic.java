/*
 * Builds and drives a nine-row settings list for docked mode. It has three radio rows for lock
 * behavior, four radio rows for screen saver type, and two rows that open a time picker for the
 * timeout and the move delay. All values are stored as preferences through PnUtilPref. onResume
 * first applies any result bundle from the select time list fragment, then rebuilds every row from
 * the current preferences and installs a new adapter. Radio rows write their preference through
 * change listeners. Choosing a screen saver type also sets or clears the hidden flag (8) on the
 * two time rows, which are kept in fields after each rebuild. onListItemClick opens the select
 * time fragment with the current value and the row index, so the result can be routed back.
 */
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

public class FragmentTimeSettingsDockedLogic
{
	public static final String TAG = "FragmentTimeSettingsDockedLogic";

	/**
	 * The lock preference holds one of the LOCK_SELECT_* values; the default of 0 selects
	 * always-lock.
	 */
	public static final int PREF_DEFAULT_LOCK_SELECT = 0;
	public static final String PREF_NAME_LOCK_SELECT = "TimeSettingsDockLockSelectIntPref";
	public static final int LOCK_SELECT_ALWAYS_LOCK = 0;
	public static final int LOCK_SELECT_ONLY_LOCK_PLAYER_ON = 1;
	public static final int LOCK_SELECT_NEVER_LOCK = 2;

	/**
	 * The default of 1 is SCREEN_SAVER_TYPE_FIXED_MOVEMENT.
	 */
	public static final int PREF_DEFAULT_SCREEN_SAVER_TYPE = 1;
	public static final String PREF_NAME_SCREEN_SAVER_TYPE = "TimeSettingsDockScreenSaverTypeIntPref";
	public static final int SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT = 0;
	public static final int SCREEN_SAVER_TYPE_FIXED_MOVEMENT = 1;
	public static final int SCREEN_SAVER_TYPE_FADE_MOVEMENT = 2;
	public static final int SCREEN_SAVER_TYPE_SLIDE_MOVEMENT = 3;

	/**
	 * 2 * 60 * 1000 = 120000 ms; it is read and written with the long preference calls, and the
	 * move delay default works out to 60000 ms the same way.
	 */
	public static final int PREF_DEFAULT_SCREEN_SAVER_TIMEOUT = (2 * 60 * 1000);	//ms (milliseconds)
	public static final String PREF_NAME_SCREEN_SAVER_TIMEOUT = "TimeSettingsDockScreenSaverTimeoutLongPref";
	public static final int PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY = (1 * 60 * 1000);	//ms (milliseconds)
	public static final String PREF_NAME_SCREEN_SAVER_MOVE_DELAY = "TimeSettingsDockScreenSaverMoveDelayLongPref";

	/**
	 * Indexes 0 to 8 fill listArray, are passed as each row's first constructor argument, key the
	 * switch in onListItemClick, and come back from the picker as the return index.
	 */
	public static final int NR_OF_TIME_SETTING_DOCKS = 9;
	public static final int TIME_SETTING_ALWAYS_LOCK_INDEX = 0;
	public static final int TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX = 1;
	public static final int TIME_SETTING_NEVER_LOCK_INDEX = 2;
	public static final int TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX = 3;
	public static final int TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX = 4;
	public static final int TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX = 5;
	public static final int TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX = 6;
	public static final int TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX = 7;
	public static final int TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX = 8;
	private FragmentTimeSettingsDockedView mFragmentTimeSettingsDockedView;
	private Activity mActivity;
	/**
	 * Both are reassigned at the end of each onResume; the updateScreenSaver* methods dereference
	 * them, so those methods work only after a list has been built.
	 */
	private SettingsData mSettingsDataScreenSaverTimeOut = null;
	private SettingsData mSettingsDataScreenSaverMoveDelay = null;

	//------------------------------------------------------------
	//***      FragmentTimeSettingsDockedLogic - constructor   ***
	//------------------------------------------------------------
	FragmentTimeSettingsDockedLogic(Activity activity,
									FragmentTimeSettingsDockedView fragmentTimeSettingsDockedView)
	{
		// Only stores references; nothing reads the view holder's ListView until onResume.
		mActivity = activity;
		mFragmentTimeSettingsDockedView = fragmentTimeSettingsDockedView;
	}	//...FragmentTimeSettingsDockedLogic constructor

	//---------------------------------------
	//***      onActivityCreated         ***
	//---------------------------------------
	public void onActivityCreated()
    {
		String title = mActivity.getString(R.string.pn_menu_fragment_time_settings_docked_settings);
		mActivity.setTitle(title);
    }	//...onActivityCreated

	/**
	 * Bit 0 of a radio row's mode is its checked bit, as set by listModeRadioBtn | value in
	 * onResume, so only a row that became checked writes its value. An unchecked row with mode bit
	 * 0 clear writes nothing.
	 */
	private void updateDockLockSelect(int mode, int selectValue)
	{
		if ( (mode & 1) != 0)
			PnUtilPref.setIntPref(mActivity, PREF_NAME_LOCK_SELECT, selectValue);
	}
	
	private void updateScreenSaverType(int mode, int selectValue)
	{
		if ( (mode & 1) != 0)
			PnUtilPref.setIntPref(mActivity, PREF_NAME_SCREEN_SAVER_TYPE, selectValue);
	}

	/**
	 * Copies only bit 8 of modeHidden into the row's mode and keeps every other bit. For example,
	 * mode 5 with modeHidden 8 becomes 13, and mode 13 with modeHidden 0 becomes 5.
	 */
	private void updateScreenSaverTimeOut(int modeHidden)
	{
		int mode;

		/* Manage hidden flag */
		mode = mSettingsDataScreenSaverTimeOut.getMode();
		if ((modeHidden & 8) != 0)
			mSettingsDataScreenSaverTimeOut.setMode(mode | 8);
		else
			mSettingsDataScreenSaverTimeOut.setMode(mode & ~8);
	}

	private void updateScreenSaverMoveDelay(int modeHidden)
	{
		int mode;

		/* Manage hidden flag */
		mode = mSettingsDataScreenSaverMoveDelay.getMode();
		if ((modeHidden & 8) != 0)
			mSettingsDataScreenSaverMoveDelay.setMode(mode | 8);
		else
			mSettingsDataScreenSaverMoveDelay.setMode(mode & ~8);
	}

	//----------------------------------------------
	//***      onResume - show logic            ***
	//----------------------------------------------
	/** @return A boolean result. Value 'false' (or 0) is an error */
	public boolean onResume(final PnBaseActivityData pnBaseActivityData)
    {
		// A result is applied only when a return bundle is present; in every case the list is then
		// rebuilt from the preferences.
		if (pnBaseActivityData != null && pnBaseActivityData.mReturnBundle != null)
		{
			long selectedTime;
			// returnResult names the fragment that produced the bundle; only the select time list
			// result is handled, and anything else is just logged.
			int returnResult = pnBaseActivityData.mReturnBundle.getInt("returnResult");
			switch (returnResult)
			{
			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST:
				// The default of -1 stands for a missing time, so only values of 0 or more are
				// stored.
				selectedTime = pnBaseActivityData.mReturnBundle.getLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1);
				if (selectedTime >= 0)
				{
					int ix;
					long prefTime;

					// This is the row index that onListItemClick put into the send bundle, so it
					// picks which preference receives the time.
					ix = pnBaseActivityData.mReturnBundle.getInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, -1);

					switch (ix)
					{
					case TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX:
						prefTime = PnUtilPref.getLongPref(mActivity, PREF_NAME_SCREEN_SAVER_TIMEOUT, PREF_DEFAULT_SCREEN_SAVER_TIMEOUT);
						// The preference is written only when the value actually changed.
						if (prefTime != selectedTime)
							PnUtilPref.setLongPref(mActivity, PREF_NAME_SCREEN_SAVER_TIMEOUT, selectedTime);
						break;

					case TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX:
						prefTime = PnUtilPref.getLongPref(mActivity, PREF_NAME_SCREEN_SAVER_MOVE_DELAY, PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY);
						if (prefTime != selectedTime)
							PnUtilPref.setLongPref(mActivity, PREF_NAME_SCREEN_SAVER_MOVE_DELAY, selectedTime);
						break;

					default:
						Log.e(TAG, "Unknown ix=" + ix);
					}
				}
				break;

			default:
				Log.e(TAG, "[onResume] Invalid returnResult=" + returnResult);
			}
		}

		// A fresh array is built on each resume and wrapped in a new adapter, replacing the
		// previous rows and listeners.
		final SettingsData[] listArray = new SettingsData[NR_OF_TIME_SETTING_DOCKS];

		int curValue;
		int value;
		final int listImageIdOrView = R.drawable.pn_settings_ic_more;
		final int listModeMore = SettingsData.MODE_LIST_CHOICE_IC_RT;
		final int listModeRadioBtn = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;

		int ix = TIME_SETTING_ALWAYS_LOCK_INDEX;
		// Read once and shared by the three lock rows; each row gets checked bit 1 only when the
		// preference matches it. For example, a preference of 1 checks the only-when-player-on row
		// and leaves rows 0 and 2 at 0.
		curValue = PnUtilPref.getIntPref(mActivity, PREF_NAME_LOCK_SELECT, PREF_DEFAULT_LOCK_SELECT);
		value = (curValue == LOCK_SELECT_ALWAYS_LOCK ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_always_lock),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		// The listener gets the row after its mode has changed, and updateDockLockSelect stores
		// LOCK_SELECT_ALWAYS_LOCK only if bit 0 is now set.
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateDockLockSelect(picker.getMode(), LOCK_SELECT_ALWAYS_LOCK);
			}
		});

		ix = TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX;
		value = (curValue == LOCK_SELECT_ONLY_LOCK_PLAYER_ON ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_only_lock_when_player_is_on),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateDockLockSelect(picker.getMode(), LOCK_SELECT_ONLY_LOCK_PLAYER_ON);
			}
		});

		ix = TIME_SETTING_NEVER_LOCK_INDEX;
		value = (curValue == LOCK_SELECT_NEVER_LOCK ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_never_lock),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateDockLockSelect(picker.getMode(), LOCK_SELECT_NEVER_LOCK);
			}
		});

		// Read once and shared by the four type rows and by the hidden-flag choice for the two
		// time rows.
		int prefValue = PnUtilPref.getIntPref(mActivity, PREF_NAME_SCREEN_SAVER_TYPE, PREF_DEFAULT_SCREEN_SAVER_TYPE);
		ix = TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX;
		value = (prefValue == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_center_no_movement),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				// The no-movement type hides both time rows by passing 8; the three moving types
				// pass 0 to show them, which matches how the rows start out below.
				updateScreenSaverType(picker.getMode(), SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT);
				updateScreenSaverTimeOut(8);
				updateScreenSaverMoveDelay(8);
			}
		});

		ix = TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX;
		value = (prefValue == SCREEN_SAVER_TYPE_FIXED_MOVEMENT ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_fixed_movement),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateScreenSaverType(picker.getMode(), SCREEN_SAVER_TYPE_FIXED_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});

		ix = TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX;
		value = (prefValue == SCREEN_SAVER_TYPE_FADE_MOVEMENT ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_fade_movement),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateScreenSaverType(picker.getMode(), SCREEN_SAVER_TYPE_FADE_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});

		ix = TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX;
		value = (prefValue == SCREEN_SAVER_TYPE_SLIDE_MOVEMENT ? 1 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_type_slide_movement),
				null,
				listModeRadioBtn | value,
				-1,
				-1,
				R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		listArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			public void onChanged(SettingsData picker)
			{
				updateScreenSaverType(picker.getMode(), SCREEN_SAVER_TYPE_SLIDE_MOVEMENT);
				updateScreenSaverTimeOut(0);
				updateScreenSaverMoveDelay(0);
			}
		});

		/* Timeout and move delay are hidden when the screen saver does not move */
		ix = TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX;
		// With the default type 1 this gives 0, so the row is shown; a stored type of 0 gives 8.
		value = (prefValue == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT ? 8 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_timeout),
				null,
				listModeMore | value,
				-1,
				-1,
				listImageIdOrView,
				-1);

		ix = TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX;
		value = (prefValue == SCREEN_SAVER_TYPE_CENTER_NO_MOVEMENT ? 8 : 0);
		listArray[ix] = new SettingsData(ix,
				mActivity.getString(R.string.pn_menu_fragment_time_settings_settings_screen_saver_move_delay),
				null,
				listModeMore | value,
				-1,
				-1,
				listImageIdOrView,
				-1);

		//-------------------------------
		//*** Set radio button groups ***
		//-------------------------------
		int i, first, last;

		// Links each lock row to the next one and the last back to the first (0→1→2→0), so the
		// group forms a ring of its own.
		first = TIME_SETTING_ALWAYS_LOCK_INDEX;
		last = TIME_SETTING_NEVER_LOCK_INDEX;
		for (i = first; i <= last; i++)
			if (i == last)
				listArray[i].setRadioBtnNext(listArray[first]);
			else
				listArray[i].setRadioBtnNext(listArray[i+1]);

		// The type rows form a separate ring (3→4→5→6→3) and never link to the lock rows.
		first = TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX;
		last = TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX;
		for (i = first; i <= last; i++)
			if (i == last)
				listArray[i].setRadioBtnNext(listArray[first]);
			else
				listArray[i].setRadioBtnNext(listArray[i+1]);

		// Kept so that later listener calls can toggle the hidden flag on the rows currently shown
		// rather than on rows from an earlier rebuild.
		mSettingsDataScreenSaverTimeOut = listArray[TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX];
		mSettingsDataScreenSaverMoveDelay = listArray[TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX];

		SettingsListAdapter adapter = new SettingsListAdapter(mActivity, listArray);
		adapter.setNotifyOnChange(true);
		// Replacing the adapter on each resume is what makes returned picker values and preference
		// changes visible.
		mFragmentTimeSettingsDockedView.mListView_list.setAdapter(adapter);
		
		// Returns true on every path through this method.
		return true;
    }	//...onResume
		
	public void onListItemClick(final long id)
    {
		Log.w(TAG, "[onListItemClick]");
		// Rows 0 to 6 do nothing here because radio changes are handled through their change
		// listeners; only the two time rows navigate.
		int ix = (int)id;
		switch (ix)
		{
		case TIME_SETTING_ALWAYS_LOCK_INDEX:
			break;

		case TIME_SETTING_ONLY_LOCK_PLAYER_ON_INDEX:
			break;

		case TIME_SETTING_NEVER_LOCK_INDEX:
			break;

		case TIME_SETTING_TYPE_CENTER_NO_MOVEMENT_INDEX:
			break;

		case TIME_SETTING_TYPE_FIXED_MOVEMENT_INDEX:
			break;

		case TIME_SETTING_TYPE_FADE_MOVEMENT_INDEX:
			break;

		case TIME_SETTING_TYPE_SLIDE_MOVEMENT_INDEX:
			break;

		case TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX:
			// The current timeout is sent along, and the row index goes in NAME_SELECT_TIME_RET_IX
			// so onResume can route the chosen time back to this preference.
			long prefTimeout = PnUtilPref.getLongPref(mActivity, PREF_NAME_SCREEN_SAVER_TIMEOUT, PREF_DEFAULT_SCREEN_SAVER_TIMEOUT);
			long selectFormat = FragmentSelectTimeListUtils.SCREEN_SAVER_TIMEOUT;
			String[] entriesList = FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), prefTimeout, selectFormat);
			String[] valuesList = FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), prefTimeout, selectFormat);

			Bundle sendBundle = new Bundle();
			sendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, prefTimeout);
			sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, ix);
			sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_menu_fragment_time_settings_settings_screen_saver_timeout);
			sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, entriesList);
			sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, valuesList);
			// FRAGMENT_IX_TIME_SETT_DOCKED identifies this screen to the navigation helper; a
			// non-zero return is only logged and the click has no other effect.
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST, -9, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_DOCKED, null, sendBundle, TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX");
			if (ret != 0)
				Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_TIMEOUT_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			break;

		case TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX:
			// Locals declared in the previous case stay in scope across the whole switch block, so
			// selectFormat, entriesList, valuesList and ret are reused, while a new bundle name is
			// needed.
			long prefMoveDelay = PnUtilPref.getLongPref(mActivity, PREF_NAME_SCREEN_SAVER_MOVE_DELAY, PREF_DEFAULT_SCREEN_SAVER_MOVE_DELAY);
			selectFormat = FragmentSelectTimeListUtils.SCREEN_SAVER_MOVE_DELAY;
			entriesList = FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), prefMoveDelay, selectFormat);
			valuesList = FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), prefMoveDelay, selectFormat);

			Bundle sendBundle2 = new Bundle();
			sendBundle2.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, prefMoveDelay);
			sendBundle2.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, ix);
			sendBundle2.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_menu_fragment_time_settings_settings_screen_saver_move_delay);
			sendBundle2.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, entriesList);
			sendBundle2.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, valuesList);
			// Same navigation as the timeout row, but it carries the move delay value, title and
			// index.
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST, -9, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_DOCKED, null, sendBundle2, TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX");
			if (ret != 0)
				Log.e(TAG, "onListItemClick(): TIME_SETTING_SCREEN_SAVER_MOVE_DELAY_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			break;

		default:
			Log.e(TAG, "Invalid ix=" + ix);
			break;
		}
    }	//...onListItemClick
	
	public void onDestroy ()
	{
	}	//...onDestroy
}
