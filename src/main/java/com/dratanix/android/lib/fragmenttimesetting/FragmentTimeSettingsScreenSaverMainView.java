/*
 * Holds the views of the screen-saver settings layout: the constructor keeps the root view and
 * finds its LinearLayout, while mListView_list stays null until a caller assigns it, which the
 * main logic needs before it calls setAdapter.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimeSettingsScreenSaverMainView{
	public static final String TAG = "FragmentTimeSettingsScreenSaverMainView";
	

	public View mView = null;
	public LinearLayout mLinearLayout_fragment_time_settings_screen_saver_main = null;
	public ListView mListView_list = null;


	FragmentTimeSettingsScreenSaverMainView(View view) {
		mLinearLayout_fragment_time_settings_screen_saver_main = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_time_settings_screen_saver_main);
		mView = view;

		
	  
	}
	
	
}
