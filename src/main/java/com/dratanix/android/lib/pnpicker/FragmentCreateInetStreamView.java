/*
 * Finds the stream form's containers and buttons in an inflated layout and keeps them in public
 * fields. The source and title containers and both buttons are looked up inside the outer form
 * container. The two EditText fields are left null here. FragmentCreateInetStreamLogic.onResume
 * assigns them later, so code that reads them earlier sees null.
 */
package com.dratanix.android.lib.pnpicker;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FragmentCreateInetStreamView {
	public static final String TAG = "FragmentCreateInetStreamView";	
	//=== start === Widgets for Display Controller
    public View mView = null;
    public LinearLayout mLinearLayout_fragment_create_new_stream = null;
    public LinearLayout mLinearLayout_source = null;
    public LinearLayout mLinearLayout_title = null;
	/**
	 * Assigned only by the logic's onResume, which searches inside mLinearLayout_source and
	 * mLinearLayout_title.
	 */
	public EditText mEditText_source = null;
	public EditText mEditText_title = null;
    public Button mButton_new_inet_stream_ok = null;
	public Button mButton_new_inet_stream_cancel = null;

	FragmentCreateInetStreamView(View inView) {
		mLinearLayout_fragment_create_new_stream = (LinearLayout)inView.findViewById(R.id.LinearLayout_fragment_create_new_stream);
		mLinearLayout_source = (LinearLayout)mLinearLayout_fragment_create_new_stream.findViewById(R.id.LinearLayout_source);
		mLinearLayout_title = (LinearLayout)mLinearLayout_fragment_create_new_stream.findViewById(R.id.LinearLayout_title);
		
		mButton_new_inet_stream_ok = (Button)mLinearLayout_fragment_create_new_stream.findViewById(R.id.Button_new_inet_stream_ok);
		mButton_new_inet_stream_cancel = (Button)mLinearLayout_fragment_create_new_stream.findViewById(R.id.Button_new_inet_stream_cancel);
		// Kept so the fragment can return it from onCreateView.
		mView = inView;
	}

}
