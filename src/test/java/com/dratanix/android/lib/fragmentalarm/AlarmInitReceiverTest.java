/*
 * Checks that the boot-completed and time-changed broadcasts rebuild the program's alarm alert
 * from the stored alarms. Opening the clock at 12:00 sets the 12:34 alert. The test cancels it to
 * mimic a reboot, sends each broadcast, and calls ProgramStart.settle so the queued work runs
 * before the trigger time is read. alert() picks the program's alert out of all scheduled entries
 * by the action suffix of its intent.
 */
package com.dratanix.android.lib.fragmentalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dratanix.android.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

/** Job: after a reboot or a time change the stored alarms set the next alert again. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanix.android.lib.dbalarm")
public class AlarmInitReceiverTest {

	private static final long MAR_4_1234 = 1772627640000L; // 2026-03-04 12:34 UTC
	private final TimeZone mZone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(mZone);
	}

	/** The program's alarm alert in the AlarmManager, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alert(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Entries without a PendingIntent are skipped. Only an intent whose action ends in
			// ".ALARM_ALERT" counts as the alert.
			if (a.operation != null && shadowOf(a.operation).getSavedIntent().getAction().endsWith(".ALARM_ALERT")) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void bootAndTimeChangeSetTheNextAlertAgain() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// 34 minutes before 12:34 is 12:00, so the first alert falls later the same day.
		SystemClock.setCurrentTimeMillis(MAR_4_1234 - 34 * 60000L);
		Context app = RuntimeEnvironment.getApplication();
		ProgramStart.toClock();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);

		// a reboot loses what the AlarmManager held
		am.cancel(alert(alarms).operation);
		assertNull(alert(alarms));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ProgramStart.settle();
		// After the boot broadcast the alert is back at 12:34 the same day, rebuilt from storage
		// alone.
		assertEquals(MAR_4_1234, alert(alarms).getTriggerAtMs());

		// the clock is set past 12:34: the alert moves to the next day
		SystemClock.setCurrentTimeMillis(MAR_4_1234 + 3600000L);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		ProgramStart.settle();
		// 13:34 is past today's time, so the alert moves ahead 24 hours to 12:34 on 5 March.
		assertEquals(MAR_4_1234 + 24 * 3600000L, alert(alarms).getTriggerAtMs());
	}
}
