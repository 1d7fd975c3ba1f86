/*
 * Wraps an inflated fragment view and looks up its layout by id, so the logic class can reach the
 * widgets it fills.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentTimeSettingsNotDockedView {
	public static final String TAG = "FragmentTimeSettingsNotDockedView";
	// *****************************************************************************************************************
	// Variables
	public View mView = null;
	public LinearLayout mLinearLayout_fragment_time_settings_not_docked = null;
	/**
	 * Not assigned by the constructor; it must hold a ListView before the logic's onResume calls
	 * setAdapter on it.
	 */
	public ListView mListView_list = null;
	//******************************************************************************************************************
	//
	FragmentTimeSettingsNotDockedView(View inView) {
		mLinearLayout_fragment_time_settings_not_docked = (LinearLayout) inView.findViewById(R.id.LinearLayout_fragment_time_settings_not_docked);
		mView = inView;
	}
}
