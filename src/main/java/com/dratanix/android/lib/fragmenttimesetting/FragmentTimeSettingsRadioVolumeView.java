/*
 * Holds the inflated fragment view and its LinearLayout; mListView_list stays null until the
 * fragment assigns it in onActivityCreated.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimeSettingsRadioVolumeView  {

        public static final String TAG = "FragmentTimeSettingsRadioVolumeView";

    public View mView = null;
    public LinearLayout mLinearLayout_fragment_time_settings_radio_volume = null;

    public ListView mListView_list = null;

    FragmentTimeSettingsRadioVolumeView( View view ) {
        mLinearLayout_fragment_time_settings_radio_volume = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_time_settings_radio_volume);

        mView = view;
    }
}
