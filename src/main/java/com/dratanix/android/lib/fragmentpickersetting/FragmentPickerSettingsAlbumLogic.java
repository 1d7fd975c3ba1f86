/*
 * Shows two radio rows that choose between all tracks and a single track for albums. The choice is
 * stored as the int preference "AlarmPickerSettingsAlbumSelectIntPref": 0 means all tracks, 1
 * means single track. On each resume it reads the preference and switches on the matching row by
 * setting bit 0 of that row's mode. Each row gets a listener that writes its value back when its
 * mode has that bit set, and the rows are linked into a ring with setRadioBtnNext. Taps on a row
 * do nothing in onListItemClick; changes arrive only through the listeners.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.app.Activity;

import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

//--------------------------------------------------------------------------------------------------

public class FragmentPickerSettingsAlbumLogic
{

   public static final String TAG = "FragmentPickerSettingsAlbumLogic"; 

   /**
    * The row indices must run from 0 without gaps: the ring loop in onResume walks from the first
    * to the last of them.
    */
   public static final int ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX = 0;
   public static final int ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX = 1;
   public static final int NR_OF_ALARM_PICKER_SETTING_ALBUMS = ( ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX + 1 );
   
   /**
    * Set once by the constructor and used for strings, the title and preferences.
    */
   private Activity mActivity;

   private FragmentPickerSettingsAlbumView mFragmentPickerSettingsAlbumView = null;

   // Constructor
   
   FragmentPickerSettingsAlbumLogic ( Activity activity, FragmentPickerSettingsAlbumView fragmentPickerSettingsAlbumView )
   {
      mActivity                    = activity;
      mFragmentPickerSettingsAlbumView = fragmentPickerSettingsAlbumView;
   } // End of FragmentPickerSettingsAlbumLogic::FragmentPickerSettingsAlbumLogic   

   public void onActivityCreated ()
   {
      String title = mActivity.getString ( R.string.pn_picker_tab_albums );
      mActivity.setTitle ( title );
   } // End of FragmentPickerSettingsAlbumLogic::onActivityCreated
   
   /**
    * Each row's listener calls this with the row's current mode and that row's fixed value. For
    * example, a mode with bit 0 set and selectValue 0 stores 0. A row reporting bit 0 clear writes
    * nothing, so the preference only follows the row that turned on.
    */
   private void updateRadioButtonAlbumSelect 
                   ( final int mode, final int selectValue )
   {
      // Store the value only for the radio button that is switched on
      if ( ( mode & 1 ) != 0 )
      {
         PnUtilPref.setIntPref 
            ( mActivity, "AlarmPickerSettingsAlbumSelectIntPref", selectValue );
      }  
   } // End of updateRadioButtonAlbumSelect
   
   public boolean onResume ()
   {
      // Set up list
      SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_PICKER_SETTING_ALBUMS];
      {
         // The shared base mode for both rows; bit 0 is ORed in below to mark the row that starts
         // switched on.
         final int RADIO_BTN_OFF_AND_ON = SettingsData.MODE_RADIO_BUTTON_IC_NA_RIC_RT;
         
         // Get latest stored value, since onResume() may be called at any time
         int prefAlbumSelect = 
               PnUtilPref.getIntPref ( mActivity, "AlarmPickerSettingsAlbumSelectIntPref", 
                                       1 );

         // For example, a stored 0 gives this row RADIO_BTN_OFF_AND_ON|1 and the other row
         // RADIO_BTN_OFF_AND_ON|0. A stored value other than 0 or 1 leaves both rows off.
         lListArray[ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX] = 
            new SettingsData 
                ( ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX, 
                  mActivity.getString ( R.string.pn_pick_menu_settings_album_select_all_tracks ),
                  null, 
                  ( RADIO_BTN_OFF_AND_ON | ( ( prefAlbumSelect == 0 ) ? 
                                                1 : 0 ) ), -1, -1, 
                  R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on );

         lListArray[ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX].setOnChangedListener
            ( new SettingsData.OnChangedListener() 
                 {
                    @Override
                    public void onChanged ( SettingsData picker )
                    {
                       // The value 0 stored here is the one compared with prefAlbumSelect when
                       // this row is built.
                       updateRadioButtonAlbumSelect 
                          ( picker.getMode(), 0 );
                    }  
                 } );

         lListArray[ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX] = 
            new SettingsData 
                 ( ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX, 
                   mActivity.getString ( R.string.pn_pick_menu_settings_album_select_single_track ),
                   null, 
                   ( RADIO_BTN_OFF_AND_ON | ( ( prefAlbumSelect == 1 ) ? 
                                                1 : 0 ) ), -1, -1, 
                   R.drawable.pn_settings_btn_radio_off, R.drawable.pn_settings_btn_radio_on );

         lListArray[ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX].setOnChangedListener
            ( new SettingsData.OnChangedListener() 
                 {
                    @Override
                    public void onChanged ( SettingsData picker )
                    {
                       // The value 1 stored here matches the default used when reading the
                       // preference.
                       updateRadioButtonAlbumSelect 
                          ( picker.getMode(), 1 );
                    }  
                 } );
         
         // Connect all radio buttons together
         int sIx = ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX;
         int eIx = ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX;
         // With indices 0 and 1, row 0 points to row 1 and the last row points back to row 0,
         // closing the ring.
         for ( int ix = sIx ; ix <= eIx ; ix++ )
         {
            if ( ix == eIx )
            {
               lListArray[ix].setRadioBtnNext ( lListArray[sIx] );
            }  
            else
            {
               lListArray[ix].setRadioBtnNext ( lListArray[ix + 1] );
            }  
         }  
      }  
      // The adapter is rebuilt on every resume, so the radio state always matches the stored
      // preference.
      SettingsListAdapter lAdapter = new SettingsListAdapter ( mActivity, lListArray );
      mFragmentPickerSettingsAlbumView.mListView_list.setAdapter ( lAdapter );
      // Always true; the fragment clears its options flag when this returns true.
      return true;
   } // End of FragmentPickerSettingsAlbumLogic::onResume
   
   public void onListItemClick ( long id )
   {
      Log.w ( TAG, "[onListItemClick]" );
      
      int ix = (int) id;
      switch ( ix )
      {
      // Both rows fall through to an empty block, because selection is handled by the listeners
      // set in onResume.
      case ALARM_PICKER_SETTING_ALBUM_SELECT_ALL_TRACKS_INDEX:
      case ALARM_PICKER_SETTING_ALBUM_SELECT_SINGLE_TRACK_INDEX:
         { // Does nothing - Covered from within the SettingsData.setOnChangedListener()
         }
         break;
      default:
         Log.e ( TAG, "Invalid ix=" + ix );
         break;
      }  
   } // End of FragmentPickerSettingsAlbumLogic::onListItemClick

   public void onDestroy ()
   {
      // Nothing to be done
   } // End of FragmentPickerSettingsAlbumLogic::onDestroy      

} // End of class FragmentPickerSettingsAlbumLogic
