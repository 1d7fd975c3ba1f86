/*
 * Hosts the select-time screen as a list fragment. It inflates the layout, hands the view holder
 * to FragmentSelectTimeListLogic, and reads or restores the launch data through
 * PnBaseActivityData. Setup must wait for onActivityCreated, after the list view exists. If no
 * send bundle can be obtained, the screen ends at once with a cancel result. The saved-instance
 * bundle round-trips through PnBaseActivityData, so a recreated fragment finds the same
 * parameters.
 */
package com.dratanix.android.lib.settings;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentSelectTimeList extends ListFragment {
	public static final String TAG = "FragmentSelectTimeList";

	private Activity mActivity;
	private PnBaseActivityData mPnBaseActivityData;

	private FragmentSelectTimeListView mFragmentSelectTimeListView = null;
	private FragmentSelectTimeListLogic mFragmentSelectTimeListLogic = null;

	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		mActivity = getActivity();

		// getListView() needs the view returned here, so the holder's list field is only assigned
		// later, in onActivityCreated.
		mFragmentSelectTimeListView = new FragmentSelectTimeListView(
				inflater.inflate(R.layout.pn_select_time, container, false));

		return mFragmentSelectTimeListView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mFragmentSelectTimeListView.mListView_select_time_list = getListView() ;
		// The logic object is built before the data check so that the failure path can call
		// returnResultCancel; at that point its return code is still its initial -1.
		mFragmentSelectTimeListLogic = new FragmentSelectTimeListLogic(mActivity,
				mFragmentSelectTimeListView);

		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState,
				mActivity);
		if (ret == false || mPnBaseActivityData.mSendBundle == null) {
			Log
					.e(TAG,
							"[onActivityCreated] mPnBaseActivityData.onCreate() returned false("
									+ ret
									+ ") or ("
									+ (mPnBaseActivityData.mSendBundle == null)
									+ ")mPnBaseActivityData.mSendBundle == null");
			mFragmentSelectTimeListLogic.returnResultCancel();
			return;
		}

		setHasOptionsMenu(true);

		mFragmentSelectTimeListLogic.onActivityCreated(mPnBaseActivityData);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "[onResume]");

		// The logic's onResume always returns true, so a pending mOptionsWasSelected flag is
		// cleared on every resume.
		if (mFragmentSelectTimeListLogic.onResume()) {
			if (mOptionsWasSelected) {
				mOptionsWasSelected = false;
				// Don't do anything more.
				return;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// this is called at some point after onPause();

		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else {
			// PnBaseActivityData writes its state here so that onActivityCreated can rebuild it
			// from savedInstanceState after recreation. A null here means onActivityCreated never
			// ran.
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}

		// Call superclass to save any view hierarchy
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// Null when the fragment is destroyed before onActivityCreated ran.
		if (mFragmentSelectTimeListLogic != null) {
			mFragmentSelectTimeListLogic.onDestroy();
		}
 		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult]"
				+ ",requestCode=0x" 
				+ Integer.toHexString(requestCode)
				+ ",resultCode="+ resultCode
				+ "data='" + data 
				+ "'" );

		super.onActivityResult(requestCode, resultCode, data);
	}

}
