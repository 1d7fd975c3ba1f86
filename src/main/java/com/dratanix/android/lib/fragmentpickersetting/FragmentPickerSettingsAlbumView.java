/*
 * Holds the inflated root of the album picker settings screen and its widgets. The constructor
 * finds only the linear layout; mListView_list stays null until the fragment assigns its list view
 * in onActivityCreated.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

//--------------------------------------------------------------------------------------------------

public class FragmentPickerSettingsAlbumView
{
   public static final String TAG = "FragmentPickerSettingsAlbumView"; 

   public View mView = null;
   
   public LinearLayout mLinearLayout_fragment_picker_settings_album = null;
   public ListView     mListView_list = null;
   
   FragmentPickerSettingsAlbumView ( View view )
   {
      mLinearLayout_fragment_picker_settings_album = 
         (LinearLayout) view.findViewById ( R.id.LinearLayout_fragment_picker_settings_album );
      mView = view;
   } // End of FragmentPickerSettingsAlbumView::FragmentPickerSettingsAlbumView
   
} // End of class FragmentPickerSettingsAlbumView
