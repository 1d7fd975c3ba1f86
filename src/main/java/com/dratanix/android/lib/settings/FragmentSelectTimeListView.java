/*
 * Holds public references to the widgets of a time-selection screen, resolved once from a root
 * view.
 */
package com.dratanix.android.lib.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentSelectTimeListView {
	public static final String TAG = "FragmentSelectTimeListView";
	
	///////////////////////////////////////////////////////////////////////
	// Class members
	//
	public View mView								= null;

	public LinearLayout mLinearLayout_select_time_list	= null;
	public ListView mListView_select_time_list			= null;
	public Button mButton_select_time_ok				= null;
	public Button mButton_select_time_cancel			= null;
	
	/**
	 * The buttons are looked up inside the linear layout, not the whole root, so the root must
	 * contain that layout; otherwise the first lookup returns null and the next call throws
	 * NullPointerException.
	 */
	FragmentSelectTimeListView(View view) {
		mLinearLayout_select_time_list	= (LinearLayout)view.findViewById(R.id.LinearLayout_select_time_list);
		mButton_select_time_ok			= (Button)mLinearLayout_select_time_list.findViewById(R.id.Button_select_time_ok);
		mButton_select_time_cancel		= (Button)mLinearLayout_select_time_list.findViewById(R.id.Button_select_time_cancel);
		
		mView							= view;
	}

}
