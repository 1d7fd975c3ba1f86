/*
 * Holds the inflated root view of the timer settings main screen and its LinearLayout; the
 * ListView field starts null and is filled by the fragment in onActivityCreated.
 */
package com.dratanix.android.lib.fragmenttimersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimerSettingsMainView {
	public static final String TAG = "FragmentTimerSettingsMainView";
	public View mView = null;
	public LinearLayout   mLinearLayout_fragment_timer_settings_main = null;
	public ListView mListView_fragment_timer_settings_main_list = null;

	FragmentTimerSettingsMainView(View view) {
		mLinearLayout_fragment_timer_settings_main = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_timer_settings_main);
		mView = view;
	}
}
