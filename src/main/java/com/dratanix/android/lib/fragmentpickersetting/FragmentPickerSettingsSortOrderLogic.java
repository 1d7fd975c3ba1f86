/*
 * Builds and maintains the radio-button list for choosing a primary and a secondary station sort
 * order. Both are stored as int preferences, where 1 and 2 are name ascending and descending, 16
 * and 32 are bitrate ascending and descending, and 0 means no secondary. onResume reads both
 * preferences, creates one SettingsData row per choice, wires each row's change listener to the
 * save helpers, chains the rows into two radio rings and hands the array to the view's ListView
 * through a SettingsListAdapter. When a primary row changes, updateSortOrder2CheckIfHidden edits
 * the secondary preference and the secondary rows' mode bits in mListArray, so onResume must have
 * built the array before any listener fires.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * FragmentPickerSettingsSortOrderLogic
 */
public class FragmentPickerSettingsSortOrderLogic
{
	public static final String TAG = "FragmentPickerSettingsSortOrderLogic";

	/**
	 * Row positions in mListArray: 0 to 3 are the primary choices and 4 to 8 the secondary ones,
	 * and NR_OF_SELECT_RADIO_STATION_SETTING_SORT is the array length; the ring loops in onResume
	 * rely on each group being contiguous.
	 */
	public static final int SORT_1_NAME_ASC_INDEX = 0;
	public static final int SORT_1_NAME_DESC_INDEX = 1;
	public static final int SORT_1_BITRATE_ASC_INDEX = 2;
	public static final int SORT_1_BITRATE_DESC_INDEX = 3;
	public static final int SORT_2_NONE_INDEX = 4;
	public static final int SORT_2_NAME_ASC_INDEX = 5;
	public static final int SORT_2_NAME_DESC_INDEX = 6;
	public static final int SORT_2_BITRATE_ASC_INDEX = 7;
	public static final int SORT_2_BITRATE_DESC_INDEX = 8;
	public static final int NR_OF_SELECT_RADIO_STATION_SETTING_SORT = 9;

	/**
	 * mActivity
	 */
	private Activity mActivity;

	/**
	 * mFragmentPickerSettingsSortOrderView
	 */
	private FragmentPickerSettingsSortOrderView mFragmentPickerSettingsSortOrderView;

	/**
	 * mListArray
	 */
	private SettingsData mListArray[] = null;

	/**
	 * first and only constructore.
	 * 
	 * @param activity
	 *            the activity it is connected to
	 * @param fragmentPickerSettingsSortOrderView
	 *            the sort order view
	 */
	FragmentPickerSettingsSortOrderLogic(Activity activity, FragmentPickerSettingsSortOrderView fragmentPickerSettingsSortOrderView)
	{
		// Only stores references; the row array is not created until onResume, so no helper that
		// touches mListArray may run before it.
		this.mActivity = activity;
		this.mFragmentPickerSettingsSortOrderView = fragmentPickerSettingsSortOrderView;
	}

	/**
	 * updateSortOrder2CheckIfHidden
	 * 
	 * @param selectValue
	 */
	private void updateSortOrder2CheckIfHidden(int selectValue)
	{
		// Reads the still-stored old primary, so callers must invoke this before the new primary
		// is saved.
		int mode;

		/*
		 * check if to hide the 2:nd choice
		 */
		int prefSort2 = PnUtilPref.getIntPref(mActivity, "SelectRadioStationSettingsSortOrder2IntPref", 16);
		// The && pairs bind before ||, so this fires only when the stored secondary falls in the
		// same group as the new primary: name values sit in the low nibble 0x0F, bitrate values in
		// 0x0F0. Example: primary 16, secondary 1, user picks 2, so 1 & 0x0F and 2 & 0x0F are both
		// non-zero and the secondary is replaced by 16; with secondary 16 and a pick of 2 nothing
		// in this block runs.
		if (((prefSort2 & 0x0F) != 0) && ((selectValue & 0x0F) != 0)
				|| ((prefSort2 & 0x0F0) != 0) && ((selectValue & 0x0F0) != 0))
		{
			/* read current value */
			int prefSort1 = PnUtilPref.getIntPref(mActivity, "SelectRadioStationSettingsSortOrder1IntPref", 1);
			// The old primary value becomes the stored secondary sort, matching the row that is
			// checked below.
			PnUtilPref.setIntPref(mActivity, "SelectRadioStationSettingsSortOrder2IntPref", prefSort1);

			/* 0x01 = checked, 0x08 = hidden */
			mode = mListArray[SORT_2_NAME_ASC_INDEX].getMode();
			// Rows in the new primary's group are unchecked and hidden, while rows in the other
			// group are shown again and checked only if they match the old primary, which just
			// became the secondary. Continuing the example, both name rows gain bit 8, bitrate
			// ascending is shown and checked, and bitrate descending is shown unchecked.
			if ((selectValue & 0x0F) != 0)
			{
				/* uncheck and hide */
				mode &= ~1;
				mode |= 8;
				mListArray[SORT_2_NAME_ASC_INDEX].setMode(mode);
			}
			else
			{
				// Clearing bit 8 reveals the row; bit 1 is only ORed in here, never cleared, on
				// the revealed rows.
				mode &= ~8;
				mode |= ((prefSort1 == 1) ? 1 : 0);
				mListArray[SORT_2_NAME_ASC_INDEX].setMode(mode);
			}

			mode = mListArray[SORT_2_NAME_DESC_INDEX].getMode();
			if ((selectValue & 0x0F) != 0)
			{
				/* uncheck and hide */
				mode &= ~1;
				mode |= 8;
				mListArray[SORT_2_NAME_DESC_INDEX].setMode(mode);
			}
			else
			{
				mode &= ~8;
				mode |= ((prefSort1 == 2) ? 1 : 0);
				mListArray[SORT_2_NAME_DESC_INDEX].setMode(mode);
			}

			mode = mListArray[SORT_2_BITRATE_ASC_INDEX].getMode();
			if ((selectValue & 0x0F0) != 0)
			{
				/* uncheck and hide */
				mode &= ~1;
				mode |= 8;
				mListArray[SORT_2_BITRATE_ASC_INDEX].setMode(mode);
			}
			else
			{
				mode &= ~8;
				mode |= ((prefSort1 == 16) ? 1 : 0);
				mListArray[SORT_2_BITRATE_ASC_INDEX].setMode(mode);
			}

			mode = mListArray[SORT_2_BITRATE_DESC_INDEX].getMode();
			if ((selectValue & 0x0F0) != 0)
			{
				/* uncheck and hide */
				mode &= ~1;
				mode |= 8;
				mListArray[SORT_2_BITRATE_DESC_INDEX].setMode(mode);
			}
			else
			{
				mode &= ~8;
				mode |= ((prefSort1 == 32) ? 1 : 0);
				mListArray[SORT_2_BITRATE_DESC_INDEX].setMode(mode);
			}
		}
	}

	/**
	 * updateSortOrder1
	 * 
	 * @param mode
	 * @param sortId
	 */
	private void updateSortOrder1(int mode, int sortId)
	{
		// Only a row whose checked bit is set writes its value, so a change event for a row being
		// unchecked leaves the preference as it was.
		if ((mode & 1) != 0)
		{
			PnUtilPref.setIntPref(mActivity, "SelectRadioStationSettingsSortOrder1IntPref", sortId);
		}
	}

	/**
	 * updateSortOrder2
	 * 
	 * @param mode
	 * @param sortId
	 */
	private void updateSortOrder2(int mode, int sortId)
	{
		// Same checked-bit rule as updateSortOrder1, applied to the secondary preference.
		if ((mode & 1) != 0)
		{
			PnUtilPref.setIntPref(mActivity, "SelectRadioStationSettingsSortOrder2IntPref", sortId);
		}
	}

	/**
	 * onActivityCreated
	 */
	public void onActivityCreated()
	{
		/* set the title from the string resource */
		String title = mActivity.getString(R.string.pn_menu_radio_station_setting_sort_order);
		// The title is set from a string resource each time the activity is created.
		mActivity.setTitle(title);
	}

	/**
	 * onResume
	 * 
	 * @return true
	 */
	public boolean onResume()
	{
		// Always returns true; the whole array is rebuilt from preferences on every resume, so row
		// modes changed earlier are discarded.
		boolean ret = true;

		/* allocate settings list array */
		mListArray = new SettingsData[NR_OF_SELECT_RADIO_STATION_SETTING_SORT];

		int ix;
		int mode;

		/* read current sort orders */
		int prefSort1 = PnUtilPref.getIntPref(mActivity, "SelectRadioStationSettingsSortOrder1IntPref", 1);
		// When nothing is stored, the defaults are primary 1 (name ascending) and secondary 16
		// (bitrate ascending).
		int prefSort2 = PnUtilPref.getIntPref(mActivity, "SelectRadioStationSettingsSortOrder2IntPref", 16);

		ix = SORT_1_NAME_ASC_INDEX;
		// A primary row starts checked (bit 1) only when it equals the stored primary; the same
		// 0x70200000 constant is combined with every row's mode bits.
		mode = ((prefSort1 == 1) ? 1 : 0);
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_1_name_asc), null, 0x70200000
				| mode, -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			// The hide check runs before the save because it copies the old primary into the
			// secondary; with the two calls swapped, it would copy the new primary instead. It
			// runs whether or not this row is now checked.
			@Override
			public void onChanged(SettingsData picker)
			{
				/* check if to hide the 2:nd choice */
				updateSortOrder2CheckIfHidden(1);

				/* save changes */
				updateSortOrder1(picker.getMode(), 1);
			}
		});

		ix = SORT_1_NAME_DESC_INDEX;
		mode = ((prefSort1 == 2) ? 1 : 0);
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_1_name_desc), null, 0x70200000
				| mode, -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* check if to hide the 2:nd choice */
				updateSortOrder2CheckIfHidden(2);

				/* save changes */
				updateSortOrder1(picker.getMode(), 2);
			}
		});

		ix = SORT_1_BITRATE_ASC_INDEX;
		mode = ((prefSort1 == 16) ? 1 : 0);
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_1_bitrate_asc), null,
				0x70200000 | mode, -1, -1, R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* check if to hide the 2:nd choice */
				updateSortOrder2CheckIfHidden(16);

				/* save changes */
				updateSortOrder1(picker.getMode(), 16);
			}
		});

		ix = SORT_1_BITRATE_DESC_INDEX;
		mode = ((prefSort1 == 32) ? 1 : 0);
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_1_bitrate_desc), null,
				0x70200000 | mode, -1, -1, R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* check if to hide the 2:nd choice */
				updateSortOrder2CheckIfHidden(32);

				/* save changes */
				updateSortOrder1(picker.getMode(), 32);
			}
		});

		ix = SORT_2_NONE_INDEX;
		// None is checked only for a stored secondary of 0, and it is never hidden.
		mode = ((prefSort2 == 0) ? 1 : 0);
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_2_none), null, 0x70200000
				| mode, -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			// Secondary rows only save their own value; they never change the primary or hide
			// anything.
			@Override
			public void onChanged(SettingsData picker)
			{
				/* save changes */
				updateSortOrder2(picker.getMode(), 0);
			}
		});

		ix = SORT_2_NAME_ASC_INDEX;
		// A secondary row is hidden (8) when the primary is in the same group, and otherwise
		// checked when it equals the stored secondary. With the defaults 1 and 16, both name rows
		// get 8, bitrate ascending gets 1 and bitrate descending gets 0.
		mode = ((prefSort1 == 1)
				|| (prefSort1 == 2) ? 8
				: ((prefSort2 == 1) ? 1
						: 0));
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_2_name_asc), null, 0x70200000
				| mode, -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* save changes */
				updateSortOrder2(picker.getMode(), 1);
			}
		});

		ix = SORT_2_NAME_DESC_INDEX;
		mode = ((prefSort1 == 1)
				|| (prefSort1 == 2) ? 8
				: ((prefSort2 == 2) ? 1
						: 0));
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_2_name_desc), null, 0x70200000
				| mode, -1, -1, R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* save changes */
				updateSortOrder2(picker.getMode(), 2);
			}
		});

		ix = SORT_2_BITRATE_ASC_INDEX;
		mode = ((prefSort1 == 16)
				|| (prefSort1 == 32) ? 8
				: ((prefSort2 == 16) ? 1
						: 0));
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_2_bitrate_asc), null,
				0x70200000 | mode, -1, -1, R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* save changes */
				updateSortOrder2(picker.getMode(), 16);
			}
		});

		ix = SORT_2_BITRATE_DESC_INDEX;
		mode = ((prefSort1 == 16)
				|| (prefSort1 == 32) ? 8
				: ((prefSort2 == 32) ? 1
						: 0));
		mListArray[ix] = new SettingsData(ix, mActivity
				.getString(R.string.pn_menu_select_radio_station_settings_sort_2_bitrate_desc), null,
				0x70200000 | mode, -1, -1, R.drawable.pn_settings_btn_radio_off,
				R.drawable.pn_settings_btn_radio_on);
		mListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener()
		{
			@Override
			public void onChanged(SettingsData picker)
			{
				/* save changes */
				updateSortOrder2(picker.getMode(), 32);
			}
		});

		/* link each radio button group into a ring */
		for (ix = SORT_1_NAME_ASC_INDEX; ix <= SORT_1_BITRATE_DESC_INDEX; ix++)
		{
			// Each row points to the next and the last wraps to the first, closing a ring of four
			// primary rows; the loop below closes a separate ring of five secondary rows, and the
			// two rings are never joined.
			if (ix == SORT_1_BITRATE_DESC_INDEX)
				mListArray[ix].setRadioBtnNext(mListArray[SORT_1_NAME_ASC_INDEX]);
			else
				mListArray[ix].setRadioBtnNext(mListArray[ix + 1]);
		}

		for (ix = SORT_2_NONE_INDEX; ix <= SORT_2_BITRATE_DESC_INDEX; ix++)
		{
			if (ix == SORT_2_BITRATE_DESC_INDEX)
				mListArray[ix].setRadioBtnNext(mListArray[SORT_2_NONE_INDEX]);
			else
				mListArray[ix].setRadioBtnNext(mListArray[ix + 1]);
		}

		SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, mListArray);
		// Needs mListView_list to be assigned before onResume, because the view holder's
		// constructor leaves it null.
		mFragmentPickerSettingsSortOrderView.mListView_list.setAdapter(lAdapter);

		return ret;
	}

	/**
	 * onListItemClick, OnItemClickListener
	 * 
	 * @param id
	 *            id of item
	 */
	public void onListItemClick(long id)
	{
		Log.w(TAG, "[onListItemClick]");

		// The id is narrowed to an int and only checked against the nine row positions; valid
		// clicks do nothing further here, because saving happens only in the row listeners set in
		// onResume.
		int ix = (int) id;

		switch (ix)
		{
		case SORT_1_NAME_ASC_INDEX:
		case SORT_1_NAME_DESC_INDEX:
		case SORT_1_BITRATE_ASC_INDEX:
		case SORT_1_BITRATE_DESC_INDEX:
		case SORT_2_NONE_INDEX:
		case SORT_2_NAME_ASC_INDEX:
		case SORT_2_NAME_DESC_INDEX:
		case SORT_2_BITRATE_ASC_INDEX:
		case SORT_2_BITRATE_DESC_INDEX:
			break;
		default:
			// Any id outside 0 to 8 is logged as an error and otherwise ignored.
			Log.e(TAG, "Invalid ix=" + ix);
		}

	}

	/**
	 * onDestroy
	 */
	public void onDestroy()
	{

	}
}
