/*
 * Edits which radio stations of one country are shown, as a multiple-choice list of station names.
 * populateList loads the stations, copies each shown flag into mShowAllOriginal and mShowAll, and
 * checks the matching rows. saveStations reads the check states back into mShowAll and writes only
 * stations whose state changed since loading, provided at least one row is checked; cancelStations
 * only compares and warns. The ListView rows, the three arrays and the station list all share
 * indexes.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.app.clockradiobypn.db.smilbypnradiostation.AudioFormatNames;
import com.dratanix.android.app.clockradiobypn.db.smilbypnradiostation.RadioStation;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.ToastHelper;

import java.util.ArrayList;

/**
 * Class to handle logic behind activity and populate list with data from database
 * The selection is on visibility of the radio stations in country corresponding
 * country to its id
 */
public class SmilByPnXmlSelectRadioStationShowHideActivity extends AppCompatActivity
implements
AdapterView.OnItemClickListener
{
	// Private variables
	// -----------------
	private ListView listView = null;
	/**
	 * Index-aligned with the station list: row names, the flags as loaded, and the check states
	 * read back on save or cancel.
	 */
	private String[] mValuesList = null;
	private boolean[] mShowAll = null;
	private boolean[] mShowAllOriginal = null;
	private int countryNr = 0;

	private ArrayList<RadioStation> mSmilByPnRadioStationList = null;

	// End of Variables
	/**************************
	 * PRIVATE METHODS        *
	 **************************/
	private void populateList()
	{
		mSmilByPnRadioStationList = AudioFormatNames.loadStations(this.getApplicationContext(), countryNr);
		// A missing or empty list closes the screen before any array is created, so the arrays
		// stay null.
		if(mSmilByPnRadioStationList == null || mSmilByPnRadioStationList.size() == 0){
			setResult(RESULT_CANCELED);
			finish();
		}
		else{
			listView = (ListView) findViewById(android.R.id.list);
			listView.setOnItemClickListener(this);
			listView.setItemsCanFocus(true);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mValuesList = new String[mSmilByPnRadioStationList.size()];
			mShowAllOriginal = new boolean[mSmilByPnRadioStationList.size()];
			mShowAll = new boolean[mSmilByPnRadioStationList.size()];
	
			int ix = 0;
			for(RadioStation adapter : mSmilByPnRadioStationList)
			{
				mValuesList[ix] = adapter.name;
				// Any nonzero shown counts as shown.
				mShowAllOriginal[ix] = (adapter.shown != 0);
				mShowAll[ix] = mShowAllOriginal[ix];
				ix++;
			}
	
			ArrayAdapter<String> modeAdapter =
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mValuesList);
			listView.setAdapter(modeAdapter);
			boolean isTopSet = false;
			for(int iy = 0; iy < mShowAll.length; iy++)
			{
				listView.setItemChecked(iy, mShowAll[iy]);
				if(isTopSet == false && mShowAll[iy]){
					isTopSet = true;
					// Scrolls to the first shown station.
					listView.setSelection(iy);
				}
			}
			modeAdapter.notifyDataSetChanged();
		}
	}
	private void saveStations()
	{
		boolean okToSave = true;
		boolean isAllAreBad = true;
		// Every row is read, with no early exit, because mShowAll must be complete for the save
		// loop below.
		for(int ix = 0; ix < mShowAll.length; ix++)
		{
			mShowAll[ix] = listView.isItemChecked(ix);
			if(mShowAll[ix]){
				isAllAreBad = false;
			}
		}
		if(isAllAreBad){
			okToSave = false;
			Toast toast = Toast.makeText(this, "You have to show at least one country", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
		}
		if(okToSave){
			if(mSmilByPnRadioStationList == null){
				mSmilByPnRadioStationList = AudioFormatNames.loadStations(this.getApplicationContext(), countryNr);
			}
			int ix = 0;
			for(RadioStation adapter : mSmilByPnRadioStationList)
			{
				// A station is written only if its row changed since loading and its stored flag
				// still disagrees; e.g. loaded as shown, now unchecked, with shown 1, sets shown
				// to 0 and updates it.
				if(mShowAllOriginal[ix] != mShowAll[ix]){
					if((adapter.shown > 0) != mShowAll[ix]){
						adapter.shown = (mShowAll[ix]?1:0);
						AudioFormatNames.updateStation(this, adapter);
					}
				}
				ix++;
			}
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	private void cancelStations()
	{
		boolean isDiff = false;
		// The null check lets cancel run when the list never loaded, as when onCreate rejects
		// country 0.
		for(int ix = 0; mShowAll != null && ix < mShowAll.length; ix++)
		{
			mShowAll[ix] = listView.isItemChecked(ix);
			if(mShowAllOriginal[ix] != mShowAll[ix]){
				isDiff = true;
			}
		}
		if(isDiff){
			Toast toast = Toast.makeText(this, "Differents exist, canceled anyway ;) Press the other button to save ;)", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
		}
		setResult(RESULT_CANCELED);
		finish();
	}
	/**
	 * Treats the back button as a cancel of the selection
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		cancelStations();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pn_select_time);
		setTitle(this.getString(R.string.pn_listitem_select_witch_radio_stations_to_show));

		countryNr = getIntent().getIntExtra("show_country_nr_from", 0);
		
		// Only 0 is rejected here; a negative country number is still passed to populateList.
		if(countryNr != 0){
			populateList();
		}
		else{
			Toast toast = Toast.makeText(this, "Invalid countryNr(" + countryNr + ")", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
			cancelStations();
		}

		((Button) findViewById(R.id.Button_select_time_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveStations();
			}
		});
		// Add & set listener to handle cancel button
		((Button) findViewById(R.id.Button_select_time_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelStations();
			}
		});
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
		// Clicks toggle the check through the choice mode; this handler only logs an id outside
		// the row range.
		if(id < 0 || id >= mValuesList.length){
			Logger.error("SmilByPnXmlSelectRadioStationShowHideActivity","id=" + ix + ",ix(" + id + ") >= 0 && ix < (" + mValuesList.length + ")mValuesList.length");
		}
    }
}
