/*
 * Holds the inflated general settings main layout and its LinearLayout, while mListView_list is
 * not set here and must be assigned before FragmentGeneralSettingsMainLogic.onResume calls
 * setAdapter on it.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentGeneralSettingsMainView {
	public static final String TAG = "FragmentGeneralSettingsMainView";
	
	public View mView = null;
	
	public LinearLayout mLinearLayout_fragment_general_settings_main = null;
	public ListView mListView_list = null;
	
	
	FragmentGeneralSettingsMainView(View inView)
	{
		mLinearLayout_fragment_general_settings_main = (LinearLayout)inView.findViewById(R.id.LinearLayout_fragment_general_settings_main); 

		mView = inView;
	} // FragmentGeneralSettingsMainView()
}
