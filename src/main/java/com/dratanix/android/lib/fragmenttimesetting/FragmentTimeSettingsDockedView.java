/*
 * Holds an inflated docked time-settings view together with its root LinearLayout, looked up by
 * id. The constructor never sets mListView_list, so it stays null until code outside this class
 * assigns it.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimeSettingsDockedView {
    public static final String TAG = "FragmentTimeSettingsDockedView";

    public View mView = null;

    public LinearLayout mLinearLayout_fragment_time_settings_docked = null; // Fragment root view

    public ListView            mListView_list  = null;  // Lista (alarmsetteringar)

    FragmentTimeSettingsDockedView(View view) {
        mLinearLayout_fragment_time_settings_docked =
                (LinearLayout) view.findViewById(R.id.LinearLayout_fragment_time_settings_docked);

        mView = view;
    }

}
