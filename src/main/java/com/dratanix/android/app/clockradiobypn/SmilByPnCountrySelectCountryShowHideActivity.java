/*
 * Lets the user pick which countries are shown, using a multiple-choice list whose check marks
 * mirror each CountryEntry's shown flag. onCreate loads the entries, resolves their display names,
 * checks the rows whose shown is above zero and scrolls near the first checked row. The ListView
 * check states are the working copy while editing: context-menu actions toggle them, saveCountries
 * writes back only entries whose flag differs and returns RESULT_OK, and cancelCountries only
 * compares and returns RESULT_CANCELED. Row ix of the list describes countries[ix] throughout.
 */
package com.dratanix.android.app.clockradiobypn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.app.clockradiobypn.db.smilbypncountry.CountryCursorReader;
import com.dratanix.android.app.clockradiobypn.db.smilbypncountry.CountryEntry;
import com.dratanix.android.app.clockradiobypn.playlist.CountryAdapter;
import com.dratanix.android.app.clockradiobypn.utils.Logger;
import com.dratanix.android.app.clockradiobypn.utils.ToastHelper;

public class SmilByPnCountrySelectCountryShowHideActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	private ListView listView = null;
	/**
	 * Loaded once in onCreate; its order fixes the row positions used by every index in this
	 * class, and its shown fields change only in saveCountries.
	 */
	private CountryEntry[] countries = null;

	/**
	 * Unchecks row ix only if it is checked; alrt picks the warning: 0 gives none, 1 a toast
	 * naming that country, any other positive value a generic toast about hidden countries. An
	 * already unchecked row gets no toast either.
	 */
	private void hideCountry(int ix, int alrt)
	{
		if(listView.isItemChecked(ix)){
			listView.setItemChecked(ix, false);
			if(alrt > 0){
				Toast toast = Toast.makeText(this, 
						(alrt == 1) ? "OBS! if you have an alarm with a internet stream from '" + countries[ix].countryName + "'.\n It will be removed and replaced with the 'Default Ring tune'" : "OBS! if you have an alarm with a internet stream from hidden countries.\n It will be removed and replaced with the 'Default Ring tune'", Toast.LENGTH_LONG);
				ToastHelper.applyStyle(toast);
				toast.show();
			}
		}
	}
	/**
	 * Checks row ix if it is unchecked; no toast is shown, since showing a country has no alarm
	 * warning.
	 */
	private void showCountry(int ix)
	{
		if(listView.isItemChecked(ix)==false){
			listView.setItemChecked(ix, true);
		}
	}
	private void saveCountries()
	{
		// Saving is refused while no row is checked, so at least one country stays shown; the scan
		// stops at the first checked row.
		boolean isAllAreBad = true;
		for(int ix = 0; ix < countries.length; ix++)
		{
			if(listView.isItemChecked(ix)){
				isAllAreBad = false;break;
			}
		}
		if(isAllAreBad){
			Toast toast = Toast.makeText(this, "You have to show at least one country", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
		}
		else{
			int ix = 0;
			for(CountryEntry country : countries)
			{
				boolean isShown = listView.isItemChecked(ix);
				// Only entries whose stored flag disagrees with the check state are written, so an
				// untouched list causes no database updates. Any positive shown counts as shown,
				// so a stored 2 on a checked row is left as it is.
				if((country.shown > 0) != isShown){
					country.shown = (isShown) ? 1 : 0;
					CountryCursorReader.updateCountry(this, country);
				}
				ix++;
			}
			setResult(android.app.Activity.RESULT_OK, new Intent());
			finish();
		}
	}
	private void cancelCountries()
	{
		boolean isDiff = false;
		int ix = 0;
		for(CountryEntry country : countries)
		{
			boolean isShown = listView.isItemChecked(ix);
			// Here the flag is compared with exactly 1 or 0, so a stored shown of 2 on a checked
			// row also counts as a difference and triggers the toast.
			if(country.shown != (isShown ? 1 : 0)){
				isDiff = true;break;
			}
			ix++;
		}
		if(isDiff){
			Toast toast = Toast.makeText(this, "Differents exist, canceled anyway ;) Press the other button to save ;)", Toast.LENGTH_LONG);
			ToastHelper.applyStyle(toast);
			toast.show();
		}
		// Nothing was written, so any changed checks are simply dropped.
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
		// Goes through the cancel path so that pending differences are reported just as with the
		// cancel button.
		cancelCountries();
	}
	/*
	 * Handles item selections
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// An id of -1 means the menu was not opened on a list row, so such selections fall to the
		// default handling.
		if (info != null && info.id != -1L){ 
			switch (item.getItemId()) {
			case R.id.pn_menu_item_show_country:
				this.showCountry(info.position);
				return true;
			case R.id.pn_menu_item_hide_country:
				this.hideCountry(info.position, 1/*remove alarms*/);
				return true;
			case R.id.pn_menu_item_hide_all_country_but_this:
				{
					// Hide all but this: the chosen row is checked and every other row unchecked.
					// Only one hidden row passes alrt 2, giving a single generic toast: row 0
					// normally, or row 1 when row 0 is the chosen one. Example: choosing row 0 of
					// 5 hides rows 1 to 4 with the toast tied to row 1, and it appears only if row
					// 1 was checked.
					for(int ix = 0; ix < countries.length; ix++)
					{
						if(ix == info.position){
							this.showCountry(ix);
						}
						else{
							this.hideCountry(ix, ((info.position != 0 && ix == 0) ||
									              (info.position == 0 && ix == 1) ? 2 : 0));
						}
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pn_picker_fragment_select_country_show_hide);
		setTitle(this.getString(R.string.pn_listitem_select_witch_countries_to_show));
		countries = CountryCursorReader.loadCountries(getApplicationContext());
		// With nothing to list, the screen closes at once and listView is never set.
		if(countries == null || countries.length == 0){
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setItemsCanFocus(true);
		// Multiple-choice mode makes the ListView keep a check state per row, which serves as the
		// edited value for each country.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The activity builds the long-press menu itself in onCreateContextMenu.
		listView.setOnCreateContextMenuListener(this);
		for(CountryEntry country : countries)
		{
			// Names are resolved from countryNr before the adapter is built, so the rows can
			// display them.
			country.countryName = CountryCursorReader.getCountryName(this, country.countryNr);
		}
		// Load list of countries
		CountryAdapter adapter = new CountryAdapter(this, countries, true);
		listView.setAdapter(adapter);
		// Make the previously shown check-items, checked
		int ix = 0;
		boolean isTopSet = false;
		for(CountryEntry country : countries)
		{
			final boolean isShown = (country.shown > 0);
			listView.setItemChecked(ix, isShown);
			if(isTopSet == false && isShown){
				isTopSet = true;
				// Scrolls so the first shown country sits two rows below the top where possible;
				// e.g. a first shown country at index 5 selects row 3, one at index 1 selects row
				// 1 itself.
				if(ix-2 >= 0){
					listView.setSelection(ix - 2);
				}
				else{
					listView.setSelection(ix);
				}
			}
			ix++;
		}
		adapter.notifyDataSetChanged();
		// Add & set listener to handle save button
		((Button) findViewById(R.id.Button_edit_repeat_ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCountries();
			}
		});
		// Add & set listener to handle cancel button
		((Button) findViewById(R.id.Button_edit_repeat_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelCountries();
			}
		});
	}
	/**
	* Created when creating context menu that are opened by long click on item
	*
	*/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pn_country_show_hide_context_menu, menu);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		MenuItem mShowCountryMenuItem  = menu.findItem(R.id.pn_menu_item_show_country);
		MenuItem mHideCountryMenuItem  = menu.findItem(R.id.pn_menu_item_hide_country);
		if(mShowCountryMenuItem != null &&
		   mHideCountryMenuItem != null)
		{
			// Offers only the action that changes this row: Show for an unchecked row, Hide for a
			// checked one. The hide-all-but-this item stays as inflated.
			if(listView.isItemChecked(info.position) == false){
				mHideCountryMenuItem.setVisible(false);
				mShowCountryMenuItem.setVisible(true);
			}
			else{
				mShowCountryMenuItem.setVisible(false);
				mHideCountryMenuItem.setVisible(true);
			}
		}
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
		// the countries array.
		if(id < 0 || id >= countries.length){
			Logger.error("SmilByPnCountrySelectCountryShowHideActivity","id=" + ix + ",ix(" + id + ") >= 0 && ix < (" + countries.length + ")mSmilByPnCountryList.length");
		}
	}
}
