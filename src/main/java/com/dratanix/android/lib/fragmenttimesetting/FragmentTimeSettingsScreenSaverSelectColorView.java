package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Holds the views for the color picker screen. mListView_list is not set here; it must be assigned
 * before the logic's onResume uses it.
 */
public class FragmentTimeSettingsScreenSaverSelectColorView {

	/** Tag for LOG */
	public static final String TAG = "FragmentTimeSettingsScreenSaverSelectColorView";
	
	/** View */
	public View mView = null;	
	
	/** View Layout */
	public LinearLayout mLinearLayout_fragment_time_settings_screen_saver_select_color = null;
	
	/** List View */
	public ListView mListView_list = null;

	/**
	 * Constructor Fragment Time Settings Screen Saver Select Color View
	 */
	FragmentTimeSettingsScreenSaverSelectColorView(View mView_) {
		// The cast throws if this id in the inflated layout is not a LinearLayout.
		mLinearLayout_fragment_time_settings_screen_saver_select_color = (LinearLayout) mView_.findViewById(R.id.LinearLayout_fragment_time_settings_screen_saver_select_color);
		
		mView = mView_;
	}
}
