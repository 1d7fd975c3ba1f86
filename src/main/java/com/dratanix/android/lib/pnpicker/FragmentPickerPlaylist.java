/*
 * Shows a list of playlist entries loaded on a background thread and lets the user either pick a
 * playlist as the alarm source or open a further picker for tracks, artists, albums or internet
 * streams. onActivityCreated reads the playlist selection, alarm type and alarm cursor id from the
 * send bundle, then startNewAsyncTask starts a PnPickerProgressDialogListFragmentCheckThread with
 * this fragment as its IOnDoInBackground listener and progressHandler as its handler.
 * OnDoInBackground builds the adapter and posts codes that progressHandler applies to the list.
 * mDialog is shared by both threads and marks a load as running until HANDLER_END_CODE clears it.
 * The two picker settings menu items set mOptionsWasSelected, so the list is loaded again in
 * onResume.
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
 * List fragment that shows the playlists the user can pick as alarm source.
 *
 */
public class FragmentPickerPlaylist extends ListFragment implements PnPickerProgressDialogListFragmentCheckThread.IOnDoInBackground {

    /**
     * TAG is used to make findable the logs of this class
     */
    public static final String TAG = "FragmentPickerPlaylist";

	/**
	 * Name of send-bundle parameter that selects which playlists are shown.
	 */
	public static final String NAME_PLAYLIST_SELECT = "playlistselect";

	
    /* Handler's codes: */

    /** Value of handle message to stop the handler */
	private static final int HANDLER_END_CODE = -99;
    /** Value of handle message to set the adapter */
	private static final int HANDLER_SET_ADAPTER_CODE = -55;
	/** Value of handle message when no playlists are found.*/
	private static final int HANDLER_NO_PLAYLIST_CODE = -42;

	/** Let the user select general settings */
    private static final int MENU_GENERAL_SETTINGS = 0;
    /** Let the user open the alarm picker settings */
    private static final int MENU_ALARM_PICKER_SETTINGS = 1;
    /** Let the user open the alarm picker playlist settings */
    private static final int MENU_ALARM_PICKER_PLAYLIST_SETTINGS = 2;

    /** Parent Activity. */
	private Activity mActivity = null;
    /** Bundle and common data container of the parent Activity. */
	private PnBaseActivityData mPnBaseActivityData;

	/** 
	 * Playlist selection read from the NAME_PLAYLIST_SELECT value.
	 * By default it is = 1.
	 */
	private int mPlaylistSelect = 1;
	
	/** 
	 * Selected Alarm type. By default it is = -1.
	 */
	private int mAlarmType = -1;
	
	/**
	 *  The selected alarm cursor id.
	 */
	private long mAlarmCursorId = -222;
	
	/** 
	 * true: The options menu was selected 
	 */
	private boolean mOptionsWasSelected = false;

	/**
	 * When no Playlists to show this TextView should be used (if defined). 
	 */
	private TextView mTextViewInfo1 = null;
	
	/** Progress dialog of the running load thread, null when none is running */
    private ProgressDialog mDialog = null;
    
    /** Combine data with layout */
	private PnPickerListAdapter mAdapter = null;
	
	/** This Handler is used to update the progress dialog */
	Handler progressHandler = new Handler() {
		// Runs on the thread whose Looper the Handler was built with, so the list and the info
		// text are only changed here and never from the loading thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mDialog != null) {  // Ignore messages when no load is running
				switch (msg.what) {
				// mAdapter was already built by OnDoInBackground before this code was posted.
				case HANDLER_SET_ADAPTER_CODE:
					setListAdapter(mAdapter);
					break;
				// Clearing mDialog ends the wait loop in OnDoInBackground and lets
				// startNewAsyncTask start a new load; any later message is then ignored by the
				// check above.
				case HANDLER_END_CODE:
					mDialog = null;
					break;
				// msg.obj holds the message string built by OnDoInBackground. It goes into the
				// info text view when the layout has one, otherwise it is shown as a long toast.
				case HANDLER_NO_PLAYLIST_CODE:
					if (mTextViewInfo1 != null) {
						mTextViewInfo1.setVisibility(View.VISIBLE);
						mTextViewInfo1.setText((String) msg.obj);
					}
					else {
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
	        Log.d(TAG, "[onCreate]");
	        super.onCreate(savedInstanceState);
    }
	    
	    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
    	    
    	// Cached here because the loading thread and the click handlers use mActivity as their
    	// Context.
    	mActivity = getActivity();
	    
    	View view = inflater.inflate(R.layout.pn_picker_fragment_playlist, 
	    		container, false);
	
		if (view != null) {
			// The info text stays hidden until a load finds no playlists.
			mTextViewInfo1 = (TextView) view.findViewById(R.id.tab_playlist_info1); 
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
    	// The list is only loaded when this succeeds and a send bundle exists; otherwise the
    	// activity is finished with RESULT_CANCELED.
    	boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
    	if (ret && (mPnBaseActivityData.mSendBundle != null)) {
    		// Bundle.getInt without a default returns 0 for a missing key, so a bundle without
    		// NAME_PLAYLIST_SELECT gives 0, not the field's initial 1.
    		mPlaylistSelect = mPnBaseActivityData.mSendBundle.getInt(NAME_PLAYLIST_SELECT);
			mAlarmType = mPnBaseActivityData.mSendBundle.getInt("alarmType", -1);
			mAlarmCursorId = mPnBaseActivityData.mSendBundle.getLong("alarmCursorId", -222);

			Log.d(TAG, "[onActivityCreated] mPlaylistSelect=" + mPlaylistSelect +
					",mAlarmType=" + mAlarmType +
					",mAlarmCursorId=" + mAlarmCursorId);
	
    		// Negative selections are clamped to 0, e.g. -3 becomes 0, which then selects the
    		// playlist itself as source.
    		if (mPlaylistSelect < 0) mPlaylistSelect = 0;
    		
    		// The options menu is only offered once valid send data was read.
    		setHasOptionsMenu(true);
    		
    		startNewAsyncTask();
    	}
    	else {
    		Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned " +
    				"false(" + ret + ") or (" + (mPnBaseActivityData.mSendBundle == null) +
    				")mPnBaseActivityData.mSendBundle == null");

   			mActivity.setResult(Activity.RESULT_CANCELED);
   			mActivity.finish();
    	}
    }

    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The current selection, type and cursor id are written back into the send bundle before
		// it is saved, so a restored fragment reads the same values in onActivityCreated.
		if (mPnBaseActivityData == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}
		else if (mPnBaseActivityData.mSendBundle == null) {
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData.mSendBundle == null");
		}
		else {
			mPnBaseActivityData.mSendBundle.putInt(NAME_PLAYLIST_SELECT, mPlaylistSelect);
			mPnBaseActivityData.mSendBundle.putInt("alarmType", mAlarmType);
			mPnBaseActivityData.mSendBundle.putLong("alarmCursorId", mAlarmCursorId);

			mPnBaseActivityData.onSaveInstanceState(TAG, outState);
		}
		
		super.onSaveInstanceState(outState);		
	}
	

    @Override
	public void onDestroy() {
    	    Log.d(TAG, "[onDestroy] mPlaylistSelect=" + mPlaylistSelect +
    	    		",mAlarmType=" + mAlarmType +
    	    		",mAlarmCursorId=" + mAlarmCursorId);
    	    	
    	    super.onDestroy();
    }
	
	
    @Override
    public void onResume() { 
		Log.v(TAG, "onResume called");

    	    super.onResume();
    	
    	// Set by the two picker settings menu items. The old adapter is removed and the list is
    	// loaded again after returning from those screens.
    	if (mOptionsWasSelected) {
    		mOptionsWasSelected = false;

    		setListAdapter(null);
    		startNewAsyncTask();
    	}
    }

    
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() called, requestCode=0x" + Integer.toHexString(requestCode) + 
				",resultCode=" + resultCode);
	     
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
		
		// Each list item is a PnPickerData. Nothing happens for an empty list or a null item.
		PnPickerData pnPickerData = (PnPickerData) getListView().getItemAtPosition(position);
		if ((getListView().getCount() == 0) || (pnPickerData == null)) return;

		// The ids -11, -13, -14, -15, -16 and -17 are fixed entries that open another picker
		// fragment; any other id is treated as a playlist id. Each branch forwards the incoming
		// mAlarmType and mAlarmCursorId in the send bundle.
		long alarmCursorId = pnPickerData.getId();
		if (alarmCursorId == -11) {
			// Recently added playlist
			Bundle sendBundle = new Bundle();
			sendBundle.putLong("playlistId", -11);
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.RECENTLY_ADDED_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.RECENTLY_ADDED_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else if (alarmCursorId == -13) {
			// Podcasts playlist
			Bundle sendBundle = new Bundle();
			sendBundle.putLong("playlistId", -13);
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.PODCASTS_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.PODCASTS_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else if (alarmCursorId == -14) {
			// Artist entry
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("artistselect", 0);
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ARTIST, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.ARTIST_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.ARTIST_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else if (alarmCursorId == -15) {
			// Album entry
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("albumselect", 0);
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_ALBUM, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.ALBUM_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.ALBUM_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else if (alarmCursorId == -16) {
			// All songs
			Bundle sendBundle = new Bundle();
			// All songs are requested by passing -1 for playlist, album and artist, so the track
			// picker is not limited by any of them.
			sendBundle.putLong("playlistId", -1);
			sendBundle.putLong("albumId", -1);
			sendBundle.putLong("artistId", -1);
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.SONGS_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.SONGS_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else if (alarmCursorId == -17) {
			// Internet streams
			Bundle sendBundle = new Bundle();
			sendBundle.putInt("alarmType", mAlarmType);
			sendBundle.putLong("alarmCursorId", mAlarmCursorId);
	        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, 
	        		-9, -9, 
	        		-9, -9, 
	        		-9, null, sendBundle, TAG, "onListItemClick(): " +
	        				"PnPickerPrefs.INET_STREAM_PLAYLIST");
	        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.INET_STREAM_PLAYLIST: " +
	        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		}
		else {
			// The selection comes from mPlaylistSelect, or from the stored preference when it is
			// negative.
			int playlistSelect = 0;
			if (mPlaylistSelect < 0) {
				playlistSelect = PnUtilPref.getIntPref(mActivity, 
						"AlarmPickerSettingsPlaylistSelectIntPref", 0);
			}
			else {
				playlistSelect = mPlaylistSelect;
			}
			
			// Value 1 opens the track picker inside the clicked playlist; every other value
			// returns the playlist itself as the alarm source.
			switch(playlistSelect) {
			case 1:	
			{
				// The user want to select a single song as source for the alarm.
				Bundle sendBundle = new Bundle();
				sendBundle.putInt("showTrackCheckBoxButtons", 0);
				sendBundle.putLong("playlistId", alarmCursorId);
				sendBundle.putLong("albumId", -1);
				sendBundle.putLong("artist", -1);
				sendBundle.putInt("alarmType", mAlarmType);
				sendBundle.putLong("alarmCursorId", mAlarmCursorId);
		        int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_TRACK, 
		        		-9, -9, 
		        		-9, -9, 
		        		-9, null, sendBundle, TAG, "onListItemClick(): " +
		        				"PnPickerPrefs.PLAYLIST_SELECT_SINGLE_TRACK");
		        if (ret != 0) Log.e(TAG, "onListItemClick(): PnPickerPrefs.PLAYLIST_SELECT_SINGLE_TRACK: " +
		        				"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		        break;
			}
			case 0:
			default:
				// The user want to select a playlist as source for the alarm.
				
		        // Get cursor ID from database if it matches the incoming...
		        int alarmType = DbAlarmCursorUtils.getAlarmType(mActivity, -1, -1, -1, alarmCursorId, -1);
		        // Example: with incoming type 3 and cursor id 7, clicking id 7 when the lookup
		        // gives 3 returns to mReturnCode with no result bundle. Clicking id 8 returns a
		        // bundle holding returnResult, the looked-up type and 8.
		        if ((alarmType == mAlarmType) && (alarmCursorId == mAlarmCursorId)) {
		        	// Same selection as incoming. Do nothing.
					int ret = PnBaseActivityUtils.goToNewFragment(mActivity, mPnBaseActivityData.mReturnCode, 
							-9, -9, 
							-9, -9, 
							-9, null,
							null, TAG, "onListItemClick(): RESULT_CANCELED");
					if (ret != 0) Log.e(TAG, "onListItemClick(): RESULT_CANCELED: " +
							"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		        }
		        else {
		        	Bundle returnBundle = new Bundle();
		        	returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST);
		        	returnBundle.putInt("alarmType", alarmType);
		        	returnBundle.putLong("alarmCursorId", alarmCursorId);
					int ret = PnBaseActivityUtils.goToNewFragment(mActivity, mPnBaseActivityData.mReturnCode, 
							-9, -9, 
							-9, -9, 
							-9, returnBundle,
							null, TAG, "onListItemClick(): RESULT_OK");
					if (ret != 0) Log.e(TAG, "onListItemClick(): RESULT_OK: " +
							"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
		        }
				break;
			}
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret_val = false;

        switch (item.getItemId()) {
    		// General settings does not set mOptionsWasSelected, so the list is not reloaded when
    		// coming back from it.
    		case MENU_GENERAL_SETTINGS:
    		{
    			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN, 
    					-9, -9, 
    					PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST, PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST, 
    					-9, null, null, 
    					TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
    			if (ret != 0) Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: " +
    					"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
    			
    			ret_val = true;
    			break;
    		}
    		
    		case MENU_ALARM_PICKER_SETTINGS:
    		{
    			// Set before navigating so that onResume reloads the list on return.
    			mOptionsWasSelected = true;
    			
    			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN, 
    					-9, -9, 
    					-9, PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST, 
    					-9, null, null, 
    					TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS");
    			if (ret != 0) Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS: " +
    					"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
    			ret_val = true;
    			break;
    		}
    		
    		case MENU_ALARM_PICKER_PLAYLIST_SETTINGS:
    		{
    			// Same reload rule as the picker settings item.
    			mOptionsWasSelected = true;

    			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO, 
    					-9, -9, 
    					-9, PnBaseActivityUtils.FRAGMENT_IX_PICKER_PLAYLIST, 
    					-9, null, null, 
    					TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_PLAYLIST_SETTINGS");
    			if (ret != 0) Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_PLAYLIST_SETTINGS: " +
    					"PnBaseActivityUtils.goToNewFragment() returned ret=" + ret);
    			
    			ret_val = true;
    			break;
    		}
    		
    		default:
    		{
    			// Unknown ids are passed to the superclass, whose result is returned.
    			ret_val = super.onOptionsItemSelected(item);
    			break;
    		}
		}
		
		return ret_val;
	}
	
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Group Id is normally not used but must be provided.
		// Item Id is required.
		// Order defines the order of the item.
		menu.add(0, MENU_GENERAL_SETTINGS, 1, R.string.pn_menu_general_settings).
                    setIcon(android.R.drawable.ic_menu_preferences);
		// Both settings items use order 1, while the playlist settings item below uses order 0 and
		// so is listed first.
		menu.add(0, MENU_ALARM_PICKER_SETTINGS, 1, R.string.pn_pick_menu_settings).
                    setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ALARM_PICKER_PLAYLIST_SETTINGS, 0, R.string.pn_picker_tab_playlists).
				    setIcon(android.R.drawable.ic_menu_preferences);
    }
    
    
    private void startNewAsyncTask() {
		// mDialog is set by OnDoInBackground and cleared by the handler on HANDLER_END_CODE, so a
		// second call during a load only logs.
		if (mDialog == null) {	// If a dialog thread is allready running don't start another		
			// Dropping the old adapter means that a failed load leaves mAdapter null, and
			// OnDoInBackground then reports that no playlist was found.
			if (mAdapter != null) {
				mAdapter = null;		
			}
			// Hides an earlier no-playlist message before the new load starts.
			if (mTextViewInfo1 != null) mTextViewInfo1.setVisibility(View.GONE);

	    	String titleStr = getString(R.string.pn_reading_playlists);
	    	// The handler passed here is the one OnDoInBackground later receives and posts its
	    	// result codes to.
	    	PnPickerProgressDialogListFragmentCheckThread thread = new PnPickerProgressDialogListFragmentCheckThread(this, 0, titleStr, 
	    		getString(R.string.pn_please_wait), progressHandler);      
	    	thread.start();
		}
		else {
			Log.e(TAG, "A thread is allready started!");
		}
    }
    
    

	@Override
	public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler) {
		// Storing the dialog marks the load as running; the handler drops every message while
		// mDialog is null.
		mDialog = dialog;
		
  		Log.v(TAG, "OnDoInBackground() getTrackPnPickerDataList(); called");
     	// mPlaylistSelect is the value clamped in onActivityCreated.
     	PnPickerData[] pnPickerDataList = PnPickerUtils.getPlaylistPnPickerDataList(mActivity, mPlaylistSelect, null);
     	
 		// With no dialog or no data, no adapter is built and the no-playlist path below runs.
 		if ((mDialog == null) || (pnPickerDataList == null)) {
 			Log.e(TAG, "pnPickerDataList == null");
 			mAdapter = null;
 		}
 		else {
 			Log.v(TAG, "pnPickerDataList.length=" + pnPickerDataList.length);
 			mAdapter = new PnPickerListAdapter(mActivity, pnPickerDataList);
 		}

     	if (mAdapter != null) {
         	// All playlists are loaded.
     		
     		// Update UI to show all playlists.
    		if (progressHandler != null) {
    			// Both messages go to the same handler queue, so the adapter is set before
    			// END_CODE clears mDialog; in the reverse order the adapter message would be
    			// ignored.
    			Message setAdapter = progressHandler.obtainMessage(HANDLER_SET_ADAPTER_CODE);
    			progressHandler.sendMessage(setAdapter);
    			progressHandler.sendEmptyMessage(HANDLER_END_CODE);
    		}

    		// Wait up to 2 seconds for the handler to process HANDLER_END_CODE
    		long startTick = System.currentTimeMillis();
    		// Polls every 20 ms until the handler has cleared mDialog. After 2000 ms, roughly 100
    		// sleeps, it gives up and returns anyway.
    		while ((mDialog != null) && (progressHandler != null)) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException: e=" + e.getMessage());
				}
	    		
				if ((System.currentTimeMillis() - startTick) > 2000) {
					Log.e(TAG, "No HANDLER_END_CODE message received in 2 second");
					break;
				}
    		}

    		Log.v(TAG, "Waited " + (System.currentTimeMillis() - startTick) + " ms");
    		
    		// Returning here keeps the no-playlist message below from being sent after a
    		// successful load.
    		return;
    	}
    	
    	// Reached when no adapter was built. The message is only posted while a dialog is set and
    	// a handler exists.
    	if ((mDialog != null) && (progressHandler != null)) {
    		Message foundNoRadioStation = progressHandler.obtainMessage(HANDLER_NO_PLAYLIST_CODE);
    		// The resource string is resolved on this thread and carried in msg.obj to the
    		// handler, which shows it.
    		foundNoRadioStation.obj = getString(R.string.pn_no_playlist_found);
    		progressHandler.sendMessage(foundNoRadioStation);
    		progressHandler.sendEmptyMessage(HANDLER_END_CODE);
    	}
	}
}
