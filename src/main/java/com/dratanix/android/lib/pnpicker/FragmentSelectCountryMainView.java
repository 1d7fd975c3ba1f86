/*
 * Holds the inflated select-country layout and its parts, so the fragment and the logic reach the
 * same views through one object.
 */
package com.dratanix.android.lib.pnpicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentSelectCountryMainView {
	public static final String TAG = "FragmentSelectCountryMainView";

    //--------------------------------------------------------------------------
    //public member variables and constants
	public View mView = null;
	
	public LinearLayout mLinearLayout_fragment_select_country = null;
	/**
	 * Null after construction; the fragment sets it from getListView in onActivityCreated, and the
	 * logic reads it in onResume.
	 */
	public ListView mListView_AlarmList = null;

    //--------------------------------------------------------------------------
    // Constructor
	FragmentSelectCountryMainView(View view){
		// Only the LinearLayout is looked up from the inflated view; the list is filled in later
		// by the fragment.
		mLinearLayout_fragment_select_country = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_select_country);
		mView = view;
	}
    //--------------------------------------------------------------------------
}
