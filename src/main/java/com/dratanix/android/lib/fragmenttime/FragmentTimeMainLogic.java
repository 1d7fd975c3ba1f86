/*
 * Drives the main clock screen: it wires the view's buttons to shared radio, dim, shuffle and
 * repeat state held statically in FragmentTimeMainUtils, sends command intents to
 * PnPlaylistPlayerService and moves to other fragments through PnBaseActivityUtils. The host
 * creates it with an activity and a view, calls onActivityCreated once the view fields are set,
 * and forwards the lifecycle calls. Turning the radio on builds a playlist config and item list on
 * a worker thread and starts the service. While the radio plays, onPause posts notification 1 and
 * onResume cancels it. A save-screen flag, set before the screensaver starts, makes onPause and
 * onStop skip their teardown.
 */
package com.dratanix.android.lib.fragmenttime;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistConfig;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerServiceWakeLock;
import com.dratanix.android.lib.settings.FragmentSelectTimeListLogic;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNFreeOrProVersion;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.ArrayList;

/**
 * Keeps only references to the activity, the view and the notification manager. All toggled state
 * is read and written through static calls on FragmentTimeMainUtils, so it outlives this object
 * and is seen by every instance.
 */
public class FragmentTimeMainLogic {
    public static final String TAG = "FragmentTimeMainLogic";

	private Activity mActivity=null;
	private FragmentTimeMainView mFragmentTimeMainView=null;
	/**
	 * Used to post notification id 1 in onPause and to cancel it in onResume.
	 */
	private NotificationManager mNm=null;
	
	/**
	 * Window dimAmount runs from 0 to 1, so night mode darkens what lies behind the window twice
	 * as much as normal mode.
	 */
	private static final float DIM_BEHIND_AMOUNT_DIMMED = 0.8f;
	private static final float DIM_BEHIND_AMOUNT_NORMAL = 0.4f;

	FragmentTimeMainLogic(Activity activity, FragmentTimeMainView fragmentTimeMainView) {
		mActivity = activity;
		mFragmentTimeMainView = fragmentTimeMainView;
		mNm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

	/**
	 * Applies the current dimmed flag and does not change it, so callers toggle first, as the
	 * night mode button does. fade picks the animated tint resource over the instant one; onResume
	 * passes false to restore the state without a visible fade. Nothing happens if the layout has
	 * no tint view.
	 */
	public void doDim(boolean fade) {
		View tintView = (View) mActivity.findViewById(R.id.View_time_window_tint);
		if(tintView != null) {
			Window win = mActivity.getWindow();
			LayoutParams winParams = win.getAttributes();
			win.addFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			// FLAG_DIM_BEHIND is what makes the dimAmount set below take effect.
			win.addFlags(LayoutParams.FLAG_DIM_BEHIND);

			if( FragmentTimeMainUtils.getDimmed() ) {
				Log.v(TAG, "doDim dimmed");
				// FLAG_FORCE_NOT_FULLSCREEN is cleared before FLAG_FULLSCREEN is added because it
				// would otherwise override it. The undimmed branch does the same in reverse.
				win.clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				win.addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				win.addFlags(LayoutParams.FLAG_FULLSCREEN);
				winParams.dimAmount = DIM_BEHIND_AMOUNT_DIMMED;
				// Zero turns the hardware button backlight off while dimmed.
				winParams.buttonBrightness = 0;
				Animation ani = AnimationUtils.loadAnimation(mActivity, fade?R.anim.pn_dim:R.anim.pn_dim_instant);
				if(ani != null) {
					tintView.startAnimation(ani);
				} else {
	                Log.e(TAG, "ani==null,mDimmed=true");
				}
			} else {
				Log.v(TAG, "doDim !dimmed");
				win.clearFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				win.clearFlags(LayoutParams.FLAG_FULLSCREEN);
				win.addFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				winParams.dimAmount = DIM_BEHIND_AMOUNT_NORMAL;
				winParams.buttonBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_NONE;  // -1
				Animation ani = AnimationUtils.loadAnimation(mActivity, fade?R.anim.pn_undim:R.anim.pn_undim_instant);
				if(ani != null) {
					tintView.startAnimation(ani);
				} else {
	                Log.e(TAG, "ani==null,mDimmed=false");
				}
			}
			// The flag calls change the window directly, but the edited dimAmount and
			// buttonBrightness only apply once the attributes are set back.
			win.setAttributes(winParams);
		}

	}

    /**
     * Runs on the worker thread started by the radio on/off click. killerTime 0 is what that
     * caller passes when the radio is not timed. The shared radio alarm is changed in place: it
     * gets the killer time and the current time before it is handed to the service and to Alarms.
     */
    private void startRadio(long killerTime) {
    	DbAlarm lRadioPlayingAlarm = FragmentTimeMainUtils.getRadioPlayingAlarm();
		lRadioPlayingAlarm.mDbAlarmConfig.mKillerTime = killerTime;
		lRadioPlayingAlarm.mCalenderTime = System.currentTimeMillis();
		
		// Alarm type bit fields: 0xff selects a track type, 0xff0000 a playlist
		boolean singleTrack = false;
		// Example: type 0x000100 sets neither the low byte nor the 0xff0000 byte, so it plays as a
		// playlist. Type 0x010000 is both single and streamed. -1 has every bit set, so the second
		// test excludes it from streaming even though its masked bits are non-zero.
		boolean streamedTrack = false;
		if( (lRadioPlayingAlarm.mAlarmType == -1) ||
	        (lRadioPlayingAlarm.mAlarmType == 0) ||
	        ((lRadioPlayingAlarm.mAlarmType & 0xff) != 0) ||
	        ((lRadioPlayingAlarm.mAlarmType & 0xff0000) != 0) ) {
			singleTrack = true;
		}
		if( (lRadioPlayingAlarm.mAlarmType != -1) &&
            ((lRadioPlayingAlarm.mAlarmType & 0xff0000) != 0) ) {
			streamedTrack = true;
		}
		// Shuffle and repeat come from the shared toggles, so a change made before turning the
		// radio on takes effect here.
		PnPlaylistConfig pnPlaylistConfig = new PnPlaylistConfig( lRadioPlayingAlarm.mDbAlarmConfig, 
				singleTrack, streamedTrack, FragmentTimeMainUtils.getShuffleMode(), FragmentTimeMainUtils.getRepeatMode(), 0, false, false);
		
		ArrayList<PnPlaylistItem> pnPlaylistItemsList = DbAlarmCursorUtils.getPnPlaylistItemsList( mActivity, lRadioPlayingAlarm );
	
        Log.w(TAG, "mSingleTrack="+pnPlaylistConfig.mSingleTrack+",mStreamedTrack="+pnPlaylistConfig.mStreamedTrack+",mRepeateMode="+pnPlaylistConfig.mRepeatMode+",mShuffleMode="+pnPlaylistConfig.mShuffleMode);

		// Like the other service commands in this class, this one is an intent carrying a
		// "command" string. Here it also carries this object's hashCode and the config and items
		// as extras.
		Intent playAlarm = new Intent(mActivity, PnPlaylistPlayerService.class);
		playAlarm.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mActivity));
		playAlarm.putExtra("command", "cmdPlayPlaylist");
    	playAlarm.putExtra("hashCode", hashCode());
    	playAlarm.putExtra("playListConfig", pnPlaylistConfig);
    	playAlarm.putExtra("playListItemsList", pnPlaylistItemsList);
    	mActivity.startService(playAlarm);
    	
    	// The alarm is passed to Alarms only after the play command has been sent, so it carries
    	// the updated killer and calendar times.
    	Alarms.setAlarm(mActivity, lRadioPlayingAlarm);
	}
    
	/**
	 * Must run after the view has created its widgets. It registers every listener and then syncs
	 * the shuffle, repeat and on/off images with the shared state before any click can arrive.
	 */
	public void onActivityCreated() {
		mFragmentTimeMainView.mRadioPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Tapping the now-playing banner only navigates while the radio is off. It opens
            	// fragment 99 with the alarm's type and cursor id in a bundle. A non-zero return
            	// is only logged.
            	if(!FragmentTimeMainUtils.getRadioIsOn()) {  // Back to the radio activity
    				DbAlarm lRadioPlayingAlarm = FragmentTimeMainUtils.getRadioPlayingAlarm();
    				int fragmentIndex = 99;
     				Bundle sendBundle = new Bundle();
    				sendBundle.putInt("alarmType", lRadioPlayingAlarm.mAlarmType);
    				sendBundle.putLong("alarmCursorId", lRadioPlayingAlarm.mAlarmCursorId);
    				int ret = PnBaseActivityUtils.goToNewFragment(mActivity, fragmentIndex, lRadioPlayingAlarm.mDbAlarmConfig.mAlarmDbId, -1, -9, -9, 
    						PnBaseActivityUtils.FRAGMENT_IX_TIME, null, sendBundle, 
    						TAG, "onClick(): !getRadioIsOn()");
    				if(ret != 0) { Log.e(TAG, "onClick(): !getRadioIsOn(): PnBaseActivityUtils.goToNewFragment() returned ret="+ret); }
            	}
            }
		});

    	mFragmentTimeMainView.mImageButtonMediaPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Previous and next send integer messages 17 and 16 to the player service, and
            	// only while the radio is on. The meaning of each number rests with the service.
            	if( FragmentTimeMainUtils.getRadioIsOn() ) {
        	        Intent iMediaPrev = new Intent(mActivity, PnPlaylistPlayerService.class);
        	        iMediaPrev.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mActivity));
        	        iMediaPrev.putExtra("command", "cmdMessage");
        	        iMediaPrev.putExtra("message", 17);
        	        mActivity.startService(iMediaPrev);
            	}
            }
    	});

    	mFragmentTimeMainView.mImageButtonMediaNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if( FragmentTimeMainUtils.getRadioIsOn() ) {
	                Intent iMediaPrev = new Intent(mActivity, PnPlaylistPlayerService.class);
	                iMediaPrev.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mActivity));
	                iMediaPrev.putExtra("command", "cmdMessage");
	                iMediaPrev.putExtra("message", 16);
	                mActivity.startService(iMediaPrev);
            	}
            }
    	});

    	mFragmentTimeMainView.mImageButtonMediaShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	FragmentTimeMainUtils.toggleShuffleMode(mActivity, mFragmentTimeMainView.mImageButtonMediaShuffle);
            }
    	});

    	mFragmentTimeMainView.mImageButtonMediaRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike shuffle, which toggles at any time, repeat can only be changed while the
            	// radio is off.
            	if( !FragmentTimeMainUtils.getRadioIsOn() ) {
            		FragmentTimeMainUtils.toggleRepeatMode(mActivity, mFragmentTimeMainView.mImageButtonMediaRepeat);
            	}
            }
    	});
    	
    	// Some layouts lack a volume button, so the listener is only attached when the field is
    	// non-null.
    	if(mFragmentTimeMainView.mImageButtonMediaVolume != null) {
        	mFragmentTimeMainView.mImageButtonMediaVolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            
					int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_TIME_SETT_RADIO_VOLUME, 
							-9, -9, -9, -9, PnBaseActivityUtils.FRAGMENT_IX_TIME, null, null, 
							TAG, "onClick(): mImageButtonMediaVolume");
					if(ret != 0) { Log.e(TAG, "onClick(): mImageButtonMediaVolume: PnBaseActivityUtils.goToNewFragment() returned ret="+ret); }
                	
                }
        	});
    	}
    	
    	FragmentTimeMainUtils.refreshMediaShuffleButton(mFragmentTimeMainView.mImageButtonMediaShuffle);    	
    	FragmentTimeMainUtils.refreshMediaRepeatButton(mFragmentTimeMainView.mImageButtonMediaRepeat);
    	FragmentTimeMainUtils.updateRadioOnOff(mFragmentTimeMainView, true);    	
		mFragmentTimeMainView.mIndicatorRadioOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The checkbox is the source of truth. It is toggled first and its new value
            	// copied into shared state, so the visibility, wake lock and indicator refreshes
            	// that follow, and the start or stop branch, all see the new state.
            	mFragmentTimeMainView.mCheckBoxRadioOnOff.toggle();
            	FragmentTimeMainUtils.setRadioIsOn(mFragmentTimeMainView.mCheckBoxRadioOnOff.isChecked());
    			FragmentTimeMainUtils.refreshVisablilityOfRadioButtons(mFragmentTimeMainView);
    			FragmentTimeMainUtils.recalcWakeLock(mActivity, true);
				FragmentTimeMainUtils.updateRadioOnOff(mFragmentTimeMainView, false);

    			if( FragmentTimeMainUtils.getRadioIsOn() ) {	// Start radio
    	        	Log.v(TAG, "RadioIsOn create Thread");
    		        // startRadio reads the alarm database and starts the service, and this thread
    		        // keeps that work off the click handler. The UI thread then sleeps 20 ms, and
    		        // an interrupt there is only logged.
    		        Thread task = new Thread() {
    			        @Override
    			        public void run()
    			        {
    			    		Log.v(TAG, "RadioIsOn run() start");
    			        	if( FragmentTimeMainUtils.getRadioIsTimed() ) {
    			        		startRadio(FragmentTimeMainUtils.getRadioKillerTime());
    			        	} else {
    			        		startRadio( 0 );
    			        	}
    			        	Log.v(TAG, "RadioIsOn run() leaving");
    			        }
    		        };
    		        task.start();
    		        Log.v(TAG, "RadioIsOn Thread is Created and running!");

					try {
						Thread.sleep(20);
					} catch (InterruptedException ie) {
			            Log.e(TAG, "InterruptedException: e=" + ie.getMessage());
					}
			        Log.v(TAG, "RadioIsOn Thread is Created and running and sleep(20)!");
        		} else {
        			// When the radio is turned off, it is stopped on the UI thread with no worker.
        			FragmentTimeMainUtils.stopRadio(mActivity, false);
    			}
    			FragmentTimeMainUtils.refreshRadioButtons(mActivity, mFragmentTimeMainView);
    		}
		});


		// The timed flag is written to preferences as 1 or 0 on every toggle so it is kept across
		// restarts.
		mFragmentTimeMainView.mRadioButtonOnTimed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	FragmentTimeMainUtils.toggleRadioIsTimed();
            	PnUtilPref.setIntPref(mActivity, "TimeSettingsRadioIsTimedIntPref", FragmentTimeMainUtils.getRadioIsTimed()?1:0);
    			FragmentTimeMainUtils.refreshRadioButtons(mActivity, mFragmentTimeMainView);
            }
		});
		mFragmentTimeMainView.mRadioButtonOnTimed.setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
			public boolean onLongClick(View v) {
               	// Choosing the off time is only possible while the radio is off. Entries and
               	// values are built from the current killer time with the ALARM_KILLER_TIME
               	// bitfield, and the current time is passed along with return index 6 and a title.
               	if( !FragmentTimeMainUtils.getRadioIsOn() ) {
               		long bitfield = FragmentSelectTimeListUtils.ALARM_KILLER_TIME;
            		String[] entriesList = 
        					FragmentSelectTimeListUtils.getSelectTimeEntries(mActivity.getResources(), FragmentTimeMainUtils.getRadioKillerTime(), bitfield);
    				String[] valuesList = 
        					FragmentSelectTimeListUtils.getSelectTimeValues(mActivity.getResources(), FragmentTimeMainUtils.getRadioKillerTime(), bitfield);
    				Bundle sendBundle = new Bundle();
    				sendBundle.putLong(FragmentSelectTimeListLogic.NAME_SELECT_TIME, FragmentTimeMainUtils.getRadioKillerTime());
					sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_RET_IX, 6);
					sendBundle.putInt(FragmentSelectTimeListLogic.NAME_SELECT_TIME_TITLE_RESID, R.string.pn_menu_fragment_time_settings_select_radio_off_time);
					sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_ENTRIES_LIST, entriesList);
					sendBundle.putStringArray(FragmentSelectTimeListLogic.NAME_SELECT_TIME_VALUES_LIST, valuesList);
					int ret = PnBaseActivityUtils.goToNewFragment(mActivity, PnBaseActivityUtils.FRAGMENT_IX_SELECT_TIME_LIST, -9, -9, -9, -9, 
							PnBaseActivityUtils.FRAGMENT_IX_TIME, null, sendBundle, 
							TAG, "onLongClick(): getRadioIsOn");
	            	if(ret != 0) { Log.e(TAG, "onLongClick(): getRadioIsOn: PnBaseActivityUtils.goToNewFragment() returned ret="+ret); }
    			}
				// Returning true in both branches means a long press never also fires the timed
				// toggle click.
				return true;	//confirm that you consumed the long click (to avoid single click!)
        	}
		});
        FragmentTimeMainUtils.refreshVisablilityOfRadioButtons( mFragmentTimeMainView );

    	mFragmentTimeMainView.mNightmodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Toggle first, because doDim only applies the stored state. Here it fades.
            	FragmentTimeMainUtils.toggleDimmed();
            	doDim(true);
            }
    	});

        mFragmentTimeMainView.mNightmodeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
            	// Long-pressing night mode starts the screensaver instead of toggling dimming.
            	saveScreen();
                return true;
            }
        });
 	}    

    public void onStart() {
		Alarms.setNextAlert(mActivity, true); // Start
    	
    	FragmentTimeMainUtils.onStart(mActivity); 

	}
    
    /**
     * While save-screen mode is set, leaving for the screensaver activity does not run the shared
     * onStop.
     */
    public void onStop() {
    	if( !FragmentTimeMainUtils.getSaveScreenMode() ) {		// When not into save screen mode
    		FragmentTimeMainUtils.onStop();
    	}
    }

	/**
	 * Free builds show and resume the ad view. Other builds set the ad view and its placeholder
	 * layout and lines to GONE so views aligned to them can move up. Always returns true.
	 */
	public boolean onResume() {
      	if (PNFreeOrProVersion.IsAFreeVersion(mActivity)) {
      		if( mFragmentTimeMainView.mAdView != null ) {
	      		mFragmentTimeMainView.mAdView.setVisibility(View.VISIBLE);
	      		mFragmentTimeMainView.mAdView.resume();
      		}
      	} else {
      		if( mFragmentTimeMainView.mAdView != null ) {
	      		mFragmentTimeMainView.mAdView.setVisibility(View.GONE);
      		}
      	    if( mFragmentTimeMainView.mPnAdLayout != null ) {
      	    	mFragmentTimeMainView.mPnAdLayout.setVisibility(View.GONE);	// "gone" allows e.g. buttons aligned to this layout to move "up"
      	    }
      	    if( mFragmentTimeMainView.mPnAdLine1 != null ) {
      	    	mFragmentTimeMainView.mPnAdLine1.setVisibility(View.GONE);
      	    }
      	    if( mFragmentTimeMainView.mPnAdLine2 != null ) {
      	    	mFragmentTimeMainView.mPnAdLine2.setVisibility(View.GONE);
      	    }
      	    if( mFragmentTimeMainView.mPnAdLine3 != null ) {
      	    	mFragmentTimeMainView.mPnAdLine3.setVisibility(View.GONE);
      	    }
      	}

		mFragmentTimeMainView.mTime.requestFocus();
		// Restores the stored dim state at once after returning, with no fade.
		doDim(false);
        FragmentTimeMainUtils.refreshAll(mActivity, mFragmentTimeMainView, mFragmentTimeMainView, -1);
        // These locks are taken on every resume and released in onPause unless save-screen mode is
        // set.
        FragmentTimeMainUtils.recalcWakeLock(mActivity, true);
        PnPlaylistPlayerServiceWakeLock.acquireCpuWakeLock(mActivity);
            
    	mActivity.getIntent().hasCategory(Intent.CATEGORY_DESK_DOCK);
    	// Removes the now-playing notification that onPause posts while the radio plays.
    	mNm.cancel(1);
    	
		// Ask playlist player service for meta data to be shown in the banner
    	Intent reqMetaData = new Intent(mActivity, PnPlaylistPlayerService.class);
        reqMetaData.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mActivity));
        reqMetaData.putExtra("command", "cmdMessage");
        reqMetaData.putExtra("message", 99);
        mActivity.startService(reqMetaData);

      	return true;
	}
    
	/**
	 * In normal mode it releases the wake locks taken in onResume. If the radio is on and has a
	 * current item, it also posts an ongoing notification that reopens the app. In save-screen
	 * mode the locks and the radio display are left alone. Always returns true.
	 */
	public boolean onPause() { 
    	
      	if (PNFreeOrProVersion.IsAFreeVersion(mActivity)) {
      		if( mFragmentTimeMainView.mAdView != null ) {
      			mFragmentTimeMainView.mAdView.pause();
      		}
        }
      	
        if( !FragmentTimeMainUtils.getSaveScreenMode() ) {
            FragmentTimeMainUtils.recalcWakeLock(mActivity, false);
            PnPlaylistPlayerServiceWakeLock.releaseCpuLock();

            if( FragmentTimeMainUtils.getRadioIsOn() ) {   		// Radio on
            	PnPlaylistItem pnPlaylistItem = FragmentTimeMainUtils.getPnPlaylistItem();
            	if(pnPlaylistItem != null) {
	        		Class<?> baseActivityClass = null;
	        		try {
	        			// The activity class is looked up by name in the host package. If it is
	        			// missing, the exception is printed, an error is logged and no
	        			// notification is posted.
	        			baseActivityClass = mActivity.getClassLoader().loadClass(mActivity.getPackageName() + ".ClockRadioByPNActivity");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
	            	if( baseActivityClass != null ) {
		                Intent showPlaying = new Intent(mActivity, baseActivityClass);
		                showPlaying.putExtra("fragmentIndex", 16);
	
		                // Tapping the notification starts that activity with fragmentIndex 16 in
		                // its intent. Request code 1 and flags 0 are passed as they stand.
		                PendingIntent retToTimeTab = PendingIntent.getActivity(mActivity, 1, showPlaying, 0);

		                Notification notification = new NotificationCompat.Builder(mActivity)
			            .setSmallIcon(R.drawable.pn_indicator_ic_mediaplayer_playing_list)
			            .setContentTitle(pnPlaylistItem.mTitle)
			            .setContentText("More Info")
			            .setContentIntent(retToTimeTab)
			            .setOngoing(true).build();
		                // Ongoing keeps the notification from being swiped away. Auto-cancel
		                // removes it when tapped, and onResume cancels id 1 in any case.
		                notification.flags |= Notification.FLAG_AUTO_CANCEL;
		                mNm.notify(1, notification);

		                Log.w(TAG, "onPause() notification launched!");
	            	}
	            	else {
	            		Log.e(TAG, "onPause() failed to get class ClockRadioByPNActivity");
	            	}
            	}
            }
        }
    		        
    	return true;
	}

	/**
	 * Only free builds create and use the ad view, so only they destroy it.
	 */
	public void onDestroy() {
    	
      	if (PNFreeOrProVersion.IsAFreeVersion(mActivity)) {
      		if( mFragmentTimeMainView.mAdView != null ) {
      			mFragmentTimeMainView.mAdView.destroy();
      		}
        }
	}

    /**
     * The mode flag is set before the screensaver starts so the onPause and onStop that follow
     * skip the wake lock release, the notification and the shared onStop. Request code 38935 is
     * passed as it stands.
     */
    public void saveScreen() {
		Log.v(TAG, "saveScreen()");
		FragmentTimeMainUtils.setSaveScreenMode(true);
		
        Intent intent = new Intent(mActivity, FragmentTimeScreensaverActivity.class);
        mActivity.startActivityForResult(intent, 38935);
	}

}
