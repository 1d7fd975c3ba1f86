/*
 * Holds references to the widgets of the show/hide layout so that the fragment and its logic can
 * reach them as plain fields. The constructor finds both buttons inside the linear layout. The
 * ListView field stays null until the fragment assigns getListView() in onActivityCreated.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentPickerSettingsShowHideMainView {
   public static final String TAG = "FragmentPickerSettingsShowHideMainView";

   /**
    * Root view returned by the fragment's onCreateView.
    */
   public View mView = null;

   public LinearLayout mLinearLayout_fragment_picker_settings_show_hide_main = null;

   public Button mButton_show_hide_main_ok = null;
   public Button mButton_show_hide_main_cancel = null;

   public ListView mListView_list = null;


   FragmentPickerSettingsShowHideMainView(View view) {
      mLinearLayout_fragment_picker_settings_show_hide_main = (LinearLayout) view.findViewById(R.id.LinearLayout_fragment_picker_settings_show_hide_main);

      // Looked up inside the linear layout rather than the root, so both buttons must be its
      // descendants.
      mButton_show_hide_main_ok = (Button) mLinearLayout_fragment_picker_settings_show_hide_main.findViewById(R.id.Button_show_hide_main_ok);
      mButton_show_hide_main_cancel       = (Button) mLinearLayout_fragment_picker_settings_show_hide_main.findViewById(R.id.Button_show_hide_main_cancel);

      mView = view;
   }

}
