/*
 * Takes the timer through setting 1:30, start, stop and restart, away to the clock and back
 * through its notification, to its end and reset. The timer reads System.currentTimeMillis;
 * instrumenting its package lets the looper's idling move that clock. The end is an AlarmManager
 * alarm, which the test finds by its action and fires itself. That firing opens
 * TimerExpiredActivity, which starts PnPlaylistPlayerService; the test runs the service by hand
 * and then stops it from the expired screen. The second test checks that a stopped timer keeps its
 * remaining time while away.
 */
package com.dratanix.android.lib.fragmenttimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.android.DeviceAudio;
import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.ClockRadioByPNActivity;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistPlayerService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

/** The timer (80) from the clock's menu, to its end. Its code reads System.currentTimeMillis. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanix.android.lib.fragmenttimer")
public class FragmentTimerMainTest {

    /**
     * The order runs from hour tens to second units, so shown builds hhmmss.
     */
    private static final int[] DIGITS = { R.id.txtTimerHour10, R.id.txtTimerHour01, R.id.txtTimerMinute10,
            R.id.txtTimerMinute01, R.id.txtTimerSecond10, R.id.txtTimerSecond01 };

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** hhmmss shown. */
    static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : DIGITS) {
            sb.append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /**
     * Each click must be handled, because performClick returns false when no listener took it.
     */
    static void click(Activity a, int... ids) {
        for (int id : ids) {
            assertTrue(a.findViewById(id).performClick());
        }
    }

    static void passSeconds(int s) {
        ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
    }

    /** The device opens what the program started, and keeps it to leave it later. */
    static ActivityController<ClockRadioByPNActivity> open(Intent intent) {
        ActivityController<ClockRadioByPNActivity> c = Robolectric.buildActivity(ClockRadioByPNActivity.class, intent).setup();
        ProgramStart.settle();
        return c;
    }

    /** Seconds until the timer's end broadcast, or -1 when none is set. */
    private long endInSeconds() {
        ScheduledAlarm end = end();
        return end == null ? -1 : (end.getTriggerAtMs() - ShadowSystem.currentTimeMillis() + 500) / 1000;
    }

    /**
     * Only the alarm whose saved intent carries the timer-expired action counts. Any other
     * scheduled alarm is skipped, and null means none is set.
     */
    private ScheduledAlarm end() {
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (TimerExpiredActivity.getActionTimerExpiredAlertString(app).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void setStartStopRestartLeaveAndComeBackThenTheEndPlaysUntilStopped() throws Exception {
        DeviceAudio.install();
        ClockRadioByPNActivity clock = ProgramStart.toClock();
        assertTrue(shadowOf(clock).clickMenuItem(80));
        ActivityController<ClockRadioByPNActivity> timer = open(shadowOf(clock).getNextStartedActivity());
        Activity a = timer.get();
        // 1:30 from the keys; the minutes' tens digit has the focus first.
        click(a, R.id.btnTimerKey0, R.id.btnTimerKey1, R.id.btnTimerKey3, R.id.btnTimerKey0);
        // The keys 0, 1, 3, 0 fill minute tens, minute units, second tens and second units, giving
        // 1:30.
        assertEquals("000130", shown(a));
        click(a, R.id.ButtonTimer_start);
        // 1:30 is 90 s, so the end alarm is set 90 s ahead at start.
        assertEquals(90, endInSeconds());
        passSeconds(20);
        assertEquals("000110", shown(a));
        click(a, R.id.ButtonTimer_stop);
        // Stop cancels the end alarm, so no end is scheduled while the timer is stopped.
        assertEquals(-1, endInSeconds());
        passSeconds(10);
        // The 10 s spent stopped are not counted: restart keeps 1:10 and sets the end 70 s ahead.
        click(a, R.id.ButtonTimer_restart);
        assertEquals("000110", shown(a));
        assertEquals(70, endInSeconds());

        // Home to the clock: the timer runs on, its notification leads back.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(a).getNextStartedActivity();
        timer.pause().stop();
        open(home);
        // After 30 s away, 70 - 30 leaves 40 s. The shown time may still read 40 or already read
        // 39, so both are accepted.
        passSeconds(30);
        Notification running = shadowOf(nm).getNotification(6);
        Activity back = open(shadowOf(running.contentIntent).getSavedIntent()).get();
        assertTrue(shown(back).matches("0000(39|40)"));
        assertEquals(40, endInSeconds());

        // The end: AlarmManager sends SetTimer's broadcast, which brings TimerExpiredActivity.
        passSeconds(40);
        assertEquals("000000", shown(back));
        // Services started earlier are cleared, so the next started service is the one caused by
        // the end.
        shadowOf(app).clearStartedServices();
        // ShadowAlarmManager only records alarms, so the test sends the end's PendingIntent
        // itself.
        end().operation.send();
        Activity expired = ProgramStart.follow();
        assertTrue(expired instanceof TimerExpiredActivity);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("cmdPlayPlaylist", play.getStringExtra("command"));
        // The service is built from the play command and kept, so the later stop command reaches
        // the same instance.
        ServiceController<PnPlaylistPlayerService> player = Robolectric.buildService(PnPlaylistPlayerService.class, play);
        player.create().startCommand(0, 1);
        ProgramStart.settle();
        assertFalse(DeviceAudio.PLAYED.isEmpty()); // the timer's sound (alarm row 6)
        click(expired, R.id.ButtonTimerExpired_stop);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("cmdStopPlaylist", stop.getStringExtra("command"));
        player.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
        assertTrue(expired.isFinishing());
        // Stopping the sound also removes the running notification, and the expired screen
        // finishes.
        assertNull(shadowOf(nm).getNotification(6));

        click(back, R.id.ButtonTimer_reset);
        // Reset returns to the 1:30 that was set, not to zero.
        assertEquals("000130", shown(back));
    }

    @Test
    public void aPausedTimerKeepsItsTimeWhileAway() {
        ClockRadioByPNActivity clock = ProgramStart.toClock();
        assertTrue(shadowOf(clock).clickMenuItem(80));
        ActivityController<ClockRadioByPNActivity> timer = open(shadowOf(clock).getNextStartedActivity());
        Activity a = timer.get();
        click(a, R.id.btnTimerKey0, R.id.btnTimerKey1, R.id.btnTimerKey3, R.id.btnTimerKey0, R.id.ButtonTimer_start);
        passSeconds(10);
        click(a, R.id.ButtonTimer_stop);
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(a).getNextStartedActivity();
        timer.pause().stop();
        Activity away = open(home).get();
        // The shown time must hold at 1:20, because a stopped timer is not counted down.
        passSeconds(120); // longer than the 80 s it had left
        assertTrue(shadowOf(away).clickMenuItem(80));
        Activity back = open(shadowOf(away).getNextStartedActivity()).get();
        // Ten seconds run out of 130, leaving 120 s, shown as 000120.
        assertEquals("000120", shown(back));
        // Restart being visible shows that the stopped state came back with the screen.
        assertEquals(View.VISIBLE, back.findViewById(R.id.ButtonTimer_restart).getVisibility());
        click(back, R.id.ButtonTimer_reset);
    }
}
