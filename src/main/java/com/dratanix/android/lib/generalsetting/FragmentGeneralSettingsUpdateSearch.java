/*
 * Hosts the update search screen as a ListFragment and forwards its lifecycle to
 * FragmentGeneralSettingsUpdateSearchLogic, in the same order as the tab choice screen.
 * onCreateView inflates the layout into a view holder. onActivityCreated stores the ListView,
 * creates the logic, restores PnBaseActivityData and hands that data to the logic. Pause, resume,
 * list clicks and destroy are passed on, and the activity data is saved with the instance state.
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

/**********************************************/
/* Description:
/*		General Settings; Update Search
/**********************************************/
public class FragmentGeneralSettingsUpdateSearch extends ListFragment {
	public static final String TAG = "FragmentGeneralSettingsUpdateSearch";

	// Instance
	private Activity mActivity;
	private PnBaseActivityData mPnBaseActivityData;
	private FragmentGeneralSettingsUpdateSearchView mFragmentGeneralSettingsUpdateSearchView = null;
	private FragmentGeneralSettingsUpdateSearchLogic mFragmentGeneralSettingsUpdateSearchLogic = null;
	
	/** Flags that options was selected */
	private boolean mOptionsWasSelected = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		// Kept before onActivityCreated, where the logic is created with it.
		mActivity = getActivity();
		mFragmentGeneralSettingsUpdateSearchView = new FragmentGeneralSettingsUpdateSearchView(inflater.inflate(R.layout.fragment_general_settings_update_search, container, false));
			
		return mFragmentGeneralSettingsUpdateSearchView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/* Keep the fragment's ListView in the view holder */
		mFragmentGeneralSettingsUpdateSearchView.mListView_list = getListView();

		// Created after the holder's ListView is set, so the holder the logic receives already
		// carries the list.
		mFragmentGeneralSettingsUpdateSearchLogic = new FragmentGeneralSettingsUpdateSearchLogic(mActivity, mFragmentGeneralSettingsUpdateSearchView);

		/* Create and call onCreate(... ) on PnBaseActivityData */
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// When the activity data cannot be restored, the screen backs out through the activity and
		// the logic's onActivityCreated is skipped.
		if(!ret)
		{
			Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
			mActivity.onBackPressed();
		}
		else
		{	
			setHasOptionsMenu(true);
			// Unlike the tab choice screen, the logic receives the restored activity data itself.
			mFragmentGeneralSettingsUpdateSearchLogic.onActivityCreated(mPnBaseActivityData);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		if (mFragmentGeneralSettingsUpdateSearchLogic.onResume())
		{
			if (mOptionsWasSelected == true)
			{		
				mOptionsWasSelected = false;
			}		
		}
	}
	
	@Override
	public void onPause() {
		// The logic pauses before the base class does; there is no null check here, so this relies
		// on onActivityCreated having created the logic.
		mFragmentGeneralSettingsUpdateSearchLogic.onPause();
		
		super.onPause();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		mFragmentGeneralSettingsUpdateSearchLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Null only when onActivityCreated has not run, so there is nothing to save.
		if(mPnBaseActivityData == null)
			Log.e(TAG,"onSaveInstanceState: mPnBaseActivityData == null");
		else
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);

		super.onSaveInstanceState(outState);
	}
		
	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		// Null when the fragment is destroyed before onActivityCreated ran.
		if(mFragmentGeneralSettingsUpdateSearchLogic != null)
			mFragmentGeneralSettingsUpdateSearchLogic.onDestroy();
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result, with the request code in hex, and leaves the handling to the base
		// class.
		Log.w(TAG, "[onActivityResult]" + ",requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='"+data+"'");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
