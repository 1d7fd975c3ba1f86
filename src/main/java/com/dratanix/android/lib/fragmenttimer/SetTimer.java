/*
 * Holds a countdown timer's set value as a decimal hhmmss integer in mTimer and keeps it in step
 * with six single-digit TextViews owned by FragmentTimerMainView. Keypad input goes through
 * append, which writes the focused digit, rebuilds the hour, minute or second pair through
 * updateTimer and moves focus along the digits. Once started, the countdown is tracked with three
 * wall-clock fields: start time, pause time and total length. The remaining time is total minus
 * elapsed. start, pause, restart and stop schedule or cancel a one-shot AlarmManager broadcast,
 * while the caller polls updateTimerMilliseconds to redraw the digits. initSetTimer restores a
 * saved mode and those three times, and reports the mode it settles on.
 */
package com.dratanix.android.lib.fragmenttimer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;

import java.util.Calendar;

/**
 * SetTimer object handles SetTimer fragment layout
 */
public class SetTimer {
	public static final String TAG = "SetTimer";
	
	// TIMER_MODE
	public static final int TIMER_MODE_STOPPED = 0;
	/**
	 * initSetTimer returns only STOPPED, RUNNING or PAUSED. The two RESUME_ values are accepted
	 * only as its input and are resolved there into one of those three.
	 */
	public static final int TIMER_MODE_RUNNING = 1;
	public static final int TIMER_MODE_PAUSED = 2;
	public static final int TIMER_MODE_RESUME_RUNNING = 3;
	public static final int TIMER_MODE_RESUME_PAUSED = 4;
	
	private Activity mActivity = null;
	/**
	 * Focus indices name the digit views in display order, from hour tens to second ones.
	 * changeFocusTo accepts only these six, and append moves through them left to right when
	 * typing and right to left when deleting.
	 */
	private static final int FOCUS_HOUR_10 = 0;
	private static final int FOCUS_HOUR_01 = 1;
	private static final int FOCUS_MINUTE_10 = 2;
	private static final int FOCUS_MINUTE_01 = 3;
	private static final int FOCUS_SECOND_10 = 4;
	private static final int FOCUS_SECOND_01 = 5;
	
	// DEBUG
	private TextView mDebugTextView = null;
	
	/**
	 * Every digit view's text is parsed back with Integer.parseInt in append, so each must always
	 * hold one decimal digit.
	 */
	private FragmentTimerMainView mFragmentTimerMainView = null;
	
	// timer format hhmmss
	private int mTimer = 0;
	/**
	 * Starts at -1 so that the constructor's first changeFocusTo differs from it and is not
	 * skipped by the equality check.
	 */
	private int mFocusIx = -1;
	/**
	 * Last hour, minute and second values drawn by setTimer. When a call is not an init call, only
	 * pairs that differ from these are redrawn.
	 */
	private int mOldSetHours = 0;
	private int mOldSetMinutes = 0;
	private int mOldSetSeconds = 0;
	/**
	 * Remaining time is mTimerMilliseconds - (now - mStartMilliseconds). A restart moves the start
	 * forward by the paused span. A pause value of 0 means the timer is not paused.
	 */
	private long mStartMilliseconds = 0;
	private long mPauseMilliseconds = 0;
	private long mTimerMilliseconds = 0;
	/**
	 * Ties one digit view to its focus index, so tapping the view makes it the digit that the next
	 * key writes.
	 */
	private class SetTimerClickListener implements View.OnClickListener {
		private final SetTimer mSetTimer;
		private final int mFocusIx;
		
		public SetTimerClickListener(SetTimer setTimer, int focusIx) {
			this.mSetTimer = setTimer;
			this.mFocusIx = focusIx;
		}

		@Override
		public void onClick(View v) {
			this.mSetTimer.changeFocusTo(this.mFocusIx);
		}
		
	}
	
	/**
	 * Same binding as the click listener, but applied when the view gains focus by other means;
	 * losing focus is ignored.
	 */
	private class SetTimerFocusListener implements View.OnFocusChangeListener {
		private final SetTimer mSetTimer;
		private final int mFocusIx;
		
		public SetTimerFocusListener(SetTimer setTimer, int focusIx) {
			this.mSetTimer = setTimer;
			this.mFocusIx = focusIx;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true)
				this.mSetTimer.changeFocusTo(this.mFocusIx);
				
		}
		
	}
	
	public SetTimer(Activity activity,
				 	FragmentTimerMainView fragmentTimerMainView,
				 	int timer) {
		this.mActivity = activity;
		this.mFragmentTimerMainView = fragmentTimerMainView;
		this.mTimer = timer;
		
		
		updateDebug();
		this.mFragmentTimerMainView.mTextViewTimerHour10.setOnClickListener(new SetTimerClickListener(this, FOCUS_HOUR_10));
		this.mFragmentTimerMainView.mTextViewTimerHour10.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_HOUR_10));
		this.mFragmentTimerMainView.mTextViewTimerHour01.setOnClickListener(new SetTimerClickListener(this, FOCUS_HOUR_01));
		this.mFragmentTimerMainView.mTextViewTimerHour01.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_HOUR_01));
		this.mFragmentTimerMainView.mTextViewTimerMinute10.setOnClickListener(new SetTimerClickListener(this, FOCUS_MINUTE_10));
		this.mFragmentTimerMainView.mTextViewTimerMinute10.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_MINUTE_10));
		this.mFragmentTimerMainView.mTextViewTimerMinute01.setOnClickListener(new SetTimerClickListener(this, FOCUS_MINUTE_01));
		this.mFragmentTimerMainView.mTextViewTimerMinute01.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_MINUTE_01));
		this.mFragmentTimerMainView.mTextViewTimerSecond10.setOnClickListener(new SetTimerClickListener(this, FOCUS_SECOND_10));
		fragmentTimerMainView.mTextViewTimerSecond10.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_SECOND_10));
		this.mFragmentTimerMainView.mTextViewTimerSecond01.setOnClickListener(new SetTimerClickListener(this, FOCUS_SECOND_01));
		this.mFragmentTimerMainView.mTextViewTimerSecond01.setOnFocusChangeListener(new SetTimerFocusListener(this, FOCUS_SECOND_01));
		
		// In stopped mode with zero times, this only draws mTimer on all six views. For example,
		// 13000 is drawn as 01 30 00.
		this.initSetTimer(SetTimer.TIMER_MODE_STOPPED, 0, 0, 0);
		// Typing starts at minute tens, so a first key of 5 sets 50 minutes.
		this.changeFocusTo(FOCUS_MINUTE_10);
	}
	
	public void updateDebug() {
		if (this.mDebugTextView != null) {
			this.mDebugTextView.setText((Integer.valueOf(this.mTimer)).toString());
		}
	}
	
	/**
	 * Acts only when the index changes. A valid index moves Android focus first and is then
	 * recorded. An unknown index is logged with a stack trace and leaves the current focus
	 * unchanged.
	 */
	public void changeFocusTo(int newFocusIx) {
		if (this.mFocusIx != newFocusIx) {
			switch(newFocusIx) {
			case FOCUS_HOUR_10:
			case FOCUS_HOUR_01:
			case FOCUS_MINUTE_10:
			case FOCUS_MINUTE_01:
			case FOCUS_SECOND_10:
			case FOCUS_SECOND_01:
				setFocus(newFocusIx);
				this.mFocusIx = newFocusIx;
				break;
			default:
				try {
					throw new Exception("SetTimer: Unknown newFocusIx:"+newFocusIx);
				}
				catch(Exception e) {
					Log.e(TAG, "changeFocusTo(Exception) err="+e.getMessage(), e);
				}
				break;
			}
		}
	}
	
	/**
	 * Moves Android focus only and does not touch mFocusIx, so append stays in step only when
	 * focus is changed through changeFocusTo. Unknown indices do nothing.
	 */
	public void setFocus(int focusIx) {
		switch(focusIx) {
		case FOCUS_HOUR_10:
			this.mFragmentTimerMainView.mTextViewTimerHour10.requestFocus();
			break;
		case FOCUS_HOUR_01:
			this.mFragmentTimerMainView.mTextViewTimerHour01.requestFocus();
			break;
		case FOCUS_MINUTE_10:
			this.mFragmentTimerMainView.mTextViewTimerMinute10.requestFocus();
			break;
		case FOCUS_MINUTE_01:
			this.mFragmentTimerMainView.mTextViewTimerMinute01.requestFocus();
			break;
		case FOCUS_SECOND_10:
			this.mFragmentTimerMainView.mTextViewTimerSecond10.requestFocus();
			break;
		case FOCUS_SECOND_01:
			this.mFragmentTimerMainView.mTextViewTimerSecond01.requestFocus();
			break;
		default:
		}
	}
	
	/**
	 * updateTimer
	 * -----------
	 * 
	 * updating Timer by updating chosen Digit value
	 * 
	 * @param focusIx
	 * @param value10
	 * @param value01
	 */
	public void updateTimer(int focusIx, int value10, int value01) {
		// Either index of a pair replaces the whole two-digit pair. For example, mTimer 12345
		// (01:23:45) with minute focus and digits 5 and 9 gives value 59, oldTimer 10000 + 45 =
		// 10045, and a new mTimer of 15945.
		int value = value10 * 10 + value01;
		switch (focusIx) {
		case FOCUS_HOUR_10:
		case FOCUS_HOUR_01:
			// Keeps the minutes and seconds; the hours pair is replaced by value times 10000.
			int oldTimer = this.mTimer % 10000;
			this.mTimer = oldTimer + (value * 10000);
			break;
		case FOCUS_MINUTE_10:
		case FOCUS_MINUTE_01:
			oldTimer = ((this.mTimer / 10000) * 10000) + (this.mTimer % 100);
			this.mTimer = oldTimer + (value * 100);
			break;
		case FOCUS_SECOND_10:
		case FOCUS_SECOND_01:
			// Drops the last two decimal digits, so the seconds pair becomes value.
			oldTimer = (this.mTimer / 100) * 100;
			this.mTimer = oldTimer + value;
			break;
		default:
			
		}
			
		updateDebug();
	}
	
	/**
	 * public getter(s)
	 */
	public int getTimer() {
		return this.mTimer;
	}
	
	public long getStartMilliseconds() {
		return mStartMilliseconds;
	}
	
	public long getPauseMilliseconds() {
		return mPauseMilliseconds;
	}
	
	public long getTimerMilliseconds() {
		return mTimerMilliseconds;
	}
	
	/*
	 * convertTimer2Milliseconds
	 * -------------------------
	 * 
	 * converts internal timer format hhmmss to milliseconds
	 * 
	 * @return Long milliseconds
	 */
	public long convertTimer2Milliseconds() {
		// Splits the decimal fields, so 13000 gives 0 s, 30 min and 1 h, which is 5,400,000 ms.
		// The 1000L factor makes the multiplication long.
		int seconds = this.mTimer % 100;
		int minutes = (this.mTimer / 100) % 100;
		int hours = (this.mTimer / 10000) % 100;
		
		return (hours * 3600 + minutes * 60 + seconds) * 1000L;
	}
	
	/*
	 * private methods for Timer handling
	 */
	
	/**
	 * enableTimer 
	 * -----------
	 * 
	 * enableTimer enables the timer for milliseconds left
	 * 
	 * @param milliSecondsLeft
	 */
	private void enableTimer(long milliSecondsLeft) {
		// Splits the remaining time into hours, minutes, seconds and milliseconds and adds each to
		// the current calendar time. For example, 3,723,500 ms becomes 1 h 2 min 3 s 500 ms, and
		// the logged diff is the offset actually added.
		AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		
		// The broadcast action comes from TimerExpiredActivity; this is what the alarm delivers
		// when the countdown ends.
		String action = TimerExpiredActivity.getActionTimerExpiredAlertString(mActivity);
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(mActivity,
														  6,
														  intent,
														  Intent.FLAG_ACTIVITY_NEW_TASK);
		Calendar c = Calendar.getInstance();
		
		// The time left counts from now (after a restart the start lies before the pause)
		c.setTimeInMillis(System.currentTimeMillis());
		
		long timerSeconds = milliSecondsLeft / 1000;
		int milliSeconds = (int)(milliSecondsLeft % 1000);
		int seconds = (int)(timerSeconds % 60);
		int minutes = (int)((timerSeconds / 60) % 60);
		int hours = (int)((timerSeconds / 3600) % 100);
		
		long startMs = c.getTimeInMillis();
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		c.add(Calendar.SECOND, seconds);
		c.add(Calendar.MILLISECOND, milliSeconds);
		long afterMs = c.getTimeInMillis();
		long diff = afterMs - startMs;
		
		Log.v("enableTimer("+milliSecondsLeft+"), diff="+diff);
		
		// One time timer
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
	}

	/**
	 * disableTimer
	 * ------------
	 */
	private void disableTimer() {
		// Builds a PendingIntent with the same action and request code as enableTimer, so the one
		// AlarmManager.cancel matches is the alarm that enableTimer scheduled.
		AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		
		String action = TimerExpiredActivity.getActionTimerExpiredAlertString(mActivity);
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(mActivity,
														  6,
														  intent,
														  Intent.FLAG_ACTIVITY_NEW_TASK);
		
		am.cancel(sender);
	}
	
	/**
	 * public API
	 */
	public void setTimer(int timer) {
		// Stores a raw hhmmss value without redrawing the digit views or the debug text.
		this.mTimer = timer;
	}
	
	/**
	 * setTimer
	 * --------
	 * 
	 * Set UI Timer
	 * 
	 * @param init
	 * @param timerMilliseconds
	 */
	public void setTimer(boolean init, long timerMilliseconds) {
		// Leftover milliseconds are truncated, so 59,999 ms shows as 00:00:59. Hours are taken
		// modulo 100 to fit the two hour views.
		long timerSeconds = timerMilliseconds / 1000;
		int seconds = (int)(timerSeconds % 60);
		int minutes = (int)((timerSeconds / 60) % 60);
		int hours = (int)((timerSeconds / 3600) % 100);
		// With init set, all six views are rewritten. Otherwise only a pair whose value changed
		// since the last call is written, which keeps per-tick updates small.
		if ((init == true) || (this.mOldSetHours != hours)) {
			this.mOldSetHours = hours;
			// NUMBER_STR is indexed by a single digit from 0 to 9.
			this.mFragmentTimerMainView.mTextViewTimerHour10.setText(FragmentTimerMainView.NUMBER_STR[(hours / 10) % 10]);
			this.mFragmentTimerMainView.mTextViewTimerHour01.setText(FragmentTimerMainView.NUMBER_STR[hours % 10]);
		}
		
		if ((init == true) || (this.mOldSetMinutes != minutes)) {
			this.mOldSetMinutes = minutes;
			this.mFragmentTimerMainView.mTextViewTimerMinute10.setText(FragmentTimerMainView.NUMBER_STR[(minutes / 10) % 10]);	
			this.mFragmentTimerMainView.mTextViewTimerMinute01.setText(FragmentTimerMainView.NUMBER_STR[minutes % 10]);
		}
		
		if ((init == true) || (this.mOldSetSeconds != seconds)) {
			this.mOldSetSeconds = seconds;
			this.mFragmentTimerMainView.mTextViewTimerSecond10.setText(FragmentTimerMainView.NUMBER_STR[(seconds / 10) % 10]);
			this.mFragmentTimerMainView.mTextViewTimerSecond01.setText(FragmentTimerMainView.NUMBER_STR[seconds % 10]);
		}
	}
	
	/**
	 * initSetTimer
	 * ------------
	 * 
	 * init SetTimer with parameters
	 * 
	 * @param timerMode
	 * @param startMs
	 * @param pauseMs
	 * @param timerMs
	 */
	public int initSetTimer(int timerMode, long startMs, long pauseMs, long timerMs) {
		// Restore Saved State here
		if (timerMode == SetTimer.TIMER_MODE_RESUME_PAUSED) {
			// A paused timer's remaining time is frozen at the pause moment. For example, total
			// 60000, start 1000 and pause 21000 leave 40000 ms, so the mode becomes PAUSED; a
			// negative result becomes STOPPED.
			this.mStartMilliseconds = startMs;
			this.mPauseMilliseconds = pauseMs;
			this.mTimerMilliseconds = timerMs;
			
			long currentTimerMilliseconds = mTimerMilliseconds - (mPauseMilliseconds - mStartMilliseconds);
			if (currentTimerMilliseconds < 0) {
				timerMode = SetTimer.TIMER_MODE_STOPPED;
			}
			else {
				timerMode = SetTimer.TIMER_MODE_PAUSED;
			}
		}
		else if (timerMode == SetTimer.TIMER_MODE_RESUME_RUNNING) {
			this.mStartMilliseconds = startMs;
			this.mPauseMilliseconds = pauseMs;
			this.mTimerMilliseconds = timerMs;

			// A running timer is measured against the current clock. For example, a 60000 ms timer
			// that started 70 s ago gives -10000, so the mode becomes STOPPED.
			long currentTimerMilliseconds = mTimerMilliseconds - (System.currentTimeMillis() - mStartMilliseconds);
			if (currentTimerMilliseconds < 0) {
				timerMode = SetTimer.TIMER_MODE_STOPPED;
			}
			else {
				timerMode = SetTimer.TIMER_MODE_RUNNING;
			}
		}
		
		// When stopped, the display shows the entered mTimer value, not a remaining time.
		if (timerMode == SetTimer.TIMER_MODE_STOPPED) {
			this.setTimer(true, this.convertTimer2Milliseconds());
		}
		else if (this.mPauseMilliseconds == 0) {
			long currentTimerMilliseconds = mTimerMilliseconds - (System.currentTimeMillis() - mStartMilliseconds);
			// Less than one whole second left shows all zeros; for example, 999 / 1000 is 0.
			if ((currentTimerMilliseconds / 1000) <= 0) {
				this.setTimer(true, 0);
			}
			else {
				this.setTimer(true, currentTimerMilliseconds);
			}
		}
		else {
			long currentTimerMilliseconds = mTimerMilliseconds - (mPauseMilliseconds - mStartMilliseconds);
			if ((currentTimerMilliseconds / 1000) <= 0) {
				this.setTimer(true, 0);
			}
			else {
				this.setTimer(true, currentTimerMilliseconds);
			}
		}
		
		// Returns the resolved mode so the caller knows whether to keep polling, show a paused
		// state or treat the timer as stopped.
		return timerMode;
	}
	
	/**
	 * append clicked Key onto Timer
	 * -----------------------------
	 * 
	 * append clicked Key to timer
	 *  
	 * @param keyId represents number or numberDel
	 * @param valueNumber represents number pressed
	 */
	public void append(int keyId, String valueNumber) {
		// valueNumber is parsed before the key is checked, so it must be numeric for every key,
		// including delete. For a digit key, the digit goes into the focused view, is combined
		// with its sibling view's digit through updateTimer, and focus moves one place right.
		int value = Integer.parseInt(valueNumber);
		if ((keyId == R.id.btnTimerKey0) || (keyId == R.id.btnTimerKey1) || (keyId == R.id.btnTimerKey2) || (keyId == R.id.btnTimerKey3) || (keyId == R.id.btnTimerKey4) ||
				(keyId == R.id.btnTimerKey5) || (keyId == R.id.btnTimerKey6) || (keyId == R.id.btnTimerKey7) || (keyId == R.id.btnTimerKey8) || (keyId == R.id.btnTimerKey9)) {
			switch (this.mFocusIx) {
			case FOCUS_HOUR_10:
				CharSequence cs = this.mFragmentTimerMainView.mTextViewTimerHour01.getText();
				if (cs != null) {
					int hour01 = Integer.parseInt(cs.toString());
					this.mFragmentTimerMainView.mTextViewTimerHour10.setText(valueNumber);
					this.updateTimer(this.mFocusIx, value, hour01);
					this.changeFocusTo(FOCUS_HOUR_01);
				}
				break;
			case FOCUS_HOUR_01:
			    cs = this.mFragmentTimerMainView.mTextViewTimerHour10.getText();
				if (cs != null) {
					int hour10 = Integer.parseInt(cs.toString());
					this.mFragmentTimerMainView.mTextViewTimerHour01.setText(valueNumber);
					this.updateTimer(this.mFocusIx, hour10, value);
					this.changeFocusTo(FOCUS_MINUTE_10);
				}
				break;
			case FOCUS_MINUTE_10:
			    cs = this.mFragmentTimerMainView.mTextViewTimerMinute01.getText();
				if (cs != null) {
					int minute01 = Integer.parseInt(cs.toString());
					
					// A tens-of-minutes digit of 6 or more is refused with a toast, leaving
					// mTimer, the view and the focus unchanged.
					if (value >= 6) {
						Toast toast;
						toast = Toast.makeText(this.mActivity, "Minutes can't be over 60", Toast.LENGTH_LONG);
						PNToastMaster.setToast(toast);
						toast.show();
					}
					else {
						this.mFragmentTimerMainView.mTextViewTimerMinute10.setText(valueNumber);
						this.updateTimer(this.mFocusIx, value, minute01);
						this.changeFocusTo(FOCUS_MINUTE_01);
					}
				}
				break;
			case FOCUS_MINUTE_01:
			    cs = this.mFragmentTimerMainView.mTextViewTimerMinute10.getText();
				if (cs != null) {
					int minute10 = Integer.parseInt(cs.toString());
					this.mFragmentTimerMainView.mTextViewTimerMinute01.setText(valueNumber);
					this.updateTimer(this.mFocusIx, minute10, value);
					this.changeFocusTo(FOCUS_SECOND_10);
				}
				break;
			case FOCUS_SECOND_10:
			    cs = this.mFragmentTimerMainView.mTextViewTimerSecond01.getText();
				if (cs != null) {
					int second01 = Integer.parseInt(cs.toString());
					
					// The same limit applies to tens of seconds: a digit of 6 or more only shows a
					// toast.
					if (value >= 6) {
						Toast toast;
						toast = Toast.makeText(this.mActivity, "Seconds can't be over 60", Toast.LENGTH_LONG);
						PNToastMaster.setToast(toast);
						toast.show();
					}
					else {
						this.mFragmentTimerMainView.mTextViewTimerSecond10.setText(valueNumber);
						this.updateTimer(this.mFocusIx, value, second01);
						this.changeFocusTo(FOCUS_SECOND_01);
					}
				}
				
				break;
			case FOCUS_SECOND_01:
			    cs = this.mFragmentTimerMainView.mTextViewTimerSecond10.getText();
				if (cs != null) {
					int second10 = Integer.parseInt(cs.toString());
					this.mFragmentTimerMainView.mTextViewTimerSecond01.setText(valueNumber);
					// Second ones is the last digit, so focus stays here and further keys
					// overwrite it.
					this.updateTimer(this.mFocusIx, second10, value);
				}
				break;
			default:
				break;
			}
		}
		else if (keyId == R.id.btnTimerKeyDel) {
			CharSequence cs;
			switch(this.mFocusIx) {
			// Hour tens is the leftmost digit, so deleting when it is zero does nothing.
			case FOCUS_HOUR_10:
				cs = this.mFragmentTimerMainView.mTextViewTimerHour10.getText();
				if (cs != null) { 
					int hours10 = Integer.parseInt(cs.toString());
					if (hours10 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerHour01.getText();
						if (cs != null) {
							int hours01 = Integer.parseInt(cs.toString());
							
							this.mFragmentTimerMainView.mTextViewTimerHour10.setText(valueNumber);
							this.updateTimer(this.mFocusIx, 0, hours01);
						}
					}
				}
				break;
			case FOCUS_HOUR_01:
				cs = this.mFragmentTimerMainView.mTextViewTimerHour01.getText();
				if (cs != null) {
					int hour01 = Integer.parseInt(cs.toString());
					if (hour01 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerHour10.getText();
						if (cs != null) {
							int hour10 = Integer.parseInt(cs.toString());
							this.mFragmentTimerMainView.mTextViewTimerHour01.setText(valueNumber);
							this.updateTimer(this.mFocusIx, hour10, 0);
						}
					}
					else {
						// goto FOCUS_HOUR_10
						this.changeFocusTo(FOCUS_HOUR_10);
						// changeFocusTo runs first because updateTimer chooses the pair from
						// this.mFocusIx. Hour ones was already zero, so the whole hours pair
						// becomes 00.
						this.mFragmentTimerMainView.mTextViewTimerHour10.setText(valueNumber);
						this.updateTimer(this.mFocusIx, 0, 0);
					}
				}
				break;
			case FOCUS_MINUTE_10:
				cs = this.mFragmentTimerMainView.mTextViewTimerMinute10.getText();
				if (cs != null) {
					int minute10 = Integer.parseInt(cs.toString());
					if (minute10 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerMinute01.getText();
						if (cs != null) {
							int minute01 = Integer.parseInt(cs.toString());
							this.mFragmentTimerMainView.mTextViewTimerMinute10.setText(valueNumber);
							this.updateTimer(this.mFocusIx, 0, minute01);
						}
					}
					else {
						// goto FOCUS_HOUR_01
						cs = this.mFragmentTimerMainView.mTextViewTimerHour10.getText();
						if (cs != null) {
							int hour10 = Integer.parseInt(cs.toString());
							// A zero minute tens steps back to hour ones and clears it while
							// keeping hour tens. Focus is moved before updateTimer so that the
							// hours pair is the one rewritten.
							this.changeFocusTo(FOCUS_HOUR_01);
							this.mFragmentTimerMainView.mTextViewTimerHour01.setText(valueNumber);
							this.updateTimer(this.mFocusIx, hour10, 0);
						}
					}
				}
				break;
			case FOCUS_MINUTE_01:
				cs = this.mFragmentTimerMainView.mTextViewTimerMinute01.getText();
				if (cs != null) {
					int minute01 = Integer.parseInt(cs.toString());
					if (minute01 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerMinute10.getText();
						if (cs != null) {
							int minute10 = Integer.parseInt(cs.toString());
							this.mFragmentTimerMainView.mTextViewTimerMinute01.setText(valueNumber);
							this.updateTimer(this.mFocusIx, minute10, 0);
						}
					}
					else {
						// goto FOCUS_MINUTE_10
						this.changeFocusTo(FOCUS_MINUTE_10);
						this.mFragmentTimerMainView.mTextViewTimerMinute10.setText(valueNumber);
						this.updateTimer(this.mFocusIx, 0, 0);
					}
				}
				break;
			case FOCUS_SECOND_10:
				cs = this.mFragmentTimerMainView.mTextViewTimerSecond10.getText();
				if (cs != null) {
					int second10 = Integer.parseInt(cs.toString());
					if(second10 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerSecond01.getText();
						if (cs != null) {
							int second01 = Integer.parseInt(cs.toString());
							this.mFragmentTimerMainView.mTextViewTimerSecond10.setText(valueNumber);
							this.updateTimer(this.mFocusIx, 0, second01);
						}
					}
					else {
						// goto FOCUS_MINUTE_01
						cs = this.mFragmentTimerMainView.mTextViewTimerMinute10.getText();
						if (cs != null) {
							int minute10 = Integer.parseInt(cs.toString());
							// A zero second tens steps back to minute ones and clears it while
							// keeping minute tens, again moving focus before updateTimer.
							this.changeFocusTo(FOCUS_MINUTE_01);
							this.mFragmentTimerMainView.mTextViewTimerMinute01.setText(valueNumber);
							this.updateTimer(this.mFocusIx, minute10, 0);
						}
					}
				}
				break;
			case FOCUS_SECOND_01:
				cs = this.mFragmentTimerMainView.mTextViewTimerSecond01.getText();
				if (cs != null) {
					int second01 = Integer.parseInt(cs.toString());
					if (second01 != 0) {
						cs = this.mFragmentTimerMainView.mTextViewTimerSecond10.getText();
						if (cs != null) {
							int second10 = Integer.parseInt(cs.toString());
							this.mFragmentTimerMainView.mTextViewTimerSecond01.setText(valueNumber);
							this.updateTimer(this.mFocusIx, second10, 0);
						}
					}
					else {
						// goto FOCUS_SECOND_10
						this.changeFocusTo(FOCUS_SECOND_10);
						this.mFragmentTimerMainView.mTextViewTimerSecond10.setText(valueNumber);
						this.updateTimer(this.mFocusIx, 0, 0);
					}
				}
				break;
			}
		}
		
	}

	/**
	 * Used to lock the digit views against taps while a countdown runs and to unlock them on stop;
	 * their focus listeners remain attached.
	 */
	private void setTimerDigitsClickable(boolean clickable) {
		this.mFragmentTimerMainView.mTextViewTimerHour10.setClickable(clickable);
		this.mFragmentTimerMainView.mTextViewTimerHour01.setClickable(clickable);
		this.mFragmentTimerMainView.mTextViewTimerMinute10.setClickable(clickable);
		this.mFragmentTimerMainView.mTextViewTimerMinute01.setClickable(clickable);
		this.mFragmentTimerMainView.mTextViewTimerSecond10.setClickable(clickable);
		this.mFragmentTimerMainView.mTextViewTimerSecond01.setClickable(clickable);
	}
	
	/**
	 * startTimerMilliseconds
	 * ----------------------
	 * 
	 * setup Timer to start
	 * 
	 * @param inCurrentTimeMillis
	 */
	public boolean startTimerMilliseconds(long inCurrentTimeMillis) {
		// The start time is recorded even when nothing starts. A zero mTimer returns false with no
		// alarm set. Otherwise the digits are locked, the total is taken from mTimer, the alarm is
		// scheduled and the full value is drawn.
		boolean started = false;
		
		mStartMilliseconds = inCurrentTimeMillis;
		
		if (mTimer != 0) {
			
			setTimerDigitsClickable(false);
			
			mTimerMilliseconds = convertTimer2Milliseconds();
			enableTimer(mTimerMilliseconds);
			setTimer(true,  mTimerMilliseconds);
			started = true;
		}
		
		return started;
	}
	
	/**
	 * pauseTimerMilliseconds
	 * ----------------------
	 * 
	 * setup Timer to pause
	 * 
	 * @param inCurrentTimeMillis
	 */
	public boolean pauseTimerMilliseconds(long inCurrentTimeMillis) {
		// Cancels the alarm and freezes the remaining time at the pause moment. For example, total
		// 10000, start 0 and pause 9500 leave 500 ms, which is under a second. In that case the
		// display is zeroed and the pause time is reset to 0, so a later restart returns false.
		boolean stillRunning = true;
		mPauseMilliseconds = inCurrentTimeMillis;
				
		this.disableTimer();
		
		long currentTimerMilliseconds = mTimerMilliseconds - (mPauseMilliseconds - mStartMilliseconds);
		if ((currentTimerMilliseconds / 1000) <= 0) {
			setTimer(true, 0);
			mPauseMilliseconds = 0;
			stillRunning = false;
		}
		else {
			setTimer(true, currentTimerMilliseconds);
		}
		
		return stillRunning;
	}
	
	/**
	 * restartTimerMilliseconds
	 * ------------------------
	 * 
	 * setup Timer to continue
	 * 
	 * @param inCurrentTimeMillis
	 * @return stillRunning
	 */
	public boolean restartTimerMilliseconds(long inCurrentTimeMillis) {
		boolean stillRunning = true;
		// A zero pause time means there is nothing to resume: the timer was never paused or ran
		// out at pause.
		if (mPauseMilliseconds == 0) {
			stillRunning = false;
		}
		else {
			// Shifts the start forward by the paused span so that elapsed time excludes the pause.
			// For example, total 60000, start 1000, pause 21000 and restart 51000 give diff 30000
			// and a new start of 31000. That leaves 40000 ms, which is scheduled and drawn.
			long diff = inCurrentTimeMillis - mPauseMilliseconds;
			mStartMilliseconds += diff;
			
			long currentTimerMilliseconds = mTimerMilliseconds - (inCurrentTimeMillis - mStartMilliseconds);
			enableTimer(currentTimerMilliseconds);
			setTimer(true, currentTimerMilliseconds);
			mPauseMilliseconds = 0;
		}
		
		return stillRunning;
	}

	/**
	 * stopTimerMilliseconds
	 * ---------------------
	 * 
	 * setup Timer to stop
	 */
	public boolean stopTimerMilliseconds() {
		
		// Clears all three times and cancels the alarm. mTimer is never changed by counting down,
		// so the entered value is drawn again and can be edited. Always returns true.
		mStartMilliseconds = 0;
		mPauseMilliseconds = 0;
		mTimerMilliseconds = 0;
		this.disableTimer();
		
		setTimerDigitsClickable(true);
		
		setTimer(true, this.convertTimer2Milliseconds());

		return true;
	}
	
	/**
	 * updateTimerMilliseconds
	 * -----------------------
	 * 
	 * setup Timer to update
	 * 
	 * @param inCurrentTimeMillis
	 */
	public boolean updateTimerMilliseconds(long inCurrentTimeMillis) {
		// Meant to be polled with the current time. Under one whole second left, it zeros the
		// display and returns false; it does not cancel the alarm or reset the times. Otherwise it
		// redraws only the changed pairs and returns true.
		boolean stillRunning = false;

		/*
		 * CHECK TIMER
		 * -----------
		 */
		
		long timerMilliseconds = mTimerMilliseconds - (inCurrentTimeMillis - mStartMilliseconds);
		if ((timerMilliseconds / 1000) <= 0) {
			setTimer(true, 0);
		}
		else {
			setTimer(false, timerMilliseconds);
			stillRunning = true;
		}
	
		return stillRunning;
	}
}
