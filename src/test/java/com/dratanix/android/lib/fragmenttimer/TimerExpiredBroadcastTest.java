/*
 * Checks that the timer-expired action string has a fixed value and that broadcasting it makes the
 * app's receiver start TimerExpiredActivity.
 */
package com.dratanix.android.lib.fragmenttimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The broadcast SetTimer sets for the timer's end reaches AlarmReceiver (its manifest action),
 * which starts the expired screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerExpiredBroadcastTest {

	@Test
	public void timerActionStartsTheExpiredScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.dratanix.android.app.clockradiobypn.TimerExpiredAlert",
				TimerExpiredActivity.getActionTimerExpiredAlertString(app));

		app.sendBroadcast(new Intent(TimerExpiredActivity.getActionTimerExpiredAlertString(app)));
		// Broadcast delivery waits on the main looper, so it is idled before reading started
		// activities; otherwise getNextStartedActivity would find nothing and the next line would
		// fail.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TimerExpiredActivity.class.getName(), started.getComponent().getClassName());
	}
}
