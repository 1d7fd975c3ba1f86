/*
 * Checks FragmentTimeMain's midnight scheduling against ShadowAlarmManager. It expects a single
 * RTC alarm at the next local midnight, carrying the midnight action, and a second call that
 * replaces rather than adds. The default time zone is moved off UTC for each test and restored
 * afterwards.
 */
package com.dratanix.android.lib.fragmenttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The midnight action is sent by one AlarmManager broadcast at the next local midnight. The
 * clock is the real one (Calendar reads it), so the expected time is worked out the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTimeMainMidnightTest {

	/**
	 * The zone is captured when the test instance is built, so tearDown can restore the zone that
	 * other tests expect.
	 */
	private final TimeZone mDefaultZone = TimeZone.getDefault();
	private Context mContext;
	private ShadowAlarmManager mAlarmManager;

	@Before
	public void setUp() {
		// a zone away from UTC, so local midnight is not UTC midnight
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		mContext = RuntimeEnvironment.getApplication();
		mAlarmManager = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mDefaultZone);
	}

	/**
	 * One day is added, then the time fields are zeroed, giving the start of tomorrow in the
	 * default zone. For example, 22:15 on one day becomes 00:00 the next day. Calendar carries
	 * month and year rollover itself.
	 */
	private static long nextLocalMidnight() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void midnightActionIsSetAtTheNextLocalMidnight() {
		// The expected time is worked out both before and after the call, so a run that crosses
		// midnight during the call still passes.
		long before = nextLocalMidnight();
		FragmentTimeMain.setNextMidnightAlarm(mContext);
		long after = nextLocalMidnight();

		assertEquals(1, mAlarmManager.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = mAlarmManager.getNextScheduledAlarm();
		// RTC means the trigger is a wall-clock time in milliseconds, and it does not wake the
		// device.
		assertEquals(AlarmManager.RTC, alarm.getType());
		// before == after unless the test ran across midnight
		long trigger = alarm.getTriggerAtMs();
		assertTrue(trigger == before || trigger == after);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(trigger);
		// The trigger is read back in the local zone, so an alarm set at UTC midnight would fail
		// these checks.
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, c.get(Calendar.MINUTE));
		// The action is read from the intent saved in the alarm's PendingIntent.
		assertEquals(FragmentTimeMain.getActionMidnightString(mContext),
				shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void settingItAgainReplacesTheEarlierAlarm() {
		FragmentTimeMain.setNextMidnightAlarm(mContext);
		FragmentTimeMain.setNextMidnightAlarm(mContext);

		// Only one alarm remains after two calls, because AlarmManager replaces an alarm set again
		// with an equal PendingIntent.
		assertEquals(1, mAlarmManager.getScheduledAlarms().size());
	}

	@Test
	public void actionIsThePackageNameAndItsSuffix() {
		// The action is the application's package name plus a fixed suffix.
		assertEquals("com.dratanix.android.app.clockradiobypn.FragmentTimeMainMidnight",
				FragmentTimeMain.getActionMidnightString(mContext));
	}
}
