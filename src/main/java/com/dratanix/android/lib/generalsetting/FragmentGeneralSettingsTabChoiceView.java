/*
 * Holds the inflated tab choice layout and its LinearLayout, while mListView_list stays null until
 * FragmentGeneralSettingsTabChoice.onActivityCreated stores the fragment's ListView, which
 * FragmentGeneralSettingsTabChoiceLogic.onResume needs.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentGeneralSettingsTabChoiceView {
	public static final String TAG = "FragmentGeneralSettingsTabChoiceView";
	
	public View mView = null;
	
	public LinearLayout mLinearLayout_fragment_general_settings_tab_choice = null;
	public ListView mListView_list = null;
	
	
	FragmentGeneralSettingsTabChoiceView(View inView)
	{
		mLinearLayout_fragment_general_settings_tab_choice = (LinearLayout)inView.findViewById(R.id.LinearLayout_fragment_general_settings_tab_choice); 

		mView = inView;
	} // FragmentGeneralSettingsTabChoiceView()
	
}
