/*
 * Builds the main track settings list. It has one navigation row that opens the choose-items
 * screen, then six check boxes: one for showing the alarm-type icon and one each for the alarm,
 * ringtone, notification, music and podcast show flags. Check states come from
 * PnPickerUtilTrackCheckBoxButtons after it re-reads preferences, and each check box's change
 * listener writes back through the matching setter, so those preferences are the shared state.
 * onResume rebuilds the whole adapter every time, and onListItemClick acts only on the navigation
 * row.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

public class FragmentPickerSettingsTrackMainLogic 
{

	public static final String TAG = "FragmentPickerSettingsTrackMainLogic";

	/**
	 * Row positions that double as row ids: the navigation row is 0 and the six check boxes
	 * follow. NR_OF_ALARM_PICKER_SETTING_TRACKS must stay one past the last index, or the array in
	 * onResume lacks a slot.
	 */
	public static final int ALARM_PICKER_SETTING_TRACK_CHOOSE_LIST_ITEMS_INDEX = 0;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_ALARM_TYPE_ICON_INDEX = 1;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_ALARM_INDEX = 2;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_RINGTONE_INDEX = 3;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_NOTIFICATION_INDEX = 4;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_MUSIC_INDEX = 5;
	public static final int ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_PODCAST_INDEX = 6;
	public static final int NR_OF_ALARM_PICKER_SETTING_TRACKS = 7;

	private Activity mActivity = null;
	private FragmentPickerSettingsTrackMainView mFragmentPickerSettingsTrackMainView = null;
		
	
	FragmentPickerSettingsTrackMainLogic
		( Activity activity, 
		  FragmentPickerSettingsTrackMainView fragmentPickerSettingsTrackMainView ) 
	{
		mActivity = activity;
		mFragmentPickerSettingsTrackMainView = fragmentPickerSettingsTrackMainView;		
	}
	
	
	/**
	 * Titles the activity with the songs-tab string. The choose-items screen sets its own title
	 * when opened.
	 */
	public void onActivityCreated() 
	{
		String title = mActivity.getString( R.string.pn_picker_tab_songs );
		mActivity.setTitle( title );
	}

	
	public void onDestroy() 
	{}

	
	/**
	 * Rebuilds all seven rows and installs a new adapter, so the list matches the current
	 * preferences each time the screen returns. It always returns true.
	 */
	public boolean onResume() 
	{		
		int ix;
		SettingsData[] lListArray = new SettingsData[ NR_OF_ALARM_PICKER_SETTING_TRACKS ];

		// The navigation row shows this drawable on the right. The on image is -1, the same value
		// used for every left image in this list.
		final int imageIdRightOff = R.drawable.pn_settings_ic_more;
		final int imageIdRightOnImage = -1;
		// List chooser style
		final int modeLC = SettingsData.MODE_LIST_CHOICE_IC_RT;
		// Check box style; the lowest bit holds the on/off state
		final int modeRadioOff = SettingsData.MODE_CHECK_BOX_IC_NA_TIC_RT;
		String sText;
		int mode;

		// Called before any getter below, so each check-box row starts from freshly read
		// preference values.
		PnPickerUtilTrackCheckBoxButtons.readPrefs( mActivity );
		
		ix = ALARM_PICKER_SETTING_TRACK_CHOOSE_LIST_ITEMS_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_choose_list_items );
		// Row 0 gets no change listener because it is a list choice, not a check box. Its action
		// is in onListItemClick.
		lListArray[ ix ] =  new SettingsData
            ( ix /* Temp.id */, 
              sText,
              null,
              modeLC,
              -1 /* imageIdLeftOff */, -1 /* imageIdLeftOn */,
              imageIdRightOff,
              imageIdRightOnImage );

		ix = ALARM_PICKER_SETTING_TRACK_SHOW_ALARM_TYPE_ICON_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_alarm_type_icon );
        // This getter returns an int tested for nonzero, while the five type getters below return
        // booleans. Either way mode starts as 0 or 1 before the check-box flags are OR-ed in.
        mode = PnPickerUtilTrackCheckBoxButtons.showAlarmTypeIcon() != 0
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
		// Bit 0 of the row's mode is written back as exactly 0 or 1. The same pattern repeats for
		// each check-box row below, each calling its own setter.
		lListArray[ ix ].setOnChangedListener
              ( new SettingsData.OnChangedListener()
                {
                  public void onChanged( SettingsData picker )
                  {
                	  PnPickerUtilTrackCheckBoxButtons.setPrefShowAlarmTypeIcon
                  		( mActivity, (picker.getMode() & 1) != 0
                  	          ? 1 : 0 );
                  }
                });

		
		
		ix = ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_ALARM_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_type_alarm );
        // A true result gives 1 (checked) and false gives 0. The four later type rows derive their
        // mode the same way from their own getters.
        mode = PnPickerUtilTrackCheckBoxButtons.showIsAlarm() == true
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
                	  PnPickerUtilTrackCheckBoxButtons.setPrefIsAlarm
                  		( mActivity, (picker.getMode() & 1) != 0
                  	          ? 1 : 0 );
                  }
                });

		
		
		ix = ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_RINGTONE_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_type_ringtone );
        mode = PnPickerUtilTrackCheckBoxButtons.showIsRingtone() == true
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
				  	PnPickerUtilTrackCheckBoxButtons.setPrefIsRingtone
				  		( mActivity, (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });
		
		
		
		ix = ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_NOTIFICATION_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_type_notification );
        mode = PnPickerUtilTrackCheckBoxButtons.showIsNotification() == true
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
				  	PnPickerUtilTrackCheckBoxButtons.setPrefIsNotification
				  		( mActivity, (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });
		
		
		ix = ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_MUSIC_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_type_music );
        mode = PnPickerUtilTrackCheckBoxButtons.showIsMusic() == true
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
				  	PnPickerUtilTrackCheckBoxButtons.setPrefIsMusic
				  		( mActivity, (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });
		
		
		ix = ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_PODCAST_INDEX;
		sText = mActivity.getString( R.string.pn_pick_menu_settings_track_show_type_podcast );
        mode = PnPickerUtilTrackCheckBoxButtons.showIsPodcast() == true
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
				  	PnPickerUtilTrackCheckBoxButtons.setPrefIsPodcast
				  		( mActivity, (picker.getMode() & 1) != 0
				  	          ? 1 : 0 );
				}
              });







		// The adapter takes the full array, so all seven slots are filled above before this point.
		SettingsListAdapter lAdapter = new SettingsListAdapter
				( mActivity, 
				  lListArray );		
		
		mFragmentPickerSettingsTrackMainView.mListView_list.setAdapter( lAdapter );
		
        return true;
	}
	
	
	
	
	/**
	 * Only row 0 does something. The check-box rows save their state through the listeners
	 * registered in onResume.
	 */
	public void onListItemClick( long id ) 
	{
		Log.w( TAG, "[onListItemClick]" );

	    int ix = (int) id;
	    
	    switch( ix )
	    {
	    case ALARM_PICKER_SETTING_TRACK_CHOOSE_LIST_ITEMS_INDEX:
	    {	    		    	
			// Opens the choose-items fragment. It passes -9 for all five long parameters, null for
			// both strings, this class's tag and a text naming the call site.
			int ret = PnBaseActivityUtils.goToNewFragment
					( mActivity,	     
					  PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_TRACK_CHOOSE,
					  -9 /* lParam1 */, 
					  -9 /* lParam2 */, 
					  -9 /* lParam3 */, 
					  -9 /* lParam4 */, 
					  -9 /* lParam5 */,
					  null /* sParam1 */,
					  null,
					  TAG,
					  "onListItemClick(): ALARM_PICKER_SETTING_TRACK_CHOOSE_LIST_ITEMS_INDEX" ); 
			// A nonzero result is only logged, and the screen stays where it is.
			if( ret != 0 )
			{
			    Log.e( TAG, "onListItemClick()" +
			    		    ": ALARM_PICKER_SETTING_TRACK_CHOOSE_LIST_ITEMS_INDEX" +
			    		    ": PnBaseActivityUtils.goToNewFragment() returned ret=" + ret );  	    	
			}	    	
	    }
	    	break;
	    	
	    // Clicks on check-box rows need no handling here.
	    case ALARM_PICKER_SETTING_TRACK_SHOW_ALARM_TYPE_ICON_INDEX:
	    	break;
	    	
	    case ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_ALARM_INDEX:
	    	break;

	    case ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_RINGTONE_INDEX:	    	
	    	break;
	    	
	    case ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_NOTIFICATION_INDEX:
	    	break;
	    	
	    case ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_MUSIC_INDEX:
	    	break;
	    	
	    case ALARM_PICKER_SETTING_TRACK_SHOW_TYPE_PODCAST_INDEX:
	    	break;

		// Only ids outside 0 to 6 reach this branch.
		default:
		    Log.e( TAG, "Invalid ix=" + ix );  	    	
	    }
	}    
	
}
