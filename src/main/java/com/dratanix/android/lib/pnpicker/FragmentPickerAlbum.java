/*
 * Lists albums, optionally filtered by an artist id, so the user can pick one for an alarm or open
 * its tracks. onActivityCreated reads the arguments from PnBaseActivityData, then
 * startNewAsyncTask starts a progress-dialog thread that calls back OnDoInBackground. That
 * callback builds the album list and posts codes to progressHandler, which installs the adapter or
 * shows a "no album" text and then clears mDialog. A click either opens the track picker for the
 * album or returns the album's id and alarm type through goToNewFragment. Choosing the
 * picker-settings menu sets a flag so that onResume reloads the list.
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
 * Implements the callback interface so the loading thread can hand its ProgressDialog and Handler
 * back to this fragment.
 */
public class FragmentPickerAlbum extends ListFragment
implements PnPickerProgressDialogListFragmentCheckThread.IOnDoInBackground {

	///////////////////////////////////////////////////////////////////////////
	//						Constant Declarations							 //
	///////////////////////////////////////////////////////////////////////////
	public static final String TAG = "FragmentPickerAlbum";

    /**
     * Can be used to define artist Id to filter album pnPickerDataList.
     */
	public static final String NAME_ARTIST_ID = "artist";
	/**
	 * Can be used to define how a click on an album is handled.
	 */
	public static final String NAME_ALBUM_SELECT = "albumselect";

	/**
	 * Item ids added in onCreateOptionsMenu and matched again in onOptionsItemSelected.
	 */
	private static final int MENU_GENERAL_SETTINGS = 0;
	private static final int MENU_ALARM_PICKER_SETTINGS = 1;

	/**
	 * Message codes for progressHandler. The derived values are -99 + 44 = -55 and -99 + 54 = -45,
	 * so all three codes are distinct.
	 */
	private static final int HANDLER_END_CODE = -99;
	private static final int HANDLER_SET_ADAPTER_CODE = HANDLER_END_CODE + 44;
	private static final int HANDLER_NO_ALBUM_CODE = HANDLER_END_CODE + 54;

	///////////////////////////////////////////////////////////////////////////
	//							  Member Variables							 //
	///////////////////////////////////////////////////////////////////////////
	private PnBaseActivityData mPnBaseActivityData;

	private Activity mActivity;
	private long mArtistId = -1;
	/**
	 * onActivityCreated overwrites this with -1 when the bundle has no entry. A value below zero
	 * makes onListItemClick fall back to the stored preference.
	 */
	private int mAlbumSelect = 1;
	private int mAlarmType = -1;
	private long mAlarmCursorId = -222;
	/**
	 * Set when the picker-settings menu item is chosen and consumed by onResume to trigger a
	 * reload.
	 */
	private boolean mOptionsWasSelected = false;

	/**
	 * Non-null while a load is in progress. startNewAsyncTask refuses to start a second load, and
	 * the handler drops every message once this is null.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * Built in OnDoInBackground and handed to the list by the HANDLER_SET_ADAPTER_CODE message.
	 */
	private PnPickerListAdapter mAdapter = null;
	private TextView mTextViewInfo1 = null;

	///////////////////////////////////////////////////////////////////////////
	//						  Overridden Methods							 //
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView called");
		//
		// Called when it is time for the fragment to draw its UI for
		// the first time.
		// Inflate the layout and setup the views
		//
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.pn_picker_fragment_album, container, false);
		if (view != null) {
			mTextViewInfo1 = (TextView) view.findViewById(R.id.tab_playlist_info1);
			// Kept hidden until a HANDLER_NO_ALBUM_CODE message makes it visible.
			mTextViewInfo1.setVisibility(View.GONE);
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "[onActivityCreated]");
		super.onActivityCreated(savedInstanceState);
		mActivity.setVisible(true);
		mPnBaseActivityData = new PnBaseActivityData();
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		// With no usable argument bundle nothing can be listed, so the host activity is finished
		// with RESULT_CANCELED.
		if ((ret != true) || (mPnBaseActivityData.mSendBundle == null)) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false(" +
					ret + ") or (" + (mPnBaseActivityData.mSendBundle == null) +
					")mPnBaseActivityData.mSendBundle == null");
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
			return;
		}

		// Missing keys fall back to -1 (and -222 for the cursor id). The artist id is passed
		// unchanged to getAlbumPnPickerDataList.
		mArtistId = mPnBaseActivityData.mSendBundle.getLong(NAME_ARTIST_ID,-1);
		mAlbumSelect = mPnBaseActivityData.mSendBundle.getInt(NAME_ALBUM_SELECT, -1);
		mAlarmType = mPnBaseActivityData.mSendBundle.getInt("alarmType", -1);
		mAlarmCursorId = mPnBaseActivityData.mSendBundle.getLong("alarmCursorId", -222);

		Log.d(TAG, "[onActivityCreated] mArtistId=" + mArtistId +
				",mAlbumSelect=" + mAlbumSelect + ",mAlarmType=" + mAlarmType +
				",mAlarmCursorId=" + mAlarmCursorId);

		this.setHasOptionsMenu(true);

		startNewAsyncTask();
	}
	@Override
	public void onResume() {
        super.onResume();
        // Returning from the picker settings may change how albums are listed. The old adapter is
        // removed first so stale rows are not shown while the reload runs.
        if (mOptionsWasSelected == true) {
        	mOptionsWasSelected = false;
        	this.setListAdapter(null);
        	startNewAsyncTask();
        } 
    }
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	if (mPnBaseActivityData == null) {
    		Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");

    	} else {
			if (mPnBaseActivityData.mSendBundle == null) {
				Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData.mSendBundle == null");
			} else {
				// Writes the current values back into the send bundle so they are included in what
				// PnBaseActivityData saves into outState.
				mPnBaseActivityData.mSendBundle.putLong(NAME_ARTIST_ID,mArtistId);
				mPnBaseActivityData.mSendBundle.putInt(NAME_ALBUM_SELECT, mAlbumSelect);
				mPnBaseActivityData.mSendBundle.putInt("alarmType", mAlarmType);
				mPnBaseActivityData.mSendBundle.putLong("alarmCursorId", mAlarmCursorId);

				mPnBaseActivityData.onSaveInstanceState(TAG, outState);
			}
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
		Log.d(TAG, "onActivityResult() called, requestCode=0x" +
				Integer.toHexString(requestCode) + ",resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		PnPickerData pnPickerData = (PnPickerData) getListView().getItemAtPosition(position);

		if (getListView().getCount() == 0) {
			return;
		}
		if (pnPickerData == null) { return; }
		long alarmCursorId = pnPickerData.getId();
		int albumSelect;
		int ret;
		// Example: no "albumselect" argument gives -1, so the preference is read. Its default of 1
		// then opens the track picker.
		if (mAlbumSelect < 0) {
			albumSelect = PnUtilPref.getIntPref(mActivity,
					"AlarmPickerSettingsAlbumSelectIntPref", 1);
		} else {
			albumSelect = mAlbumSelect;
		}

		// Value 1 drills into the album's tracks. Any other value returns the clicked album as the
		// result.
		switch (albumSelect) {
			case 1:
				// Single track: show the tracks of the album
				Bundle sendBundle = new Bundle();
				// Only the album id is set; playlist and artist are -1 and the track checkboxes
				// are off.
				sendBundle.putInt("showTrackCheckBoxButtons", 0);
				sendBundle.putLong("playlistId", -1);
				sendBundle.putLong("albumId", alarmCursorId);
				sendBundle.putLong("artistId", -1);
				sendBundle.putString("fancyTitle", pnPickerData.getTitle());

				// The current alarm type and cursor id are forwarded so the track picker can carry
				// them on.
				sendBundle.putInt("alarmType", mAlarmType);
				sendBundle.putLong("alarmCursorId", mAlarmCursorId);

				ret = PnBaseActivityUtils.goToNewFragment(mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK, -9, -9, -9, -9, -9,
						null, sendBundle, TAG, "onListItemClick(): PnPickerPrefs.ALBUM_SELECT_SINGLE_TRACK");

				if (ret != 0) {
					Log.e(TAG, "onListItemClick(): PnPickerPrefs.ALBUM_SELECT_SINGLE_TRACK: " +
							"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				break;

			default:
				// Looks up the alarm type for the clicked album, passing its id in the fourth
				// argument.
				int alarmType2 = DbAlarmCursorUtils.getAlarmType(mActivity,
						-1, -1, pnPickerData.getId(), -1, -1);

				// Example: the fragment was opened with cursor id 12 and the user taps album 12
				// whose type matches, so nothing changed. The fragment then returns with no result
				// bundle. Otherwise it returns returnResult, the looked-up type and the album id.
				if ((alarmType2==mAlarmType)&&(alarmCursorId==mAlarmCursorId)) {
					// Cancel
					ret = PnBaseActivityUtils.goToNewFragment(mActivity,
							mPnBaseActivityData.mReturnCode, -9, -9, -9, -9, -9,
							null, null, TAG, "onListItemClick(): RESULT_CANCELED");
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): RESULT_CANCELED: " +
								"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
					}
				} else {
					// OK
					Bundle returnBundle2 = new Bundle();
					returnBundle2.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM);
					returnBundle2.putInt("alarmType", alarmType2);
					returnBundle2.putLong("alarmCursorId", alarmCursorId);

					// return the picked album
					ret = PnBaseActivityUtils.goToNewFragment(mActivity,
							mPnBaseActivityData.mReturnCode, -9, -9, -9, -9, -9,
							returnBundle2, null, TAG, "onListItemClick(): RESULT_OK");
					if (ret != 0) {
						Log.e(TAG, "onListItemClick(): RESULT_OK: " +
								"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
					}
				}
				break;
		}
		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int ret;
		boolean consumed;
		int itemId = item.getItemId();

		switch (itemId) {
			case MENU_GENERAL_SETTINGS:
				//Settings.Preferences
				ret = PnBaseActivityUtils.goToNewFragment(mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN, -9, -9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM, -9,
						null, null, TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
				if (ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: " +
							"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				consumed = true;
				break;
			case MENU_ALARM_PICKER_SETTINGS:
				// The flag is set before navigating, so onResume reloads the list when the user
				// comes back.
				mOptionsWasSelected = true;
				ret = PnBaseActivityUtils.goToNewFragment(mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM,
						-9, null, null,
						TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS");
				if (ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS: " +
							"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, MENU_GENERAL_SETTINGS, Menu.FIRST, R.string.pn_menu_general_settings)
			.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, MENU_ALARM_PICKER_SETTINGS, Menu.FIRST, R.string.pn_pick_menu_settings)
			.setIcon(android.R.drawable.ic_menu_preferences);
	}

	///////////////////////////////////////////////////////////////////////////
	//						  Private Methods								 //
	///////////////////////////////////////////////////////////////////////////
	private void startNewAsyncTask() {
		String titleStr;
		// Only one load may run at a time, and mDialog stays non-null until the handler processes
		// HANDLER_END_CODE.
		if (mDialog == null) {
			// start a new thread to read the albums in background
			if (mAdapter != null) {
				// already setup
				mAdapter = null;
			}
			// Hides any earlier "no album found" text before reloading.
			if (mTextViewInfo1 != null) {
				mTextViewInfo1.setVisibility(View.GONE);
			}
			titleStr=getString(R.string.pn_reading_albums);
			// The thread receives this fragment as its callback, the dialog title and message, and
			// progressHandler for posting results.
			PnPickerProgressDialogListFragmentCheckThread thread =
					new PnPickerProgressDialogListFragmentCheckThread(this, 0,
							titleStr, getString(R.string.pn_please_wait),
							progressHandler);
			thread.start();
		} else {
			// thread is allready there
			Log.e(TAG, "A thread is allready started!");
			return;
		}
	}
	@Override
	public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler) {
		// Recording the dialog marks a load as running for both startNewAsyncTask and the handler.
		mDialog = dialog;
		Message msg;
		PnPickerData[] pnPickerDataList = null;
		Log.v(TAG, "OnDoInBackground() getTrackPnPickerDataList(); called");
		pnPickerDataList = PnPickerUtils.getAlbumPnPickerDataList(mActivity, mArtistId, null);
		// A missing dialog or list leaves no adapter. The method then falls through to the "no
		// album" path, which itself returns early if the dialog is null.
		if ((mDialog == null) || (pnPickerDataList == null) ) {
			Log.e(TAG, "pnPickerDataList == null");
			mAdapter = null;
		} else {
			Log.v(TAG, "pnPickerDataList.length=" + pnPickerDataList.length);
			mAdapter = new PnPickerListAdapter(mActivity, pnPickerDataList);
		}
		if (mAdapter != null) {
			if (progressHandler != null) {
				// SET_ADAPTER is sent before END so the handler installs the adapter while mDialog
				// is still non-null. After END, the handler ignores every message.
				msg = progressHandler.obtainMessage(HANDLER_SET_ADAPTER_CODE);
				progressHandler.sendMessage(msg);
				progressHandler.sendEmptyMessage(HANDLER_END_CODE);
			}
			// wait up to two seconds for the end message to be handled
			long startTick = System.currentTimeMillis();
			// Polls every 20 ms until the handler clears mDialog, giving up after about 2000 ms.
			// If this ran on the handler's own thread the END message could not be processed, so
			// the loop would always time out.
			while ((mDialog != null) && (progressHandler != null)) {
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
			return;
		}
		// Without a dialog or handler there is no way to report the empty result.
		if ((mDialog == null) || (progressHandler == null)) {
			return;
		}
		msg = progressHandler.obtainMessage(HANDLER_NO_ALBUM_CODE);
		// The text travels in msg.obj and is cast back to String by the handler.
		msg.obj = getString(R.string.pn_no_album_found);
		progressHandler.sendMessage(msg);
		progressHandler.sendEmptyMessage(HANDLER_END_CODE);
	}

	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops messages that arrive after HANDLER_END_CODE has already closed the load.
			if (mDialog == null) { return; }
			switch (msg.what) {
			case HANDLER_END_CODE:
				mDialog = null;
				break;
			case HANDLER_SET_ADAPTER_CODE:
				setListAdapter(mAdapter);
				break;
			case HANDLER_NO_ALBUM_CODE:
				// Falls back to a long toast when the info view was not found in the layout.
				if (mTextViewInfo1 != null) {
					mTextViewInfo1.setVisibility(View.VISIBLE);
					mTextViewInfo1.setText((String) msg.obj);
				} else {
					Toast toast=Toast.makeText(mActivity,	(String) msg.obj, Toast.LENGTH_LONG);
					PNToastMaster.setToast(toast);
					toast.show();
				}
				break;
			default:
				Log.e(TAG, "Unknown code=" + msg.what);
			}
		}
	};
}
