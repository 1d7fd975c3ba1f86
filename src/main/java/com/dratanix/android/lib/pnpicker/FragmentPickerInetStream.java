/*
 * Shows the internet streams an alarm can use as a list, and lets the user pick one, add a new
 * one, or edit, remove or delete an existing one. onActivityCreated reads the incoming alarm type
 * and cursor id and asks for a load. onResume applies any result bundle left by a fragment that
 * returned here, writes the changes to the station database and then reloads the list. A reload
 * starts a PnPickerProgressDialogListFragmentCheckThread with this fragment as its callback.
 * OnDoInBackground builds the adapter and posts codes to progressHandler, which installs the
 * adapter and clears mDialog. mDialog is shared between these methods as a busy flag, and
 * mDbSmilByPnRadioStation caches the station row between the context menu, the edit screen and
 * onResume.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.dbalarm.DbAlarmUpdateHandler;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.smilbypnxml.SmilByPnXmlRadioStationDbUpdateHandler;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

/**
 * Implements the thread's callback interface so the progress thread can hand its dialog and
 * handler back through OnDoInBackground.
 */
public class FragmentPickerInetStream extends ListFragment 
implements PnPickerProgressDialogListFragmentCheckThread.IOnDoInBackground{
	public static final String TAG = "FragmentPickerInetStream";

	/**
	 * Item ids are Menu.NONE (0) plus an offset, giving 0 to 3. onCreateOptionsMenu adds items
	 * with these ids and onOptionsItemSelected matches them.
	 */
	private static final int MENU_GENERAL_SETTINGS = Menu.NONE + 0;
	private static final int MENU_ALARM_PICKER_SETTINGS = Menu.NONE + 1;
	private static final int MENU_ALARM_PICKER_CREATE_NEW_INET_STREAM = Menu.NONE + 2;
	private static final int MENU_ALARM_PICKER_SELECT_A_NEW_INET_STREAM = Menu.NONE + 3;
	
	/**
	 * -1 and -222 are also the defaults used when the send bundle lacks the keys, so these values
	 * mean that no alarm was supplied.
	 */
	private int mAlarmType = -1;
	private long mAlarmCursorId = -222;

	private Activity mActivity; 
	/**
	 * Set by the options entries that leave this fragment, so the next onResume reloads the list.
	 * The general settings entry does not set it.
	 */
	private boolean mOptionsWasSelected = false;
	/**
	 * Asks onResume for a reload. onResume clears it once the load has been started.
	 */
	private boolean mStartNewAsyncTask = false;
	
	private PnBaseActivityData mPnBaseActivityData;
	
	/**
	 * Station row kept between callbacks. It is reused only while its mId matches the id being
	 * handled, and it is reset to null before going to the create or select screens so a later
	 * create result does not edit an old row.
	 */
	private DbSmilByPnRadioStation mDbSmilByPnRadioStation = null;
	
	/**
	 * Negative codes that OnDoInBackground posts to progressHandler.
	 */
	private static final int HANDLER_SET_ADAPTER_CODE = -55;
	private static final int HANDLER_NO_INET_STREAM_CODE = -43;
	private static final int HANDLER_END_CODE = -99;

	/**
	 * Non-null from the moment OnDoInBackground stores the dialog until progressHandler handles
	 * HANDLER_END_CODE. While it is non-null, startNewAsyncTask refuses to start another thread.
	 */
	private ProgressDialog mDialog = null;
	private PnPickerListAdapter mAdapter = null;
	private TextView mTextViewInfo1 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container, 
            Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView called");
		// Later callbacks use this cached activity, including the background load, so it must be
		// set before onActivityCreated runs.
		mActivity = getActivity();
	    View view = inflater.inflate(R.layout.pn_picker_fragment_artist, container, false);
	    if(view != null){
	    	mTextViewInfo1 = (TextView)view.findViewById(R.id.tab_playlist_info1);
	    	// Hidden until a load finds no streams.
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
		// If the base activity data cannot be set up, the hosting activity is cancelled and
		// finished, and the list is never loaded.
		boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
		if(ret == false){
			Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned "
					+"false");
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		}else{
			if(mPnBaseActivityData.mSendBundle != null){
				mAlarmType = mPnBaseActivityData.mSendBundle.getInt("alarmType", -1);
				mAlarmCursorId = mPnBaseActivityData.mSendBundle.getLong("alarmCursorId", -222);
			}

			Log.d(TAG, "[onActivityCreated] "
					+"mAlarmType="+mAlarmType
					+",mAlarmCursorId="+mAlarmCursorId);

			// Lets typing filter the list items.
			getListView().setTextFilterEnabled(true);
			
			// Long-pressing a row now calls onCreateContextMenu here.
			getListView().setOnCreateContextMenuListener(this);
			setHasOptionsMenu(true);

			// Makes the first onResume load the list.
			mStartNewAsyncTask = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// mReturnBundle holds what a fragment returned when it navigated back here, and
		// returnResult says which fragment that was.
		if( (mPnBaseActivityData != null)
			&&(mPnBaseActivityData.mReturnBundle != null) ){
			int returnResult = mPnBaseActivityData.mReturnBundle.getInt("returnResult");
			switch(returnResult){
			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY:{
				boolean wasShowHideCalled = mPnBaseActivityData.mReturnBundle.getBoolean("was_country_show_hide_called", false);
				if(wasShowHideCalled == true){
					Log.w(TAG, "FRAGMENT_IX_SELECT_COUNTRY: "
					+"Country Show/Hide was called!");
					// After countries were shown or hidden, check whether any station was removed.
					// If one was, the alarms that use removed internet streams are checked.
					boolean bCheckResult = 
					SmilByPnXmlRadioStationDbUpdateHandler.checkIfAtLeasOneRadioStationIsRemoved(
						mActivity, null, -1);
					if(bCheckResult == true){
						DbAlarmUpdateHandler.
						checkRemovedInternetStreams(mActivity);
					}
				}
				break;
			}
			case PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION:{
				boolean wasShowHideCalled = mPnBaseActivityData.mReturnBundle.getBoolean("was_country_show_hide_called", false);
				if(wasShowHideCalled == true){
					Log.w(TAG, "FRAGMENT_IX_SELECT_RADIO_STATION: "
					+"Country Show/Hide was called!");	
					boolean bCheckResult = 
					SmilByPnXmlRadioStationDbUpdateHandler.checkIfAtLeasOneRadioStationIsRemoved(
						mActivity, null, -1);
					if(bCheckResult == true){
						DbAlarmUpdateHandler.
						checkRemovedInternetStreams(mActivity);
					}
				}
				// The id is stored as an int and widened to long. -1 means the user left without
				// choosing a station.
				long lRadioStationId = mPnBaseActivityData.mReturnBundle.getInt("selected_radio_station_id", -1);
				if(lRadioStationId != -1){
					String alt_source = mPnBaseActivityData.mReturnBundle.getString("selected_radio_station_alt_source");
					// Reloads the chosen row and saves the returned alternate source with
					// mAltSourceActive set to 1. That value is the one the context menu's remove
					// action expects.
					DbSmilByPnRadioStation ds = 
					DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(
							mActivity, lRadioStationId);
					ds.mAltSource = alt_source;
					ds.mAltSourceActive = 1;
					DbSmilByPnRadioStationUtils.
					dbUpdateDbSmilByPnRadioStation(mActivity, ds);
				}else{
					Toast toast = Toast.makeText(mActivity,
							"Select country canceled.", Toast.LENGTH_LONG);
					PNToastMaster.setToast(toast);
					toast.show();		
				}
				
				mStartNewAsyncTask = true;
				break;
			}
			case PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM:{
				// An id of -1 means a new stream was entered. Any other id is the row that was
				// sent out for editing from the context menu.
				long lRadioStationId = mPnBaseActivityData.mReturnBundle.getLong("smilbypn_id", -1);
				String source = mPnBaseActivityData.mReturnBundle.getString("smilbypn_source"); 
				String title = mPnBaseActivityData.mReturnBundle.getString("smilbypn_title");
				if(lRadioStationId == -1){
					// The new row carries only the title, with empty strings and zeros elsewhere.
					// mAltSourceActive = 2 is the value for which the context menu offers edit and
					// delete.
					DbSmilByPnRadioStation smilByPnRadioStation = new DbSmilByPnRadioStation(
							"", "", "", title, 
							"", "", 
							0, 0, 0, 
							true);

					smilByPnRadioStation.mAltSourceActive = 2;
					smilByPnRadioStation.mAltSource = source;

					DbSmilByPnRadioStationUtils.dbAddNewDbSmilByPnRadioStation(
							mActivity, smilByPnRadioStation);
				}else{
					// The cached row is reused only if it is the row being edited. Otherwise it is
					// read again by id before the source and title are overwritten.
					if( (mDbSmilByPnRadioStation == null)
						||(mDbSmilByPnRadioStation.mId != lRadioStationId) ){
						
						mDbSmilByPnRadioStation = 
						DbSmilByPnRadioStationUtils.
						getAllDbSmilByPnRadioStationCursorOfId(
							mActivity, lRadioStationId);
					}
					
					mDbSmilByPnRadioStation.mAltSource = source;
					mDbSmilByPnRadioStation.mName = title;
					DbSmilByPnRadioStationUtils.
					dbUpdateDbSmilByPnRadioStation(mActivity, mDbSmilByPnRadioStation);
				}
				mStartNewAsyncTask = true;
				break;
			}
			default:{
				Log.e(TAG, "[onResume] Invalid returnResult="+returnResult);
				break;
			}
			}
		}
		
		// A reload follows either a return from an options screen or a handled result.
		if( (mOptionsWasSelected == true)
			||(mStartNewAsyncTask == true) ){
	
			mOptionsWasSelected = false;

			// Clear the list before it is reloaded
			setListAdapter(null);

			startNewAsyncTask();
			
			// Cleared after the start so a later resume without new work does not reload again.
			mStartNewAsyncTask = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The alarm type and cursor id are written into the send bundle so that onActivityCreated
		// can read them back after a restore.
		if(mPnBaseActivityData == null){
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
		}else if(mPnBaseActivityData.mSendBundle == null){
			Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData.mSendBundle == null");
		}else{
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
		Log.d(TAG, "onActivityResult() called, requestCode=0x"
			+Integer.toHexString(requestCode)
			+",resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view,
								int position, long id) {
		Log.w(TAG, "[onListItemClick]");

		PnPickerData pnPickerData = (PnPickerData)
	    getListView().getItemAtPosition(position);
		// Clicks on an empty list, or on a position with no item, are ignored.
		if ((getListView().getCount() == 0)||(pnPickerData == null)) {
			return;			
		}
		
		long alarmCursorId = pnPickerData.getId();

		// -21: create new inet stream item
		if(alarmCursorId == -21){
			// Forgetting the cached row makes onResume take the create path for the returned id.
			mDbSmilByPnRadioStation = null;
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM, 
					-9, -9, -9, -9, -9, 
					null, null, 
					TAG, "onListItemClick(): CREATE_NEW_INET_STREAM"); 
			if(ret != 0){
				Log.e(TAG, "onListItemClick(): CREATE_NEW_INET_STREAM: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
		// -22: select an inet stream item
		}else if(alarmCursorId == -22){
			mDbSmilByPnRadioStation = null;
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, 
					-9, -9, -9, -9, -9, 
					null, null, 
					TAG, "onListItemClick(): PnPickerPrefs.SELECT_A_INET_STREAM"); 
			if(ret != 0){
				Log.e(TAG, "onListItemClick(): PnPickerPrefs.SELECT_A_INET_STREAM: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
		}else{
			// Any other id is an alarm cursor id. Its alarm type is looked up, and both values are
			// returned to the fragment recorded in mReturnCode, tagged with
			// FRAGMENT_IX_PICKER_INET_ST.
			int alarmType = DbAlarmCursorUtils.
			getAlarmType(mActivity, -1, -1, -1, -1, alarmCursorId);

			Bundle returnBundle = new Bundle();
			returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST);
			returnBundle.putInt("alarmType", alarmType);
			returnBundle.putLong("alarmCursorId", alarmCursorId);

			int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					/*previous_fragment*/mPnBaseActivityData.mReturnCode, 
					-9, -9, -9, -9, -9, 
					returnBundle, null,
					TAG, "onListItemClick(): RESULT_OK");
			if(ret != 0){
				Log.e(TAG, "onListItemClick(): RESULT_OK: "
					+"PnBaseActivityUtils.goToNewFragment() returned"
					+" ret="+ret);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo information =
			    (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter row id is narrowed to int. If there is no menu info, the id stays -1 and
		// handling goes to the superclass.
		int cursorId = -1;
		if(information != null){
			cursorId = (int) information.id;
		}
		
		if(cursorId == -1){
			return super.onContextItemSelected(item);
		}

		// Reuses the row cached by onCreateContextMenu when its id matches. Otherwise the row is
		// loaded by the id of the adapter item.
		if( (mDbSmilByPnRadioStation == null)
			||(mDbSmilByPnRadioStation.mId != cursorId) ){
			
			PnPickerData pnPickerData = (PnPickerData)
			getListAdapter().getItem(information.position);

			mDbSmilByPnRadioStation = 
			DbSmilByPnRadioStationUtils.
			getAllDbSmilByPnRadioStationCursorOfId(
				mActivity, pnPickerData.getId());
			
		}

		int itemId = item.getItemId();
		if (itemId == R.id.pn_pick_menu_item_remove_inet_stream) {
			// Remove only turns off the alternate source by setting the value to 0. The row stays
			// in the database, and the list is reloaded.
			if(mDbSmilByPnRadioStation.mAltSourceActive == 1){
				mDbSmilByPnRadioStation.mAltSourceActive = 0;
				DbSmilByPnRadioStationUtils.dbUpdateDbSmilByPnRadioStation(mActivity, mDbSmilByPnRadioStation);
				startNewAsyncTask();
			}else{
				Log.e(TAG, "onContextItemSelected(pn_menu_item_remove_inet_stream)"
						+": mAltSourceActive("+mDbSmilByPnRadioStation.mAltSourceActive+")"
								+" != (1)"+"ALT_SOURCE_ACTIVE");
			}
			return true;
		}else if (itemId == R.id.pn_pick_menu_item_delete_inet_stream) {
			// Delete needs confirmation and applies only to rows with the value 2.
			if(mDbSmilByPnRadioStation.mAltSourceActive == 2){
				new AlertDialog.Builder(mActivity)
					.setTitle(getString(R.string.pn_pick_menu_delete_inet_stream))
					.setMessage(getString(R.string.pn_pick_menu_delete_inet_stream_confirm))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Reads the cached row when OK is pressed, not when the dialog was
							// built. A missing row or a negative id shows a diagnostic toast
							// instead of deleting anything.
							DbSmilByPnRadioStation s = mDbSmilByPnRadioStation;
							if( (s == null)||(s.mId < 0) ){
								Toast toast = Toast.makeText(mActivity,
									"s == null("+(s == null)+") || s.mId("+((s != null)?s.mId:-99)+") < 0", 
									Toast.LENGTH_LONG);
								PNToastMaster.setToast(toast);
								toast.show();
							}else{
								DbSmilByPnRadioStationUtils.
								dbDeleteDbSmilByPnRadioStation(mActivity, s);
								startNewAsyncTask();
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			}else{
				Log.e(TAG, "onContextItemSelected(pn_menu_item_delete_inet_stream)"
						+": mAltSourceActive("+mDbSmilByPnRadioStation.mAltSourceActive+")"
								+" != (2)"+"ALT_SOURCE_INTERNAL_EDITED");
			}
			return true;	
		}else if (itemId == R.id.pn_pick_menu_item_edit_inet_stream) {

			// Edit sends the row's id, source and title to the create screen. Because that id is
			// not -1, onResume later takes the update path.
			if(mDbSmilByPnRadioStation.mAltSourceActive == 2){

				Bundle sendBundle = new Bundle();
				sendBundle.putLong("smilbypn_id", mDbSmilByPnRadioStation.mId);
				sendBundle.putString("smilbypn_source", mDbSmilByPnRadioStation.mAltSource);
				sendBundle.putString("smilbypn_title", mDbSmilByPnRadioStation.mName);
				
				int ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
						PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM, 
						-9, -9, -9, -9, -9, 
						null, sendBundle,
						TAG, "onContextItemSelected(): pn_pick_menu_item_edit_inet_stream");
				if(ret != 0){
					Log.e(TAG, "onContextItemSelected(): pn_pick_menu_item_edit_inet_stream: "
							+"PnBaseActivityUtils.goToNewFragment() returned"
							+" ret="+ret);
				}
			}else{
				Log.e(TAG, "onContextItemSelected(pn_menu_item_edit_inet_stream)"
						+": mAltSourceActive("+mDbSmilByPnRadioStation.mAltSourceActive+")"
								+" != (2)"+"ALT_SOURCE_INTERNAL_EDITED");
			}
			return true;	
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	    // Reads the long-pressed row fresh each time and caches it for onContextItemSelected. Rows
	    // with the value 2 get the edit/delete menu, and all other rows get the plain menu.
	    PnPickerData pnPickerData = (PnPickerData)
	    getListAdapter().getItem(info.position);
	    
	    mDbSmilByPnRadioStation = 
	    DbSmilByPnRadioStationUtils.
	    getAllDbSmilByPnRadioStationCursorOfId(
	    	mActivity, pnPickerData.getId());

		if(mDbSmilByPnRadioStation.mAltSourceActive == 2){
			mActivity.getMenuInflater().inflate(
				R.menu.pn_pick_inet_stream_context_internal_edit_menu, menu);
		}else{
			mActivity.getMenuInflater().inflate(
				R.menu.pn_pick_inet_stream_context_menu, menu);
		}
		
	    // The menu header shows the station's name.
	    menu.setHeaderTitle(mDbSmilByPnRadioStation.mName);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case MENU_GENERAL_SETTINGS:
			// The first -9 values are not given. This fragment is passed twice as the place to
			// come back to.
			int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN, 
					-9, -9, PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, 
					PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, -9,
					null, null,
					TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
			if(ret != 0){
				Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
			return true;
			
		case MENU_ALARM_PICKER_SETTINGS:
			mOptionsWasSelected = true;
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN, 
					-9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_PICKER_INET_ST, -9,
					null, null,
					TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS");
			if(ret != 0){
				Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_SETTINGS: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
			return true;
		case MENU_ALARM_PICKER_CREATE_NEW_INET_STREAM:{
			mOptionsWasSelected = true;
			mDbSmilByPnRadioStation = null;
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_CREATE_INET_STREAM, 
					-9, -9, -9, -9, -9, 
					null, null, 
					TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_CREATE_NEW_INET_STREAM"); 
			if(ret != 0){
				Log.e(TAG, "onOptionsItemSelected(): MENU_ALARM_PICKER_CREATE_NEW_INET_STREAM: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
			return true;
		}
		case MENU_ALARM_PICKER_SELECT_A_NEW_INET_STREAM:{
			mOptionsWasSelected = true;
			mDbSmilByPnRadioStation = null;
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 
					PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, 
					-9, -9, -9, -9, -9, 
					null, null, 
					TAG, "onListItemClick(): PnPickerPrefs.SELECT_A_INET_STREAM"); 
			if(ret != 0){
				Log.e(TAG, "onListItemClick(): PnPickerPrefs.SELECT_A_INET_STREAM: "
						+"PnBaseActivityUtils.goToNewFragment() returned"
						+" ret="+ret);
			}
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	
		// The create and select entries use order 0 and the two settings entries use order 1, so
		// the add actions sort first.
		MenuItem menuItem = menu.add(Menu.NONE, MENU_GENERAL_SETTINGS, 1,
				R.string.pn_menu_general_settings);
		menuItem.setIcon(android.R.drawable.ic_menu_preferences);

		menuItem = menu.add(Menu.NONE, MENU_ALARM_PICKER_SETTINGS, 1,
				R.string.pn_pick_menu_settings);
		menuItem.setIcon(android.R.drawable.ic_menu_preferences);
		
		menuItem = menu.add(Menu.NONE, MENU_ALARM_PICKER_CREATE_NEW_INET_STREAM, 0,
				R.string.pn_pick_listitem_create_new_inet_stream);
		menuItem.setIcon(android.R.drawable.ic_menu_add);
		
		menuItem = menu.add(Menu.NONE, MENU_ALARM_PICKER_SELECT_A_NEW_INET_STREAM, 0,
				R.string.pn_pick_listitem_select_a_new_inet_stream);
		menuItem.setIcon(android.R.drawable.ic_menu_add);
	}

	/**
	 * Starts a load only when none is running. The old adapter and the info line are dropped
	 * first, and the thread receives this fragment as its callback together with progressHandler.
	 */
	private void startNewAsyncTask(){
		if(mDialog == null){
			if(mAdapter != null){
				mAdapter = null;
			}
    		if(mTextViewInfo1 != null){
    			mTextViewInfo1.setVisibility(View.GONE);
    		}
    		String titleStr = getString(R.string.pn_reading_inet_streams);
	    	PnPickerProgressDialogListFragmentCheckThread thread =
	    		new PnPickerProgressDialogListFragmentCheckThread(this, 
	    			0,
	    			titleStr,
					getString(R.string.pn_please_wait), 
					progressHandler);
			thread.start();	
		}else{
			Log.e(TAG, "A thread is allready started!");
		}
	}
	
	/**
	 * Messages are acted on only while mDialog is set. HANDLER_END_CODE clears mDialog, which ends
	 * the wait loop in OnDoInBackground and allows startNewAsyncTask to run again.
	 */
	Handler progressHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mDialog != null){
				switch(msg.what){
				case HANDLER_SET_ADAPTER_CODE:{
					setListAdapter(mAdapter);
					break;
				}
				case HANDLER_NO_INET_STREAM_CODE:{
					if(mTextViewInfo1 != null){
						mTextViewInfo1.setVisibility(View.VISIBLE);
						mTextViewInfo1.setText((String)msg.obj);
					}else{
						// No info view, so show the message as a toast.
						Toast toast = Toast.makeText(mActivity,
								(String)msg.obj, Toast.LENGTH_LONG);
						PNToastMaster.setToast(toast);
						toast.show();
					}
					break;
				}
				case HANDLER_END_CODE:{
					mDialog = null;
					break;
				}
				default:{
					Log.e(TAG, "Unknown code="+msg.what);
					break;
				}
				}
			}
		}
	};

	@Override
	public void OnDoInBackground(ProgressDialog dialog, Handler progressHandler) {
		// Storing the dialog marks a load as running until the handler clears it.
		mDialog = dialog;

		Log.v(TAG, "OnDoInBackground() getTrackPnPickerDataList(); called");

		// A null list leads to the no-stream branch below.
		PnPickerData[] pnPickerDataList = PnPickerUtils.getInetStreamPnPickerDataList(
				mActivity, null);

		Message m;
		if( (mDialog != null)
			&&(pnPickerDataList != null) ){

			Log.v(TAG, "pnPickerDataList.length="+pnPickerDataList.length);
			
			mAdapter = new PnPickerListAdapter(mActivity, pnPickerDataList);
		}else{
			Log.e(TAG, "pnPickerDataList == null");
			mAdapter = null;
		}

		if(mAdapter != null){
			if(progressHandler != null){
				// The set-adapter message is posted before the end message. Because the handler
				// acts only while mDialog is non-null, the adapter is installed before mDialog is
				// cleared.
				m = progressHandler.obtainMessage(HANDLER_SET_ADAPTER_CODE);
				progressHandler.sendMessage(m);
				progressHandler.sendEmptyMessage(HANDLER_END_CODE);
			}

			// Wait in this thread until the HANDLER_END_CODE message is handled (max 2 seconds).
			long startTick = System.currentTimeMillis();
			// Polls every 20 ms until the handler clears mDialog. After 2000 ms it gives up, which
			// is roughly 100 polls, and in that case mDialog stays set.
			while( (mDialog != null)&&(progressHandler != null) ){
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException: e="+e.getMessage());
				}

				if(( System.currentTimeMillis() - startTick) > 2000){
					Log.e(TAG, "No HANDLER_END_CODE message received in 2 second");
					break;
				}
			}
			
			Log.v(TAG, "Waited "+(System.currentTimeMillis() - startTick)+" ms");
		}else{
			// With no list, the text for streams not found is posted first and then the end code.
			// This path does not wait for the handler.
			if( (mDialog != null)&&(progressHandler != null) ){
				m = progressHandler.obtainMessage(HANDLER_NO_INET_STREAM_CODE);
				m.obj = getString(R.string.pn_no_inet_stream_found);
				progressHandler.sendMessage(m);
				progressHandler.sendEmptyMessage(HANDLER_END_CODE);
			}

		}
	}
}
