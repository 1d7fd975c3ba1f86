/*
 * Holds the inflated root of the alarm settings screen and the widgets that the logic class
 * reaches into. mListView_fragment_alarm_settings_main_list starts null and must be set before
 * FragmentAlarmSettingsMainLogic.onResume calls setAdapter on it.
 */
package com.dratanix.android.lib.fragmentalarmsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

//--------------------------------------------------------------------------------------------------

public class FragmentAlarmSettingsMainView
{
   public static final String TAG = "FragmentAlarmSettingsMainView"; 

   public View mView = null;
   
   public LinearLayout mLinearLayout_fragment_alarm_settings_main = null;
   public ListView     mListView_fragment_alarm_settings_main_list = null;
   
   FragmentAlarmSettingsMainView ( View view )
   {
      mLinearLayout_fragment_alarm_settings_main = 
         (LinearLayout) view.findViewById ( R.id.LinearLayout_fragment_alarm_settings_main );
      mView = view;
   } // End of FragmentAlarmSettingsMainView::FragmentAlarmSettingsMainView
   
} // End of class FragmentAlarmSettingsMainView
