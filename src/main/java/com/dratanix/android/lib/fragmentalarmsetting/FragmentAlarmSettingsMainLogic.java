/*
 * Shows the alarm settings menu as three rows and opens another fragment for each row tapped. It
 * also stores the snooze time that comes back from the time-list fragment. The snooze row works as
 * a round trip. onListItemClick packs the stored time, the choice lists and the row index into a
 * Bundle and opens the time list. Later, onResume reads the returned Bundle, checks the row index,
 * saves the new time under PREF_NAME_SNOOZE_TIME, and then rebuilds the list. Both methods use
 * only the Activity and the view holder given to the constructor.
 */
package com.dratanix.android.lib.fragmentalarmsetting;

import android.app.Activity;
import android.os.Bundle;

import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.settings.SettingsData;
import com.dratanix.android.lib.settings.SettingsListAdapter;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnBaseActivityData;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

//--------------------------------------------------------------------------------------------------

public class FragmentAlarmSettingsMainLogic
{

   public static final String TAG = "FragmentAlarmSettingsMainLogic"; 

   /**
    * Row positions in the settings list. onResume uses each one as an array slot and as the
    * SettingsData index, and onListItemClick compares the clicked id against them. The snooze
    * index is also sent out as the return index that onResume matches.
    */
   public static final int ALARM_SETTING_SNOOZE_TIME_INDEX = 0;
   public static final int ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX = 1;
   public static final int ALARM_SETTING_ADV_SETTINGS_INDEX = 2;
   /**
    * The array size comes from the last index, so a new row needs an index after the advanced one
    * and this sum moved along with it.
    */
   public static final int NR_OF_ALARM_SETTINGS = ( ALARM_SETTING_ADV_SETTINGS_INDEX + 1 );
   
   /**
    * Fallback snooze time when nothing is stored yet. Both the save path in onResume and the open
    * path in onListItemClick read it, so they agree on the same value.
    */
   public static final int PREF_DEFAULT_SNOOZE_TIME = 
      300000;   // 5 minutes
   public static final  String PREF_NAME_SNOOZE_TIME = "AlarmSettingsSnoozeTimeLongPref";

   private Activity mActivity = null;

   private FragmentAlarmSettingsMainView mFragmentAlarmSettingsMainView = null;

   // Constructor
   
   FragmentAlarmSettingsMainLogic ( Activity activity, FragmentAlarmSettingsMainView fragmentAlarmSettingsMainView )
   {
      // Both references are kept for the life of this object; every later method uses the Activity
      // for strings and preferences.
      mActivity                    = activity;
      mFragmentAlarmSettingsMainView = fragmentAlarmSettingsMainView;
   } // End of FragmentAlarmSettingsMainLogic::FragmentAlarmSettingsMainLogic   

   public void onActivityCreated ()
   {
      String title = mActivity.getString ( R.string.pn_menu_general_settings_alarm );
      mActivity.setTitle ( title );
   } // End of FragmentAlarmSettingsMainLogic::onActivityCreated

   // Fragment Logic
   
   public boolean onResume ( PnBaseActivityData inPnBaseActivityData )
   {
      // returnBundle contains the result of the fragment we return from
      if ( ( inPnBaseActivityData != null ) && 
           ( inPnBaseActivityData.mReturnBundle != null ) )
      {
         // Bundle.getInt gives 0 when the key is absent, so a bundle without "returnResult" falls
         // to the default branch and is logged as invalid.
         int returnResult = inPnBaseActivityData.mReturnBundle.getInt ( "returnResult" );
         switch ( returnResult )
         {  
         // These two result codes are accepted without any action; the list is still rebuilt
         // below.
         case 33:
         case 34:
            break;
         case 160:   // returned from the select time list
            {
               // A default of -1 marks a missing time. Only non-negative values count as a
               // selection, so a returned time of 0 is still saved.
               long lSnoozeTime = 
                  inPnBaseActivityData.mReturnBundle.getLong 
                     ( FragmentSelectTimeListLogic.NAME_SELECT_TIME, -1 );
               if ( lSnoozeTime >= 0 )
               {
                  // This is the index that onListItemClick put under NAME_SELECT_TIME_RET_IX when
                  // it opened the list, so it tells which row the returned time belongs to.
                  int ix =
                     inPnBaseActivityData.mReturnBundle.getInt 
                        ( FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, -1 );
                  switch ( ix )
                  {
                  case ALARM_SETTING_SNOOZE_TIME_INDEX:
                     {
                        long savedSnoozeTime = 
                           PnUtilPref.getLongPref ( mActivity, PREF_NAME_SNOOZE_TIME, 
                                                    PREF_DEFAULT_SNOOZE_TIME );
                        // The preference is written only on a change. For example, stored 300000
                        // and returned 300000 skip the write, while a returned 600000 replaces it.
                        if ( savedSnoozeTime != lSnoozeTime )
                        {
                           // Store the new snooze time
                           PnUtilPref.setLongPref ( mActivity, PREF_NAME_SNOOZE_TIME, lSnoozeTime );
                        }  
                     }  
                     break;
                  default:
                     // An index other than the snooze row is only logged, and no preference is
                     // touched.
                     Log.e ( TAG, "Unknown ix=" + ix );
                     break;
                  }  
               }  
            }  
            break;
         default:
            Log.e ( TAG, "[onResume] Invalid returnResult=" + returnResult );
            break;
         }  
      }  
      
      // Set up list
      SettingsData[] lListArray = new SettingsData[NR_OF_ALARM_SETTINGS];
      {
         // Each row is built the same way apart from its index and title: list-choice mode, no
         // second text, and the "more" icon on the right.
         lListArray[ALARM_SETTING_SNOOZE_TIME_INDEX] = 
            new SettingsData 
               ( ALARM_SETTING_SNOOZE_TIME_INDEX, 
                 mActivity.getString ( R.string.pn_menu_alarm_settings_snooze_time ),
                 null, 
                 SettingsData.MODE_LIST_CHOICE_IC_RT, -1, -1, 
                 R.drawable.pn_settings_ic_more, -1 );

         lListArray[ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX] = 
            new SettingsData 
               ( ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX, 
                 mActivity.getString ( R.string.pn_pick_menu_settings ),
                 null, 
                 SettingsData.MODE_LIST_CHOICE_IC_RT, -1, -1, 
                 R.drawable.pn_settings_ic_more, -1 );

         lListArray[ALARM_SETTING_ADV_SETTINGS_INDEX] = 
            new SettingsData 
               ( ALARM_SETTING_ADV_SETTINGS_INDEX, 
                 mActivity.getString ( R.string.pn_menu_alarm_settings_advanced_settings ),
                 null, 
                 SettingsData.MODE_LIST_CHOICE_IC_RT, -1, -1, 
                 R.drawable.pn_settings_ic_more, -1 );
      }
      // A new adapter is built on every resume, including when no return bundle was present, so
      // the rows always reflect the current state.
      SettingsListAdapter lAdapter = new SettingsListAdapter ( mActivity, lListArray );
      mFragmentAlarmSettingsMainView.mListView_fragment_alarm_settings_main_list.setAdapter ( lAdapter );
      return true;
   } // End of FragmentAlarmSettingsMainLogic::onResume
   
   protected void onListItemClick ( long id )
   {
      Log.w ( TAG, "[onListItemClick]" );
      
      // The long item id is narrowed to int so it can be compared with the row index constants.
      int ix = (int) id;
      switch ( ix )
      {
      case ALARM_SETTING_SNOOZE_TIME_INDEX:
         { 
            // The stored time is read here, with the same default used in onResume. It is sent
            // under NAME_SELECT_TIME and also passed with the ALARM_SNOOZE_TIME bitfield into the
            // entry and value builders.
            long snoozeTime = PnUtilPref.getLongPref 
                                 ( mActivity, PREF_NAME_SNOOZE_TIME, PREF_DEFAULT_SNOOZE_TIME );
            long bitfieldSnoozeTime = FragmentSelectTimeListUtils.ALARM_SNOOZE_TIME;
            String[] entriesListTO = 
               FragmentSelectTimeListUtils.getSelectTimeEntries
                  ( mActivity.getResources(), snoozeTime, bitfieldSnoozeTime );
            String[] valuesListTO = 
               FragmentSelectTimeListUtils.getSelectTimeValues
                  ( mActivity.getResources(), snoozeTime, bitfieldSnoozeTime );

            Bundle sendBundle = new Bundle();
            sendBundle.putLong        ( FragmentSelectTimeListLogic.NAME_SELECT_TIME, snoozeTime );
            // The row index goes out under this key and comes back under the same key; onResume
            // uses it to pick the preference to update.
            sendBundle.putInt         ( FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, ix );
            sendBundle.putInt         ( FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, 
                                        R.string.pn_menu_alarm_settings_snooze_time );
            sendBundle.putStringArray ( FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, 
                                        entriesListTO );
            sendBundle.putStringArray ( FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, 
                                       valuesListTO );
            
            // FRAGMENT_IX_ALARM_SETT_MAIN is passed as the fragment to return to. A non-zero ret
            // is only logged, and the screen stays as it is.
            int ret = PnBaseActivityUtils.goToNewFragment
                         ( mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST, -9, -9, -9, -9, 
                           PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN, null, sendBundle, 
                           TAG, "onListItemClick(): ALARM_SETTING_SNOOZE_TIME_INDEX" );
            if ( ret != 0 )
            {
               Log.e ( TAG, "onListItemClick(): ALARM_SETTING_SNOOZE_TIME_INDEX: " +
                            "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret );
            }  
         } 
         break;
      case ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX:
         {
            // The picker settings screen gets no bundle, and nothing from it is read back in
            // onResume.
            int ret = PnBaseActivityUtils.goToNewFragment
                         ( mActivity, PnBaseActivityUtils.FRAGMENT_IX_PICKER_SETT_MAIN, -9, -9, -9, -9, 
                           PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_MAIN, null, null, 
                           TAG, "onListItemClick(): ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX" );
            if ( ret != 0 )
            {
               Log.e ( TAG, "onListItemClick(): ALARM_SETTING_ALARM_PICKER_SETTINGS_INDEX: " +
                            "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret );
            }  
         }  
         break;
      case ALARM_SETTING_ADV_SETTINGS_INDEX:
         {
            // Unlike the other two rows, this call passes -9 in the slot where the other two pass
            // FRAGMENT_IX_ALARM_SETT_MAIN.
            int ret = PnBaseActivityUtils.goToNewFragment
                         ( mActivity, PnBaseActivityUtils.FRAGMENT_IX_ALARM_SETT_ADVANCED, -9, -9, -9, -9, 
                           -9, null, null, 
                           TAG, "onListItemClick(): ALARM_SETTING_ADV_SETTINGS_INDEX" );
            if ( ret != 0 )
            {
               Log.e ( TAG, "onListItemClick(): ALARM_SETTING_ADV_SETTINGS_INDEX: " +
                            "PnBaseActivityUtils.goToNewFragment() returned ret=" + ret );
            }  
         }  
         break;
      default:
         // Any id outside the three row indices is logged and ignored.
         Log.e ( TAG, "Invalid ix=" + ix );
         break;
      }  
   } // End of FragmentAlarmSettingsMainLogic::onListItemClick

   // Fragment Logic

   public void onDestroy ()
   {
      // Nothing to be done
   } // End of FragmentAlarmSettingsMainLogic::onDestroy      

} // End of class FragmentAlarmSettingsMainLogic
