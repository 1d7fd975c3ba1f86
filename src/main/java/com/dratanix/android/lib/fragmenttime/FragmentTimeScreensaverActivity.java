/*
 * Full-screen screensaver activity that shows the clock, date, battery and radio-playing state
 * over the lock screen and closes on user interaction. onStart builds the views and registers a
 * broadcast receiver that refreshes those elements on battery, midnight and playlist-player
 * broadcasts. onResume starts a Handler loop that moves the clock view with an animation chosen by
 * preference, and onPause stops it. The mSaverStart flag, set on window attach, makes the first
 * laid-out pass skip moving. While the radio is on, the volume keys can be mapped to volume
 * commands sent to the player service.
 */
package com.dratanix.android.lib.fragmenttime;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerServiceWakeLock;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PnUtilPref;

public class FragmentTimeScreensaverActivity extends Activity 
{
	static final String TAG="FragmentTimeScreensaverActivity";

	/** Time (millis) to fade in the saver */
	static final long FADE_TIME=1000;
	
	/** Slide animation time (millis) */
	static final long SLIDE_TIME=10000;
	
	/**
	 * Behaviour codes compared with the stored key preferences in handleKeyEvent; any value other
	 * than 3 or 4, including 0, lets the key fall through to normal dispatch.
	 */
	private static final int KEY_BEHAVIOR_NONE = 0;
	private static final int KEY_BEHAVIOR_VOLUME_UP = 3;
	private static final int KEY_BEHAVIOR_VOLUME_DOWN = 4;
	
	/**
	 * Clock layout that gets moved and animated; its parent, mContentView, gives the bounds it
	 * moves within.
	 */
	private View mSaverView=null;
	/**
	 * True from window attach until the move runnable first finds a non-zero movement range; while
	 * true the runnable only schedules itself and does not move the view.
	 */
	private boolean mSaverStart=false;
	
	private View mContentView=null;
	private FragmentTimeScreensaverView mViewScreenSaver=null;
	/**
	 * Assigned in onStart, which the lifecycle runs before onResume and before the receiver is
	 * registered, so those paths see it set.
	 */
	private Activity mActivity=null;

	/**
	 * Created during field initialisation without a looper argument, so it posts to the activity's
	 * main thread and the runnable may touch views.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onStart() 
	{
		Log.d(TAG, "[onStart]");
		
		super.onStart();
		
		// Hides the status bar so the clock owns the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Lets the saver show above the keyguard while still allowing the device to lock with the
		// screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// Inflated on every onStart, so a restart after onStop rebuilds the views and the wrapper
		// object below.
		setContentView(R.layout.fragment_time_screen_saver_classic);
		
		mActivity=this;
		mSaverView = findViewById(R.id.LinearLayout_Saver_Clock);
		
		mSaverView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		// The parent's size minus the saver's size gives the range the runnable can move within.
		mContentView = (View)mSaverView.getParent();

		// Built only after setContentView, because it wraps views found in the inflated layout.
		mViewScreenSaver = new FragmentTimeScreensaverView(mSaverView, FragmentTimeMainUtils.getRadioIsOn());
    	// Colour with the current dim level applied; the receiver recomputes it per broadcast so
    	// dim changes are picked up.
    	int lColorWithDim = FragmentTimeScreensaverUtils.getSaverSelectColorWithDim(mActivity, FragmentTimeMainUtils.getDimmed(), true);

    	// initial refresh of all screensaver elements
		FragmentTimeMainUtils.refreshAll(mActivity, mViewScreenSaver, null, lColorWithDim);
    	
    	// Monitor for battery level/charging, song playing changes
    	// also, monitor the PnPlaylistPlayerService
    	IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and fills the battery display.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(FragmentTimeMain.getActionMidnightString(mActivity));
        filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(mActivity));
        filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(mActivity));
        filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackString(mActivity));
        filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackProfilingString(mActivity));
    	
        // Registered in onStart and unregistered in onStop, so the pair balances across each
        // start/stop cycle.
        registerReceiver(mPowerIntentReceiver, filter);
        
	}
	
	@Override
	public void onAttachedToWindow() 
	{
		Log.d(TAG, "[onAttachedToWindow]");
		
		mSaverStart=true;
	}
	
	// ================================

	private final BroadcastReceiver mPowerIntentReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// onUserInteraction clears mViewScreenSaver before finishing, so broadcasts that
			// arrive while the activity winds down are dropped here.
			if(mViewScreenSaver==null)
			{
				Log.d(TAG, "[onReceive]: mViewScreenSaver == null");
				return;
			}

			String action = intent.getAction();
			Log.d(TAG, "[onReceive]: action="+action+", intent="+intent);
			

			int lColorWithDim = FragmentTimeScreensaverUtils.getSaverSelectColorWithDim(context, FragmentTimeMainUtils.getDimmed(), true);

			
			if (Intent.ACTION_DATE_CHANGED.equals(action) || FragmentTimeMain.getActionMidnightString(context).equals(action))
			{
				FragmentTimeMainUtils.refreshDate(context, mViewScreenSaver.mTime, mViewScreenSaver.mDate, lColorWithDim);
				// the next midnight keeps the date right while the saver stays on
				FragmentTimeMain.setNextMidnightAlarm(context);
			}
			else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) 
			{
				// A plugged value of 0 means running on battery; the same value feeds the
				// wake-lock recalculation below.
				int plugged = intent.getIntExtra("plugged", 0);
				int level = intent.getIntExtra("level", 0);
				int voltage = intent.getIntExtra("voltage", 0);
				int temp = intent.getIntExtra("temperature", 0);
				
		    	FragmentTimeMainUtils.handleBatteryUpdate(context, mViewScreenSaver.mBatteryDisplay, plugged, level, lColorWithDim);

		    	// the plugged state may have changed, so recompute the wake lock
		    	FragmentTimeMainUtils.recalcWakeLock(mActivity, true);

		    	Log.d(TAG, "[onReceive]: ACTION_BATTERY_CHANGED: plugged="+plugged+", level="+level+", voltage="+voltage+", temp="+temp);				
			}
			else if (PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(context).equals(action))
			{
				// -1 is used when the broadcast carries no id.
				int id = intent.getIntExtra("id", -1);
				
				// The last argument is the inverse of the current radio-on flag.
				FragmentTimeMainUtils.actionPnPlaylistIsKilled(mActivity, null, id, !FragmentTimeMainUtils.getRadioIsOn());
				FragmentTimeMainUtils.refreshRadioPlaying(context, mViewScreenSaver.mRadioPlaying, lColorWithDim);
			}
			else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(context).equals(action))
			{
	            int hashCode = intent.getIntExtra("hashCode", 0);
				int notifyCode = intent.getIntExtra("notifyCode", -1);
				long id = intent.getLongExtra("id", -1);
				boolean playing = intent.getBooleanExtra("isPlaying", false);
				int volumePct100 = intent.getIntExtra("volumePct100", -1);

				if(playing)
				{
					PnPlaylistItem lPnPlaylistItem = intent.getParcelableExtra("currentItem");
					
					if(lPnPlaylistItem!=null)
						Log.d(TAG, "hashCode="+hashCode+",noticeCode="+notifyCode+",id="+id+",lPnPlaylistItem.mTitle="+lPnPlaylistItem.mTitle);
					else
						Log.e(TAG, "hashCode="+hashCode+",noticeCode="+notifyCode+",id="+id+",lPnPlaylistItem==null");
						
					Log.d(TAG, "Now Playing, radioIsOn="+FragmentTimeMainUtils.getRadioIsOn()+", action='"+action+"'");

					FragmentTimeMainUtils.setPnPlaylistItem(lPnPlaylistItem);
					
					// The extra defaults to -1, so only a positive reported volume is written back
					// into the alarm that is playing the radio and saved through Alarms.setAlarm;
					// 0 or a missing value leaves the alarm untouched.
					if(volumePct100>0)
					{
						DbAlarm lAlarm = FragmentTimeMainUtils.getRadioPlayingAlarm();
						
						lAlarm.mDbAlarmConfig.mVolumePct100 = volumePct100;
						Alarms.setAlarm(mActivity, lAlarm);

						Log.w(TAG, "VolumePct100 updated, newVolumePct100="+volumePct100);
					}
				}
				else
				{
					Log.i(TAG, "hashCode="+hashCode+",noticeCode="+notifyCode+",id="+id+",playing="+playing);
					
					// Clears the current item when playback stopped, so the refresh below reflects
					// the stopped state.
					FragmentTimeMainUtils.setPnPlaylistItem(null);
				}

				FragmentTimeMainUtils.refreshRadioPlaying(context, mViewScreenSaver.mRadioPlaying, lColorWithDim);
			}
			else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackString(context).equals(action))
			{
				// Player callbacks are only logged; -1 here means the extra was absent.
				int isPlaying=intent.getIntExtra("isPlaying", -1);
				int stoppedCode=intent.getIntExtra("stoppedCode", -1);
				int audioBufferSizeMs=intent.getIntExtra("audioBufferSizeMs", -1);
				int audioBufferCapacityMs=intent.getIntExtra("audioBufferCapacityMs", -1);
				
				if(isPlaying==-1)
				{
					Log.w(TAG, "PlayerCallback: isPlaying==0 stoppedCode="+Integer.toHexString(stoppedCode)+",audioBufferSizeMs="+audioBufferSizeMs+",audioBufferCapacityMs="+audioBufferCapacityMs);
				}
			}
			else
			{
				// Any other registered action, such as the profiling callback, is only logged.
				Log.w(TAG, "[onReceive]: end action="+action+", intent="+intent);
			}
        }
    };
    
	// ================================

	private final Runnable mMoveSaverRunnable = new Runnable() 
	{
		/**
		 * Repositions the saver in a new location
		 */
		public void run() 
		{
			// diff keeps -1 unless the timed-move branch is reached; it only appears in the log
			// line.
			long diff = -1, lastUpdate, delay;
			// Start time of this pass, used to subtract the work done here from the next delay.
			lastUpdate = System.currentTimeMillis();
			
			long screenSaverMoveDelay;
			
			// Type comes from the docked or undocked preference depending on plug state; both
			// default to 1.
			int prefScreenSaverType;
			
			// get the Screen Saver Type
			if(FragmentTimeMainUtils.getPluggedIn()==true)
			{
				// 0=none, 1=front, 2=flip, 3=drop
				prefScreenSaverType = PnUtilPref.getIntPref(mActivity, "TimeSettingsDockScreenSaverTypeIntPref", 1);
			}
			else
			{
				// 0=none, 1=front, 2=flip, 3=drop
				prefScreenSaverType = PnUtilPref.getIntPref(mActivity, "TimeSettingsNotDockScreenSaverTypeIntPref", 1);
			}

			// Views are missing before onStart or after onUserInteraction cleared the wrapper; the
			// loop retries every 10 s until onPause removes it.
			if(mContentView==null || mSaverView==null || mViewScreenSaver==null)
			{
				Log.e(TAG, "[mMoveSaverRunnable] mContentView == null("+(mContentView==null)+")"
						+" || mSaverView == null("+(mSaverView==null)+")"
						+" || mViewScreenSaver == null("+(mViewScreenSaver==null)+")");

				// reschedule
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, 10000);
				return;
			}
			
			// Movement range; for example a 1080-wide content view and a 600-wide saver give
			// xrange 480.
			float xrange = mContentView.getWidth() - mSaverView.getWidth();
			float yrange = mContentView.getHeight() - mSaverView.getHeight();

            // Both ranges are 0 before layout measures the views, so the pass retries after 100 ms
            // on first start, otherwise after 1 s.
            if (xrange == 0 && yrange == 0) 
            {
            	// nothing changes, it's not moving
                delay = mSaverStart ? 100 : 1000; // back in a split second, or a second
            } 
            else 
            {
            	// Type 0 places the view once at a random spot and waits Integer.MAX_VALUE ms,
            	// about 24.8 days, so in practice it never moves again.
            	if (prefScreenSaverType == 0)
            	{
                    delay = Integer.MAX_VALUE;
                    
            		int nextx = (int) (Math.random()*xrange);
                    int nexty = (int) (Math.random()*yrange);

                    mSaverView.setX(nextx);
                    mSaverView.setY(nexty);
            	}
            	else
            	{
            		if(FragmentTimeMainUtils.getPluggedIn()==true)
            		{
            			// Interval between moves in milliseconds, defaulting to 60000 for both
            			// plug states.
            			screenSaverMoveDelay = PnUtilPref.getLongPref(mActivity, "TimeSettingsDockScreenSaverMoveDelayLongPref", 60000);
            		}
            		else
            		{
            			screenSaverMoveDelay = PnUtilPref.getLongPref(mActivity, "TimeSettingsNotDockScreenSaverMoveDelayLongPref", 60000);
            		}
            		
            		// x is fixed at 85% of the range and only y is random; with xrange 480, nextx
            		// is 408.
            		int nextx = (int) (xrange*0.85);
            		int nexty = (int) (Math.random()*yrange);
            		
                    // On the first laid-out pass nothing moves and only the delay is set. Later,
                    // if the view is fully transparent, it jumps into place and fades in over
                    // FADE_TIME.
                    if (mSaverStart || mSaverView.getAlpha()==0) 
                    {
                    	if(mSaverStart==false)
                        {
                            // jump right there
                            mSaverView.setX(nextx);
                            mSaverView.setY(nexty);

                            // starting over; gradually appear
                        	ObjectAnimator fadeInAnimation  = ObjectAnimator.ofFloat(mSaverView, "alpha", 0f, 1f);
                        	fadeInAnimation.setDuration(FADE_TIME).start();
                        }
                    }
                    else
                    {
                    	Animator xMove1, yMove1;
                    	Animator xScaleDown1, xScaleUp1, yScaleDown1, yScaleUp1;
                    	AnimatorSet movescaledown, scaleup;
                        AnimatorSet movescaledownup;
                        
                    	switch(prefScreenSaverType)
                    	{
                    	// Type 1 and any unknown type jump straight to the new position without
                    	// animation.
                    	default:
                        	mSaverView.setX(nextx);
                        	mSaverView.setY(nexty);
                    		break;
                    		
                    	case 2: // flip
                    	case 3: // drop
                            // Both moves run from the current position to the target.
                            xMove1 = ObjectAnimator.ofFloat(mSaverView,"x",mSaverView.getX(),nextx);
                            yMove1 = ObjectAnimator.ofFloat(mSaverView,"y",mSaverView.getY(),nexty);

                            // Scale pair that shrinks the view to 85% and restores it.
                            xScaleDown1 = ObjectAnimator.ofFloat(mSaverView,"scaleX",1f,0.85f);
                            xScaleUp1 = ObjectAnimator.ofFloat(mSaverView,"scaleX",0.85f,1f);
                            yScaleDown1 = ObjectAnimator.ofFloat(mSaverView,"scaleY",1f,0.85f);
                            yScaleUp1 = ObjectAnimator.ofFloat(mSaverView,"scaleY",0.85f,1f);

                            movescaledown = new AnimatorSet();
                            movescaledown.play(xScaleDown1).with(yScaleDown1);

                            scaleup = new AnimatorSet();
                            scaleup.play(xScaleUp1).with(yScaleUp1);

                            movescaledownup = new AnimatorSet();
                            
                            // Flip: shrink over 1 s with acceleration, snap the position at 2000
                            // ms using zero-duration moves, then grow over 1 s with deceleration,
                            // about 3 s in all.
                            if(prefScreenSaverType == 2) // flip
                            {
                            	AccelerateInterpolator accel = new AccelerateInterpolator();
                            	DecelerateInterpolator decel = new DecelerateInterpolator();
                            	
                            	movescaledown.setDuration(1000).setInterpolator(accel);
                            	scaleup.setDuration(1000).setInterpolator(decel);
                            	
                            	movescaledownup.play(movescaledown);
                            	movescaledownup.play(xMove1.setDuration(0)).after(2000);
                            	movescaledownup.play(yMove1.setDuration(0)).after(2000);
                            	movescaledownup.play(scaleup).after(2000);
                            }
                            else // drop
                            {
                                // Drop: the move runs alongside the shrink and then the regrow.
                                movescaledownup.play(xMove1).with(yMove1);
                                
                                // Short intervals scale the animation to the interval; for 20000
                                // ms the set gets 6666 ms and each scale phase 3333 ms. From 30000
                                // ms on, the fixed 10000/5000 values apply.
                                if(screenSaverMoveDelay<30000)
                                {
	                                movescaledownup.setDuration(screenSaverMoveDelay/3);
	                                movescaledownup.play(movescaledown.setDuration(screenSaverMoveDelay/6));
	                                movescaledownup.play(scaleup.setDuration(screenSaverMoveDelay/6)).after(movescaledown);

	                                movescaledownup.setInterpolator(mSlowStartWithBrakes);
                                }
                                else
                                {
	                                movescaledownup.setDuration(10000);
	                                movescaledownup.play(movescaledown.setDuration(5000));
	                                movescaledownup.play(scaleup.setDuration(5000)).after(movescaledown);

	                                movescaledownup.setInterpolator(mSlowStartWithBrakes);
                                }
                            }

                            movescaledownup.start();
                    		break;
                    	}
                    	
                    }
                    

                    // Animators run asynchronously, so diff is usually tiny; with a 60000 ms
                    // interval and 5 ms spent here, delay is 59995. Overruns clamp to 0.
                    long now2 = System.currentTimeMillis();
                    diff=now2-lastUpdate;
                    
                    if(diff<screenSaverMoveDelay)
                    {
                    	delay = screenSaverMoveDelay-diff;
                    }
                    else
                    {
                    	delay = 0;
                    }
                    
            	}
                
                // Cleared only once the layout has a non-zero range, so the zero-range retries
                // keep the fast 100 ms start delay.
                mSaverStart=false;
            }

            // Removing first keeps at most one pending post of the runnable.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, delay);
            
            // Delays of 0xfffff ms or more, such as the type-0 Integer.MAX_VALUE, are logged in
            // hex.
            Log.d(TAG, new StringBuilder()
            .append("[mMoveSaverRunnable] delay=")
            .append(delay<0x000fffff?delay:"0x"+Long.toHexString(delay)).append("(")
            .append(diff).append(")")
            .append("[").append(mContentView.getWidth()).append(",").append(mContentView.getHeight()).append("]")
            .append("[").append(mSaverView.getX()).append(",").append(mSaverView.getY()).append(":")
            .append(mSaverView.getWidth()).append("(").append(mSaverView.getX()+mSaverView.getWidth()).append("),")
            .append(mSaverView.getHeight()).append("(").append(mSaverView.getY()+mSaverView.getHeight()).append("),")
            .append(mSaverView.getAlpha())
            .append("]").toString());
        }
    };

@Override
    public void onResume() 
    {
    	Log.d(TAG, "[onResume]");

    	super.onResume();

    	// make sure this is called AFTER mActivity is set, otherwise, mActivity will be null when
    	// recalcWakeLock() is called!
    	FragmentTimeMainUtils.recalcWakeLock(mActivity, true);
    	
    	// Keeps the CPU awake while the saver is shown, alongside the screen wake lock
    	// recalculated above.
    	PnPlaylistPlayerServiceWakeLock.acquireCpuWakeLock(mActivity);

    	// Runs the first move pass at once; it reschedules itself and is stopped in onPause.
    	mHandler.post(mMoveSaverRunnable);
	    // Sends the player service a cmdMessage command with message 99, delivered through
	    // startService with the service's command action.
	    Intent reqMetaData = new Intent(mActivity, PnPlaylistPlayerService.class);
	    reqMetaData.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mActivity));
	    reqMetaData.putExtra("command", "cmdMessage");
	    reqMetaData.putExtra("message", 99);
	    mActivity.startService(reqMetaData);
    }

	@Override
	public void onStop() 
	{
		Log.d(TAG, "[onStop]");

		// Balances the registration done in onStart.
		unregisterReceiver(mPowerIntentReceiver);
		
        super.onStop();
	}
	
    @Override
    public void onPause() 
    {
    	Log.d(TAG, "[onPause]");

    	super.onPause();

    	// Stops the move loop; onResume posts it again.
    	mHandler.removeCallbacks(mMoveSaverRunnable);
    }

	@Override
	public void onUserInteraction() 
	{
    	Log.d(TAG, "[onUserInteraction]");

		// Any touch or key leaves saver mode. Clearing the wrapper makes the receiver ignore
		// further broadcasts and the move runnable back off before the activity finishes.
		FragmentTimeMainUtils.setSaveScreenMode(false);
		
		mViewScreenSaver = null;
		
		finish();
		
		super.onUserInteraction ();
	}

	// ================================
	
	// used by the drop animation
	private static TimeInterpolator mSlowStartWithBrakes = new TimeInterpolator() 
	{
	    @Override
	    public float getInterpolation(float x) {
	        // Maps 0 to 0 and 1 to 1 through cos((x³+1)π)/2+0.5. At x=0.5 it gives about 0.04 and
	        // at x=0.9 about 0.83, so the motion starts very slowly and then catches up.
	        return (float)(Math.cos((Math.pow(x, 3) + 1) * Math.PI) / 2.0f) + 0.5f;
	    }
	};
	
	// ================================

    private void changeVolume(boolean up)
    {
	    // Sends a cmdMessage command to the player service, with message 18 for volume up and 19
	    // for volume down.
	    Intent changeVolume = new Intent(this, PnPlaylistPlayerService.class);
	    changeVolume.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(this));
	    changeVolume.putExtra("command", "cmdMessage");
	    changeVolume.putExtra("message", up==true ? 18 : 19);
		startService(changeVolume);
	}
	
	/**
	 * Returns true (consumed) for both volume behaviours on key down and key up, but acts only on
	 * key up, so one press sends one command. Other codes return false so the caller passes the
	 * key on.
	 */
	private boolean handleKeyEvent(boolean buttonUp, int inPrefKey)
    {
		boolean rVal = true;
		
		switch(inPrefKey)
		{
		case KEY_BEHAVIOR_VOLUME_UP:
			if(buttonUp == true)
			{
				changeVolume(true);
			}
			break;

		case KEY_BEHAVIOR_VOLUME_DOWN:
			if(buttonUp == true)
			{
				changeVolume(false);
			}
			break;

		default:
    	case KEY_BEHAVIOR_NONE:
            // pass it down
            rVal = false;
            break;
		}

		return rVal;
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent inEvent)
    {
    	boolean lRVal = true;
    	
    	Log.d(TAG, "[dispatchKeyEvent]");

    	// With the radio off, every key goes to normal dispatch, which calls onUserInteraction and
    	// closes the saver.
    	if(FragmentTimeMainUtils.getRadioIsOn() == false)
    	{
            // pass it down
        	lRVal = super.dispatchKeyEvent(inEvent);
    		return lRVal;
    	}
    	
		boolean lButtonUp = false;
    	
    	// Any action other than ACTION_UP, ACTION_MULTIPLE included, counts as key down.
    	switch (inEvent.getAction())
        {
            case KeyEvent.ACTION_UP:
            	lButtonUp=true;
            	break;

            case KeyEvent.ACTION_DOWN:
            default:
            	lButtonUp=false;
        }
		
        switch(inEvent.getKeyCode())
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
    		// By default each volume key maps to its own direction, but the preference can swap it
    		// or set it to 0 to pass it through.
    		int lPrefKeyVolumeUp = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyVolumeUpIntPref", KEY_BEHAVIOR_VOLUME_UP);
        	if(handleKeyEvent(lButtonUp, lPrefKeyVolumeUp))
        	{
    			// Returning without calling super skips the system volume handling and the
    			// onUserInteraction call it makes, so a mapped volume key leaves the saver on
    			// screen.
    			return lRVal;
        	}
            break;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
    		int lPrefKeyVolumeDn = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyVolumeDnIntPref", KEY_BEHAVIOR_VOLUME_DOWN);
        	if(handleKeyEvent(lButtonUp, lPrefKeyVolumeDn))
        	{
    			return lRVal;
        	}
            break;

        default:
            break;
        }

        // pass it down
    	lRVal = super.dispatchKeyEvent(inEvent);

    	return lRVal;
    }		

    
	// ================================
	
}
