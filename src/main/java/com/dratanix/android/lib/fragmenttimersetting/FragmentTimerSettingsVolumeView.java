/*
 * Holds the inflated root view of the timer volume screen and its LinearLayout; the ListView field
 * stays null until the fragment's onActivityCreated sets it.
 */
package com.dratanix.android.lib.fragmenttimersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimerSettingsVolumeView {
	public static final String TAG = "FragmentTimerSettingsVolumeView";
	public View mView = null;
	public LinearLayout   mLinearLayout_fragment_timer_settings_volume = null;
	public ListView mListView_list = null;

	FragmentTimerSettingsVolumeView(View view) {
		mLinearLayout_fragment_timer_settings_volume = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_timer_settings_volume);
		mView = view;
	}
}
