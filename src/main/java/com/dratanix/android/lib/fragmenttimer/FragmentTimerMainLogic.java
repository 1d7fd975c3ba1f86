package com.dratanix.android.lib.fragmenttimer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnUtilPref;

/**
 * Instances of this class handle everything for main view interaction from the main fragment view.
 *
 */
public class FragmentTimerMainLogic {
	
	/** Preference name of the timer value shown on the picker */
	public static final String PREF_NAME_TIMER = "timer";
	/** Preference name of the timer mode */
	public static final String PREF_NAME_TIMER_MODE = "timerMode";
	/** Preference name of the starting point of the timer in milliseconds */
	public static final String PREF_NAME_START_MS = "timerStartMs";
	/** Preference name of the pause point of the timer in milliseconds */
	public static final String PREF_NAME_PAUSE_MS = "timerPauseMs";
	/** Preference name of the timer value of the timer in milliseconds */
	public static final String PREF_NAME_TIMER_MS = "timerTimerMs";

	/** Handler for the timers */
	private static Handler mTimerHandler = new Handler();
	/** Timer mode: 0 = idle, 1 = running, 2 = paused */
	private static int mTimerMode = 0;

	/** Task to update timer views if timer is not stopped */
	private static Runnable mUpdateTimerTask = null;

	/** Reference to the notification manager receiving notifications from this activity */
	private NotificationManager mNm = null;
	/** Reference to the timer engine */
	private SetTimer mSetTimer = null;

	// The following variables are set in the constructor of this class which is called from the
	// fragment onActivityCreated():
	private Activity mActivity = null;
	private FragmentTimerMainView mFragmentTimerMainView = null;
	
	/**
	 * Runnable update the timer display
	 * Reschedule it at the next full second if timer hasn't expired yet.
	 */
	private Runnable updateTimerTask = new Runnable() {
		// While updateTimerMilliseconds returns true, the task reschedules itself for the next
		// whole second. For example, at now = 12345 ms the delay is 1000 - 345 = 655 ms. Once it
		// returns false, rescheduling stops.
		public void run() {
			if (mSetTimer != null) {
				if (mSetTimer.updateTimerMilliseconds(System.currentTimeMillis())) {
					long now = System.currentTimeMillis();
					long delay = 1000L - now % 1000L;
					mTimerHandler.postDelayed(this, delay);
				} else {
					// Timer has stopped
					Log.v("Time has expired!!!\n");
				}
			}
		}
	};
	
	/**
	 * Constructor, sets the context and main view references
	 *
	 * @param activity Activity reference
	 * @param fragmentTimerMainView FragmentTimerMainView reference
	 */
	FragmentTimerMainLogic(Activity activity, FragmentTimerMainView fragmentTimerMainView) {
		mActivity = activity;
		mFragmentTimerMainView = fragmentTimerMainView;

		// The stored picker value defaults to 200 when no preference has been saved.
		mSetTimer = new SetTimer(mActivity, mFragmentTimerMainView,
		                         PnUtilPref.getIntPref(mActivity, PREF_NAME_TIMER, 200));
		mFragmentTimerMainView.init(mSetTimer);
	}

	private void setButtonsVisibility(int visibility) {
		// Every key button is shown for VISIBLE, and any other value hides the button with GONE
		// rather than INVISIBLE.
		for (int i = 0; i < FragmentTimerMainView.KEY_VALUES.length; i++)
			mFragmentTimerMainView.mBtnKey[i].setVisibility((visibility == View.VISIBLE) ? View.VISIBLE : View.GONE);
	}

	private void setTimerModeAndButtonVisibility(boolean init, int newTimerMode) {
		// With init set, the buttons are refreshed even though the mode is unchanged. The
		// preference is written only when the mode actually changes.
		if (init || mTimerMode != newTimerMode) {
			// Set the new mode, if it's changed
			if (mTimerMode != newTimerMode) {
				mTimerMode = newTimerMode;
				PnUtilPref.setIntPref(mActivity, PREF_NAME_TIMER_MODE, mTimerMode);
			}

			switch (mTimerMode) {
				case 1: // running
					setButtonsVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_start.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_start2.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_restart.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_stop.setVisibility(View.VISIBLE);
					mFragmentTimerMainView.mButtonTimer_reset.setVisibility(View.VISIBLE);
					break;

				case 2: // paused
					setButtonsVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_start.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_start2.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_stop.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_restart.setVisibility(View.VISIBLE);
					mFragmentTimerMainView.mButtonTimer_reset.setVisibility(View.VISIBLE);
					break;

				// Any unknown mode is treated as idle, so only Start and the key buttons are
				// shown.
				case 0: // idle
				default:
					mFragmentTimerMainView.mButtonTimer_stop.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_restart.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_reset.setVisibility(View.GONE);
					mFragmentTimerMainView.mButtonTimer_start.setVisibility(View.VISIBLE);
					mFragmentTimerMainView.mButtonTimer_start2.setVisibility(View.VISIBLE);
					setButtonsVisibility(View.VISIBLE);

					break;
			}
		}
	}

	private void buttonTimerStartPressed() {
		mSetTimer.startTimerMilliseconds(System.currentTimeMillis());
		setTimerModeAndButtonVisibility(false, 1);

		// Pending callbacks are removed first so repeated presses never queue two update chains.
		// The first update runs 200 ms after the press.
		mTimerHandler.removeCallbacks(updateTimerTask);
		mTimerHandler.postDelayed(updateTimerTask, 200);
	}

	private void buttonTimerStopPressed() {
		// When pausing fails, the mode stays as it is and only the display updates stop.
		if (mSetTimer.pauseTimerMilliseconds(System.currentTimeMillis())) {
			setTimerModeAndButtonVisibility(false, 2);

			mTimerHandler.removeCallbacks(updateTimerTask);
		} else {
			// Pausing failed: keep the mode, only stop the display updates.
			mTimerHandler.removeCallbacks(updateTimerTask);
		}
	}

	private void buttonTimerRestartPressed() {
		mSetTimer.restartTimerMilliseconds(System.currentTimeMillis());
		setTimerModeAndButtonVisibility(false, 1);

		mTimerHandler.removeCallbacks(updateTimerTask);
		mTimerHandler.postDelayed(updateTimerTask, 200);
	}

	private void buttonTimerResetPressed() {
		// The engine is stopped before the mode goes to idle, so the button refresh matches a
		// stopped timer.
		mSetTimer.stopTimerMilliseconds();
		setTimerModeAndButtonVisibility(false, 0);

		mTimerHandler.removeCallbacks(updateTimerTask);
	}

	/***************************************************************************
	 * Public methods
	 **************************************************************************/

	/**
	 * Execute logic routines which must be run after onActivityCreated in Activity life cycles:
	 * 1. Get the notification manager
	 * 2. Prepare Event Listeners
	 */
	public void onActivityCreated() {
		mNm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

		//Initialize the 'Start' button onClick (Key Pressed) receiver
		mFragmentTimerMainView.mButtonTimer_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonTimerStartPressed();
			}
		});
		
		//Initialize the second 'Start' button onClick (Key Pressed) receiver
		mFragmentTimerMainView.mButtonTimer_start2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonTimerStartPressed();
			}
		});
		
		mFragmentTimerMainView.mButtonTimer_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonTimerStopPressed();
			}
		});
		
		mFragmentTimerMainView.mButtonTimer_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonTimerRestartPressed();
			}
		});

		mFragmentTimerMainView.mButtonTimer_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonTimerResetPressed();
			}
		});
		
		// This clears any update left queued on the static handler by an earlier instance.
		mTimerHandler.removeCallbacks(updateTimerTask);
	}

	
	/**
	 * Execute logic routines which must be run after onResume in Activity life cycles:
	 * 1. Cancel the timer notification
	 * 2. Restore the stored timer state
	 */
	public boolean onResume() {
		boolean ret = true;
		int timerMode;
		int changedTimerMode;
		int timerModePrev = PnUtilPref.getIntPref(mActivity, PREF_NAME_TIMER_MODE, 0);

		// The do/while(false) block lets break skip the restore when there is no engine or the
		// stored mode is idle. ret is never set to false, so the fragment does not finish from
		// this path.
		do {
			// Id 6 is the same notification id used in onPause.
			mNm.cancel(6);
			
			setTimerModeAndButtonVisibility(true, mTimerMode);
			
			if (mSetTimer == null || timerModePrev == 0)
				break;
			
			long start = PnUtilPref.getLongPref(mActivity, PREF_NAME_START_MS, 0);
			long pause = PnUtilPref.getLongPref(mActivity, PREF_NAME_PAUSE_MS, 0);
			long timer = PnUtilPref.getLongPref(mActivity, PREF_NAME_TIMER_MS, 0);

			// The task remembered at onPause is removed before restoring, so an old update chain
			// does not run alongside the new one.
			if (mUpdateTimerTask != null) {
				mTimerHandler.removeCallbacks(mUpdateTimerTask);
				mUpdateTimerTask = null;
			}

			// Map the timer mode to the start mode of the timer engine
			timerMode = 0;
			// Modes map to engine start modes as follows: running 1 becomes 3, paused 2 becomes 4,
			// and idle becomes 0.
			switch (timerModePrev) {
				case 1:
					timerMode = 3;
					break;

				case 2:
					timerMode = 4;
					break;

				case 0:
				default:
					break;
			}
			changedTimerMode = mSetTimer.initSetTimer(timerMode, start, pause, timer);

			// A result of 0 means the engine finished while the app was away, so the mode is
			// forced to idle. Otherwise the display updates restart for both running and paused.
			if (changedTimerMode == 0) {
				mTimerMode = changedTimerMode;
				setTimerModeAndButtonVisibility(true, mTimerMode);
			} else if (timerMode == 4 || timerMode == 3) {
				setTimerModeAndButtonVisibility(true, timerModePrev);
				mTimerHandler.removeCallbacks(updateTimerTask);
				mTimerHandler.postDelayed(updateTimerTask, 200);
			}

			// The timer was running but has ended meanwhile: reset it and restore the stored timer value.
			if (timerModePrev == 1 && mTimerMode == 0) {
				buttonTimerResetPressed();
				
				// After the reset, the picker value saved in onPause is restored. If none was
				// saved, the current value is kept.
				mSetTimer.setTimer(PnUtilPref.getIntPref(mActivity, PREF_NAME_TIMER, mSetTimer.getTimer()));
			}
		} while (false);

		return ret;
	}

	
	/**
	 * Execute logic routines which must be run after onPause in Activity life cycles:
	 * Store the timer state in the preferences.
	 */
	public void onPause() {
		// The picker value, mode and engine timestamps are all saved so onResume can rebuild the
		// state from wall-clock time.
		PnUtilPref.setIntPref(mActivity, PREF_NAME_TIMER, mSetTimer.getTimer());
		PnUtilPref.setIntPref(mActivity, PREF_NAME_TIMER_MODE, mTimerMode);
		PnUtilPref.setLongPref(mActivity, PREF_NAME_START_MS, mSetTimer.getStartMilliseconds());
		PnUtilPref.setLongPref(mActivity, PREF_NAME_PAUSE_MS, mSetTimer.getPauseMilliseconds());
		PnUtilPref.setLongPref(mActivity, PREF_NAME_TIMER_MS, mSetTimer.getTimerMilliseconds());

		if (mTimerMode == 1) {
			// A running timer's task is remembered so the next onResume can remove it from the
			// static handler.
			mUpdateTimerTask = updateTimerTask;

			// The hosting activity, opened again on the timer screen (80)
			Class<?> activityClass = mActivity.getClass();
			String action = Intent.ACTION_MAIN;
			if (activityClass != null && action != null) {
				Intent timerWasActive = new Intent(mActivity, activityClass);
				timerWasActive.setAction(action);
				timerWasActive.putExtra("fragmentIndex", 80);
				PendingIntent returnToTimerTab = PendingIntent.getActivity(mActivity, 6, timerWasActive, 0);
				Notification notification = new NotificationCompat.Builder(mActivity)
						.setSmallIcon(R.drawable.pn_stat_icon_timer)
						.setContentTitle(mActivity.getString(R.string.pn_timer_active_notify_label))
						.setContentText(mActivity.getString(R.string.pn_timer_active_notify_text))
						.setContentIntent(returnToTimerTab)
						.setOngoing(true)
						.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				mNm.notify(6, notification);
			}
		} else {
			mUpdateTimerTask = null;
		}
	}

	/**
	 * Release anything used by this logic.
	 */
	public void onDestroy() {
		PNToastMaster.cancelToast();
	}
}
