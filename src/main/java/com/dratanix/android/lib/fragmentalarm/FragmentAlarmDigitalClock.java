package com.dratanix.android.lib.fragmentalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.android.lib.utils.PnFormatUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Time view of an alarm list row (and of the alert screen): shows a time in its children
 * FragmentAlarmTextView_timeDisplay and FragmentAlarmTextView_am_pm, in 12- or 24-hour form as
 * the device is set. Live (the default) it follows the clock; setLive(false) keeps the time
 * given to updateTime(Calendar).
 */
public class FragmentAlarmDigitalClock extends LinearLayout {

	private static final String M12 = "h:mm";
	private static final String M24 = "kk:mm";

	private Calendar mCalendar = Calendar.getInstance();
	private TextView mTimeDisplay;
	private TextView mAmPm;
	private boolean mLive = true;
	/** True while the time receiver is registered (only a live clock registers it). */
	private boolean mReceiverRegistered = false;
	/** List position of the row, read back by the row's click listener. */
	private int mPosition = -1;

	// Minute ticks, time and time zone changes while a live clock is attached.
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
				mCalendar = Calendar.getInstance();
			}
			updateTime();
		}
	};

	public FragmentAlarmDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimeDisplay = (TextView) findViewById(R.id.FragmentAlarmTextView_timeDisplay);
		mAmPm = (TextView) findViewById(R.id.FragmentAlarmTextView_am_pm);
		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mLive && !mReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(mIntentReceiver, filter);
			mReceiverRegistered = true;
		}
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
	 * Shows the hour and minute of c (kept when not live).
	 */
	public void updateTime(Calendar c) {
		mCalendar = c;
		updateTime();
	}

	private void updateTime() {
		if (mLive) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
		}
		// The format is read on every update, so a changed 12/24-hour setting shows at the next
		// bind or tick.
		boolean is24 = PnFormatUtils.get24HourMode(getContext());
		mTimeDisplay.setText(DateFormat.format(is24 ? M24 : M12, mCalendar));
		mAmPm.setVisibility(is24 ? View.GONE : View.VISIBLE);
		String[] amPm = new DateFormatSymbols().getAmPmStrings();
		mAmPm.setText(amPm[mCalendar.get(Calendar.AM_PM)]);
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
		mTimeDisplay.setTypeface(tf);
	}
}
