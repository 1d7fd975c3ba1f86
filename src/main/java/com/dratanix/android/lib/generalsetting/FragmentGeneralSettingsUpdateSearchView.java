/*
 * Holds the views of the update-search screen so its logic can reach them; the constructor keeps
 * the inflated root and looks up the layout container.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentGeneralSettingsUpdateSearchView {

	public final static String TAG = "FragmentGeneralSettingsUpdateSearchView";
	
	public View mView = null;

	public LinearLayout mLinearLayout_fragment_general_settings_update_search = null;
	/**
	 * Left null by the constructor; it must be assigned before the logic's onResume calls
	 * setAdapter on it.
	 */
	public ListView mListView_list = null;

	FragmentGeneralSettingsUpdateSearchView( View fragmentView ) {

		mLinearLayout_fragment_general_settings_update_search = (LinearLayout) fragmentView
				.findViewById(R.id.LinearLayout_fragment_general_settings_update_search);
		mView = fragmentView;
	}
}
