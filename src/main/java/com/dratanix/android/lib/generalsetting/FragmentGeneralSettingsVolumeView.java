/*
 * Holds references to the volume setting widgets inside an already inflated layout. The
 * constructor finds the selector container in the given view, then looks up the 1x, 2x, 3x and
 * custom buttons inside that container, not in the whole view. The layout must therefore contain
 * the container with all four buttons inside it. If a button is missing, its field is null. If the
 * container is missing, the first button lookup throws a NullPointerException.
 */
package com.dratanix.android.lib.generalsetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentGeneralSettingsVolumeView {
	public static final String TAG = "FragmentGeneralSettingsVolumeView";
	public View mView = null;
	public LinearLayout mLinearLayout_general_setting_volume_select_how = null;
	public Button mButton_general_setting_volume_1x = null;
	public Button mButton_general_setting_volume_2x = null;
	public Button mButton_general_setting_volume_3x = null;
	public Button mButton_general_setting_volume_custom = null;

	public ListView mListView_list = null;

	FragmentGeneralSettingsVolumeView(View inView) {
		mLinearLayout_general_setting_volume_select_how = (LinearLayout) inView
				.findViewById(R.id.LinearLayout_general_setting_volume_select_how);
		mButton_general_setting_volume_1x = (Button) mLinearLayout_general_setting_volume_select_how
				.findViewById(R.id.Button_general_setting_volume_1x);
		mButton_general_setting_volume_2x = (Button) mLinearLayout_general_setting_volume_select_how
				.findViewById(R.id.Button_general_setting_volume_2x);
		mButton_general_setting_volume_3x = (Button) mLinearLayout_general_setting_volume_select_how
				.findViewById(R.id.Button_general_setting_volume_3x);
		mButton_general_setting_volume_custom = (Button) mLinearLayout_general_setting_volume_select_how
				.findViewById(R.id.Button_general_setting_volume_custom);
		// The root is stored last, so mView stays null if any lookup above throws.
		mView = inView;

	}

}
