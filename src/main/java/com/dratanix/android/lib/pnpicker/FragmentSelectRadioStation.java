/*
 * Shows the radio station list as a ListFragment and hands nearly all work to
 * FragmentSelectRadioStationLogic. onCreateView inflates the layout into a view holder.
 * onActivityCreated adds the ListView, builds the logic object and restores the shared activity
 * data, from which it reads the country number and show/hide flag sent by the caller. Resume, list
 * clicks, background work and destroy are forwarded to the logic. Menu items open settings
 * fragments with this fragment as the return target, and activity results start a reload through
 * startNewAsyncTask. mOptionsWasSelected carries the fact that a settings screen was opened from
 * the menu into the next onResume.
 */
package com.dratanix.android.lib.pnpicker;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNDevelopSettings;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnProgressFragmentDialogCheckThread;

public class FragmentSelectRadioStation  extends ListFragment implements PnProgressFragmentDialogCheckThread.IOnDoInBackground {
	public static final String TAG = "FragmentSelectRadioStation";
	
	/**
	 * Key for the country number in the sent bundle; the show/hide menu item also writes it so the
	 * current country goes along.
	 */
	public static final String SHOW_COUNTRY_NR_FROM = "show_country_nr_from";
	/**
	 * Key for a boolean in the sent bundle; it defaults to false when missing.
	 */
	public static final String WAS_COUNTRY_SHOW_HIDE_CALLED = "was_country_show_hide_called";
			
	private FragmentSelectRadioStationView mFragmentSelectRadioStationView = null;
	private FragmentSelectRadioStationLogic mFragmentSelectRadioStationLogic = null;
	
	private Activity mActivity;
	
	private PnBaseActivityData mPnBaseActivityData;
	
	/**
	 * Set by every settings item except general settings. It is passed to the logic's onResume and
	 * cleared only after that call returns true.
	 */
	private boolean mOptionsWasSelected = false;
	
	/**
	 * Menu item ids, matched in onOptionsItemSelected; the display order is a separate argument
	 * given in onCreateOptionsMenu.
	 */
	private static final int MENU_GENERAL_SETTINGS = 0;
	private static final int MENU_SHOW_HIDE_RADIO_STATION_CHOICES = 1;
	private static final int MENU_RADIO_STATION_SETTING_SHOW_ALT_TYPE = 2;
	private static final int MENU_RADIO_STATION_SETTING_SHOW_ALT_BAUDRATES = 3;
	private static final int MENU_RADIO_STATION_SETTING_SORT_ORDER = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
        // Saved here for the later callbacks, which pass it to navigation and the logic.
        mActivity = getActivity();
        
        mFragmentSelectRadioStationView = new FragmentSelectRadioStationView(inflater.inflate(R.layout.pn_picker_fragment_select_radio_station, container, false));
                
        return mFragmentSelectRadioStationView.mView;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view holder does not look up its ListView, so it is filled here before the logic
        // gets it. getListView needs the inflated layout to hold a ListView with the id
        // android.R.id.list.
        mFragmentSelectRadioStationView.mListView_RadioStationList = getListView();
        mFragmentSelectRadioStationLogic = new FragmentSelectRadioStationLogic(this, mActivity, mFragmentSelectRadioStationView);
        mPnBaseActivityData = new PnBaseActivityData();
        // On false the screen is cancelled at once. The log prints true when the send bundle was
        // null.
        boolean ret = mPnBaseActivityData.onCreate(TAG, savedInstanceState, mActivity);
        if(ret == false)
        {
        	Log.e(TAG, "[onActivityCreated] mPnBaseActivityData.onCreate() returned false , (" + ((mPnBaseActivityData.mSendBundle != null)?false:true) + ")mPnBaseActivityData.mSendBundle == null");
        	mFragmentSelectRadioStationLogic.returnResultCancel();
        }
        else
        {
        	boolean countryShowHideCalled = false;
        	int countryNr = -1;
        	// Without a bundle, countryNr stays -1. With a bundle that lacks the key, getInt gives
        	// 0, so the two cases reach the logic as different numbers.
        	if(mPnBaseActivityData.mSendBundle != null)
    	    {
        		countryShowHideCalled = mPnBaseActivityData.mSendBundle.getBoolean(WAS_COUNTRY_SHOW_HIDE_CALLED, false);
        		countryNr = mPnBaseActivityData.mSendBundle.getInt(SHOW_COUNTRY_NR_FROM, 0);
    	    }

        	// The options menu is turned on only in the success branch.
        	this.setHasOptionsMenu(true);
        	mFragmentSelectRadioStationLogic.onActivityCreated(countryShowHideCalled, countryNr);
        }
	}
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "[onResume]");
		// A false result from the logic, such as nothing to show, cancels the screen.
		if(mFragmentSelectRadioStationLogic.onResume(mOptionsWasSelected) == false)
		{
			mFragmentSelectRadioStationLogic.returnResultCancel();
			Log.d(TAG, "[onResume] returnResultCancel()");
		}
		else
		{
			if(mOptionsWasSelected)
			{
				mOptionsWasSelected = false;
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Null when onActivityCreated has not run; then nothing is saved beyond the superclass
		// state.
		if(this.mPnBaseActivityData == null)
	    {
	    	Log.e(TAG, "onSaveInstanceState: mPnBaseActivityData == null");
	    }
	    else
	    {
	    	this.mPnBaseActivityData.onSaveInstanceState(TAG, outState);
	    }
	    super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		Log.d(TAG, "[onDestroy]");
		// The logic is created in onActivityCreated, so it can still be null if the fragment is
		// destroyed earlier.
		if(mFragmentSelectRadioStationLogic != null)
		{
			mFragmentSelectRadioStationLogic.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.w(TAG, "[onListItemClick]");
    	// Passes the adapter row id, not the list position.
    	mFragmentSelectRadioStationLogic.onListItemClick(id);
    }
	@Override
	public void OnDoInBackground(ProgressDialog progressDialog, Handler handler) {
		mFragmentSelectRadioStationLogic.OnDoInBackground(progressDialog, handler);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(TAG, "[onActivityResult],requestCode=0x" + Integer.toHexString(requestCode) + ",resultCode=" + resultCode + "data='" + data + "'");
		// The first three request codes reload only on RESULT_OK; the fourth reloads for any
		// result code; any other code goes to the superclass.
		switch(requestCode)
        {
        	case 37238:
		    case 37239:
		    case 37240:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                	// Start a new async task to read the new item 
			    	mFragmentSelectRadioStationLogic.startNewAsyncTask();
                }
            }
            break;
        	case 37241:
        	{
		    	// Start a new async task to read the new item 
		    	mFragmentSelectRadioStationLogic.startNewAsyncTask();
        	}
            break;
            default:
            {
            	super.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for ids not handled here, which then fall through to the superclass.
		boolean boReturn = false;
		
		switch (item.getItemId())
        {
        	case MENU_GENERAL_SETTINGS:
        	{
        		// This item does not set mOptionsWasSelected, so returning from general settings
        		// resumes with false.
        		boReturn = true;
        		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_GENERAL_SETT_MAIN, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_SELECT_COUNTRY, -9, -9, null, null, TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS");
                if(pnPickerRet != 0)
                {
                	Log.e(TAG, "onOptionsItemSelected(): MENU_GENERAL_SETTINGS: PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
                }
        	}
            break;
            case MENU_SHOW_HIDE_RADIO_STATION_CHOICES:
            {
            	mOptionsWasSelected = true;
            	boReturn = true;
	            
            	Bundle returnBundle = new Bundle();
        		returnBundle.putInt("returnResult", PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION);
        		// The current country number from the logic goes with the request, and
        		// returnResult marks this fragment as the one to come back to.
        		returnBundle.putInt(SHOW_COUNTRY_NR_FROM, mFragmentSelectRadioStationLogic.mCountryNr);
        		
	    		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_M, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, returnBundle, null, TAG, "onOptionsItemSelected(): MENU_SHOW_HIDE_RADIO_STATION_CHOICES");
	            if(pnPickerRet != 0)
	            {
	            	Log.e(TAG, "onOptionsItemSelected(): MENU_SHOW_HIDE_RADIO_STATION_CHOICES: PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
	            }
            }
            break;
            case MENU_RADIO_STATION_SETTING_SHOW_ALT_TYPE:
            {
            	mOptionsWasSelected = true;
            	boReturn = true;
	            
	    		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_T, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, null, null, TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SHOW_ALT_TYPE");
	            if(pnPickerRet != 0)
	            {
	            	Log.e(TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SHOW_ALT_TYPE: PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
	            }
            }
            break;
            case MENU_RADIO_STATION_SETTING_SHOW_ALT_BAUDRATES:
            {
            	mOptionsWasSelected = true;
            	boReturn = true;
	            
	    		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SHOW_HIDE_B, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, null, null, TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SHOW_ALT_BAUDRATES");
	            if(pnPickerRet != 0)
	            {
	            	Log.e(TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SHOW_ALT_BAUDRATES: PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
	            }
            }
            break;
            case MENU_RADIO_STATION_SETTING_SORT_ORDER:
            {
            	mOptionsWasSelected = true;
            	boReturn = true;
	            
	    		int pnPickerRet = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_RS_SORT_ORDER, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_SELECT_RADIO_STATION, -9, null, null, TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SORT_ORDER");
	            if(pnPickerRet != 0)
	            {
	            	Log.e(TAG, "onOptionsItemSelected(): MENU_RADIO_STATION_SETTING_SORT_ORDER: PnBaseActivityUtils.goToNewFragment() returned ret=" + pnPickerRet);
	            }
            }
            break;
        }
		
		if(boReturn == false)
		{
			boReturn = super.onOptionsItemSelected(item);
		}
		
		return boReturn;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		menu.add(0, MENU_GENERAL_SETTINGS, 1, R.string.pn_menu_general_settings).setIcon(android.R.drawable.ic_menu_preferences);
        // Order 0 puts this item ahead of the others, which all use order 1.
        menu.add(0, MENU_SHOW_HIDE_RADIO_STATION_CHOICES, 0, R.string.pn_menu_show_hide_radio_station_choices).setIcon(android.R.drawable.ic_menu_edit);
        {
        	// The alternative-type item is added only when getUseInetSrcType returns exactly 4081;
        	// otherwise that id never appears in the menu.
        	if(PNDevelopSettings.getUseInetSrcType(mActivity) == 4081)
        	{
        		menu.add(0, MENU_RADIO_STATION_SETTING_SHOW_ALT_TYPE, 1, R.string.pn_menu_radio_station_setting_show_alt_type).setIcon(android.R.drawable.ic_menu_edit);
        	}
        }
        menu.add(0, MENU_RADIO_STATION_SETTING_SHOW_ALT_BAUDRATES, 1, R.string.pn_menu_radio_station_setting_show_alt_baudrates).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, MENU_RADIO_STATION_SETTING_SORT_ORDER, 1, R.string.pn_menu_radio_station_setting_sort_order).setIcon(android.R.drawable.ic_menu_sort_alphabetically);
	}
}
