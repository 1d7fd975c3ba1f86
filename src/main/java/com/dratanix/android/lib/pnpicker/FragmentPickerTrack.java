/*
 * Shows a list of tracks filtered by the album, artist, playlist id and genre read from the bundle
 * that PnBaseActivityData restores, then returns the picked track and its alarm type to the
 * calling screen. onActivityCreated reads those filters and starts a load through
 * PnPickerProgressDialogListFragmentCheckThread, which calls back into OnDoInBackground with a
 * dialog and a handler. OnDoInBackground builds the adapter and posts codes to progressHandler,
 * which installs the adapter or shows a "no song" text. mDialog is shared between these steps: the
 * callback sets it, the handler clears it on HANDLER_END_CODE, and startNewAsyncTask refuses to
 * start a new load while it is non-null. Two of the menu entries set mOptionsWasSelected so that
 * onResume clears the list and loads it again.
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
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import java.util.ArrayList;

public class FragmentPickerTrack extends ListFragment implements PnPickerProgressDialogListFragmentCheckThread.IOnDoInBackground {
	public static final String TAG = "FragmentPickerTrack";

	private static final int MENU_GENERAL_SETTINGS = 0;
	private static final int MENU_ALARM_PICKER_SETTINGS = 1;
	private static final int MENU_ALARM_PICKER_TRACK_SETTINGS = 2;

	public static final String NAME_FANCY_TITLE = "fancyTitle";
	public static final String NAME_IS_ALARM_TYPES = "isAlarmTypes";
	public static final String NAME_SHOW_TRACK_CB_BTNS = "showTrackCheckBoxButtons";
	public static final String NAME_ALBUM_ID = "albumId";
	public static final String NAME_ARTIST_ID = "artistId";
	public static final String NAME_PLAYLIST_ID = "playlistId";
	public static final String NAME_GENRE = "genre";
	public static final String NAME_EDIT_MODE = "editmode";

	private Activity mActivity;

	private PnBaseActivityData mPnBaseActivityData;

	private String mFancyTitle;
	private int mIsAlarmTypes = -1;
	/**
	 * Starts at 0, but onActivityCreated replaces it with -1 when the bundle lacks the key.
	 */
	private int mShowTrackCheckBoxButtons = 0;
	private long mAlbumId;
	private long mArtistId;
	private long mPlaylistId;
	private String mGenre;
	private boolean mEditMode = false;
	private int mAlarmType = -1;
	/**
	 * Sentinel that is also used as the read default. onListItemClick compares it with the picked
	 * id to tell whether the selection changed.
	 */
	private long mAlarmCursorId = -222L;

	/**
	 * Set only by the two picker settings menu entries and consumed once by onResume.
	 */
	private boolean mOptionsWasSelected = false;

	private TextView mTextViewInfo1 = null;

	/**
	 * Non-null while a load is running. progressHandler drops every message while it is null, and
	 * startNewAsyncTask uses it as a busy flag.
	 */
	private ProgressDialog mDialog = null;
	private PnPickerListAdapter mAdapter = null;

	/**
	 * Message codes sent from OnDoInBackground. A single load queues either SET_ADAPTER or
	 * NO_SONG, and then END.
	 */
	private static final int HANDLER_SET_ADAPTER_CODE = -55;
	private static final int HANDLER_NO_SONG_CODE = -41;
	private static final int HANDLER_END_CODE = -99;

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that builds the
	 * fragment. Messages are handled in send order, so SET_ADAPTER or NO_SONG is seen before END
	 * clears mDialog.
	 */
	Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(mDialog != null) {
				switch (msg.what) {
					case HANDLER_END_CODE:
						// Clearing mDialog ends the wait loop in OnDoInBackground and allows the
						// next startNewAsyncTask.
						mDialog = null;
						break;
					case HANDLER_SET_ADAPTER_CODE:
						setListAdapter(mAdapter);
						break;
					case HANDLER_NO_SONG_CODE:
						// msg.obj carries the message text. It goes to the info view when one
						// exists, otherwise to a long toast registered with PNToastMaster.
						if(mTextViewInfo1 != null) {
							mTextViewInfo1.setVisibility(View.VISIBLE);
							mTextViewInfo1.setText((String) msg.obj);
						} else {
							Toast toast = Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG);
							PNToastMaster.setToast(toast);
							toast.show();
						}
						break;
					default:
						Log.e(TAG, "Unknown code=" + msg.what);
						break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate called");

        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		Log.v(TAG, "onCreateView called");

		// Cached here because the later callbacks and the loading code use mActivity rather than
		// calling getActivity().
		mActivity = getActivity();

		v = inflater.inflate(R.layout.pn_picker_fragment_track, container, false);

		if(v != null) {
			// The info text stays hidden until a load reports that no tracks were found.
			mTextViewInfo1 = (TextView) v.findViewById(R.id.tab_playlist_info1);
			mTextViewInfo1.setVisibility(View.GONE);
		}

		return(v);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity.setVisible(true);

		mPnBaseActivityData = new PnBaseActivityData();

		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);

		// A false return or a missing bundle cancels the activity and finishes it, so no filters
		// are read and no load is started.
		if(!ret || (mPnBaseActivityData.mSendBundle == null)) {
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false(" + ret + ") or (" + (mPnBaseActivityData.mSendBundle == null) + ")mPnBaseActivityData.mSendBundle == null");
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		} else {
			mFancyTitle = mPnBaseActivityData.mSendBundle.getString(NAME_FANCY_TITLE);
			// Missing keys fall back to -1, null or false. The literal "alarmType" and
			// "alarmCursorId" keys must match onSaveInstanceState and the bundles built in
			// onListItemClick.
			mIsAlarmTypes = mPnBaseActivityData.mSendBundle.getInt(NAME_IS_ALARM_TYPES, -1);
			mShowTrackCheckBoxButtons = mPnBaseActivityData.mSendBundle.getInt(NAME_SHOW_TRACK_CB_BTNS, -1);
			mAlbumId = mPnBaseActivityData.mSendBundle.getLong(NAME_ALBUM_ID, -1L);
			mArtistId = mPnBaseActivityData.mSendBundle.getLong(NAME_ARTIST_ID, -1L);
			mPlaylistId = mPnBaseActivityData.mSendBundle.getLong(NAME_PLAYLIST_ID, -1L);
			mGenre = mPnBaseActivityData.mSendBundle.getString(NAME_GENRE);
			mEditMode = mPnBaseActivityData.mSendBundle.getBoolean(NAME_EDIT_MODE, false);
			mAlarmType = mPnBaseActivityData.mSendBundle.getInt("alarmType", -1);
			mAlarmCursorId = mPnBaseActivityData.mSendBundle.getLong("alarmCursorId", -222L);

			Log.d(TAG, "[onActivityCreated] mPlaylistSelect='" + mFancyTitle + "',mIsAlarmTypes=" + mIsAlarmTypes +
					",mShowTrackCheckBoxButtons=" + mShowTrackCheckBoxButtons + ",mGenre='" + mGenre + "',mEditMode=" + mEditMode);
			Log.d(TAG, "[onActivityCreated] mAlbumId=" + mAlbumId + ",mArtistId=" + mArtistId + ",mPlaylistId=" + mPlaylistId + ",mAlarmType=" + mAlarmType + ",mAlarmCursorId=" + mAlarmCursorId);

			if(mFancyTitle != null) {
				mActivity.setTitle(mFancyTitle);
			} else {
				mActivity.setTitle(R.string.pn_picker_tab_songs);
			}

			// Needed so that onCreateOptionsMenu is called for this fragment.
			setHasOptionsMenu(true);

			startNewAsyncTask();
		}
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume called");

		super.onResume();

		// Returning from a settings screen: clear the list and re-read the data
		if(mOptionsWasSelected) {
			mOptionsWasSelected = false;

			// Clears the old list before the reload so that stale rows are not shown while the new
			// data is read.
			setListAdapter(null);
			startNewAsyncTask();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the current fields back into mSendBundle before PnBaseActivityData saves it, so
		// onActivityCreated reads the same values after the fragment is recreated.
		if(mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		} else {
			if(mPnBaseActivityData.mSendBundle == null) {
				Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData.mSendBundle == null");
			} else {
				mPnBaseActivityData.mSendBundle.putString(NAME_FANCY_TITLE, mFancyTitle);
				mPnBaseActivityData.mSendBundle.putInt(NAME_IS_ALARM_TYPES, mIsAlarmTypes);
				mPnBaseActivityData.mSendBundle.putInt(NAME_SHOW_TRACK_CB_BTNS, mShowTrackCheckBoxButtons);
				mPnBaseActivityData.mSendBundle.putLong(NAME_ALBUM_ID, mAlbumId);
				mPnBaseActivityData.mSendBundle.putLong(NAME_ARTIST_ID, mArtistId);
				mPnBaseActivityData.mSendBundle.putLong(NAME_PLAYLIST_ID, mPlaylistId);
				mPnBaseActivityData.mSendBundle.putString(NAME_GENRE, mGenre);
				mPnBaseActivityData.mSendBundle.putBoolean(NAME_EDIT_MODE, mEditMode);
				mPnBaseActivityData.mSendBundle.putInt("alarmType", mAlarmType);
				mPnBaseActivityData.mSendBundle.putLong("alarmCursorId", mAlarmCursorId);

				mPnBaseActivityData.onSaveInstanceState(TAG, outState);
			}
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy] mIsAlarmTypes=" + mIsAlarmTypes + ",mAlarmType=" + mAlarmType + ",mAlarmCursorId=" + mAlarmCursorId);

		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() called, requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		Bundle sendBundle;
		int ret;

		// The item is read before the empty-list check. A null item falls through without doing
		// anything.
		PnPickerData pnPickerData = (PnPickerData) getListView().getItemAtPosition(position);

		if(getListView().getCount() == 0) {
			return;
		}

		if (pnPickerData != null) {
			long pickedId = pnPickerData.getId();

			// The ids -33, -32 and -31 are entries that switch to the album, artist and playlist
			// pickers. Each one passes a select flag together with the alarm type and cursor id
			// this screen was opened with.
			if (pickedId == -33L) {
				sendBundle = new Bundle();
				sendBundle.putInt("albumselect", 1);
				sendBundle.putInt("alarmType", mAlarmType);
				sendBundle.putLong("alarmCursorId", mAlarmCursorId);

				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM,
						-9,
						-9,
						-9,
						-9,
						-9,
						null,
						sendBundle,
						TAG,
						"onListItemClick(): PnPickerPrefs.ALBUM_TRACK");

				if(ret != 0) {
					Log.e(TAG, "onListItemClick(): PnPickerPrefs.ALBUM_TRACK: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

			} else if (pickedId == -32L) {
				sendBundle = new Bundle();
				sendBundle.putInt("artistselect", 1);
				sendBundle.putInt("alarmType", mAlarmType);
				sendBundle.putLong("alarmCursorId", mAlarmCursorId);

				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST,
						-9,
						-9,
						-9,
						-9,
						-9,
						null,
						sendBundle,
						TAG,
						"onListItemClick(): PnPickerPrefs.ARTIST_TRACK");

				if(ret != 0) {
					Log.e(TAG, "onListItemClick(): PnPickerPrefs.ARTIST_TRACK: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}
			} else if (pickedId == -31L) {
				sendBundle = new Bundle();
				sendBundle.putInt("playlistselect", 1);
				sendBundle.putInt("alarmType", mAlarmType);
				sendBundle.putLong("alarmCursorId", mAlarmCursorId);

				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST,
						-9,
						-9,
						-9,
						-9,
						-9,
						null,
						sendBundle,
						TAG,
						"onListItemClick(): PnPickerPrefs.PLAYLIST_TRACK");

				if(ret != 0) {
					Log.e(TAG, "onListItemClick(): PnPickerPrefs.PLAYLIST_TRACK: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}
			} else {
				// When a playlist id was given, the type keeps the value 16. Otherwise
				// DbAlarmCursorUtils looks it up for the picked id.
				int alarmType = 16;
				if(mPlaylistId != -1) {
					ArrayList<PnPlaylistItem> pnPlaylistItemArrayList = DbAlarmCursorUtils.getPlaylistMembersPnPlaylistArrayFromId(mActivity, mPlaylistId);

					for (PnPlaylistItem pnPlaylistItem : pnPlaylistItemArrayList) {
						if (pickedId == pnPlaylistItem.mId) {
							// The alarm type is left unchanged for playlist members
							break;
						}
					}
				} else {
					alarmType = DbAlarmCursorUtils.getAlarmType(mActivity, pickedId, -1, -1, -1, -1);
				}

				// Example: the screen was opened with alarmType 16 and alarmCursorId 5, and the
				// user picks id 5 in playlist mode. Then 16 == 16 and 5 == 5, so this branch
				// returns to mReturnCode with no result bundle.
				if(alarmType == mAlarmType && pickedId == mAlarmCursorId) {
					// No changes made: result = RESULT_CANCELED
					ret = PnBaseActivityUtils.goToNewFragment(
							mActivity,
							mPnBaseActivityData.mReturnCode,
							-9,
							-9,
							-9,
							-9,
							-9,
							null,
							null,
							TAG,
							"onListItemClick(): RESULT_CANCELED");

					if(ret != 0) {
						Log.e(TAG, "onListItemClick(): RESULT_CANCELED: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
					}
				} else {
					// Track selected: result = RESULT_OK
					Bundle sendBackBundle = new Bundle();
					sendBackBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK);
					sendBackBundle.putInt("alarmType", alarmType);
					sendBackBundle.putLong("alarmCursorId", pickedId);

					ret = PnBaseActivityUtils.goToNewFragment(
							mActivity,
							mPnBaseActivityData.mReturnCode,
							-9,
							-9,
							-9,
							-9,
							-9,
							sendBackBundle,
							null,
							TAG,
							"onListItemClick(): RESULT_OK");

					if(ret != 0) {
						Log.e(TAG, "onListItemClick(): RESULT_OK: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int ret;

		boolean handled;

		switch(item.getItemId()) {
			// This entry does not set mOptionsWasSelected, so returning from general settings does
			// not reload the list.
			case MENU_GENERAL_SETTINGS:
				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
						-9,
						-9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK,
						-9,
						null,
						null,
						TAG,
						"onOptionsItemSelected(): MENU_GENERAL_SETTINGS");

				if(ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				handled = true;
				break;
			case MENU_ALARM_PICKER_SETTINGS:
				// Set before navigating so that onResume reloads the tracks when this fragment is
				// shown again.
				mOptionsWasSelected = true;

				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN,
						-9,
						-9,
						-9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK,
						-9,
						null,
						null,
						TAG,
						"onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS");

				if(ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				handled = true;
				break;
			case MENU_ALARM_PICKER_TRACK_SETTINGS:
				mOptionsWasSelected = true;

				ret = PnBaseActivityUtils.goToNewFragment(
						mActivity,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_TRACK,
						-9,
						-9,
						-9,
						PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK,
						-9,
						null,
						null,
						TAG,
						"onOptionsItemSelected(): MENU_ALARM_PICKER_TRACK_SETTINGS");

				if(ret != 0) {
					Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_TRACK_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
				}

				handled = true;
				break;
			default:
				// Unknown ids are passed to the base class, and its answer is returned.
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return(handled);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The two settings entries use order 1, and the track settings entry uses order 0, so the
		// track settings entry sorts first.
		menu.add(0, MENU_GENERAL_SETTINGS, 1, R.string.pn_menu_general_settings)
				.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ALARM_PICKER_SETTINGS, 1, R.string.pn_pick_menu_settings)
				.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ALARM_PICKER_TRACK_SETTINGS, 0, R.string.pn_picker_tab_songs)
				.setIcon(android.R.drawable.ic_menu_preferences);
	}

	private void startNewAsyncTask() {
		// A non-null mDialog means a load has not yet received HANDLER_END_CODE, so a second
		// thread is not started.
		if(mDialog == null) {
			// Release the previous adapter before reading again
			if (mAdapter != null) {
				mAdapter = null;
			}

			if (mTextViewInfo1 != null) {
				mTextViewInfo1.setVisibility(View.GONE);
			}

			String titleStr = getString(R.string.pn_reading_songs);
			// The thread receives this fragment as its callback, the title and wait strings, and
			// progressHandler. The loading work itself happens in OnDoInBackground.
			PnPickerProgressDialogListFragmentCheckThread checkThread = new PnPickerProgressDialogListFragmentCheckThread(this, 0, titleStr, getString(R.string.pn_please_wait), progressHandler);
			checkThread.start();
		} else {
			Log.e(TAG, "A thread is allready started!");
		}
	}

	@Override
	public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler) {
		// If the thread passes a null dialog, the read result is discarded and no message is sent,
		// so mDialog stays null.
		mDialog = dialog;

		Log.v(TAG, "OnDoInBackground() getTrackPnPickerDataList(); called");
		// The null final argument is passed as is, and the four filter fields select which tracks
		// are returned.
		PnPickerData pnPickerDataList[] = PnPickerUtils.getTrackPnPickerDataList(mActivity, mAlbumId, mArtistId, mPlaylistId, mGenre, null);

		// Only a null array takes the no-song path. An empty array still builds an adapter and
		// sets an empty list.
		if(mDialog != null && pnPickerDataList != null) {
			Log.v(TAG, "pnPickerDataList.length=" + pnPickerDataList.length);

			mAdapter = new PnPickerListAdapter(mActivity, pnPickerDataList);
		} else {
			Log.e(TAG, "pnPickerDataList == null");

			mAdapter = null;
		}

		if(mAdapter != null) {
			if(progressHandler != null) {
				// SET_ADAPTER is queued before END so that the adapter is installed while mDialog
				// is still non-null.
				Message msg = progressHandler.obtainMessage(HANDLER_SET_ADAPTER_CODE);
				progressHandler.sendMessage(msg);

				progressHandler.sendEmptyMessage(HANDLER_END_CODE);
			}

			// Wait up to 2 seconds for the handler to process HANDLER_END_CODE
			long startTick = System.currentTimeMillis();

			// Polls every 20 ms until the handler clears mDialog. For example, if END is handled
			// after 60 ms, the loop exits after about three sleeps. Otherwise it stops once more
			// than 2000 ms have passed. An interrupt is only logged, and the loop keeps going.
			while((mDialog != null) && (progressHandler != null)) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException: e=" + e.getMessage());
				}

				if(System.currentTimeMillis() - startTick > 2000) {
					Log.e(TAG, "No HANDLER_END_CODE message received in 2 second");
					break;
				}
			}

			Log.v(TAG, "Waited " + (System.currentTimeMillis() - startTick) + " ms");
		} else {
			// The no-song text is taken from resources here and carried in msg.obj to the handler.
			// END then clears mDialog, and nothing waits for that here.
			if((mDialog != null) && (progressHandler != null)) {
				Message msg = progressHandler.obtainMessage(HANDLER_NO_SONG_CODE);
				msg.obj = getString(R.string.pn_no_song_found);
				progressHandler.sendMessage(msg);

				progressHandler.sendEmptyMessage(HANDLER_END_CODE);
			}
		}
	}
}
