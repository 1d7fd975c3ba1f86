/*
 * Hosts the set-time screen as a fragment that splits its work between a view holder built in
 * onCreateView and a logic object built in onActivityCreated, which receives the activity and that
 * holder. onActivityCreated also restores a PnBaseActivityData from the saved state and the
 * activity. If that fails or yields no send bundle, the logic is told to cancel; otherwise the
 * options menu is enabled and the data is handed to the logic. Later resume and destroy calls are
 * passed on to the logic, and the data is written back on save.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentSetAlarmSetTime extends Fragment {
	public static final String TAG = "FragmentSetAlarmSetTime";

	private Activity mActivity;

	private PnBaseActivityData mPnBaseActivityData;

	private FragmentSetAlarmSetTimeView mFragmentSetAlarmSetTimeView = null;
	private FragmentSetAlarmSetTimeLogic mFragmentSetAlarmSetTimeLogic = null;

	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "[onCreateView]");

		mActivity = getActivity();

		mFragmentSetAlarmSetTimeView = new FragmentSetAlarmSetTimeView(
				inflater.inflate(R.layout.fragment_set_alarm_set_time, container, false));

		// Inflate the layout for this fragment
		return mFragmentSetAlarmSetTimeView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before the data check so that the cancel path and the later onResume and
		// onDestroy calls all have a logic object; onResume calls it without a null check.
		mFragmentSetAlarmSetTimeLogic = new FragmentSetAlarmSetTimeLogic(mActivity, mFragmentSetAlarmSetTimeView);

		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		// A missing send bundle counts as a failure even when onCreate returned true.
		if(!ret || (mPnBaseActivityData.mSendBundle == null)) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false(" + ret + ") or (" + (mPnBaseActivityData.mSendBundle != null ? false : true) + ")mPnBaseActivityData.mSendBundle == null");
			mFragmentSetAlarmSetTimeLogic.returnResultCancel();
		}
		else {
			setHasOptionsMenu(true); // (re-)activate the On<menu>()-callback functions()

			mFragmentSetAlarmSetTimeLogic.onActivityCreated(mPnBaseActivityData);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "[onResume]");

		if(!mFragmentSetAlarmSetTimeLogic.onResume()) {
			// nothing to do
		}
		else if(mOptionsWasSelected) {
			mOptionsWasSelected = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// mPnBaseActivityData exists only after onActivityCreated, so a save before that only logs
		// and stores nothing.
		if(mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// Null when the fragment is destroyed before onActivityCreated has run.
		if(mFragmentSetAlarmSetTimeLogic != null) {
		    mFragmentSetAlarmSetTimeLogic.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
	}

}
