/*
 * Holds the widgets of the weekday layout as public fields that the fragment and the logic share.
 * The constructor finds the outer LinearLayout in the inflated view and looks up both buttons
 * inside it, so the buttons must be descendants of that layout. The list field stays null until
 * the fragment assigns it.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FragmentSetAlarmEditRepeatView {	
	public static final String TAG = "FragmentSetAlarmEditRepeatView";
	public View mView = null;
	public LinearLayout mLinearLayout_fragment_set_alarm_edit_repeat = null;
	public ListView mListView_edit_repeat_list = null;
	public Button mButton_edit_repeat_ok = null;
	public Button mButton_edit_repeat_cancel = null;
	
	FragmentSetAlarmEditRepeatView(View view) {
		
		// LinearLayout FragmentSetAlarmEditRepeat
		mLinearLayout_fragment_set_alarm_edit_repeat 
						= (LinearLayout)(view.findViewById(R.id.LinearLayout_fragment_set_alarm_edit_repeat));
				
		// Button
		mButton_edit_repeat_ok = (Button)(mLinearLayout_fragment_set_alarm_edit_repeat.findViewById(R.id.Button_edit_repeat_ok));
		mButton_edit_repeat_cancel = (Button)(mLinearLayout_fragment_set_alarm_edit_repeat.findViewById(R.id.Button_edit_repeat_cancel));
				
		mView = view;
	}

}
