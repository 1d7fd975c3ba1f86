package com.dratanix.android.lib.fragmentalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dratanix.android.DeviceAudio;
import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.TimeZone;

/**
 * Job: the preset alarm (row 11, daily 12:34, label lb1) goes off, snoozes, the snooze is
 * cancelled from its notification, and the next day's alert is dismissed. The receiver and the
 * alert read System.currentTimeMillis(), so their packages read Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dratanix.android.lib.dbalarm", "com.dratanix.android.lib.fragmentalarm"})
public class AlarmReceiverTest {

	private static final long DAY = 24 * 3600 * 1000L;
	private static final long MAR_4_1234 = 1772627640000L; // 2026-03-04 12:34 UTC
	private final TimeZone mZone = TimeZone.getDefault();
	private Context mApp;
	private ShadowAlarmManager mAlarms;
	private NotificationManager mNotes;

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(MAR_4_1234 - 34 * 60000L);
		mApp = RuntimeEnvironment.getApplication();
		mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		mNotes = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		DeviceAudio.install();
		ProgramStart.toClock(); // the clock sets the next alert
		assertEquals(MAR_4_1234, alert().getTriggerAtMs());
		lastCommand(); // the clock's own requests to the player
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mZone);
	}

	/** The program's alarm alert in the AlarmManager. */
	private ShadowAlarmManager.ScheduledAlarm alert() {
		for (ShadowAlarmManager.ScheduledAlarm a : mAlarms.getScheduledAlarms()) {
			if (a.operation != null && shadowOf(a.operation).getSavedIntent().getAction().endsWith(".ALARM_ALERT")) {
				return a;
			}
		}
		return null;
	}

	/** The AlarmManager's broadcast at the given time. */
	private void fireAt(long time) throws Exception {
		SystemClock.setCurrentTimeMillis(time);
		alert().operation.send();
		// the receiver posts from its own thread; settle until it has (or surely would have)
		for (int i = 0; i < 20 && alertNotification() == null; i++) {
			ProgramStart.settle();
		}
	}

	/** The alert's notification (id 11, with its full-screen intent), or null. */
	private Notification alertNotification() {
		Notification n = shadowOf(mNotes).getNotification(11);
		return n != null && n.fullScreenIntent != null ? n : null;
	}

	/** The last intent the program sent to the player since the last look, or null. */
	private Intent lastServiceIntent() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			last = i;
		}
		return last;
	}

	private String lastCommand() {
		Intent last = lastServiceIntent();
		return last == null ? null : last.getStringExtra("command");
	}

	@Test
	public void alarmPlaysSnoozesCancelsSnoozeAndIsDismissedNextDay() throws Exception {
		fireAt(MAR_4_1234);
		Notification alert = alertNotification();
		assertEquals("lb1", shadowOf(alert).getContentTitle());
		Intent play = lastServiceIntent();
		assertEquals("cmdPlayPlaylist", play.getStringExtra("command"));
		ServiceController<PnPlaylistPlayerService> player = Robolectric.buildService(PnPlaylistPlayerService.class, play);
		player.create().startCommand(0, 1);
		ProgramStart.settle();
		assertFalse(DeviceAudio.PLAYED.isEmpty()); // the default alarm sound

		alert.fullScreenIntent.send(); // the device shows the full-screen alert
		Activity screen = ProgramStart.follow();
		assertEquals("lb1", ((TextView) screen.findViewById(R.id.TextView_alertTitle)).getText().toString());
		long now = ShadowSystem.currentTimeMillis();
		screen.findViewById(R.id.TextView_button_snooze).performClick();
		assertTrue(screen.isFinishing());
		Intent stop = lastServiceIntent();
		assertEquals("cmdStopPlaylist", stop.getStringExtra("command"));
		player.withIntent(stop).startCommand(0, 2);
		assertEquals(now + 5 * 60000L, alert().getTriggerAtMs());
		Notification snoozing = shadowOf(mNotes).getNotification(11);
		assertEquals("lb1 (snoozed)", shadowOf(snoozing).getContentTitle());

		snoozing.contentIntent.send(); // cancel the snooze
		ProgramStart.settle();
		assertNull(shadowOf(mNotes).getNotification(11));
		assertEquals(MAR_4_1234 + DAY, alert().getTriggerAtMs());

		fireAt(MAR_4_1234 + DAY);
		alertNotification().fullScreenIntent.send();
		screen = ProgramStart.follow();
		lastCommand(); // the play command
		screen.findViewById(R.id.TextView_button_dismiss).performClick();
		assertEquals("cmdStopPlaylist", lastCommand());
		assertNull(shadowOf(mNotes).getNotification(11));
		assertEquals(MAR_4_1234 + 2 * DAY, alert().getTriggerAtMs());
	}

	@Test
	public void theAlertHandsOverToTheLockScreenAlertWhenTheScreenGoesOff() throws Exception {
		fireAt(MAR_4_1234);
		alertNotification().fullScreenIntent.send();
		Activity screen = ProgramStart.follow();
		assertTrue(screen instanceof AlarmAlert); // the keyguard is down
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// the keyguard stays down: the checks every 500 ms run out, then the alert hands over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlertFullScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("screen_off", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void alarmOlderThanTheStaleWindowIsIgnoredButTheNextDayIsSet() throws Exception {
		fireAt(MAR_4_1234 + 31 * 60000L);
		assertNull(alertNotification());
		assertNull(lastCommand());
		assertEquals(MAR_4_1234 + DAY, alert().getTriggerAtMs());
	}
}
