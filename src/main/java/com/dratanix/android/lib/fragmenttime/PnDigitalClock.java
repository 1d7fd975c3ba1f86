/*
 * Keeps a digital clock view current. The constructor stores the two child ids, onFinishInflate
 * finds the children and builds the calendar, and updateTime writes the formatted time and the
 * am/pm marker. While the view is attached and live, a broadcast receiver for the minute tick,
 * time set and zone change calls updateTime, and detaching unregisters it. mCalendar is shared by
 * the receiver, the attach path and updateTime, and it is moved to the system clock only when
 * mLive is true.
 */
package com.dratanix.android.lib.fragmenttime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnFormatUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The live clock of the clock screen and the screensaver. It shows the time in its child
 * TextView_timeDisplay (h:mm or kk:mm as the device is set) and the am/pm marker in its child
 * TextView_am_pm (hidden in 24 hour mode); both children come from the layout. While attached to
 * a window it follows the minute tick and time or time zone changes.
 */
public class PnDigitalClock extends LinearLayout {
	public static final String TAG = "PnDigitalClock";

	/**
	 * Replaced rather than adjusted on a zone change or a reattach, because Calendar.getInstance()
	 * fixes the time zone when the calendar is created.
	 */
	protected Calendar mCalendar;
	protected TextView mTimeDisplay;
	private TextView mAmPm;
	/**
	 * Index 0 holds the AM marker and index 1 the PM marker, which matches the values
	 * Calendar.AM_PM returns.
	 */
	private String[] mAmPmStrings;
	private final int mTimeDisplayId;
	private final int mAmPmId;
	/** Live, the clock follows the time; else it keeps the time it was given. */
	protected boolean mLive = true;
	/**
	 * Guards onDetachedFromWindow, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException. It stays false when mLive was false at attach.
	 */
	private boolean mReceiverRegistered = false;

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new time zone needs a new calendar; a tick or a time set only needs a redraw.
			if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
				mCalendar = Calendar.getInstance();
			}
			updateTime();
		}
	};

	public PnDigitalClock(Context context, AttributeSet attrs) {
		this(context, attrs, R.id.TextView_timeDisplay, R.id.TextView_am_pm);
	}

	/** A clock whose time and am/pm children have the given ids. */
	protected PnDigitalClock(Context context, AttributeSet attrs, int timeDisplayId, int amPmId) {
		super(context, attrs);
		mTimeDisplayId = timeDisplayId;
		mAmPmId = amPmId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTimeDisplay = (TextView) findViewById(mTimeDisplayId);
		mAmPm = (TextView) findViewById(mAmPmId);
		// Set here so that updateTime below, and a clock that is not live, have a calendar before
		// the first attach.
		mCalendar = Calendar.getInstance();
		mAmPmStrings = new DateFormatSymbols().getAmPmStrings();

		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mLive) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Registered here and unregistered in onDetachedFromWindow, so the pair must stay there.
			getContext().registerReceiver(mIntentReceiver, filter);
			mReceiverRegistered = true;

			// The time, the zone or the 12/24 hour setting may have changed while detached.
			mCalendar = Calendar.getInstance();
		}
		// Runs for a clock that is not live too, so its kept time is redrawn with the current
		// 12/24 hour setting.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mReceiverRegistered) {
			getContext().unregisterReceiver(mIntentReceiver);
			mReceiverRegistered = false;
		}
	}

	/**
	 * The 12/24 hour mode is read on every update, so a change of the device setting shows at the
	 * next minute at the latest.
	 */
	protected void updateTime() {
		if (mLive) {
			// Only the instant moves; the zone stays the one mCalendar was created with.
			mCalendar.setTimeInMillis(System.currentTimeMillis());
		}

		boolean is24HourMode = PnFormatUtils.get24HourMode(getContext());
		CharSequence time = DateFormat.format(is24HourMode ? PnFormatUtils.M24_KKMM : PnFormatUtils.M12_HMM, mCalendar);
		mTimeDisplay.setText(time);
		// For example 15:05 gives AM_PM 1 and so the PM string; it is set even when the view is
		// hidden in 24 hour mode.
		mAmPm.setText(mAmPmStrings[mCalendar.get(Calendar.AM_PM)]);
		mAmPm.setVisibility(is24HourMode ? View.GONE : View.VISIBLE);
		Log.v(TAG, "updateTime() " + time);
	}
}
