/*
 * Holds the inflated main track settings view and its root LinearLayout. mListView_list starts
 * null and is assigned by FragmentPickerSettingsTrackMain in onActivityCreated from getListView.
 */
package com.dratanix.android.lib.fragmentpickersetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentPickerSettingsTrackMainView
{
	public static final String TAG = "FragmentPickerSettingsTrackMainView";
	
	public  View mView = null;
	public  LinearLayout mLinearLayout_fragment_picker_settings_track_main = null;
	public  ListView mListView_list = null;
	
	
	FragmentPickerSettingsTrackMainView( View view )
	{
		// Set mLinearLayout_fragment_picker_settings_track_main
		mLinearLayout_fragment_picker_settings_track_main = (LinearLayout) view.findViewById( R.id.LinearLayout_fragment_picker_settings_track_main );
		mView = view;
	}

}
