/*
 * Hosts the tab choice screen as a ListFragment and passes its lifecycle on to
 * FragmentGeneralSettingsTabChoiceLogic. onCreateView inflates the layout into a view holder.
 * onActivityCreated then stores the ListView in that holder, creates the logic and restores
 * PnBaseActivityData, and onResume lets the logic build the list. If the activity data cannot be
 * created, the screen backs out at once through the activity's onBackPressed.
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
/*		General Settings; Tab Choice
/**********************************************/
public class FragmentGeneralSettingsTabChoice extends ListFragment {
	public static final String TAG = "FragmentGeneralSettingsTabChoice";

	// Instance
	private Activity mActivity;
	private PnBaseActivityData mPnBaseActivityData;
	private FragmentGeneralSettingsTabChoiceView mFragmentGeneralSettingsTabChoiceView = null;
	private FragmentGeneralSettingsTabChoiceLogic mFragmentGeneralSettingsTabChoiceLogic = null;
	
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

		// The activity is kept here, before the logic that needs it is created in
		// onActivityCreated.
		mActivity = getActivity();
		mFragmentGeneralSettingsTabChoiceView = new FragmentGeneralSettingsTabChoiceView(inflater.inflate(R.layout.fragment_general_settings_tab_choice, container, false));
			
		return mFragmentGeneralSettingsTabChoiceView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/* Keep the fragment's ListView in the view holder */
		mFragmentGeneralSettingsTabChoiceView.mListView_list = getListView();

		// Created after the ListView is stored, because the logic's onResume sets the adapter on
		// the holder's ListView.
		mFragmentGeneralSettingsTabChoiceLogic = new FragmentGeneralSettingsTabChoiceLogic(mActivity, mFragmentGeneralSettingsTabChoiceView);

		/* Create and call onCreate(... ) on PnBaseActivityData */
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		// On failure neither the options menu nor the title is set.
		if(!ret)
		{
			Log.e(TAG,"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
			mActivity.onBackPressed();
		}
		else
		{	
			setHasOptionsMenu(true);
			mFragmentGeneralSettingsTabChoiceLogic.onActivityCreated();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		// The logic returns false when the stored mask was 0 or the string array has the wrong
		// size, and then the flag is left alone.
		if (mFragmentGeneralSettingsTabChoiceLogic.onResume())
		{
			if (mOptionsWasSelected == true)
			{		
				mOptionsWasSelected = false;
			}		
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		mFragmentGeneralSettingsTabChoiceLogic.onListItemClick(id);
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
		if(mFragmentGeneralSettingsTabChoiceLogic != null)
			mFragmentGeneralSettingsTabChoiceLogic.onDestroy();
		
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
