/*
 * Drives the timer settings flow from the clock: the timer screen, its settings list, the tune
 * picker and the volume slider. It then starts the timer and fires its scheduled alarm by hand.
 * The final assertions read the playlist config and items handed to the player service, so the
 * tune and volume set on screen are shown to be what the expiry plays. Every step uses
 * ProgramStart.follow to get the next started activity, so the steps must run in screen order.
 */
package com.dratanix.android.lib.fragmenttimersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.fragmenttimer.TimerExpiredActivity;
import com.dratanix.android.lib.pnpicker.PickerRuns;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistConfig;
import com.dratanix.android.lib.pnplaylistplayer.PnPlaylistItem;

import java.util.ArrayList;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** Timer settings (81), its tune (picker 99) and volume (82), from the timer's menu; the timer's end plays as set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanix.android.lib.fragmenttimer")
public class FragmentTimerSettingsMainTest {

    /**
     * Shared application whose AlarmManager and started-service queue are read once the timer has
     * run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    private static void clickRow(Activity a, int position) {
        ListView list = list(a);
        // performItemClick returns false when no item click listener is set, so the assert fails
        // at once if the row does not react. The row view comes from getChildAt(position), so the
        // row must already be laid out as a visible child.
        assertTrue(list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position)));
    }

    @Test
    public void tuneAndVolumeSetInTheTimerSettingsAreWhatTheTimersEndPlays() throws Exception {
        Activity clock = ProgramStart.toClock();
        shadowOf(clock).clickMenuItem(80);
        Activity timer = ProgramStart.follow();
        assertTrue(shadowOf(timer).clickMenuItem(com.dratanix.android.lib.fragmenttimer.R.id.fragment_timer_list_menu_item_timer_settings));
        Activity settings = ProgramStart.follow();
        assertEquals(2, list(settings).getAdapter().getCount());

        // The tune row opens the picker (99) on alarm row 6; what is picked comes back to 81.
        clickRow(settings, 0);
        settings = PickerRuns.pick(PickerRuns.pick(ProgramStart.follow(), "Songs"), "Silent");
        assertEquals(81, settings.getIntent().getIntExtra("fragmentIndex", -1));
        // Alarm row 6 holds the timer's tune, and picking Silent stores type 0 there.
        assertEquals(0, Alarms.getAlarm(settings, 6).mAlarmType);

        clickRow(settings, 1);
        Activity volume = ProgramStart.follow();
        SeekBar bar = (SeekBar) list(volume).getChildAt(0).findViewById(com.dratanix.android.lib.settings.R.id.list_volume_seek_bar);
        // The listener is called directly with fromUser true, as a drag would call it; 2500 is the
        // value later expected in mVolumePct100.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2500, true);

        // Back to 81, back to the timer; its stored 2:00 runs to the end.
        volume.onBackPressed();
        ProgramStart.follow().onBackPressed();
        timer = ProgramStart.follow();
        assertTrue(timer.findViewById(com.dratanix.android.lib.fragmenttimer.R.id.ButtonTimer_start).performClick());
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (TimerExpiredActivity.getActionTimerExpiredAlertString(app).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                // Clearing the queue first makes the next started service read below the one this
                // alarm starts, not one queued earlier.
                shadowOf(app).clearStartedServices();
                // Alarms are matched by action, so only the timer's end is sent and any other
                // scheduled alarm is left alone.
                alarm.operation.send();
            }
        }
        assertTrue(ProgramStart.follow() instanceof TimerExpiredActivity);
        Intent play = shadowOf(app).getNextStartedService();
        PnPlaylistConfig played = play.getParcelableExtra("playListConfig");
        ArrayList<PnPlaylistItem> items = play.getParcelableArrayListExtra("playListItemsList");
        assertEquals(-111, items.get(0).mId);
        // The config carries the alarm row id and the volume set on screen 82, so the expiry used
        // the stored settings.
        assertEquals(6, played.mDbAlarmConfig.mAlarmDbId);
        assertEquals(2500, played.mDbAlarmConfig.mVolumePct100);
    }
}
