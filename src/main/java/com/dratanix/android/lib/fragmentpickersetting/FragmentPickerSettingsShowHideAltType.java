/*
 * Hosts the alt type picker as a ListFragment and passes the list and button behaviour to its
 * logic object. onCreateView inflates the layout into the view holder. onActivityCreated, once the
 * ListFragment's list exists, hands that list to the holder, builds the logic and restores the
 * base data, backing out if that fails. onResume then lets the logic build the list, row clicks
 * are forwarded by id, and saving state and teardown go to the data and logic objects when they
 * exist.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

/**
 * <p>
 * Fragment containing a simple view to select which audio formats to show
 * </p>
 */
public class FragmentPickerSettingsShowHideAltType extends ListFragment {
	public static final String										TAG									= "FragmentPickerSettingsShowHideAltType";

	/** Controllers in the fragment */
	private FragmentPickerSettingsShowHideAltTypeView	mFragmentPickerSettingsShowHideAltTypeView	= null;

	/** All the logic in the fragment is here */
	private FragmentPickerSettingsShowHideAltTypeLogic	mFragmentPickerSettingsShowHideAltTypeLogic	= null;

	/** Handles all the data in the base */
	private PnBaseActivityData							mPnBaseActivityData							= null;

	/** The fragment activity */
	private Activity									mActivity									= null;

	/**
	 * Reset to false whenever the logic's onResume returns true.
	 */
	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		// Cached because the logic and the base data both need the activity later.
		mActivity = this.getActivity();

		// Init layout
		mFragmentPickerSettingsShowHideAltTypeView = new FragmentPickerSettingsShowHideAltTypeView(inflater.inflate(
				R.layout.fragment_picker_settings_show_hide_alt_type, container, false));

		return mFragmentPickerSettingsShowHideAltTypeView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView needs the view created in onCreateView, so the holder gets the list here;
		// the inflated layout must contain the standard list id. The logic reads this list in its
		// onResume.
		mFragmentPickerSettingsShowHideAltTypeView.mListView_list = getListView();

		// Built before the data check, so onResume can still call it when that check fails.
		mFragmentPickerSettingsShowHideAltTypeLogic = new FragmentPickerSettingsShowHideAltTypeLogic(mActivity, mFragmentPickerSettingsShowHideAltTypeView);

		mPnBaseActivityData = new PnBaseActivityData();
		// On false the screen goes back at once, and the options menu and title are not set up.
		final boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if(!ret) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
			mActivity.onBackPressed();
		} else {

			// Let fragment create it's own menu
			setHasOptionsMenu(true);

			mFragmentPickerSettingsShowHideAltTypeLogic.onActivityCreated();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");
		if (mFragmentPickerSettingsShowHideAltTypeLogic.onResume()) {
			if (mOptionsWasSelected) {
				mOptionsWasSelected = false;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		// ArrayAdapter reports the position as the id, so the logic receives the row index.
		mFragmentPickerSettingsShowHideAltTypeLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Guarded because the state can be saved before onActivityCreated has created the data
		// object.
		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// Still null if the fragment is destroyed before onActivityCreated ran.
		if (mFragmentPickerSettingsShowHideAltTypeLogic != null) {
			mFragmentPickerSettingsShowHideAltTypeLogic.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result before passing it on unchanged.
		Log.w(TAG, "[onActivityResult]," + "requestCode=0x" + Integer.toHexString(requestCode) + "," + "resultCode=" + resultCode + "data='" + data + "'");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
