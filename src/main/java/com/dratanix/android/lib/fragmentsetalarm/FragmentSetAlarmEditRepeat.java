/*
 * Hosts a ListFragment where the user picks weekdays, splitting the work between a view holder and
 * a logic object. onCreateView inflates the layout and wraps it in FragmentSetAlarmEditRepeatView.
 * The framework then calls onActivityCreated, which puts the fragment's own ListView into that
 * holder, builds the logic object and loads PnBaseActivityData from the saved state and activity.
 * The logic fills the list only when that load succeeds and yields a send bundle; otherwise the
 * screen cancels straight back. The loaded data is written out again in onSaveInstanceState.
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

public class FragmentSetAlarmEditRepeat extends ListFragment {
	public static final String TAG = "FragmentSetAlarmEditRepeat";
	
	private FragmentSetAlarmEditRepeatView mFragmentSetAlarmEditRepeatView = null; 
	private FragmentSetAlarmEditRepeatLogic mFragmentSetAlarmEditRepeatLogic = null;
	private PnBaseActivityData mPnBaseActivityData;
	private Activity mActivity;
	private boolean mOptionsWasSelected = false;
	
	public FragmentSetAlarmEditRepeat() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
	    super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		// The activity is captured here so it is ready when the logic object is built in
		// onActivityCreated.
		mActivity = getActivity();
		
		// attachToRoot is false, so the framework adds the returned root to container itself.
		mFragmentSetAlarmEditRepeatView = new FragmentSetAlarmEditRepeatView( 
								inflater.inflate(R.layout.fragment_set_alarm_edit_repeat, container, false) ); 
        return mFragmentSetAlarmEditRepeatView.mView;                
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// The holder's constructor leaves this list field null, so it must be set before the logic
		// object is built, because the logic configures and reads this list. getListView throws
		// unless the layout holds a ListView with id android.R.id.list.
		mFragmentSetAlarmEditRepeatView.mListView_edit_repeat_list 
								= this.getListView();	    
		
		mFragmentSetAlarmEditRepeatLogic = new FragmentSetAlarmEditRepeatLogic(mActivity, mFragmentSetAlarmEditRepeatView);
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// Both checks must pass, because the logic reads the days array from mSendBundle without
		// testing it for null.
		if (ret &&
				mPnBaseActivityData.mSendBundle!=null) {
		    setHasOptionsMenu(true); 
			mFragmentSetAlarmEditRepeatLogic.onActivityCreated(mPnBaseActivityData);
		} else {
			Log.e(TAG, "[onActivityCreated]"
					+" mPnBaseActivityData.onCreate() returned false("
					+ret +")"
					+" or ("+(mPnBaseActivityData.mSendBundle==null)
					+")mPnBaseActivityData.mSendBundle == null");
			// The logic object exists even on failure, so it can still send the cancel reply to
			// the main alarm screen.
			mFragmentSetAlarmEditRepeatLogic.returnResultCancel();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d(TAG, "[onResume]");
		
		if(mFragmentSetAlarmEditRepeatLogic.onResume() &&
	                             mOptionsWasSelected)
			mOptionsWasSelected = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving can run before onActivityCreated has built the data object, so a null is logged
		// instead of dereferenced.
		if (mPnBaseActivityData == null) 
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		else 
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		super.onSaveInstanceState(outState); 
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		
		// The logic is created only in onActivityCreated, so a fragment destroyed before then
		// skips this call.
		if(mFragmentSetAlarmEditRepeatLogic != null)
			mFragmentSetAlarmEditRepeatLogic.onDestroy();
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, 
			                     Intent data) {
		// Results are only logged, with the request code in hex (4096 logs as 0x1000), then passed
		// to the superclass unchanged.
		Log.w(TAG, "[onActivityResult]," 
				+"requestCode=0x" +Integer.toHexString(requestCode)
				+",resultCode=" +resultCode+"data='"+data+"'");
		super.onActivityResult(requestCode,resultCode,data);
	}

}
