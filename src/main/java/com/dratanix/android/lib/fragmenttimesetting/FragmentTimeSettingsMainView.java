/*
 * Holds the inflated main time-settings view and its root LinearLayout, looked up by id.
 * mListView_list is filled from getListView in the fragment's onActivityCreated.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimeSettingsMainView {
	public static final String TAG = "FragmentTimeSettingsMainView";
	
	public View mView = null;
    
    public LinearLayout mLinearLayout_fragment_time_settings_main = null; // Fragment root view

	public ListView			mListView_list  = null;  // Lista (alarmsetteringar)

	FragmentTimeSettingsMainView(View view) {
    	mLinearLayout_fragment_time_settings_main = 
    			(LinearLayout) view.findViewById(R.id.LinearLayout_fragment_time_settings_main);
    	
    	mView = view;
    }

}
