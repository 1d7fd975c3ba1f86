/*
 * Hosts the docked-mode time settings list. onCreateView inflates the layout into a
 * FragmentTimeSettingsDockedView holder. onActivityCreated then gives that holder the fragment's
 * ListView and creates the logic object that fills it. A PnBaseActivityData, built from the saved
 * state in onActivityCreated, is handed to the logic on every onResume so it can apply a returned
 * result bundle. Row clicks are forwarded to the logic by row id. onCreateView must run before
 * onActivityCreated, because the holder must exist by then.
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

public class FragmentTimeSettingsDocked extends ListFragment
{
	public static final String TAG = "FragmentTimeSettingsDocked";
	
	/**
	 * Captured in onCreateView and later passed to the logic, which uses it for strings,
	 * preferences and navigation.
	 */
	private Activity mActivity;
	private PnBaseActivityData mPnBaseActivityData;

	/**
	 * Created in onCreateView; its list view is only filled in once onActivityCreated runs.
	 */
	private FragmentTimeSettingsDockedView mFragmentTimeSettingsDockedView = null;
	/**
	 * Stays null until onActivityCreated runs, which is why onDestroy checks it before delegating.
	 */
	private FragmentTimeSettingsDockedLogic mFragmentTimeSettingsDockedLogic = null;

	private boolean mOptionsWasSelected = false;
	
	//---------------------
	//***      onCreate ***
	//---------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}	//onCreate
	
	//------------------------------------
	//***      onCreateView - normal   ***
	//------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreateView]");
		mActivity = getActivity();
		
		// attachToRoot is false because the framework itself adds the returned view to the
		// container.
		mFragmentTimeSettingsDockedView = new FragmentTimeSettingsDockedView(inflater.inflate(R.layout.fragment_time_settings_docked, container, false));
		return mFragmentTimeSettingsDockedView.mView;
	}	//onCreateView - normal
	
	//------------------------------------------
	//***      onActivityCreated - normal    ***
	//------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// getListView() only works after the content view exists, so the holder gets its ListView
		// here; the logic's onResume later sets the adapter on it.
		mFragmentTimeSettingsDockedView.mListView_list = this.getListView();
		
		mFragmentTimeSettingsDockedLogic = new FragmentTimeSettingsDockedLogic(mActivity, mFragmentTimeSettingsDockedView);
		
		mPnBaseActivityData = new PnBaseActivityData();
    	// Restores or reads this fragment's data from the saved state or the activity; a false
    	// result means it cannot continue.
    	boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret == false)
		{
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle==null) + ")mPnBaseActivityData.mSendBundle == null");
			// Leaves the screen and skips both the options menu setup and the logic's title
			// update.
			mActivity.onBackPressed();
			return;
		}

		setHasOptionsMenu(true);
		mFragmentTimeSettingsDockedLogic.onActivityCreated();
	}	//onActivityCreated - normal

	//--------------------------------
	//***         onResume         ***
	//--------------------------------
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "[onResume]");
		
		boolean isOk;
		// The logic rebuilds the whole list on each resume, so a value chosen in the time picker
		// shows up when this fragment returns.
		isOk = mFragmentTimeSettingsDockedLogic.onResume(mPnBaseActivityData);
		if (isOk)
		{
			if (mOptionsWasSelected)
			{
				mOptionsWasSelected = false;
			}
		}
	}	//onResume

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
    {
		Log.w(TAG, "[onListItemClick]");
		// Only the row id is passed on; the logic treats it as one of its row index constants.
		mFragmentTimeSettingsDockedLogic.onListItemClick(id);
    }	//onListItemClick
	
	//--------------------------------------
	//***         onSaveInstanceState      ***
	//--------------------------------------
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Stays null if the state is saved before onActivityCreated has run, so it is checked
		// here.
		if (mPnBaseActivityData == null)
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		else
			mPnBaseActivityData.onSaveInstanceState(TAG, savedInstanceState);
		
    	super.onSaveInstanceState(savedInstanceState);
    }	//onSaveInstanceState

	//---------------------
	//***    onDestroy  ***
	//---------------------
	@Override
	public void onDestroy ()
	{
		Log.d(TAG, "[onDestroy]");
		// Null when the fragment is destroyed before onActivityCreated created the logic.
		if (mFragmentTimeSettingsDockedLogic != null)
			mFragmentTimeSettingsDockedLogic.onDestroy ();
		super.onDestroy();
	}	//onDestroy

	//-----------------------------------
	//***         onActivityResult   ***
	//-----------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.w(TAG, "[onActivityResult]," +
					"requestCode=0x" + Integer.toHexString(requestCode) + "," + "resultCode=" + resultCode + "data='" + data + "'");
		super.onActivityResult(requestCode, resultCode, data);
	}	//onActivityResult
}
