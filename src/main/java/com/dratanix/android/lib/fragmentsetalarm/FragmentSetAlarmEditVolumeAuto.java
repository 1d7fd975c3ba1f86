/*
 * Hosts a ListFragment built the same way as the weekday editor. onCreateView inflates
 * fragment_set_alarm_edit_volume_auto and wraps it in FragmentSetAlarmEditVolumeAutoView.
 * onActivityCreated, which the framework runs next, stores the fragment's ListView in that holder,
 * builds FragmentSetAlarmEditVolumeAutoLogic and loads PnBaseActivityData from the saved state and
 * activity. The logic gets the data only on a successful load with a send bundle; otherwise it is
 * asked to cancel. The data object is saved again in onSaveInstanceState, and the logic is told
 * when the fragment is destroyed.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;

public class FragmentSetAlarmEditVolumeAuto extends ListFragment {
	public static final String TAG = "FragmentSetAlarmEditVolumeAuto";
	
	private FragmentSetAlarmEditVolumeAutoView mFragmentSetAlarmEditVolumeAutoView = null; 
	private FragmentSetAlarmEditVolumeAutoLogic mFragmentSetAlarmEditVolumeAutoLogic = null;
	private PnBaseActivityData mPnBaseActivityData;
	private Activity mActivity;
	private boolean mOptionsWasSelected = false;
	
	public FragmentSetAlarmEditVolumeAuto() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
	    super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		// The activity is captured before onActivityCreated, where the logic object needs it.
		mActivity = getActivity();
		
		mFragmentSetAlarmEditVolumeAutoView = new FragmentSetAlarmEditVolumeAutoView( 
								inflater.inflate(R.layout.fragment_set_alarm_edit_volume_auto, container, false) ); 
        return mFragmentSetAlarmEditVolumeAutoView.mView;                
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// This is assigned before the logic object is built so the logic sees the list.
		// getListView throws unless the inflated layout holds a ListView with id
		// android.R.id.list.
		mFragmentSetAlarmEditVolumeAutoView.mListView_edit_volume_auto_list = this.getListView();	    
		
		mFragmentSetAlarmEditVolumeAutoLogic = new FragmentSetAlarmEditVolumeAutoLogic(mActivity, mFragmentSetAlarmEditVolumeAutoView);
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// Both a true return and a non-null send bundle are required before the logic receives the
		// data.
		if (ret &&
				mPnBaseActivityData.mSendBundle!=null) {
		    setHasOptionsMenu(true); 
			mFragmentSetAlarmEditVolumeAutoLogic.onActivityCreated(mPnBaseActivityData);
		} else {
			Log.e(TAG, "[onActivityCreated]"
					+" mPnBaseActivityData.onCreate() returned false("
					+ret +")"
					+" or ("+(mPnBaseActivityData.mSendBundle==null)
					+")mPnBaseActivityData.mSendBundle == null");
			// On failure the logic object still exists, so it can send the cancel reply.
			mFragmentSetAlarmEditVolumeAutoLogic.returnResultCancel();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(TAG, "[onResume]");
		
		// The flag is cleared only when the logic's onResume reports true.
		if(mFragmentSetAlarmEditVolumeAutoLogic.onResume() &&
	                             mOptionsWasSelected)
			mOptionsWasSelected = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This can run before onActivityCreated has created the data object, so a null is logged
		// rather than dereferenced.
		if (mPnBaseActivityData == null) 
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		else 
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		super.onSaveInstanceState(outState); 
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		
		// The logic is built only in onActivityCreated, so a fragment destroyed before that skips
		// this call.
		if(mFragmentSetAlarmEditVolumeAutoLogic != null)
			mFragmentSetAlarmEditVolumeAutoLogic.onDestroy();
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, 
			                     Intent data) {
		// This only logs, with the request code in hex (255 shows as 0xff), and then defers to the
		// superclass.
		Log.w(TAG, "[onActivityResult]," 
				+"requestCode=0x" +Integer.toHexString(requestCode)
				+",resultCode=" +resultCode+"data='"+data+"'");
		super.onActivityResult(requestCode,resultCode,data);
	}

}
