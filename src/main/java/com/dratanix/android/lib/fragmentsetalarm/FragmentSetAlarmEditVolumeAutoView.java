/*
 * Holds the edit-volume screen's widgets. The constructor finds the root LinearLayout by id and
 * then looks up the OK and Cancel buttons inside it, so both must be its descendants. The list
 * view field is left null here and must be assigned before the logic's onResume uses it.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentSetAlarmEditVolumeAutoView {
public static final String TAG = "FragmentSetAlarmEditVolumeAutoView";
public View mView = null;
public LinearLayout mLinearLayout_fragment_set_alarm_edit_volume_auto = null;
public ListView mListView_edit_volume_auto_list = null;
public Button mButton_edit_volume_auto_ok = null;
public Button mButton_edit_volume_auto_cancel = null;

FragmentSetAlarmEditVolumeAutoView(View view) {

	mLinearLayout_fragment_set_alarm_edit_volume_auto = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_set_alarm_edit_volume_auto);
	mButton_edit_volume_auto_ok = (Button)mLinearLayout_fragment_set_alarm_edit_volume_auto.findViewById(R.id.Button_edit_volume_auto_ok);
	mButton_edit_volume_auto_cancel = (Button)mLinearLayout_fragment_set_alarm_edit_volume_auto.findViewById(R.id.Button_edit_volume_auto_cancel);
	mView = view;
}
}
