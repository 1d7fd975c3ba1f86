/*
 * Shows the radio stations of one country, given by the show_country_nr_from extra, and returns
 * the chosen station's id and alternate stream source to the caller. loadRadioStations starts a
 * ProgressTask with this activity as its callback; runInBackground receives the dialog and a
 * handler, loads the stations, builds the adapter, then posts HANDLER_UPDATE_ADAPTER and
 * HANDLER_END_CODE so that dispatchMessage installs the adapter and clears progressDialog.
 * runInBackground polls progressDialog until it is cleared or two seconds pass. Options menu items
 * open settings screens for station visibility, alternate types, baud rates and sort order, and
 * their results trigger a reload. onTouch measures horizontal swipes and records their direction.
 */
package com.dratanix.android.app.clockradiobypn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.app.clockradiobypn.db.smilbypncountry.CountryCursorReader;
import com.dratanix.android.app.clockradiobypn.db.smilbypnradiostation.RadioStation;
import com.dratanix.android.app.clockradiobypn.stationlist.BaudrateNames;
import com.dratanix.android.app.clockradiobypn.stationlist.RadioStationAdapter;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.Preferences;
import com.dratanix.android.app.clockradiobypn.utils.ProgressTask;
import com.dratanix.android.app.clockradiobypn.utils.ToastHelper;

import java.lang.ref.WeakReference;

public class SmilByPnXmlSelectRadioStationActivity extends AppCompatActivity implements 
View.OnTouchListener,
AdapterView.OnItemClickListener,
ProgressTask.TaskCallback
{
	/**
	 * Holds the activity only through a weak reference so a queued message does not keep it alive;
	 * a message arriving after the activity is collected is dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<SmilByPnXmlSelectRadioStationActivity> activityRef;
		ActivityHandler(SmilByPnXmlSelectRadioStationActivity activity) {
			activityRef = new WeakReference<SmilByPnXmlSelectRadioStationActivity>(activity);
		}
		/**
		 * When a message appear from a other thread
		 * use this to update user interface
		 */
		@Override
		public void handleMessage(Message message)
		{
			SmilByPnXmlSelectRadioStationActivity activity = activityRef.get();
			if(activity != null){
				activity.dispatchMessage(message);
			}
		}
	}
	// MENU FOR RUN-TIME OPTIIONS -------------------------------------------------------
	private static final int RUN_TIME_FIRST_ID = 0;
	/**
	 * Menu item ids passed to menu.add and matched in onOptionsItemSelected.
	 */
	private static final int MENU_ITEM_SHOW_HIDE_RADIO_STATION_CHOICES                 = RUN_TIME_FIRST_ID + 0;
	private static final int MENU_ITEM_SHOW_HIDE_TYPE_ALTS_CHOICES                     = RUN_TIME_FIRST_ID + 1;
	private static final int MENU_ITEM_SHOW_HIDE_BAUDRATE_ALTS_CHOICES                 = RUN_TIME_FIRST_ID + 2;
	private static final int MENU_ITEM_SELECT_COUNTRY_SORT_ORDER_CHOICES               = RUN_TIME_FIRST_ID + 3;
	// ACTIVITY CONSTANTS FOR WHAT STARTED THE ACTIVITY ---------------------------------
	private static final int ACTIVITY_FIRST_ID = RUN_TIME_FIRST_ID + 37237;
	/**
	 * Request codes for startActivityForResult, offset far from the menu ids; onActivityResult
	 * tells the returning screen apart by them.
	 */
	private static final int SHOW_HIDE_RADIO_STATION_CHOICES_ACTIVITY_ID               = ACTIVITY_FIRST_ID + 1;
	private static final int SHOW_HIDE_TYPE_ALTS_CHOICES_ACTIVITY_ID                   = ACTIVITY_FIRST_ID + 2;
	private static final int SHOW_HIDE_BAUDRATE_ALTS_CHOICES_ACTIVITY_ID               = ACTIVITY_FIRST_ID + 3;
	private static final int SELECT_COUNTRY_SORT_ORDER_CHOICES_ACTIVITY_ID             = ACTIVITY_FIRST_ID + 4;
	// MESSAGE CONSTANTS ----------------------------------------------------------------
	private static final int HANDLER_END_CODE                = -99;
	/**
	 * Message what codes posted by runInBackground and read in dispatchMessage.
	 */
	private static final int HANDLER_INFORM_CODE             = -40;

	private static final int HANDLER_UPDATE_ADAPTER          = -55;

	// Private variables
	// -----------------
	private Context appContext = null;
	private ListView listView = null;
	private ArrayAdapter<RadioStation> stationAdapter = null;
	/**
	 * Filled by runInBackground; onItemClick indexes it by the clicked row id.
	 */
	private RadioStation[] stations = null;
	private int countryNr = 0;
	
	/**
	 * Non-null while a load is in progress: runInBackground sets it, and dispatchMessage clears it
	 * on HANDLER_END_CODE, which is the completion signal the wait loop watches.
	 */
	private ProgressDialog progressDialog = null;
	
	// Swipe helpers
	private float diffX = 0;
	private float diffY = 0;
	private float rightSwipeThreshold = 60;
	private float leftSwipeThreshold = 60;
	private float lastX = 0;
	private float lastY = 0;
	private boolean swipedRight = false;
	private boolean swipedLeft = false;
	// End of Variables
	
	/**************************
	 * PRIVATE METHODS        *
	 **************************/
	private void dispatchMessage(Message message)
	{
		// Messages are ignored once progressDialog is null, so anything handled after
		// HANDLER_END_CODE has no effect.
		if( progressDialog != null )
		{
			switch( message.what )
			{
			case HANDLER_UPDATE_ADAPTER:
				// Setting the adapter here does the ListView change on the handler's thread rather
				// than inside runInBackground.
				listView.setAdapter(stationAdapter);
				break;
			case HANDLER_END_CODE:
				progressDialog = null;
				break;

			case HANDLER_INFORM_CODE:
				{
					// Reports that no stations were found and closes the screen with
					// RESULT_CANCELED.
					Toast toast = Toast.makeText(appContext, (String) message.obj, Toast.LENGTH_LONG);
					ToastHelper.applyStyle(toast);
					toast.show();
					cancelAndFinish();
					finish();
				}
				break;
			default:
				Logger.error("SmilByPnXmlSelectRadioStationActivity", "Unknown code=" + message.what);
				break;
			}
		}
	}
	private void loadRadioStations()
	{
		// Dropped before each load; runInBackground builds a new adapter from the freshly loaded
		// stations.
		stationAdapter = null;
		String message = this.getString(R.string.pn_reading_radio_stations_from) + " " +
		                 CountryCursorReader.getCountryName(this, countryNr);
		// A new handler is made per load; created from onCreate or onActivityResult, it is bound
		// to the UI thread's looper, so dispatchMessage runs there.
		new ProgressTask(
				this,
				0, // no progress
				message,
				this.getString(R.string.pn_please_wait),
				new ActivityHandler(this)).start();
	}
	private void cancelAndFinish()
	{
		setResult(android.app.Activity.RESULT_CANCELED);
		finish();
	}
	/**************************
	 * OVERIRIDED METHODS     *
	 **************************/

	@Override
	public void runInBackground(ProgressDialog dialog, Handler handler)
	{
		// Stored first so dispatchMessage acts on the messages below and the wait loop can see
		// when it is cleared.
		progressDialog = dialog;
		Logger.info("SmilByPnXmlSelectRadioStationActivity","OnDoInBackground() getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(); called");
		stations = BaudrateNames.loadStations(this.getBaseContext(), countryNr);
    	if(stations != null){
			listView = (ListView) findViewById(android.R.id.list);
			listView.setOnItemClickListener(this);
			listView.setItemsCanFocus(true);
			
			stationAdapter = new RadioStationAdapter(this, stations);
			// The adapter update is queued before the end code, so it is handled while
			// progressDialog is still set; in the reverse order dispatchMessage would ignore it.
			if(handler != null){
				// Fire message to update this adapter in UI thread
				handler.sendMessage(handler.obtainMessage(HANDLER_UPDATE_ADAPTER));
				// Fire message saying that this ends
				handler.sendEmptyMessage(HANDLER_END_CODE);
			}
			final long t0 = System.currentTimeMillis();
			// Polls every 20 ms until the end code has cleared progressDialog, or gives up after
			// 2000 ms; e.g. if the handler's thread is busy for 3 s, an error is logged and the
			// method returns after about 2 s.
			while(progressDialog != null && handler != null)
			{
				try {Thread.sleep(20);} catch (InterruptedException e) {Logger.error("SmilByPnXmlSelectRadioStationActivity","InterruptedException: e=" + e.getMessage()); }
				if(System.currentTimeMillis() - t0 > 2000){// break after 2 second
					Logger.error("SmilByPnXmlSelectRadioStationActivity","No HANDLER_END_CODE message received in 2 second");
					break;
				}
			}
			final long t1 = System.currentTimeMillis();
			Logger.info("SmilByPnXmlSelectRadioStationActivity","Waited " + (t1 - t0) + " ms");
    	}
    	else if(handler != null){
			// The inform message is queued before the end code, so the toast and close happen
			// while progressDialog is still set.
			Message message = handler.obtainMessage(HANDLER_INFORM_CODE);
			message.obj = "Found no radio stations for '" + CountryCursorReader.getCountryName(this, countryNr) + "'(" + countryNr + ")";
			// Fire message with code and text to show with Toast from Handler in this activity
			handler.sendMessage(message);
			// Fire message saying that this ends
			handler.sendEmptyMessage(HANDLER_END_CODE);
    	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode){
			// A RESULT_OK under this code forwards the returned intent unchanged as this
			// activity's own result.
			case ACTIVITY_FIRST_ID:
				if(resultCode == android.app.Activity.RESULT_OK)
				{ // Return data to caller
					setResult(android.app.Activity.RESULT_OK, data);
					finish();
				}
				break;
			// The three show/hide settings screens cause a reload only when they report RESULT_OK.
			case SHOW_HIDE_RADIO_STATION_CHOICES_ACTIVITY_ID:
			case SHOW_HIDE_TYPE_ALTS_CHOICES_ACTIVITY_ID:
			case SHOW_HIDE_BAUDRATE_ALTS_CHOICES_ACTIVITY_ID:
				if(resultCode == android.app.Activity.RESULT_OK)
					loadRadioStations();
				break;
			case SELECT_COUNTRY_SORT_ORDER_CHOICES_ACTIVITY_ID:
				// The sort order screen reloads whatever result it returns, so a new order is
				// applied even on cancel.
				loadRadioStations();// reload
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	/**
	 * Treats the back button as a cancel of the selection
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		cancelAndFinish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(android.R.layout.list_content);
		appContext = this.getApplicationContext();
		
		countryNr = getIntent().getIntExtra("show_country_nr_from", 0);
		// Country numbers of 0 or below, including a missing extra that defaults to 0, close the
		// screen without loading.
		if(countryNr > 0)
		{
			setTitle(this.getString(R.string.pn_listitem_select_a_radio_station_from) + " " + CountryCursorReader.getCountryName(this, countryNr) + "[" + countryNr + "]");
			loadRadioStations();
		}
		else{
			Toast toast = Toast.makeText(this, "Invalid countryNr(" + countryNr + ")", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
			cancelAndFinish();
			finish();
		}
	}
	/**
	 * Creates menu when pressing menu button
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// Each id added here has a matching case in onOptionsItemSelected.
		menu.add(0, MENU_ITEM_SHOW_HIDE_RADIO_STATION_CHOICES,
			0,
			R.string.pn_menu_show_hide_radio_station_choices).setIcon(android.R.drawable.ic_menu_edit);
		// Show 'show/hide of alts' only on devices with device code 4081
		if(Preferences.getDeviceCode(this.getBaseContext()) == 4081){
			menu.add(0, MENU_ITEM_SHOW_HIDE_TYPE_ALTS_CHOICES,
				1,
				R.string.pn_menu_radio_station_setting_show_alt_type).setIcon(android.R.drawable.ic_menu_edit);
		}
		
		menu.add(0, MENU_ITEM_SHOW_HIDE_BAUDRATE_ALTS_CHOICES,
				 1,
				 R.string.pn_menu_radio_station_setting_show_alt_baudrates).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_ITEM_SELECT_COUNTRY_SORT_ORDER_CHOICES,
				 1,
				 R.string.pn_menu_radio_station_setting_sort_order).setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long ix)
	{
		int id = (int)ix;
		Logger.info("SmilByPnXmlSelectRadioStationActivity","onListItemClick: diff X=" + diffX + ", Y=" + diffY + " Last X=" + lastX + ", Y=" + lastY + " mHorizontalSwipe R=" + swipedRight + " L=" + swipedLeft);
		// The row id is used directly as an index into stations; a station with a null altSource
		// is ignored and the screen stays open.
		if(id >= 0 && id < stations.length){
			String streamUrl = stations[id].altSource;
			if(streamUrl != null){
				// Return selected value to caller
				Intent data = new Intent();
				// The station id and its stream source together form the result handed back to the
				// caller.
				data.putExtra("selected_radio_station_id", stations[id].id);
				data.putExtra("selected_radio_station_alt_source", streamUrl);
				setResult(android.app.Activity.RESULT_OK, data);
				finish();
			}
		}
		else{
			Logger.error("SmilByPnXmlSelectRadioStationActivity","id=" + ix + ",ix(" + id + ") >= 0 && ix < (" + stations.length + ")mDbSmilByPnRadioStationList.length");
		}
	}
	/*
	 * Handles item selections
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		
		switch (item.getItemId()) {
			case MENU_ITEM_SHOW_HIDE_RADIO_STATION_CHOICES:
				intent = new Intent(this, SmilByPnXmlSelectRadioStationShowHideActivity.class);
				// Only the station show/hide screen receives the country; the other settings
				// screens start with no extras.
				intent.putExtra("show_country_nr_from", countryNr);
				startActivityForResult(intent, SHOW_HIDE_RADIO_STATION_CHOICES_ACTIVITY_ID);
				return true;
				
			case MENU_ITEM_SHOW_HIDE_TYPE_ALTS_CHOICES:
				intent = new Intent(this, SmilByPnXmlSelectRadioStationShowHideAltTypeActivity.class);
				startActivityForResult(intent, SHOW_HIDE_TYPE_ALTS_CHOICES_ACTIVITY_ID);
				return true;
				
			case MENU_ITEM_SHOW_HIDE_BAUDRATE_ALTS_CHOICES:
				intent = new Intent(this, SmilByPnXmlSelectRadioStationShowHideAltBaudrateActivity.class);
				startActivityForResult(intent, SHOW_HIDE_BAUDRATE_ALTS_CHOICES_ACTIVITY_ID);
				return true;
				
			case MENU_ITEM_SELECT_COUNTRY_SORT_ORDER_CHOICES:
				intent = new Intent(this, SmilByPnXmlSelectRadioStationSortOrderActivity.class);
				startActivityForResult(intent, SELECT_COUNTRY_SORT_ORDER_CHOICES_ACTIVITY_ID);
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/*
	 * Handles swipe direction for right or left
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean isTouchHandled = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				{
					diffX = 0;diffY = 0;swipedRight = false;swipedLeft = false;
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// The threshold is a quarter of the screen width each way; on a
					// 1080-pixel-wide display a swipe must move more than 270 pixels right or left
					// to count.
					rightSwipeThreshold = (metrics.widthPixels / 4); leftSwipeThreshold = -rightSwipeThreshold;
					lastX = event.getX(); lastY = event.getY();
					Logger.info("SmilByPnXmlSelectRadioStationActivity","OnTouch: ACTION_DOWN, diff X=" + diffX + "(" + leftSwipeThreshold + "," + rightSwipeThreshold + "), Y=" + diffY + " Last X=" + lastX + ", Y=" + lastY);
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				{
					float currX = event.getX(); float currY = event.getY();
					diffX = currX - lastX; diffY = currY - lastY;
		    		// Only the lift decides the swipe: beyond the right threshold sets
		    		// swipedRight, beyond the left one sets swipedLeft, anything shorter clears
		    		// both.
		    		if(event.getAction() == MotionEvent.ACTION_UP){
		    			Logger.info("SmilByPnXmlSelectRadioStationActivity","OnTouch: ACTION_UP, diff X=" + diffX + ", Y=" + diffY + " Curr X=" + currX + ", Y=" + currY);
			    		if(diffX > rightSwipeThreshold)
			    		{
			    			Toast toast = Toast.makeText(this, "R: Checking play list...", Toast.LENGTH_SHORT);
			    			ToastHelper.applyStyle(toast);
			    			toast.show();
			    			swipedRight = true;swipedLeft  = false;
			    		}
			    		else if(diffX < leftSwipeThreshold){
			    			Toast toast = Toast.makeText(this, "L: Checking play list...", Toast.LENGTH_SHORT);
			    			ToastHelper.applyStyle(toast);
			    			toast.show();
			    			swipedRight = false;swipedLeft  = true;
			    		}
			    		else{
			    			swipedRight = false;swipedLeft  = false;
			    		}
			    		// An ended touch is not passed on to the default touch handling
			    		return isTouchHandled;
		    		}
		    		else{
		    			Logger.info("SmilByPnXmlSelectRadioStationActivity","OnTouch: ACTION_MOVE, diff X=" + diffX + ", Y=" + diffY + " Curr X=" + currX + ", Y=" + currY);
		    		}
				}
				break;
				
			default:
				break;
		}
		// ACTION_DOWN, ACTION_MOVE and all other actions go on to the activity's default
		// onTouchEvent, whose result is returned.
		isTouchHandled = super.onTouchEvent(event);
		return isTouchHandled;
	}
}
