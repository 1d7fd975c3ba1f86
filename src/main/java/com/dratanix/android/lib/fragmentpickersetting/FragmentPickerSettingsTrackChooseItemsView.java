/*
 * Holds the inflated choose-items view and its root LinearLayout. mListView_list stays null here,
 * and the caller must assign it before the logic's onResume sets an adapter on it.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentPickerSettingsTrackChooseItemsView
{
	public static final String TAG = "FragmentPickerSettingsTrackChooseItemsView";
	
	public  View mView = null;
	public  LinearLayout mLinearLayout_fragment_picker_settings_track_choose_items = null;
	public  ListView mListView_list = null;
	
	
	FragmentPickerSettingsTrackChooseItemsView( View view )
	{
		// Set mLinearLayout_fragment_picker_settings_track_choose_items
		mLinearLayout_fragment_picker_settings_track_choose_items = (LinearLayout) view.findViewById( R.id.LinearLayout_fragment_picker_settings_track_choose_items );
		mView = view;
	}

}
