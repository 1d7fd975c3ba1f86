/*
 * Runs a stopwatch screen: it turns elapsed wall-clock milliseconds into digit text views, shows
 * the buttons that fit the current mode, and keeps a newest-first lap list in an adapter. The
 * button handlers wired in onActivityCreated call the *StopwatchMilliseconds methods, which move
 * three timestamps (start, current, pause), and setStopwatch then redraws the digits. While
 * running, a Handler reposts updateTimerTask every few milliseconds and stops once a pause is
 * recorded. onStop writes laps and timestamps to preferences and posts an ongoing notification if
 * running; onResume cancels it, reads them back and resumes ticking. onActivityCreated must run
 * before onResume, because the restore path and lap handling use mAdapter.
 */
package com.dratanix.android.lib.fragmentstopwatch;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.dratanix.android.lib.utils.PNToastMaster;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.ArrayList;

public class FragmentStopwatchMainLogic{
	public static final String TAG = "FragmentStopwatchMainLogic"; //logtag
	private static final String[] NUMBER_STR = {"0","1","2","3","4","5","6","7","8","9"}; // for setting the UI

	/**
	 * Used both as the PendingIntent request code and as the notification id, so the cancel in
	 * onResume removes the notification posted in onStop.
	 */
	private static final int STOPWATCH_REQUESTCODE = 19079459;
	/**
	 * These ints are written to preferences as they are, so changing the values changes how
	 * already stored modes are read back.
	 */
	private static final int STOPWATCH_MODE_STOPPED=0, STOPWATCH_MODE_RUNNING=1, STOPWATCH_MODE_PAUSED=2;
	private static final int HANDLER_DELAY_MILLIS=9; // Update the stopwatch every 9 milliseconds

	private static final String PREF_NAME_STOPWATCH_MODE="stopwatchMode";
	private static final String PREF_NAME_START_MS="stopwatchStartMilliseconds";
	private static final String PREF_NAME_PAUSE_MS="stopwatchPauseMilliseconds";
	private static final String PREF_NAME_MS="stopwatchMilliseconds";
	private static final String PREF_NAME_LAP_LIST="stopwatchLapList";

    /**
     * updateTimerTask is the only runnable posted here, and every path that posts it first removes
     * pending copies, so at most one tick is queued at a time.
     */
    private Handler mTimerHandler = new Handler();  // Handler for updating the UI
    private NotificationManager mNm=null; // NotificationManager for the notification-bar icon to inform the user that the stopwatch is running
	private int mStopwatchMode=0; // The state-machine for the stopwatch mode-UI handling and notification handling (STOPWATCH_MODE_STOPPED, STOPWATCH_MODE_RUNNING or STOPWATCH_MODE_PAUSED)

	// The digits last shown; a digit pair is only updated in the UI when its value changed (or on init)
    private int mOldSetHours=0, mOldSetMinutes=0, mOldSetSeconds=0, mOldSetMillis=0;

	// The List Adapter to show the stopwatchList
	private ArrayList<StopwatchData> mStopwatchLapList = new ArrayList<StopwatchData>();
	/**
	 * Null until onActivityCreated builds it; the lap, reset and restore paths dereference it.
	 */
	private StopwatchListAdapter mAdapter=null;

	// The parent Activity contains the UI-View of the stopwatch
	private Activity mActivity=null;
	private FragmentStopwatchMainView mFragmentStopwatchMainView=null;

	// all those are milliseconds as returned from System.currentTimeMillis();
	private long mStopwatchMilliseconds=0, mStartMilliseconds=0, mPauseMilliseconds=0; 

	FragmentStopwatchMainLogic(Activity activity, FragmentStopwatchMainView fragmentStopwatchMainView) {
		mActivity = activity;
		mFragmentStopwatchMainView = fragmentStopwatchMainView;
		mNm  = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Splits the elapsed time into digit groups, e.g. 3723456 ms gives 456 ms, 3723 s, so 3 s,
	 * then 62 min, so 2 min and 1 h, shown as 01:02:03.456.
	 */
	public void setStopwatch(boolean init,long timerMilliseconds) {
		int millis=(int)(timerMilliseconds%1000);
		long timerMilliseconds_in_seconds=timerMilliseconds/1000;
		int seconds=(int)(timerMilliseconds_in_seconds%60);
		long timerMilliseconds_in_minutes=timerMilliseconds_in_seconds/60;
		int minutes=(int)(timerMilliseconds_in_minutes%60);
		// Hours wrap at 100 so they fit two digits; 100 hours shows as 00.
		int hours=(int)((timerMilliseconds_in_minutes/60)%100);
		// Passing init=true rewrites every pair even when the cached value matches, which is
		// needed after the views are recreated.
		if (init || mOldSetHours!=hours) {
			mOldSetHours=hours;
			mFragmentStopwatchMainView.mTextViewStopwatchHour10.setText(NUMBER_STR[(hours/10)%10]);
			mFragmentStopwatchMainView.mTextViewStopwatchHour01.setText(NUMBER_STR[hours%10]);
		}
		if (init || mOldSetMinutes!=minutes) {
			mOldSetMinutes=minutes;
			mFragmentStopwatchMainView.mTextViewStopwatchMinute10.setText(NUMBER_STR[(minutes/10)%10]);
			mFragmentStopwatchMainView.mTextViewStopwatchMinute01.setText(NUMBER_STR[minutes%10]);
		}
		if (init || mOldSetSeconds!=seconds) {
			mOldSetSeconds=seconds;
			mFragmentStopwatchMainView.mTextViewStopwatchSecond10.setText(NUMBER_STR[(seconds/10)%10]);
			mFragmentStopwatchMainView.mTextViewStopwatchSecond01.setText(NUMBER_STR[seconds%10]);
		}
		if (init || mOldSetMillis!=millis) {
			mOldSetMillis=millis;
			mFragmentStopwatchMainView.mTextViewStopwatchMilliSecond100.setText(NUMBER_STR[(millis/100)%10]);
			mFragmentStopwatchMainView.mTextViewStopwatchMilliSecond010.setText(NUMBER_STR[(millis/10)%10]);
			mFragmentStopwatchMainView.mTextViewStopwatchMilliSecond001.setText(NUMBER_STR[millis%10]);
		}
	}

	/**
	 * Redraws from the restored timestamps, using the frozen pause point when paused, and restarts
	 * ticking only for the running mode.
	 */
	public void initSetStopwatch(int stopwatchMode){
		if (mPauseMilliseconds==0) {
			long currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(true,currentMilliSeconds);
		} else {
			long currentMilliSeconds=mPauseMilliseconds-mStartMilliseconds;
			setStopwatch(true,currentMilliSeconds);
		}
		if (stopwatchMode==STOPWATCH_MODE_RUNNING) {
			mTimerHandler.removeCallbacks(updateTimerTask);
			mTimerHandler.postDelayed(updateTimerTask, HANDLER_DELAY_MILLIS);
		}
	}

    /**
     * Returns false without changing anything if a run is already in progress; otherwise start and
     * current are set equal so the display reads zero.
     */
    public boolean startStopwatchMilliseconds(long inCurrentTimeMillis) {
    	boolean success=true;
    	if (mStopwatchMilliseconds!=0) {
    		success = false;
    	} else {
	    	mStartMilliseconds=inCurrentTimeMillis;
	    	mStopwatchMilliseconds=inCurrentTimeMillis;
			long currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(true,currentMilliSeconds);
    	}
		return success;
    }

    /**
     * The pause point is the current value from the last tick, so the shown time freezes at what
     * was last displayed.
     */
    public boolean pauseStopwatchMilliseconds(long inCurrentTimeMillis) {
	    	mPauseMilliseconds=mStopwatchMilliseconds;
			long currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(true,currentMilliSeconds);
		return true;
    }

    /**
     * Shifts start forward by the paused span so elapsed time continues from where it froze: start
     * 1000, paused at 5000 (4000 elapsed), restart at 9000 gives diff 4000, start 5000, current
     * 9000, still 4000 elapsed.
     */
    public boolean restartStopwatchMilliseconds(long inCurrentTimeMillis) {
    	boolean success=true;
		if (mPauseMilliseconds==0) {
    		success = false;
    	} else {
    		long diff=inCurrentTimeMillis-mPauseMilliseconds;
	    	mStartMilliseconds+=diff;
			mStopwatchMilliseconds=inCurrentTimeMillis;
			long currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(true,currentMilliSeconds);
			// Clearing the pause point here is what lets updateStopwatchMilliseconds advance the
			// clock again.
			mPauseMilliseconds=0;
		}
		return success;
    }

    /**
     * Zeroing the current value is what lets startStopwatchMilliseconds accept a new start.
     */
    public boolean stopStopwatchMilliseconds() {
		mStartMilliseconds=0;
		mPauseMilliseconds=0;
    	mStopwatchMilliseconds=0;
		setStopwatch(true,0);
		return true;
    }

    /**
     * Returns the total elapsed time for a lap; when running it also advances the current value,
     * and when paused it returns the frozen value.
     */
    public long getLapStopwatchMilliseconds(long inCurrentTimeMillis) {
    	long currentMilliSeconds;
    	if (mPauseMilliseconds==0) {
	    	mStopwatchMilliseconds=inCurrentTimeMillis;
			currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(false,currentMilliSeconds);
    	} else {
			currentMilliSeconds=mPauseMilliseconds-mStartMilliseconds;
			setStopwatch(false,currentMilliSeconds);
    	}
    	return currentMilliSeconds;
    }

    /**
     * Returns false while paused, and the tick runnable uses that result to stop rescheduling
     * itself.
     */
    public boolean updateStopwatchMilliseconds(long inCurrentTimeMillis) {
    	boolean success=false;
    	if (mPauseMilliseconds==0) {
	    	mStopwatchMilliseconds=inCurrentTimeMillis;
			long currentMilliSeconds=mStopwatchMilliseconds-mStartMilliseconds;
			setStopwatch(false,currentMilliSeconds);
			success=true;
    	}
    	return success;
    }

    private Runnable updateTimerTask = new Runnable() {
        public void run() {
        	long currentTimeMillis = System.currentTimeMillis();

        	// The task reposts itself only after a successful update, so a recorded pause ends the
        	// loop even without removeCallbacks.
        	if(updateStopwatchMilliseconds(currentTimeMillis)){
	            mTimerHandler.postDelayed(this, HANDLER_DELAY_MILLIS); //reschedule the runnable task
        	}
        }
    };

	/**
	 * Resets every stored value; the empty lap string has no ':' so onResume then restores no
	 * laps.
	 */
	public static void clearNotificationPrefs(Context context) {
		PnUtilPref.setIntPref(context, PREF_NAME_STOPWATCH_MODE, STOPWATCH_MODE_STOPPED);
		PnUtilPref.setLongPref(context, PREF_NAME_START_MS, 0);
		PnUtilPref.setLongPref(context, PREF_NAME_PAUSE_MS, 0);
		PnUtilPref.setLongPref(context, PREF_NAME_MS, 0);
		PnUtilPref.setStringPref(context, PREF_NAME_LAP_LIST, "");
	}

	/**
	 * The mode is stored only when it changes, while init=true forces the buttons to be refreshed
	 * for an unchanged mode.
	 */
	private void setStopwatchModeAndButtonVisibility(boolean init, int newStopwatchMode) {
		if (init || mStopwatchMode!=newStopwatchMode) {
			if (mStopwatchMode!=newStopwatchMode) {
				mStopwatchMode=newStopwatchMode;
				PnUtilPref.setIntPref(mActivity, PREF_NAME_STOPWATCH_MODE, mStopwatchMode);
			}
			switch(mStopwatchMode) {
				case STOPWATCH_MODE_RUNNING:
					mFragmentStopwatchMainView.mButtonStopwatch_start.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_start2.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_restart.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_reset.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_stop.setVisibility(View.VISIBLE);
					mFragmentStopwatchMainView.mButtonStopwatch_lap.setVisibility(View.VISIBLE);
					break;
				case STOPWATCH_MODE_PAUSED:
					mFragmentStopwatchMainView.mButtonStopwatch_start.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_start2.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_stop.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_lap.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_restart.setVisibility(View.VISIBLE);
					mFragmentStopwatchMainView.mButtonStopwatch_reset.setVisibility(View.VISIBLE);
					break;
				// Stopped, and any unknown stored value, shows only the two start buttons.
				default:
					mFragmentStopwatchMainView.mButtonStopwatch_stop.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_lap.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_restart.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_reset.setVisibility(View.GONE);
					mFragmentStopwatchMainView.mButtonStopwatch_start.setVisibility(View.VISIBLE);
      				mFragmentStopwatchMainView.mButtonStopwatch_start2.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Item 0 is the newest lap because laps are inserted at the front, so the lap duration is this
	 * total minus the previous total: totals 10000 then 25000 give a second lap of 15000.
	 */
	private void addLapTime(long inCurrentTimeMillis, boolean inStopped) {
      	long timeMs = getLapStopwatchMilliseconds(inCurrentTimeMillis);
      	long lapTimeMs;
      	int size = mAdapter.getCount();
      	if (size<=0) {
      		lapTimeMs=timeMs;
      	} else {
      		lapTimeMs=timeMs-mAdapter.getItem(0).getStopwatchTimeMs();
      	}
        StopwatchData swd = new StopwatchData(size+1, timeMs, lapTimeMs, inStopped);
        mAdapter.insert(swd, 0);
        mAdapter.setNotifyOnChange(true);
	}

    /**
     * Any pending tick is replaced before starting; startStopwatchMilliseconds returns false and
     * keeps the old run if one is active.
     */
    private void buttonStopwatchStartPressed(){
    	long currentTimeMillis = System.currentTimeMillis();
		mTimerHandler.removeCallbacks(updateTimerTask);
		mTimerHandler.postDelayed(updateTimerTask, HANDLER_DELAY_MILLIS);
    	
    	startStopwatchMilliseconds(currentTimeMillis);
		setStopwatchModeAndButtonVisibility(false,STOPWATCH_MODE_RUNNING);
    }

    /**
     * Ticking is cancelled before the pause so no tick moves the current value past the frozen
     * point, and the final lap is recorded after pausing so it reads the frozen total and is
     * flagged as stopped.
     */
    private void buttonStopwatchStopPressed(){
    	long currentTimeMillis = System.currentTimeMillis();
		mTimerHandler.removeCallbacks(updateTimerTask);

    	pauseStopwatchMilliseconds(currentTimeMillis);
		setStopwatchModeAndButtonVisibility(false,STOPWATCH_MODE_PAUSED);
		addLapTime(currentTimeMillis, true);
    }

    /**
     * Records the lap first, then restarts the tick loop.
     */
    private void buttonStopwatchLapPressed(){
    	long currentTimeMillis = System.currentTimeMillis();
		addLapTime(currentTimeMillis, false);
		mTimerHandler.removeCallbacks(updateTimerTask);
		mTimerHandler.postDelayed(updateTimerTask, HANDLER_DELAY_MILLIS);
    }

    private void buttonStopwatchRestartPressed(){
    	long currentTimeMillis = System.currentTimeMillis();
		mTimerHandler.removeCallbacks(updateTimerTask);
		mTimerHandler.postDelayed(updateTimerTask, HANDLER_DELAY_MILLIS);

    	restartStopwatchMilliseconds(currentTimeMillis);
		setStopwatchModeAndButtonVisibility(false,STOPWATCH_MODE_RUNNING);
    }

    /**
     * Cancels ticking, zeroes all timestamps and empties the lap list before showing the start
     * buttons.
     */
    private void buttonStopwatchResetPressed(){
		mTimerHandler.removeCallbacks(updateTimerTask);

    	stopStopwatchMilliseconds();
      	if (mAdapter.getCount()>0) {
      		mAdapter.clear();
      	}
		setStopwatchModeAndButtonVisibility(false,STOPWATCH_MODE_STOPPED);
    }

	/**
	 * onStop reads the laps back from mStopwatchLapList, so the adapter must keep its items in
	 * this same list object.
	 */
	public void onActivityCreated() {
      	mStopwatchLapList.clear();

      	mAdapter = new StopwatchListAdapter(mActivity, R.layout.fragment_stopwatch_list_item_base, mStopwatchLapList);
    	mFragmentStopwatchMainView.mListView_StopwatchList.setAdapter(mAdapter);
    	mFragmentStopwatchMainView.mListView_StopwatchList.setItemsCanFocus(true);

		mFragmentStopwatchMainView.mButtonStopwatch_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchStartPressed();
			}
		});
		mFragmentStopwatchMainView.mButtonStopwatch_start2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchStartPressed();
			}
		});
		mFragmentStopwatchMainView.mButtonStopwatch_stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchStopPressed();
			}
		});
		mFragmentStopwatchMainView.mButtonStopwatch_lap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchLapPressed();
			}
		});
		mFragmentStopwatchMainView.mButtonStopwatch_restart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchRestartPressed();
			}
		});
		mFragmentStopwatchMainView.mButtonStopwatch_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonStopwatchResetPressed();
			}
		});

		// No tick runs after setup until onResume calls initSetStopwatch.
		mTimerHandler.removeCallbacks(updateTimerTask);
	}

    /**
     * Cancels the notification, restores the mode and buttons, then the timestamps and the lap
     * list, and finally redraws and resumes ticking if the mode is running.
     */
    public boolean onResume() {
		mNm.cancel(STOPWATCH_REQUESTCODE);

		setStopwatchModeAndButtonVisibility(true,PnUtilPref.getIntPref(mActivity, PREF_NAME_STOPWATCH_MODE, STOPWATCH_MODE_STOPPED));

		mStartMilliseconds=PnUtilPref.getLongPref(mActivity, PREF_NAME_START_MS, 0);
		mPauseMilliseconds=PnUtilPref.getLongPref(mActivity, PREF_NAME_PAUSE_MS, 0);
		mStopwatchMilliseconds=PnUtilPref.getLongPref(mActivity, PREF_NAME_MS, 0);

		String lapListString=PnUtilPref.getStringPref(mActivity, PREF_NAME_LAP_LIST, "");

		int ixS=0,ixE=0;
		int size=0;
		int ix=0;
		long startMs=0,timeMs=0;
		String modeStr=null;
		long oldTimeMs=0;
		boolean stopped=false;
		int count=0;

		ixS=0;
		// The stored string is "<count>:<startMs>" followed by ",<index>:<R|S>:<timeMs>" entries;
		// parsing stops quietly at the first missing separator.
		ixE=lapListString.indexOf(':', ixS);
		if (ixE!=-1) {
			size = Integer.parseInt(lapListString.substring(ixS,ixE));
			ixS=ixE+1;
			ixE=lapListString.indexOf(',', ixS);
			if (ixE!=-1) {
				startMs=Long.parseLong(lapListString.substring(ixS,ixE));
				// Laps are restored only when their stored start matches the restored start
				// timestamp, so a list saved for a different run is ignored.
				if (mStartMilliseconds==startMs) {
					ixS=ixE+1;
					if (mAdapter.getCount()>0) {
						mAdapter.clear();
					}
					// The last entry has no trailing comma, so its end index is set to the string
					// length, which also ends the loop.
					while (ixE<lapListString.length()) {
						ixE=lapListString.indexOf(':', ixS);
						if (ixE!=-1) {
							ix = Integer.parseInt(lapListString.substring(ixS,ixE));
							ixS=ixE+1;
							ixE=lapListString.indexOf(':', ixS);
							if (ixE!=-1) {
								modeStr = lapListString.substring(ixS,ixE);
								stopped=(modeStr.equals("S"))?true:false;
								ixS=ixE+1;
								ixE=lapListString.indexOf(',', ixS);
								if (ixE==-1) {ixE=lapListString.length();}
								timeMs = Long.parseLong(lapListString.substring(ixS,ixE));
								ixS=ixE+1;
								long lapTimeMs;
								// Entries are stored oldest first, so lap durations come from
								// consecutive totals: 1:R:10000 then 2:S:25000 give laps of 10000
								// and 15000; inserting at 0 restores the newest-first order.
								if (oldTimeMs==0) {
									lapTimeMs=timeMs;	
								} else {
									lapTimeMs=timeMs-oldTimeMs;
								}
								oldTimeMs=timeMs;
								StopwatchData swd = new StopwatchData(ix, timeMs, lapTimeMs, stopped);
							    mAdapter.insert(swd, 0);
							    count++;
							} else {break;}
						} else {break;}
					}
					// Only a complete list, where the parsed entry count equals the stored count,
					// triggers a data-set notification.
					if (count==size) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		initSetStopwatch(mStopwatchMode);
        return true;
    }

    public boolean onStop() {
		// Save stopwatch-mode and related stopwatch data to preferences

		// 19:1234506369920,3:R:1234506369921,2:S:1234446444456,1:R:1234441345357
		// "19:<START_MS>"
		// <index>:<R or S>:<TIME_MS> as String
    	String lapListString="";
    	// The first pass (i == size) writes the header with the lap count and start; the remaining
    	// passes go from the end of the newest-first list, so entries are written oldest first.
    	for (int i=mStopwatchLapList.size(); i>=0; i--) {
    		if (i==mStopwatchLapList.size()) {
    			lapListString = i + ":" + mStartMilliseconds;
    		} else {
    			StopwatchData swd = mStopwatchLapList.get(i);
    			lapListString = lapListString + "," + swd.getStopwatchIndex() + ":" + (swd.getStopwatchStopped()?"S:":"R:") + swd.getStopwatchTimeMs();
    		}
    	}
		PnUtilPref.setStringPref(mActivity, PREF_NAME_LAP_LIST, lapListString);

		// Only raw timestamps are saved; a running stopwatch keeps its start time, so the next
		// tick after resume includes the time spent away.
		PnUtilPref.setLongPref(mActivity, PREF_NAME_MS, mStopwatchMilliseconds);
		PnUtilPref.setLongPref(mActivity, PREF_NAME_PAUSE_MS, mPauseMilliseconds);
		PnUtilPref.setLongPref(mActivity, PREF_NAME_START_MS, mStartMilliseconds);

		mTimerHandler.removeCallbacks(updateTimerTask);

		// Only a running stopwatch gets a notification; paused or stopped states post none.
		if (mStopwatchMode==STOPWATCH_MODE_RUNNING){
		    // The hosting activity, opened again on the stopwatch screen (64)
		    Class<?> startClass = mActivity.getClass();
		    String action = Intent.ACTION_MAIN;

				if (startClass!=null && action!=null) {
		        	Intent stopwatchIsActive = new Intent(mActivity, startClass);
		        	stopwatchIsActive.setAction(action);
		        	stopwatchIsActive.putExtra("fragmentIndex", 64);
			        PendingIntent returnToStopwatchTab = PendingIntent.getActivity(mActivity, STOPWATCH_REQUESTCODE, stopwatchIsActive, 0);

					//Construct the "running-stopwatch" notification-bar icon
					Notification n = new NotificationCompat.Builder(mActivity)
						.setSmallIcon(R.drawable.pn_stat_icon_stopwatch)	//status-bar icon
						.setContentTitle(mActivity.getString(R.string.pn_stopwatch_active_notify_label))	//notification label
						.setContentText(mActivity.getString(R.string.pn_stopwatch_active_notify_text))	//notification description
						.setContentIntent(returnToStopwatchTab)	// So that when we click the notification we will go to the stopwatch Tab
						.setOngoing(true)
						.build();
	
					// Auto-cancel removes the notification when it is tapped, while ongoing keeps
					// it from being swiped away.
					n.flags |= Notification.FLAG_AUTO_CANCEL;
			    
					//Finally show the notification-bar icon...
					mNm.notify(STOPWATCH_REQUESTCODE, n);
				}
		}
		return true;
    }

    public void onDestroy() {
		// Dismisses any toast still shown through PNToastMaster when the host is destroyed.
		PNToastMaster.cancelToast();
    }
}
