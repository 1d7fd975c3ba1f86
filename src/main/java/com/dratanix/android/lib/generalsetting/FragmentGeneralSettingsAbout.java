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

/**
 * About screen fragment. The logic object is created in onActivityCreated, so onResume and
 * onListItemClick depend on that having run first.
 */
public class FragmentGeneralSettingsAbout extends ListFragment {

	/** Tag for LOG */
	public static final String TAG = "FragmentGeneralSettingsAbout";
	
	/** Activity */
	private Activity mActivity = null;

	/** Activity data   */
	private PnBaseActivityData mPnBaseActivityData = null;

	/** View layout information for this fragment */
	private FragmentGeneralSettingsAboutView mFragmentGeneralSettingsAboutView = null;

	/** Logic information for this fragment */
	private FragmentGeneralSettingsAboutLogic mFragmentGeneralSettingsAboutLogic = null;
	
	/** Set to true when options menu was selected (menu button pressed and selected). */
	private boolean mOptionsWasSelected = false;
		
	/**
	 * Constructor Fragment General Settings About (empty)
	 */
	public FragmentGeneralSettingsAbout() {
				
	}

	/**
	 * onCreate for fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}
		
	/**
	 * onCreateView for fragment
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		/** Save Activity for later use */
		mActivity = getActivity();

		/** 
		 * Inflate the general settings about layout used for this fragment
		 */
		mFragmentGeneralSettingsAboutView = new FragmentGeneralSettingsAboutView(inflater.inflate(
				R.layout.fragment_general_settings_about, container, false));
		
		// The list field stays null here; it is filled in onActivityCreated once getListView() can
		// return it.
		return mFragmentGeneralSettingsAboutView.mView;
	}  

	/**
	 * onActivityCreated for fragment
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		boolean ret;

		/** Retrieve the ListView widget */
		mFragmentGeneralSettingsAboutView.mListView_list = getListView();
	
		/**
		 * Setup Logic
		 */
		mFragmentGeneralSettingsAboutLogic = new FragmentGeneralSettingsAboutLogic(mActivity, mFragmentGeneralSettingsAboutView);

		/**
		 * Create and initiate 
		 * mPnBaseActivityData
		 */
		mPnBaseActivityData = new PnBaseActivityData();
		// On failure the fragment backs out and returns early. Menu setup and the title are
		// skipped, but the logic object already exists, so onResume still builds the list.
		ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret == false) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
			mActivity.onBackPressed();
			return;
		}
		
		/** Tell the system this fragment has menu options */
		setHasOptionsMenu(true);

		/**
		 * Setup all logic stuff 
		 */
		mFragmentGeneralSettingsAboutLogic.onActivityCreated();
		
	}
	
	/**
	 * onResume for fragment
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");
		
		// Clears mOptionsWasSelected only when the list was rebuilt; the logic's onResume always
		// returns true.
		if (mFragmentGeneralSettingsAboutLogic.onResume() == true && 
				mOptionsWasSelected == true) {
			/**
			 * Options was selected previous time, clear it.
			 */
			mOptionsWasSelected = false;
		}
		

	}

	/**
	 * onListItemClick for fragment
	 * 
	 * @param l
	 * The ListView where the click happened
	 * 
	 * @param v
	 * The view that was clicked within the ListView
	 * 
	 * @param position
	 * The position of the view in the list
	 * 
	 * @param id
	 * The row id of the item that was clicked
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		
		// The id is passed on as the array index, so the adapter's row ids must match the ABOUT_
		// indexes.
		mFragmentGeneralSettingsAboutLogic.onListItemClick(id);
		

	}
	
	/**
	 * Save instance state for onCreate() 
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// This can be null when instance state is saved before onActivityCreated has created it.
		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
	
		super.onSaveInstanceState(outState);
	}

	/**
	 * onDestroy for fragment
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// Guarded because onDestroy can run without onActivityCreated having created the logic.
		if (mFragmentGeneralSettingsAboutLogic != null) {
			mFragmentGeneralSettingsAboutLogic.onDestroy();
		}

		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 * requestCode: sent in startActivityForResult()
		 * resultCode: can be RESULT_OK or any custom values starting at RESULT_FIRST_USER
		 */
		Log.w(TAG, "[onActivityResult]," + "requestCode=0x" + Integer.toHexString(requestCode) + "," + "resultCode="
				+ resultCode + "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
	}

}
