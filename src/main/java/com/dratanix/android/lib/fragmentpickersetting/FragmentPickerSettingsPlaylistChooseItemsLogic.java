/*
 * Builds the five-row checkbox list (internet stream, album, artist, songs, recently added) and
 * ties each row to its own int preference. onResume reads each preference, turns it into the row's
 * checked bit, and attaches a listener that writes the bit back whenever the row changes. It then
 * installs a new SettingsListAdapter on the view's list. onActivityCreated only sets the activity
 * title. onListItemClick only checks the row id, because toggling happens inside the adapter and
 * the listeners.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Pick screen - user selected Settings -> Choose items-list etc. -> Playlist choose items
 * 
 */
public class FragmentPickerSettingsPlaylistChooseItemsLogic
{
	/**
	 * Tag passed to Log in onListItemClick.
	 */
	public static final String TAG = "FragmentPickerSettingsPlaylistChooseItemsLogic";
	
	//
	// Number of different alarm choices (listview items)
	//
	public static final int	 NR_OF_ALARM_PICKER_SETTING_PLAYLIST_CHOICES   			 = 5;
	
	//
	// Different alarm Settings choices (listview item indexes)
	//
	public static final int	 ALARM_PICKER_SETTING_CHOOSE_INET_STREAM_PLAYLIST_INDEX  = 0;
	/**
	 * Each index is both the array slot in onResume and the row id that later reaches
	 * onListItemClick, so the indexes must stay 0 to NR_OF_ALARM_PICKER_SETTING_PLAYLIST_CHOICES-1
	 * with no gaps or duplicates.
	 */
	public static final int	 ALARM_PICKER_SETTING_CHOOSE_ALBUM_PLAYLIST_INDEX  		 = 1;
	public static final int	 ALARM_PICKER_SETTING_CHOOSE_ARTIST_PLAYLIST_INDEX  	 = 2;
	public static final int	 ALARM_PICKER_SETTING_CHOOSE_SONGS_PLAYLIST_INDEX  		 = 3;
	public static final int	 ALARM_PICKER_SETTING_CHOOSE_RECENTLY_ADDED_PLAYLIST_INDEX  = 4;
	

	//
	// Private
	//
	private Activity   						      				  mActivity 			  	    = null; 	
	/**
	 * onResume reads mListView_list from this view, so that field must already be assigned when
	 * onResume runs.
	 */
	private FragmentPickerSettingsPlaylistChooseItemsView   mFragmentPickerSettingsPlaylistChooseItemsView = null;
	

	
	/**
	 * Class constructor.
	 * 
	 * @param client  	fragment owner
	 * @param fragmentPickerSettingsPlaylistChooseItemsView 	instance of FragmentPickerSettingsPlaylistChooseItemsView
	 */
	FragmentPickerSettingsPlaylistChooseItemsLogic(Activity client, 
												  FragmentPickerSettingsPlaylistChooseItemsView fragmentPickerSettingsPlaylistChooseItemsView)
	{
		mActivity = client;
		mFragmentPickerSettingsPlaylistChooseItemsView = fragmentPickerSettingsPlaylistChooseItemsView;
	}

	
	/**
	 * onActivityCreated
	 * 
	 */
	public void onActivityCreated()
	{	
        //
        // Setup title for this screen
        //
        String title = mActivity.getString(R.string.pn_pick_menu_settings_track_choose_list_items);
        // Runs once per onActivityCreated, not on each resume, so the title is not set again when
        // the screen is resumed.
        mActivity.setTitle(title);
	}
	
	
	/**
	 * onResume. Reads preferences and sets boolean values for on/off in the data-values.
	 * 
	 *  Always returns true after setting a new adapter with new data
	 *  
	 */
	public boolean onResume()
	{
		// Create SettingsData (user-data) list and the initially values
		final SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_PICKER_SETTING_PLAYLIST_CHOICES];
		
		//
		// Constant mMode for checkbox (long click): on/off
		//
		int modeCB = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
        
        //
        // Add alarm choices (bit 1 of the mode is the checked state)
        //

        int ix = ALARM_PICKER_SETTING_CHOOSE_INET_STREAM_PLAYLIST_INDEX;
        // Each of the five blocks below follows the same steps: label, read preference, build row,
        // attach listener that writes the same key.
        String inetStreamStr = mActivity.getString(R.string.pn_pick_listitem_inet_stream);
        // A missing preference falls back to 1, so the row starts checked; any nonzero stored
        // value, such as 5, maps to 1, and only 0 maps to unchecked.
        int moreMode = PnUtilPref.getIntPref(mActivity, 
        								   "AlarmPickerSettingsPlaylistChooseInetStreamIntPref",
        								   1)!=0 ? 1 : 0; 
        // The mode is OR-ed with moreMode, so its lowest bit carries the checked state. The row id
        // is ix, and the two drawables are the unchecked and checked images.
        lListArray[ix] = new SettingsData(ix,inetStreamStr,null,modeCB|moreMode,-1,-1,R.drawable.pn_settings_btn_check_off,R.drawable.pn_settings_btn_check_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				// Only the lowest mode bit is written, so this key only ever receives 0 or 1 from
				// here. The key string must match the one read above, or the toggle would not
				// survive the next onResume.
				PnUtilPref.setIntPref(mActivity,
						 			 "AlarmPickerSettingsPlaylistChooseInetStreamIntPref", 
						 			 (picker.getMode() & 1) != 0 ? 1 : 0);  				 
			}
        });

        // ix is reused, so each block must set it before writing lListArray[ix].
        ix = ALARM_PICKER_SETTING_CHOOSE_ALBUM_PLAYLIST_INDEX;
        String albumStr = mActivity.getString(R.string.pn_pick_listitem_album);
        moreMode = PnUtilPref.getIntPref(mActivity, 
        								   "AlarmPickerSettingsPlaylistChooseAlbumIntPref",
        								   1)!=0 ? 1 : 0; 
        lListArray[ix] = new SettingsData(ix,albumStr,null,modeCB|moreMode,-1,-1,R.drawable.pn_settings_btn_check_off,R.drawable.pn_settings_btn_check_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				PnUtilPref.setIntPref(mActivity,
									 "AlarmPickerSettingsPlaylistChooseAlbumIntPref", 
			 			 			 (picker.getMode() & 1) != 0 ? 1 : 0); 
			}
        });
        
        ix = ALARM_PICKER_SETTING_CHOOSE_ARTIST_PLAYLIST_INDEX;
        String artistStr = mActivity.getString(R.string.pn_pick_listitem_artist);
        moreMode = PnUtilPref.getIntPref(mActivity, 
        								   "AlarmPickerSettingsPlaylistChooseArtistIntPref",
        								   1)!=0 ? 1 : 0; 
        lListArray[ix] = new SettingsData(ix,artistStr,null,modeCB|moreMode,-1,-1,R.drawable.pn_settings_btn_check_off,R.drawable.pn_settings_btn_check_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				PnUtilPref.setIntPref(mActivity,
									 "AlarmPickerSettingsPlaylistChooseArtistIntPref", 
			 			 			 (picker.getMode() & 1) != 0 ? 1 : 0); 
			}
        });
 
        ix = ALARM_PICKER_SETTING_CHOOSE_SONGS_PLAYLIST_INDEX;
        String songsStr = mActivity.getString(R.string.pn_pick_listitem_songs);
        moreMode = PnUtilPref.getIntPref(mActivity, 
        								   "AlarmPickerSettingsPlaylistChooseSongsIntPref",
        								   1)!=0 ? 1 : 0; 
        lListArray[ix] = new SettingsData(ix,songsStr,null,modeCB|moreMode,-1,-1,R.drawable.pn_settings_btn_check_off,R.drawable.pn_settings_btn_check_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				PnUtilPref.setIntPref(mActivity,
									 "AlarmPickerSettingsPlaylistChooseSongsIntPref", 
			 			 			 (picker.getMode() & 1) != 0 ? 1 : 0); 
			}
        });
        
        ix = ALARM_PICKER_SETTING_CHOOSE_RECENTLY_ADDED_PLAYLIST_INDEX;
        String recentlyaddedStr = mActivity.getString(R.string.pn_pick_listitem_recentlyadded);
        moreMode = PnUtilPref.getIntPref(mActivity, 
        								   "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref",
        								   1)!=0 ? 1 : 0; 
        lListArray[ix] = new SettingsData(ix,recentlyaddedStr,null,modeCB|moreMode,-1,-1,R.drawable.pn_settings_btn_check_off,R.drawable.pn_settings_btn_check_on);
        lListArray[ix].setOnChangedListener(new SettingsData.OnChangedListener() 
        {
			@Override
			public void onChanged(SettingsData picker) 
			{
				PnUtilPref.setIntPref(mActivity,
									 "AlarmPickerSettingsPlaylistChooseRecentlyAddedIntPref", 
			 			 			 (picker.getMode() & 1) != 0 ? 1 : 0); 
			}
        });
        
        // A new adapter with fresh preference values is built on every resume, so changes made to
        // the preferences while away show up when the screen returns.
        SettingsListAdapter lAdapter = new SettingsListAdapter(mActivity, lListArray);   
        mFragmentPickerSettingsPlaylistChooseItemsView.mListView_list.setAdapter(lAdapter);
        
		// The owning fragment clears its options-selected flag only when this returns true.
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
		// The id is the SettingsData index set in onResume, so it fits in an int.
		int ix = (int)row_id;
		
		switch (ix)
		{
		// All five valid rows fall through to a no-op, because their state changes are handled by
		// the listeners set in onResume.
		case ALARM_PICKER_SETTING_CHOOSE_INET_STREAM_PLAYLIST_INDEX:
		case ALARM_PICKER_SETTING_CHOOSE_ALBUM_PLAYLIST_INDEX:
		case ALARM_PICKER_SETTING_CHOOSE_ARTIST_PLAYLIST_INDEX:
		case ALARM_PICKER_SETTING_CHOOSE_SONGS_PLAYLIST_INDEX:
		case ALARM_PICKER_SETTING_CHOOSE_RECENTLY_ADDED_PLAYLIST_INDEX:
			// ... handled in SettingsListAdapter.
			break;
			
		default:
			// Reached only by an id outside 0 to 4, which is logged and otherwise ignored.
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
