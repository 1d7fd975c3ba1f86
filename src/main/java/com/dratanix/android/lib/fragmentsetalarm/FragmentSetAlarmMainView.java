/*
 * Wraps the set-alarm main layout and looks up its widgets once, so the logic can reach them
 * through public fields. Lookups go from the root view into LinearLayout_fragment_alarm_set_alarm,
 * then into LinearLayout_set_alarm_buttons, then into each DontPressWithParentLayout group, each
 * search starting from the parent found just before. The list view field is not set here;
 * FragmentSetAlarmMain fills it from getListView() in onActivityCreated.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.android.lib.utils.DontPressWithParentLayout;

public class FragmentSetAlarmMainView {
public static final String TAG = "FragmentSetAlarmMainView";

public View mView = null;
public LinearLayout mLinearLayout_fragment_alarm_set_alarm = null;
public LinearLayout mLinearLayout_set_alarm_buttons = null;

public DontPressWithParentLayout mDontPressWithParentLayout_set_alarm_enable_onoff = null;
public CheckBox mCheckBox_set_alarm_enable_onoff = null;
public ImageView mImageView_set_alarm_enable_onoff = null;

public DontPressWithParentLayout mDontPressWithParentLayout_set_alarm_vibrate_onoff = null;
public CheckBox mCheckBox_set_alarm_vibrate_onoff = null;
public ImageView mImageView_set_alarm_vibrate_onoff = null;

public TextView mTextView_set_alarm_time = null;
public ListView mListView_SetAlarmList = null;
public Button mButton_alarm_save = null;
public Button mButton_alarm_revert = null;
public Button mButton_alarm_delete = null;

FragmentSetAlarmMainView(View view) {

	mLinearLayout_fragment_alarm_set_alarm = (LinearLayout)view.findViewById(R.id.LinearLayout_fragment_alarm_set_alarm);

	// Each lookup searches the previous result, so a missing or moved parent id makes findViewById
	// return null, and the next line throws a NullPointerException.
	mLinearLayout_set_alarm_buttons = (LinearLayout)mLinearLayout_fragment_alarm_set_alarm.findViewById(R.id.LinearLayout_set_alarm_buttons);

	// The enable and vibrate groups have the same shape: a group layout holding a CheckBox and an
	// ImageView.
	mDontPressWithParentLayout_set_alarm_enable_onoff = (DontPressWithParentLayout)mLinearLayout_set_alarm_buttons.findViewById(R.id.DontPressWithParentLayout_set_alarm_enable_onoff);
	mCheckBox_set_alarm_enable_onoff = (CheckBox)mDontPressWithParentLayout_set_alarm_enable_onoff.findViewById(R.id.CheckBox_set_alarm_enable_onoff);
	mImageView_set_alarm_enable_onoff = (ImageView)mDontPressWithParentLayout_set_alarm_enable_onoff.findViewById(R.id.ImageView_set_alarm_enable_onoff);
	
	mDontPressWithParentLayout_set_alarm_vibrate_onoff = (DontPressWithParentLayout)mLinearLayout_set_alarm_buttons.findViewById(R.id.DontPressWithParentLayout_set_alarm_vibrate_onoff);
	mCheckBox_set_alarm_vibrate_onoff = (CheckBox)mDontPressWithParentLayout_set_alarm_vibrate_onoff.findViewById(R.id.CheckBox_set_alarm_vibrate_onoff);
	mImageView_set_alarm_vibrate_onoff = (ImageView)mDontPressWithParentLayout_set_alarm_vibrate_onoff.findViewById(R.id.ImageView_set_alarm_vibrate_onoff);

	// The time text is looked up in the buttons layout, not in the root layout.
	mTextView_set_alarm_time = (TextView)mLinearLayout_set_alarm_buttons.findViewById(R.id.TextView_set_alarm_time);
	
	// The three action buttons are searched from the root layout, so they may sit anywhere under
	// it.
	mButton_alarm_save = (Button)mLinearLayout_fragment_alarm_set_alarm.findViewById(R.id.Button_alarm_save);
	mButton_alarm_revert = (Button)mLinearLayout_fragment_alarm_set_alarm.findViewById(R.id.Button_alarm_revert);
	mButton_alarm_delete = (Button)mLinearLayout_fragment_alarm_set_alarm.findViewById(R.id.Button_alarm_delete);
	// Kept so the fragment can return it from onCreateView.
	mView = view;
}
}
