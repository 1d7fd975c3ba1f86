/*
 * Walks the clock settings screens with the UserActions helpers, tapping rows by their text and
 * following each started activity through ProgramStart.follow. The first test stores an own
 * internet stream and picks it as the radio source. It then sets the radio's volume, off time,
 * docked behaviour and screensaver colour, and checks both the stored preferences and what the
 * clock and the screensaver display. The second test turns the time off in the screensaver and
 * checks that only the date stays visible.
 */
package com.dratanix.android.lib.fragmenttimesetting;

import static com.dratanix.android.UserActions.menu;
import static com.dratanix.android.UserActions.tapRow;
import static com.dratanix.android.UserActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.fragmenttime.FragmentTimeScreensaverActivity;
import com.dratanix.android.lib.fragmenttime.FragmentTimeScreensaverUtils;
import com.dratanix.android.lib.utils.PnUtilPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clock settings (17) from the clock menu: the radio's source, volume, off time; docked; screensaver colour and contents. */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingsTest {

    @Test
    public void radioAndScreensaverSettings() {
        Activity a = ProgramStart.toClock();
        // An own stream row is added first so the Internet radio list has a Live entry to pick.
        DbSmilByPnRadioStation own = new DbSmilByPnRadioStation("", "", "", "Live", "", "", 0, 0, 0, true);
        own.mAltSource = "http://127.0.0.1:1/stream";
        // 2 is the same value OwnStreamsTest looks for when it finds the own stream.
        own.mAltSourceActive = 2;
        long id = DbSmilByPnRadioStationUtils.dbAddNewDbSmilByPnRadioStation(a, own);
        menu(a, "Time settings");
        tapRow(ProgramStart.follow(), "Radio station or tune");
        tapRow(ProgramStart.follow(), "Internet radio");
        tapRow(ProgramStart.follow(), "Live");
        a = ProgramStart.follow();
        // Alarm row 1 holds the radio's source; after Live is picked, its cursor id is the new
        // station row's id.
        DbAlarm radio = Alarms.getAlarm(a, 1);
        assertEquals(65536, radio.mAlarmType);
        assertEquals(id, radio.mAlarmCursorId);

        tapRow(a, "Radio volume");
        a = ProgramStart.follow();
        SeekBar volume = (SeekBar) a.findViewById(R.id.list_volume_seek_bar);
        // The listener is called directly instead of moving the bar; the next line reads the
        // stored value before the screen is left, so the change must be saved at once.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3000, true);
        assertEquals(3000, Alarms.getAlarm(a, 1).mDbAlarmConfig.mVolumePct100);
        a.onBackPressed();
        a = ProgramStart.follow();

        tapRow(a, "Use the radio off time");
        tapRow(a, "Radio off time");
        // tapRow returns the screen it tapped on, so OK is pressed on the same time selection
        // screen after 30 minutes is chosen.
        tapRow(a = ProgramStart.follow(), "30 minutes").findViewById(R.id.Button_select_time_ok).performClick();
        a = ProgramStart.follow();
        // The off time is stored in milliseconds: 30 * 60 * 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000L, PnUtilPref.getLongPref(a, "TimeSettingsRadioKillerTimeLongPref", 0));

        tapRow(a, "When docked");
        tapRow(ProgramStart.follow(), "Never keep the screen on").onBackPressed();
        a = ProgramStart.follow();
        assertEquals(FragmentTimeSettingsDockedLogic.LOCK_SELECT_NEVER_LOCK, PnUtilPref.getIntPref(a, "TimeSettingsDockLockSelectIntPref", 0));
        tapRow(a, "Screen saver settings");
        tapRow(ProgramStart.follow(), "Screen saver colour");
        tapRow(ProgramStart.follow(), "Red").onBackPressed();
        // Each back closes one screen, first the screensaver settings and then the time settings,
        // which lands on the clock.
        ProgramStart.follow().onBackPressed();
        ProgramStart.follow().onBackPressed();
        a = ProgramStart.follow();
        assertTrue(texts(a.findViewById(R.id.TextView_playing)).startsWith("Live"));
        // The timed button's text shows the 30-minute off time chosen above.
        assertEquals("Radio on for\n30 minutes", ((TextView) a.findViewById(R.id.ButtonTime_radio_on_timed)).getText().toString());

        // The screensaver (long press on night mode) shows the time in the colour chosen.
        a.findViewById(R.id.ImageButton_nightmode_button).performLongClick();
        a = ProgramStart.follow();
        assertTrue(a instanceof FragmentTimeScreensaverActivity);
        assertEquals(FragmentTimeScreensaverUtils.SCREEN_SAVER_COLOR_RED, ((TextView) a.findViewById(R.id.TextView_timeDisplay)).getCurrentTextColor());
        // Any user interaction finishes the screensaver.
        a.onUserInteraction();
        assertTrue(a.isFinishing());
    }

    @Test
    public void screensaverWithoutTheTime() {
        Activity a = ProgramStart.toClock();
        menu(a, "Time settings");
        tapRow(ProgramStart.follow(), "Screen saver settings");
        tapRow(ProgramStart.follow(), "Show the time").onBackPressed();
        ProgramStart.follow().onBackPressed();
        a = ProgramStart.follow();
        a.findViewById(R.id.ImageButton_nightmode_button).performLongClick();
        a = ProgramStart.follow();
        // With the time switched off, the clock view is GONE while the date still shows text.
        assertEquals(View.GONE, a.findViewById(R.id.PnDigitalClock_time).getVisibility());
        assertTrue(texts(a.findViewById(R.id.TextView_date)).length() > 1);
    }
}
