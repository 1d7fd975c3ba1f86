/*
 * Builds the settings list where the user ticks which sources the track picker offers: album,
 * artist, playlist, the default ringtone and silence. Each of the five rows is a check box. Its
 * state is read from an integer preference when the screen resumes, and a per-row change listener
 * writes it back to the same preference, so the preferences are the only state kept between
 * resumes. The caller must build this object with a view whose ListView is already assigned, call
 * onActivityCreated to set the title, and call onResume to install the adapter. Clicks go to
 * onListItemClick, which does nothing for valid rows.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentPickerSettingsTrackChooseItemsLogic {

	public static final String TAG = "FragmentPickerSettingsTrackChooseItemsLogic";

	/**
	 * Row positions in the list. Each is also passed as that row's SettingsData id, and
	 * onListItemClick switches on it. NR_OF_ALARM_PICKER_SETTING_CHOICES sizes the array in
	 * onResume, so a new row needs a new index below it and a higher count.
	 */
	public static final int ALARM_PICKER_SETTING_CHOOSE_ALBUM_INDEX = 0;
	public static final int ALARM_PICKER_SETTING_CHOOSE_ARTIST_INDEX = 1;
	public static final int ALARM_PICKER_SETTING_CHOOSE_PLAYLIST_INDEX = 2;
	public static final int ALARM_PICKER_SETTING_CHOOSE_DEFAULT_RINGTUNE_INDEX = 3;
	public static final int ALARM_PICKER_SETTING_CHOOSE_SILENT_INDEX = 4;
	public static final int NR_OF_ALARM_PICKER_SETTING_CHOICES = 5;

	private Activity mActivity = null;
	private FragmentPickerSettingsTrackChooseItemsView mFragmentPickerSettingsTrackChooseItemsView = null;		
	
	
	
	FragmentPickerSettingsTrackChooseItemsLogic
		( Activity activity, 
		  FragmentPickerSettingsTrackChooseItemsView fragmentPickerSettingsTrackChooseItemsView ) 
	{
		mActivity = activity;
		mFragmentPickerSettingsTrackChooseItemsView = fragmentPickerSettingsTrackChooseItemsView;		
	}
	
	
	/**
	 * Uses the same string resource that labels this screen's entry, row 0, in
	 * FragmentPickerSettingsTrackMainLogic.
	 */
	public void onActivityCreated() 
	{
		String title = mActivity.getString( R.string.pn_pick_menu_settings_track_choose_list_items );
		mActivity.setTitle( title );
	}

	
	public void onDestroy() 
	{}

	
	/**
	 * Rebuilds all five rows from the stored preferences and installs a new adapter, so each
	 * resume shows the current values. It dereferences the view's mListView_list, which must be
	 * non-null by then. It always returns true.
	 */
	public boolean onResume() 
	{		
		int ix;
		// Every slot is filled before the adapter is made: the five blocks below fill indices 0 to
		// 4 in order.
		SettingsData[] lListArray = new SettingsData[ NR_OF_ALARM_PICKER_SETTING_CHOICES ];

		// Check box style; the lowest bit holds the on/off state
		final int modeRadioOff = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
		String sText;
		int mode;
		
		ix = ALARM_PICKER_SETTING_CHOOSE_ALBUM_INDEX;
		sText = mActivity.getString( R.string.pn_pick_listitem_album );
        // Any nonzero stored value counts as checked and becomes 1. For example, a stored 5 gives
        // 1, and the style flags are then OR-ed in. The default is 1, so album starts checked
        // before its preference is ever written.
        mode = PnUtilPref.getIntPref
            ( mActivity, 
              "AlarmPickerSettingsTrackChooseAlbumIntPref", 
              1 ) != 0
          ? 1 : 0;
        mode |= modeRadioOff;
        
		lListArray[ ix ] =  new SettingsData
            ( ix /* Temp.id */, 
              sText,	                            
              null,
              mode,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              R.drawable.pn_settings_btn_check_off,
              R.drawable.pn_settings_btn_check_on );
		// The listener keeps only bit 0 of the row's mode, so the preference is always written as
		// exactly 0 or 1, whatever the style bits are.
		lListArray[ ix ].setOnChangedListener
              ( new SettingsData.OnChangedListener()
                {
                  public void onChanged( SettingsData picker )
                  {
                  	PnUtilPref.setIntPref
                  		( mActivity, "AlarmPickerSettingsTrackChooseAlbumIntPref", (picker.getMode() & 1) != 0
                  	          ? 1 : 0 );
                  }
                });


        
        
		// Same pattern as the album row, with its own preference key and a default of 1.
		ix = ALARM_PICKER_SETTING_CHOOSE_ARTIST_INDEX;
		sText = mActivity.getString( R.string.pn_pick_listitem_artist );
        mode = PnUtilPref.getIntPref
            ( mActivity, 
              "AlarmPickerSettingsTrackChooseArtistIntPref", 
              1 ) != 0
          ? 1 : 0;
        mode |= modeRadioOff;
        
		lListArray[ ix ] =  new SettingsData
            ( ix, 
              sText,	                            
              null,
              mode,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              R.drawable.pn_settings_btn_check_off,
              R.drawable.pn_settings_btn_check_on );
		lListArray[ ix ].setOnChangedListener
              ( new SettingsData.OnChangedListener()
                {
					public void onChanged( SettingsData picker )
					{
					  	PnUtilPref.setIntPref
					  		( mActivity, "AlarmPickerSettingsTrackChooseArtistIntPref", (picker.getMode() & 1) != 0
					  	          ? 1 : 0 );
					}
                });



        
        
		ix = ALARM_PICKER_SETTING_CHOOSE_PLAYLIST_INDEX;
		sText = mActivity.getString( R.string.pn_pick_listitem_playlist );
        // Unlike the other four rows, playlist defaults to 0, so it starts unchecked until the
        // user ticks it.
        mode = PnUtilPref.getIntPref
            ( mActivity, 
              "AlarmPickerSettingsTrackChoosePlaylistIntPref", 
              0 ) != 0
          ? 1 : 0;
        mode |= modeRadioOff;
        
		lListArray[ ix ] =  new SettingsData
            ( ix, 
              sText,	                            
              null,
              mode,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              R.drawable.pn_settings_btn_check_off,
              R.drawable.pn_settings_btn_check_on );
		lListArray[ ix ].setOnChangedListener
            ( new SettingsData.OnChangedListener()
              {
				public void onChanged( SettingsData picker )
				{
				  	PnUtilPref.setIntPref
				  		( mActivity, "AlarmPickerSettingsTrackChoosePlaylistIntPref", (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });

		
		
		
		
		ix = ALARM_PICKER_SETTING_CHOOSE_DEFAULT_RINGTUNE_INDEX;
		// The label is not a fixed string resource. It is the title of the object
		// PnPlaylistPlayerService returns for the default ringtone.
		sText = PnPlaylistPlayerService.getDefaultRingtone( mActivity ).mTitle;
        mode = PnUtilPref.getIntPref
            ( mActivity, 
              "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", 
              1 ) != 0
          ? 1 : 0;
        mode |= modeRadioOff;
        
		lListArray[ ix ] =  new SettingsData
            ( ix, 
              sText,	                            
              null,
              mode,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              R.drawable.pn_settings_btn_check_off,
              R.drawable.pn_settings_btn_check_on );
		lListArray[ ix ].setOnChangedListener
            ( new SettingsData.OnChangedListener()
              {
				public void onChanged( SettingsData picker )
				{
				  	PnUtilPref.setIntPref
				  		( mActivity, "AlarmPickerSettingsTrackChooseDefaultRingtuneIntPref", (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });
		
		
		
		
		ix = ALARM_PICKER_SETTING_CHOOSE_SILENT_INDEX;
		// The silent row's label is likewise the mTitle of the silent item returned by
		// DbAlarmCursorUtils, not a string resource.
		sText = DbAlarmCursorUtils.getPnPlaylistItemTypeSilent( mActivity ).mTitle;
        mode = PnUtilPref.getIntPref
            ( mActivity, 
              "AlarmPickerSettingsTrackChooseSilentIntPref", 
              1 ) != 0
          ? 1 : 0;
        mode |= modeRadioOff;
        
		lListArray[ ix ] =  new SettingsData
            ( ix, 
              sText,	                            
              null,
              mode,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              R.drawable.pn_settings_btn_check_off,
              R.drawable.pn_settings_btn_check_on );
		lListArray[ ix ].setOnChangedListener
            ( new SettingsData.OnChangedListener()
              {
				public void onChanged( SettingsData picker )
				{
				  	PnUtilPref.setIntPref
				  		( mActivity, "AlarmPickerSettingsTrackChooseSilentIntPref", (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });
		
		
		
		// A new adapter over the freshly built array replaces any earlier one on the list.
		SettingsListAdapter lAdapter = new SettingsListAdapter
				( mActivity, 
				  lListArray );		
		
		mFragmentPickerSettingsTrackChooseItemsView.mListView_list.setAdapter( lAdapter );
		
        return true;
	}
	
	
	
	
	/**
	 * Valid ids reach a plain break with no effect, because check state is saved by the row
	 * listeners. Only ids outside 0 to 4 reach the default branch and are logged as errors.
	 */
	public void onListItemClick( long id ) 
	{
		Log.w( TAG, "[onListItemClick]" );

	    // The cast keeps the row ids 0 to 4, which were set above, unchanged.
	    int ix = (int) id;
	    
	    switch( ix )
	    {
	    case ALARM_PICKER_SETTING_CHOOSE_ALBUM_INDEX:
	    	break;

	    case ALARM_PICKER_SETTING_CHOOSE_ARTIST_INDEX:
	    	break;

	    case ALARM_PICKER_SETTING_CHOOSE_PLAYLIST_INDEX:	    	
	    	break;
	    	
	    case ALARM_PICKER_SETTING_CHOOSE_DEFAULT_RINGTUNE_INDEX:
	    	break;
	    	
	    case ALARM_PICKER_SETTING_CHOOSE_SILENT_INDEX:
	    	break;
	    	
		default:
		    Log.e( TAG, "Invalid ix=" + ix );  	    	
	    }
	}    
	
}
