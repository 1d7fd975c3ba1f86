/*
 * Click handler that forwards one fixed keypad id and its digit string to SetTimer.append on each
 * click, and keeps no other state.
 */
package com.dratanix.android.lib.fragmenttimer;

import android.view.View;

public class NumberButtonListener implements View.OnClickListener {

	private final SetTimer mSetTimer;
	private final int mKey;
	private final String mValue;

	public NumberButtonListener(SetTimer setTimer, int keyId, String value) {
		this.mSetTimer = setTimer;
		this.mKey = keyId;
		this.mValue = value;
	}

	@Override
	public void onClick(View v) {
		mSetTimer.append(mKey, mValue);
	}
}
