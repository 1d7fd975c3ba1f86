/*
 * Drives a multiple-choice list of eight alt baudrates whose checked rows mirror bits 0 to 7 of
 * the stored pref value. onResume builds the list from the pref, keeps a copy of the starting
 * checks and wires the two buttons. The OK handler writes back only the bits the user flipped, the
 * cancel handler drops the changes, and both then go to the radio station selection fragment. The
 * view's ListView must be set before onResume, since the list building and both handlers read or
 * write it.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectUtilOnOffButtons;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

/**
 * fragment_picker_settings_show_hide_alt_baudrate code logic
 *
 */
public class FragmentPickerSettingsShowHideAltBaudrateLogic {
	public final static String TAG = "FragmentPickerSettingsShowHideAltBaudrateLogic";

	private Activity										mActivity									= null;
	/**
	 * Supplies the ListView and both buttons; createListAdapter and the two button handlers all
	 * work through its mListView_list.
	 */
	private FragmentPickerSettingsShowHideAltBaudrateView	mFragmentPickerSettingsShowHideAltBaudrateView	= null;

	/** The value shown */
	private String[]										mValuesList									= null;

	/** The value to show */
	private boolean[]										mShowList									= null;

	/** The value at entry */
	private boolean[]										mOrginalShowList								= null;

	/** Hard coded, not the best solution */
	private static final int								NR_OF_ALT_BAUDRATES							= 8;

	/**
	 * Only stores references; nothing is read until onResume, so the view's list may still be null
	 * at this point.
	 */
	FragmentPickerSettingsShowHideAltBaudrateLogic(Activity activity, FragmentPickerSettingsShowHideAltBaudrateView fragmentPickerSettingsShowHideAltBaudrateView) {
		mActivity = activity;
		mFragmentPickerSettingsShowHideAltBaudrateView = fragmentPickerSettingsShowHideAltBaudrateView;
	}

	/**
	 * Create the multiple choice array adapter for the baudrates
	 *
	 */
	private void createListAdapter() {
		// Bit ix of this pref value decides whether row ix starts checked.
		final int prefAltBaudrates = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltBaudrates();
		mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.setItemsCanFocus(true);
		mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// The three arrays are rebuilt on every onResume, so the entry snapshot is taken again
		// each time the screen resumes.
		mValuesList = new String[NR_OF_ALT_BAUDRATES];
		mOrginalShowList = new boolean[NR_OF_ALT_BAUDRATES];
		mShowList = new boolean[NR_OF_ALT_BAUDRATES];

		int ix;
		for (ix = 0; ix < NR_OF_ALT_BAUDRATES; ix++) {
			// Row ix stands for the single-bit value 1 << ix, so row 0 is 1 and row 7 is 128;
			// altBaudrate2Str gives the row's label.
			final int altBaudrate = 1 << ix;
			mValuesList[ix] = SmilByPnXmlUtils.altBaudrate2Str(altBaudrate);
			// For example, a pref of 5 (binary 101) checks rows 0 and 2 and leaves the other six
			// unchecked.
			mOrginalShowList[ix] = (prefAltBaudrates & altBaudrate) != 0;
			mShowList[ix] = mOrginalShowList[ix];
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice,
				mValuesList);
		boolean selectFirstTrue = false;
		mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.setAdapter(adapter);
		// The adapter has to be set before setItemChecked is called. The list also scrolls to the
		// first checked row; with a pref of 8 that is row 3.
		for (ix = 0; ix < NR_OF_ALT_BAUDRATES; ix++) {
			mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.setItemChecked(ix, mShowList[ix]);
			if (!selectFirstTrue) {
				if (mShowList[ix]) {
					selectFirstTrue = true;
					mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.setSelection(ix);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * <p>
	 * Called when the fragments' activity has been created and this fragment's view hierarchy instantiated
	 * </p>
	 *
	 */
	public void onActivityCreated() {
		// Sets the activity title for this screen from a string resource.
		final String title = mActivity.getString(R.string.pn_listitem_select_witch_baudrates_to_show);
		mActivity.setTitle(title);
	}

	/**
	 * <p>
	 * Called when the Fragment is visible to the user.
	 * </p>
	 *
	 */
	public boolean onResume() {
		// Rebuilding the adapter here resets the checks to the stored pref, so unsaved ticks are
		// lost when the screen comes back.
		this.createListAdapter();
		mFragmentPickerSettingsShowHideAltBaudrateView.mButton_show_hide_baudrate_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResultOk();
			}
		});
		mFragmentPickerSettingsShowHideAltBaudrateView.mButton_show_hide_baudrate_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResultCancel();
			}
		});

		// Always returns true.
		return true;
	}

	/**
	 * This method is called when an item in the ListView is selected.
	 *
	 * @param p_ix the id of the clicked item
	 */
	public void onListItemClick(long p_ix) {
		Log.w(TAG, "[onListItemClick]");

		// p_ix is expected to be the row index. Out-of-range values are only logged; the checked
		// state is read from the ListView when a button is pressed, not here.
		final int ix = (int) p_ix;
		if (ix < 0 || ix >= mValuesList.length) {
			Log.e(TAG, "Invalid ix=" + ix);
			return;
		}
	}

	/**
	 * Save all changes done and close the list view
	 *
	 */
	private void returnResultOk() {
		boolean allIsFalse = true;
		for (int ix = 0; ix < NR_OF_ALT_BAUDRATES; ix++) {
			// The ListView owns the checks the user toggled, so they are copied from it here.
			mShowList[ix] = mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.isItemChecked(ix);
			if (mShowList[ix]) {
				allIsFalse = false;
			}
		}
		// Make sure that at least one is true
		if (allIsFalse) {
			// Nothing is saved and no navigation happens, so the list stays open for the user to
			// correct the choice.
			final Toast toast = Toast.makeText(mActivity, "You have to show at least one baudrate", Toast.LENGTH_LONG);
			PNToastMaster.setToast(toast);
			toast.show();
		} else {
			// The pref is read again and only rows whose check changed touch their bit, so bits
			// above 7 keep their stored value. Example: stored 5, user unchecks row 2 and checks
			// row 1: 5 | 2 = 7, then 7 & ~4 = 3.
			int prefAltBaudrates = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltBaudrates();

			for (int ix = 0; ix < NR_OF_ALT_BAUDRATES; ix++) {
				if (mOrginalShowList[ix] != mShowList[ix]) {
					final int bit = 1 << ix;
					if (mShowList[ix]) {
						prefAltBaudrates |= bit;
					} else {
						prefAltBaudrates &= ~bit;
					}
				}
			}
			SmilByPnXmlSelectUtilOnOffButtons.setPrefAltBaudrates(mActivity, prefAltBaudrates);

			// A nonzero return is only logged, with no retry.
			final int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, -9, -9, -9, -9, null, null,
					TAG, "returnResultOk()");
			if (ret != 0) {
				Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
		}
	}

	/**
	 * Ignore changes and close the list view
	 *
	 */
	private void returnResultCancel() {
		boolean oneDiff = false;
		for (int ix = 0; ix < NR_OF_ALT_BAUDRATES; ix++) {
			// The rows are compared only to decide whether to warn; the pref is never written on
			// this path.
			mShowList[ix] = mFragmentPickerSettingsShowHideAltBaudrateView.mListView_list.isItemChecked(ix);
			if (mOrginalShowList[ix] != mShowList[ix]) {
				oneDiff = true;
			}
		}
		// Tell the user that the changes are not saved
		if (oneDiff) {
			final Toast toast = Toast.makeText(mActivity, "Ignoring changes ;) Press the other button to save ;)", Toast.LENGTH_LONG);
			PNToastMaster.setToast(toast);
			toast.show();
		}
		// Navigation happens whether or not anything changed.
		final int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, -9, -9, -9, -9, null, null, TAG,
				"returnResultCancel()");
		if (ret != 0) {
			Log.e(TAG, "returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
	}

	/**
	 * Holds nothing that needs releasing.
	 */
	public void onDestroy() {

	}
}
