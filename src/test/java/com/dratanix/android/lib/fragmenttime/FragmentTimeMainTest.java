/*
 * Checks the clock screen opened by ProgramStart.toClock. It covers what the screen shows, the
 * night-mode button, the fragment index each menu item sends, and the next-alarm line hiding and
 * returning as preset 11 is switched off and on.
 */
package com.dratanix.android.lib.fragmenttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.ClockRadioByPNActivity;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.utils.PnBaseActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The clock screen, reached from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTimeMainTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clockShowsTimeDateNextAlarmBatteryAndTheFreeVariantsAdLines() {
        Activity clock = ProgramStart.toClock();
        // The time must show one or two hour digits and two minute digits, with nothing else such
        // as seconds or AM/PM.
        assertTrue(text(clock, R.id.TextView_timeDisplay).matches("\\d{1,2}:\\d\\d"));
        assertFalse(text(clock, R.id.TextView_date).isEmpty());
        // Preset row 11 is created enabled, daily at 12:34.
        assertTrue(text(clock, R.id.TextView_time_nextAlarm).contains("12:34"));
        assertTrue(text(clock, R.id.TextView_battery).contains("80"));
        // The first ad string is expected on the ad line.
        assertEquals(clock.getString(R.string.pn_ad_0_line_1), text(clock, R.id.pn_ad_line1));
    }

    @Test
    public void nightModeButtonDimsAndUndims() {
        Activity clock = ProgramStart.toClock();
        clock.findViewById(R.id.ImageButton_nightmode_button).performClick();
        // Night mode is detected through the window's FULLSCREEN flag, which the second press
        // clears again.
        assertTrue((clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        clock.findViewById(R.id.ImageButton_nightmode_button).performClick();
        assertEquals(0, clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void optionsMenuLeadsToAlarmListStopwatchTimeSettingsGeneralSettingsAndTheTimer() {
        Activity clock = ProgramStart.toClock();
        // Each pair is a menu item id and the fragment index its started intent must carry. The
        // timer's item is clicked by the raw id 80, which is also its expected index.
        int[][] items = { { R.id.pn_menu_item_fragment_alarm, 32 }, { R.id.pn_menu_item_fragment_stopwatch, 64 },
                { R.id.pn_menu_item_time_settings, 17 }, { R.id.pn_menu_item_general_settings, 1 }, { 80, 80 } };
        for (int[] item : items) {
            assertTrue(shadowOf(clock).clickMenuItem(item[0]));
            // getNextStartedActivity takes intents off the queue in order, so each click's intent
            // is read before the next click.
            assertEquals(item[1], shadowOf(clock).getNextStartedActivity().getIntExtra(PnBaseActivityUtils.NAME_FRAGMENT_INDEX, -1));
        }
    }

    @Test
    public void theNextAlarmLineComesBackWhenAnAlarmIsOnAgain() {
        // The controller is built from the clock's intent so the test can pause and resume it;
        // toClock alone returns only an activity.
        ActivityController<ClockRadioByPNActivity> clock =
                Robolectric.buildActivity(ClockRadioByPNActivity.class, ProgramStart.toClock().getIntent()).setup();
        View nextAlarm = clock.get().findViewById(R.id.TextView_time_nextAlarm);
        Alarms.enableAlarm(clock.get(), 11, false); // the only alarm that is on
        // Pausing and resuming is what makes the screen read the next alarm again; without it the
        // line would keep its old state.
        clock.pause().resume(); // the screen off and on again
        assertEquals(View.GONE, nextAlarm.getVisibility());
        Alarms.enableAlarm(clock.get(), 11, true);
        clock.pause().resume();
        assertEquals(View.VISIBLE, nextAlarm.getVisibility());
        assertTrue(text(clock.get(), R.id.TextView_time_nextAlarm).contains("12:34"));
    }
}
