/*
 * Runs the stopwatch through start, lap, stop and restart, then leaves to the clock, returns
 * through its notification, and resets. The stopwatch reads System.currentTimeMillis;
 * instrumenting its package lets Robolectric's clock answer those reads, so idling the main looper
 * advances the stopwatch's time. shown and laps turn the screen into short strings, and each
 * assertion compares one of those strings.
 */
package com.dratanix.android.lib.fragmentstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.ClockRadioByPNActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The stopwatch (64), from the clock's menu. Its code reads the time from System.currentTimeMillis. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanix.android.lib.fragmentstopwatch")
public class FragmentStopwatchMainTest {

    /**
     * The order runs from hour tens to second units, so shown builds hhmmss.
     */
    private static final int[] DIGITS = { R.id.txtStopwatchHour10, R.id.txtStopwatchHour01, R.id.txtStopwatchMinute10,
            R.id.txtStopwatchMinute01, R.id.txtStopwatchSecond10, R.id.txtStopwatchSecond01 };

    /** hhmmss shown. */
    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : DIGITS) {
            sb.append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** "index time lap [S]" of each listed lap, newest first, in seconds rounded. */
    private static String laps(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.stopwatch_list)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            StopwatchData d = (StopwatchData) adapter.getItem(i);
            // Adding 500 before dividing rounds milliseconds to the nearest second, so 4996 ms
            // gives 5. An entry such as "2 7 2 S" is lap index 2 at 7 s in total with a 2 s lap,
            // marked stopped.
            sb.append(d.getStopwatchIndex()).append(' ').append((d.getStopwatchTimeMs() + 500) / 1000).append(' ')
                    .append((d.getStopwatchLapTimeMs() + 500) / 1000).append(d.getStopwatchStopped() ? " S;" : ";");
        }
        return sb.toString();
    }

    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    private static void passSeconds(int s) {
        // A little over, as the shown time follows a tick every 9 ms.
        ShadowLooper.idleMainLooper(s * 1000L + 10, TimeUnit.MILLISECONDS);
    }

    /** The device opens what the program started, and keeps it to leave it later. */
    private static ActivityController<ClockRadioByPNActivity> open(Intent intent) {
        // setup takes the activity through create, start and resume. settle then lets the work it
        // queued finish before the test reads the screen.
        ActivityController<ClockRadioByPNActivity> c = Robolectric.buildActivity(ClockRadioByPNActivity.class, intent).setup();
        ProgramStart.settle();
        return c;
    }

    @Test
    public void startLapStopRestartKeepsTimeWhileAwayAndTheNotificationLeadsBack() {
        ClockRadioByPNActivity clock = ProgramStart.toClock();
        assertTrue(shadowOf(clock).clickMenuItem(com.dratanix.android.lib.fragmenttime.R.id.pn_menu_item_fragment_stopwatch));
        ActivityController<ClockRadioByPNActivity> sw = open(shadowOf(clock).getNextStartedActivity());
        Activity a = sw.get();
        assertEquals("000000", shown(a));

        click(a, R.id.ButtonStopwatch_start);
        // This sequence is traced by the assertions below. Start, then 5 s, shows 5. The lap at 5
        // s gives entry "1 5 5". Two more seconds and stop give 7 and entry "2 7 2 S". The 3 s
        // spent stopped are not counted, so restart plus 1 s shows 8.
        passSeconds(5);
        assertEquals("000005", shown(a));
        click(a, R.id.ButtonStopwatch_lap);
        passSeconds(2);
        click(a, R.id.ButtonStopwatch_stop);
        assertEquals("000007", shown(a));
        assertEquals("2 7 2 S;1 5 5;", laps(a));
        passSeconds(3);
        click(a, R.id.ButtonStopwatch_restart);
        passSeconds(1);
        assertEquals("000008", shown(a));

        // Home to the clock: the stopwatch screen is left running.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(16, home.getIntExtra("fragmentIndex", -1));
        // Pausing and stopping the controller leaves the stopwatch screen in the background, still
        // running, while the clock screen is opened.
        sw.pause().stop();
        open(home);
        // Sixty seconds away on top of the 8 already shown gives 68 s, expected on return as
        // 000108.
        passSeconds(60);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by this id here. After returning, the same lookup is
        // expected to find nothing.
        Notification running = shadowOf(nm).getNotification(19079459);

        // Its notification leads back: the time ran on, the laps are still listed.
        Activity back = open(shadowOf(running.contentIntent).getSavedIntent()).get();
        assertEquals("000108", shown(back));
        assertEquals("2 7 2 S;1 5 5;", laps(back));
        assertNull(shadowOf(nm).getNotification(19079459));

        click(back, R.id.ButtonStopwatch_stop);
        // Reset is pressed after stop, and it clears both the shown time and the lap list.
        click(back, R.id.ButtonStopwatch_reset);
        assertEquals("000000", shown(back));
        assertEquals("", laps(back));
        click(back, R.id.ButtonStopwatch_start);
        passSeconds(2);
        assertEquals("000002", shown(back));
    }
}
