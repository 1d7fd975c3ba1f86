/*
 * Hosts a list screen for choosing track items as a ListFragment, splitting layout handling into a
 * view holder and behaviour into a logic object. onCreateView inflates the layout and wraps it in
 * the holder. onActivityCreated then attaches the fragment's ListView to that holder, builds the
 * logic object and restores activity data through PnBaseActivityData, and later lifecycle calls
 * and list clicks are forwarded to the logic. Because onActivityCreated dereferences the holder
 * made in onCreateView, the two must run in that order, as the fragment lifecycle does.
 */
package com.dratanix.android.lib.fragmentpickersetting;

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
 * FragmentPickerSettingsTrackChooseItems
 */
public class FragmentPickerSettingsTrackChooseItems extends ListFragment
{
	public static final String TAG = "FragmentPickerSettingsTrackChooseItems";

	private FragmentPickerSettingsTrackChooseItemsView mFragmentPickerSettingsTrackChooseItemsView = null;
	private FragmentPickerSettingsTrackChooseItemsLogic mFragmentPickerSettingsTrackChooseItemsLogic = null;
	private PnBaseActivityData mPnBaseActivityData;
	private Activity mActivity;

	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreateView]");

		/* save the activity */
		mActivity = getActivity();

		mFragmentPickerSettingsTrackChooseItemsView = new FragmentPickerSettingsTrackChooseItemsView(inflater.inflate(
				R.layout.fragment_picker_settings_track_choose_items, container, false));

		/* return the inflated view */
		return mFragmentPickerSettingsTrackChooseItemsView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		/* start create the logic layer */
		mFragmentPickerSettingsTrackChooseItemsView.mListView_list = getListView();

		mFragmentPickerSettingsTrackChooseItemsLogic = new FragmentPickerSettingsTrackChooseItemsLogic(mActivity,
				mFragmentPickerSettingsTrackChooseItemsView);

		/* handle the activity data */
		mPnBaseActivityData = new PnBaseActivityData();
		// On failure the screen is left through onBackPressed and the logic's onActivityCreated is
		// skipped. The logic object already exists, though, so onResume still calls into it.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (false == ret)
		{
			// The bracketed value prints true when mSendBundle is null and false otherwise.
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("
					+ (mPnBaseActivityData.mSendBundle != null ? false : true) + ")mPnBaseActivityData.mSendBundle == null");

			/* Do not continue */
			mActivity.onBackPressed();
		}
		else
		{
			/* has options menu */
			setHasOptionsMenu(true);

			mFragmentPickerSettingsTrackChooseItemsLogic.onActivityCreated();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.d(TAG, "[onResume]");

		/* start resume the logic layer */
		if (mFragmentPickerSettingsTrackChooseItemsLogic.onResume())
		{
			/* reset the options selected flag */
			if (mOptionsWasSelected)
				mOptionsWasSelected = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListFragment#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		/* let the logic layer handle the data */
		Log.w(TAG, "[onListItemClick]");

		// The row id, not the list position, is what the logic receives.
		mFragmentPickerSettingsTrackChooseItemsLogic.onListItemClick(id);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		/* save instance */
		if (mPnBaseActivityData == null)
		{
			// The null case covers a save before onActivityCreated has created the data; the base
			// class is called in either case.
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else
		{
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		// The null check below covers a destroy that happens before onActivityCreated built the
		// logic.
		Log.d(TAG, "[onDestroy]");

		/* start delete the logic layer */
		if (mFragmentPickerSettingsTrackChooseItemsLogic != null)
			mFragmentPickerSettingsTrackChooseItemsLogic.onDestroy();

		/* end the base class */
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only logs the request code in hex and defers to the base class; no result is acted on
		// here.
		Log.w(TAG, "[onActivityResult]" + ",requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode
				+ "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
	}

}
