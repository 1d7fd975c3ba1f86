/*
 * Adapts PnDigitalClock to the alarm layouts by passing it their two child view ids. It can also
 * show a fixed time, hold the list row's position and set the time typeface. The fields it writes
 * (mCalendar, mLive, mTimeDisplay) belong to the superclass.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dratanix.android.lib.fragmenttime.PnDigitalClock;

import java.util.Calendar;

/**
 * Time view of an alarm list row (and of the alert screen): shows a time in its children
 * FragmentAlarmTextView_timeDisplay and FragmentAlarmTextView_am_pm, in 12- or 24-hour form as
 * the device is set. Live (the default) it follows the clock; setLive(false) keeps the time
 * given to updateTime(Calendar).
 */
public class FragmentAlarmDigitalClock extends PnDigitalClock {

	/** List position of the row, read back by the row's click listener. */
	private int mPosition = -1;

	public FragmentAlarmDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.FragmentAlarmTextView_timeDisplay, R.id.FragmentAlarmTextView_am_pm);
	}

	/**
	 * Shows the hour and minute of c (kept when not live).
	 */
	public void updateTime(Calendar c) {
		// The calendar object c itself is stored, not a copy of its time.
		mCalendar = c;
		updateTime();
	}

	public void setLive(boolean live) {
		mLive = live;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setTypeface(Typeface tf) {
		// Only mTimeDisplay gets the typeface, not the am/pm view passed to the constructor.
		mTimeDisplay.setTypeface(tf);
	}
}
