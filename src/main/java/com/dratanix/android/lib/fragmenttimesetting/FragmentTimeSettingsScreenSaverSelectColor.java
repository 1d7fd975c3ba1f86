/*
 * Hosts the screen-saver color choice as a list fragment and hands its work to a separate logic
 * object. onCreateView inflates the layout into a view holder; onActivityCreated gives that holder
 * the fragment's ListView, builds the logic and restores PnBaseActivityData from the saved state,
 * backing out of the screen when that fails. Later lifecycle calls and list clicks are passed to
 * the logic, and PnBaseActivityData is written back into the saved state.
 */
package com.dratanix.android.lib.fragmenttimesetting;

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

public class FragmentTimeSettingsScreenSaverSelectColor extends ListFragment {
	public static final String TAG = "FragmentTimeSettingsScreenSaverSelectColor";
	private FragmentTimeSettingsScreenSaverSelectColorView mFragmentTimeSettingsScreenSaverSelectColorView = null;
	private FragmentTimeSettingsScreenSaverSelectColorLogic mFragmentTimeSettingsScreenSaverSelectColorLogic = null;
	private boolean mOptionsWasSelected = false;

	private Activity mActivity;

	private PnBaseActivityData mPnBaseActivityData;

	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		// Kept for the logic object, which is only built later in onActivityCreated.
		mActivity = getActivity();

		// Inflate the layout for this fragment
		mFragmentTimeSettingsScreenSaverSelectColorView = new FragmentTimeSettingsScreenSaverSelectColorView(
				layoutInflater.inflate(R.layout.fragment_time_settings_screen_saver_select_color, container,false));

		

		return mFragmentTimeSettingsScreenSaverSelectColorView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getListView needs the created view, so the holder's list is filled here rather than in
		// onCreateView.
		mFragmentTimeSettingsScreenSaverSelectColorView.mListView_list = getListView();
		
		// Created before the data check, so onResume and onDestroy still find a logic object when
		// the fragment is backing out.
		mFragmentTimeSettingsScreenSaverSelectColorLogic = new FragmentTimeSettingsScreenSaverSelectColorLogic(
				mActivity,
				mFragmentTimeSettingsScreenSaverSelectColorView);

		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState,mActivity);
		// On failure the fragment asks the activity to go back, and the options menu and the
		// logic's onActivityCreated are skipped.
		if (ret == false) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle != null ? false : true) + ")mPnBaseActivityData.mSendBundle == null");
			// Exit
			mActivity.onBackPressed();
		} else {

			setHasOptionsMenu(true);

			mFragmentTimeSettingsScreenSaverSelectColorLogic.onActivityCreated();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		// mOptionsWasSelected is cleared only after the logic reports a successful resume.
		if (mFragmentTimeSettingsScreenSaverSelectColorLogic.onResume() == true){
			if (mOptionsWasSelected == true) {
				mOptionsWasSelected = false;
			}
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Log.w(TAG, "[onListItemClick]");
		mFragmentTimeSettingsScreenSaverSelectColorLogic.onListItemClick(id);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The field is set in onActivityCreated, so if state is saved before that, only an error
		// is logged.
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
		if (mFragmentTimeSettingsScreenSaverSelectColorLogic != null)
			mFragmentTimeSettingsScreenSaverSelectColorLogic.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG,
				"[onActivityResult],requestCode=0x"
						+ Integer.toHexString(requestCode) + ",resultCode="
						+ resultCode + "data='" + data + "'");

		// The result is only logged before the default handling runs.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
