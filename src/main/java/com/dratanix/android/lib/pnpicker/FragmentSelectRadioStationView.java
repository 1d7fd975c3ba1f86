/*
 * Looks up the station list fragment's views once and keeps them, so the logic class can reach
 * them without calling findViewById again.
 */
package com.dratanix.android.lib.pnpicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Holds the inflated root view and its child views for the radio station list fragment.
 */
public class FragmentSelectRadioStationView {
	public static final String TAG = "FragmentSelectRadioStationView";

    //--------------------------------------------------------------------------
    //public member variables and constants
	public View mView = null;

	public LinearLayout mLinearLayout_fragment_select_radio_station = null;
	/**
	 * Stays null after construction; the fragment sets it from getListView() in onActivityCreated.
	 */
	public ListView mListView_RadioStationList = null;

    //--------------------------------------------------------------------------
    // Constructor
	FragmentSelectRadioStationView(View view){
		// Looked up under the given root, so the view must already be inflated with this id;
		// otherwise findViewById returns null and the field stays null.
		mLinearLayout_fragment_select_radio_station = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_select_radio_station);
		mView = view;
	}
    //--------------------------------------------------------------------------
}
