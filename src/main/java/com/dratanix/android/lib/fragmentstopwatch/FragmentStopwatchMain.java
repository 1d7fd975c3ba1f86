package com.dratanix.android.lib.fragmentstopwatch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

/**
 * Fragment for the stopwatch screen; it sets up the action bar, creates view and logic objects and
 * handles the menu.
 */
public class FragmentStopwatchMain extends Fragment {
	public static final String TAG = "FragmentStopwatchMain";

	private Activity mActivity;

	private PnBaseActivityData mPnBaseActivityData;

	private FragmentStopwatchMainView mFragmentStopwatchMainView = null;
	private FragmentStopwatchMainLogic mFragmentStopwatchMainLogic = null;

	private boolean mOptionsWasSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "[onCreate]");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "[onCreateView]");

		mActivity = getActivity();

		// The action bar can be absent, so both the activity and its bar are checked before
		// restoring the up button and icon.
		if(mActivity != null) {
			if(mActivity.getActionBar() != null) {
				mActivity.getActionBar().setDisplayHomeAsUpEnabled(true); // restore "to previous fragment"-button
				mActivity.getActionBar().setIcon(R.drawable.pn_clockradiobypn_tab_icon_stopwatch); // restore my icon
			}
		}

		mFragmentStopwatchMainView = new FragmentStopwatchMainView(inflater.inflate(R.layout.fragment_stopwatch, container, false));

		// Inflate the layout for this fragment
		return mFragmentStopwatchMainView.mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		// Unlike the set-time screen, only the return value is checked here; the send bundle state
		// is just logged.
		if(!ret) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false or (" + (mPnBaseActivityData.mSendBundle != null ? false : true) + ")mPnBaseActivityData.mSendBundle == null");
			// On failure the hosting activity is cancelled and finished, and the logic object is
			// never created.
			mActivity.setResult(Activity.RESULT_CANCELED); // cancel current Activity and it's Fragment
			mActivity.finish();
		}
		else {
			// The logic object exists only on success, so later callbacks that dereference it
			// without a check depend on this branch having run.
			mFragmentStopwatchMainLogic = new FragmentStopwatchMainLogic(mActivity, mFragmentStopwatchMainView);

			setHasOptionsMenu(true); // (re-)activate the On<menu>()-callback functions()

			mFragmentStopwatchMainLogic.onActivityCreated();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "[onResume]");

		// A false return from the logic finishes the activity with RESULT_OK.
		if(!mFragmentStopwatchMainLogic.onResume()) {
			mActivity.setResult(Activity.RESULT_OK); // finish current Activity and it's Fragment
			mActivity.finish();
		}
		if(mOptionsWasSelected) {
			mOptionsWasSelected = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "[onStop]");

		// The same finish rule as in onResume applies when the logic reports false on stop.
		if(!mFragmentStopwatchMainLogic.onStop()) {
			mActivity.setResult(Activity.RESULT_OK); // finish current Activity and it's Fragment
			mActivity.finish();
		}
		if(mOptionsWasSelected) {
			mOptionsWasSelected = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else {
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// The null check covers the failure path where the logic object was never built.
		if(mFragmentStopwatchMainLogic != null) {
			mFragmentStopwatchMainLogic.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean 	onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		int itemId = item.getItemId();
		// The home button navigates with goToNewFragment to activity 16, with -1 for every
		// fragment level.
		if (itemId == android.R.id.home) {
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* activity */ PnBaseActivityUtils.FRAGMENT_IX_TIME,
					/* batteryChargingStatus */ -9,
					/* plugState */ -9, // no matter
					/* fragment */ -1,
					/* subfragment */ -1,
					/* subSubfragments */ -1,
					/*requestedInfo*/ null,
					/*extrasInfo*/ null,
					/* callingFragment */ TAG,
					/* comment */ "onOptionsItemSelected():" + " android.R.id.home");

			// A non-zero result is only logged; the item still counts as handled.
			if(ret != 0) {
				Log.e(TAG, "onOptionsItemSelected():" + " android.R.id.home: " + "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		}
		else if (itemId == R.id.fragment_stopwatch_list_menu_item_general_settings) {
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					/* activity */ PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					/* batteryChargingStatus */ -9,
					/* plugState */ -9, // no matter
					/* fragment */ PnBaseActivityUtils.FRAGMENT_IX_ALARM,
					/* subfragment */ -9,
					/* subSubfragments */ -9,
					/*requestedInfo*/ null,
					/*extrasInfo*/ null,
					/* callingFragment */ TAG,
					/* comment */ "onOptionsItemSelected():" + " fragment_alarm_list_menu_item_general_settings");

			if(ret != 0) {
				Log.e(TAG, "onOptionsItemSelected():" + " fragment_alarm_list_menu_item_general_settings: " + "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
			}
			retValue = true;
		}
		else {
			 // Unknown items go to the superclass so other handlers can still act on them.
			 retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	/**
	 * Initialize the contents of the Activity's standard options menu.  You
	 * should place your menu items in to <var>menu</var>.  For this method
	 * to be called, you must have first called {@link #setHasOptionsMenu}.  See
	 * {@link Activity#onCreateOptionsMenu(Menu) Activity.onCreateOptionsMenu}
	 * for more information.
	 *
	 * @param menu_aktion The options menu in which you place your items.
	 *
	 * @see #setHasOptionsMenu
	 * @see #onPrepareOptionsMenu
	 * @see #onOptionsItemSelected
	 */
	@Override
	public void 	onCreateOptionsMenu(Menu menu_aktion, MenuInflater inflater) {
		// Called only because setHasOptionsMenu(true) was set on successful activity creation.
		inflater.inflate(R.menu.fragment_stopwatch_list_menu, menu_aktion);
		super.onCreateOptionsMenu(menu_aktion, inflater);
	}

}
