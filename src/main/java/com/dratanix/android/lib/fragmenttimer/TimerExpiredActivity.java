/*
 * Drives the timer's expired screen from creation to stop. onCreate sets up the lock-screen window
 * and the views and registers a receiver for the player's notify broadcasts. On first creation
 * only, it starts the sound and posts the ongoing notification; on recreation it only asks the
 * player to report again. The sound is started by a command intent to PnPlaylistPlayerService that
 * is built on a worker thread, and the player's answers come back as broadcasts that fill the
 * now-playing text. stop() cancels the notification, sends the stop command and finishes, and the
 * receiver lives from onCreate to onDestroy.
 */
package com.dratanix.android.lib.fragmenttimer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmCursorUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistConfig;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.utils.Log;

import java.util.ArrayList;

/**
 * The screen shown when the timer ends. SetTimer sets the timer action as an AlarmManager
 * broadcast; AlarmReceiver takes it and starts this activity. It plays the timer's sound (alarm
 * row 6) through PnPlaylistPlayerService, posts the expired notification and shows what plays;
 * the stop button ends the sound, the notification and the screen.
 */
public class TimerExpiredActivity extends Activity {
	public static final String TAG = "TimerExpiredActivity";

	/**
	 * Only a suffix; getActionTimerExpiredAlertString puts the package name in front of it, so
	 * each package gets its own action string.
	 */
	private static final String ACTION_TIMER_EXPIRED_ALERT = ".TimerExpiredAlert";

	/**
	 * Alarm row 6 holds the timer's sound and volume (timer settings 81, 82). Its id is also the
	 * notification id, the one the running-timer notification of FragmentTimerMainLogic uses.
	 */
	private static final int TIMER_DB_ALARM_ID = 6;

	private NotificationManager mNm = null;
	private TextView mTextViewNowPlaying = null;

	/**
	 * For a package named com.example.app this returns com.example.app.TimerExpiredAlert.
	 */
	public static String getActionTimerExpiredAlertString(Context context)
	{ return context.getPackageName() + ACTION_TIMER_EXPIRED_ALERT; }

	// Shows the title of what the player plays.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras fall back to -1 and false. These values are only logged; the text
			// depends on isPlaying and currentItem alone.
			int notifyCode = intent.getIntExtra("notifyCode", -1);
			long id = intent.getLongExtra("id", -1);
			boolean playing = intent.getBooleanExtra("isPlaying", false);
			Log.d(TAG, "notifyCode=" + notifyCode + ",id=" + id + ",playing=" + playing);

			// When nothing plays, or the item is absent, the text is cleared to an empty string.
			PnPlaylistItem pnPlaylistItem = playing ? (PnPlaylistItem) intent.getParcelableExtra("currentItem") : null;
			mTextViewNowPlaying.setText((pnPlaylistItem != null) ? pnPlaylistItem.mTitle : "");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field because postNotification and stop both use it.
		mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Must come before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// As the alarm alert: shown over the keyguard, with the screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		setContentView(R.layout.fragment_timer_expired_activity);

		((TextView) findViewById(R.id.TextView_timerExpiredTitle)).setText(R.string.pn_timer_active_notify_label);
		((TextView) findViewById(R.id.TextView_timerExpiredText)).setText(R.string.pn_timer_expired_activity_text);
		// mReceiver writes to this view. It can do so only after this line, because the receiver
		// is registered below.
		mTextViewNowPlaying = (TextView) findViewById(R.id.TextView_timerNowPlaying);

		((Button) findViewById(R.id.ButtonTimerExpired_stop)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});

		// Registered in onCreate and unregistered in onDestroy, so the pair must stay there.
		registerReceiver(mReceiver, new IntentFilter(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(this)));

		// A recreated screen (rotation) finds the sound playing and the notification posted.
		if (savedInstanceState == null) {
			playTimerSound();
			postNotification();
		} else {
			// Ask the player for what it plays, answered through the notify broadcast.
			Intent reqMetaData = new Intent(this, PnPlaylistPlayerService.class);
			reqMetaData.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(this));
			reqMetaData.putExtra("command", "cmdMessage");
			reqMetaData.putExtra("message", 99);
			startService(reqMetaData);
		}
	}

	/**
	 * Plays alarm row 6 as AlarmReceiver plays an alarm; the playlist is built on a worker thread
	 * because it reads from the database.
	 */
	private void playTimerSound() {
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbAlarm alarm = Alarms.getAlarm(context, TIMER_DB_ALARM_ID);

				// For example, alarmType 0x010000 makes both checkLibExist and checkStreamed true
				// through the 0xFF0000 mask. A value of 0x000100 makes both false. A value of -1
				// or 0 makes checkLibExist true and checkStreamed false: -1 is excluded by name,
				// and 0 & 0xFF0000 is 0.
				int alarmType = alarm.mAlarmType;
				// Same single-track and streamed rules as AlarmReceiver.
				boolean checkLibExist = (alarmType == -1) || (alarmType == 0) || ((alarmType & 0xff) != 0) || ((alarmType & 0xFF0000) != 0);
				boolean checkStreamed = (alarmType != -1) && ((alarmType & 0xFF0000) != 0);

				// The arguments follow the PnPlaylistConfig order: single track from
				// checkLibExist, streamed from checkStreamed, shuffle -1, repeat -1, up to 3 tries
				// on error, and both the default sound fallback and the error notice on.
				PnPlaylistConfig playListConfig = new PnPlaylistConfig(alarm.mDbAlarmConfig, checkLibExist, checkStreamed, -1, -1, 3, true, true);
				ArrayList<PnPlaylistItem> playListItemsList = DbAlarmCursorUtils.getPnPlaylistItemsList(context, alarm);

				Intent playTimer = new Intent(context, PnPlaylistPlayerService.class);
				playTimer.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(context));
				playTimer.putExtra("command", "cmdPlayPlaylist");
				playTimer.putExtra("hashCode", TimerExpiredActivity.this.hashCode());
				playTimer.putExtra("playListConfig", playListConfig);
				playTimer.putExtra("playListItemsList", playListItemsList);
				context.startService(playTimer);
				Log.w(TAG, "playTimerSound() mAlarmType=" + alarmType + ",mAlarmCursorId=" + alarm.mAlarmCursorId);
			}
		}).start();
	}

	/**
	 * The notification leads back to this screen; SINGLE_TOP hands it to the shown screen instead
	 * of starting a second one, which would play the sound again.
	 */
	private void postNotification() {
		Intent showExpired = new Intent(this, TimerExpiredActivity.class);
		showExpired.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingShowExpired = PendingIntent.getActivity(this, TIMER_DB_ALARM_ID, showExpired, 0);

		// Ongoing, so the user cannot swipe it away; in this class only stop() cancels it.
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.pn_timer_expired_stat_notify)
				.setContentTitle(getString(R.string.pn_timer_active_notify_label))
				.setContentText(getString(R.string.pn_timer_expired_notify_text))
				.setContentIntent(pendingShowExpired)
				.setOngoing(true)
				.build();
		// Posted with the same id as the running-timer notification, so it replaces that
		// notification in place instead of adding a second one.
		mNm.notify(TIMER_DB_ALARM_ID, notification);
	}

	private void stop() {
		Log.i(TAG, "stop()");

		// Cancels by the id used in postNotification, which also removes a running-timer
		// notification that shares it.
		mNm.cancel(TIMER_DB_ALARM_ID);

		Intent stopTimer = new Intent(this, PnPlaylistPlayerService.class);
		stopTimer.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(this));
		stopTimer.putExtra("command", "cmdStopPlaylist");
		startService(stopTimer);

		// finish() here is the only way to close the screen, because onBackPressed does nothing.
		finish();
	}

	@Override
	// As the alarm alert: only the stop button ends the sound and the screen.
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate. Once the receiver is unregistered, later notify
		// broadcasts no longer touch mTextViewNowPlaying.
		unregisterReceiver(mReceiver);
	}
}
