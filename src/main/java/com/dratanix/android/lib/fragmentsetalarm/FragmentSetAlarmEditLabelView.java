/*
 * Holds the views of the label editing layout: the constructor finds the container in the given
 * root, then the text field and both buttons inside it, and keeps the root in mView for the
 * fragment to return.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FragmentSetAlarmEditLabelView
{
	final static public String TAG							= "FragmentSetAlarmEditLabelView";

	public View mView														= null;
	
	public LinearLayout mLinearLayout_fragment_set_alarm_edit_label			= null;
														public EditText mEditText_label;
														public Button mButton_edit_label_ok;
														public Button mButton_edit_label_cancel;

    FragmentSetAlarmEditLabelView (View inRoot)
    {
    	mLinearLayout_fragment_set_alarm_edit_label = (LinearLayout) inRoot.findViewById(R.id.LinearLayout_fragment_set_alarm_edit_label);

		// The children are looked up inside the container, so it must exist in the layout or this
		// line throws a NullPointerException.
		mEditText_label			= (EditText) mLinearLayout_fragment_set_alarm_edit_label.findViewById(R.id.EditText_label);
		mButton_edit_label_ok 	= (Button) mLinearLayout_fragment_set_alarm_edit_label.findViewById(R.id.Button_edit_label_ok);
		mButton_edit_label_cancel	= (Button) mLinearLayout_fragment_set_alarm_edit_label.findViewById(R.id.Button_edit_label_cancel);

		mView = inRoot;
	}

	
}
