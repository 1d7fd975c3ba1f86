/*
 * Hosts the timer settings list screen as a ListFragment and splits the work between a view holder
 * and a logic controller. onCreateView inflates the layout into the holder. onActivityCreated
 * stores the ListView in the holder, builds the controller and loads the screen's
 * PnBaseActivityData; if that load fails, it leaves via onBackPressed. Each onResume hands that
 * data to the controller, which applies any returned picker result and rebuilds the list, and row
 * clicks forward their id to it. The holder must exist before onActivityCreated, and the
 * controller before onResume.
 */
package com.dratanix.android.lib.fragmenttimersetting;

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

public class FragmentTimerSettingsMain extends ListFragment {
	public static final String TAG = "FragmentTimerSettingsMain";

	/*
	 * Objects created in onCreateView(),
	 * which means use a normal initialization
	 */
	private FragmentTimerSettingsMainView mFragmentTimerSettingsMainView = null;
	
	/*
	 * Objects created in onActivityCreated(),
	 * for arguments that may need mActivity to be set etc
	 */
	private FragmentTimerSettingsMainLogic mFragmentTimerSettingsMainLogic = null;
	
	/*
	 * Other settings
	 */
	
	private boolean mOptionsWasSelected = false;

	private Activity mActivity;

	private PnBaseActivityData mPnBaseActivityData;
	
	/*
	 * Basic overrides
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		// The activity is captured here because onActivityCreated, which runs later, hands it to
		// the controller and calls onBackPressed on it.
		mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_timer_settings_main, container, false);
        mFragmentTimerSettingsMainView = new FragmentTimerSettingsMainView(rootView);
        return mFragmentTimerSettingsMainView.mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/* We must get this object after call to onActivityCreated() */
        mFragmentTimerSettingsMainView.mListView_fragment_timer_settings_main_list = getListView();
		
		/* 
		 * Create lLogic Manager Object (Controller)...
		 */
		mFragmentTimerSettingsMainLogic = new FragmentTimerSettingsMainLogic(mActivity, mFragmentTimerSettingsMainView);

		mPnBaseActivityData = new PnBaseActivityData();
		
		// A false return means this screen has no usable input data, so the controller's
		// onActivityCreated is skipped and no title is set.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret == false) {
        	Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or " + 
        			            "(" + (mPnBaseActivityData.mSendBundle == null) + ")" + 
        			            "mPnBaseActivityData.mSendBundle == null");
    		mActivity.onBackPressed();
		}
		else {
			mFragmentTimerSettingsMainLogic.onActivityCreated();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		// The controller's onResume returns true on every path, so the flag is cleared whenever it
		// is set.
		if (mFragmentTimerSettingsMainLogic.onResume(mPnBaseActivityData) == true) {
			if (mOptionsWasSelected == true) {
				mOptionsWasSelected = false;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		// Only the row id is passed; the controller casts it to int and matches it against its
		// setting index constants.
		mFragmentTimerSettingsMainLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The data object is still null if state is saved before onActivityCreated has run.
		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else{
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		// The controller is null when the fragment is destroyed before onActivityCreated created
		// it.
		if (mFragmentTimerSettingsMainLogic != null) {
			mFragmentTimerSettingsMainLogic.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult]," + 
                   "requestCode=0x" + Integer.toHexString(requestCode) +
                   ",resultCode=" + resultCode + 
                   "data='" + data + "'");
		super.onActivityResult(requestCode, resultCode, data);
	}

}
