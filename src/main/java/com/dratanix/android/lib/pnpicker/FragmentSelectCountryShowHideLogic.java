/*
 * Lets the user choose which country rows are shown, through a multiple-choice ListView filled
 * from the country table. onResume loads the rows once, fills in each display name, checks the
 * rows whose mShow is positive, scrolls near the first checked row and wires the OK and Cancel
 * buttons. Context-menu actions only change check marks. Only returnResultOk writes changed flags
 * back to storage. Both OK and Cancel then move to the country selection fragment, and only OK
 * sends a returnResult bundle. Every lookup depends on array index i in mSmilByPnCountryList
 * matching list position i.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentSelectCountryShowHideLogic {
	public static final String TAG = "FragmentSelectCountryShowHideLogic";
	
	private Activity mActivity = null;
	private FragmentSelectCountryShowHideView mFragmentSelectCountryShowHideView = null;
	/**
	 * Stays null until onResume loads it; the show, hide and result methods all index it by list
	 * position.
	 */
	private DbSmilByPnCountry [] mSmilByPnCountryList = null;
	
	/**
	 * When cancel is set, the screen is left at once, before onResume has loaded anything, so
	 * returnResultCancel finds a null list, skips its comparison and only navigates.
	 */
	FragmentSelectCountryShowHideLogic(Activity activity, FragmentSelectCountryShowHideView fragmentSelectCountryShowHideView, boolean cancel)
	{
		mActivity = activity;
		mFragmentSelectCountryShowHideView = fragmentSelectCountryShowHideView;
		
		if(cancel)
		{
			returnResultCancel();
		}
	}
	public void onActivityCreated() {
		mActivity.setTitle(mActivity.getString(R.string.pn_listitem_select_witch_countries_to_show));
	}

	/**
	 * Returns false only when the table gives no rows; it returns true both when the list was
	 * already bound and when rows were bound now. The listener receives context-menu creation for
	 * long-pressed rows.
	 */
	public boolean onResume(View.OnCreateContextMenuListener listener) {
		boolean boReturn = true;
		// A list already shown keeps its current check marks when the screen comes back
		if((mSmilByPnCountryList != null) && (mSmilByPnCountryList.length > 0) && (mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.getAdapter() != null))
		{
			return boReturn;
		}
		mSmilByPnCountryList = DbSmilByPnCountryUtils.getAllDbSmilByPnCountryToArray(mActivity);
		if((mSmilByPnCountryList == null) || (mSmilByPnCountryList.length == 0))
		{
			boReturn = false;
		}
		else
		{
			mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setItemsCanFocus(true);
			// Multiple choice mode lets setItemChecked and isItemChecked keep one check state per
			// row, which replaces mShow until OK saves it.
			mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setOnCreateContextMenuListener(listener);
			
			for(DbSmilByPnCountry smilByPnCountry : mSmilByPnCountryList)
			{
	        	// Display names are not stored; they are resolved from mCountryNr each time the
	        	// list is built, and hideSmilByPnCountry reads them back for its toast.
	        	smilByPnCountry.xCountryName = DbSmilByPnCountryUtils.getCountry(mActivity, smilByPnCountry.mCountryNr);
	        }
			
	        SmilByPnCountryListAdapter smilByPnCountryListAdapter = new SmilByPnCountryListAdapter(mActivity, mSmilByPnCountryList, true);
	        mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setAdapter(smilByPnCountryListAdapter);
	        {
	            // id advances in step with the array, so it equals the list position of the
	            // current row.
	            int id = 0;
	            boolean taskDone = false;
	            for(DbSmilByPnCountry smilByPnCountry : mSmilByPnCountryList)
	    		{
	            	boolean show = false;
	            	if(smilByPnCountry.mShow > 0)
	            	{
	            		show = true;
	            	}
	            	mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setItemChecked(id, show);
	            	// Only the first checked row moves the list. setSelection puts it two rows
	            	// below the top where possible: a first checked row at position 5 selects 3,
	            	// while one at position 1 selects 1 itself.
	            	if(taskDone == false)
	            	{
		            	if(show)
		            	{
		            		taskDone = true;
		            		if((id - 2) >= 0)
			            	{
		            			mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setSelection(id - 2);
			            	}
		            		else
		            		{
		            			mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setSelection(id);
		            		}
		            	}
	            	}
	            	id++;
	    		}
	        }
	        // The adapter is told to refresh after all check marks are set, so the rows draw their
	        // checked state.
	        smilByPnCountryListAdapter.notifyDataSetChanged();
	        
	        // The buttons are wired only in this branch, after the array is filled, so their
	        // handlers can index it.
	        mFragmentSelectCountryShowHideView.mButton_edit_repeat_ok.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	returnResultOk();
	            }
	        });
	        
	        mFragmentSelectCountryShowHideView.mButton_edit_repeat_cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	returnResultCancel();
	            }
	        });
		}
		return boReturn;
	}
	/**
	 * Refuses to save when no row is checked: it shows a toast and stays on this screen. Otherwise
	 * it writes only the rows whose stored flag disagrees with the check mark. For example, stored
	 * 0 and checked gives mShow 1 and one database update.
	 */
	private void returnResultOk() {
		boolean oneShowAtLeast = false;
		{
			int id = 0;
    		for(id = 0; id < mSmilByPnCountryList.length; id++)
    		{
            	boolean show = mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(id);
            	if(show)
            	{
            		oneShowAtLeast = true;
            		break;
            	}
    		}
		}
		
    	if(oneShowAtLeast == false)
		{
    		Toast toast = Toast.makeText(mActivity, "You have to show at least one country", Toast.LENGTH_LONG);
    		PNToastMaster.setToast(toast);
        	toast.show();
		}
    	else
    	{
    		int id = 0;
    		for(DbSmilByPnCountry smilByPnCountry : mSmilByPnCountryList)
    		{
            	boolean checked = mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(id);
            	// A stored value above 0 counts as shown, so a checked row with mShow 2 is left as
            	// it is and not rewritten to 1.
            	if((smilByPnCountry.mShow > 0) != checked)
            	{
            		smilByPnCountry.mShow = (checked?1:0);
            		DbSmilByPnCountryUtils.dbUpdateDbSmilByPnCountry(mActivity, smilByPnCountry);
            	}
            	id++;
    		}
    		
    		Bundle returnBundle = new Bundle();
    		// returnResult tells the country selection fragment which screen sent it back.
    		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY_SHOW_HIDE);
    		
    		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, -9, -9, -9, -9, -9, returnBundle, null, TAG, "returnResultOk()");
            // A nonzero return from goToNewFragment is only logged.
            if(pnPickerRet != 0)
            {
            	Log.e(TAG, "returnResultOk(): PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
            }
    	}
	}
	
	/**
	 * Never writes to storage. It only warns with a toast when any check mark differs from the
	 * stored flag, then navigates without a bundle.
	 */
	private void returnResultCancel() {
		boolean checkChangeStatus = false;
		// The list is still null when cancel is requested from the constructor
		if(mSmilByPnCountryList != null)
		{
			int id = 0;
			for(DbSmilByPnCountry smilByPnCountry : mSmilByPnCountryList)
			{
				boolean checked = mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(id);
				
				int checkedAsInt = (checked?1:0);
				
				if(smilByPnCountry.mShow != checkedAsInt)
				{
					checkChangeStatus = true;
				}
				
				id++;
			}
		}
		if(checkChangeStatus)
		{
			Toast toast = Toast.makeText(mActivity, "Differents exist, canceled anyway ;) Press the other button to save ;)", Toast.LENGTH_LONG);
    		PNToastMaster.setToast(toast);
        	toast.show();
		}
		
		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, -9, -9, -9, -9, -9, null, null, TAG, "returnResultCancel()");
        if(pnPickerRet != 0)
        {
        	Log.e(TAG, "returnResultCancel(): PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
        }
	}
	/**
	 * Every toast here is handed to PNToastMaster before it is shown, and this cancels it through
	 * the same helper.
	 */
	public void onDestroy() {
		PNToastMaster.cancelToast();
	}
	/**
	 * Changes only the check mark; the database sees it when OK is pressed.
	 */
	private void showSmilByPnCountry(int i) {
		boolean checked = mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(i);
        if(checked == false)
        {
        	mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setItemChecked(i, true);
        }
	}
	/**
	 * selected 0 hides silently. selected 1 warns and names this row's country. Any other positive
	 * value gives the general warning about hidden countries. No toast appears if the row was
	 * already unchecked.
	 */
	private void hideSmilByPnCountry(int i, int selected) {
		boolean checked = mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.isItemChecked(i);
        if(checked == true)
        {
        	mFragmentSelectCountryShowHideView.mListView_fragment_select_country_show_hide.setItemChecked(i, false);
        	
        	if(selected > 0)
        	{
        		String text = "OBS! if you have an alarm with a internet stream from hidden countries.\n It will be removed and replaced with the 'Default Ring tune'";
        		if(selected == 1)
        		{
        			text = "OBS! if you have an alarm with a internet stream from '" + mSmilByPnCountryList[i].xCountryName + "'.\n It will be removed and replaced with the 'Default Ring tune'";
        		}
        		Toast toast = Toast.makeText(mActivity, text, Toast.LENGTH_LONG);
        		PNToastMaster.setToast(toast);
            	toast.show();
        	}
        }
	}
	/**
	 * Returns true for the three handled menu ids. It returns false when the menu info is missing,
	 * when info.id is -1 or when the id is something else.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean boReturn = false;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if(info != null)
		{
			if(info.id != -1)
			{
				int itemId = item.getItemId();
		        if(itemId == R.id.pn_menu_item_show_country)
		        {
		        	boReturn = true;
		        	showSmilByPnCountry(info.position);
		        }
		        else if(itemId == R.id.pn_menu_item_hide_country)
		        {
		        	boReturn = true;
		        	hideSmilByPnCountry(info.position, 1);
		        }
		        else if(itemId == R.id.pn_menu_item_hide_all_country_but_this)
		        {
		        	boReturn = true;
		        	
		        	// Checks the pressed row and unchecks all others. At most one of them gets
		        	// selected 2, so only one general toast can appear: row 0, or row 1 when row 0
		        	// was pressed. For example, pressing position 3 gives row 0 selected 2 and
		        	// rows 1, 2 and 4 onward selected 0.
		        	for(int id = 0; id < mSmilByPnCountryList.length; id++)
			    	{
		        		if(id == info.position)
		        		{
		        			showSmilByPnCountry(id);
		        		}
		        		else
		        		{
		        			int selected = 0;
		        			if((info.position != 0) && (id == 0))
		        			{
		        				selected = 2;
		        			}
		        			else if((info.position == 0) && (id == 1))
		        			{
		        				selected = 2;
		        			}
		        			hideSmilByPnCountry(id, selected);
		        		}
			    	}
		        }
			}
		}
		return boReturn;
	}
}
