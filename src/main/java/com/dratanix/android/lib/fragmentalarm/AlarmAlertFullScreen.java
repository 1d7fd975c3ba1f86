/*
 * Shows a ringing alarm full screen, over the lock screen, and lets the user snooze it for an
 * adjustable time, dismiss it, or step through the playing playlist. onCreate reads the
 * key-behavior preferences, sets the window flags, builds the views through updateLayout,
 * registers mReceiver and sends a command to PnPlaylistPlayerService, and onDestroy unregisters
 * the receiver. Snooze, dismiss and volume requests come from buttons, from hardware keys mapped
 * in dispatchKeyEvent, or from broadcasts. They end in snooze(), dismiss() or changeVolume(),
 * which send commands to the player service as Intents. The player's status broadcasts feed the
 * now-playing text and the two progress bars.
 */
package com.dratanix.android.lib.fragmentalarm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmUtils;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;
import com.dratanix.android.lib.settings.FragmentSelectTimeListUtils;
import com.dratanix.android.lib.utils.Log;
import com.dratanix.android.lib.utils.PNTextProgressBar;
import com.dratanix.android.lib.utils.PnUtilPref;

import java.util.Calendar;

/**
 * Displays an alarm once it goes off as a full-screen activity, with a snooze
 * button (adjustable snooze time), a dismiss button and media controls for
 * the playing playlist.
 */
public class AlarmAlertFullScreen extends Activity {
	private static final String TAG = "AlarmAlertFullScreen";

	/**
	 * Key behavior codes stored in the AlarmSettingsAdvancedKey*IntPref preferences;
	 * handleKeyEvent maps them to actions, and NONE or any unknown value leaves the key to the
	 * default dispatch.
	 */
	private static final int KEY_BEHAVIOR_NONE = 0;
	private static final int KEY_BEHAVIOR_SNOOZE = 1;
	private static final int KEY_BEHAVIOR_DISMISS = 2;
	private static final int KEY_BEHAVIOR_VOLUME_UP = 3;
	private static final int KEY_BEHAVIOR_VOLUME_DOWN = 4;

	// Alarm Intent extra data
	protected final static String SCREEN_OFF = "screen_off";

	/**
	 * Base context used to build the action strings and the player-service Intents; it is set in
	 * onCreate before updateLayout, so the media button listeners can rely on it.
	 */
	protected Context mContext = null;

	/**
	 * Alarm parceled in the launching Intent and replaced in onNewIntent; its mAlarmDbId keys the
	 * snooze record, the notification, the cancel PendingIntent and the killed-broadcast match.
	 */
	protected DbAlarm mAlarm;

	private TextView mTextViewSnooze = null;

	private TextView mTextViewSnoozeDec = null;

	private TextView mTextViewSnoozeInc = null;

	/**
	 * Snooze length in milliseconds. The three times and their formatted strings are static, so
	 * they outlive one activity instance; the -1 start makes the first update with any other value
	 * rebuild the text.
	 */
	private static long mCurrSnoozeTime = -1;

	private static long mSnoozeDecTime = -1;

	private static long mSnoozeIncTime = -1;

	/**
	 * Button text made of the snooze label and the formatted mCurrSnoozeTime, rebuilt only when
	 * that time changes.
	 */
	private static String mSnoozeText;

	private static String mSnoozeDecTimeStr;

	private static String mSnoozeIncTimeStr;

	private ImageButton mImageButtonMediaPrev = null;

	private ImageButton mImageButtonMediaNext = null;

	private TextView mTextViewNowPlaying = null;

	/**
	 * Item the player reports as current; null when the player says it is not playing or sends no
	 * item.
	 */
	private PnPlaylistItem mPnPlaylistItem = null;

	/**
	 * Both bars are looked up in updateLayout and may be null if the layout lacks them, so every
	 * use checks first; the percent bar shows the profiling value, the decode bar shows buffered
	 * audio against buffer capacity.
	 */
	private PNTextProgressBar mRadioPlayingProgressPercent = null;
	private PNTextProgressBar mRadioPlayingProgressDecode = null;

	// Receives the snooze/dismiss/killed actions and the player status broadcasts.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(Alarms.getActionAlarmSnoozeString(context))) {
					snooze();
				} else if (action.equals(Alarms.getActionAlarmDismissString(context))) {
					dismiss(false);
				} else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(context).equals(action)) {
					// Player status: the current item is kept only while playing, then the
					// now-playing text is refreshed, and it is blanked when the item is null.
					int hashCode = intent.getIntExtra("hashCode", 0);
					int noticeCode = intent.getIntExtra("notifyCode", -1);
					long id = intent.getLongExtra("id", -1);
					boolean playing = intent.getBooleanExtra("isPlaying", false);

					if (playing) {
						mPnPlaylistItem = (PnPlaylistItem) intent.getParcelableExtra("currentItem");
						if (mPnPlaylistItem != null) {
							Log.d(TAG, "hashCode=" + hashCode + ",noticeCode=" + noticeCode + ",id=" + id + ",mPnPlaylistItem.mTitle=" + mPnPlaylistItem.mTitle);
						} else {
							Log.e(TAG, "hashCode=" + hashCode + ",noticeCode=" + noticeCode + ",id=" + id + ",mPnPlaylistItem==null");
						}
					} else {
						Log.i(TAG, "hashCode=" + hashCode + ",noticeCode=" + noticeCode + ",id=" + id + ",playing=false");
						mPnPlaylistItem = null;
					}
					updateNowPlaying();
				} else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackString(context).equals(action)) {
					// Buffer state: the bar's maximum follows the reported capacity when it is
					// positive, a negative isPlaying resets the bar to 0, and a missing (-1) size
					// or capacity leaves the progress unchanged.
					int isPlaying = intent.getIntExtra("isPlaying", -1);
					int audioBufferSizeMs = intent.getIntExtra("audioBufferSizeMs", -1);
					int audioBufferCapacityMs = intent.getIntExtra("audioBufferCapacityMs", -1);

					if (mRadioPlayingProgressDecode != null) {
						if ((audioBufferCapacityMs > 0) && (mRadioPlayingProgressDecode.getMax() != audioBufferCapacityMs)) {
							mRadioPlayingProgressDecode.setMax(audioBufferCapacityMs);
						}
						if (isPlaying < 0) {
							mRadioPlayingProgressDecode.setProgress(0);
						} else if ((audioBufferSizeMs >= 0) && (audioBufferCapacityMs >= 0)) {
							// only update progress for non-negative values
							mRadioPlayingProgressDecode.setProgress(audioBufferSizeMs);
						}
					}

				} else if (PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackProfilingString(context).equals(action)) {
					String networkName = intent.getStringExtra("networkName");
					networkName = networkName != null ? networkName : "[?]";
					int pref = intent.getIntExtra("pref", -1);
					long averageDecTime = intent.getLongExtra("averageDecTime", -1);

					// Text colour follows pref: below -2 red, from -2 to 9 yellow, 10 and up
					// black.
					if (mRadioPlayingProgressPercent != null) {
						if (pref < -2) {
							mRadioPlayingProgressPercent.setTextColor(Color.RED);
						} else if (pref < 10) {
							mRadioPlayingProgressPercent.setTextColor(Color.YELLOW);
						} else {
							mRadioPlayingProgressPercent.setTextColor(Color.BLACK);
						}
						// Progress is pref + 200 capped at the bar maximum, but any negative pref
						// gives 0: with the maximum of 400, pref 50 shows 250, pref 250 is capped
						// at 400, and pref -1 shows 0 in yellow.
						int progPref = pref + 200;
						int max = mRadioPlayingProgressPercent.getMax();
						if (progPref > max) {
							progPref = max;
						} else if (pref < 0) {
							progPref = 0;
						}
						mRadioPlayingProgressPercent.setProgress(progPref);
						mRadioPlayingProgressPercent.setText("" + pref + "%");
					}
					if (mRadioPlayingProgressDecode != null) {
						mRadioPlayingProgressDecode.setText(networkName + ", decoded in: " + averageDecTime + " ms");
					}

				} else if (PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(context).equals(action)) {
					// Player was killed: only a matching alarm id closes the screen, with
					// killed=true so no stop command goes back to the service; a different id is
					// only logged.
					int id = intent.getIntExtra("id", -1);
					int hashCode = intent.getIntExtra("hashCode", 0);
					long millis = intent.getLongExtra("killedMillis", -1);

					if (mAlarm.mDbAlarmConfig.mAlarmDbId == id) {
						Log.d(TAG, "hashCode=" + hashCode + ",millis=" + millis + ",id=" + id);
						dismiss(true);
					} else {
						Log.w(TAG, "hashCode=" + hashCode + ",millis=" + millis + ",id=" + id);
					}
				} else {
					// Any other action: an alarm parceled in the broadcast closes this screen as
					// killed when its id matches the shown alarm.
					DbAlarm alarm = intent.getParcelableExtra("intent.extra.alarm");
					if ((alarm != null) && (mAlarm.mDbAlarmConfig.mAlarmDbId == alarm.mDbAlarmConfig.mAlarmDbId)) {
						dismiss(true);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mContext = getBaseContext();

		// Get the alarm from the intent
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");

		// Each hardware key's behavior comes from preferences; by default the volume keys change
		// volume, camera dismisses, search snoozes and focus, back, menu and D-pad center do
		// nothing.
		mPrefKeyVolumeUp = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyVolumeUpIntPref", KEY_BEHAVIOR_VOLUME_UP);
		mPrefKeyVolumeDn = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyVolumeDnIntPref", KEY_BEHAVIOR_VOLUME_DOWN);

		mPrefKeyCamera = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyCameraIntPref", KEY_BEHAVIOR_DISMISS);

		mPrefKeyFocus = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyFocusIntPref", KEY_BEHAVIOR_NONE);

		mPrefKeySearch = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeySearchIntPref", KEY_BEHAVIOR_SNOOZE);
		mPrefKeyBack = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyBackIntPref", KEY_BEHAVIOR_NONE);
		mPrefKeyMenu = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyMenuIntPref", KEY_BEHAVIOR_NONE);
		mPrefKeyDpadCenter = PnUtilPref.getIntPref(this, "AlarmSettingsAdvancedKeyDPadCenterIntPref", KEY_BEHAVIOR_NONE);

		// Must come before setContentView, which runs in updateLayout; Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window win = getWindow();

		// Turn on the screen unless we are being launched as a result of the
		// screen turning off.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		// mAlarm must already be set here, since the media buttons and the title read it.
		updateLayout();

		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Alarms.getActionAlarmSnoozeString(mContext));
		filter.addAction(Alarms.getActionAlarmDismissString(mContext));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistIsKilledString(mContext));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceNotifyCodeString(mContext));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackString(mContext));
		filter.addAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServicePlayerCallbackProfilingString(mContext));
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, filter);

		// Registered before this command is sent, so any broadcast the service sends in reply can
		// reach mReceiver.
		Intent reqMetaData = new Intent(this, PnPlaylistPlayerService.class);
		reqMetaData.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
		reqMetaData.putExtra("command", "cmdMessage");
		reqMetaData.putExtra("message", 99);
		startService(reqMetaData);
	}

	/**
	 * Shows the alarm's label, or its default, as the heading; called again from onNewIntent when
	 * the alarm changes.
	 */
	private void setTitle() {
		String label = mAlarm.getLabelOrDefault(this);
		TextView tv = (TextView) findViewById(R.id.TextView_alertTitle);
		tv.setText(label);
	}

	/**
	 * Sets the snooze length and redraws its controls. The dec and inc views are used without a
	 * null check, so this must run after updateLayout looks them up. With 5-minute steps, at
	 * 300000 ms the dec button is disabled and inc moves to 600000; at 3600000 inc is disabled.
	 */
	private void updateCurrSnoozeTime(long newSnoozeTime) {
		if (mCurrSnoozeTime != newSnoozeTime) {
			mCurrSnoozeTime = newSnoozeTime;
			String lCurrSnoozeTimeStr = FragmentSelectTimeListUtils.formatSelectTimeEntrie(getResources(), mCurrSnoozeTime);
			String snoozeText = (String) getText(R.string.pn_btn_alarm_alert_snooze_text);
			mSnoozeText = snoozeText + "\n" + lCurrSnoozeTimeStr;
		}
		// snooze time stays between 5 minutes and 1 hour
		mTextViewSnoozeDec.setEnabled(mCurrSnoozeTime > 300000L);
		mTextViewSnoozeInc.setEnabled(mCurrSnoozeTime < 3600000L);

		if (mTextViewSnooze != null) {
			mTextViewSnooze.setText(mSnoozeText);
		}
	}

	/**
	 * Stores the decrement step and its label; the step is what a dec click subtracts from
	 * mCurrSnoozeTime.
	 */
	private void updateSnoozeDecTime(long newSnoozeDecTime) {
		if (mSnoozeDecTime != newSnoozeDecTime) {
			mSnoozeDecTime = newSnoozeDecTime;
			mSnoozeDecTimeStr = FragmentSelectTimeListUtils.formatSelectTimeEntrie(getResources(), mSnoozeDecTime);
		}
		if (mTextViewSnoozeDec != null) {
			mTextViewSnoozeDec.setText(mSnoozeDecTimeStr);
		}
	}

	/**
	 * Stores the increment step and its label; the step is what an inc click adds to
	 * mCurrSnoozeTime.
	 */
	private void updateSnoozeIncTime(long newSnoozeIncTime) {
		if (mSnoozeIncTime != newSnoozeIncTime) {
			mSnoozeIncTime = newSnoozeIncTime;
			mSnoozeIncTimeStr = FragmentSelectTimeListUtils.formatSelectTimeEntrie(getResources(), mSnoozeIncTime);
		}
		if (mTextViewSnoozeInc != null) {
			mTextViewSnoozeInc.setText(mSnoozeIncTimeStr);
		}
	}

	private void updateMediaButtons() {
		// Media buttons show only for a type other than -1 and 0 whose low byte and third byte are
		// both zero: 0x000100 shows them, 0x000001 and 0x010000 hide them. Nothing happens until
		// updateLayout has found both buttons.
		if ((mImageButtonMediaPrev != null) && (mImageButtonMediaNext != null)) {
			int type = mAlarm.mAlarmType;
			boolean hide = true;
			if ((type != -1) && (type != 0) && ((type & 0x0000ff) == 0) && ((type & 0xff0000) == 0)) {
				hide = false;
			}

			if (hide) {
				mImageButtonMediaPrev.setVisibility(View.GONE);
				mImageButtonMediaNext.setVisibility(View.GONE);
			} else {
				mImageButtonMediaPrev.setVisibility(View.VISIBLE);
				mImageButtonMediaNext.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateNowPlaying() {
		if (mTextViewNowPlaying != null) {
			if (mPnPlaylistItem != null) {
				mTextViewNowPlaying.setText(mPnPlaylistItem.mTitle);
			} else {
				mTextViewNowPlaying.setText("");
			}
		}
	}

	/**
	 * Inflates the classic alert layout, wires each control and sets its starting state. Both
	 * snooze steps are fixed at 300000 ms, and the starting snooze length comes from
	 * AlarmSettingsSnoozeTimeLongPref with that same default.
	 */
	private void updateLayout() {

		LayoutInflater inflater = LayoutInflater.from(this);

		setContentView(inflater.inflate(R.layout.fragment_alarm_alert_classic, null));

		mTextViewSnooze = (TextView) findViewById(R.id.TextView_button_snooze);
		// Snooze takes the initial focus, so an unmapped D-pad center press can reach it through
		// the default dispatch.
		mTextViewSnooze.requestFocus();
		mTextViewSnooze.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				snooze();
			}
		});

		mTextViewSnoozeDec = (TextView) findViewById(R.id.TextView_snooze_dec);
		mTextViewSnoozeDec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCurrSnoozeTime(mCurrSnoozeTime - mSnoozeDecTime);
			}
		});

		mTextViewSnoozeInc = (TextView) findViewById(R.id.TextView_snooze_inc);
		mTextViewSnoozeInc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCurrSnoozeTime(mCurrSnoozeTime + mSnoozeIncTime);
			}
		});

		updateSnoozeDecTime(300000L);
		updateSnoozeIncTime(300000L);

		long prefSnoozeTime = PnUtilPref.getLongPref(this, "AlarmSettingsSnoozeTimeLongPref", 300000L);

		updateCurrSnoozeTime(prefSnoozeTime);

		final TextView dismissButton = (TextView) findViewById(R.id.TextView_button_dismiss);
		dismissButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss(false);
			}
		});

		// Prev and next send different message codes to the player service through mContext;
		// updateMediaButtons shows or hides them right after they are wired.
		mImageButtonMediaPrev = (ImageButton) findViewById(R.id.ImageButton_media_prev);
		mImageButtonMediaPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iMediaPrev = new Intent(mContext, PnPlaylistPlayerService.class);
				iMediaPrev.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
				iMediaPrev.putExtra("command", "cmdMessage");
				iMediaPrev.putExtra("message", 17);
				mContext.startService(iMediaPrev);
			}
		});
		mImageButtonMediaNext = (ImageButton) findViewById(R.id.ImageButton_media_next);
		mImageButtonMediaNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iMediaNext = new Intent(mContext, PnPlaylistPlayerService.class);
				iMediaNext.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
				iMediaNext.putExtra("command", "cmdMessage");
				iMediaNext.putExtra("message", 16);
				mContext.startService(iMediaNext);
			}
		});
		updateMediaButtons();

		mTextViewNowPlaying = (TextView) findViewById(R.id.TextView_playing);
		updateNowPlaying();

		mRadioPlayingProgressPercent = (PNTextProgressBar) findViewById(R.id.ProgressBar_playing_percent);
		if (mRadioPlayingProgressPercent != null) {
			// With the +200 offset in mReceiver, pref 0 sits at mid-bar and pref 200 or more fills
			// the bar.
			mRadioPlayingProgressPercent.setMax(400);
			mRadioPlayingProgressPercent.setTextColor(Color.BLACK);
			mRadioPlayingProgressPercent.setTextSize(10);
		}
		mRadioPlayingProgressDecode = (PNTextProgressBar) findViewById(R.id.ProgressBar_playing_decode);
		if (mRadioPlayingProgressDecode != null) {
			mRadioPlayingProgressDecode.setTextGravity(Gravity.CENTER_HORIZONTAL);
			mRadioPlayingProgressDecode.setTextColor(Color.BLACK);
			mRadioPlayingProgressDecode.setTextSize(10);
		}
		setTitle();
	}

	// Attempt to snooze this alert.
	private void snooze() {

		// Snooze happens only while the button is enabled; onResume disables it when the alarm no
		// longer exists, and then any snooze request, including the snooze broadcast and mapped
		// keys, dismisses instead.
		if ((mTextViewSnooze != null) && (mTextViewSnooze.isEnabled())) {
			// Snooze time is wall-clock: at 07:00:00 with a 600000 ms snooze it is 07:10:00.
			long snoozeTime = System.currentTimeMillis() + mCurrSnoozeTime;
			Alarms.saveSnoozeAlert(this, mAlarm.mDbAlarmConfig.mAlarmDbId, snoozeTime, true);

			// Get the display time for the snooze and update the notification.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(snoozeTime);

			String label = mAlarm.getLabelOrDefault(this);
			label = getString(R.string.pn_snooze_alarm_notify_snooze_label, label);

			// build the snooze cancellation Intent.
			Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
			cancelSnooze.setAction(Alarms.getActionCancelSnoozeString(this));
			// The alarm id is both the request code and the notification id, so each alarm gets
			// its own cancel PendingIntent and notification, and a later snooze of the same alarm
			// replaces the earlier notification.
			PendingIntent broadcast = PendingIntent.getBroadcast(this, mAlarm.mDbAlarmConfig.mAlarmDbId, cancelSnooze, 0);

			NotificationManager nm = getNotificationManager();

			Notification n = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.pn_stat_notify_alarm).setContentTitle(label)
					.setContentText(getString(R.string.pn_snooze_alarm_notify_snooze_text, DbAlarmUtils.formatTime(this, c))).setContentIntent(broadcast)
					.setOngoing(true).build();
			// Auto-cancel is added after build, so tapping the notification removes it while it
			// still sends the cancel broadcast.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			nm.notify(mAlarm.mDbAlarmConfig.mAlarmDbId, n);

			String displayTime = getString(R.string.pn_snooze_alarm_alert_snooze_choosen_text, FragmentSelectTimeListUtils.formatSelectTimeEntrie(getResources(), mCurrSnoozeTime));
			Log.v(displayTime);
			Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();

			// The player is stopped before finish, so the sound ends together with the screen.
			Intent stopAlarm = new Intent(this, PnPlaylistPlayerService.class);
			stopAlarm.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
			stopAlarm.putExtra("command", "cmdStopPlaylist");
			startService(stopAlarm);

			// Close (current) (snoozing) alarm.
			finish();
		} else {
			// If snooze is not enabled, dismiss alarm.
			dismiss(false);
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss the alarm.
	private void dismiss(boolean killed) {
		Log.i(killed ? "DbAlarm killed" : "DbAlarm dismissed by user");

		// Unless the player was already killed, remove the notification and
		// stop the playlist.
		if (!killed) {
			NotificationManager nm = getNotificationManager();
			nm.cancel(mAlarm.mDbAlarmConfig.mAlarmDbId);

			Intent stopAlarm = new Intent(this, PnPlaylistPlayerService.class);
			stopAlarm.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
			stopAlarm.putExtra("command", "cmdStopPlaylist");
			startService(stopAlarm);
		}

		finish();
	}

	/**
	 * Sends one volume step command to the player service; up and down use different message
	 * codes.
	 */
	private void changeVolume(boolean up) {
		Intent changeVolume = new Intent(this, PnPlaylistPlayerService.class);
		changeVolume.setAction(PnPlaylistPlayerService.getActionPnPlaylistPlayerServiceCmdString(mContext));
		changeVolume.putExtra("command", "cmdMessage");
		changeVolume.putExtra("message", up ? 18 : 19);
		startService(changeVolume);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("AlarmAlert.OnNewIntent()");

		// Get the alarm from the intent
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");

		updateMediaButtons();

		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the alarm was deleted at some point, disable snooze.
		if (Alarms.getAlarm(this, mAlarm.mDbAlarmConfig.mAlarmDbId) == null) {
			if (mTextViewSnooze == null) {
				mTextViewSnooze = (TextView) findViewById(R.id.TextView_button_snooze);
			}
			mTextViewSnooze.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("AlarmAlert.onDestroy()");
		unregisterReceiver(mReceiver);
	}

	@Override
	// Don't allow the back button to cancel the alarm or snooze.
	public void onBackPressed() {
	}

	// Key behaviors, read from the preferences in onCreate().
	private int mPrefKeyVolumeUp;
	private int mPrefKeyVolumeDn;
	private int mPrefKeyCamera;
	private int mPrefKeyFocus;
	private int mPrefKeySearch;
	private int mPrefKeyBack;
	private int mPrefKeyMenu;
	private int mPrefKeyDpadCenter;

	// Helper to do the actions (snooze, dismiss, (changeVolume)).
	private boolean handleKeyEvent(boolean up, int inPrefKey) {
		switch (inPrefKey) {
		case KEY_BEHAVIOR_SNOOZE:
			if (up)
				snooze();
			break;

		case KEY_BEHAVIOR_DISMISS:
			if (up)
				dismiss(false);
			break;

		case KEY_BEHAVIOR_VOLUME_UP:
			if (up)
				changeVolume(true);
			break;

		case KEY_BEHAVIOR_VOLUME_DOWN:
			if (up)
				changeVolume(false);
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event != null) {
			// Back mapped to NONE falls through to super, which ends in the empty onBackPressed,
			// so Back still cannot close the alarm; keys not listed here and a null event always
			// go to the default dispatch.
			boolean up = event.getAction() == KeyEvent.ACTION_UP;

			switch (event.getKeyCode()) {
			// Handle these events, or not.
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (handleKeyEvent(up, mPrefKeyVolumeUp))
					return true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (handleKeyEvent(up, mPrefKeyVolumeDn))
					return true;
				break;
			case KeyEvent.KEYCODE_MENU:
				if (handleKeyEvent(up, mPrefKeyMenu))
					return true;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (handleKeyEvent(up, mPrefKeyDpadCenter))
					return true;
				break;
			case KeyEvent.KEYCODE_FOCUS:
				if (handleKeyEvent(up, mPrefKeyFocus))
					return true;
				break;
			case KeyEvent.KEYCODE_CAMERA:
				if (handleKeyEvent(up, mPrefKeyCamera))
					return true;
				break;
			case KeyEvent.KEYCODE_SEARCH:
				if (handleKeyEvent(up, mPrefKeySearch))
					return true;
				break;
			case KeyEvent.KEYCODE_BACK:
				if (handleKeyEvent(up, mPrefKeyBack))
					return true;
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
