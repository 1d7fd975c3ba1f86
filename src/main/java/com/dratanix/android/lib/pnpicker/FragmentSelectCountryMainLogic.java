/*
 * Loads and binds the country list for the main select-country screen and maps list clicks back to
 * country numbers. onResume fetches the countries that are not hidden, fills each one's display
 * name from its country number, and sets a new adapter on the ListView held by the shared view
 * holder. onListItemClick indexes into the array kept from the last onResume, so the fragment must
 * have resumed before a click can be handled. onDestroy cancels any toast still showing.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;

public class FragmentSelectCountryMainLogic {
	public static final String TAG = "FragmentSelectCountryMainLogic";

    //--------------------------------------------------------------------------
    //private member variables and constants
	private Activity mActivity = null;
    
	private FragmentSelectCountryMainView mFragmentSelectCountryMainView = null;
	
    // stored at onResume() time
	private DbSmilByPnCountry[] mDbSmilByPnCountryList = null;
	
    //--------------------------------------------------------------------------
    // Constructor
    
	FragmentSelectCountryMainLogic(
			Activity activity,
			FragmentSelectCountryMainView fragmentSelectCountryMainView){
		mActivity = activity;
		mFragmentSelectCountryMainView = fragmentSelectCountryMainView;
	}
	
	//--------------------------------------------------------------------------
	//Event functions
	public void onActivityCreated(){
	}

    /**
     * Returns false when the fetch gives null or no rows, and the fragment then cancels back to
     * the picker.
     */
    public boolean onResume() {
		boolean result = true;
		
		mDbSmilByPnCountryList = DbSmilByPnCountryUtils.getAllDbSmilByPnCountryNotHiddenInArray(mActivity);
		if ( mDbSmilByPnCountryList==null ||  mDbSmilByPnCountryList.length==0){
			//Do the work of the back button
			result = false;
		}
		else
		{
			// The view holder's ListView must already be set by the fragment, which happens in
			// onActivityCreated, before this runs.
			mFragmentSelectCountryMainView.mListView_AlarmList.setItemsCanFocus(true);

			// Names are filled on the array elements themselves before the adapter is built from
			// the same array.
			for (DbSmilByPnCountry smilByPnCountry : mDbSmilByPnCountryList){
				smilByPnCountry.xCountryName = DbSmilByPnCountryUtils.getCountry(mActivity, smilByPnCountry.mCountryNr);
			}
			SmilByPnCountryListAdapter adapter = 
				new SmilByPnCountryListAdapter(mActivity, mDbSmilByPnCountryList, false);

			mFragmentSelectCountryMainView.mListView_AlarmList.setAdapter(adapter);
			mFragmentSelectCountryMainView.mListView_AlarmList.setVerticalScrollBarEnabled(true);
		}
		
		return result;
    }
    
    public int onListItemClick(ListView l, View v, int position, long id) {
    	
		Log.w(TAG, "[onListItemClick]");
		// The row id, not the position, is used as the array index, so the adapter's ids must
		// match array indexes; for example, with 3 countries id 2 gives the third country's number
		// and id 3 gives -1.
		int ix = (int)id;
		if ( ix >= 0 && ix < mDbSmilByPnCountryList.length ) {
			return mDbSmilByPnCountryList[ix].mCountryNr;
		} else {
			return -1;
		}
    }
        
	/**
	 * Cancels any toast still showing, so it does not stay on screen after the fragment is gone.
	 */
	public void onDestroy(){
		PNToastMaster.cancelToast();
	}
	
	//--------------------------------------------------------------------------
}
