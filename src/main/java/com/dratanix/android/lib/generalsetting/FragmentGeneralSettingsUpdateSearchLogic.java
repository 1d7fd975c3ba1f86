/*
 * Builds and maintains a settings list that starts with a single "searching, please wait" row and
 * fills in up to three app rows as app-info broadcasts arrive. The owning screen calls
 * onActivityCreated, then onResume, which rebuilds the rows, draws any apps already received and
 * registers the receiver; onPause unregisters it. Received entries are kept in
 * mPNUpdateSearchDataList and copied into rows by updateListArray, which mAppListCountAdded keeps
 * from redrawing. Picking an app row packs that app's intent extras into a Bundle and hands it to
 * PnBaseActivityUtils.goToNewFragment.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNUpdateSearchData;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.ArrayList;

public class FragmentGeneralSettingsUpdateSearchLogic {

	public final static String TAG = "FragmentGeneralSettingsUpdateSearchLogic";

	public final static String ACTION_APP_INFO = "action_app_info_clockradio";
	/**
	 * Array size: one status row at index 0 plus three app rows, so at most three received apps
	 * are ever shown.
	 */
	public final static int NR_OF_UPDATE_SEARCH = 4;
	public final static int UPDATE_SEARCHING_FOR_APPS_INDEX = 0;
	public final static int UPDATE_SEARCH_APP_START_INDEX = UPDATE_SEARCHING_FOR_APPS_INDEX + 1;
	private Activity mActivity;
	private FragmentGeneralSettingsUpdateSearchView mFragmentGeneralSettingsUpdateSearchView;
	private SettingsData mListArray[] = null;
	private SettingsListAdapter mAdapter = null;
	private ArrayList<PNUpdateSearchData> mPNUpdateSearchDataList = null;
	private int mAppListCountAdded = 0;
	private boolean mInitialized = false;
	/**
	 * Stays -1 until onActivityCreated copies it from the activity data; onListItemClick passes it
	 * on to goToNewFragment.
	 */
	private int mReturnCode = -1;

	FragmentGeneralSettingsUpdateSearchLogic(Activity activity, FragmentGeneralSettingsUpdateSearchView fragmentGeneralSettingsUpdateSearchView) {
		mActivity = activity;
		mFragmentGeneralSettingsUpdateSearchView = fragmentGeneralSettingsUpdateSearchView;
	}

	public void onActivityCreated(PnBaseActivityData inPnBaseActivityData) {
		
		mReturnCode = inPnBaseActivityData.mReturnCode;
		String title = mActivity.getString(R.string.pn_menu_general_settings) + " / "
				+ mActivity.getString(R.string.pn_menu_general_settings_update_search);
		mActivity.setTitle(title);

	}

	// The BroadcastReceiver that receives the app info broadcasts
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d(TAG, "mIntentReceiver.onReceive: action=" + action + ", intent=" + intent);
			if (ACTION_APP_INFO.equals(action)) {
				// Every broadcast with the matching action becomes one list entry, and duplicates
				// are not filtered.
				PNUpdateSearchData usd = new PNUpdateSearchData(intent);
				addPNUpdateSearchData2List(usd);
			}
		}
	};

	private synchronized void updateListArray() {
		// The array that displays the texts is mListArray:
		// [0] - The "Searching... Please wait..." item, hidden once an app is found
		// [1] - Found app
		// [2] - Found app
		// [3] - Found app

		if ((mPNUpdateSearchDataList == null) || (mPNUpdateSearchDataList.size() <= mAppListCountAdded)
				|| (mAppListCountAdded >= NR_OF_UPDATE_SEARCH - 1)) {
			// Nothing new to draw, or all three app rows are already filled, so entries beyond the
			// third are kept but never shown.
			return;
		}

		// Hide the "Searching... Please wait..." item
		int mode = mListArray[UPDATE_SEARCHING_FOR_APPS_INDEX].getMode();
		mode |= 8;
		mListArray[UPDATE_SEARCHING_FOR_APPS_INDEX].setMode(mode);

		// Add new found apps
		for (int ix = mAppListCountAdded + 1; ix < NR_OF_UPDATE_SEARCH; ix++) {
			mode = mListArray[ix].getMode();
			// Clears the bit that the hide step above sets, so the placeholder row becomes
			// visible.
			mode &= ~8;
			PNUpdateSearchData usd = mPNUpdateSearchDataList.get(ix - 1);
			Bitmap bmp = usd.getAppIconBitmap();

			mListArray[ix].setMode(mode);
			if (usd.isFromVersionSupported() == true) {
				// Shown as a single line
				mListArray[ix].setLine(usd.getLine());
			} else {
				// Shown as title and summary
				mListArray[ix].setTitle(usd.getLine());
				mListArray[ix].setSummary(usd.getSummary());
			}

			mListArray[ix].setImageLeft(bmp, -1, -1, true);

			mAppListCountAdded++;
			// Stops once every received entry is drawn, so get(ix - 1) never reads past the list's
			// end.
			if (mAppListCountAdded == mPNUpdateSearchDataList.size()) {
				break;
			}
		}
		// Update the listView
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the receiver's thread; synchronized makes the list append and the redraw one step,
	 * and is needed because notify() throws unless the monitor is held.
	 */
	private synchronized void addPNUpdateSearchData2List(PNUpdateSearchData usd) {
		if (mPNUpdateSearchDataList == null) {
			mPNUpdateSearchDataList = new ArrayList<PNUpdateSearchData>();
		}

		mPNUpdateSearchDataList.add(usd);

		// Entries that arrive before onResume has built the rows are only buffered;
		// checkPNUpdateSearchDataList draws them later.
		if (mInitialized == true) {
			updateListArray();
		}
		this.notify();
	}

	private synchronized void checkPNUpdateSearchDataList() {

		updateListArray();
		this.notify();
	}

	// Invoked in activty onResume
	public boolean onResume() {

		int mode = SettingsData.MODE_LIST_CHOICE_IC_LT;

		// Initiate the array.
		// [0] - Searching... Please wait...
		// [1] - Found app
		// [2] - Found app
		// [3] - Found app
		mListArray = new SettingsData[NR_OF_UPDATE_SEARCH];
		// Rows are rebuilt on every resume, so the count restarts and all buffered entries are
		// redrawn into the fresh rows.
		mAppListCountAdded = 0;

		// Add the "Searching... Please wait..." item

		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pn_settings_ic_more);
		int ix = UPDATE_SEARCHING_FOR_APPS_INDEX;
		String title = mActivity.getString(R.string.pn_menu_general_settings_update_search) + ","
				+ mActivity.getString(R.string.pn_please_wait);

		// The status row starts visible; updateListArray hides it once the first app arrives.
		mListArray[ix] = new SettingsData(ix, title, null, mode, -1, -1, -1, -1);

		// Add hidden placeholder items for the apps
		mode |= 8;
		for (ix = UPDATE_SEARCH_APP_START_INDEX; ix < NR_OF_UPDATE_SEARCH; ix++) {

			// Add preference items
			mListArray[ix] = new SettingsData(ix, "", // title
					"", // summary
					mode, // mode
					bitmap,
					null,
					-1,
					-1,
					-1,
					-1,
					-1,
					-1);
		}

		// Create the adapter from the above array of items
		mAdapter = new SettingsListAdapter(mActivity, mListArray);
		// Needs mListView_list to be assigned already, or this throws a NullPointerException.
		mFragmentGeneralSettingsUpdateSearchView.mListView_list.setAdapter(mAdapter);

		// Show any apps that were received before the list was initialized.
		checkPNUpdateSearchDataList();

		// Set only after the buffered entries are drawn and before the receiver is registered, so
		// later broadcasts update the rows directly.
		mInitialized = true;

		// Register for the app info broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_APP_INFO);

		// Registered last, so a broadcast can never reach updateListArray before mListArray and
		// mAdapter exist.
		mActivity.registerReceiver(mIntentReceiver, filter);

		return true;
	}

	public void onPause() {

		// Pairs with the registration in onResume; without that registration, Android's
		// unregisterReceiver throws IllegalArgumentException.
		mActivity.unregisterReceiver(mIntentReceiver);
	}

	// Invoked in activty onDestroy
	public void onDestroy() {
	}

	// Invoked in activty onListItemClick of Base Class ListActivity
	public void onListItemClick(long id) {
		Log.w(TAG, "[onListItemClick]");

		int ix = (int) id;
		// Only app rows 1 to 3 react; the status row and any other id are ignored.
		if ((ix < UPDATE_SEARCH_APP_START_INDEX) || (ix >= NR_OF_UPDATE_SEARCH)) {
			return;
		}

		// Row ix maps to entry ix-1, matching the mapping in updateListArray.
		Intent intent = mPNUpdateSearchDataList.get(ix - 1).getIntent();

		// The selected Update search app is in intent.
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH);
		if (intent != null) {
			String action = intent.getAction();	
			returnBundle.putString("returnAction", action);
			// Copy the search details from the intent.
			returnBundle.putString("searchPackageName", intent.getStringExtra("searchPackageName")); 
			// -1 stands in for a missing int extra in the returned bundle.
			returnBundle.putInt("searchVersion", intent.getIntExtra("searchVersion", -1));
			returnBundle.putString("fromPackageName", intent.getStringExtra("fromPackageName")); 
			returnBundle.putInt("fromVerCode", intent.getIntExtra("fromVerCode", -1)); 
			returnBundle.putString("fromAppName", intent.getStringExtra("fromAppName")); 
		} else {
			// In theory should intent never be null during normal usage.
			returnBundle.putString("returnAction", "Wrong!");
		}
		int ret = PnBaseActivityUtils.goToNewFragment(mActivity, mReturnCode, -9, 
				-9, -9, -9,
				-9, returnBundle, null, TAG, "onListItemClick(): UPDATE_SEARCH");
		// A nonzero return means the fragment switch failed; it is only logged.
		if (ret != 0) {
			Log.e(TAG, "onListItemClick(): UPDATE_SEARCH: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
		}
	}
}
