/*
 * Holds references to the widgets of the set-time layout, looked up once in the constructor from
 * the inflated view that the fragment passes in. The lookups are nested: the header, time and
 * result-button containers are found under the full-screen container, and their widgets under each
 * of those. The keypad keys are found under the full-screen container, using the ids in
 * KEY_VALUES. All fields are public, and the fragment hands this holder to its logic object, which
 * can read them directly.
 */
package com.dratanix.android.lib.fragmentsetalarm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentSetAlarmSetTimeView {
	public static final String TAG = "FragmentSetAlarmSetTimeView";

	/**
	 * Keypad ids in a fixed order: btnKey0 to btnKey9 at indices 0 to 9, then btnKeyDel at 10,
	 * btnKeyAmPm at 11 and btnKeyBlank at 12. mTextView_btnKey and NUMBER_STR use the same
	 * indices.
	 */
	public static final int[] KEY_VALUES = {R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3,
		R.id.btnKey4, R.id.btnKey5, R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9,
		R.id.btnKeyDel, R.id.btnKeyAmPm, R.id.btnKeyBlank};

	/**
	 * Parallel to KEY_VALUES. The three non-digit keys at indices 10 to 12 all map to "0", so this
	 * table alone cannot tell them apart from btnKey0.
	 */
	public static final String[] NUMBER_STR = new String[] {"0", "1", "2", "3",
		"4", "5", "6", "7", "8", "9", "0", "0", "0"};

	public View mView;

	public RelativeLayout mRelativeLayoutFullScreenSetTime;
	public RelativeLayout mRelativeLayoutHeader;
	public TextView 	  mTextView_HeaderHours;
	public TextView 	  mTextView_HeaderMinutes;

	public RelativeLayout mRelativeLayoutTime;
	public ImageView mImageView_TimeHour10;
	public ImageView mImageView_TimeHour01;
	public ImageView mImageView_TimeMiddleColon;
	public ImageView mImageView_TimeMinute10;
	public ImageView mImageView_TimeMinute01;
	public TextView mTextView_TimeAmPm;

	public TextView[] mTextView_btnKey;
	public TextView mTextView_btnKeyBlank;
	public TextView mTextView_btnKeyAmPm;

	public RelativeLayout mRelativeLayoutResultButtons;
	public Button mButton_set_time_ok;
	public Button mButton_set_time_cancel;

	/**
	 * Package-private, so only code in this package can build the holder. Each container must be
	 * present in the layout with the expected type, because its children are looked up through it
	 * at once.
	 */
	FragmentSetAlarmSetTimeView(View view) {

		mView = null;

		mRelativeLayoutFullScreenSetTime = null;
		mRelativeLayoutHeader = null;
		mTextView_HeaderHours = null;
		mTextView_HeaderMinutes = null;

		mRelativeLayoutTime = null;
		mImageView_TimeHour10 = null;
		mImageView_TimeHour01 = null;
		mImageView_TimeMiddleColon = null;
		mImageView_TimeMinute10 = null;
		mImageView_TimeMinute01 = null;
		mTextView_TimeAmPm = null;

		mTextView_btnKey = null;
		mTextView_btnKeyBlank = null;
		mTextView_btnKeyAmPm = null;

		mRelativeLayoutResultButtons = null;
		mButton_set_time_ok = null;
		mButton_set_time_cancel = null;

	// cast the views from the xml

		mRelativeLayoutFullScreenSetTime = 	(RelativeLayout)view.findViewById(R.id.RelativeLayoutFullScreenSetTime);
		mRelativeLayoutHeader = 			(RelativeLayout)mRelativeLayoutFullScreenSetTime.findViewById(R.id.RelativeLayoutHeader);
		mTextView_HeaderHours = 			(TextView) mRelativeLayoutHeader.findViewById(R.id.TextView_HeaderHours);
		mTextView_HeaderMinutes = 			(TextView) mRelativeLayoutHeader.findViewById(R.id.TextView_HeaderMinutes);
		mRelativeLayoutTime = 				(RelativeLayout)mRelativeLayoutFullScreenSetTime.findViewById(R.id.RelativeLayoutTime);

		mImageView_TimeHour10 = 			(ImageView) mRelativeLayoutTime.findViewById(R.id.ImageView_TimeHour10);
		mImageView_TimeHour01 = 			(ImageView) mRelativeLayoutTime.findViewById(R.id.ImageView_TimeHour01);
		mImageView_TimeMiddleColon = 		(ImageView) mRelativeLayoutTime.findViewById(R.id.ImageView_TimeMiddleColon);
		mImageView_TimeMinute10 = 			(ImageView) mRelativeLayoutTime.findViewById(R.id.ImageView_TimeMinute10);
		mImageView_TimeMinute01 = 			(ImageView) mRelativeLayoutTime.findViewById(R.id.ImageView_TimeMinute01);
		mTextView_TimeAmPm = 				(TextView) mRelativeLayoutTime.findViewById(R.id.TextView_TimeAmPm);

		mTextView_btnKey = 					new TextView[KEY_VALUES.length];

		for(int i = 0; i < KEY_VALUES.length; i++) {
			// Each key is searched for in the whole full-screen container, not in a keypad
			// sub-layout.
			mTextView_btnKey[i] = (TextView) mRelativeLayoutFullScreenSetTime.findViewById(KEY_VALUES[i]);
		}
		// Indices 11 and 12 follow the KEY_VALUES order. Reordering that array changes which keys
		// these two fields point to.
		mTextView_btnKeyAmPm =	 			(TextView)mTextView_btnKey[11];
		mTextView_btnKeyBlank = 			(TextView)mTextView_btnKey[12];

		mRelativeLayoutResultButtons = 		(RelativeLayout)mRelativeLayoutFullScreenSetTime.findViewById(R.id.RelativeLayoutResultButtons);
		mButton_set_time_ok = 				(Button) mRelativeLayoutResultButtons.findViewById(R.id.Button_set_time_ok);
		mButton_set_time_cancel = 			(Button) mRelativeLayoutResultButtons.findViewById(R.id.Button_set_time_cancel);

		// Assigned last; the fragment returns this view from onCreateView.
		mView = view;
	}

}
