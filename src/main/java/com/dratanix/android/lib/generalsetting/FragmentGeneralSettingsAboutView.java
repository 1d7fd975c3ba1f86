package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Holds the views for the About screen. The list field is assigned later by the fragment.
 */
public class FragmentGeneralSettingsAboutView {

	/** Tag for LOG */
	public static final String TAG = "FragmentGeneralSettingsAboutView";
	
	/** View */
	public View mView = null;	
	
	/** View Layout */
	public LinearLayout mLinearLayout_fragment_general_settings_about = null;
	
	/** List View */
	public ListView mListView_list = null;

	/**
	 * Constructor Fragment General Settings About View
	 */
	FragmentGeneralSettingsAboutView(View mView_) {
		// The cast throws if this id is not a LinearLayout in the inflated layout.
		mLinearLayout_fragment_general_settings_about = (LinearLayout) mView_.findViewById(R.id.LinearLayout_fragment_general_settings_about);
		
		mView = mView_;
	}
}
