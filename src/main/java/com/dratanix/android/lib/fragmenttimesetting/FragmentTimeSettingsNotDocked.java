/*
 * Shows time settings as a list fragment: it inflates its layout into a view holder, then passes
 * that holder to a logic object that fills the list and handles item clicks. The holder is built
 * in onCreateView and gets its ListView only in onActivityCreated, where the logic object is also
 * created, so the logic needs that order. A PnBaseActivityData object restores or saves the
 * screen's state; if it cannot be set up, the host activity backs out.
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

public class FragmentTimeSettingsNotDocked extends ListFragment
{
	public static final String TAG = "FragmentTimeSettingsNotDocked";

	private PnBaseActivityData mPnBaseActivityData;

	private Activity mActivity;

	private FragmentTimeSettingsNotDockedView mFragmentTimeSettingsNotDockedView = null;
	private FragmentTimeSettingsNotDockedLogic mFragmentTimeSettingsNotDockedLogic = null;

	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d(TAG, "[onCreateView]");

		// The activity is kept so onActivityCreated can hand it to the logic object and the data
		// helper.
		mActivity = this.getActivity();

		mFragmentTimeSettingsNotDockedView = new FragmentTimeSettingsNotDockedView(
				inflater.inflate(R.layout.fragment_time_settings_not_docked, container, false));

		return mFragmentTimeSettingsNotDockedView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// getListView works only after onCreateView has returned the view, so the holder's list is
		// set here, before the logic object is built with it.
		mFragmentTimeSettingsNotDockedView.mListView_list = getListView();

		mFragmentTimeSettingsNotDockedLogic = new FragmentTimeSettingsNotDockedLogic
				(
						mActivity,
						mFragmentTimeSettingsNotDockedView
				);

		mPnBaseActivityData = new PnBaseActivityData();

		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		// On failure the activity goes back, and the options menu and the logic's start are
		// skipped.
		if (ret == false)
		{
			Log.e(TAG, "[onActivityCreated] "
					+ "mPnBaseActivityData.onCreate() returned false"
					+ " or (" + (mPnBaseActivityData.mSendBundle == null) + ")"
					+ "mPnBaseActivityData.mSendBundle == null");

			mActivity.onBackPressed();
		}
		else
		{
			setHasOptionsMenu(true);
			mFragmentTimeSettingsNotDockedLogic.onActivityCreated();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.d(TAG, "[onResume]");

		if (mFragmentTimeSettingsNotDockedLogic.onResume(mPnBaseActivityData)
				&& mOptionsWasSelected)
		{
			mOptionsWasSelected = false;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Log.w(TAG, "[onListItemClick]");
		// Only the row id is passed on; the position is not used.
		mFragmentTimeSettingsNotDockedLogic.onListItemClick(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The data object is null here if state is saved before onActivityCreated has run; then
		// none of its state is saved.
		if (mPnBaseActivityData == null)
		{
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "[onDestroy]");

		// The null check covers a destroy that happens before onActivityCreated has built the
		// logic object.
		if (mFragmentTimeSettingsNotDockedLogic != null)
			mFragmentTimeSettingsNotDockedLogic.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode)
				+ ",resultCode=" + resultCode + "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
	}
}
