/*
 * Builds and drives the general settings menu, a six-row list whose rows open other settings
 * fragments. onResume first handles any result bundle that a child fragment returned, then
 * rebuilds the SettingsData rows and a new SettingsListAdapter and attaches them to the view
 * holder's ListView. Last, it re-reads the tab choice preference to set or clear mode bit 8 on the
 * rows after the first. That integer preference is a bitmask shared with
 * FragmentGeneralSettingsTabChoiceLogic, whose NR_OF_TAB_CHOICES and PREF_DEFAULT decide which
 * rows take part. onListItemClick maps the clicked row id to a fragment index and navigates there
 * through PnBaseActivityUtils.
 */
package com.dratanix.android.lib.generalsetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNUpdateSettingsHandler;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentGeneralSettingsMainLogic {
	public static final String TAG = "FragmentGeneralSettingsMainLogic";
	
	// User selectable general settings
	public static final int GEN_SETTINGS_TAB_CHOICES = 0;
	public static final int GEN_SETTINGS_TIME = 1;
	public static final int GEN_SETTINGS_ALARM = 2;
	public static final int GEN_SETTINGS_VOLUME = 3;
	public static final int GEN_SETTINGS_UPDATESEARCH = 4;
	public static final int GEN_SETTINGS_ABOUT = 5;
	/**
	 * Row ids are also indexes into mValuesList and mListArray and the values matched in
	 * onListItemClick, and NR_OF_GENERAL_SETTINGS sizes both arrays, so a new row needs its own
	 * constant and a larger count.
	 */
	public static final int NR_OF_GENERAL_SETTINGS = 6;
	
	// Preferences/Settings
	private int mTabCoices = FragmentGeneralSettingsTabChoiceLogic.PREF_DEFAULT;
	/**
	 * Replaced on every onResume; updateTabChoices indexes it from 1 to NR_OF_TAB_CHOICES, so it
	 * must be non-null and hold at least NR_OF_TAB_CHOICES + 1 rows whenever that method runs.
	 */
	private SettingsData [] mListArray = null;
	/**
	 * Adapter over mListArray; updateTabChoices calls notifyDataSetChanged on it when asked to
	 * refresh the list.
	 */
	private SettingsListAdapter mAdapter = null; 	
	
	// Instance
	private Activity mActivity = null;
	private FragmentGeneralSettingsMainView mFragmentGeneralSettingsMainView = null; 

	FragmentGeneralSettingsMainLogic(Activity inActivity, FragmentGeneralSettingsMainView inFragmentGeneralSettingsMainView) {
		mActivity = inActivity;
		mFragmentGeneralSettingsMainView = inFragmentGeneralSettingsMainView;
	}

	/*********************************************************/
	/* Description:
	/*		Set title; application name and general settings
	/*********************************************************/
	public void onActivityCreated()
	{
		String title = PNVersionHandler.getApplicationName(mActivity);
		title += " / ";
		title += mActivity.getString(R.string.pn_menu_general_settings);
		mActivity.setTitle(title);

	} // void onActivityCreated()
	
	/*****************************************/
	/* Description:
	/*		Enable/disable entries due to tab choices
	/*****************************************/
	private void updateTabChoices(boolean inUpdateList)
	{
		// Read from the preference on every call, so masks saved by the tab choice screen show up
		// here, and the result replaces the value onResume used when it built the rows.
		mTabCoices = PnUtilPref.getIntPref(mActivity, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, FragmentGeneralSettingsTabChoiceLogic.PREF_DEFAULT);

		// Sanity check, if out of range set default
		if((mTabCoices <= 0) || (mTabCoices > 15))
		{
			Log.d(TAG,"Invalid mTabCoices == 0, set default["+FragmentGeneralSettingsTabChoiceLogic.PREF_DEFAULT+"]\n");
			mTabCoices = FragmentGeneralSettingsTabChoiceLogic.PREF_DEFAULT;
			PnUtilPref.setIntPref(mActivity, FragmentGeneralSettingsTabChoiceLogic.PREF_NAME, mTabCoices);
		}
		
		// Update enabled/disabled (mode bit 8)
		for (int i=0; i<FragmentGeneralSettingsTabChoiceLogic.NR_OF_TAB_CHOICES;i++)
		{
			int newMode = mListArray[i+1].getMode();
			// hide choice -----> enable tab! vice versa
			if (((1 << i) & mTabCoices) != 0)
			{	// check if disabled(shall be enabled)
				// setMode is only called when bit 8 has to change, and every other mode bit of the
				// row is kept.
				if ((mListArray[i+1].getMode() & 8) != 0)
				{
					newMode = mListArray[i+1].getMode() & ~(8);
					mListArray[i+1].setMode(newMode);
				}				
			}
			else
			{	// check if not disable(shall be disabled)
				if ((mListArray[i+1].getMode() & 8) == 0)
				{
					newMode = mListArray[i+1].getMode() | (8);
					mListArray[i+1].setMode(newMode);
				}				
			}
		}
		// Both callers in this class pass true; the refresh needs mAdapter, which only onResume
		// creates.
		if (inUpdateList)
		{
			// Notify adaptor of option change
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateAll(boolean inUpdateList)
	{
		updateTabChoices(inUpdateList);
	} // void updateAll()
	
	/*****************************************/
	/* Description:
	/*		Handle returned results and build the settings list
	/*****************************************/
	public boolean onResume(PnBaseActivityData inPnBaseActivityData)
	{
		/* Check if we get results from dialogs */
		if((inPnBaseActivityData != null) && (inPnBaseActivityData.mReturnBundle != null))
		{
			int returnResult = inPnBaseActivityData.mReturnBundle.getInt("returnResult");
			switch(returnResult)
			{
			// The tab choices may have changed, so bit 8 is recomputed on the current rows before
			// the list is rebuilt below.
			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_TAB_CHOICE:
				updateTabChoices(true);
				break;
			case PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH:
				String action = inPnBaseActivityData.mReturnBundle.getString("returnAction");
				// Only this action is forwarded; any other returnAction, null included, does
				// nothing, and integer keys that are missing read as -1 through the getInt
				// defaults.
				if("action_app_info_clockradio".equals(action))
				{
					String searchPackageName = inPnBaseActivityData.mReturnBundle.getString("searchPackageName");
					int searchVersion = inPnBaseActivityData.mReturnBundle.getInt("searchVersion", -1);
					String fromPackageName = inPnBaseActivityData.mReturnBundle.getString("fromPackageName");
					int fromVerCode = inPnBaseActivityData.mReturnBundle.getInt("fromVerCode", -1);
					String fromAppName = inPnBaseActivityData.mReturnBundle.getString("fromAppName");
					
					Log.i(TAG, fromAppName + " VerCode:" + fromVerCode +" fromPackageName='"+fromPackageName+"', searchVerCode:"+searchVersion+" searchPackageName='" + searchPackageName+"'");
					// The returned app's package name and the searched version and package go out
					// as an update request, while fromVerCode and fromAppName are only logged.
					PNUpdateSettingsHandler.sendUpdateRequestSettings(mActivity, TAG, fromPackageName, searchVersion, searchPackageName);
				}
				break;
			default:
				Log.e(TAG,"[onResume] Invalid returnResult="+returnResult);
				break;
			}
		}
		
		/* Initialize list SettingsData */
		String [] mValuesList = new String[NR_OF_GENERAL_SETTINGS];
		mValuesList[GEN_SETTINGS_TAB_CHOICES] = mActivity.getString(R.string.pn_menu_general_settings_tab_choice);
		mValuesList[GEN_SETTINGS_TIME] = mActivity.getString(R.string.pn_menu_fragment_time_general);
		mValuesList[GEN_SETTINGS_ALARM] = mActivity.getString(R.string.pn_menu_general_settings_alarm);
		mValuesList[GEN_SETTINGS_VOLUME] = mActivity.getString(R.string.pn_menu_general_settings_volume);
		mValuesList[GEN_SETTINGS_UPDATESEARCH] = mActivity.getString(R.string.pn_menu_general_settings_update_search);
		mValuesList[GEN_SETTINGS_ABOUT] = mActivity.getString(R.string.pn_menu_general_settings_about);
		mListArray = new SettingsData[NR_OF_GENERAL_SETTINGS];	 		
		for (int i = 0; i < NR_OF_GENERAL_SETTINGS; i++)
		{
			int modeBits;
			// Row 0 always carries bit 8, and updateTabChoices never changes row 0. Rows 1 to
			// NR_OF_TAB_CHOICES get bit 8 when bit i - 1 of mTabCoices is clear; e.g. with mask 1,
			// row 1 stays plain and row 2 gets bit 8. Later rows get only the base mode.
			if (i == 0)
			{
				modeBits = 	SettingsData.MODE_LIST_CHOICE_IC_RT | 8; // base mode bits, disabled bit set
			}
			else if ((i > 0) && (i <= FragmentGeneralSettingsTabChoiceLogic.NR_OF_TAB_CHOICES))					
			{
				modeBits = 	SettingsData.MODE_LIST_CHOICE_IC_RT;
				// Check if disabled set set bit mode
				if ((mTabCoices & (1<<(i-1))) == 0)
				{
					modeBits |= 8;
				}
			}
			else
			{				
				modeBits = 	SettingsData.MODE_LIST_CHOICE_IC_RT;
			}
			mListArray[i] = new SettingsData(	i, 
												mValuesList[i],
												null, // No info Text
												modeBits,
												-1,
												-1,
												R.drawable.pn_settings_ic_more,
												-1);
		}
		mAdapter = new SettingsListAdapter(mActivity,
											mListArray);
		mAdapter.setNotifyOnChange(true); // true to notify that changed to list view!
		mFragmentGeneralSettingsMainView.mListView_list.setAdapter(mAdapter);
		
		// Runs after the adapter is attached, so the refresh reaches the list, and it re-reads the
		// preference in case mTabCoices was stale when the rows were built.
		updateAll(true);
		
		return true;
	} // onResume()

	/*****************************************/
	/* Description:
	/*		Go to the fragment of the selected setting
	/*****************************************/
	protected void onListItemClick(long id)
	{
		Log.w(TAG, "[onListItemClick]");
		// The long id is narrowed to int and matched against the GEN_SETTINGS_* row constants; any
		// other id is only logged.
		int ix = (int)id;
    	int ret;
    	switch(ix)
    	{
    	case GEN_SETTINGS_TAB_CHOICES:
			// Every case passes FRAGMENT_IX_GENERAL_SETT_MAIN as the calling fragment, and a
			// nonzero return is only logged, with no retry or fallback.
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_TAB_CHOICE,	// Showing Fragment...
					-9,
					-9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9,
					null,
					null,
					TAG,
					"onListItemClick(): GEN_SETTINGS_TAB_CHOICES");
    		if (ret != 0)
    		{
    			Log.e(TAG,"onListItemClick(): GEN_SETTINGS_TAB_CHOICES: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
    		break;			
    	case GEN_SETTINGS_TIME:
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_MAIN,	// Showing Fragment...
					1,
					-1,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9,
					null,
					null,
					TAG,
					"onOptionsItemSelected(): GEN_SETTINGS_TIME");
    		if (ret != 0)
    		{
    			Log.e(TAG,"onOptionsItemSelected(): GEN_SETTINGS_TIME: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
    		break;
    	case GEN_SETTINGS_ALARM:
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN,	// Showing Fragment...
					-9,
					-9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9,
					null,
					null,
					TAG,
					"onListItemClick(): GEN_SETTINGS_ALARM");
    		if (ret != 0)
    		{
    			Log.e(TAG,"onListItemClick(): GEN_SETTINGS_ALARM: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
    		break;	
    	case GEN_SETTINGS_VOLUME:
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_VOLUME,	// Showing Fragment...
					-9,
					-9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9,
					null,
					null,
					TAG,
					"onListItemClick(): GEN_SETTINGS_VOLUME");
    		if (ret != 0)
    		{
    			Log.e(TAG,"onListItemClick(): GEN_SETTINGS_VOLUME: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
    		break;	
    	case GEN_SETTINGS_UPDATESEARCH: 
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_UPDATESEARCH,	// Showing Fragment...
					-9,
					-9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,	// returnCode: the update search returns the chosen app here (returnResult 5)
					null,
					null,
					TAG,
					"onListItemClick(): GEN_SETTINGS_UPDATESEARCH");
    		// The search request below is sent whatever goToNewFragment returned, so it goes out
    		// even when the fragment could not be shown.
    		if (ret != 0)
    		{
    			Log.e(TAG,"onListItemClick(): GEN_SETTINGS_UPDATESEARCH: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
				
    		/* Send getting update info to job */
    		PNUpdateSettingsHandler.sendUpdateSearch(mActivity, TAG);
    		break;
    	case GEN_SETTINGS_ABOUT:
			ret = PnBaseActivityUtils.goToNewFragment(mActivity, 	// Calling activity 
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_ABOUT,		// Showing Fragment...
					-9,
					-9,
					-9,
					PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN,
					-9,
					null,
					null,
					TAG,
					"onListItemClick(): GEN_SETTINGS_ABOUT");
    		if (ret != 0)
    		{
    			Log.e(TAG,"onListItemClick(): GEN_SETTINGS_ABOUT: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
    		}
    		break;			
    	default:
    		Log.e(TAG,"Invalid ix="+ix);
    		break;
    	}		
		
	} // onListItemClick()	
	
	/**
	 * Nothing to release; the logic holds only references to the activity, the view holder, the
	 * rows and the adapter.
	 */
	public void onDestroy()
	{
	} // onDestroy()

}
