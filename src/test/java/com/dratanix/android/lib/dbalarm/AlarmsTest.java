/*
 * Checks how Alarms works out fire times and keeps a single AlarmManager alert for the earliest
 * enabled alarm or snooze. It runs against the provider created in setUp and Robolectric's shadow
 * AlarmManager. Each test fixes the wall clock in UTC and adds alarms through add(), which asserts
 * the fire time addAlarm returns. It then reads the one scheduled alert through assertNextAlert,
 * which rebuilds the DbAlarm carried in the alert's PendingIntent. setUp must create the provider
 * before any Alarms call, and it deletes the enabled preset so that only the alarms a test adds
 * get scheduled.
 */
package com.dratanix.android.lib.dbalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Alarms over the real DbAlarmProvider and the shadow AlarmManager. The clock is fixed with
 * SystemClock.setCurrentTimeMillis; lib.dbalarm is instrumented so that its
 * System.currentTimeMillis() reads that clock. Days are in March 2026: the 4th is a Wednesday,
 * the 7th a Saturday, the 9th a Monday.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanix.android.lib.dbalarm")
public class AlarmsTest {

	/**
	 * Day bits for DbAlarmDaysOfWeek, with bit 0 for Monday up to bit 6 for Sunday. 127 sets all
	 * seven bits and so means every day, and 0 gives the one-shot alarms used below.
	 */
	private static final int MON = 1, SAT = 1 << 5, SUN = 1 << 6;

	/**
	 * Captured when the test object is built, so tearDown can restore the JVM-wide default zone
	 * that setUp replaces with UTC.
	 */
	private final TimeZone mDefaultZone = TimeZone.getDefault();
	private Context mContext;
	private ShadowAlarmManager mAlarmManager;

	@Before
	public void setUp() {
		// With UTC both at() and the alarm code read the same wall-clock time, so at(4, 12, 0) is
		// exactly noon in every assertion.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		mContext = RuntimeEnvironment.getApplication();
		// The provider is created under the package name plus ".alarm". Every Alarms call below
		// reads and writes through it, so it must exist first.
		Robolectric.buildContentProvider(DbAlarmProvider.class).create(mContext.getPackageName() + ".alarm");
		mAlarmManager = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
		// Wednesday 4 March at 12:00. Every expected fire time is counted from here unless a test
		// moves the clock.
		SystemClock.setCurrentTimeMillis(at(4, 12, 0));
		// row 11, the one preset created enabled (daily 12:34), is out of the way
		Alarms.deleteAlarm(mContext, 11);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mDefaultZone);
	}

	/**
	 * Builds epoch milliseconds in the default zone, which is UTC after setUp. clear() zeroes
	 * seconds and milliseconds, so results compare exactly with whole-minute fire times.
	 */
	private static long at(int dayOfMarch, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.MARCH, dayOfMarch, hour, minute);
		return c.getTimeInMillis();
	}

	/** Adds an enabled alarm (a copy of preset row 7) and checks the fire time addAlarm returns. */
	private DbAlarm add(int time, int days, long expectedFireTime) {
		// The copy of row 7 is built with -1 as its second argument, and addAlarm stores it as a
		// new row. The check below requires its id to be above 10, past the preset rows.
		DbAlarm alarm = new DbAlarm(Alarms.getAlarm(mContext, 7), -1);
		alarm.mEnabled = true;
		// Times are hours times 100 plus minutes, so 1330 is 13:30 and 10 is 00:10.
		alarm.mTime = time;
		alarm.mDaysOfWeek = new DbAlarmDaysOfWeek(days);
		assertEquals(expectedFireTime, Alarms.addAlarm(mContext, alarm));
		assertTrue(alarm.mDbAlarmConfig.mAlarmDbId > 10);
		return alarm;
	}

	/** Asserts that exactly one alert is set, at that time, carrying that alarm. */
	private void assertNextAlert(DbAlarm expected, long time) {
		// Exactly one entry is expected: setting a new alert must replace the previous one, not
		// add a second.
		assertEquals(1, mAlarmManager.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm scheduled = mAlarmManager.peekNextScheduledAlarm();
		assertEquals(time, scheduled.triggerAtTime);
		// The alarm travels as a marshalled Parcel byte array under this extra. It is rebuilt with
		// DbAlarm.CREATOR after the data position is rewound to 0.
		byte[] raw = shadowOf(scheduled.operation).getSavedIntent().getByteArrayExtra("intent.extra.alarm_raw");
		Parcel in = Parcel.obtain();
		in.unmarshall(raw, 0, raw.length);
		in.setDataPosition(0);
		DbAlarm fired = DbAlarm.CREATOR.createFromParcel(in);
		in.recycle();
		assertEquals(expected.mDbAlarmConfig.mAlarmDbId, fired.mDbAlarmConfig.mAlarmDbId);
		// The alarm carries its own fire time, and it must match the trigger time the AlarmManager
		// holds.
		assertEquals(time, fired.mCalenderTime);
	}

	private void assertNoAlert() {
		assertTrue(mAlarmManager.getScheduledAlarms().isEmpty());
		// With nothing scheduled, the formatted next-alarm setting is the empty string, not null.
		assertEquals("", Settings.System.getString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
	}

	@Test
	public void fireTimesOfOneShotAndRepeatingAlarmsAcrossDaysAndMidnight() {
		add(1330, 0, at(4, 13, 30));            // later today
		add(1130, 0, at(5, 11, 30));            // passed today: tomorrow
		add(1200, 0, at(5, 12, 0));             // this very minute counts as passed
		add(700, MON, at(9, 7, 0));             // next Monday
		// Saturday the 7th is three days after Wednesday the 4th and comes before Sunday the 8th,
		// so the earlier of the two days wins.
		add(1300, SAT | SUN, at(7, 13, 0));     // next of two days
		add(1330, 127, at(4, 13, 30));          // every day, today still to come

		// At 23:50 on Saturday: 00:10 Sunday crosses midnight into the 8th. 23:40 has passed and
		// waits seven days, to the 14th. 23:55 still fits today.
		SystemClock.setCurrentTimeMillis(at(7, 23, 50));  // Saturday night
		add(10, SUN, at(8, 0, 10));             // after midnight
		add(2340, SAT, at(14, 23, 40));         // passed: a week later
		add(2355, SAT | MON, at(7, 23, 55));    // still today
	}

	@Test
	public void theAlarmThatFiresFirstIsTheOneSet() {
		DbAlarm first = add(1330, 0, at(4, 13, 30));
		DbAlarm early = add(1230, 127, at(4, 12, 30));
		add(1100, 0, at(5, 11, 0));
		// The every-day 12:30 alarm is earlier than the 13:30 one-shot and tomorrow's 11:00, so it
		// is the alert even though it was added second.
		assertNextAlert(early, at(4, 12, 30));
		assertFalse(Settings.System.getString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED).isEmpty());

		// moved past the next one: the next after it
		early.mTime = 1400;
		// setAlarm returns the moved alarm's new fire time, 14:00. The alert then falls back to
		// the 13:30 one-shot, which is now the earliest.
		assertEquals(at(4, 14, 0), Alarms.setAlarm(mContext, early));
		assertNextAlert(first, at(4, 13, 30));
	}

	@Test
	public void snoozeReplacesTheNextAlertUntilCancelled() {
		DbAlarm alarm = add(1330, 0, at(4, 13, 30));
		DbAlarm other = add(1400, 0, at(4, 14, 0));

		// A snooze at 12:10 is earlier than every alarm, so it becomes the alert and carries the
		// snoozed alarm, other, not the alarm due at 13:30.
		Alarms.saveSnoozeAlert(mContext, other.mDbAlarmConfig.mAlarmDbId, at(4, 12, 10), true);
		assertNextAlert(other, at(4, 12, 10));

		// another alarm's snooze is not touched; the alarm's own is
		Alarms.disableSnoozeAlert(mContext, alarm.mDbAlarmConfig.mAlarmDbId);
		// setNextAlert works out the alert again. The snooze stays because it belongs to other,
		// not to the id that was just cleared.
		Alarms.setNextAlert(mContext, true);
		assertNextAlert(other, at(4, 12, 10));
		Alarms.disableSnoozeAlert(mContext, other.mDbAlarmConfig.mAlarmDbId);
		Alarms.setNextAlert(mContext, true);
		assertNextAlert(alarm, at(4, 13, 30));

		// a snooze later than the next alarm waits for it
		Alarms.saveSnoozeAlert(mContext, other.mDbAlarmConfig.mAlarmDbId, at(4, 13, 40), true);
		// The 13:40 snooze is later than alarm's 13:30, so the earlier alarm is the one set.
		assertNextAlert(alarm, at(4, 13, 30));

		Alarms.saveSnoozeAlert(mContext, other.mDbAlarmConfig.mAlarmDbId, at(4, 12, 10), true);
		Alarms.saveSnoozeAlert(mContext, -1, -1, true);
		// The 12:10 snooze saved just before no longer wins, so saving id -1 with time -1 has
		// removed it.
		assertNextAlert(alarm, at(4, 13, 30));
	}

	@Test
	public void disabledAndDeletedAlarmsLeaveTheSchedule() {
		DbAlarm first = add(1300, 0, at(4, 13, 0));
		DbAlarm second = add(800, MON, at(9, 8, 0));

		Alarms.enableAlarm(mContext, first.mDbAlarmConfig.mAlarmDbId, false);
		assertFalse(Alarms.getAlarm(mContext, first.mDbAlarmConfig.mAlarmDbId).mEnabled);
		// With the 13:00 one-shot off, the Monday alarm on the 9th is the only alert left.
		assertNextAlert(second, at(9, 8, 0));

		// a snoozed alarm that is deleted takes its snooze along
		Alarms.saveSnoozeAlert(mContext, second.mDbAlarmConfig.mAlarmDbId, at(4, 12, 10), true);
		Alarms.deleteAlarm(mContext, second.mDbAlarmConfig.mAlarmDbId);
		assertNull(Alarms.getAlarm(mContext, second.mDbAlarmConfig.mAlarmDbId));
		assertNoAlert();

		// enabled again, a one-shot alarm gets a fresh fire time
		SystemClock.setCurrentTimeMillis(at(4, 14, 0));
		Alarms.enableAlarm(mContext, first.mDbAlarmConfig.mAlarmDbId, true);
		// At 14:00 today's 13:00 has passed, so re-enabling schedules 13:00 on the 5th.
		assertNextAlert(first, at(5, 13, 0));
	}

	@Test
	public void expiredOneShotAlarmsAreDisabled() {
		DbAlarm oneShot = add(1230, 0, at(4, 12, 30));
		DbAlarm repeating = add(1230, 127, at(4, 12, 30));

		// both passed while nothing ran (device off, time set): the one-shot is not set again
		SystemClock.setCurrentTimeMillis(at(4, 13, 0));
		// At 13:00 both 12:30 alarms lie in the past. The alert is the repeating one's next
		// occurrence, 12:30 on the 5th, and the one-shot is not set again.
		Alarms.setNextAlert(mContext, false);
		assertNextAlert(repeating, at(5, 12, 30));

		// Only the one-shot whose time has passed is turned off. The repeating alarm keeps its
		// enabled flag, as the two checks below show.
		Alarms.disableExpiredAlarms(mContext);
		assertFalse(Alarms.getAlarm(mContext, oneShot.mDbAlarmConfig.mAlarmDbId).mEnabled);
		assertTrue(Alarms.getAlarm(mContext, repeating.mDbAlarmConfig.mAlarmDbId).mEnabled);
	}
}
