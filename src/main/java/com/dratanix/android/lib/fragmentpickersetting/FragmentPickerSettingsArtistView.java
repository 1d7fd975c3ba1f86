/*
 * Holds the inflated artist-settings layout and its root linear layout; mListView_list stays null
 * until its owner assigns it, and ArtistLogic.onResume needs it set.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentPickerSettingsArtistView
{
  public static final String TAG = "FragmentPickerSettingsArtistView";
  
  public View mView = null;  
  public LinearLayout mLinearLayout_fragment_picker_settings_artist = null;
  public ListView mListView_list = null;
  
  FragmentPickerSettingsArtistView(View view)
  {
    mLinearLayout_fragment_picker_settings_artist = (LinearLayout) 
        view.findViewById(R.id.LinearLayout_fragment_picker_settings_artist);  

    mView = view;
  }
}
