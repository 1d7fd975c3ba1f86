/*
 * Builds the tab choice list from the integer preference PREF_NAME, a bitmask with one bit per tab
 * choice, and turns the list back into that bitmask. onResume reads the preference and creates one
 * check row per choice, marked on through mode bit 1. onBackPressed collects bit 1 of each row
 * into a new mask and stores it. FragmentGeneralSettingsMainLogic reads the same preference and
 * constants to set its own rows.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentGeneralSettingsTabChoiceLogic {
	public static final String TAG = "FragmentGeneralSettingsTabChoiceLogic";

	// Number of user selectable tab choices; see R.array.pn_clockradiobypn_general_settings_tab_choices
	public static final int NR_OF_TAB_CHOICES 				= 2;
    
	// Preferences/Settings
	public static final String PREF_NAME   	= "GeneralSettingsTabChoicesIntPref";
	/**
	 * 3 is binary 11, so by default both of the NR_OF_TAB_CHOICES bits are set.
	 */
	public static final int PREF_DEFAULT        = 3;
	/**
	 * Mask read in onResume; onBackPressed compares against it so an unchanged mask is not written
	 * again.
	 */
	private int mTabCoices = PREF_DEFAULT;
	private SettingsData [] mListArray = null;
    	
	// Instance
	private Activity mActivity;
	private FragmentGeneralSettingsTabChoiceView mFragmentGeneralSettingsTabChoiceView;
	
	FragmentGeneralSettingsTabChoiceLogic(Activity inActivity, FragmentGeneralSettingsTabChoiceView inFragmentGeneralSettingsTabChoiceView) 
	{	
		mActivity = inActivity;
		
		mFragmentGeneralSettingsTabChoiceView = inFragmentGeneralSettingsTabChoiceView;
	} 		

	/*************************************************************/
	/* Description:
	/*		Set title; general settings and tab choice
	/*************************************************************/
	public void onActivityCreated() 
	{
		String title = mActivity.getString(R.string.pn_menu_general_settings);
    	title += " / ";
    	title += mActivity.getString(R.string.pn_menu_general_settings_tab_choice);
    	
    	mActivity.setTitle(title);
	} // onActivityCreated() 	

	/*****************************************/
	/* Description:
	/*		Build the list of tab choices
	/*****************************************/
	public boolean onResume() 
	{
		boolean ret = false;
		
		/* Read tab choices */
		mTabCoices = PnUtilPref.getIntPref(mActivity, PREF_NAME, PREF_DEFAULT);
		// Sanity check, if 0 set default
		if(mTabCoices == 0)
		{
			Log.d(TAG,"Invalid mTabCoices == 0, set default["+PREF_DEFAULT+"]\n");
			// On a stored 0 the default is written back, but no new list is built and onResume
			// returns false.
			mTabCoices = PREF_DEFAULT;
			PnUtilPref.setIntPref(mActivity, PREF_NAME, mTabCoices);
		}
		else
		{		
			String [] mValuesList = mActivity.getResources().getStringArray(R.array.pn_clockradiobypn_general_settings_tab_choices);

			// The row count comes from the string array and must equal NR_OF_TAB_CHOICES; on a
			// mismatch nothing is built and false is returned.
			if (mValuesList.length != NR_OF_TAB_CHOICES)
			{
				Log.d(TAG,"mValuesList.length["+mValuesList.length+"], should always be NR_OF_TAB_CHOICES["+NR_OF_TAB_CHOICES+"]\n");
			}
			else
			{
				mListArray = new SettingsData[NR_OF_TAB_CHOICES];
				for (int i = 0; i < NR_OF_TAB_CHOICES; i++)
				{
					int modeBits;
					int resImageOff;
					int resImageOn;
					if (i < NR_OF_TAB_CHOICES)
					{
						modeBits = 	SettingsData.MODE_RT_BIT;
						resImageOff = R.drawable.pn_settings_btn_check_off;
						resImageOn = R.drawable.pn_settings_btn_check_on;
					}
					else				
					{
						modeBits = 	SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
						resImageOff = R.drawable.pn_settings_btn_check_off;
						resImageOn = R.drawable.pn_settings_btn_check_on;
					}			
					// Bit i of the mask turns row i on through mode bit 1; e.g. mask 2 leaves row
					// 0 off and turns row 1 on.
					if (((1 << i) & mTabCoices) != 0)
					{
						modeBits |= 1; // ON
					}
					
					mListArray[i] = new SettingsData(	i, 
														mValuesList[i],
														null, // No info Text
														modeBits,
														-1,
														-1,
														resImageOff,
														resImageOn);
				}
			
				SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity,
																	mListArray);
				// Goes to the ListView that the fragment stored in the view holder, which must be
				// set before this call.
				mFragmentGeneralSettingsTabChoiceView.mListView_list.setAdapter(lAdapter);
				ret = true;
			}
		}
		 
		return ret;
    } // onResume() 
	
	public void onListItemClick(long id) 
	{
		Log.w(TAG, "[onListItemClick]");
		int ix = (int)id;
       	// The switch has only a default branch, so every id is logged as invalid.
       	switch(ix)
       	{
       	default:
       		Log.e(TAG,"Invalid ix="+ix);
       		break;
       	} // switch(ix)
	} // onListItemClass()		
	
	/*****************************************/
	/* Description:
	/*		Save tab choices
	/*****************************************/
	public void onBackPressed()
	{
		int newTabCoices = 0;
		// mListArray is null when onResume did not build the list; nothing is saved then.
		if (mListArray == null)
		{
			return;
		}
		// Rebuilds the mask from bit 1 of each row's mode; e.g. row 0 on and row 1 off gives 1,
		// and both on gives 3.
		for (int i = 0; i < NR_OF_TAB_CHOICES; i++)
		{
        	newTabCoices += ((mListArray[i].getMode() & 1) != 0) ? (1<<i) : 0;							
		}
		
		// An all-off mask is never stored, so the previous preference stays, and a mask equal to
		// the one read in onResume is not written again.
		if (newTabCoices == 0)
		{
			Log.d(TAG, "Do not turn off all ["+NR_OF_TAB_CHOICES+"] choices, leave at least one\n");
		}
        else if (mTabCoices != newTabCoices)
		{
			PnUtilPref.setIntPref(mActivity, PREF_NAME, newTabCoices);
		}

	} // onBackPressed()
		
	public void onDestroy() 
	{		
	} // onDestroy()

}
