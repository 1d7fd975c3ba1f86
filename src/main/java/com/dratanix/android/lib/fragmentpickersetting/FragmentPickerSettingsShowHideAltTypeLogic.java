/*
 * Drives a multiple-choice list of three alt types whose checked rows mirror bits 0 to 2 of the
 * stored alt types pref. Each onResume builds the list from the pref, keeps a copy of the starting
 * checks and wires the OK and cancel buttons. OK refuses an empty choice, then writes back only
 * the bits the user flipped; cancel warns if anything changed and discards it. Both end by going
 * to the radio station selection fragment, and the hosting fragment must set the view's list
 * before onResume.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectUtilOnOffButtons;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

/**
 * fragment_picker_settings_show_hide_alt_type code logic
 *
 */
public class FragmentPickerSettingsShowHideAltTypeLogic {
	public final static String TAG = "FragmentPickerSettingsShowHideAltTypeLogic";

	private Activity										mActivity									= null;
	/**
	 * Its mListView_list is assigned by the hosting fragment before onResume, which relies on it.
	 */
	private FragmentPickerSettingsShowHideAltTypeView	mFragmentPickerSettingsShowHideAltTypeView	= null;

	/** The value shown */
	private String[]										mValuesList									= null;

	/** The value to show */
	private boolean[]										mShowList									= null;

	/** The value at entry */
	private boolean[]										mOrginalShowList								= null;

	/** Hard coded, not the best solution */
	private static final int								NR_OF_ALT_TYPES							= 3;

	/**
	 * Only keeps references; the list is not touched until onResume.
	 */
	FragmentPickerSettingsShowHideAltTypeLogic(Activity activity, FragmentPickerSettingsShowHideAltTypeView fragmentPickerSettingsShowHideAltTypeView) {
		mActivity = activity;
		mFragmentPickerSettingsShowHideAltTypeView = fragmentPickerSettingsShowHideAltTypeView;
	}

	/**
	 * Create the multiple choice array adapter for the audio formats
	 *
	 */
	private void createListAdapter() {
		// Bit ix of this pref value decides whether row ix starts checked.
		final int altTypes = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltTypes();
		mFragmentPickerSettingsShowHideAltTypeView.mListView_list.setItemsCanFocus(true);
		mFragmentPickerSettingsShowHideAltTypeView.mListView_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Recreated on each onResume, so the snapshot in mOrginalShowList always reflects the pref
		// as it was when the screen last resumed.
		mValuesList = new String[NR_OF_ALT_TYPES];
		mOrginalShowList = new boolean[NR_OF_ALT_TYPES];
		mShowList = new boolean[NR_OF_ALT_TYPES];

		int ix;
		for (ix = 0; ix < NR_OF_ALT_TYPES; ix++) {
			// Row ix stands for 1 << ix, giving the values 1, 2 and 4; altType2Str supplies the
			// label.
			final int altType = 1 << ix;
			mValuesList[ix] = DbSmilByPnRadioStationUtils.altType2Str(altType);
			// For example, a stored value of 6 (binary 110) checks rows 1 and 2 and leaves row 0
			// unchecked.
			mOrginalShowList[ix] = (altTypes & altType) != 0;
			mShowList[ix] = mOrginalShowList[ix];
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice,
				mValuesList);
		boolean selectFirstTrue = false;
		mFragmentPickerSettingsShowHideAltTypeView.mListView_list.setAdapter(adapter);
		// Checks can only be applied after setAdapter. The list scrolls to the first checked row,
		// which is row 1 for a stored value of 6.
		for (ix = 0; ix < NR_OF_ALT_TYPES; ix++) {
			mFragmentPickerSettingsShowHideAltTypeView.mListView_list.setItemChecked(ix, mShowList[ix]);
			if (!selectFirstTrue) {
				if (mShowList[ix]) {
					selectFirstTrue = true;
					mFragmentPickerSettingsShowHideAltTypeView.mListView_list.setSelection(ix);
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
		final String title = mActivity.getString(R.string.pn_listitem_select_witch_audio_formats_to_show);
		mActivity.setTitle(title);
	}

	/**
	 * <p>
	 * Called when the Fragment is visible to the user.
	 * </p>
	 *
	 */
	public boolean onResume() {
		// Rebuilding the adapter resets the checks to the stored pref, so unsaved changes do not
		// survive a pause and resume.
		this.createListAdapter();
		mFragmentPickerSettingsShowHideAltTypeView.mButton_show_hide_alt_type_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResultOk();
			}
		});
		mFragmentPickerSettingsShowHideAltTypeView.mButton_show_hide_alt_type_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResultCancel();
			}
		});

		// Always returns true, which lets the fragment clear its options flag.
		return true;
	}

	/**
	 * This method is called when an item in the ListView is selected.
	 *
	 * @param p_ix the id of the clicked item
	 */
	public void onListItemClick(long p_ix) {
		Log.w(TAG, "[onListItemClick]");

		// The id equals the row index here. Indexes outside the three rows are logged and ignored;
		// the checks themselves are read from the ListView on a button press.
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
		for (int ix = 0; ix < NR_OF_ALT_TYPES; ix++) {
			// The checks are taken straight from the ListView, which holds what the user toggled.
			mShowList[ix] = mFragmentPickerSettingsShowHideAltTypeView.mListView_list.isItemChecked(ix);
			if (mShowList[ix]) {
				allIsFalse = false;
			}
		}
		// Make sure that at least one is true
		if (allIsFalse) {
			// Nothing is saved and no navigation happens, so the list stays open for another try.
			final Toast toast = Toast.makeText(mActivity, "You have to show at least one audio format", Toast.LENGTH_LONG);
			PNToastMaster.setToast(toast);
			toast.show();
		} else {
			// The pref is re-read and only changed rows touch their bit, so bits 3 and up stay as
			// stored. Example: stored 6, user checks row 0 and unchecks row 2: 6 | 1 = 7, then 7 &
			// ~4 = 3.
			int altTypes = SmilByPnXmlSelectUtilOnOffButtons.getPrefAltTypes();

			for (int ix = 0; ix < NR_OF_ALT_TYPES; ix++) {
				if (mOrginalShowList[ix] != mShowList[ix]) {
					final int bit = 1 << ix;
					if (mShowList[ix]) {
						altTypes |= bit;
					} else {
						altTypes &= ~bit;
					}
				}
			}
			SmilByPnXmlSelectUtilOnOffButtons.setPrefAltTypes(mActivity, altTypes);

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
		for (int ix = 0; ix < NR_OF_ALT_TYPES; ix++) {
			// Compared only to decide on the warning toast; the pref is not written here.
			mShowList[ix] = mFragmentPickerSettingsShowHideAltTypeView.mListView_list.isItemChecked(ix);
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
	 * Called from the fragment's onDestroy; holds nothing that needs releasing.
	 */
	public void onDestroy() {

	}
}
