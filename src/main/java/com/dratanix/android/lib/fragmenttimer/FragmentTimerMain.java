package com.dratanix.android.lib.fragmenttimer;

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
 * Fragment hosting the countdown timer screen. It owns the view wrapper and the logic object and
 * forwards lifecycle calls to the logic, which keeps the timer state in static fields and
 * preferences.
 */
public class FragmentTimerMain extends Fragment {
	
	// TAG for logging
	public static final String TAG = "FragmentTimerMain";

	// Pointer to parent activity
	private Activity mActivity;
	private PnBaseActivityData mPnBaseActivityData;

	// The following variables are initialized in onCreateView() and onActivityCreated()
	private FragmentTimerMainView mFragmentTimerMainView = null;
	private FragmentTimerMainLogic mFragmentTimerMainLogic = null;

	// Tells whether an options item was selected; cleared in onResume()
	private boolean mOptionsWasSelected = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");

		// The activity is cached here because onActivityCreated and the menu handlers use
		// mActivity without fetching it again. The action bar is only touched when it exists.
		mActivity = getActivity();
		if (mActivity != null && mActivity.getActionBar() != null) {
			mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getActionBar().setIcon(R.drawable.pn_clockradiobypn_tab_icon_alarm);
		}
		

		// Do the view (activity main layout) initializations
		mFragmentTimerMainView = new FragmentTimerMainView(inflater.inflate(R.layout.fragment_timer, container, false));

		// Returning the inflated root from the view wrapper keeps one layout instance shared by
		// the fragment and the logic.
		return mFragmentTimerMainView.mView;
	}

	/**
	 * The logic object is only built after the base activity data is created successfully. On
	 * failure the activity is finished and mFragmentTimerMainLogic stays null.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		boolean ret;

		mPnBaseActivityData = new PnBaseActivityData();
		ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if (ret != true) {
			Log.e(
					TAG,
					"[onActivityCreated] mPnBaseActivityData.onCreate() returned false or ("
							+ ((mPnBaseActivityData.mSendBundle != null) ? false
									: true)
							+ ")mPnBaseActivityData.mSendBundle == null");

			// RESULT_CANCELED tells the caller that this screen could not start from the data it
			// was given.
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
			return;
		}

		mFragmentTimerMainLogic = new FragmentTimerMainLogic(mActivity, mFragmentTimerMainView);
		// The options menu is only enabled once the logic exists, so menu callbacks cannot run on
		// a screen that failed to initialise.
		this.setHasOptionsMenu(true);
		mFragmentTimerMainLogic.onActivityCreated();
	}

	@Override public void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");

		// This dereferences the logic without a null check, so it relies on onActivityCreated
		// having succeeded. When onResume returns false the screen closes with RESULT_OK.
		if (!mFragmentTimerMainLogic.onResume()) {
			mActivity.setResult(Activity.RESULT_OK);
	        mActivity.finish();
		}
		if (mOptionsWasSelected)
			mOptionsWasSelected = false;
	}

	@Override public void onPause() {
		super.onPause();
		// Saves the timer state that onResume restores.
		mFragmentTimerMainLogic.onPause();
	}

	/**
	 * If the data was never created, saving is skipped and logged rather than writing partial
	 * state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save UI state changes to the savedInstanceState.

		if (mPnBaseActivityData == null)
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		else
			mPnBaseActivityData.onSaveInstanceState(TAG, outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");

		// The null check covers the path where onActivityCreated finished the activity before the
		// logic was built.
		if (mFragmentTimerMainLogic != null)
			mFragmentTimerMainLogic.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult]," + "requestCode="
				+ "0x" + Integer.toHexString(requestCode) + "," + "resultCode="
				+ resultCode + "" + "" + "data='" + data
				+ "'");

		super.onActivityResult(requestCode, resultCode, data);
	}

@Override    
public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = false;
    int itemId = item.getItemId();

    // Handle item selection
    if (itemId == android.R.id.home) {
			// The home button maps to the up action. The numeric arguments are passed unchanged to
			// goToNewFragment, and a nonzero result is only logged.
			int result = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_TIME,
					-9, -9,
					-1, -1,
					-1, null, null, TAG,
            	"onOptionsItemSelected(): android.R.id.home");

			// Normally when we arrive here, the above call should return without an error. If there
			// is an error, the only thing to do here is just print an error message to the log to
			// help possible development debugging.
			if (result != 0)
				Log.e(TAG, "onOptionsItemSelected(): android.R.id.home: PnBaseActivityUtils.goToNewFragment() returned ret=" + result);

            ret = true;
    } else if (itemId == R.id.fragment_timer_list_menu_item_general_settings) {
			int result = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9, -9,
					PnBaseActivityUtils.FRAGMENT_IX_ALARM,
					-9, -9, null, null, TAG,
            	"onOptionsItemSelected(): fragment_timer_list_menu_item_general_settings");

            // Normally when we arrive here, the above call should return without an error. If there
            // is an error, the only thing to do here is just print an error message to the log to
            // help possible development debugging.
            if (result != 0)
            	Log.e(TAG, "onOptionsItemSelected(): fragment_timer_list_menu_item_general_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + result);

            ret = true;
    } else if (itemId == R.id.fragment_timer_list_menu_item_timer_settings) {
			int result = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_TIMER_SETT_MAIN,
					-9, -9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_TIMER,
					-9, null, null, TAG,
            	"onOptionsItemSelected(): fragment_timer_list_menu_item_timer_settings");

            // Normally when we arrive here, the above call should return without an error. If there
			// is an error, the only thing to do here is just print an error message to the log to
            // help possible development debugging.
			if (result != 0)
				Log.e(TAG, "onOptionsItemSelected(): fragment_timer_list_menu_item_timer_settings: PnBaseActivityUtils.goToNewFragment() returned ret=" + result);

            ret = true;
    } else {
			// Items not handled here go to the default handling, so this menu does not consume
			// unknown ids.
			ret = super.onOptionsItemSelected(item);
    }

    return ret;
}
	
@Override  
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    inflater.inflate(R.menu.fragment_timer_list_menu, menu);  

    super.onCreateOptionsMenu(menu, inflater);
}	
	
}
