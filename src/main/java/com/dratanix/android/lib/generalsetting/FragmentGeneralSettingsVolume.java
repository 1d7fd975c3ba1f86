/*
 * A list fragment for the volume settings screen that inflates its layout, wraps it in a view
 * holder and passes lifecycle events and clicks to a separate logic object. Setup happens in
 * onActivityCreated: the ListFragment's ListView goes into the view holder, the logic is created,
 * and the activity data is restored; if that restore fails, the fragment backs out instead of
 * starting the logic. Saved state is written through PnBaseActivityData.
 */
package com.dratanix.android.lib.generalsetting;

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

public class FragmentGeneralSettingsVolume extends ListFragment {

    public final static String TAG = "FragmentGeneralSettingsVolume";

	private PnBaseActivityData mPnBaseActivityData;
	private Activity mActivity;
    private FragmentGeneralSettingsVolumeView mFragmentGeneralSettingsVolumeView = null;
    private FragmentGeneralSettingsVolumeLogic mFragmentGeneralSettingsVolumeLogic = null;
    private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		mActivity = getActivity();

		// attachToRoot is false because the fragment returns this view and the framework attaches
		// it to the container.
		mFragmentGeneralSettingsVolumeView = new FragmentGeneralSettingsVolumeView(
				inflater.inflate(R.layout.fragment_general_settings_volume, container, false));

		return mFragmentGeneralSettingsVolumeView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This does the trick to get this ListFragment to work together with class SettingsListAdapter.
		// To get the ListView that is stored in the layout fragment_general_settings_volume.xml,
		// "R.layout.fragment_general_settings_volume" to work in a ListFragment.
		mFragmentGeneralSettingsVolumeView.mListView_list = getListView();

		// Created only after the list view is stored, so the logic receives a holder with a ready
		// list.
		mFragmentGeneralSettingsVolumeLogic = new FragmentGeneralSettingsVolumeLogic(mActivity, mFragmentGeneralSettingsVolumeView);
		
		mPnBaseActivityData = new PnBaseActivityData();
		// Restores the activity data from savedInstanceState or the activity; false means there is
		// nothing usable to show.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret == false) {
			// The printed flag is true when mSendBundle is null.
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("
							+ ((mPnBaseActivityData.mSendBundle != null) ? false : true) + ")mPnBaseActivityData.mSendBundle == null");
			// Leaves the screen without starting the logic; the logic object exists already, so
			// onResume and onDestroy still reach it.
			mActivity.onBackPressed();
		} else {
			setHasOptionsMenu(true);

			mFragmentGeneralSettingsVolumeLogic.onActivityCreated();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		// The flag is reset only when the logic reports a successful resume.
		if (mFragmentGeneralSettingsVolumeLogic.onResume() == true) {
			if (mOptionsWasSelected == true) {
				mOptionsWasSelected = false;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");

		mFragmentGeneralSettingsVolumeLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Save can run before onActivityCreated has created the activity data, so a null is only
        // logged.
        if ( mPnBaseActivityData == null ) {
            Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
        } else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
        }

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// The logic is created in onActivityCreated, so it is null if the fragment is destroyed
		// before that.
		if (mFragmentGeneralSettingsVolumeLogic != null) {
			mFragmentGeneralSettingsVolumeLogic.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is logged in hex, and the result is then left to the base class.
		Log.w(TAG, "[onActivityResult]," + "requestCode=0x" + Integer.toHexString(requestCode) + ","
				+ "resultCode=" + resultCode + "data='" + data + "'");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
