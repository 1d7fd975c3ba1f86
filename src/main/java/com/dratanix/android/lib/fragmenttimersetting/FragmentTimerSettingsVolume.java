/*
 * Hosts the timer volume screen as a ListFragment, split into a view holder and a logic controller
 * in the same way as the main timer settings screen. onCreateView inflates the layout into the
 * holder. onActivityCreated stores the ListView in the holder, builds the controller and loads the
 * screen's PnBaseActivityData. On failure it leaves via onBackPressed; on success it enables the
 * options menu and sets the title. onResume has the controller rebuild the one-row volume list,
 * and row clicks forward their id to it.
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

public class FragmentTimerSettingsVolume extends ListFragment {
	public static final String TAG = "FragmentTimerSettingsVolume";

	/*
	 * Objects created in onCreateView(),
	 * which means use a normal initialization
	 */
	private FragmentTimerSettingsVolumeView mFragmentTimerSettingsVolumeView = null; 
	
	/*
	 * Objects created in onActivityCreated(),
	 * for arguments that may need mActivity to be set etc
	 */
	private FragmentTimerSettingsVolumeLogic mFragmentTimerSettingsVolumeLogic = null;
	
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
		Log.d(TAG,"[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"[onCreateView]");
		// Captured here because the controller and onBackPressed need it in onActivityCreated,
		// which runs after this.
		mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_timer_settings_volume, container, false);
		mFragmentTimerSettingsVolumeView = new FragmentTimerSettingsVolumeView(rootView);
        return mFragmentTimerSettingsVolumeView.mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		boolean ret;
		super.onActivityCreated(savedInstanceState);
		
		/*
		 * Get all view members before creating the Logic class
		 */
		mFragmentTimerSettingsVolumeView.mListView_list = getListView();
				
		/* 
		 * Create lLogic Manager Object (Controller)...
		 */
		mFragmentTimerSettingsVolumeLogic = new FragmentTimerSettingsVolumeLogic(mActivity, mFragmentTimerSettingsVolumeView);

		mPnBaseActivityData = new PnBaseActivityData();
		
		// A false return sends the user back instead, so the options menu and title are never set
		// up.
		ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret == false) {
        	Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or " + 
        			            "(" + (mPnBaseActivityData.mSendBundle == null) + ")" + 
        			            "mPnBaseActivityData.mSendBundle == null");
    		mActivity.onBackPressed();
		}
		else {
			Log.d(TAG,"[onActivityCreated]");
			// Registers for option menu callbacks only on the success path.
			setHasOptionsMenu(true);
			mFragmentTimerSettingsVolumeLogic.onActivityCreated();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG,"[onResume]");

		// The controller's onResume returns true on every path and does not read
		// mPnBaseActivityData, so the flag is cleared whenever set.
		if (mFragmentTimerSettingsVolumeLogic.onResume() == true) {
			if (mOptionsWasSelected == true) {
				mOptionsWasSelected = false;
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG,"[onListItemClick]");
		// The row id reaches the controller, which ignores the volume row and logs any other id.
		mFragmentTimerSettingsVolumeLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Still null when state is saved before onActivityCreated created the data object.
		if (mPnBaseActivityData == null) {
			Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
		}
		else{
			Log.d(TAG,"[onSaveInstanceState]");
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,"[onDestroy]");
		// The controller is null if the fragment is destroyed before onActivityCreated.
		if (mFragmentTimerSettingsVolumeLogic != null) {
			mFragmentTimerSettingsVolumeLogic.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG,"[onActivityResult]," + 
                   "requestCode=0x" + Integer.toHexString(requestCode) +
                   ",resultCode=" + resultCode + 
                   "data='" + data + "'");
		super.onActivityResult(requestCode, resultCode, data);
	}

}
