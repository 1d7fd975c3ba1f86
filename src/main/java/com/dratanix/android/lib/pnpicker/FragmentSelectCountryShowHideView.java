/*
 * Holds the views of the country show/hide screen, looked up from the inflated layout and exposed
 * as public fields that the logic class reads and drives.
 */
package com.dratanix.android.lib.pnpicker;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentSelectCountryShowHideView {
	public static final String TAG = "FragmentSelectCountryShowHideView";
	
	public View mView = null;
	
	public LinearLayout mLinearLayout_fragment_select_country_show_hide = null;
	
	/**
	 * The constructor leaves this null; it must be assigned before the logic class uses it.
	 */
	public ListView mListView_fragment_select_country_show_hide = null;
	public Button mButton_edit_repeat_ok = null;
	public Button mButton_edit_repeat_cancel = null;
	
	/**
	 * Both buttons are looked up inside the LinearLayout, so that layout must contain them.
	 */
	FragmentSelectCountryShowHideView(View view)
	{
		mLinearLayout_fragment_select_country_show_hide = (LinearLayout) view.findViewById(R.id.LinearLayout_fragment_select_country_show_hide);
		mButton_edit_repeat_ok = (Button) mLinearLayout_fragment_select_country_show_hide.findViewById(R.id.Button_edit_repeat_ok);
		mButton_edit_repeat_cancel = (Button) mLinearLayout_fragment_select_country_show_hide.findViewById(R.id.Button_edit_repeat_cancel);
		
		mView = view;
	}
}
