/*
 * Holds the inflated main settings layout and its root linear layout; mListView_list starts null
 * and is filled by FragmentPickerSettingsMain.onActivityCreated before the logic uses it.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentPickerSettingsMainView
{
  public static final String TAG = "FragmentPickerSettingsMainView";
  
  public View mView = null;  
  public LinearLayout mLinearLayout_fragment_picker_settings_main = null;
  public ListView mListView_list = null;
  
  FragmentPickerSettingsMainView(View view)
  {
    mLinearLayout_fragment_picker_settings_main = (LinearLayout) 
        view.findViewById(R.id.LinearLayout_fragment_picker_settings_main);  

    mView = view;
  }
}
