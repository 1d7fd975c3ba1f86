/*
 * Loads a list of artists in the background and, when one is clicked, either opens another picker
 * screen for that artist or returns the artist as the new alarm choice. onActivityCreated reads
 * the arguments through PnBaseActivityData, turns on the options menu and calls startNewAsyncTask.
 * That method hands this fragment and progressHandler to a
 * PnPickerProgressDialogListFragmentCheckThread, which calls back OnDoInBackground with a progress
 * dialog. The callback builds the adapter and posts codes to progressHandler, which applies them
 * to the views. mDialog is shared by the callback and the handler: the callback sets it, the END
 * code clears it, and while it is non-null a new load is refused.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * PNPicker list fragment presenting a list of artists
 */
public class FragmentPickerArtist extends ListFragment
		implements PnPickerProgressDialogListFragmentCheckThread.IOnDoInBackground {

	/**
	 * Constant for logging and debugging
	 */
	public static final String TAG									= "FragmentPickerArtist";

	/*
	 * The option menu items
	 */
	private static final int MENU_GENERAL_SETTINGS					= 0;						// open the general settings
	/**
	 * The ids are given to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected,
	 * so each must stay distinct.
	 */
	private static final int MENU_ALARM_PICKER_SETTINGS				= 1;						// open the alarm picker settings

	/*
	 * Used to communicate with the ProgressDialog started by PnPickerProgressDialogListFragmentCheckThread
	 */
	private static final int HANDLER_END_CODE						= -99;				// end of the progress dialog
	private static final int HANDLER_SET_ADAPTER_CODE				= -55;				// set the adapter
	/**
	 * Only the no-artist message carries data: its text travels in msg.obj as a String, which the
	 * handler casts back.
	 */
	private static final int HANDLER_NO_ARTIST_CODE					= -44;				// show the no artist found message

	/**
	 * Constant name used to store/retrieve the ArtistSelect in/from the SavedInstanceState
	 */
	public static final String NAME_ARTIST_SELECT					= "artistselect";

	/**
	 * The parent activity
	 */
	private Activity mActivity;
	/**
	 * Holds the arguments bundle (mSendBundle) and mReturnCode. It is created in
	 * onActivityCreated, so it is still null if onSaveInstanceState runs before that, which
	 * onSaveInstanceState checks for.
	 */
	private PnBaseActivityData					mPnBaseActivityData;

	/**
	 * Decides what happens when an artist is clicked. The value comes from the received bundle; when it is negative
	 * the artist select preference is used instead
	 */
	private int									mArtistSelect			= 1;

	/*
	 * These variables should only be set once in onActivityCreated() method based on received arguments
	 */
	private int 								mAlarmType				= -1;
	/**
	 * The defaults match the getInt and getLong defaults in onActivityCreated. The artist case of
	 * onListItemClick compares a clicked artist against both values to choose between
	 * RESULT_CANCELED and RESULT_OK.
	 */
	private long								mAlarmCursorId			= -222L;

	/*
	 * If true, a menu item from the options menu (for instance : "Alarm Picker Settings") was selected just before
	 * leaving this method/fragment. 
	 */
	private boolean 							mOptionsWasSelected		= false;

	/*
	 * The PnPickerProgressDialogListFragmentCheckThread, if active this will have the progress dialog
	 * reference, otherwise it is null
	 */
	private ProgressDialog						mDialog					= null;

	/**
	 * The list adapter of this fragment
	 */
	private PnPickerListAdapter					mAdapter				= null;

	/**
	 * The mTextViewInfo1 message is shown when no artist was found
	 */
	private TextView							mTextViewInfo1			= null;

	/*
	 * Communication mechanism with the PnPickerProgressDialogListFragmentCheckThread
	 */
	Handler										progressHandler			= new Handler() {
																			@Override
																			public void handleMessage(Message msg) {
																				super.handleMessage(msg);

																				// A message that arrives once mDialog is null is
																				// dropped. HANDLER_END_CODE clears mDialog, so any
																				// code sent after it would be lost, which is why
																				// OnDoInBackground always sends it last.
																				if (null == mDialog) {
																					/*
																					 * The progress dialog was already
																					 * stopped
																					 */
																					return;
																				}
																				switch (msg.what) {
																					case HANDLER_END_CODE:
																						// Clearing mDialog ends the wait loop in
																						// OnDoInBackground and lets startNewAsyncTask start
																						// another load.
																						mDialog = null;
																						break;
																					case HANDLER_SET_ADAPTER_CODE:
																						// The adapter is built in the callback but only
																						// attached here, so the list is changed on the
																						// thread whose looper progressHandler was created
																						// with.
																						setListAdapter(mAdapter);
																						break;
																					case HANDLER_NO_ARTIST_CODE:
																						if (null != mTextViewInfo1) {
																							// Inside the layout the message is shown in place of
																							// the empty list. Without the text view it falls
																							// back to a long toast.
																							mTextViewInfo1
																									.setVisibility(View.VISIBLE);
																							mTextViewInfo1
																									.setText((String)msg.obj);
																						}
																						else {
																							Toast tst = Toast
																									.makeText(
																											mActivity,
																											(String)msg.obj,
																											Toast.LENGTH_LONG);
																							PNToastMaster
																									.setToast(tst);
																							tst.show();
																						}
																						break;
																					default:
																						Log.e(TAG,
																								"Unknown code="
																										+ msg.what);
																						break;
																				}
																			}
																		};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.v(TAG, "onCreateView called");
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.pn_picker_fragment_artist, container, false);
		if (null != v) {
			// The info view starts hidden and becomes visible only on HANDLER_NO_ARTIST_CODE;
			// startNewAsyncTask hides it again before each load.
			this.mTextViewInfo1 = (TextView)v.findViewById(R.id.tab_playlist_info1);
			this.mTextViewInfo1.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Log.d(TAG, "[onActivityCreated]");

		super.onActivityCreated(savedInstanceState);

		mActivity.setVisible(true);
		mPnBaseActivityData = new PnBaseActivityData();
		// If the data cannot be restored or there is no arguments bundle, the host activity is
		// finished with RESULT_CANCELED and nothing is loaded.
		boolean bOK = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		if (bOK && mPnBaseActivityData.mSendBundle != null) {
			// Bundle.getInt without a default gives 0 for a missing key, and 0 falls into the
			// default branch of onListItemClick, where the artist itself is chosen. A negative
			// value instead makes the click read the preference.
			mArtistSelect = mPnBaseActivityData.mSendBundle.getInt(NAME_ARTIST_SELECT);
			mAlarmType = mPnBaseActivityData.mSendBundle.getInt("alarmType", -1);
			mAlarmCursorId = mPnBaseActivityData.mSendBundle.getLong("alarmCursorId", -222L);

			Log.d(TAG, "[onActivityCreated] mArtistSelect=" + mArtistSelect + ",mAlarmType=" + mAlarmType
					+ ",mAlarmCursorId=" + mAlarmCursorId);

			// The menu is only offered when the arguments were valid, since the other branch
			// finishes the activity.
			setHasOptionsMenu(true);

			// Loading starts only here and in onResume after a settings visit.
			startNewAsyncTask();
		}
		else {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false(" + bOK
					+ ") or ("+(mPnBaseActivityData.mSendBundle == null)+")mPnBaseActivityData.mSendBundle == null");
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		/*
		 * Remove all the old data and reload it
		 */
		if (mOptionsWasSelected) {
			mOptionsWasSelected = false;
			// The old adapter is detached first so stale rows do not stay visible while the new
			// load runs.
			setListAdapter(null);
			startNewAsyncTask();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (null == mPnBaseActivityData)
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		else
			if (mPnBaseActivityData.mSendBundle == null) {
				Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData.mSendBundle == null");
			}
			else {
				// The current values are written back into the arguments bundle before it is
				// saved, so a recreated fragment reads the same values in onActivityCreated.
				mPnBaseActivityData.mSendBundle.putInt(NAME_ARTIST_SELECT, mArtistSelect);
				mPnBaseActivityData.mSendBundle.putInt("alarmType", mAlarmType);
				mPnBaseActivityData.mSendBundle.putLong("alarmCursorId", mAlarmCursorId);

				mPnBaseActivityData.onSaveInstanceState(TAG, outState);
			}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {

		Log.d(TAG, "[onDestroy]");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult() called, requestCode=0x" + Integer.toHexString(requestCode)
				+ ",resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onListItemClick(ListView l, View listItemView, int position, long id) {

		Log.w(TAG, "[onListItemClick]");
		// The item is looked up before the count is checked. The count and null checks below keep
		// a click on an empty or missing row from doing anything.
		PnPickerData pnPickerData = (PnPickerData)getListView().getItemAtPosition(position);

		if ((0 != getListView().getCount()) && (null != pnPickerData)) {
			long selectedArtistId = pnPickerData.getId();
			Bundle sendBundle = null;
			int ret = 0;
			int artistSelect = mArtistSelect;

			// Example: with mArtistSelect of -1 and the preference unset, artistSelect becomes 1,
			// so the track picker for the artist opens.
			if (artistSelect < 0) {
				artistSelect = PnUtilPref.getIntPref(mActivity, "AlarmPickerSettingsArtistSelectIntPref", 1);
			}

			switch (artistSelect) {
				// Opens the track picker filtered by artistId, with the artist's title as the
				// screen title. The alarm type and cursor id are passed on so the next screen can
				// compare against them.
				case 1:		// single track of the artist
					sendBundle = new Bundle();
					sendBundle.putLong("artistId", selectedArtistId);
					sendBundle.putInt("isAlarmTypes", 55);
					sendBundle.putInt("showTrackCheckBoxButtons", 0);
					sendBundle.putString("fancyTitle", pnPickerData.getTitle());

					sendBundle.putInt("alarmType", mAlarmType);
					sendBundle.putLong("alarmCursorId", mAlarmCursorId);

					ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK,
							-9, -9,
							-9, -9,
							-9, null, sendBundle, TAG,
							"onListItemClick(): PnPickerPrefs.ARTIST_SELECT_SINGLE_TRACK");
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): PnPickerPrefs.ARTIST_SELECT_SINGLE_TRACK: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
					}
					break;

				// Opens the album picker for the artist with albumselect 0. Case 3 opens the same
				// picker with albumselect 1 and -1 playlist and album ids.
				case 2:		// all tracks of an album of the artist
					sendBundle = new Bundle();
					sendBundle.putLong("artist", selectedArtistId);
					sendBundle.putInt("albumselect", 0);
					sendBundle.putInt("alarmType", mAlarmType);
					sendBundle.putLong("alarmCursorId", mAlarmCursorId);

					ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM,
							-9, -9,
							-9, -9,
							-9, null, sendBundle, TAG,
							"onListItemClick(): PnPickerPrefs.ARTIST_SELECT_ALBUM_ALL_TRACKS");
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): PnPickerPrefs.ARTIST_SELECT_ALBUM_ALL_TRACKS: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
					}
					break;

				case 3:		// single track of an album of the artist
					sendBundle = new Bundle();
					sendBundle.putInt("showTrackCheckBoxButtons", 0);
					sendBundle.putLong("playlistId", -1L);
					sendBundle.putLong("albumId", -1L);

					sendBundle.putLong("artist", selectedArtistId);

					sendBundle.putInt("albumselect", 1);
					sendBundle.putInt("alarmType", mAlarmType);
					sendBundle.putLong("alarmCursorId", mAlarmCursorId);

					ret = PnBaseActivityUtils.goToNewFragment(mActivity,
							PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM, -9,
							-9, -9,
							-9, -9, null,
							sendBundle, TAG, "onListItemClick(): PnPickerPrefs.ARTIST_SELECT_ALBUM_SINGLE_TRACK");
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): PnPickerPrefs.ARTIST_SELECT_ALBUM_SINGLE_TRACK: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
					}
					break;

				/*
				 * The artist itself is selected: RESULT_CANCELED if it is already the current alarm, otherwise
				 * RESULT_OK with the new alarm type and cursor id.
				 */
				default:
					int tabToGo = 0;
					Bundle bundleResult = null;
					int rParentActionInfo = -1;
					// The clicked artist id is passed in the second id position, and the other id
					// positions are -1.
					int alarmType = DbAlarmCursorUtils.getAlarmType(mActivity, -1L,
							selectedArtistId, -1L, -1L,
							-1L);
					// Example: with mAlarmType 3 and mAlarmCursorId 42, clicking artist 42 whose
					// type is 3 gives RESULT_CANCELED with no bundle. Clicking artist 17 gives
					// RESULT_OK with that type and cursor id 17.
					if (alarmType != mAlarmType || selectedArtistId != mAlarmCursorId) {
						bundleResult = new Bundle();
						bundleResult.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST);
						bundleResult.putInt("alarmType", alarmType);
						bundleResult.putLong("alarmCursorId", selectedArtistId);
						// Both outcomes go to the target kept in mReturnCode; only the result
						// bundle differs.
						rParentActionInfo = mPnBaseActivityData.mReturnCode;
						tabToGo = Activity.RESULT_OK;
					}
					else {
						rParentActionInfo = mPnBaseActivityData.mReturnCode;
						tabToGo = Activity.RESULT_CANCELED;
					}
					// The result bundle goes in the slot before the send bundle, which is null
					// here, unlike the three picker cases.
					ret = PnBaseActivityUtils.goToNewFragment(mActivity, rParentActionInfo,
							-9, -9,
							-9, -9,
							-9, bundleResult, null, TAG,
							"onListItemClick(): " + ((Activity.RESULT_CANCELED == tabToGo) ? "RESULT_CANCELED"
									: "RESULT_OK"));
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): " + ((Activity.RESULT_CANCELED == tabToGo) ? "RESULT_CANCELED"
								: "RESULT_OK")+": PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
					}
					break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bRet = false;
		int ret = 0;
		// Both custom items return true whether or not navigation succeeded; a failure is only
		// logged.
		switch (item.getItemId()) {
			case MENU_GENERAL_SETTINGS:
				ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
						-9, -9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST,
						-9, null, null, TAG,
						"onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
				if (ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
				}
				bRet = true;
				break;

			case MENU_ALARM_PICKER_SETTINGS:
				// The flag is set before navigating away, so onResume reloads the list when the
				// user comes back.
				mOptionsWasSelected = true;
				ret = PnBaseActivityUtils.goToNewFragment(mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN, -9,
						-9, -9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST, -9,
						null, null, TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS");
				if (ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
				}
				bRet = true;
				break;

			default:
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		return bRet;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		MenuItem menuItemA = null;

		// Both items share group 0 and order 1, so their relative order is left to insertion.
		menuItemA = menu.add(0, MENU_GENERAL_SETTINGS, 1, R.string.pn_menu_general_settings);
		menuItemA.setIcon(android.R.drawable.ic_menu_preferences);

		menuItemA = menu.add(0, MENU_ALARM_PICKER_SETTINGS, 1, R.string.pn_pick_menu_settings);
		menuItemA.setIcon(android.R.drawable.ic_menu_preferences);
	}

	/*
	 * Start new data loading thread
	 */
	private void startNewAsyncTask() {

		// A non-null mDialog means a load is still running, so the request is logged and ignored.
		if (null == mDialog) {
			if (null != mAdapter) {
				// The old adapter is dropped so OnDoInBackground decides afresh whether there is
				// data.
				mAdapter = null;
			}

			if (null != mTextViewInfo1) {
				mTextViewInfo1.setVisibility(View.GONE);
			}

			String progressDialogTitleStr = getString(R.string.pn_reading_artists);
			PnPickerProgressDialogListFragmentCheckThread doInBackground = new PnPickerProgressDialogListFragmentCheckThread(this,
					0, progressDialogTitleStr, getString(R.string.pn_please_wait),
					progressHandler);
			doInBackground.start();
		}
		else {
			Log.e(TAG, "A thread is already started!");
		}
	}

	// callback from the thread
	@Override
	public void OnDoInBackground(ProgressDialog dialog, Handler handler) {

		// Storing the dialog lets progressHandler accept the codes sent below.
		mDialog = dialog;
		Log.v(TAG, "OnDoInBackground() getTrackPnPickerDataList(); called");
		PnPickerData[] pnPickerDataList = PnPickerUtils.getArtistPnPickerDataList(mActivity,null);

		// A missing dialog is treated the same as a missing list, and both lead to the no-artist
		// path below.
		if (null == mDialog || null == pnPickerDataList) {
			Log.e(TAG, "pnPickerDataList == null");
			mAdapter = null;
		}
		else {
			Log.v(TAG, "pnPickerDataList.length=" + pnPickerDataList.length);
			mAdapter = new PnPickerListAdapter(mActivity, pnPickerDataList);
		}
		if (null != mAdapter) {
			if (null != handler) {
				// SET_ADAPTER is posted before END, because the handler drops anything that
				// arrives after END has cleared mDialog.
				Message msg = handler.obtainMessage(HANDLER_SET_ADAPTER_CODE);
				handler.sendMessage(msg);
				handler.sendEmptyMessage(HANDLER_END_CODE);
			}
			// Polls every 20 ms for up to 2000 ms until the handler has cleared mDialog. For
			// example, if END is handled after 60 ms, the loop exits after about three sleeps. An
			// interrupt is only logged and the polling goes on.
			long startOfWait = System.currentTimeMillis(); // in miliseconds
			while (null != mDialog && null != handler) {
				try {
					Thread.sleep(20);
				}
				catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException: e=" + e.getMessage());
				}

				if (System.currentTimeMillis() - startOfWait > 2000) {
					Log.e(TAG, "No HANDLER_END_CODE message received in 2 second");
					break;
				}
			}
			Log.v(TAG, "Waited " + (System.currentTimeMillis() - startOfWait) + " ms");
		}
		else
			if (mDialog != null && handler != null) {
				// When no list was built, the message text is sent as msg.obj, followed by END.
				// Here nothing waits for the handler to clear mDialog.
				Message msg = handler.obtainMessage(HANDLER_NO_ARTIST_CODE);
				msg.obj = getString(R.string.pn_no_artist_found);
				handler.sendMessage(msg);
				handler.sendEmptyMessage(HANDLER_END_CODE);
			}
	}
}
