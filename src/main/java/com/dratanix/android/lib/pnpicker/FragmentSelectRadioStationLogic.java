/*
 * Runs the logic of the station list screen for one country. onActivityCreated stores the country
 * and sets the title, and onResume starts a load through PnProgressFragmentDialogCheckThread.
 * OnDoInBackground, run on that thread, fills mDbSmilByPnRadioStationList and posts messages to
 * mProgressHandler on the main looper. The handler then either sets the adapter or shows a toast
 * and cancels. A click or a cancel builds a return bundle and leaves through goBack. mDialog is
 * shared by the loading thread and the handler and marks a load that is still running.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlSelectRadioStationListAdapter;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnProgressFragmentDialogCheckThread;

/**
 * Loads the visible radio stations of one country on a progress thread, shows them in the list and
 * hands the picked station back to the internet stream picker (fragment 100) with return code 144.
 */
public class FragmentSelectRadioStationLogic {
	public static final String TAG = "FragmentSelectRadioStationLogic";

	/**
	 * Message codes for mProgressHandler; the adapter and inform messages are always sent before
	 * END, which clears mDialog and makes later messages be dropped.
	 */
	private static final int HANDLER_END_CODE = -99;
	private static final int HANDLER_INFORM_CODE = -40;
	private static final int HANDLER_UPDATE_ADAPTER = -55;

    //--------------------------------------------------------------------------
    //public member variables and constants
	public int mCountryNr = -1;

    //--------------------------------------------------------------------------
    //private member variables and constants
	private FragmentSelectRadioStation mFragment = null;
	private Activity mActivity = null;
	private FragmentSelectRadioStationView mFragmentSelectRadioStationView = null;

	/**
	 * Only passed back in the return bundles under WAS_COUNTRY_SHOW_HIDE_CALLED; nothing else in
	 * this class reads it.
	 */
	private boolean mCountryShowHideCalled = false;

	// Written by the loading thread, read on the UI thread after HANDLER_UPDATE_ADAPTER
	private DbSmilByPnRadioStation[] mDbSmilByPnRadioStationList = null;
	/**
	 * The loading thread sets this at the start of OnDoInBackground, and the UI thread clears it
	 * on HANDLER_END_CODE. The loading thread polls it to learn that the handler has run.
	 */
	private ProgressDialog mDialog = null;

    //--------------------------------------------------------------------------
    // Constructor
	FragmentSelectRadioStationLogic(
			FragmentSelectRadioStation fragment,
			Activity activity,
			FragmentSelectRadioStationView fragmentSelectRadioStationView){
		mFragment = fragment;
		mActivity = activity;
		mFragmentSelectRadioStationView = fragmentSelectRadioStationView;
	}

	//--------------------------------------------------------------------------
	//Event functions
	public void onActivityCreated(boolean countryShowHideCalled, int countryNr){
		mCountryShowHideCalled = countryShowHideCalled;
		mCountryNr = countryNr;
		// Only positive country numbers are valid; onResume then reports false and the fragment
		// cancels.
		if (mCountryNr > 0) {
			// The title is the label, a space, the country name and the number in brackets; for
			// example, country 5 ends in name[5].
			mActivity.setTitle(mActivity.getString(R.string.pn_listitem_select_a_radio_station_from) + " " +
					DbSmilByPnCountryUtils.getCountry(mActivity, mCountryNr) + "[" + mCountryNr + "]");
		} else {
			Toast toast = Toast.makeText(mActivity, "Invalid countryNr(" + mCountryNr + ")", Toast.LENGTH_LONG);
			PNToastMaster.setToast(toast);
			toast.show();
		}
	}

	/**
	 * Loads the list the first time and again after a screen opened from the options menu.
	 */
	public boolean onResume(boolean optionsWasSelected) {
		// Also covers the -1 default, when onActivityCreated has not stored a country.
		if (mCountryNr <= 0) {
			return false;
		}
		// A list that is already loaded is kept on a plain resume, so coming back to the fragment
		// does not read the stations again.
		if (mDbSmilByPnRadioStationList == null || optionsWasSelected) {
			startNewAsyncTask();
		}
		return true;
	}

	/**
	 * The row id is the array position (ArrayAdapter); a station without alt source is ignored.
	 */
	public void onListItemClick(long id) {
		// Position 0 is the first station. An id below 0, or at or past the array length, is
		// logged and ignored, as is any id before a list exists.
		int ix = (int)id;
		if (mDbSmilByPnRadioStationList != null && ix >= 0 && ix < mDbSmilByPnRadioStationList.length) {
			DbSmilByPnRadioStation dbSmilByPnRadioStation = mDbSmilByPnRadioStationList[ix];
			if (dbSmilByPnRadioStation.mAltSource != null) {
				Bundle returnBundle = new Bundle();
				// returnResult tells the stream picker which fragment answered; the id and the alt
				// source are those of the picked station.
				returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION);
				returnBundle.putInt("selected_radio_station_id", dbSmilByPnRadioStation.mId);
				returnBundle.putString("selected_radio_station_alt_source", dbSmilByPnRadioStation.mAltSource);
				returnBundle.putBoolean(FragmentSelectRadioStation.WAS_COUNTRY_SHOW_HIDE_CALLED, mCountryShowHideCalled);
				goBack(returnBundle, "onListItemClick()");
			}
		} else {
			Log.e(TAG, "onListItemClick(): id=" + id + " is outside the " +
					(mDbSmilByPnRadioStationList == null ? 0 : mDbSmilByPnRadioStationList.length) + " radio stations");
		}
	}

	/**
	 * Back to the stream picker without a station; it reads the missing id as -1.
	 */
	public void returnResultCancel() {
		Bundle returnBundle = new Bundle();
		// The same bundle as a pick, but without selected_radio_station_id and
		// selected_radio_station_alt_source.
		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION);
		returnBundle.putBoolean(FragmentSelectRadioStation.WAS_COUNTRY_SHOW_HIDE_CALLED, mCountryShowHideCalled);
		goBack(returnBundle, "returnResultCancel()");
	}

	public void startNewAsyncTask() {
		// A non-null mDialog means a loading thread is still running; it is cleared only by END.
		if (mDialog != null) {
			Log.e(TAG, "A thread is allready started!");
			return;
		}
		String titleStr = mActivity.getString(R.string.pn_reading_radio_stations_from) + " " +
				DbSmilByPnCountryUtils.getCountry(mActivity, mCountryNr);
		// Results reach the UI only through mProgressHandler, which is passed in here.
		new PnProgressFragmentDialogCheckThread(mFragment, mActivity, 0, titleStr,
				mActivity.getString(R.string.pn_please_wait), mProgressHandler).start();
	}

	/**
	 * Runs on the progress thread: reads the stations (the first time also from the country's
	 * station files), then lets the UI thread set the adapter and waits up to 2 s for it.
	 */
	public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler) {
		// Set first, so that a second startNewAsyncTask during this load is refused.
		mDialog = dialog;
		Log.v(TAG, "OnDoInBackground() getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(); called");
		mDbSmilByPnRadioStationList = SmilByPnXmlUtils.getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(mActivity, mCountryNr);
		// Without a handler the list is stored, but nothing is posted to show it.
		if (progressHandler == null) {
			return;
		}
		if (mDbSmilByPnRadioStationList != null) {
			// Both messages are queued in this order, so the adapter is set before END clears
			// mDialog. If END came first, the handler would drop the adapter message.
			progressHandler.sendEmptyMessage(HANDLER_UPDATE_ADAPTER);
			progressHandler.sendEmptyMessage(HANDLER_END_CODE);

			long startTick = System.currentTimeMillis();
			// Polls every 20 ms until the handler has taken END. If the UI thread is busy, the
			// loop stops after just over 2000 ms, so this thread ends even when END is never
			// handled.
			while (mDialog != null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException: e=" + e.getMessage());
				}
				if (System.currentTimeMillis() - startTick > 2000) {
					Log.e(TAG, "No HANDLER_END_CODE message received in 2 second");
					break;
				}
			}
			Log.v(TAG, "Waited " + (System.currentTimeMillis() - startTick) + " ms");
		} else {
			// The text is built here on the loading thread and carried to the toast in msg.obj.
			Message msg = progressHandler.obtainMessage(HANDLER_INFORM_CODE);
			msg.obj = mActivity.getString(R.string.pn_select_no_radio_stations_found) + " '" +
					DbSmilByPnCountryUtils.getCountry(mActivity, mCountryNr) + "'(" + mCountryNr + ")";
			progressHandler.sendMessage(msg);
			progressHandler.sendEmptyMessage(HANDLER_END_CODE);
		}
	}

	public void onDestroy(){
		// Clears a pending toast so it does not outlive the fragment.
		PNToastMaster.cancelToast();
	}

	//--------------------------------------------------------------------------
	//private functions
	private void goBack(Bundle returnBundle, String headerStr) {
		// Goes to the stream picker fragment with the bundle; a non-zero ret is only logged.
		int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, -9, -9, -9, -9, -9, returnBundle, null, TAG, headerStr);
		if (ret != 0) {
			Log.e(TAG, headerStr + ": PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
	}

	/**
	 * Created on the UI thread, so the list and toasts are changed there, not on the loading thread.
	 */
	private final Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every message is dropped before a load sets mDialog and after END clears it.
			if (mDialog == null) { return; }
			switch (msg.what) {
			case HANDLER_END_CODE:
				mDialog = null;
				break;
			case HANDLER_UPDATE_ADAPTER:
				// The ListView comes from the fragment, so the view holder must have it set before
				// a load's messages arrive.
				mFragmentSelectRadioStationView.mListView_RadioStationList.setItemsCanFocus(true);
				mFragmentSelectRadioStationView.mListView_RadioStationList.setAdapter(
						new SmilByPnXmlSelectRadioStationListAdapter(mActivity, mDbSmilByPnRadioStationList));
				break;
			case HANDLER_INFORM_CODE:
				Toast toast = Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG);
				PNToastMaster.setToast(toast);
				toast.show();
				// With no stations there is nothing to pick, so the screen goes back to the stream
				// picker right after the toast.
				returnResultCancel();
				break;
			default:
				Log.e(TAG, "Unknown code=" + msg.what);
			}
		}
	};
}
