package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Pick screen - user selected Settings -> Playlist
 * 
 */
public class FragmentPickerSettingsPlaylistMainLogic
{
	public static final String TAG = "FragmentPickerSettingsPlaylistMainLogic";
	
	//
	// Number of different alarm choices (listview items)
	//
	public static final int	 NR_OF_ALARM_PICKER_SETTING_PLAYLISTS  									  = 3;
	
	//
	// Different alarm Settings choices (listview item indexes)
	//
	public static final int	 ALARM_PICKER_SETTING_PLAYLIST_CHOOSE_LIST_ITEMS_INDEX    			  	  = 0;
	/**
	 * Both radio indexes must be next to each other, because the radio ring below runs over the
	 * range from the first to the last.
	 */
	public static final int	 ALARM_PICKER_SETTING_PLAYLIST_SELECT_ALL_TRACKS_INDEX    			 	  = 1;
	public static final int	 ALARM_PICKER_SETTING_PLAYLIST_SELECT_SINGLE_TRACK_INDEX    			 	  = 2;
		
	

	//
	// Private
	//
	private Activity   						        		 mActivity 			  	          = null; 	
	private FragmentPickerSettingsPlaylistMainView  		 mFragmentPickerSettingsPlaylistMainView  = null;
	

	
	/**
	 * Class constructor.
	 * 
	 * @param client  	fragment owner
	 * @param fragmentPickerSettingsPlaylistMainView 	instance of FragmentPickerSettingsPlaylistMainView
	 */
	FragmentPickerSettingsPlaylistMainLogic(Activity client, 
										   FragmentPickerSettingsPlaylistMainView fragmentPickerSettingsPlaylistMainView)
	{
		mActivity = client;
		mFragmentPickerSettingsPlaylistMainView = fragmentPickerSettingsPlaylistMainView;
	}

	
	/**
	 * onActivityCreated
	 * 
	 */
	public void onActivityCreated()
	{	
        //
        // Setup title for this screen (use name of the owner-Tab-Fragment)
        //
        String title = mActivity.getString(R.string.pn_picker_tab_playlists);
        mActivity.setTitle(title);
	}
	
	
	/**
	 * updateRadioButtonPlaylistSelect: Stores the playlist select value when the item is checked
	 * 
	 * @param mode  The SettingsData mode, only stored when the checked bit (1) is set
	 * @param selectValue  Select value (0 = all tracks, 1 = single track)
	 */
	private void updateRadioButtonPlaylistSelect(int mode, int selectValue)
	{  
		// Only the row that becomes checked writes the preference, so the row being unchecked
		// cannot overwrite it.
		if ((mode & 1) != 0) 
		{
			// Activate position "n"
			PnUtilPref.setIntPref(mActivity, "AlarmPickerSettingsPlaylistSelectIntPref", selectValue);
		}
	}
	
	
	
	/**
	 * onResume. Builds the playlist settings list from the preferences
	 * 
	 *  Always returns true after setting a new adapter with new data
	 *  
	 */
	public boolean onResume()
	{
		// Create SettingsData (user-data) list and the initially values
		final SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_PICKER_SETTING_PLAYLISTS];
		
		//
		// Constant mode for list item (long click)
		//
		final int modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		//
		// Constant mode for radio button (long click): on/off
		//
		final int modeRB = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;
        //
		//
        int imageRightOffResId = R.drawable.pn_settings_ic_more;
        //
		int prefPlaylistSelect = PnUtilPref.getIntPref(mActivity, "AlarmPickerSettingsPlaylistSelectIntPref", 0);

        
        //
        // Add menu items
        //

        int ix = ALARM_PICKER_SETTING_PLAYLIST_CHOOSE_LIST_ITEMS_INDEX;
        int titleResId = R.string.pn_pick_menu_settings_playlist_choose_list_items;
        // This row has no listener and only a right-hand image; its click opens another screen.
        lListArray[ix] = new SettingsData(ix, 
						    		  	 mActivity.getString(titleResId),
						    		  	 null, 
						    		  	 modeLC, 
						    		  	 -1, 
						    		  	 -1,
						    		  	 imageRightOffResId,
						    		  	 -1);
 
		
        //
        // Radio buttons: playlist select value 0 (all tracks) or 1 (single track)
        //
        ix = ALARM_PICKER_SETTING_PLAYLIST_SELECT_ALL_TRACKS_INDEX;
        // Checked when the stored select value is 0, giving 1 in the low bit of the mode.
        titleResId = R.string.pn_pick_menu_settings_playlist_select_all_tracks;
        lListArray[ix] = new SettingsData(ix, 
					    		  		 mActivity.getString(titleResId),
					    		  		 null, 
					    		  		 modeRB 
					    		  	   | (prefPlaylistSelect == 0 ? 1 : 0), 
					    		  		 -1, 
					    		  		 -1,
					    		  		 R.drawable.pn_settings_btn_radio_off,
					    		  		 R.drawable.pn_settings_btn_radio_on);

        //
        // Register/"bind" this item to a program-specific callback-method which
        // will be called when checkbox is changed
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				// Activate "all tracks"
				updateRadioButtonPlaylistSelect(picker.getMode(), 0);
			}
        
        });
        
        
        // Checked when the stored select value is 1.
        ix = ALARM_PICKER_SETTING_PLAYLIST_SELECT_SINGLE_TRACK_INDEX; 
        titleResId = R.string.pn_pick_menu_settings_playlist_select_single_track;
        lListArray[ix] = new SettingsData(ix, 
				    		  			 mActivity.getString(titleResId),
				    		  			 null, 
				    		  			 modeRB
				    		  		   | (prefPlaylistSelect == 1 ? 1 : 0), 
				    		  			 -1, 
				    		  			 -1,
				    		  			 R.drawable.pn_settings_btn_radio_off,
				    		  			 R.drawable.pn_settings_btn_radio_on);
        
        //
        // Register/"bind" this item to a program-specific callback-method which
        // will be called when checkbox is changed
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				// Activate "single track"
				updateRadioButtonPlaylistSelect(picker.getMode(), 1);
			}
        });
		

        // RadioButton settings
        //
        //  First indexes, initiated on above
        int sIx = ALARM_PICKER_SETTING_PLAYLIST_SELECT_ALL_TRACKS_INDEX; 
        //  Last index, initiated on above
        int eIx = ALARM_PICKER_SETTING_PLAYLIST_SELECT_SINGLE_TRACK_INDEX;
        //  Fully complete "circle"
        for (ix = sIx; ix <= eIx; ix++)
        {
        	// The last radio points back to the first, making a ring; with indexes 1 and 2: 1 -> 2
        	// and 2 -> 1.
        	if (ix == eIx)
        	{
        		lListArray[ix].setRadioBtnNext(lListArray[sIx]);
        	}
        	else
        	{
        		lListArray[ix].setRadioBtnNext(lListArray[ix+1]);
        	}
        }
        
        //
        // Create list adapter from the user-data list
        //
        SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);
        
        //
        // Set our array as the view's contents
        //
        mFragmentPickerSettingsPlaylistMainView.mListView_list.setAdapter(lAdapter);
		
		return true;
	}

	/**
	 * onListItemClick
	 * 
	 * @param row_id   Item id
	 */
	public void onListItemClick(long row_id)
	{
		Log.w(TAG, "[onListItemClick]");
		int ix = (int)row_id; 
		
		switch (ix)
		{
		case ALARM_PICKER_SETTING_PLAYLIST_CHOOSE_LIST_ITEMS_INDEX:
        {
        	// Error text and caller name are passed for logging; any non-zero result means the
        	// screen switch failed and is only logged.
        	int ret = PnBaseActivityUtils.goToNewFragment(mActivity,
        												  PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_PLAYLIST_CHO,
        												  -9,
        												  -9,
        												  -9,
        												  -9,
        												  -9,
        												  null,
        												  null,
        								                  "FragmentPickerSettingsPlaylistMainLogic","onListItemClick(): ALARM_PICKER_SETTING_PLAYLIST_CHOOSE_LIST_ITEMS_INDEX");   
        	if (ret!=0)
        	{
    			Log.e(TAG,"onListItemClick(): ALARM_PICKER_SETTING_PLAYLIST_CHOOSE_LIST_ITEMS_INDEX: PnBaseActivityUtils.goToNewFragment() returned ret="+ret);
        	}
			break;
        }
        // Radio clicks are applied by the adapter through the listeners, so nothing is done here.
        case ALARM_PICKER_SETTING_PLAYLIST_SELECT_ALL_TRACKS_INDEX:
		case ALARM_PICKER_SETTING_PLAYLIST_SELECT_SINGLE_TRACK_INDEX:
			// ... handled in SettingsListAdapter.
			break;
			
		default:
			Log.e(TAG, "Invalid ix="+ix);
			break;
		}
	}
	
	
	/**
	 * onDestroy
	 * 
	 */
	public void onDestroy()
	{

	}
}
